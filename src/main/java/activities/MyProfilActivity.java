/*
 * Shows one user's profile: a header with an optional looping muted video, avatar, counts and
 * status, and below it tabs for a public video list, a thumbnail grid and, on the signed-in user's
 * own profile, a private video list. onCreate sizes every view as a fraction of App.screenWidth
 * and App.screenHeight, reads the signed-in user from shared preferences and calls
 * set_content_page, whose reply fills the header and then loads page 1 of the tab chosen in
 * whoChoose. A page-1 reply rebuilds that tab's list and adapter, whose load() override asks for
 * the next page until a stop flag is set, while later pages append. onPause saves lists and page
 * counters into the NoStatic fields and onResume restores them, and the scroll listeners slide the
 * header with the content.
 */
package activities;

import adapter.GridRecyclerViewAdapter;
import adapter.MyProfilImgAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import objects.User;
import objects.VideoObject;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DynamicHeight;
import utils.WrapContentLinearLayoutManager;

import video_player_manager.manager.PlayerItemChangeListener;
import video_player_manager.manager.SingleVideoPlayerManager;
import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.MetaData;

import videolist.video_list_demo.adapter.VideoRecyclerViewAdapter;
import videolist.video_list_demo.adapter.items.BaseVideoItem;
import videolist.video_list_demo.adapter.items.ItemFactory;

import view.BottomBarView;
import view.CustomRecyclerView;

import visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import visibility_utils.calculator.ListItemsVisibilityCalculator;
import visibility_utils.calculator.SingleListViewItemActiveCalculator;
import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import web.GetUserProfileDetails;
import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;
import web.video.GetVideoFeedList;

/**
 * Implements DynamicHeight so that item views can report their measured heights through
 * HeightChange, which keeps them in itemHeight.
 */
public class MyProfilActivity extends BaseActivity implements DynamicHeight {
	TextView followers_ed, videos_ed, views_ed, name_txt, email_txt, txt;
	LinearLayout.LayoutParams layoutParams;
	public	Button setting_btn, follow_btn;
	public	ImageView more_btn, list_btn, img_btn, private_btn;
	public ImageView no_trend_img;
	public TextView no_trend_txt;
	public VideoView video_view;
	public SuperImageView profil_img, video_img, acivement_img;
	public RelativeLayout top_rl;
	public LinearLayout warp_followers;
	boolean is_there_result = true;
	/**
	 * Selected tab: 1 is the public list, 2 the grid and 3 the private list. The tab buttons set
	 * it, and set_content_page reads it to choose which loader to run after the profile reply.
	 */
	public int whoChoose = 1;
	/**
	 * Each flag is set when a page comes back empty and is checked in the adapters' load()
	 * overrides before another page is requested. A page-1 reply with items clears it, and so does
	 * onResume, so paging can start again.
	 */
	public boolean stopLoading = false, stopLoadingGrid = false,
			stopLoadingPrivate = false;
	/**
	 * Next page number to request for each tab. Every reply increments it, and a page-1 reply with
	 * items resets it to 2.
	 */
	public int page = 1, pagePrivate = 1, pageGrid = 1;
	/**
	 * Copies of the page counters taken in onPause and written back in onResume.
	 */
	public int pageNoStatic = 1, pagePrivateNoStatic = 1, pageGridNoStatic = 1;
	/**
	 * Kept final because the visibility calculator below receives this exact list when it is
	 * built. Its contents are always replaced in place with removeAll and addAll, so that the
	 * calculator and the adapter keep seeing the same object.
	 */
	public final ArrayList<BaseVideoItem> mList = new ArrayList<>();
	/**
	 * Snapshot of mList, replaced with a fresh copy in every onPause.
	 */
	public ArrayList<BaseVideoItem> mListNoStatic = new ArrayList<>();
	private ItemsPositionGetter mItemsPositionGetter;
	public WrapContentLinearLayoutManager mLayoutManager;
	public CustomRecyclerView mRecyclerView;
	/**
	 * Works out which item in mList is the active one from the first and last visible positions.
	 * It is fed by the scroll listener installed in setListParams.
	 */
	private final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(
			new DefaultSingleItemCalculatorCallback(), mList);
	/**
	 * One player manager shared by the items of both video lists, so stopAnyPlayback halts
	 * whichever item is playing. Its item-change callback does nothing.
	 */
	public VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(
			new PlayerItemChangeListener() {
				@Override
				public void onPlayerItemChanged(MetaData metaData) {

				}
			});
	/**
	 * Final for the same reason as mList: mVideoVisibilityCalculatorPrivate holds this object.
	 */
	public final ArrayList<BaseVideoItem> mListPrivate = new ArrayList<>();
	public ArrayList<BaseVideoItem> mListPrivateNoStatic = new ArrayList<>();
	private ItemsPositionGetter mItemsPositionGetterPrivate;
	public WrapContentLinearLayoutManager mLayoutManagerPrivate;
	public CustomRecyclerView mRecyclerViewPrivate;
	private final ListItemsVisibilityCalculator mVideoVisibilityCalculatorPrivate = new SingleListViewItemActiveCalculator(
			new DefaultSingleItemCalculatorCallback(), mListPrivate);

	MyProfilImgAdapter adapter;
	/**
	 * Backing list of the grid adapter. Index 0 is a blank header object, and after the first
	 * empty page the list may end with "-99" filler objects.
	 */
	ArrayList<VideoObject> gridArr = new ArrayList<VideoObject>();
	public ArrayList<VideoObject> gridArrNoStatic = new ArrayList<VideoObject>();
	VideoRecyclerViewAdapter videoRecyclerViewAdapter,
			videoRecyclerViewAdapterPrivate;
	public CustomRecyclerView gridRecyclerView;
	public GridLayoutManager mng_layout;
	GridRecyclerViewAdapter gridAdapter;
	RelativeLayout.LayoutParams layoutParams2;
	public int myY = 0;
	/**
	 * Raw objects behind the public list, kept index-aligned with mList after a page-1 load. For
	 * example, three videos give myArr = [header, v1, v2, v3] and mList = [header item, item1,
	 * item2, item3], so onActivityResult can use one index for both.
	 */
	ArrayList<VideoObject> myArr = new ArrayList<VideoObject>();
	ArrayList<VideoObject> myArrNoStatic = new ArrayList<VideoObject>();
	public RelativeLayout rl;
	public boolean isLoadList = false, isLoadGrid = false,
			isLoadPrivate = false;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Null when the screen was opened for the signed-in user, and onCreate then fills it with the
	 * stored user's id, or by nickname alone, and the profile's reply then fills it.
	 */
	String userId, userId_static; // userId - set by the opening activity to
									// show another user's profile
	String userNickName, userNickName_static;
	Activity activity;
	/**
	 * Profile being shown. It starts as the stored signed-in user and is replaced by each profile
	 * reply in set_content_page.
	 */
	User user;
	/**
	 * Signed-in user, parsed from the "user" JSON in shared preferences. onResume parses it again,
	 * and it is compared with user to tell the own profile from someone else's.
	 */
	User meUser;
	/**
	 * Total of the heights reported through HeightChange.
	 */
	int sumHeight;

	/**
	 * Registered in onResume with priority 2 as an ordered broadcast receiver. abortBroadcast
	 * stops the push from reaching receivers of lower priority.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String message = intent.getExtras().getString("message");
			try {
				// only a valid JSON payload marks a new notification
				new JSONObject(message);

				// Only a message that parses as JSON gets this far. The flag is written into the
				// stored user JSON so that other screens reading "user" from preferences also see
				// the unread notification.
				meUser.setNotificationsCount("1");
				Gson gson = new Gson();
				String json = gson.toJson(meUser);

				// commit writes synchronously, so the preference is stored before the bottom bar
				// is changed.
				App.sharedPreferences.edit().putString("user", json)
						.commit();

				// show the new notifications indicator
				BottomBarView bottombarv = ((BottomBarView) findViewById(R.id.btm_bar));
				bottombarv.setNotipicationBackground();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		// Registered on every resume and unregistered in onPause, so pushes reach this screen only
		// while it is in the foreground.
		IntentFilter filter = new IntentFilter(
				"com.selrelix.nailedat.GOT_PUSH");
		filter.setPriority(2);
		registerReceiver(mBroadcastReceiver, filter);

		super.onResume();

		activity = this;

		// Parsed again on each resume because other screens may have rewritten the stored user
		// while this one was paused.
		meUser = new Gson().fromJson(
				App.sharedPreferences.getString("user", ""),
				new TypeToken<User>() {
				}.getType());

		// Views are looked up again even though onCreate already bound them. The lookups return
		// the same views of the same layout.
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRecyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
		mRecyclerViewPrivate = (CustomRecyclerView) findViewById(R.id.private_recyclerView);
		gridRecyclerView = (CustomRecyclerView) findViewById(R.id.grid_recycler_view);
		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		video_view = (VideoView) findViewById(R.id.my_video);
		more_btn = (ImageView) findViewById(R.id.more_btn);
		profil_img = (SuperImageView) findViewById(R.id.profil_img);
		acivement_img = (SuperImageView) findViewById(R.id.acivement_img);
		warp_followers = (LinearLayout) findViewById(R.id.warp_followers);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		follow_btn = (Button) findViewById(R.id.follow_btn);
		list_btn = (ImageView) findViewById(R.id.list_btn);
		img_btn = (ImageView) findViewById(R.id.img_btn);
		private_btn = (ImageView) findViewById(R.id.private_btn);
		no_trend_txt = (TextView) findViewById(R.id.no_trend_txt);
		no_trend_img = (ImageView) findViewById(R.id.no_trend_img);
		name_txt = (TextView) findViewById(R.id.name_txt);

		// Cleared so that the restored adapters may request further pages again.
		stopLoadingGrid = false;
		stopLoading = false;
		stopLoadingPrivate = false;

		// The achievement badge is refreshed from the stored user only on the signed-in user's own
		// profile.
		if (userId != null && userId.equals(meUser.getIDUser())) {
			if (meUser != null && meUser.getAchievementsDisplay()
					&& meUser.getAchievementsImageFile() != null) {
				((SuperImageView) findViewById(R.id.acivement_img))
						.setImageUrl(meUser.getAchievementsImageFile());
			}
			if (meUser.getAchievementsDisplay()) {
				((SuperImageView) findViewById(R.id.acivement_img))
						.setVisibility(View.VISIBLE);
			} else {
				((SuperImageView) findViewById(R.id.acivement_img))
						.setVisibility(View.GONE);
			}
		}

		// A non-empty name means a profile reply already arrived, so this is a return to the
		// screen rather than the first start. The lists are then refilled from the snapshots taken
		// in onPause.
		if (name_txt.getText().length() > 0) {
			userId_static = userId;
			userNickName_static = userNickName;

			// removeAll on the list itself empties it while keeping the same object, which the
			// adapters and calculators still reference.
			mList.removeAll(mList);
			mList.addAll(mListNoStatic);
			mListPrivate.removeAll(mListPrivate);
			mListPrivate.addAll(mListPrivateNoStatic);
			gridArr.removeAll(gridArr);
			gridArr.addAll(gridArrNoStatic);
			myArr.removeAll(myArr);
			myArr.addAll(myArrNoStatic);

			if (videoRecyclerViewAdapter != null)
				videoRecyclerViewAdapter.notifyDataSetChanged();
			if (videoRecyclerViewAdapterPrivate != null)
				videoRecyclerViewAdapterPrivate.notifyDataSetChanged();
			if (gridAdapter != null)
				gridAdapter.notifyDataSetChanged();

			// Restoring the counters keeps the next request in step with the restored lists. For
			// example, if page 3 was next before pausing, it is next again.
			pageGrid = pageGridNoStatic;
			pagePrivate = pagePrivateNoStatic;
			page = pageNoStatic;
		}
	}

	@Override
	protected void onPause() {
		// Fresh lists are made on every pause so that a snapshot does not change when mList is
		// changed later.
		mListNoStatic = new ArrayList<BaseVideoItem>();
		mListNoStatic.addAll(mList);
		mListPrivateNoStatic = new ArrayList<BaseVideoItem>();
		mListPrivateNoStatic.addAll(mListPrivate);
		gridArrNoStatic = new ArrayList<VideoObject>();
		gridArrNoStatic.addAll(gridArr);
		myArrNoStatic = new ArrayList<VideoObject>();
		myArrNoStatic.addAll(myArr);

		pageGridNoStatic = pageGrid;
		pagePrivateNoStatic = pagePrivate;
		pageNoStatic = page;
		// unregisterReceiver throws if the receiver is not registered. The exception is printed
		// and the pause goes on.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Value thresholds mapped to suffixes. format uses floorEntry to pick the largest threshold
	 * that is not above the value.
	 */
	private static final NavigableMap<Long, String> suffixes = new TreeMap<Long, String>();
	static {
		suffixes.put(1_000L, "k");
		suffixes.put(1_000_000L, "M");
		suffixes.put(1_000_000_000L, "G");
		suffixes.put(1_000_000_000_000L, "T");
		suffixes.put(1_000_000_000_000_000L, "P");
		suffixes.put(1_000_000_000_000_000_000L, "E");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 comes from the more button. Its result carries the index of an item and its
		// new comment count and its share increment. Request 2 only reloads the whole profile.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			int resultIndex = data.getIntExtra("position", 0);
			// A count of -1, which is also the default when the extra is absent, leaves the stored
			// comment count unchanged.
			int resultCount = data.getIntExtra("count", -1);
			int countShare = data.getIntExtra("countShare", 0);

			// Edits are applied only while the public list is the visible tab, because the index
			// refers to myArr and mList.
			if (mRecyclerView.getVisibility() == View.VISIBLE) {
				if (resultCount != -1) {
					myArr.get(resultIndex).setCommentsCount("" + resultCount);
				}
				// Adds the returned share increment to the current count. For example, position 3
				// with shares "10" and countShare 2 becomes "12", and with count 5 its comments
				// become "5".
				myArr.get(resultIndex).setSharesCount(
						""
								+ (Integer.parseInt(myArr.get(resultIndex)
										.getSharesCount()) + countShare));
				// The item is rebuilt from the updated object at the same index and handed to the
				// adapter, so only that row is refreshed.
				mList.remove(resultIndex);

				mList.add(
						resultIndex,
						ItemFactory.createItemFromAsset(myArr.get(resultIndex),
								activity, mVideoPlayerManager, "feed", activity));
				videoRecyclerViewAdapter.setItemToPostion(
						mList.get(resultIndex), resultIndex);

			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			set_content_page();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {

		// Stop any current video playback
		mVideoPlayerManager.stopAnyPlayback();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the status bar translucent so that the header can be drawn beneath it.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_my_profil);
		// set font
		UIUtils.applyCustomFont(findViewById(R.id.warp_all),
				Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
		// These flags are set here and not read anywhere in this class.
		isLoadList = false;
		isLoadGrid = false;
		isLoadPrivate = false;
		activity = this;
		// A permit-all thread policy turns off StrictMode's checks for disk and network access on
		// the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		myY = 0;
		rl = (RelativeLayout) findViewById(R.id.rl);

		mRecyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);

		// OPEN LIST LINEAR PART
		mLayoutManager = new WrapContentLinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// OPEN LIST LINEAR PART

		mRecyclerViewPrivate = (CustomRecyclerView) findViewById(R.id.private_recyclerView);
		// PRIVATE LIST LINEAR PART
		mLayoutManagerPrivate = new WrapContentLinearLayoutManager(this);
		mRecyclerViewPrivate.setLayoutManager(mLayoutManagerPrivate);
		// PRIVATE LIST LINEAR PART

		// GRID PART
		gridRecyclerView = (CustomRecyclerView) findViewById(R.id.grid_recycler_view);
		// Three columns. The span lookup makes position 0, the header, fill all three columns, so
		// videos start at position 1 on the row below it.
		mng_layout = new GridLayoutManager(this, 3);
		mng_layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			public int getSpanSize(int position) {
				return position == 0 ? 3 : 1;
			}
		});
		gridRecyclerView.setLayoutManager(mng_layout);
		// GRID PART

		whoChoose = 1;

		// user and meUser are parsed separately from the same JSON so that the profile reply can
		// replace user without touching meUser.
		user = new Gson().fromJson(
				App.sharedPreferences.getString("user", ""),
				new TypeToken<User>() {
				}.getType());
		meUser = new Gson().fromJson(
				App.sharedPreferences.getString("user", ""),
				new TypeToken<User>() {
				}.getType());
		userId = getIntent().getStringExtra("userId");
		userNickName = getIntent().getStringExtra("userNickName");

		userId_static = userId;
		userNickName_static = userNickName;

		// If no id and no nickname are passed, the screen shows the signed-in user. When only a
		// nickname is passed, userId stays null and the profile request goes by nickname.
		if (userId == null && userNickName == null) {
			userId = user.getIDUser();
		}

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(
				Color.parseColor("#ed037c"),
				Color.parseColor("#c40053"),
				Color.parseColor("#ffffff"),
				Color.parseColor("#51af50"));
		// The spinner shows for 3000 ms, then the profile is requested again and the spinner is
		// hidden straight away, without waiting for the reply.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				swipeLayout.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						set_content_page();
						swipeLayout.setRefreshing(false);
					}
				}, 3000);

			}
		});

		top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		// The tall header is two thirds of the screen height, for example 1280 px on a 1920 px
		// screen. set_content_page shrinks it to 27.5% when the profile has no video.
		layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth,
				(int) (App.screenHeight * 0.667));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		top_rl.setLayoutParams(layoutParams2);
		video_view = (VideoView) findViewById(R.id.my_video);
		more_btn = (ImageView) findViewById(R.id.more_btn);
		profil_img = (SuperImageView) findViewById(R.id.profil_img);
		acivement_img = (SuperImageView) findViewById(R.id.acivement_img);
		warp_followers = (LinearLayout) findViewById(R.id.warp_followers);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		follow_btn = (Button) findViewById(R.id.follow_btn);
		list_btn = (ImageView) findViewById(R.id.list_btn);
		img_btn = (ImageView) findViewById(R.id.img_btn);
		private_btn = (ImageView) findViewById(R.id.private_btn);
		no_trend_txt = (TextView) findViewById(R.id.no_trend_txt);
		no_trend_img = (ImageView) findViewById(R.id.no_trend_img);

		// This one params object is given to both the video view and the still image in its place.
		// layoutParams2 is replaced with a new object before it is changed again, so the two views
		// share only this one.
		layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		video_view.setLayoutParams(layoutParams2);

		video_img = (SuperImageView) findViewById(R.id.video_img);
		video_img.setLayoutParams(layoutParams2);

		name_txt = (TextView) findViewById(R.id.name_txt);
		name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.024));
		name_txt.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf"));
		name_txt.setPadding(0, (int) (App.screenHeight * 0.041), 0, 0);

		email_txt = (TextView) findViewById(R.id.email_txt);
		email_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.02));
		email_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.02));

		// Width is the sum of three truncated fractions of the screen width. With a 1080 px width
		// that is 69 + 73 + 73 = 215 px, and the 73 px side padding below leaves a 69 px wide icon
		// area.
		layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * (0.0648))
																						+ (int) (0.068 * App.screenWidth)
																						+ (int) (0.068 * App.screenWidth),
				((int) (0.0083 * App.screenHeight) + (int) (0.026 * App.screenHeight))
																										+ (int) (0.07 * App.screenHeight));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		more_btn.setLayoutParams(layoutParams2);
		more_btn.setPadding((int) (0.068 * App.screenWidth),
				(int) (0.07 * App.screenHeight),
				(int) (0.068 * App.screenWidth),
				(int) (0.026 * App.screenHeight));
		// Request code 1 ties the result from this screen to the item update in onActivityResult.
		more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(MyProfilActivity.this, MoreActivity.class)
								.putExtra("from", "userProfil").putExtra(
										"userId", userId), 1);
				overridePendingTransition(R.anim.push_up, R.anim.no_push);
			}
		});

		RelativeLayout warp_profil = (RelativeLayout) findViewById(R.id.warp_profil);
		// Square avatar frame whose negative top margin is half its side, 0.1075 of the width, so
		// that it straddles the bottom edge of the header.
		layoutParams2 = new RelativeLayout.LayoutParams(
				(int) (0.215 * App.screenWidth),
				(int) (0.215 * App.screenWidth));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.top_rl);
		layoutParams2.setMargins((int) (0.044 * App.screenWidth),
				-(int) (0.1075 * App.screenWidth),
				(int) (0.044 * App.screenWidth), 0);
		warp_profil.setLayoutParams(layoutParams2);

		layoutParams2 = new RelativeLayout.LayoutParams(
				(int) (App.screenWidth * (0.214)),
				(int) (App.screenWidth * (0.214)));
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		profil_img.setLayoutParams(layoutParams2);

		layoutParams2 = new RelativeLayout.LayoutParams(
				(int) (App.screenWidth * (0.12)),
				(int) (App.screenWidth * (0.12)));
		layoutParams2.addRule(RelativeLayout.ABOVE, R.id.warp_profil);
		layoutParams2.setMargins((int) (0.044 * App.screenWidth)
				+ (int) (0.05 * App.screenWidth), 0, 0, (int) (0.11 * App.screenWidth));
		acivement_img.setLayoutParams(layoutParams2);
		// The badge opens the achievements screen only on the signed-in user's own profile.
		acivement_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userId.equals(meUser.getIDUser())) {
					startActivity(new Intent(MyProfilActivity.this, AchievementsActivity.class));
				}
			}
		});

		LinearLayout number_ll = (LinearLayout) findViewById(R.id.number_ll);
		layoutParams2 = new RelativeLayout.LayoutParams(
				(int) (App.screenWidth * (0.694)),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.016));
		number_ll.setLayoutParams(layoutParams2);

		views_ed = (TextView) findViewById(R.id.views_ed);
		views_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.024));
		views_ed.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf"));
		TextView views_txt = (TextView) findViewById(R.id.views_txt);
		views_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.022));
		videos_ed = (TextView) findViewById(R.id.videos_ed);
		videos_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.024));
		videos_ed.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf"));
		TextView videos_txt = (TextView) findViewById(R.id.videos_txt);
		videos_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.022));
		followers_ed = (TextView) findViewById(R.id.followers_ed);
		followers_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.024));
		followers_ed.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf"));
		TextView followers_txt = (TextView) findViewById(R.id.followers_txt);
		followers_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.022));
		warp_followers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyProfilActivity.this,
						FollowersActivity.class).putExtra("id", userId)
						.putExtra("from", "followers"));
			}
		});

		layoutParams = new LinearLayout.LayoutParams(
				(int) (0.665 * App.screenWidth),
				(int) (0.044 * App.screenHeight));
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.setMargins(0, (int) (App.screenHeight * (0.014)),
				(int) (App.screenWidth * (0.029)),
				(int) (App.screenHeight * (0.014)));
		setting_btn.setLayoutParams(layoutParams);
		setting_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyProfilActivity.this,
						SettingActivity.class));
			}
		});

		layoutParams = new LinearLayout.LayoutParams(
				(int) (0.665 * App.screenWidth),
				(int) (0.044 * App.screenHeight));
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.setMargins(0, (int) (App.screenHeight * (0.014)),
				(int) (App.screenWidth * (0.029)),
				(int) (App.screenHeight * (0.014)));
		follow_btn.setLayoutParams(layoutParams);
		// The button image and the local following flag flip before the request is sent, and the
		// reply string is not read. The userId used is the one from the latest profile reply.
		follow_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user.getFollowing()) {
					follow_btn.setBackground(getResources().getDrawable(
							R.drawable.follow_big_button));
					user.setFollowing(false);
					new WebExecutor(MyProfilActivity.this,
							new SetUnFollowUser(userId),
							new OnComplete<String>() {
								@Override
								public void complete(String result) {

								}
							}).showProgress(false).execute();
				} else {
					follow_btn.setBackground(getResources().getDrawable(
							R.drawable.following_button));
					user.setFollowing(true);
					new WebExecutor(MyProfilActivity.this,
							new SetFollowuUser(userId),
							new OnComplete<String>() {
								@Override
								public void complete(String result) {

								}
							}).showProgress(false).execute();
				}
			}
		});

		txt = (TextView) findViewById(R.id.txt);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.024));
		txt.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf"));
		txt.setPadding((int) (App.screenWidth * 0.068),
				(int) (App.screenHeight * 0.021),
				(int) (App.screenWidth * 0.068),
				(int) (App.screenHeight * 0.038));
		// set list,img,private btn
		LinearLayout btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
		layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (App.screenHeight * 0.083));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.setting_ll);
		layoutParams2.setMargins(0, (int) (App.screenHeight * 0.013), 0,
				(int) (App.screenHeight * 0.013));
		btn_ll.setLayoutParams(layoutParams2);

		layoutParams = new LinearLayout.LayoutParams(
				(int) (App.screenWidth * 0.07),
				(int) (App.screenHeight * 0.029));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins((int) (App.screenWidth * 0.136), 0,
				(int) (App.screenWidth * 0.136), 0);
		list_btn.setLayoutParams(layoutParams);
		// Each tab button acts only when the tab actually changes. It then reloads page 1 of that
		// tab and stops any playing video.
		list_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whoChoose != 1) {
					whoChoose = 1;
					list_btn.setBackground(getResources().getDrawable(
							R.drawable.list_button_on));
					img_btn.setBackground(getResources().getDrawable(
							R.drawable.image_button_off));
					private_btn.setBackground(getResources().getDrawable(
							R.drawable.lock_privet_big_icon));
					loadList(1);
					mVideoPlayerManager.stopAnyPlayback();
				}
			}

		});
		layoutParams = new LinearLayout.LayoutParams(
				(int) (App.screenWidth * 0.0510),
				(int) (App.screenWidth * 0.0510));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins((int) (App.screenWidth * 0.145), 0,
				(int) (App.screenWidth * 0.145), 0);
		img_btn.setLayoutParams(layoutParams);
		img_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whoChoose != 2) {
					whoChoose = 2;
					list_btn.setBackground(getResources().getDrawable(
							R.drawable.list_button_off));
					img_btn.setBackground(getResources().getDrawable(
							R.drawable.image_button_on));
					private_btn.setBackground(getResources().getDrawable(
							R.drawable.lock_privet_big_icon));
					loadGrid(1);
					mVideoPlayerManager.stopAnyPlayback();
				}
			}
		});
		layoutParams = new LinearLayout.LayoutParams(
				(int) (App.screenWidth * 0.0527),
				(int) (App.screenHeight * 0.0348));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins((int) (App.screenWidth * 0.145), 0,
				(int) (App.screenWidth * 0.145), 0);
		private_btn.setLayoutParams(layoutParams);
		private_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whoChoose != 3) {
					whoChoose = 3;
					list_btn.setBackground(getResources().getDrawable(
							R.drawable.list_button_off));
					img_btn.setBackground(getResources().getDrawable(
							R.drawable.image_button_off));
					private_btn.setBackground(getResources().getDrawable(
							R.drawable.lock_privet_big_icon_on));
					((MyProfilActivity) activity).loadPrivateList(1);
					((MyProfilActivity) activity).mVideoPlayerManager
							.stopAnyPlayback();
				}
			}
		});

		View vertical_v = findViewById(R.id.vertical_v);
		// Thin fixed 4 px dividers between the tab buttons.
		layoutParams = new LinearLayout.LayoutParams(4,
				(int) (App.screenHeight * (0.049)));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		vertical_v.setLayoutParams(layoutParams);

		// private view
		View vertical_v2 = findViewById(R.id.vertical_v2);
		layoutParams = new LinearLayout.LayoutParams(4,
				(int) (App.screenHeight * (0.049)));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		vertical_v2.setLayoutParams(layoutParams);

		no_trend_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (App.screenHeight * 0.025));
		no_trend_txt.setPadding(0, 0, 0,
				(int) (App.screenHeight * 0.03));

		// Empty-state text for the signed-in user's own public feed. It is replaced with the
		// no_result string for other users, and by changePage.
		String html = "<b><font color='#33343A'>Tap on the camera </font></b><font color='#6C6D7A'>to share</font><br></br><font color='#6C6D7A'>your first awesome #trend</font>";
		no_trend_txt.setText(Html.fromHtml(html));
		layoutParams2 = new RelativeLayout.LayoutParams(
				(int) (App.screenWidth * 0.056),
				(int) (App.screenHeight * 0.01875));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams2.setMargins(0, 0, 0,
				(int) (App.screenHeight * 0.0972));
		no_trend_img.setLayoutParams(layoutParams2);

		layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0677));
		mRecyclerView.setLayoutParams(layoutParams2);
		mRecyclerViewPrivate.setLayoutParams(layoutParams2);
		gridRecyclerView.setLayoutParams(layoutParams2);
		gridRecyclerView.setVisibility(View.GONE);
		mRecyclerViewPrivate.setVisibility(View.GONE);
		// Only the grid listener is installed here. The two video lists get theirs from
		// setListParams and setPrivateParams once their first page has loaded.
		gridRecyclerView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// RecyclerView also reports onScrolled with dy 0 after a layout pass, and then the
				// offset is treated as 0. The content block rl gets a negative top margin of the
				// offset, so the header slides up with the items.
				myY = ((CustomRecyclerView) recyclerView)
						.getVerticalScrollOffset();

				if (dy == 0)
					myY = 0;
				layoutParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, -myY, 0, 0);
				findViewById(R.id.rl).setLayoutParams(layoutParams2);
				// Once the content has moved by half the screen height, for example 960 px on a
				// 1920 px screen, the top bar becomes opaque black.
				if (myY >= (int) (App.screenHeight * 0.5)) {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.parseColor("#000000"));
				} else {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.TRANSPARENT);
				}
				// Pull-to-refresh is allowed only when the content is back at the top, so swiping
				// down within the list scrolls it instead.
				if (myY == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		set_content_page();
	}

	/**
	 * Puts all three managers at their first item, then after 250 ms scrolls the visible one to
	 * offset -myY. The delay leaves time for the tab switch to lay out, and the offset keeps the
	 * list in step with the header's current shift.
	 */
	public void scrollElement() {
		mLayoutManager.scrollToPositionWithOffset(0, 0);
		mLayoutManagerPrivate.scrollToPositionWithOffset(0, 0);
		mng_layout.scrollToPositionWithOffset(0, 0);
		if (((MyProfilActivity) activity).mRecyclerView.getVisibility() == View.VISIBLE) {
			mRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLayoutManager.scrollToPositionWithOffset(0, -myY);
				}
			}, 250);
		} else if (((MyProfilActivity) activity).mRecyclerViewPrivate
				.getVisibility() == View.VISIBLE) {
			mRecyclerViewPrivate.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLayoutManagerPrivate.scrollToPositionWithOffset(0, -myY);
				}
			}, 250);
		} else if (((MyProfilActivity) activity).gridRecyclerView
				.getVisibility() == View.VISIBLE) {
			gridRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mng_layout.scrollToPositionWithOffset(0, -myY);
				}
			}, 250);
		}
	}

	/**
	 * Turns a count into a short label. For example, 1500 matches "k" at 1000, truncated = 1500 /
	 * 100 = 15, and 1.5 is not 1, so the result is "1.5k". Also, 12000 gives truncated 120, which
	 * is not below 100, so "12k", and 999999 gives "999k".
	 */
	public static String format(long value) {
		// Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
		if (value == Long.MIN_VALUE)
			return format(Long.MIN_VALUE + 1);
		// Negative values are formatted by their magnitude with a leading minus sign.
		if (value < 0)
			return "-" + format(-value);
		if (value < 1000)
			return Long.toString(value); // deal with easy case

		Map.Entry<Long, String> e = suffixes.floorEntry(value);
		Long divideBy = e.getKey();
		String suffix = e.getValue();

		long truncated = value / (divideBy / 10); // the number part of the
													// output times 10
		boolean hasDecimal = truncated < 100
				&& (truncated / 10d) != (truncated / 10);
		return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10)
				+ suffix;
	}

	/**
	 * Requests the profile by userId and nickname. The reply fills the header views, resizes the
	 * header for video or no video, reloads the selected tab, and switches the controls between
	 * the own-profile and other-profile layouts.
	 */
	public void set_content_page() {
		// The loaders and the header rows they build use these copies rather than the live fields.
		userId_static = userId;
		userNickName_static = userNickName;

		new WebExecutor(this,
				new GetUserProfileDetails(userId, userNickName),
				new OnComplete<String>() {
					@Override
					public void complete(String result) {
						user = new Gson().fromJson(result,
								new TypeToken<User>() {
								}.getType());
						if (user != null) {
							// A screen opened by nickname learns the id here; the feeds, follow,
							// followers and achievements use it.
							userId = user.getIDUser();
							userId_static = userId;
							name_txt.setText(user.getUserFullName());
							email_txt.setText("@" + user.getUserNickName());
							profil_img.setImageUrl(user.getImageFile());
							// The counts arrive as strings and must be decimal numbers for
							// Long.parseLong. The format labels them as, say, "1.5k".
							followers_ed.setText(format(Long.parseLong(user
									.getUserCountFollowers())));
							views_ed.setText(format(Long.parseLong(user
									.getUserTotalHits())));
							videos_ed.setText(format(Long.parseLong(user
									.getUserCountVideos())));
							txt.setText(user.getUserStatus());
							// An empty status hides its text view, so it takes up no space.
							if (user.getUserStatus().length() == 0) {
								txt.setVisibility(View.GONE);
							} else {
								txt.setVisibility(View.VISIBLE);
							}

							if (user.getAchievementsDisplay()
									&& user.getAchievementsImageFile() != null) {
								acivement_img.setImageUrl(user
										.getAchievementsImageFile());
							}

							// A null or "0" video id means the profile has no video. The header
							// then shrinks to 27.5% of the screen height and the content shift is
							// reset to zero.
							if (user.getVideoID() == null
									|| user.getVideoID().equals("0")) {
								layoutParams2 = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										(int) (App.screenHeight * 0.275));
								layoutParams2
										.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								top_rl.setLayoutParams(layoutParams2);
								layoutParams2 = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								layoutParams2.setMargins(0, 0, 0, 0);
								rl.setLayoutParams(layoutParams2);
								video_view.setVisibility(View.GONE);
							} else {
								// With a video the header returns to two thirds of the screen, and
								// the video starts from 100 ms while the still image is hidden.
								layoutParams2 = new RelativeLayout.LayoutParams(
										App.screenWidth,
										(int) (App.screenHeight * 0.667));
								layoutParams2
										.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								top_rl.setLayoutParams(layoutParams2);
								video_img.setImageUrl(user.getVideoImageFile());
								Uri uri = Uri.parse(user.getVideoUrl());
								video_view.setVideoURI(uri);
								video_view.seekTo(100);
								video_view.start();
								video_view
										.setOnPreparedListener(new OnPreparedListener() {
											@Override
											public void onPrepared(
													MediaPlayer mp) {
												// Looping and muting are set in onPrepared because
												// the MediaPlayer is only handed over once the video
												// is prepared.
												mp.setLooping(true);
												mp.setVolume(0, 0);
											}
										});
								video_view.setVisibility(View.VISIBLE);
								video_img.setVisibility(View.GONE);
							}

							// Each profile reply reloads page 1 of the selected tab. This is how
							// the first load and pull-to-refresh fill the feed.
							if (((MyProfilActivity) activity).whoChoose == 1)
								loadList(1);
							else if (((MyProfilActivity) activity).whoChoose == 2)
								loadGrid(1);
							else if (((MyProfilActivity) activity).whoChoose == 3)
								loadPrivateList(1);
							// Another user's profile: the more button shows, while the private tab
							// and its divider are hidden. The two remaining tab buttons get wider
							// margins (0.212 and 0.215 of the width instead of 0.136 and 0.145) to
							// spread across the bar, and settings is swapped for follow.
							if (!(meUser.getIDUser().equals(user.getIDUser()))) {
								more_btn.setVisibility(View.VISIBLE);
								private_btn.setVisibility(View.GONE);
								findViewById(R.id.vertical_v2).setVisibility(
										View.GONE);
								layoutParams = new LinearLayout.LayoutParams(
										(int) (0.07 * App.screenWidth),
										(int) (0.029 * App.screenHeight));
								layoutParams.gravity = Gravity.CENTER_VERTICAL;
								layoutParams.setMargins(
										(int) (0.212 * App.screenWidth),
										0,
										(int) (0.212 * App.screenWidth),
										0);
								list_btn.setLayoutParams(layoutParams);
								layoutParams = new LinearLayout.LayoutParams(
										(int) (0.0510 * App.screenWidth),
										(int) (0.0510 * App.screenWidth));
								layoutParams.gravity = Gravity.CENTER_VERTICAL;
								layoutParams.setMargins(
										(int) (0.215 * App.screenWidth),
										0,
										(int) (0.215 * App.screenWidth),
										0);
								img_btn.setLayoutParams(layoutParams);
								setting_btn.setVisibility(View.GONE);
								follow_btn.setVisibility(View.VISIBLE);
								if (user.getFollowing()) {
									follow_btn.setBackground(getResources()
											.getDrawable(
													R.drawable.following_button));
								} else {
									follow_btn.setBackground(getResources()
											.getDrawable(
													R.drawable.follow_big_button));
								}
								no_trend_img.setVisibility(View.INVISIBLE);
								no_trend_txt.setText(activity
										.getString(R.string.no_result));
							}
						}
					}

				}).showProgress(false).execute();
	}

	/**
	 * index selects the tab: 1 is the list, 2 the grid and 3 the private list. With content, only
	 * that tab's view is shown, the empty state is hidden, and scrollElement lines the content up
	 * with the header.
	 */
	public void changePage(boolean isEmpty, int index) {
		if (!isEmpty) {
			no_trend_img.setVisibility(View.GONE);
			no_trend_txt.setVisibility(View.GONE);
			switch (index) {
			case 1:
				((MyProfilActivity) activity).mRecyclerView
						.setVisibility(View.VISIBLE);
				((MyProfilActivity) activity).gridRecyclerView
						.setVisibility(View.GONE);
				((MyProfilActivity) activity).mRecyclerViewPrivate
						.setVisibility(View.GONE);
				break;
			case 2:
				((MyProfilActivity) activity).mRecyclerView
						.setVisibility(View.GONE);
				((MyProfilActivity) activity).gridRecyclerView
						.setVisibility(View.VISIBLE);
				((MyProfilActivity) activity).mRecyclerViewPrivate
						.setVisibility(View.GONE);
				break;
			case 3:
				((MyProfilActivity) activity).mRecyclerView
						.setVisibility(View.GONE);
				((MyProfilActivity) activity).gridRecyclerView
						.setVisibility(View.GONE);
				((MyProfilActivity) activity).mRecyclerViewPrivate
						.setVisibility(View.VISIBLE);
				break;
			}
			scrollElement();

		} else {
			// Every list is hidden and the empty state is shown, with a tab-specific message for
			// the private tab.
			if (index == 3)
				no_trend_txt
						.setText("Long press on camera to start your first Nail-Roulette !");
			else
				no_trend_txt.setText(activity.getString(R.string.no_result));

			((MyProfilActivity) activity).mRecyclerView
					.setVisibility(View.GONE);
			((MyProfilActivity) activity).gridRecyclerView
					.setVisibility(View.GONE);
			((MyProfilActivity) activity).mRecyclerViewPrivate
					.setVisibility(View.GONE);
			((MyProfilActivity) activity).no_trend_img
					.setVisibility(View.VISIBLE);
			((MyProfilActivity) activity).no_trend_txt
					.setVisibility(View.VISIBLE);
			// Only a tall video header is detected here. Content is then shifted up by a quarter
			// of the screen, 480 px on a 1920 px screen, so the empty message sits higher on
			// screen.
			if (top_rl.getHeight() == (int) (App.screenHeight * 0.667)) {
				myY = App.screenHeight / 4;
				layoutParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, -myY, 0, 0);
				activity.findViewById(R.id.rl).setLayoutParams(layoutParams2);
			}
		}
	}

	/**
	 * Fetches one page of the profile owner's public feed, requested as type "300", the same type
	 * the grid uses. Page 1 rebuilds mList, myArr and the adapter, and later pages append to them.
	 */
	public void loadList(final int pageNumber) {
			new WebExecutor((SuperActivity) activity,
					new GetVideoFeedList("" + pageNumber, "300", userId_static),
					new OnComplete<String>() {

						@Override
						public void complete(String result) {
							// Only a reply containing "[" is parsed as a list. Any other reply is
							// shown as is in a long toast.
							if (result.contains("[")) {

								ArrayList<VideoObject> arr = new Gson()
										.fromJson(
												result,
												new TypeToken<ArrayList<VideoObject>>() {
												}.getType());

								// An empty page stops further paging. When the list already has
								// items, an object with id "-1" is appended to mList at the end.
								if (arr.size() == 0 || arr == null) {
									stopLoading = true;
									if (myArr == null || myArr.size() <= 0 || videoRecyclerViewAdapter == null) {
									} else {
										VideoObject placeholder = new VideoObject();
										placeholder.setID("-1");
										mList.add(mList.size(), ItemFactory
												.createItemFromAsset(placeholder,
														activity,
														mVideoPlayerManager,
														"feed", activity));
									}
								}
								// Incremented for every reply. A page-1 reply with items then
								// resets it to 2.
								page++;
								if (pageNumber == 1) {
									if (arr.size() > 0) {
										stopLoading = false;
										mList.removeAll(mList);
										myArr.removeAll(myArr);
										page = 2;
										// Before the first video, a copy of it with id "-2" and
										// the profile owner's id and nickname is added as the
										// header row. That row is added to both mList and myArr so
										// their indexes stay aligned.
										for (int i = 0; i < arr.size(); i++) {
											if (i == 0) {
												VideoObject header = new VideoObject(arr
														.get(0));
												header.setID("-2");
												header.setUserID(userId_static);
												header.setUserNickName(userNickName_static);
												mList.add(ItemFactory
														.createItemFromAsset(
																header, activity,
																mVideoPlayerManager,
																"feed", activity));
												myArr.add(header);
											}
											mList.add(ItemFactory
													.createItemFromAsset(
															arr.get(i),
															activity,
															mVideoPlayerManager,
															"feed", activity));
										}
										// A new adapter is made on every page-1 load. Its load()
										// override asks for the current page unless stopLoading is
										// set.
										videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(
												mVideoPlayerManager, activity,
												mList, null) {
											public void load() {
												if (!stopLoading)
													loadList(page);
											}
										};
										mRecyclerView.setAdapter(videoRecyclerViewAdapter);
										// The scroll listener is installed again after each page-1
										// load so that it uses the current layout manager and
										// list.
										setListParams();
									}
									changePage(arr.isEmpty(), 1);
								} else {
									// Later pages add items only, and the adapter is told if it
									// exists.
									for (int i = 0; i < arr.size(); i++) {
										mList.add(ItemFactory.createItemFromAsset(arr
												.get(i), activity,
												mVideoPlayerManager, "feed",
												activity));
									}
									if (videoRecyclerViewAdapter != null)
										videoRecyclerViewAdapter
												.notifyDataSetChanged();

								}
								// myArr receives every video, including page 1, after its header
								// was added.
								myArr.addAll(arr);
							} else {
								Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
							}
						}

					}).showProgress(false).onError(new OnError() {

				@Override
				public void error(String e) {
					((SuperActivity) activity).showToast("from load list page="
							+ page);
				}
			}).execute();
	}

	/**
	 * Builds the position getter and installs the private list's scroll listener. This runs after
	 * each page-1 private load.
	 */
	public void setPrivateParams() {
		mItemsPositionGetterPrivate = new RecyclerViewItemPositionGetter(
				mLayoutManagerPrivate, mRecyclerViewPrivate);
        mRecyclerViewPrivate.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int scrollState) {
                // The visibility calculator runs only when the list has items, the first visible
                // position lies inside the adapter, and the last visible position is not the final
                // item.
                if (recyclerView != null
                        && recyclerView.getAdapter() != null
                        && !mListPrivate.isEmpty()
                        && (mLayoutManagerPrivate.findFirstVisibleItemPosition() < recyclerView.getAdapter().getItemCount())
                        && (mLayoutManagerPrivate.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount())) {
                    // The posted run repeats the calculation after the current frame, when
                    // positions have settled. Index errors from either call are ignored.
                    mRecyclerViewPrivate.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(),
                                        mLayoutManagerPrivate.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException ignore) {
                            }
                        }
                    });
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(),
                                    mLayoutManagerPrivate.findLastVisibleItemPosition());
                        } catch (ArrayIndexOutOfBoundsException ignore) {
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }

			// Same header shift and refresh rule as the grid listener, using this list's scroll
			// offset.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				myY = ((CustomRecyclerView) recyclerView)
						.getVerticalScrollOffset();

				if (dy == 0)
					myY = 0;
				layoutParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, -myY, 0, 0);
				findViewById(R.id.rl).setLayoutParams(layoutParams2);
				if (myY >= (int) (App.screenHeight * 0.5)) {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.parseColor("#000000"));
				} else {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.TRANSPARENT);
				}
				if (myY == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}

                // The same range check as above is made during the scroll, so the active item is
                // updated while the finger moves too.
                if (!mListPrivate.isEmpty()
                        && (mItemsPositionGetterPrivate.getFirstVisiblePosition() < recyclerView.getAdapter().getItemCount())
                        && (mLayoutManagerPrivate.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount())) {
                    mRecyclerViewPrivate.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(),
                                        mLayoutManagerPrivate.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException ignore) {
                            }
                        }
                    });
                    try {
                        mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(),
                                mLayoutManagerPrivate.findLastVisibleItemPosition());
                    } catch (ArrayIndexOutOfBoundsException ignore) {
                        ignore.printStackTrace();
                    }
                }
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Scroll listener for the public list, in the same way as setPrivateParams but driven by
	 * mList, mLayoutManager and mVideoVisibilityCalculator.
	 */
	public void setListParams() {
		mItemsPositionGetter = new RecyclerViewItemPositionGetter(
				mLayoutManager, mRecyclerView);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int scrollState) {
                // The posted run repeats the calculation after the current frame, when positions
                // have settled, and index errors from either call are ignored.
                if (recyclerView != null && recyclerView.getAdapter() != null && !mList.isEmpty()
                        && (mLayoutManager.findFirstVisibleItemPosition() < recyclerView.getAdapter().getItemCount())
                        && (mLayoutManager.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount())) {
                    ((MyProfilActivity) activity).mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ((MyProfilActivity) activity).mVideoVisibilityCalculator.onScrollStateIdle(((MyProfilActivity) activity).mItemsPositionGetter,
                                                        ((MyProfilActivity) activity).mLayoutManager.findFirstVisibleItemPosition(), ((MyProfilActivity) activity).mLayoutManager.findLastVisibleItemPosition());
                                            } catch (ArrayIndexOutOfBoundsException ignore) { }
                                        }
                                    }
                    );
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            ((MyProfilActivity) activity).mVideoVisibilityCalculator.onScrollStateIdle(((MyProfilActivity) activity).mItemsPositionGetter,
                                    ((MyProfilActivity) activity).mLayoutManager.findFirstVisibleItemPosition(), ((MyProfilActivity) activity).mLayoutManager.findLastVisibleItemPosition());
                        } catch (ArrayIndexOutOfBoundsException ignore) { }
                    }
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				myY = ((CustomRecyclerView) recyclerView)
						.getVerticalScrollOffset();

				if (dy == 0)
					myY = 0;

				layoutParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, -myY, 0, 0);
				findViewById(R.id.rl).setLayoutParams(layoutParams2);
				if (myY >= (int) (App.screenHeight * 0.5)) {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.parseColor("#000000"));
				} else {
					findViewById(R.id.warp_top).setBackgroundColor(
							Color.TRANSPARENT);
				}
				if (myY == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}


                 // Same range check as in onScrollStateChanged. The calculator runs at once and
                 // again after the frame.
                 if (!mList.isEmpty()
                        && (mItemsPositionGetter.getFirstVisiblePosition() < recyclerView.getAdapter().getItemCount())
                        && (mLayoutManager.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount())) {
                    mRecyclerView.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               try {
                                                   mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(),
                                                           mLayoutManager.findLastVisibleItemPosition());
                                               } catch (ArrayIndexOutOfBoundsException ignore) {
                                               }
                                           }
                                       }
                    );
                    try {
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(),
                                mLayoutManager.findLastVisibleItemPosition());
                    } catch (ArrayIndexOutOfBoundsException ignore) {
                        ignore.printStackTrace();
                    }
                }
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Fetches one page of the private feed, requested as type "400", into mListPrivate and its
	 * adapter. Unlike loadList it does not keep a parallel raw-object list.
	 */
	public void loadPrivateList(final int pageNumber) {
			new WebExecutor((SuperActivity) activity,
					new GetVideoFeedList("" + pageNumber, "400", userId_static),
					new OnComplete<String>() {

						@Override
						public void complete(String result) {
							if (result.contains("[")) {

								ArrayList<VideoObject> arr = new Gson()
										.fromJson(
												result,
												new TypeToken<ArrayList<VideoObject>>() {
												}.getType());

								// An empty page stops private paging, and an object with id "-1"
								// is appended and the adapter refreshed in the case the condition
								// below allows.
								if (arr.size() == 0) {
									stopLoadingPrivate = true;
									if (videoRecyclerViewAdapterPrivate == null || myArr == null || myArr.size() <= 0) {
									} else {
										VideoObject placeholder = new VideoObject();
										placeholder.setID("-1");
										mListPrivate.add(
												mListPrivate.size(),
												ItemFactory.createItemFromAsset(
														placeholder,
														MyProfilActivity.this,
														mVideoPlayerManager,
														"private", activity));
										videoRecyclerViewAdapterPrivate
												.notifyDataSetChanged();
									}
								}

								pagePrivate++;
								if (pageNumber == 1) {
									if (arr.size() > 0) {
										stopLoadingPrivate = false;

										mListPrivate
												.removeAll(mListPrivate);
										pagePrivate = 2;
										// The header row is a copy of the first video with id "-2"
										// and the profile owner's id and nickname, just as in
										// loadList.
										for (int i = 0; i < arr.size(); i++) {
											if (i == 0) {
												VideoObject header = new VideoObject(arr
														.get(0));
												header.setID("-2");
												header.setUserID(userId_static);
												header.setUserNickName(userNickName_static);
												mListPrivate
														.add(ItemFactory
																.createItemFromAsset(
																		header,
																		activity,
																		mVideoPlayerManager,
																		"private", activity));
											}

											mListPrivate.add(ItemFactory
													.createItemFromAsset(
															arr.get(i),
															activity,
															mVideoPlayerManager,
															"private", activity));
										}

										// The adapter's load() override asks for pagePrivate
										// unless stopLoadingPrivate is set.
										videoRecyclerViewAdapterPrivate = new VideoRecyclerViewAdapter(
												mVideoPlayerManager, activity,
												mListPrivate, null) {
											public void load() {
												if (!stopLoadingPrivate)
													((MyProfilActivity) activity)
															.loadPrivateList(pagePrivate);
											}
										};
										mRecyclerViewPrivate
												.setAdapter(videoRecyclerViewAdapterPrivate);
										setPrivateParams();
									}
									changePage(arr.isEmpty(), 3);
								} else {

									// Later pages append items only, and the adapter is told if it
									// exists.
									for (int i = 0; i < arr.size(); i++) {
										mListPrivate.add(ItemFactory
												.createItemFromAsset(
														arr.get(i),
														MyProfilActivity.this,
														mVideoPlayerManager,
														"private", activity));
									}
									if (videoRecyclerViewAdapterPrivate != null)
										videoRecyclerViewAdapterPrivate
												.notifyDataSetChanged();

								}

							} else {
								Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
							}
						}
					}).showProgress(false).onError(new OnError() {

				@Override
				public void error(String e) {
					((SuperActivity) activity).showToast("from load list page="
							+ page);
				}
			}).execute();
	}

	/**
	 * Fetches one page of the public feed into the grid. The grid keeps raw objects in gridArr,
	 * with a blank header at index 0.
	 */
	public void loadGrid(final int pageNumber) {
			new WebExecutor((MyProfilActivity) activity,
					new GetVideoFeedList("" + pageNumber, "300", userId_static),
					new OnComplete<String>() {

						@Override
						public void complete(String result) {
							if (result.contains("[")) {
								ArrayList<VideoObject> arr = new Gson()
										.fromJson(
												result,
												new TypeToken<ArrayList<VideoObject>>() {
												}.getType());

								// On the first empty reply, seven "-99" filler objects are added
								// and paging stops. An empty first page therefore also reaches the
								// branch below with seven items, so the grid shows the header and
								// fillers rather than the empty message.
								if (arr.size() == 0) {
									if (!stopLoadingGrid) {
										stopLoadingGrid = true;
										for (int i = 0; i < 7; i++) {
											VideoObject last = new VideoObject();
											last.setID("-99");
											arr.add(last);
										}
									}

								}
								pageGrid++;
								if (pageNumber == 1) {
									if (arr.size() > 0) {
										pageGrid = 2;
										stopLoadingGrid = false;
										gridArr.removeAll(gridArr);
										// The header carries only the owner's id and nickname. The
										// span lookup in onCreate makes position 0 fill the full
										// width.
										VideoObject header = new VideoObject();
										header.setUserID(userId_static);
										header.setUserNickName(userNickName_static);
										arr.add(0, header);
										gridArr.addAll(arr);
										// The adapter's load() override asks for pageGrid unless
										// stopLoadingGrid is set.
										gridAdapter = new GridRecyclerViewAdapter(
												activity, gridArr) {

											public void load() {
												if (!stopLoadingGrid)
													((MyProfilActivity) activity)
															.loadGrid(pageGrid);
											}
										};

										gridRecyclerView
												.setAdapter(gridAdapter);
									}
									changePage(arr.isEmpty(), 2);
								} else {
									// Later pages, including the fillers, are appended to gridArr.
									gridArr.addAll(arr);
									if (gridAdapter != null)
										gridAdapter.notifyDataSetChanged();

								}
							} else {
								Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
							}
						}
					}).showProgress(false).onError(new OnError() {

				@Override
				public void error(String e) {
				}
			}).execute();
	}

	/**
	 * Item position mapped to its last reported height in pixels.
	 */
	HashMap<Integer, Integer> itemHeight = new HashMap<Integer, Integer>();

	@Override
	public void HeightChange(int position, int height) {
		// Reporting a position again replaces its height rather than adding to it. For example,
		// position 2 reporting 200 and then 250 counts as 250 in the total.
		itemHeight.put(position, height);
		sumHeight = SumHashItem(itemHeight);
		float density = activity.getResources().getDisplayMetrics().density;
		float f = sumHeight * density;
		try {
			layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, sumHeight
					+ (int) (App.screenHeight * 0.0677));
			layoutParams2.setMargins(0, 0, 0,
					(int) (App.screenHeight * 0.0677));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds up every stored height, which is 0 for an empty map.
	 */
	int SumHashItem(HashMap<Integer, Integer> hashMap) {
		int sum = 0;
		for (Map.Entry<Integer, Integer> myItem : hashMap.entrySet()) {
			sum += myItem.getValue();
		}
		return sum;
	}

	@Override
	public void onBackPressed() {

		// "from" is the extra set by the screen that opened this one.
		String from = getIntent().getStringExtra("from");

		// Because && binds tighter than ||, this is true for another user's profile or when opened
		// from "profil". The screen then just closes and goes back.
		if (userId != null && !userId.equals(meUser.getIDUser())
				|| from != null && from.equals("profil")) {
			finish();
		} else {
			// Otherwise the home screen is opened without animation, and finishAffinity closes
			// this activity and the ones below it in the task.
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(0, 0);
			finishAffinity();
		}
	}

}
