/*
 * Abstract list of users to pick, either for a roulette (from equals "Roulette") or for sharing
 * the video videoID. Subclasses implement click, which runs after every tap before the redraw. In
 * Roulette mode a tap toggles is_choose on the tapped item. In share mode currentPosition
 * highlights one row at a time. A tap on a row that is already chosen and highlighted marks it
 * sent and posts SetNewVideoShare for that user. getView then dims sent rows and turns off their
 * taps.
 */
package adapter;

import activities.RouletteActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.SharePostObject;

import web.video.SetNewVideoShare;

public abstract class SharePostAdapter extends ArrayAdapter<SharePostObject> {
	private Context context;
	private List<SharePostObject> objects;
	String from;
	/**
	 * Holds the highlighted row in share mode; -1 means none is highlighted.
	 */
	int currentPosition=-1;
	String videoID,id;
	/**
	 * Receives the tapped item after its flags and currentPosition change, before
	 * notifyDataSetChanged.
	 */
	public abstract void click(SharePostObject object);
	public SharePostAdapter(Context context, int resource, List<SharePostObject> objects,String from,String videoID,String id) {
		super(context, resource, objects);
		this.context=context;
		this.objects=objects;
		this.from=from;
		this.videoID=videoID;
		this.id=id;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		TextView txt;
		if(rowView==null)
		{
			rowView= LayoutInflater.from(context).inflate(R.layout.row_share_post,null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), Typeface.createFromAsset(context.getAssets(),   "fonts/OpenSans-Semibold.ttf"));
			LinearLayout warp_all=(LinearLayout)rowView.findViewById(R.id.warp_all);
		// Cell width is 32.4% of the screen width, e.g. (int)349.92 = 349 px at width 1080, with a
		// top margin of 2% of the screen height.
		LayoutParams	lp=new LayoutParams((int)(App.screenWidth*0.324), LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, (int)(App.screenHeight*0.02 ), 0, 0);
			warp_all.setLayoutParams(lp);
			RelativeLayout warp_img=(RelativeLayout)rowView.findViewById(R.id.warp_img);
			 lp=new LayoutParams((int)(App.screenWidth*0.147),(int)(App.screenWidth*0.147));
			lp.gravity=Gravity.CENTER_HORIZONTAL;
			warp_img.setLayoutParams(lp);
			SuperImageView profil_img=(SuperImageView)rowView.findViewById(R.id.profil_img);
			 RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.221), (int)(App.screenWidth*0.221));
			 lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			txt=(TextView)rowView.findViewById(R.id.txt);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.018));
			// Sets the starting colours and drawable per mode when a row is inflated; the
			// per-position code below overrides the colours on each bind.
			if(from.equals("Roulette"))
			{
				txt.setTextColor(Color.WHITE);
				ImageView choose_img=(ImageView)rowView.findViewById(R.id.choose_img);
				choose_img.setBackground(context.getResources().getDrawable(R.drawable.blue_choice_image));
			}
			else
			{
				ImageView choose_img=(ImageView)rowView.findViewById(R.id.choose_img);
				choose_img.setBackground(context.getResources().getDrawable(R.drawable.purple_choice_image));
				txt.setTextColor(Color.parseColor("#1F1F1F"));
			}
			
		}
		 txt=(TextView)rowView.findViewById(R.id.txt);
		
		SuperImageView profil_img=(SuperImageView)rowView.findViewById(R.id.profil_img);
		ImageView choose_img=(ImageView)rowView.findViewById(R.id.choose_img);
		RelativeLayout layout=(RelativeLayout) rowView.findViewById(R.id.warp_img);
		// Set on every bind, which also gives back a listener to a recycled view whose earlier
		// sent row had it removed.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share-mode trace: the first tap on an unchosen row sets is_choose and makes
				// currentPosition point to it. A second tap finds the row chosen and highlighted,
				// so it sends the share and clears the highlight to -1.
				if(objects.get(position).getIs_choose())
				{
					if(from.equals("Roulette"))
					objects.get(position).setIs_choose(false);
					else {
						objects.get(position).setIsChoosen(true);
						if(currentPosition==position)
						{
							objects.get(position).setSent(true);
							// The row is marked sent before the request, and any reply other than
							// "ok" shows a toast and unmarks it.
							new WebExecutor((SuperActivity)context, new SetNewVideoShare(videoID, objects.get(position).getUserID()), new OnComplete<String>() {

								@Override
								public void complete(String result) {
									if(!result.equals("ok"))
									{
										((SuperActivity)context).showToast(result);
										objects.get(position).setSent(false);
										notifyDataSetChanged();
									}
									
								}
							}).showProgress(false).execute();

						}

					}
				}
				else
				 {
					 // In both modes a new choice is made only while RouletteActivity.countChoose
					 // is below 8; otherwise the item stays unchosen.
					 if(RouletteActivity.countChoose<8)
				 	objects.get(position).setIs_choose(true);
				 }

				// Tapping the highlighted row clears the highlight, and any other tap moves the
				// highlight to the tapped row.
				if(currentPosition!=-1&&currentPosition==position)
					currentPosition=-1;
				else
				currentPosition=position;
				click(objects.get(position));
				notifyDataSetChanged();
				
			}
		});

		profil_img.setImageUrl(objects.get(position).getImageFile());
		txt.setText("@"+objects.get(position).getUserNickName());
		// In Roulette mode the check image and the blue or white text follow is_choose alone.
		if(from.equals("Roulette"))
		{
			if(objects.get(position).getIs_choose())
			{
				choose_img.setVisibility(View.VISIBLE);
				txt.setTextColor(Color.parseColor("#0084FE"));
			}
			else
			{
				choose_img.setVisibility(View.GONE);
				txt.setTextColor(Color.WHITE);
			}
				
		}
		else
		{
			// The selection highlight takes precedence over the sent state. Only a sent row is dimmed.
			profil_img.setAlpha((float) 1);
			// Alpha is reset to 1 just above because a recycled view may still have the 0.5 alpha
			// of a sent row.
			if(currentPosition==position && currentPosition!=-1)
			{
				choose_img.setBackground(context.getResources().getDrawable(R.drawable.purple_choice_image));
				choose_img.setVisibility(View.VISIBLE);
				txt.setTextColor(Color.parseColor("#BE56A9"));
			}
			else if (objects.get(position).getSent())
			{
				profil_img.setAlpha((float) 0.5);
				txt.setTextColor(Color.parseColor("#ACACAC"));
				txt.setText("sent");
				// Removing the listener makes a sent row ignore taps until the next bind sets it
				// again.
				rowView.setOnClickListener(null);
			}
			else
			{
				choose_img.setVisibility(View.GONE);
				txt.setTextColor(Color.parseColor("#1F1F1F"));
			}
			
		}
		return rowView;
	}
}
