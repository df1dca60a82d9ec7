package com.obmevia.library.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.view.SuperImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's state: the application context, screen metrics, its own preferences (the GCM
 * device token), the thread pool, and the receiver of GCM payloads (THIS).
 */
public class Config
{
	public static Config THIS;

	private static Context context;
	private static Preferences preferences;
	private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * Called first in Application.onCreate, before any SuperActivity loads.
	 */
	public static void init(Application application)
	{
		context = application.getApplicationContext();
		preferences = new Preferences(context.getSharedPreferences("config", Context.MODE_PRIVATE));
		THIS = new Config();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityResumed(Activity activity)
			{
				currentActivity = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
			}
		});
	}

	public static Context getContext()
	{
		return context;
	}

	/**
	 * The activity resumed last, or null.
	 */
	public static Activity getCurrentActivity()
	{
		return currentActivity.get();
	}

	public static void cleanMemoryCache()
	{
		SuperImageView.cleanCache();
	}

	public static DimensionsRect getScreenDimens()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new DimensionsRect(metrics.widthPixels, metrics.heightPixels);
	}

	public static Density getDensity()
	{
		return new Density(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Finishes every running SuperActivity.
	 */
	public static void finishAll()
	{
		Intent intent = new Intent(SuperActivity.SUPER_ACTIVITY_BROADCAST);
		intent.putExtra(SuperActivity.SUPER_ACTIVITY_BROADCAST_FINISH_ALL, true);
		context.sendBroadcast(intent);
	}

	public static Preferences getPreferences()
	{
		return preferences;
	}

	public static ExecutorService getThreadPool()
	{
		return threadPool;
	}

	/**
	 * A push payload. The app's own receiver for the same intent (SecondReceiver) shows it.
	 */
	public void onGCMBroadcastReceived(Context context, String message)
	{
	}

	/**
	 * A new GCM registration: its id is the device token the requests send.
	 */
	public void onGCMBroadcastRegistered(Context context, String registrationId)
	{
		preferences.setGCMDeviceToken(registrationId);
	}

	/**
	 * The library's preference store, apart from the app's.
	 */
	public static class Preferences
	{
		private final SharedPreferences sharedPreferences;

		Preferences(SharedPreferences sharedPreferences)
		{
			this.sharedPreferences = sharedPreferences;
		}

		public String getGCMDeviceToken()
		{
			return sharedPreferences.getString("gcmDeviceToken", "");
		}

		public void setGCMDeviceToken(String token)
		{
			sharedPreferences.edit().putString("gcmDeviceToken", token).commit();
		}

		public void clear()
		{
			sharedPreferences.edit().clear().commit();
		}
	}
}
