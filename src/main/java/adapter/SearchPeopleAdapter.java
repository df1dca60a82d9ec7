/*
 * Fills the rows of a people-search list with each user's avatar, nickname, formatted view count
 * and a follow toggle. A new row is inflated once and sized from fractions of App.screenWidth and
 * App.screenHeight; after that, every call rebinds the row for its position. The from string picks
 * which image and count fields are shown, and only "view" takes the video-count path. Tapping the
 * avatar or the centre area opens MyProfilActivity for that user. Tapping the follow icon sends a
 * follow or unfollow request through WebExecutor. The logged-in user, read from
 * App.sharedPreferences with Gson, gets no follow icon on their own row.
 */
package adapter;

import activities.MyProfilActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.List;

import objects.User;
import objects.Users;

import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;

public class SearchPeopleAdapter extends ArrayAdapter<Users> {
	private Context context;
	private List<Users> objects;
	 /**
	  * Compared with "view" on every bind, so it must not be null.
	  */
	 String from;
	public SearchPeopleAdapter(Context context, int resource, List<Users> objects,
			String from) {
		super(context, resource, objects);
		this.context=context;
		this.objects=objects;
		this.from=from;
	}
	
	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		if(rowView==null)
		{
			// Inflating with a null parent drops the root's layout_ attributes, which is why
			// explicit LayoutParams are set below.
			rowView= LayoutInflater.from(context).inflate(R.layout.row_search_people,null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), Typeface.createFromAsset(context.getAssets(),   "fonts/OpenSans-Semibold.ttf"));

			LinearLayout warp_all=(LinearLayout)rowView.findViewById(R.id.warp_all);
			// Row height is 7.32% of the screen height: on a 1920-pixel-high screen,
			// (int)(1920*0.0732) = 140 px.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight*0.0732));
			warp_all.setLayoutParams(lp);

			SuperImageView user_img=(SuperImageView)rowView.findViewById(R.id.user_img);
			 // Square avatar at 10.3% of the screen width, with 2.1% side margins: a 1080-pixel
			 // width gives 111 px and 22 px margins.
			 lp=new LinearLayout.LayoutParams((int) (App.screenWidth*0.103), (int) (App.screenWidth *0.103));
			lp.setMargins((int) (App.screenWidth*0.021), 0, (int) (App.screenWidth*0.021), 0);
			lp.gravity=Gravity.CENTER_VERTICAL;
			user_img.setLayoutParams(lp);
			
			
			TextView name_txt=(TextView) rowView.findViewById(R.id.name_txt);
			// Text size is in raw pixels at 2% of the screen height, so 1920 px gives 38.4 px.
			name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.02));
			
			TextView num_views=(TextView) rowView.findViewById(R.id.num_views);
			num_views.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.02));
			
			LinearLayout center_ll=(LinearLayout)rowView.findViewById(R.id.center_ll);
			LinearLayout.LayoutParams center_lp=new LinearLayout.LayoutParams((int) (App.screenWidth*0.7101), LinearLayout.LayoutParams.MATCH_PARENT);
			center_ll.setLayoutParams(center_lp);
			
			ImageView following_img=(ImageView) rowView.findViewById(R.id.following_img);
			LinearLayout.LayoutParams following_lp=new LinearLayout.LayoutParams((int) (App.screenWidth*0.0833), (int) (App.screenHeight*0.0427));
			following_lp.gravity=Gravity.CENTER_VERTICAL;
			following_img.setLayoutParams(following_lp);
			
		}
		
		// Views are looked up again outside the inflate block because recycled rows skip it.
		// Listeners are replaced on every bind so that the captured position matches the row's
		// current item.
		TextView name_txt=(TextView) rowView.findViewById(R.id.name_txt);
		SuperImageView user_img=(SuperImageView)rowView.findViewById(R.id.user_img);
		user_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras carry the item's user ID and the fixed value "profil" under from.
				context.startActivity(new Intent(context,MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
				
			}
		});
		TextView num_views=(TextView) rowView.findViewById(R.id.num_views);
		
		
		ImageView following_img=(ImageView) rowView.findViewById(R.id.following_img);
		following_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The follow flag is flipped and the list redrawn before the request runs, so the
				// icon changes at once. A reply other than "ok", or a failed request, shows a toast and
				// flips it back.
				final Users person = objects.get(position);
				// The state is captured before the flip so that undo and the reply handlers can
				// restore the value from before the tap.
				final boolean followed = person.isFollowing();
				final OnError undo = new OnError() {

					@Override
					public void error(String message) {
						((SuperActivity)context).showToast(message);
						person.setFollowing(followed);
						notifyDataSetChanged();
					}
				};
				// A user already being followed gets an unfollow request, otherwise a follow
				// request.
				if(objects.get(position).isFollowing())
				{
					objects.get(position).setFollowing(!objects.get(position).isFollowing());
					notifyDataSetChanged();
					new WebExecutor((SuperActivity)context, new SetUnFollowUser(objects.get(position).getUserID()), new OnComplete<String>() {

						@Override
						public void complete(String result) {
							if(!result.equals("ok"))
							{
								((SuperActivity)context).showToast(result);
								// Restores true because this branch started from the followed
								// state.
								person.setFollowing(true);
								notifyDataSetChanged();
							}
						}
					}).showProgress(false).onError(undo).execute();
				}
				else
				{
					objects.get(position).setFollowing(!objects.get(position).isFollowing());
					notifyDataSetChanged();
					new WebExecutor((SuperActivity)context, new SetFollowuUser(objects.get(position).getUserID()), new OnComplete<String>() {

						@Override
						public void complete(String result) {
							if(!result.equals("ok"))
							{
								((SuperActivity)context).showToast(result);
								// Restores false because this branch started from the unfollowed
								// state.
								person.setFollowing(false);
								notifyDataSetChanged();
							}
						}
					}).showProgress(false).onError(undo).execute();
				}
			}
		});
		// In "view" mode, position 0 shows getVideoHitsCount and every other row shows
		// getVideoTotalHitsCount. The counts go through Long.parseLong, so a non-numeric string
		// throws NumberFormatException, and NumberFormat adds locale grouping, e.g. "1234567"
		// becomes "1,234,567" in an English locale.
		if(from.equals("view"))
		{	user_img.setImageUrl(objects.get(position).getUserImageFile());
		if(position!=0)
			num_views.setText(NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getVideoTotalHitsCount()))+" "+context.getString(R.string.eyes_viewed));
		else
			num_views.setText(NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getVideoHitsCount()))+" "+context.getString(R.string.eyes_viewed));
		}
		else
		{	user_img.setImageUrl(objects.get(position).getImageFile());
			num_views.setText(NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getUserTotalHits()))+" "+context.getString(R.string.eyes_viewed));
			
		}
		
		// The nickname is set on every bind, including for recycled rows.
		name_txt.setText(objects.get(position).getUserNickName());
		
		// Replaces the count text set above whenever the total is "0" in "view" mode, including at
		// position 0.
		if(from.equals("view")&&objects.get(position).getVideoTotalHitsCount().equals("0"))
			num_views.setText("Has not naildat yet");
		// The icon drawable follows the item's current flag, so the optimistic flip and any revert
		// both show after notifyDataSetChanged.
		if(objects.get(position).isFollowing())
		{
			following_img.setBackground(context.getResources().getDrawable(R.drawable.follow_off_2));
		}
		else
		{
			following_img.setBackground(context.getResources().getDrawable(R.drawable.follow_on_2));
		}
		Gson gson = new Gson();
	    Type type = new TypeToken<User>() {}.getType();
	    // The stored "user" JSON is parsed again on every bind to get the logged-in user's ID.
	    User user = gson.fromJson(App.sharedPreferences.getString("user", ""), type);
		// the logged-in user cannot follow himself
		if(objects.get(position).getUserID().equals(user.getIDUser()))
			following_img.setVisibility(View.GONE);
		else
			following_img.setVisibility(View.VISIBLE);
		// The centre area opens the same profile as the avatar tap.
		LinearLayout center_ll=(LinearLayout)rowView.findViewById(R.id.center_ll);
		center_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
				
			}
		});
		return rowView;
	}
}
