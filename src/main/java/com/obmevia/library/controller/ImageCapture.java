/*
 * Lets the user pick an image through the system picker, then shrinks it on a worker thread and
 * writes it to out. start registers this object as a result listener on the activity and launches
 * the picker. onActivityResult takes only its own request code, unregisters later through the
 * activity's handler, and runs writeScaled off the UI thread. Only a successful write calls the
 * callback, on the UI thread. A failed read shows a toast and calls nothing. One instance serves
 * one pick at a time, because onComplete is replaced on each start.
 */
package com.obmevia.library.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.DimensionsRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image, scales it down to fit max (keeping its aspect ratio), writes it to
 * out (PNG if out ends with ".png", JPEG otherwise) and hands out to the caller on the UI thread.
 */
public class ImageCapture implements OnActivityResultListener {

	/**
	 * Results with any other request code are ignored, so other listeners on the same activity are
	 * left alone.
	 */
	private static final int REQUEST_CODE = 0x1C4;

	public interface ImageCaptureComplete {
		void complete(File file);
	}

	private final SuperActivity activity;
	private final File out;
	private final DimensionsRect max;
	/**
	 * Set by start and read when the worker finishes, so start must come before any result
	 * arrives.
	 */
	private ImageCaptureComplete onComplete;

	public ImageCapture(SuperActivity activity, File out, DimensionsRect max) {
		this.activity = activity;
		this.out = out;
		this.max = max;
	}

	public void start(ImageCaptureComplete onComplete) {
		this.onComplete = onComplete;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
		// The listener is registered before launching, so the result cannot arrive first; if no
		// picker app exists it is unregistered again.
		activity.addOnActivityResultListener(this);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			activity.removeOnActivityResultListener(this);
			activity.showToast("No app to pick an image with");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) return;
		// SuperActivity is looping over its listeners right now: remove this one afterwards
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				activity.removeOnActivityResultListener(ImageCapture.this);
			}
		});
		// The removal is posted before this check, so a cancelled pick still unregisters the
		// listener.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
		final Uri uri = data.getData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					writeScaled(uri);
				} catch (Exception e) {
					activity.showToast("Could not read the image");
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onComplete.complete(out);
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes in two passes: bounds only, then pixels at a power-of-two sample size, then an exact
	 * scale. Example: a 4000x3000 image with max 800x800 gets sample 2 (1000/750 would drop below
	 * 800), decodes to 2000x1500, and scale min(0.4, 0.533)=0.4 gives 800x600.
	 */
	private void writeScaled(Uri uri) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = activity.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		// decode at the largest power-of-two reduction that still covers max, then scale exactly
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / (options.inSampleSize * 2) >= max.getWidth()
				&& bounds.outHeight / (options.inSampleSize * 2) >= max.getHeight()) {
			options.inSampleSize *= 2;
		}
		in = activity.getContentResolver().openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (bitmap == null) throw new IOException("not an image: " + uri);
		// The scale is capped at 1, so images already within max are never enlarged.
		float scale = Math.min(1f, Math.min(max.getWidth() / (float) bitmap.getWidth(), max.getHeight() / (float) bitmap.getHeight()));
		if (scale < 1f) {
			// Math.max(1, ...) keeps each side at least one pixel for very thin images.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap can return the same bitmap, so it is recycled only when a new one
			// was made.
			if (scaled != bitmap) bitmap.recycle();
			bitmap = scaled;
		}
		boolean png = out.getName().toLowerCase().endsWith(".png");
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
		} finally {
			os.close();
			bitmap.recycle();
		}
	}
}
