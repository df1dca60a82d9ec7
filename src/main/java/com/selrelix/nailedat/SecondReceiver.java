/*
 * Handles incoming push intents by taking the "message" extra and reading its JSON "alert" field,
 * then notifying or rebroadcasting. isApplicationSentToBackground decides the route by comparing
 * the package of the top task's top activity with this app's package. onReceive stores the context
 * in a field that sendNotification then uses, so sendNotification relies on onReceive having run
 * first.
 */
package com.selrelix.nailedat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows a notification when another app is in front. Otherwise it rebroadcasts the raw push as an
 * ordered GOT_PUSH broadcast to this app's own receivers.
 */
public class SecondReceiver extends BroadcastReceiver
{
    public static final int NOTIFICATION_ID = 1;
    public Context context;
 
    /**
     * Returns true only when a running task exists and its top activity belongs to another
     * package; an empty task list counts as this app being in front.
     */
    public static boolean isApplicationSentToBackground(final Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) 
        {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) 
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	this.context=context;
        Bundle extras = intent.getExtras();
        String message = "";
        String alert = "";
		// If the message is not valid JSON or has no "alert", alert stays empty, and the raw
		// message is still what gets rebroadcast.
		if (extras.getString("message") != null)
		{
			message = extras.getString("message");
			JSONObject js;
			try 
			{
				js = new JSONObject(message);
				alert = js.getString("alert");
				// The value is discarded. A missing "PushType" throws after alert has already been
				// set, so the alert is kept.
				js.getString("PushType");

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

        if (isApplicationSentToBackground(context))
        {
        	sendNotification(alert,"");
        }
        else
        {
        	// Kept to this app's own receivers, so no other installed app sees the payload.
        	Intent myIntent =new Intent("com.selrelix.nailedat.GOT_PUSH").setPackage(context.getPackageName());
 		    myIntent.putExtra("message", message);
 		    context.sendOrderedBroadcast(myIntent, null);
        }
    }
    private NotificationManager mNotificationManager;

    /**
     * Uses the context stored by onReceive, not a parameter.
     */
    private void sendNotification(String msg,String path)
    {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

    	
    	// Opens SplashActivity with from=noti, which SplashActivity uses to route to
    	// NotipicationActivity instead of HomeActivity.
    	PendingIntent	contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
						new Intent(context, SplashActivity.class).putExtra("from", "noti"), 0);
    	
    	 NotificationCompat.Builder mBuilder =
                 new NotificationCompat.Builder(context)
             .setAutoCancel(true)
             .setSmallIcon(R.drawable.ic_launcher)
             .setContentTitle("Nailedat")
             .setStyle(new NotificationCompat.BigTextStyle()
             .bigText(msg))
             .setContentText(msg);

 		mBuilder.setContentIntent(contentIntent);
 		Notification notification = mBuilder.build();
 		// DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
 		notification.defaults = Notification.DEFAULT_ALL;
 		
 		// A fixed ID means each new push replaces the previous notification instead of adding
 		// another one.
 		mNotificationManager.notify(NOTIFICATION_ID, notification);
}


}
