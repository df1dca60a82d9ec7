/*
 * Back-stack entry that keeps the action bar view passed with its fragment. getFragment casts the
 * parent's result to BaseFragment, which the constructor's parameter type guarantees.
 */
package utils;

import android.view.View;

import com.selrelix.nailedat.BaseFragment;
import com.obmevia.library.controller.fragment.SuperFragmentStackEntry;

public class MyBackStackEntry extends SuperFragmentStackEntry {

	private final View actionBarView;

	public MyBackStackEntry(BaseFragment fragment, View actionBarView) {
		super(fragment);
		this.actionBarView = actionBarView;
	}

	public View getActionBarView() {
		return actionBarView;
	}
	
	@Override
	public BaseFragment getFragment() {
		return (BaseFragment) super.getFragment();
	}
}
