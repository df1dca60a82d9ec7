/*
 * Groups static platform helpers. It removes layout listeners and sets surface types across API
 * levels, caches raw font resources as files, brings the app forward, and opens the Twitter or
 * WhatsApp share intents with a fallback when the app is missing. It also turns the camera preview
 * to match the display. The helpers that need a context take it from Config, so Config.init must
 * have run first.
 */
package com.obmevia.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.obmevia.library.model.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Platform helpers: listeners, fonts, camera orientation, and the share intents.
 */
public final class AndroidUtils
{
	private AndroidUtils()
	{
	}

	@SuppressWarnings("deprecation")
	public static void compatRemoveOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		if (view == null) return;
		// Jelly Bean renamed the method. Older releases only have removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		else view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	}

	/**
	 * A font kept as a raw resource.
	 */
	public static Typeface getTypfaceFromRes(int resId)
	{
		// The cache file is named by the resource id, so each font is copied out once and later
		// calls reuse the file.
		File file = new File(Config.getContext().getCacheDir(), "font_" + resId);
		if (!file.exists())
		{
			try
			{
				InputStream in = Config.getContext().getResources().openRawResource(resId);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1, the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			}
			catch (IOException e)
			{
				// If the copy fails, the default typeface is returned instead of a font.
				return Typeface.DEFAULT;
			}
		}
		return Typeface.createFromFile(file);
	}

	/**
	 * Brings the app to the front from wherever it is, through its launcher intent.
	 */
	public static void startOrResumeApp()
	{
		Context context = Config.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null)
		{
			// The start comes from the application context, not an activity, which needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the Twitter app with the tweet, or the tweet page of the browser without it.
	 */
	public static void startTwitterTweet(Activity activity, int requestCode, String text, String url)
	{
		// The package is fixed, so only the Twitter app can take this intent. Without that app,
		// startActivityForResult throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.twitter.android")
				.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		try
		{
			activity.startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			// The fallback page gets text and url as separate query parameters, each URL-encoded.
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
					+ Uri.encode(text) + "&url=" + Uri.encode(url))), requestCode);
		}
	}

	/**
	 * Shares through WhatsApp, or through any app that takes it when WhatsApp is absent.
	 */
	public static void startWhatsappShare(Activity activity, int requestCode, String subject, String text, Uri image)
	{
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image);
		else intent.setType("text/plain");
		try
		{
			// A copy gets the package, so the chooser in the fallback is built from the intent
			// without it.
			activity.startActivityForResult(new Intent(intent).setPackage("com.whatsapp"), requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			activity.startActivityForResult(Intent.createChooser(intent, subject), requestCode);
		}
	}

	@SuppressWarnings("deprecation")
	public static void compatSetSurfaceHolderType(SurfaceHolder holder)
	{
		// Surfaces before Honeycomb need push buffers for a camera preview. Later releases set the
		// type on their own.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Turns the camera preview to the display's rotation.
	 */
	@SuppressWarnings("deprecation")
	public static void fixCameraDisplayOrientation(int cameraId, Camera camera)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) Config.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
		int result;
		// Front cameras are mirrored, so the sum is inverted. For a front camera at 270 with the
		// display at 90: (270+90)%360=0, and (360-0)%360=0. For a back camera at 90 with the
		// display at 270: (90-270+360)%360=180.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) result = (360 - (info.orientation + degrees) % 360) % 360;
		else result = (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(result);
	}
}
