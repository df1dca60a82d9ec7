package com.selrelix.nailedat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * adjustResize does nothing for windows with FLAG_FULLSCREEN or FLAG_TRANSLUCENT_STATUS (Android
 * issue 5497). This watches the visible frame and, while the keyboard covers part of the window,
 * sets the height of the content view to the part above the keyboard.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View childOfContent;
	private final int originalHeight;
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		originalHeight = childOfContent.getLayoutParams().height;
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow == usableHeightPrevious) return;
		int fullHeight = childOfContent.getRootView().getHeight();
		ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
		// a keyboard takes more than a quarter of the window; smaller differences are system bars
		params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : originalHeight;
		childOfContent.requestLayout();
		usableHeightPrevious = usableHeightNow;
	}

	/**
	 * The content of these windows starts at the top of the screen (under the status bar), so the
	 * usable height runs down to the bottom of the visible frame.
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
