/*
 * Wraps a list adapter and adds one extra row at the end while appending is on. Binding that row
 * is what triggers the next page. The wrapped adapter's change events are forwarded, so rows added
 * to it show up here. The loading flag is shared between getView and the subclass's callbacks,
 * which may run on another thread, so both flags are volatile. Both callbacks send their change
 * notice through the UI thread.
 */
package com.obmevia.library.controller.adapter;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.obmevia.library.controller.activity.SuperActivity;

/**
 * Shows a wrapped adapter's rows followed by one loading row while appending is on. Showing the
 * loading row calls loadMore() once; the subclass fetches the next page and calls onDataReady()
 * (then adds the rows to the wrapped adapter), or stopAppending() when there is nothing more.
 */
public abstract class EndlessSyncAdapter extends BaseAdapter {

	private final SuperActivity activity;
	private final ListAdapter wrapped;
	private boolean runInBackground = false;
	/**
	 * Once cleared by stopAppending, it is never set again here, so the loading row is gone for
	 * good.
	 */
	private volatile boolean appending = true;
	/**
	 * It guards against a second loadMore while one page is still being fetched, since the loading
	 * row can be bound many times.
	 */
	private volatile boolean loading = false;

	public EndlessSyncAdapter(SuperActivity activity, ListAdapter wrapped) {
		this.activity = activity;
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * true: loadMore() runs on a background thread; false (default): on the UI thread.
	 */
	public void setRunInBackground(boolean runInBackground) {
		this.runInBackground = runInBackground;
	}

	/**
	 * Fetches the next page; must end with onDataReady() or stopAppending().
	 */
	public abstract void loadMore();

	public void onDataReady() {
		// The loading row stays visible, and it is bound again once the new rows push it down.
		// That rebind starts the next load.
		loading = false;
		notifyOnUiThread();
	}

	public void stopAppending() {
		appending = false;
		loading = false;
		notifyOnUiThread();
	}

	private void notifyOnUiThread() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	private boolean isLoadingRow(int position) {
		// The loading row's position equals the wrapped count. With 20 rows and appending on,
		// position 20 is that row and getCount returns 21.
		return appending && position == wrapped.getCount();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (appending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isLoadingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isLoadingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		// The loading row gets one more view type of its own, numbered with the next free index,
		// wrapped.getViewTypeCount().
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Having its own type means a ListView only passes this row a recycled loading row as
		// convertView, which getView reuses as it is.
		return isLoadingRow(position) ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// The loading row is never enabled, so not every item is enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isLoadingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isLoadingRow(position)) return wrapped.getView(position, convertView, parent);
		if (!loading) {
			// The flag is set before loadMore runs, so a synchronous loadMore that calls
			// onDataReady right away still clears it afterwards.
			loading = true;
			if (runInBackground) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadMore();
					}
				}).start();
			} else {
				loadMore();
			}
		}
		return convertView != null ? convertView : newLoadingRow(parent);
	}

	private View newLoadingRow(ViewGroup parent) {
		FrameLayout row = new FrameLayout(parent.getContext());
		// Eight density-independent pixels: at density 2.0 this is 16 px on every side.
		int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return row;
	}
}
