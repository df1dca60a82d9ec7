package com.selrelix.nailedat;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obmevia.library.controller.activity.SuperActivity;

/**
 * Base of the app's fragments: keeps the inflated root view and gives the host as a SuperActivity.
 */
public class BaseFragment extends Fragment {

	protected View fragmentRoot;

	public SuperActivity getSuperActivity() {
		return (SuperActivity) getActivity();
	}
}
