/*
 * Holds this app's custom permission string for receiving push messages.
 */
package com.selrelix.nailedat;

public final class Manifest
{
    public static final class permission
    {
    	/**
         * Permission for receiving push messages.
         */
        public static final String C2D_MESSAGE = "com.selrelix.nailedat.permission.C2D_MESSAGE";
    }
}
