/*
 * Shows a profile header: it fetches one user's profile over the web, parses the JSON reply into a
 * User with Gson, and only then inflates the layout and sizes every child as a fraction of
 * App.screenWidth and App.screenHeight. The id-taking constructor starts that fetch at once, while
 * the XML constructors build nothing until setIdName is called. Each build compares the fetched
 * user with the signed-in user kept in shared preferences to choose between owner controls and a
 * follow button. The three tab buttons read and write the selected tab and buttons held by the
 * hosting MyProfilActivity. The context is cast to SuperActivity for every request and to
 * MyProfilActivity for the tabs and the video margin, so any other host fails with a
 * ClassCastException.
 */
package view;

import activities.AchievementsActivity;
import activities.FollowersActivity;
import activities.MyProfilActivity;
import activities.SettingActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.view.SuperImageView;

import objects.User;

import web.GetUserProfileDetails;
import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;

public class MyProfilTopView extends RelativeLayout {

	Context context;
	AttributeSet attrs;
	/**
	 * Scratch parameter objects that are rebuilt and reassigned for each child during initViews;
	 * they carry no state between children.
	 */
	RelativeLayout.LayoutParams layoutParams2;
	LinearLayout.LayoutParams layoutParams;
	RelativeLayout top_rl;
	SuperImageView acivement_img;
	public Button follow_btn;
	/**
	 * Profile being shown; it stays null until a fetch completes, and the follow handler and
	 * status text read it.
	 */
	User user;
	TextView followers_ed, videos_ed, views_ed;
	public Button setting_btn;
	/**
	 * Id of the profile requested; it is compared with the signed-in id for achievements and
	 * passed to the followers screen.
	 */
	String userId;
	TextView txt, name_txt, email_txt;
	/**
	 * Stores the id and sends the profile request with no progress indicator. When it completes,
	 * the parsed user replaces the field and initViews rebuilds the whole header.
	 */
	public void setIdName(final String userId, String userNickName) {
		this.userId = userId;
		new WebExecutor((SuperActivity) context, new GetUserProfileDetails(userId, userNickName), new OnComplete<String>() {

			@Override
			public void complete(String result) {
				// The TypeToken subclass hands Gson the User type for parsing the reply.
				user = new Gson().fromJson(result, new TypeToken<User>() {
				}.getType());

				initViews();
				

			}
		}).showProgress(false).execute();
	}

	/**
	 * Does the same work as setIdName but without its context field set beforehand, so context is
	 * assigned first for initViews to use later.
	 */
	public MyProfilTopView(Context context, final String userId, String userNickName) {
		super(context);
		this.context = context;
		this.userId = userId;
		new WebExecutor((SuperActivity) context, new GetUserProfileDetails(userId, userNickName), new OnComplete<String>() {

			@Override
			public void complete(String result) {
				user = new Gson().fromJson(result, new TypeToken<User>() {
				}.getType());

				initViews();
			

			}
		}).showProgress(false).execute();
	}

	/**
	 * Used for XML inflation; it only records context and attrs, so the header stays empty until
	 * setIdName runs.
	 */
	public MyProfilTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

	}

	/**
	 * As the two-argument constructor: nothing is built until setIdName has fetched a profile.
	 */
	public MyProfilTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;

	}

	SuperImageView profil_img;
	SuperImageView video_img;
	VideoView video_view;
	ImageView list_btn, img_btn, private_btn;
	ImageView more_btn;
	/**
	 * Signed-in user, parsed again from the "user" preference on each build.
	 */
	User meUser;

	private void initViews() {

		// A later setIdName builds the header again, so the copy built before is dropped first.
		removeAllViews();
		inflate(context, R.layout.my_profil_view, this);

		// Read on every build so the owner check below uses the currently stored account.
		meUser = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
		}.getType());

		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.667));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// A profile with a video id other than null or "0" gets a tall top area of 0.667 of screen
		// height; any other gets 0.275. For a 1920 px screen that is 1280 px against 528 px after
		// truncation.
		if (user.getVideoID() != null && !user.getVideoID().equals("0")) {

			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.667));
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			top_rl.setLayoutParams(layoutParams2);
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams2.setMargins(0, -((MyProfilActivity) context).myY, 0, 0);

		} else {

			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.275));
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			top_rl.setLayoutParams(layoutParams2);
			
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			

			layoutParams2.setMargins(0, 0, 0, 0);
			findViewById(R.id.rl).setLayoutParams(layoutParams2);
		}
		RelativeLayout warp_profil = (RelativeLayout) findViewById(R.id.warp_profil);
		// The avatar wrapper is a square of 0.215 of screen width, placed below top_rl with a
		// negative top margin of half its side (0.1075), so it straddles the top area's lower
		// edge. At 1080 px wide: side 232, top margin -116, side margins 47.
		layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.215), (int) (App.screenWidth * 0.215));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.top_rl);
		layoutParams2.setMargins((int) (0.044 * App.screenWidth), -(int) (0.1075 * App.screenWidth), (int) (0.044 * App.screenWidth), 0);
		warp_profil.setLayoutParams(layoutParams2);
		profil_img = (SuperImageView) findViewById(R.id.profil_img);
		// The image is sized 0.214 and centered, one fraction smaller than its wrapper: 231 px
		// inside 232 at 1080 px.
		layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.214), (int) (App.screenWidth * 0.214));
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		profil_img.setLayoutParams(layoutParams2);

		acivement_img = (SuperImageView) findViewById(R.id.acivement_img);
		layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.12), (int) (App.screenWidth * 0.12));
		layoutParams2.addRule(RelativeLayout.ABOVE, R.id.warp_profil);
		// The left margin adds two separately truncated values, 47 + 54 = 101 at 1080 px, so the
		// icon sits above the avatar and slightly to its right. The bottom margin is 97.
		layoutParams2.setMargins((int) (0.044 * App.screenWidth) + (int) (0.05 * App.screenWidth), 0, 0, (int) (0.09 * App.screenWidth));
		acivement_img.setLayoutParams(layoutParams2);
		acivement_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the profile owner can open achievements; on other profiles the tap does
				// nothing.
				if (userId.equals(meUser.getIDUser()))
					((Activity) context).startActivity(new Intent(context, AchievementsActivity.class));

			}
		});

		LinearLayout number_ll = (LinearLayout) findViewById(R.id.number_ll);
		layoutParams2 = new RelativeLayout.LayoutParams((int) (0.694 * App.screenWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams2.setMargins(0, 0, 0, (int) (0.016 * App.screenHeight));
		number_ll.setLayoutParams(layoutParams2);

		views_ed = (TextView) findViewById(R.id.views_ed);
		// Sizes are raw pixels taken from screen height (46.08 px for counts and 42.24 px for
		// labels at 1920), so the text scales with the screen and ignores the system font scale.
		views_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
		views_ed.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));

		TextView views_txt = (TextView) findViewById(R.id.views_txt);
		views_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

		videos_ed = (TextView) findViewById(R.id.videos_ed);
		videos_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
		videos_ed.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));

		TextView videos_txt = (TextView) findViewById(R.id.videos_txt);
		videos_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

		followers_ed = (TextView) findViewById(R.id.followers_ed);
		followers_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
		followers_ed.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));

		TextView followers_txt = (TextView) findViewById(R.id.followers_txt);
		followers_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

		LinearLayout warp_followers = (LinearLayout) findViewById(R.id.warp_followers);
		// The followers screen gets the shown profile's id, not the signed-in id, with "from" set
		// to "followers".
		warp_followers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).startActivity(new Intent(context, FollowersActivity.class).putExtra("id", userId).putExtra("from", "followers"));
			}
		});

		setting_btn = (Button) findViewById(R.id.setting_btn);
		// Settings and follow buttons share one size and margin set. Only for other users'
		// profiles are settings hidden and follow shown at the end; on the owner's profile both
		// keep the visibility set by the layout.
		layoutParams = new LinearLayout.LayoutParams((int) (0.665 * App.screenWidth), (int) (0.044 * App.screenHeight));
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.setMargins(0, (int) (0.014 * App.screenHeight), (int) (0.029 * App.screenWidth), (int) (0.014 * App.screenHeight));
		setting_btn.setLayoutParams(layoutParams);
		setting_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).startActivity(new Intent(context, SettingActivity.class));

			}
		});

		follow_btn = (Button) findViewById(R.id.follow_btn);
		layoutParams = new LinearLayout.LayoutParams((int) (0.665 * App.screenWidth), (int) (0.044 * App.screenHeight));
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.setMargins(0, (int) (0.014 * App.screenHeight), (int) (0.029 * App.screenWidth), (int) (0.014 * App.screenHeight));
		follow_btn.setLayoutParams(layoutParams);
		follow_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The follow state and this view's button are flipped before the request is
				// sent. The completion does nothing, so the UI reflects the tap and not the server
				// response.
				if (user.getFollowing()) {
					follow_btn.setBackground(getResources().getDrawable(R.drawable.follow_big_button));
					user.setFollowing(false);
					// The result is ignored, so a failed request leaves the button and the user
					// object in the flipped state.
					new WebExecutor((SuperActivity) context, new SetUnFollowUser(userId), new OnComplete<String>() {

						@Override
						public void complete(String result) {

						}
					}).showProgress(false).execute();
				} else {
					follow_btn.setBackground(getResources().getDrawable(R.drawable.following_button));
					user.setFollowing(true);
					new WebExecutor((SuperActivity) context, new SetFollowuUser(userId), new OnComplete<String>() {

						@Override
						public void complete(String result) {

						}
					}).showProgress(false).execute();
				}

			}
		});

		txt = (TextView) findViewById(R.id.txt);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
		txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));
		txt.setPadding((int) (0.068 * App.screenWidth), (int) (0.021 * App.screenHeight), (int) (0.068 * App.screenWidth), (int) (0.038 * App.screenHeight));

		txt.setText(user.getUserStatus());
		// An empty status hides the text view entirely instead of leaving an empty padded block.
		if (user.getUserStatus().length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.VISIBLE);
		}

		LinearLayout btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
		// The tab row goes below setting_ll, so it follows whichever of the two buttons is
		// visible.
		layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.083 * App.screenHeight));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.setting_ll);
		layoutParams2.setMargins(0, (int) (0.03 * App.screenHeight), 0, 0);
		btn_ll.setLayoutParams(layoutParams2);

		list_btn = (ImageView) findViewById(R.id.list_btn);
		// Each tab is a third of the width by integer division, 360 px at 1080; the owner check
		// may later widen the first two.
		layoutParams = new LinearLayout.LayoutParams(App.screenWidth / 3, (int) (0.083 * App.screenHeight));
		list_btn.setLayoutParams(layoutParams);
		list_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The host's whoChoose records the selected tab: 1 list, 2 grid, 3 private. A tap
				// on the tab that is already selected does nothing; otherwise the handler updates
				// all three host buttons, loads the new content and stops any playing video.
				if (((MyProfilActivity) context).whoChoose != 1) {

					((MyProfilActivity) context).whoChoose = 1;
					((MyProfilActivity) context).list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_on));
					((MyProfilActivity) context).img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_off));
					((MyProfilActivity) context).private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon));
					((MyProfilActivity) context).loadList(1);
					((MyProfilActivity)context).mVideoPlayerManager.stopAnyPlayback();

				}

			}
		});

		img_btn = (ImageView) findViewById(R.id.img_btn);
		layoutParams = new LinearLayout.LayoutParams(App.screenWidth / 3, (int) (0.083 * App.screenHeight));
		img_btn.setLayoutParams(layoutParams);
		img_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((MyProfilActivity) context).whoChoose != 2) {
					((MyProfilActivity) context).whoChoose = 2;
					// The grid load is guarded so that a failure is only printed, and the button
					// backgrounds and playback stop below still run.
					try {
						((MyProfilActivity) context).loadGrid(1);

					} catch (Exception e) {
						e.printStackTrace();
					}
					((MyProfilActivity) context).list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_off));
					((MyProfilActivity) context).img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_on));
					((MyProfilActivity) context).private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon));
					((MyProfilActivity)context).mVideoPlayerManager.stopAnyPlayback();
				}
			}
		});

		private_btn = (ImageView) findViewById(R.id.private_btn);
		layoutParams = new LinearLayout.LayoutParams(App.screenWidth / 3, (int) (0.083 * App.screenHeight));
		private_btn.setLayoutParams(layoutParams);
		private_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((MyProfilActivity) context).whoChoose != 3) {
					((MyProfilActivity) context).whoChoose = 3;

					((MyProfilActivity) context).loadPrivateList(1);

					((MyProfilActivity) context).list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_off));
					((MyProfilActivity) context).img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_off));
					((MyProfilActivity) context).private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon_on));
					((MyProfilActivity)context).mVideoPlayerManager.stopAnyPlayback();

				}
			}
		});

		View vertical_v = findViewById(R.id.vertical_v);
		// Dividers are a fixed 4 raw pixels wide, not scaled for density, and 0.049 of screen
		// height tall.
		layoutParams = new LinearLayout.LayoutParams(4, (int) (0.049 * App.screenHeight));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		vertical_v.setLayoutParams(layoutParams);

		View vertical_v2 = findViewById(R.id.vertical_v2);
		layoutParams = new LinearLayout.LayoutParams(4, (int) (0.049 * App.screenHeight));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		vertical_v2.setLayoutParams(layoutParams);

		// Viewing someone else's profile: hide private tab and settings, show follow button
		if (!meUser.getIDUser().equals(user.getIDUser())) {
			private_btn.setVisibility(View.GONE);
			findViewById(R.id.vertical_v2).setVisibility(View.GONE);
			// One parameter object is shared by the two remaining tabs, each half the width: 540
			// px at 1080.
			layoutParams = new LinearLayout.LayoutParams(App.screenWidth / 2, (int) (0.083 * App.screenHeight));
			list_btn.setLayoutParams(layoutParams);
			img_btn.setLayoutParams(layoutParams);
			setting_btn.setVisibility(View.GONE);
			follow_btn.setVisibility(View.VISIBLE);
		}

	}
}
