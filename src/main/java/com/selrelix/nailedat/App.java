package com.selrelix.nailedat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.obmevia.library.model.Config;
import com.obmevia.library.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The application: screen size, the app's preferences and context, set up before any screen loads
 * (SuperActivity and BaseActivity read Config in their static initialisers).
 */
public class App extends Application
{
	public static int screenWidth;
	public static int screenHeight;
	public static SharedPreferences sharedPreferences;
	public static Context appContext;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = this;
		Config.init(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		sharedPreferences = getSharedPreferences("app", MODE_PRIVATE);
	}

	/**
	 * The newest fix any location provider holds, or null without one or without the permission.
	 */
	public static Location getLastKnownLocation()
	{
		LocationManager manager = (LocationManager) appContext.getSystemService(LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String provider : manager.getProviders(true))
			{
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
			}
		}
		catch (SecurityException e)
		{
			return null;
		}
		return best;
	}

	/**
	 * A count with grouping, e.g. 1234 gives "1,234".
	 */
	public static String formatAmount(int amount)
	{
		return Utils.getNumberFormat().format(amount);
	}

	/**
	 * How long ago a server time (yyyy-MM-dd'T'HH:mm:ss) was: "now", "5m", "3h", "2d", "4w".
	 */
	public static String getShortTimeAgo(String serverDate)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		long seconds;
		try
		{
			seconds = (System.currentTimeMillis() - format.parse(serverDate).getTime()) / 1000;
		}
		catch (ParseException | NullPointerException e)
		{
			return "";
		}
		if (seconds < 60) return "now";
		if (seconds < 3600) return seconds / 60 + "m";
		if (seconds < 86400) return seconds / 3600 + "h";
		if (seconds < 7 * 86400) return seconds / 86400 + "d";
		return seconds / (7 * 86400) + "w";
	}
}
