/*
 * Declares an empty final class with no fields or methods.
 */
package com.obmevia.library.controller;

public final class FacebookFacade
{
}
