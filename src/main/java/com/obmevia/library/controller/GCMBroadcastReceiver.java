/*
 * Forwards push broadcasts to Config.THIS. A non-blank "message" extra goes to
 * onGCMBroadcastReceived; otherwise a non-blank "registration_id" goes to
 * onGCMBroadcastRegistered. Intents that are null or have no extras are ignored.
 */
package com.obmevia.library.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevia.library.model.Config;

import correct.org.apache.commons.lang3.StringUtils;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && intent.getExtras() != null)
        {
            // The message check comes first, so an intent that carries both extras is handled only
            // as a message.
            if (intent.hasExtra("message") && StringUtils.isNotBlank(intent.getStringExtra("message")))
            {
                Config.THIS.onGCMBroadcastReceived(context, intent.getStringExtra("message"));
            }

            else if (intent.hasExtra("registration_id")
                    && StringUtils.isNotBlank(intent.getStringExtra("registration_id")))
            {
                Config.THIS.onGCMBroadcastRegistered(context, intent.getStringExtra("registration_id"));
            }
        }
    }

    /**
     * Pairs a handler for a received JSON payload with a handler for a new registration ID.
     */
    public static interface GCMBroadcastListener
    {
        void onReceiveGCM(Context context, String jsonPayload);

        void onRegisterGCM(Context context, String registrationID);
    }
}
