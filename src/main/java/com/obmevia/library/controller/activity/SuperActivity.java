/*
 * Base activity that tracks whether it is running, finishes on a package-wide broadcast, relays
 * activity results to registered listeners, keeps a single progress dialog and watches for the
 * soft keyboard. onCreate sets the resize input mode, registers the receiver and marks the
 * activity running. onSupportContentChanged and onResume attach a global layout listener to the
 * content view, and onPause detaches it. On the first layout while running, init picks the root
 * view and records the content height. Each later layout compares that height with the visible
 * window frame to detect the keyboard, and can animate the content upward so the focused view
 * stays visible.
 */
package com.obmevia.library.controller.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obmevia.library.R;
import com.obmevia.library.controller.KeyboardManager;
import com.obmevia.library.controller.OnActivityResultListener;
import com.obmevia.library.model.Config;
import com.obmevia.library.model.Density;
import com.obmevia.library.utils.AndroidUtils;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.DialogFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SuperActivity extends ActionBarActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
	
	/**
	 * Both action strings are built when the class is initialised, so Config.getContext() must
	 * already return a context by then.
	 */
	public static final String SUPER_ACTIVITY_BROADCAST = Config.getContext().getPackageName() + ".SUPER_ACTIVITY_BROADCAST";
	public static final String SUPER_ACTIVITY_BROADCAST_FINISH_ALL = Config.getContext().getPackageName() + ".SUPER_ACTIVITY_BROADCAST_FINISH_ALL";
	/**
	 * Message and title are read only when showProgress creates the dialog; changing them does not
	 * update a dialog that already exists.
	 */
	String str = "";
	String strTitle = "";
	/*
	 * UI
	 */
	private volatile Dialog progress = null;
	
	protected ViewGroup rootAndroidContent = null;
	protected ViewGroup root = null;
	protected final Handler handler = new Handler();
	
	
	/*
	 * Status
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);
	
	/*
	 * Configuration
	 */
	private boolean fixLayoutDP = false;
	private boolean autoLiftRootOnKeyboardFix = false;
	/**
	 * Zero means the content has not been measured yet, which makes the next running layout call
	 * init; otherwise it is the baseline for keyboard detection.
	 */
	private int initialRootAndroidContentHeight = 0;
	/**
	 * Content Y recorded before any lift; lifts animate to a value below it and hiding the
	 * keyboard animates back to it.
	 */
	private float rootAndroidContentInitialY = 0;
	/**
	 * Reused for each visible-frame query instead of allocating a new rectangle per layout pass.
	 */
	private final Rect rTemp = new Rect();
	/**
	 * Font resource applied to the root in init; zero means no font is applied.
	 */
	private int applyCustomFontToAllTextViews = 0;
	
	/*
	 * Listeners
	 */
	private final ArrayList<OnActivityResultListener> onActivityResultListeners = new ArrayList<OnActivityResultListener>();
	
	/*
	 * Broadcast
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceived( intent);
		}
	};
	
	public void setStr(String message){
		this.str = message;
	}
	
	public void setStrTitle(String title){
		
		this.strTitle = title;
		
	}
	public String getStrTitle(){
		
		return strTitle;
	}
	public void addOnActivityResultListener(OnActivityResultListener listener) {
		// Duplicates are checked with contains, so one listener added twice is still called once
		// per result.
		if (!onActivityResultListeners.contains(listener)) onActivityResultListeners.add(listener);
	}
	
	public void showAlert(String message){
		AlertDialog dialog = new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create();
		dialog.show();
	}
	
	public Handler getHandler(){
		return this.handler;
	}
	
	@SuppressLint("NewApi")
	public boolean isChangingConfigurationsCompat() {
		// isChangingConfigurations does not exist before Honeycomb, so older devices report no
		// configuration change.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return false;
		return isChangingConfigurations();
	}
	
	public boolean isFixLayoutDP() {
		return fixLayoutDP;
	}
	
	public boolean isRunning() {
		// The flag is true from onCreate or onResume until onPause, and is also ignored while the
		// activity is finishing or being recreated for a configuration change.
		return running.get() && !isChangingConfigurationsCompat() && !isFinishing();
	}
	
	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	public void onGlobalLayout() {
		if (isRunning()) {
			// init runs while the height is unmeasured or root is unset; every running layout then
			// rechecks the keyboard.
			if (initialRootAndroidContentHeight == 0 || root == null) init();
			checkIfKeyboardShown();
		}
	}
	
	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		rootAndroidContent = (ViewGroup) findViewById(android.R.id.content);
		// Removing before adding keeps one registration of this listener when the content changes
		// more than once.
		AndroidUtils.compatRemoveOnGlobalLayoutListener(rootAndroidContent, this);
		rootAndroidContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * If the content height is still zero at the next layout, init replaces root with this view's
	 * first child when that child is a ViewGroup.
	 */
	public void setRoot(ViewGroup root) {
		this.rootAndroidContent = root;
		this.root = root;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void removeOnActivityResultListener(OnActivityResultListener listener) {
		onActivityResultListeners.remove(listener);
	}
	
	/**
	 * Showing is posted to the UI thread and happens only while running. Hiding dismisses the
	 * dialog and drops it, so the next show builds a new dialog with the current str and strTitle.
	 * Any throwable is printed and swallowed.
	 */
	public synchronized void setProgress(boolean show) {
		try{
			if (show) {
				if (isRunning()) {
					runOnUiThread(showProgress);
				}
			}
			else {
				if (progress != null && progress.isShowing()) progress.dismiss();
				progress = null;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
	}
	
	public void showToast(final int resId) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(SuperActivity.this, resId, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(SuperActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	protected void applyCustomFontToAllTextViews(int resId) {
		applyCustomFontToAllTextViews = resId;
	}
	
	/**
	 * Returns how much the visible frame has shrunk from the recorded height. For example, a
	 * baseline of 1800 px with a visible frame of 1100 px gives 700. It returns 0 when not running
	 * or not yet measured.
	 */
	protected synchronized int getKeyboardHeightDifference() {
		if (isRunning() && initialRootAndroidContentHeight != 0) {
			rootAndroidContent.getWindowVisibleDisplayFrame(rTemp);
			return initialRootAndroidContentHeight - rTemp.height();
		}
		return 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListeners != null) {
			// Listeners are called in the order they were added; null entries are skipped.
			for (OnActivityResultListener listener : onActivityResultListeners) {
				if (listener != null) listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	protected void onBroadcastReceived(Intent intent) {
		// Any running instance that receives the broadcast with this extra set to true finishes
		// with the task_out animations. Subclasses overriding this method decide whether that
		// still happens.
		if (intent.getBooleanExtra(SUPER_ACTIVITY_BROADCAST_FINISH_ALL, false)) {
			finish();
			overridePendingTransition(R.anim.task_out_enter, R.anim.task_out_exit);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The input mode is set before super.onCreate. The keyboard flag is reset because
		// KeyboardManager state is held in static calls rather than per activity.
		setSoftResize();
		KeyboardManager.setKeyboardShown(false);
		super.onCreate(savedInstanceState);
		registerReceiver(broadcastReceiver, new IntentFilter(SUPER_ACTIVITY_BROADCAST));
		running.set(true);
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy while its window still exists.
		setProgress(false);
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		onActivityResultListeners.clear();
		handler.removeCallbacksAndMessages(null);
		// Pending posts on the root's handler are dropped so none run against views being
		// released.
		if (root != null && root.getHandler() != null) root.getHandler().removeCallbacksAndMessages(null);
		UIUtils.unbind(root);
		Config.cleanMemoryCache();
		root  =null;
	}
	
	/**
	 * Hook that runs once, posted after the root's first pre-draw while running.
	 */
	protected void onFirstGlobalLayout() {
		
	}
	
	protected void onKeyboardChanged(boolean shown, int height) {
		// The lift happens only when it is enabled, both views are known and the window is not
		// fullscreen.
		if (isRunning() && autoLiftRootOnKeyboardFix && root != null && rootAndroidContent != null && !UIUtils.isFullscreen(getWindow())) {
			liftContent(shown, height);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the launching one.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard and drops any lift so the next screen does not start shifted; done
		// while the activity still counts as running, which onKeyboardChanged needs to lift.
		if (KeyboardManager.isKeyboardShown()) {
			KeyboardManager.hideKeyboard();
			onKeyboardChanged(false, 0);
		}
		running.set(false);
		super.onPause();
		// onResume adds the layout listener again, so detection resumes on return.
		AndroidUtils.compatRemoveOnGlobalLayoutListener(rootAndroidContent, this);
	}
	
	@Override
	protected void onResume() {
		running.set(true);
		super.onResume();
		if (rootAndroidContent != null) {
			AndroidUtils.compatRemoveOnGlobalLayoutListener(rootAndroidContent, this);
			rootAndroidContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}
	
	protected void setAutoFixRootDP(boolean fix) {
		this.fixLayoutDP = fix;
	}
	
	protected void setAutoLiftRootOnKeyboardFix(boolean enable) {
		this.autoLiftRootOnKeyboardFix = enable;
		// Lifting relies on the resize mode shrinking the visible frame, while disabling it
		// switches the window to pan mode.
		if (autoLiftRootOnKeyboardFix) setSoftResize();
		else setSoftPan();
	}
	
	protected void setSoftPan() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	protected void setSoftResize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private synchronized void checkIfKeyboardShown() {
		int kbHeight = getKeyboardHeightDifference(); // A height difference above 70 DP counts as a shown keyboard
		
		// The state changes only when the difference crosses 70 dp, so repeated layouts with the
		// keyboard open report it once.
		if (kbHeight > Density.dp(70) && !KeyboardManager.isKeyboardShown()) {
			KeyboardManager.setKeyboardShown(true);
			onKeyboardChanged(true, kbHeight);
		}
		else if (kbHeight <= Density.dp(70) && KeyboardManager.isKeyboardShown()) {
			KeyboardManager.setKeyboardShown(false);
			onKeyboardChanged(false, 0);
		}
	}
	
	private void init() {
		// Uses the content's first child as root when that child is a ViewGroup, and otherwise
		// uses the content view itself.
		if (rootAndroidContent.getChildAt(0) != null && rootAndroidContent.getChildAt(0) instanceof ViewGroup) {
			root = (ViewGroup) rootAndroidContent.getChildAt(0);
		}
		else {
			root = rootAndroidContent;
		}
		
		// This height, taken at the first running layout, is the baseline that
		// getKeyboardHeightDifference subtracts from.
		initialRootAndroidContentHeight = rootAndroidContent.getHeight();
		
		if (fixLayoutDP) {
			UIUtils.fixViewDimensions(root);
		}
		
		if (applyCustomFontToAllTextViews != 0) {
			UIUtils.applyCustomFont(root, AndroidUtils.getTypfaceFromRes(applyCustomFontToAllTextViews));
		}
		
		if (autoLiftRootOnKeyboardFix) {
			rootAndroidContentInitialY = ViewHelper.getY(rootAndroidContent);
			
			// Heights of root and content are fixed to their current pixel values, so shrinking
			// the window for the keyboard does not squeeze the layout; the content is moved by
			// animation instead.
			ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
			rootLayoutParams.height = root.getHeight();
			root.setLayoutParams(rootLayoutParams);
			
			ViewGroup.MarginLayoutParams rootAndroidContentParams = (ViewGroup.MarginLayoutParams) rootAndroidContent.getLayoutParams();
			if (rootAndroidContentParams instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) rootAndroidContentParams;
				frameLayoutParams.gravity = Gravity.START;
			}
			rootAndroidContentParams.height = rootAndroidContent.getHeight();
			rootAndroidContent.setLayoutParams(rootAndroidContentParams);
			rootAndroidContent.requestLayout();
			
			root.requestLayout();
		}
		
		// On the first pre-draw while running, the listener removes itself and posts
		// onFirstGlobalLayout to run after this pass. Returning false cancels that draw pass.
		root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				if (root != null && root.getViewTreeObserver() != null && root.getViewTreeObserver().isAlive() && isRunning()) {
					root.getViewTreeObserver().removeOnPreDrawListener(this);
					root.post(new Runnable() {
						
						@Override
						public void run() {
							onFirstGlobalLayout();
						}
					});
				}
				return false;
			}
		});
	}
	
	private void liftContent(boolean shown, int height) {
		if (shown) {
			
			View v = this.getCurrentFocus();
						
			try {
				v.getResources().getResourceName(v.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (v != null) {
				// Example: with the focused view's bottom plus 20 dp at 1560, root top 0, keyboard
				// height 700 and screen height 1920, lift = 700 - (1920 - 1560) = 340. The content
				// then moves up 340 px after 300 ms over 200 ms; when lift is 0 or less it stays
				// put.
				int vLow = (int) UIUtils.getViewLocationOnScreen(v).bottom + Density.dp(20);
				int lift = ((int) UIUtils.getViewLocationOnScreen(root).top + height) - (Config.getScreenDimens().getHeight() - vLow);
				if (lift > 0) {
					ViewPropertyAnimator
							.animate(rootAndroidContent)
							.y(rootAndroidContentInitialY - lift)
							.setStartDelay(300)
							.setDuration(200);
				}
			}
		}
		else {
			// Hiding the keyboard always animates the content back to its recorded Y with the same
			// delay and duration.
			ViewPropertyAnimator
					.animate(rootAndroidContent)
					.y(rootAndroidContentInitialY)
					.setStartDelay(300)
					.setDuration(200);
		}
	}
	
	/**
	 * Creates the dialog on the first call and re-shows that same dialog later if it was hidden
	 * without being dropped.
	 */
	private final Runnable showProgress = new Runnable() {
		
		@Override
		public void run() {
			try{
				if (isRunning()) {
					if (progress == null) progress = DialogFactory.showProgress(SuperActivity.this,str,strTitle);
					else if (!progress.isShowing()) progress.show();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	};
	
}
