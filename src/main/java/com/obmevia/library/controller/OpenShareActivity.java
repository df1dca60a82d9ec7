/*
 * Opens ShareActivity with the app name, image path, text and link as intent extras. It then swaps
 * the window transition so the sheet slides up while the current screen stays in place.
 */
package com.obmevia.library.controller;

import android.app.Activity;
import android.content.Intent;

import com.obmevia.library.R;
import com.obmevia.library.controller.activity.ShareActivity;

/**
 * Opens the share sheet (ShareActivity) for a text and a link, sliding it up from the bottom.
 */
public class OpenShareActivity {

	private final Activity activity;
	private final String appName;
	private final String imageFilePath;
	private final String text;
	private final String url;

	public OpenShareActivity(Activity activity, String appName, String imageFilePath, String text, String url) {
		this.activity = activity;
		this.appName = appName;
		this.imageFilePath = imageFilePath;
		this.text = text;
		this.url = url;
	}

	public void start() {
		Intent intent = new Intent(activity, ShareActivity.class)
				.putExtra("appName", appName)
				.putExtra("imageFilePath", imageFilePath)
				.putExtra("text", text)
				.putExtra("url", url);
		activity.startActivity(intent);
		// This must come right after startActivity to change that launch's animation.
		activity.overridePendingTransition(R.anim.push_up, R.anim.no_push);
	}
}
