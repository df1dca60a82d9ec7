/*
 * Pages results into a SearchVideoAdapter through EndlessSyncAdapter. Each loadMore call
 * increments page and asks the host activity to load that page, passing a Callback. An empty page
 * stops appending. A non-empty page is stored in result and delivered to onDataReady, which
 * appends it through videoAdapter.add. Whether SearchActivity or TrandActivity loads the page
 * depends on class_name.
 */
package adapter;

import activities.SearchActivity;
import activities.TrandActivity;

import android.app.Activity;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.controller.adapter.EndlessSyncAdapter;

import java.util.ArrayList;

import objects.VideoObject;

public class SearchVideoEndLessAdapter extends EndlessSyncAdapter {
	private SearchVideoAdapter videoAdapter;
	private  ArrayList<VideoObject> result;
	/**
	 * Starts at 1 and is incremented before each request, so the first loadMore asks for page 2.
	 */
	private int page=1;
	private String class_name="";
	String from="";

	public SearchVideoEndLessAdapter(Activity context,
			SearchVideoAdapter wrap) {
		super((SuperActivity) context, wrap);
		videoAdapter = wrap;
		setRunInBackground(false);
		// Class.toString gives "class " plus the fully qualified name, which is the form loadMore
		// compares against.
		class_name=context.getClass().toString();
	}
	/**
	 * This constructor leaves class_name empty, so loadMore always takes the TrandActivity branch
	 * and casts the wrapped adapter's context to it.
	 */
	public SearchVideoEndLessAdapter(Activity context,
			SearchVideoAdapter wrap,String from) {
		super((SuperActivity) context, wrap);
		videoAdapter = wrap;
		setRunInBackground(false);
		this.from=from;
	}

	@Override
	public void loadMore() {
		page++;
		if(class_name.equals("class activities.SearchActivity"))
		SearchActivity.load(page,false, new Callback() {

			@Override
			public void callback(ArrayList<VideoObject> result) {
				// An empty page ends paging through stopAppending.
				if(result.size()==0)
				stopAppending();
				else
				{
					// Kept in a field because onDataReady takes no arguments.
					SearchVideoEndLessAdapter.this.result=result;
					onDataReady();
				}
				
			}
		});
		
		else
			((TrandActivity) videoAdapter.getContext()).load(page,false, new Callback() {

				@Override
				public void callback(ArrayList<VideoObject> result) {
					if(result.size()==0)
					stopAppending();
					else
					{
						SearchVideoEndLessAdapter.this.result=result;
						onDataReady();
					}
					
				}
			});
	}

	@Override
	public void onDataReady() {
		// The base class handling runs first, then the stored page is appended to the wrapped
		// adapter.
		super.onDataReady();
		videoAdapter.add(result);
	}
	public interface Callback
	{
		public void callback(ArrayList<VideoObject> result);
	}

}
