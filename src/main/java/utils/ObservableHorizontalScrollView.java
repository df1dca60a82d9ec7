package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll change and the end of a scroll: the moment the
 * finger is up and the position has stayed still for END_DELAY_MS after moving (so a fling counts
 * until it stops, and a tap without movement reports nothing).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private static final int END_DELAY_MS = 100;

	public interface OnScrollListener {
		void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);

		void onEndScroll(ObservableHorizontalScrollView scrollView);
	}

	private OnScrollListener onScrollListener;
	private boolean touching;
	private boolean scrolled;

	private final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			if (touching || !scrolled) return;
			scrolled = false;
			if (onScrollListener != null) onScrollListener.onEndScroll(ObservableHorizontalScrollView.this);
		}
	};

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		scrolled = true;
		if (onScrollListener != null) onScrollListener.onScrollChanged(this, x, y, oldX, oldY);
		if (!touching) scheduleEndCheck();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				removeCallbacks(endCheck);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				scheduleEndCheck();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void scheduleEndCheck() {
		removeCallbacks(endCheck);
		postDelayed(endCheck, END_DELAY_MS);
	}
}
