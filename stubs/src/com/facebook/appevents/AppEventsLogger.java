// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (no Facebook SDK is used here).
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /** App-install analytics are Facebook's own service: the stand-in records nothing. */
    public static void activateApp(Context context) {
    }
}
