/*
 * Adds paging to MyProfilImgAdapter through EndlessSyncAdapter. loadMore advances the page
 * counter, and onDataReady, after the parent's handling, appends whatever the result field holds
 * to the wrapped adapter.
 */
package adapter;

import android.app.Activity;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.controller.adapter.EndlessSyncAdapter;

import java.util.ArrayList;

import objects.VideoObject;

public class MyProfilImgEndLessAdapter extends EndlessSyncAdapter {

	private ArrayList<VideoObject> result;
	/**
	 * Starts at 1, so the first loadMore moves it to 2.
	 */
	private int page = 1;
	private MyProfilImgAdapter profilImgAdapter;
	String from = "";

	public MyProfilImgEndLessAdapter(Activity context, MyProfilImgAdapter wrapped) {
		super((SuperActivity) context, wrapped);

		profilImgAdapter = wrapped;
		setRunInBackground(false);
	}

	public MyProfilImgEndLessAdapter(Activity context,  MyProfilImgAdapter wrapped, String from) {
		super((SuperActivity) context, wrapped);

		profilImgAdapter = wrapped;
		setRunInBackground(false);
		this.from = from;
	}


	@Override
	public void loadMore() {
		page++;
	}

	@Override
	public void onDataReady() {
		super.onDataReady();
		// Runs after the parent's own onDataReady and passes the current result field as it is.
		profilImgAdapter.add(result);
	}

	public interface Callback {

		public void callback(final ArrayList<VideoObject> result);
	}

}
