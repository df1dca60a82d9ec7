/*
 * Shows who viewed a video. The entry whose video type is "0" is pulled into a header row with a
 * follow toggle, and everyone else goes into a list. onCreate reads the stored user from shared
 * preferences, sizes each view as a fraction of App's screen dimensions, then calls load. load
 * fetches hit details for the "videoId" extra and fills the header and the list. The header views
 * are made visible only when an entry of type "0" arrives.
 */
package activities;

import adapter.SearchPeopleAdapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.text.NumberFormat;
import java.util.ArrayList;

import objects.User;
import objects.Users;

import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;
import web.video.GetVideoHitsDetails;

public class NumViewsActivity extends BaseActivity {
	
	/**
	 * Views looked up once in onCreate; load's callback writes into them, so they must be assigned
	 * before load runs.
	 */
	TextView caption_txt,the_nailer,name_txt,num_txt;
	LinearLayout.LayoutParams layoutParams;
	RelativeLayout.LayoutParams layoutParams2;
	SuperImageView user_img;
	LinearLayout center_ll;
	ListView list;
	ImageView following_img;
	
	/**
	 * Logged-in user, decoded from the "user" JSON in shared preferences; compared with the header
	 * entry to hide the follow icon on one's own entry.
	 */
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_num_view);
		
		// The font is applied to the whole tree under warp_all; sizes and paddings are then set
		// per view.
		UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
		user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {}.getType());

		caption_txt = (TextView) findViewById(R.id.caption_txt);
		// Text sizes are in raw pixels scaled to screen height, e.g. a 1920 px tall screen gives
		// 1920 × 0.025 = 48 px.
		caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
		caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.027));
		// Each reassignment creates a new params object, so views given earlier params keep their
		// own.
		layoutParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (App.screenHeight * 0.1049));
		caption_txt.setLayoutParams(layoutParams);
		caption_txt.setText("#" + getIntent().getStringExtra("tag"));
		
		the_nailer = (TextView) findViewById(R.id.the_nailer);
		the_nailer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
		the_nailer.setPadding((int)(App.screenWidth * 0.038), 0, 0, (int) (App.screenHeight * 0.01));
		
		center_ll = (LinearLayout) findViewById(R.id.center_ll);
		layoutParams= new LinearLayout.LayoutParams(App.screenWidth,(int) (App.screenHeight * 0.0732));
		center_ll.setLayoutParams(layoutParams);
		user_img = (SuperImageView) findViewById(R.id.user_img);
		// Square avatar sized from screen width: on 1080 px, 1080 × 0.103 = 111 px per side.
		layoutParams= new LinearLayout.LayoutParams((int) (App.screenWidth * 0.103),(int) (App.screenWidth * 0.103));
		layoutParams.setMargins((int) (App.screenWidth * 0.021),0, (int) (App.screenWidth * 0.021), 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		user_img.setLayoutParams(layoutParams);
		name_txt = (TextView) findViewById(R.id.name_txt);
		name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
		num_txt = (TextView) findViewById(R.id.num_txt);
		num_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
		layoutParams= new LinearLayout.LayoutParams((int) (App.screenWidth * 0.7101),LayoutParams.MATCH_PARENT);
		findViewById(R.id.warp).setLayoutParams(layoutParams);
		following_img = (ImageView) findViewById(R.id.following_img);
		layoutParams= new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0833), (int) (App.screenHeight * 0.0427));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		following_img.setLayoutParams(layoutParams);
		
		TextView who_naildat = (TextView) findViewById(R.id.who_naildat);
		who_naildat.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
		who_naildat.setPadding((int)(App.screenWidth * 0.038), (int) (App.screenHeight * 0.01), 0, (int) (App.screenHeight * 0.01));
		
		list = (ListView) findViewById(R.id.list);
		
		// Called last because the response callback touches every view found above.
		load();
	}
	public void load(){
		// WebExecutor sends GetVideoHitsDetails for the video id and passes the raw response
		// string to complete.
		new WebExecutor(this, new GetVideoHitsDetails(getIntent().getStringExtra("videoId")), new OnComplete<String>() {
			@Override
			public void complete(String result) {
				// The response is a JSON array of Users.
				ArrayList<Users> peopleList = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {}.getType());
				for (int i = 0; i < peopleList.size(); i++) {
					// Video type is compared as a string, so only the exact text "0" selects the
					// header entry.
					if(peopleList.get(i).getVideoType().equals("0")){
						final Users u=peopleList.get(i);
						name_txt.setText(u.getUserNickName());
						user_img.setImageUrl(u.getUserImageFile());
						// The hit count must be a decimal integer string, or Long.parseLong
						// throws; it is formatted with the default locale's grouping, e.g. "12345"
						// becomes "12,345" in US English.
						num_txt.setText(NumberFormat.getNumberInstance().format(Long.parseLong(u.getVideoTotalHitsCount()))+" "+getString(R.string.eyes_viewed));
						
						// follow_off_2 is shown while following and follow_on_2 while not; the
						// click handlers below keep the same pairing.
						if (u.isFollowing())
							following_img.setBackground(getResources().getDrawable(R.drawable.follow_off_2));
						else
							following_img.setBackground(getResources().getDrawable(R.drawable.follow_on_2));

						// The listener holds the final u, so every tap reads and flips the same
						// object's flag.
						following_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The branch is chosen from the flag at tap time. The flag flips
								// only when the server answers exactly "ok", and the icon with it.
								// Any other answer is shown as a toast and leaves both unchanged.
								if (u.isFollowing()) {

									new WebExecutor(NumViewsActivity.this, new SetUnFollowUser(u.getUserID()), new OnComplete<String>() {

										@Override
										public void complete(String result) {
											if (result.equals("ok")) {
												u.setFollowing(!u.isFollowing());
												following_img.setBackground(getResources().getDrawable(R.drawable.follow_on_2));
											} else {
												showToast(result);
											}
										}
									}).showProgress(false).execute();

								} else {

									new WebExecutor(NumViewsActivity.this, new SetFollowuUser(u.getUserID()), new OnComplete<String>() {

										@Override
										public void complete(String result) {
											if (result.equals("ok")) {
												u.setFollowing(!u.isFollowing());
												following_img.setBackground(getResources().getDrawable(R.drawable.follow_off_2));
											} else {
												showToast(result);
											}
										}
									}).showProgress(false).execute();
								}

							}
						});
						// IDs are compared as strings; on the logged-in user's own entry the
						// follow icon is removed from layout.
						if(u.getUserID().equals(user.getIDUser()))
							following_img.setVisibility(View.GONE);
						center_ll.setVisibility(View.VISIBLE);
						the_nailer.setVisibility(View.VISIBLE);
						findViewById(R.id.v).setVisibility(View.VISIBLE);
						// The header entry is taken out so the adapter does not list it a second
						// time.
						peopleList.remove(i);
					}
				}
				// Whatever remains in peopleList becomes the list below the header, passed with
				// the "view" argument.
				SearchPeopleAdapter peopleAdapter = new SearchPeopleAdapter(NumViewsActivity.this, 0, peopleList,"view");
				list.setAdapter(peopleAdapter);
			}
		}).showProgress(false).execute();
	}

}
