package com.obmevia.library.controller.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment kept on an app-managed back stack; subclasses add what is shown with it.
 */
public class SuperFragmentStackEntry {

	private final Fragment fragment;

	public SuperFragmentStackEntry(Fragment fragment) {
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
