/*
 * Tracks whether the soft keyboard is up in one static flag, which callers set, and hides the
 * keyboard for the activity resumed last, as Config reports it.
 */
package com.obmevia.library.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obmevia.library.model.Config;

/**
 * Whether the soft keyboard is shown, and hiding it from the current screen.
 */
public final class KeyboardManager
{
	private static boolean keyboardShown = false;

	private KeyboardManager()
	{
	}

	public static boolean isKeyboardShown()
	{
		return keyboardShown;
	}

	public static void setKeyboardShown(boolean shown)
	{
		keyboardShown = shown;
	}

	public static void hideKeyboard()
	{
		Activity activity = Config.getCurrentActivity();
		if (activity != null)
		{
			// Falls back to the decor view when nothing has focus, so a window token is still
			// available.
			View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// The flag is cleared even when there is no current activity.
		keyboardShown = false;
	}
}
