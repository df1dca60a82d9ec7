package com.obmevia.library.controller;

import android.content.Intent;

/**
 * Gets the results that a SuperActivity receives.
 */
public interface OnActivityResultListener
{
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
