/*
 * ViewPager adapter whose pages are RecyclerViews, added in order through add. Each page object is
 * the RecyclerView itself: instantiateItem inserts it at App.screenWidth wide and full height, and
 * destroyItem removes it. Because the view is the page object, isViewFromObject just compares the
 * two. getPageTitle returns "" for every position, and titles is filled only by setTitles.
 */
package utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selrelix.nailedat.App;

import java.util.Vector;

public class NewsPagerAdapter extends PagerAdapter {

	private Vector<RecyclerView> recyclerViewList;
	private String[] titles;
	private Context context;

	public NewsPagerAdapter(Context context, int titlesId) {
		this.context = context;
		recyclerViewList = new Vector<RecyclerView>();
	}

	/**
	 * add a new recycler view to the adapter.
	 */

	public void add(RecyclerView recyclerView) {
		recyclerViewList.add(recyclerView);
	}

	/**
	 * get the adapter of the specific view.
	 */
	public RecyclerView.Adapter getAdapterForViewAtIndex(int index) {
		// Vector.get throws ArrayIndexOutOfBoundsException for an index that has not been added
		// yet.
		return recyclerViewList.get(index).getAdapter();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container
				.addView(recyclerViewList.get(position),
						new RecyclerView.LayoutParams(App.screenWidth,
								RecyclerView.LayoutParams.MATCH_PARENT));
		return recyclerViewList.get(position);
	}

	@Override
	public int getCount() {
		return recyclerViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	public void setTitles(int titlesId) {
		titles = context.getResources().getStringArray(titlesId);
	}

}
