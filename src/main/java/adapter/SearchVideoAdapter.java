/*
 * Shows video thumbnails in cells one third of the screen wide, and tapping a cell opens
 * VideoPageActivity with that video's ID. The add method appends a further page of results to the
 * backing list and redraws. The right margin alternates by position parity, so even and odd cells
 * are spaced differently.
 */
package adapter;

import activities.VideoPageActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;
import java.util.List;

import objects.VideoObject;

public class SearchVideoAdapter extends ArrayAdapter<VideoObject> {
	private Context context;
	private List<VideoObject> objects;
/**
 * Shared field that is overwritten on every bind and used only within getView.
 */
LayoutParams lp;
int index;
/**
 * The appended items go into the list given to the constructor, which ArrayAdapter keeps as its
 * data, so getCount grows with it.
 */
public void add(ArrayList<VideoObject> result) {
	objects.addAll(result);
	notifyDataSetChanged();
}
	public SearchVideoAdapter(Context context, int resource, List<VideoObject> objects) {
		super(context, resource, objects);
		this.context=context;
		this.objects=objects;
	}
	
	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		if(rowView==null)
		{
			rowView= LayoutInflater.from(context).inflate(R.layout.row_search_video,null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), Typeface.createFromAsset(context.getAssets(),   "fonts/OpenSans-Regular.ttf"));
			RelativeLayout warp_all=(RelativeLayout)rowView.findViewById(R.id.warp_all);
		// Cell size example: width 1080 and height 1920 give (int)359.64 = 359 px by (int)433.92 =
		// 433 px.
		lp=new LayoutParams((int)(App.screenWidth*0.333), (int)(App.screenHeight*0.226));
		lp.setMargins(0, 0, (int)(App.screenWidth*0.0058), (int)(App.screenWidth*0.003));
		warp_all.setLayoutParams(lp);
		}
		RelativeLayout warp_all=(RelativeLayout)rowView.findViewById(R.id.warp_all);
		// Parity is recomputed on each bind because a recycled view can move between even and odd
		// positions. Even cells get no right margin, while odd cells get a 0.58% right margin (6
		// px at width 1080). Every cell gets a 0.3% bottom margin (3 px at width 1080).
		if(position%2==0)
		{
			lp=new LayoutParams((int)(App.screenWidth*0.333), (int)(App.screenHeight*0.226));
			lp.setMargins(0, 0, 0, (int)(App.screenWidth*0.003));
			warp_all.setLayoutParams(lp);
		}
		else
		{
			lp=new LayoutParams((int)(App.screenWidth*0.333), (int)(App.screenHeight*0.226));
			lp.setMargins(0, 0, (int)(App.screenWidth*0.0058), (int)(App.screenWidth*0.003));
			warp_all.setLayoutParams(lp);
		}
		SuperImageView img=(SuperImageView)rowView.findViewById(R.id.img);
			img.setImageUrl(objects.get(position).getImageFile());
			// The listener is reset on each bind so that a recycled view opens the video now at
			// its position.
			rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
							context.startActivity(new Intent(context,VideoPageActivity.class).putExtra("videoId", objects.get(position).getID()));
				}
			});
		return rowView;
	}
	
	

}
