/*
 * Shows one user's profile page: a header with name, counts, status and a looping, muted preview
 * video, above three switchable feeds (a video list, a three-column grid and, on the signed-in
 * user's own profile, a private video list). initViews builds and sizes every view from
 * App.screenWidth and App.screenHeight, then calls set_content_page, which fetches the profile,
 * fills the header and calls loadList(1). Each loader parses one page of videos into a static list
 * and adapter; on the first page it calls changePage, which switches between the feed and an
 * empty-state view and shows the chosen recycler. Views, lists, page counters and the scroll
 * offset myY are static so the static loaders and adapter callbacks can reach them, and they hold
 * whatever the instance that last ran onCreateView stored. Each scroll listener moves the header
 * container rl up by its list's scroll offset, so header and feed move together.
 */
package fragment;

import activities.AchievementsActivity;
import activities.FollowersActivity;
import activities.MoreActivity;
import activities.SettingActivity;

import adapter.GridRecyclerViewAdapter;
import adapter.MyProfilImgAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseFragment;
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

import objects.User;
import objects.VideoObject;

import org.json.JSONException;
import org.json.JSONObject;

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
 * Every instance writes the same static views, lists and counters, so opening a second profile
 * page replaces what the first one drew from.
 */
public class MyProfilFragment extends BaseFragment {


    /**
     * Host activity, set in onCreateView. It is cast to SuperActivity for every WebExecutor call
     * and is the context the static loaders use, since they have no instance of their own.
     */
    static Activity activity;
    TextView name_txt, email_txt, followers_ed, videos_ed, views_ed;
    TextView txt;
    MyProfilImgAdapter adapter;
    public static ImageView img_btn, list_btn, more_btn, private_btn;
    public static SuperImageView profil_img, video_img;
    public static SuperImageView acivement_img;
    public static CustomRecyclerView mRecyclerView;
    public static CustomRecyclerView mRecyclerViewPrivate;
    static VideoRecyclerViewAdapter videoRecyclerViewAdapter;
    static VideoRecyclerViewAdapter videoRecyclerViewAdapterPrivate;
    public static LinearLayout warp_followers;
    public static VideoView video_view;
    public static Button setting_btn, follow_btn;
    /**
     * The profile being shown. It starts as the stored signed-in user, then set_content_page
     * replaces it with the server copy; changePage reads its preview video, and the follow button
     * flips its following flag.
     */
    static User user;

    public static RelativeLayout top_rl;
    public static RelativeLayout rl;
    public static LinearLayoutManager mLayoutManager;
    public static LinearLayoutManager mLayoutManagerPrivate;


    boolean is_there_result = true;
    /**
     * The signed-in user, parsed from the JSON stored under "user". Its id is compared with userId
     * to tell the own profile from another's, and the push receiver writes it back to storage.
     */
    static User meUser;
    SwipeRefreshLayout swipeLayout;
    /**
     * Scratch params reused for many views. Each use first assigns a fresh instance, so reusing
     * the field does not change views that were sized earlier.
     */
    static RelativeLayout.LayoutParams layoutParams2;
    static LinearLayout.LayoutParams layoutParams;
    /**
     * Per-instance copy of the static myY, written by each scroll listener.
     */
    int myYNoStatic = 0;

    /**
     * Leaves userId and userNickName null; initViews reads that as the own profile and falls back
     * to the stored user's id.
     */
    public MyProfilFragment() {
        super();
    }

    /**
     * Opens another profile by id or nickname. set_content_page sends both to
     * GetUserProfileDetails and takes the final id from the reply.
     */
    @SuppressLint("ValidFragment")
    public MyProfilFragment(String userId, String userNickName) {
        this.userId = userId;
        this.userNickName = userNickName;
    }

    /**
     * Lines a newly shown feed up with the header. Every layout manager first jumps to item 0.
     * Then, 100 ms later, the one visible recycler is scrolled so item 0 sits myY pixels above its
     * top, matching the header that onScrolled has moved up by myY. Example: with myY = 300 the
     * call is scrollToPositionWithOffset(0, -300), so the new tab opens at the offset the old one
     * had. The checks go list, then private, then grid, and only the first one shown gets the
     * delayed scroll.
     */
    public static void scrollElement() {
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mLayoutManagerPrivate.scrollToPositionWithOffset(0, 0);
        mng_layout.scrollToPositionWithOffset(0, 0);
        if (mRecyclerView.isShown()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.scrollToPositionWithOffset(0, -myY);
                }
            }, 100);
        } else if (mRecyclerViewPrivate.isShown()) {
            mRecyclerViewPrivate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutManagerPrivate.scrollToPositionWithOffset(0, -myY);
                }
            }, 100);
        } else if (gridRecyclerView.isShown()) {
            gridRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mng_layout.scrollToPositionWithOffset(0, -myY);
                }
            }, 100);

        }
    }

    /**
     * Handles the push broadcast registered in onResume. For an ordered broadcast, abortBroadcast
     * keeps it from reaching lower-priority receivers. The message extra is parsed only to check
     * that it is JSON. When it is, the signed-in user gets a notifications count of "1", is saved
     * back as JSON under "user", and the bottom bar shows its badge. A message that is not JSON
     * throws JSONException, which is logged, and nothing changes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            String message = intent.getExtras().getString("message");
            try {
                new JSONObject(message);
                meUser.setNotificationsCount("1");
                Gson gson = new Gson();
                String json = gson.toJson(meUser);
                // commit writes synchronously, so the stored user already holds the new count when
                // the badge is switched on.
                App.sharedPreferences.edit().putString("user", json).commit();
                ((BottomBarView) fragmentRoot.findViewById(R.id.btm_bar)).setNotipicationBackground();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        // Registered at priority 2 while resumed and unregistered in onPause, so pushes reach this
        // page only while it is in the foreground.
        IntentFilter intentFilter = new IntentFilter("com.selrelix.nailedat.GOT_PUSH");
        intentFilter.setPriority(2);
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
        super.onResume();
        // The signed-in user is read again into meUser; user stays the profile being viewed, which
        // set_content_page fills. The badge follows the stored user only on the own profile.
        meUser = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        // Only on the own profile does the achievement badge follow the stored user. The image is
        // set when display is on and a file is given, and the view is shown or hidden by the
        // display flag. On another user's page the badge stays as set_content_page drew it. The
        // local variable below shadows the static field, but both look up the same view id.
        if (meUser != null && meUser.getIDUser().equals(userId)) {
            if (meUser.getAchievementsDisplay()) {
                if (meUser.getAchievementsImageFile() != null) {
                    SuperImageView acivement_img = (SuperImageView) fragmentRoot.findViewById(R.id.acivement_img);
                    acivement_img.setImageUrl(meUser.getAchievementsImageFile());
                }
            }
            if (meUser.getAchievementsDisplay()) {
                ((SuperImageView) fragmentRoot.findViewById(R.id.acivement_img)).setVisibility(ImageView.VISIBLE);
            } else {
                ((SuperImageView) fragmentRoot.findViewById(R.id.acivement_img)).setVisibility(ImageView.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch logs it and lets onPause go on.
            activity.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    public void onStop() {
        // Stops whatever the shared player manager is playing, for the list and private feeds
        // alike, once the fragment stops.
        mVideoPlayerManager.stopAnyPlayback();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the MoreActivity launch in more_btn. On RESULT_OK the list
        // feed is emptied and reloaded from page 1. mList is cleared in place because the
        // visibility calculator holds that same list object.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                mList.removeAll(mList);
                page = 1;
                loadList(1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; initViews
        // sets sizes in code instead.
        fragmentRoot = inflater.inflate(R.layout.activity_my_profil, null);
        activity = getSuperActivity();
        // myY is static. Resetting it keeps a new page from starting with the previous page's
        // header offset, which scrollElement and the scroll listeners would otherwise reuse.
        myY = 0;
        initViews();
        return fragmentRoot;
    }

    public void initViews() {
        // The regular face is applied to everything under warp_all first, so the semibold faces
        // set further down win for the name, counts and status views.
        UIUtils.applyCustomFont(fragmentRoot.findViewById(R.id.warp_all), Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Regular.ttf"));
        isLoadList = false;
        isLoadGrid = false;
        isLoadPrivate = false;
        // permitAll turns off every StrictMode check on this thread, including the one against
        // network calls on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // Scroll totals for the new page. Only the private and grid listeners add to them, and
        // lastYScroll keeps the latest of the two for the try_txt handlers.
        overallYScroll = 0;
        overallYScrollGrid = 0;
        overallYScrollPrivate = 0;
        lastYScroll = 0;
        rl = (RelativeLayout) fragmentRoot.findViewById(R.id.rl);
        mRecyclerView = (CustomRecyclerView) fragmentRoot.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerViewPrivate = (CustomRecyclerView) fragmentRoot.findViewById(R.id.private_recyclerView);
        mLayoutManagerPrivate = new LinearLayoutManager(activity);
        mRecyclerViewPrivate.setLayoutManager(mLayoutManagerPrivate);
        gridRecyclerView = (CustomRecyclerView) fragmentRoot.findViewById(R.id.grid_recycler_view);
        // Three columns. The span lookup makes position 0 fill the whole row, and that position
        // holds the header cell loadGrid puts in front; every later video takes one column.
        mng_layout = new GridLayoutManager(activity, 3);
        mng_layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        gridRecyclerView.setLayoutManager(mng_layout);
        // Tab 1 (list) is selected at start, matching the list recycler being the only one left
        // visible further down.
        whoChoose = 1;
        // Both start as the stored signed-in user. user is later replaced by the fetched profile,
        // while meUser stays the signed-in user.
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        meUser = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());

        // Copied to static fields for the static loaders. This copy happens before the fallback
        // below, but set_content_page copies them again after it, so the feed requests use the
        // resolved id.
        userId_static = this.userId;
        userNickName_static = this.userNickName;
        // No id and no nickname means the own profile, so the stored user's id is used.
        if (this.userId == null && this.userNickName == null) {
            userId = user.getIDUser();
        }
        swipeLayout = (SwipeRefreshLayout) fragmentRoot.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.parseColor("#ed037c"), Color.parseColor("#c40053"), Color.parseColor("#ffffff"), Color.parseColor("#51af50"));
        // Pull to refresh waits 3 s, then re-fetches the profile (which reloads list page 1). It
        // hides the spinner at once, without waiting for that request to finish.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_content_page();
                        swipeLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        top_rl = (RelativeLayout) fragmentRoot.findViewById(R.id.top_rl);
        // Header video area: full width and 66.7% of screen height, e.g. 1280 px on a 1920 px
        // screen. changePage later switches it between this height and 27.5%.
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.667));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        top_rl.setLayoutParams(layoutParams2);
        video_view = (VideoView) fragmentRoot.findViewById(R.id.my_video);
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        video_view.setLayoutParams(layoutParams2);
        video_img = (SuperImageView) fragmentRoot.findViewById(R.id.video_img);

        // name
        name_txt = (TextView) fragmentRoot.findViewById(R.id.name_txt);
        // Text sizes are raw pixels derived from screen height, so they scale with the device,
        // e.g. 0.024 × 1920 = 46.08 px.
        name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        name_txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        name_txt.setPadding(0, (int) (App.screenHeight * 0.041), 0, 0);

        // nickName
        email_txt = (TextView) fragmentRoot.findViewById(R.id.email_txt);
        email_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        email_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.02));

        more_btn = (ImageView) fragmentRoot.findViewById(R.id.more_btn);
        // The button's box is its padding plus the visible icon. On a 1080 × 1920 screen the width
        // is 69 + 73 + 73 = 215 px, and left and right padding of 73 leave 69 px for the icon. The
        // height is 15 + 49 + 134 = 198 px, and top 134 and bottom 49 padding leave 15 px. Each
        // term is truncated on its own before the sum.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0648) + (int) (App.screenWidth * 0.068) + (int) (App.screenWidth * 0.068), (int) (App.screenHeight * 0.0083) + (int) (App.screenHeight * 0.026) + (int) (App.screenHeight * 0.07));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        more_btn.setLayoutParams(layoutParams2);
        more_btn.setPadding((int) (App.screenWidth * 0.068), (int) (App.screenHeight * 0.07), (int) (App.screenWidth * 0.068), (int) (App.screenHeight * 0.026));
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 ties the reply to onActivityResult, which reloads the list feed
                // on RESULT_OK.
                startActivityForResult(new Intent(activity, MoreActivity.class).putExtra("from", "userProfil").putExtra("userId", userId), 1);
                activity.overridePendingTransition(R.anim.push_up, R.anim.no_push);
            }
        });


        // profil
        RelativeLayout warp_profil = (RelativeLayout) fragmentRoot.findViewById(R.id.warp_profil);
        // A square avatar frame placed below top_rl, with a negative top margin of exactly half
        // its side (0.1075 = 0.215 / 2), so it overlaps the header's bottom edge by half. On a
        // 1080 px wide screen that is a 232 px square pulled up 116 px.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.215), (int) (App.screenWidth * 0.215));
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.top_rl);
        layoutParams2.setMargins((int) (App.screenWidth * 0.044), -(int) (App.screenWidth * 0.1075), (int) (App.screenWidth * 0.044), 0);
        warp_profil.setLayoutParams(layoutParams2);


        profil_img = (SuperImageView) fragmentRoot.findViewById(R.id.profil_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.214), (int) (App.screenWidth * 0.214));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        profil_img.setLayoutParams(layoutParams2);


        acivement_img = (SuperImageView) fragmentRoot.findViewById(R.id.acivement_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.120), (int) (App.screenWidth * 0.120));
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.warp_profil);
        // The left margin adds 5% of the width to the avatar frame's own 4.4% margin, e.g. 47 + 54
        // = 101 px on a 1080 px wide screen, and the bottom margin of 9% raises the badge above
        // the frame.
        layoutParams2.setMargins((int) (App.screenWidth * 0.044) + (int) (App.screenWidth * 0.050), 0, 0, (int) (App.screenWidth * 0.090));
        acivement_img.setLayoutParams(layoutParams2);
        acivement_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens achievements only when the page is the signed-in user's own.
                if (userId.equals(meUser.getIDUser())) {
                    startActivity(new Intent(activity, AchievementsActivity.class));
                }
            }
        });

        //   Number Sign
        LinearLayout number_ll = (LinearLayout) fragmentRoot.findViewById(R.id.number_ll);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.694), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.016));
        number_ll.setLayoutParams(layoutParams2);

        // Views
        views_ed = (TextView) fragmentRoot.findViewById(R.id.views_ed);
        views_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        views_ed.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        TextView views_txt = (TextView) fragmentRoot.findViewById(R.id.views_txt);
        views_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

        //  vidoes
        videos_ed = (TextView) fragmentRoot.findViewById(R.id.videos_ed);
        videos_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        videos_ed.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        TextView videos_txt = (TextView) fragmentRoot.findViewById(R.id.videos_txt);
        videos_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

        // followers
        followers_ed = (TextView) fragmentRoot.findViewById(R.id.followers_ed);
        followers_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        followers_ed.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        TextView followers_txt = (TextView) fragmentRoot.findViewById(R.id.followers_txt);
        followers_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));

        warp_followers = (LinearLayout) fragmentRoot.findViewById(R.id.warp_followers);
        warp_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Followers of the shown profile; userId holds the fetched id once
                // set_content_page has run.
                startActivity(new Intent(activity, FollowersActivity.class).putExtra("id", userId).putExtra("from", "followers"));
            }
        });


        // twoo btn
        setting_btn = (Button) fragmentRoot.findViewById(R.id.setting_btn);
        // setting_btn and follow_btn share size and place. set_content_page hides setting_btn and
        // shows follow_btn on another user's page.
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.665), (int) (App.screenHeight * 0.044));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, (int) (App.screenHeight * 0.014), (int) (App.screenWidth * 0.029), (int) (App.screenHeight * 0.014));
        setting_btn.setLayoutParams(layoutParams);
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingActivity.class));
            }
        });

        follow_btn = (Button) fragmentRoot.findViewById(R.id.follow_btn);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.665), (int) (App.screenHeight * 0.044));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, (int) (App.screenHeight * 0.014), (int) (App.screenWidth * 0.029), (int) (App.screenHeight * 0.014));
        follow_btn.setLayoutParams(layoutParams);
        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the local following flag are flipped before the request is sent.
                // The empty completion callback does not read the reply, so the button shows the
                // new state whatever the server answers.
                if (user.getFollowing()) {
                    follow_btn.setBackground(getResources().getDrawable(R.drawable.follow_big_button));
                    user.setFollowing(false);
                    new WebExecutor((SuperActivity) activity, new SetUnFollowUser(userId), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {
                        }
                    }).showProgress(false).execute();

                } else {
                    follow_btn.setBackground(getResources().getDrawable(R.drawable.following_button));
                    user.setFollowing(true);
                    new WebExecutor((SuperActivity) activity, new SetFollowuUser(userId), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {
                        }
                    }).showProgress(false).execute();

                }

            }
        });


        txt = (TextView) fragmentRoot.findViewById(R.id.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        txt.setPadding((int) (App.screenWidth * 0.068), (int) (App.screenHeight * 0.021), (int) (App.screenWidth * 0.068), (int) (App.screenHeight * 0.038));


        LinearLayout btn_ll = (LinearLayout) fragmentRoot.findViewById(R.id.btn_ll);
        layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.083));
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.setting_ll);
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.013), 0, (int) (App.screenHeight * 0.013));
        btn_ll.setLayoutParams(layoutParams2);


        list_btn = (ImageView) fragmentRoot.findViewById(R.id.list_btn);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.07), (int) (App.screenHeight * 0.029));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins((int) (App.screenWidth * 0.136), 0, (int) (App.screenWidth * 0.136), 0);
        list_btn.setLayoutParams(layoutParams);
        list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already chosen does nothing. Any other tab updates all three
                // icons, reloads its own feed from page 1 and stops playback.
                if (whoChoose != 1) {
                    whoChoose = 1;
                    list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_on));
                    img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_off));
                    private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon));
                    loadList(1);
                    mVideoPlayerManager.stopAnyPlayback();
                }
            }
        });

        img_btn = (ImageView) fragmentRoot.findViewById(R.id.img_btn);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.051), (int) (App.screenWidth * 0.051));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins((int) (App.screenWidth * 0.145), 0, (int) (App.screenWidth * 0.145), 0);
        img_btn.setLayoutParams(layoutParams);
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grid tab (2): it loads the same feed type as the list, laid out by loadGrid in
                // three columns.
                if (whoChoose != 2) {
                    whoChoose = 2;
                    list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_off));
                    img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_on));
                    private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon));
                    loadGrid(1);
                    mVideoPlayerManager.stopAnyPlayback();
                }
            }
        });

        private_btn = (ImageView) fragmentRoot.findViewById(R.id.private_btn);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0527), (int) (App.screenHeight * 0.0348));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins((int) (App.screenWidth * 0.145), 0, (int) (App.screenWidth * 0.145), 0);
        private_btn.setLayoutParams(layoutParams);
        private_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Private tab (3): it loads the "400" feed into the private recycler.
                // set_content_page hides this button on another user's page.
                if (whoChoose != 3) {
                    whoChoose = 3;
                    list_btn.setBackground(getResources().getDrawable(R.drawable.list_button_off));
                    img_btn.setBackground(getResources().getDrawable(R.drawable.image_button_off));
                    private_btn.setBackground(getResources().getDrawable(R.drawable.lock_privet_big_icon_on));
                    loadPrivateList(1);
                    mVideoPlayerManager.stopAnyPlayback();
                }
            }
        });


        View vertical_v = fragmentRoot.findViewById(R.id.vertical_v);
        // Dividers are a fixed 4 px wide on every screen. vertical_v2 is hidden together with
        // private_btn on another user's page.
        layoutParams = new LinearLayout.LayoutParams(4, (int) (App.screenHeight * 0.049));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        vertical_v.setLayoutParams(layoutParams);

        View vertical_v2 = fragmentRoot.findViewById(R.id.vertical_v2);
        layoutParams = new LinearLayout.LayoutParams(4, (int) (App.screenHeight * 0.049));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        vertical_v2.setLayoutParams(layoutParams);


        no_trend_txt = (TextView) fragmentRoot.findViewById(R.id.no_trend_txt);
        no_trend_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        no_trend_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.03));
        // Empty-state prompt shown on the own profile. On another user's page set_content_page
        // replaces it with R.string.no_result.
        String html = "<b><font color='#33343A'>Tap on the camera </font></b>"
                + "<font color='#6C6D7A'>to share</font>" + "<br></br>" +
                "<font color='#6C6D7A'>your first awesome #trend</font>";
        no_trend_txt.setText(Html.fromHtml(html));
        no_trend_img = (ImageView) fragmentRoot.findViewById(R.id.no_trend_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.056), (int) (App.screenHeight * 0.01875));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0972));
        no_trend_img.setLayoutParams(layoutParams2);
        // The three recyclers get the same params object: full size, with a bottom margin of 6.77%
        // of screen height.
        layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0677));
        mRecyclerView.setLayoutParams(layoutParams2);
        mRecyclerViewPrivate.setLayoutParams(layoutParams2);
        gridRecyclerView.setLayoutParams(layoutParams2);
        // Only the list recycler starts visible; changePage sets the visibility of all three for
        // the tab being shown.
        gridRecyclerView.setVisibility(View.GONE);
        mRecyclerViewPrivate.setVisibility(View.GONE);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int scrollState) {
                // Runs the visibility calculator only when the feed has items and the last visible
                // item is not the adapter's final one. Example: with 10 items and position 9
                // visible, 9 + 1 < 10 is false, so nothing runs.
                if (!mList.isEmpty() && mLayoutManager.findFirstVisibleItemPosition() < recyclerView.getAdapter().getItemCount() &&
                        (mLayoutManager.findLastVisibleItemPosition() + 1) < recyclerView.getAdapter().getItemCount()) {
                    // The calculator runs once after the current frame via post, and, when
                    // scrolling has come to rest, once more right away. An
                    // ArrayIndexOutOfBoundsException from either run is swallowed.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }
                        }
                    });


                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                    }
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The header container is moved up by the list's scroll offset, so it scrolls away
                // with the feed. Example: a 300 px offset gives rl a top margin of -300.
                myY = mRecyclerView.getVerticalScrollOffset();
                myYNoStatic = myY;
                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(0, -myY, 0, 0);
                rl.setLayoutParams(layoutParams2);
                // The top bar turns black once the offset reaches half the screen height (960 px
                // on a 1920 px screen) and is transparent below that.
                if (myY >= (int) (App.screenHeight * 0.5))
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.parseColor("#000000"));
                else
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.TRANSPARENT);
                // Pull to refresh is enabled only when the list is scrolled to its very top.
                if (myY == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }

                // The same item-count guard as in onScrollStateChanged, here reading the first
                // position from mItemsPositionGetter. The calculator runs on every scroll step,
                // both posted and at once.
                if (!mList.isEmpty() && mItemsPositionGetter.getFirstVisiblePosition() < recyclerView.getAdapter().getItemCount() &&
                        (mLayoutManager.findLastVisibleItemPosition() + 1) < recyclerView.getAdapter().getItemCount()) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }
                        }
                    });
                    try {
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Built after the listener is attached but before any data arrives; the listener reads it
        // only once mList has items.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView);


        // Mirrors the list listener for the private feed, using its own calculator, position
        // getter and list.
        mRecyclerViewPrivate.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int scrollState) {
                if (!mListPrivate.isEmpty() && mLayoutManagerPrivate.findFirstVisibleItemPosition() < recyclerView.getAdapter().getItemCount() &&
                        (mLayoutManagerPrivate.findLastVisibleItemPosition() + 1) < recyclerView.getAdapter().getItemCount()) {
                    mRecyclerViewPrivate.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(), mLayoutManagerPrivate.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }
                        }
                    });


                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(), mLayoutManagerPrivate.findLastVisibleItemPosition());
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                    }
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                myY = mRecyclerViewPrivate.getVerticalScrollOffset();
                myYNoStatic = myY;
                // Sums each dy into the private total and copies it to lastYScroll, which the
                // try_txt handlers read.
                overallYScrollPrivate = overallYScrollPrivate + dy;
                lastYScroll = overallYScrollPrivate;
                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(0, -myY, 0, 0);
                rl.setLayoutParams(layoutParams2);
                if (myY >= (int) (App.screenHeight * 0.5))
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.parseColor("#000000"));
                else
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.TRANSPARENT);
                isScrolingAgain = true;
                if (myY == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                if (!mListPrivate.isEmpty() && mItemsPositionGetterPrivate.getFirstVisiblePosition() < recyclerView.getAdapter().getItemCount() &&
                        (mLayoutManagerPrivate.findLastVisibleItemPosition() + 1) < recyclerView.getAdapter().getItemCount()) {
                    mRecyclerViewPrivate.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(), mLayoutManagerPrivate.findLastVisibleItemPosition());
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }
                        }
                    });
                    try {
                        mVideoVisibilityCalculatorPrivate.onScrollStateIdle(mItemsPositionGetterPrivate, mLayoutManagerPrivate.findFirstVisibleItemPosition(), mLayoutManagerPrivate.findLastVisibleItemPosition());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mItemsPositionGetterPrivate = new RecyclerViewItemPositionGetter(mLayoutManagerPrivate, mRecyclerViewPrivate);


        // The grid listener keeps the header offset, top bar colour and pull-to-refresh in step
        // like the others, but runs no video visibility calculator.
        gridRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                myY = gridRecyclerView.getVerticalScrollOffset();
                myYNoStatic = myY;
                // Grid total of dy; lastYScroll takes this value whenever the grid scrolls.
                overallYScrollGrid = overallYScrollGrid + dy;
                lastYScroll = overallYScrollGrid;
                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(0, -myY, 0, 0);
                rl.setLayoutParams(layoutParams2);
                if (myY >= (int) (App.screenHeight * 0.5))
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.parseColor("#000000"));
                else
                    fragmentRoot.findViewById(R.id.warp_top).setBackgroundColor(Color.TRANSPARENT);
                isScrolingAgain = true;
                if (myY == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Scrolls the visible feed further by lastYScroll pixels, a relative move. Example:
        // lastYScroll = 500 moves it 500 px down from where it is. The list listener never writes
        // lastYScroll, so the value comes from the last grid or private scroll.
        fragmentRoot.findViewById(R.id.try_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScrolling = false;
                if (mRecyclerView.isShown()) {
                    mRecyclerView.smoothScrollBy(0, lastYScroll);
                } else if (mRecyclerViewPrivate.isShown()) {
                    mRecyclerViewPrivate.smoothScrollBy(0, lastYScroll);
                } else if (gridRecyclerView.isShown()) {
                    gridRecyclerView.smoothScrollBy(0, lastYScroll);
                }
            }
        });


        fragmentRoot.findViewById(R.id.try_txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An absolute move on the list feed only: item 0 is placed lastYScroll pixels
                // above the top, whichever tab is showing.
                mLayoutManager.scrollToPositionWithOffset(0, -lastYScroll);
            }
        });

        set_content_page();

    }

    /**
     * Fetches the profile, fills the header and starts the list feed. It runs from initViews and
     * from pull to refresh.
     */
    public void set_content_page() {
        userId_static = this.userId;
        userNickName_static = this.userNickName;
        // Sends the id and nickname the page was opened with; the reply carries the id used from
        // then on.
        new WebExecutor((SuperActivity) activity, new GetUserProfileDetails(userId, userNickName), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                user = new Gson().fromJson(result, new TypeToken<User>() {
                }.getType());
                // A reply that does not parse to a user leaves the page as it is and loads no
                // feed.
                if (user != null) {
                    // A fragment made with a nickname alone learns the id here; the feeds,
                    // follow, followers and achievements use it.
                    userId = user.getIDUser();
                    // Updated before loadList below, so the feed request uses the fetched id.
                    userId_static = userId;
                    name_txt.setText(user.getUserFullName());
                    email_txt.setText("@" + user.getUserNickName());
                    profil_img.setImageUrl(user.getImageFile());
                    followers_ed.setText(user.getUserCountFollowers());
                    views_ed.setText(user.getUserTotalHits());
                    videos_ed.setText(user.getUserCountVideos());
                    txt.setText(user.getUserStatus());
                    // An empty status hides the status line instead of leaving a blank padded
                    // block.
                    if (user.getUserStatus().length() == 0) {
                        txt.setVisibility(TextView.GONE);
                    } else {
                        txt.setVisibility(TextView.VISIBLE);
                    }

                    if (user.getAchievementsDisplay()) {
                        if (user.getAchievementsImageFile() != null) {
                            acivement_img.setImageUrl(user.getAchievementsImageFile());
                        }
                    }

                    // Page 1 of the list feed is loaded on every profile fetch, so pull to refresh
                    // also resets the list.
                    loadList(1);
                    // Another user's page: it shows the more and follow buttons, hides
                    // private_btn, its divider and setting_btn, and widens the margins of the two
                    // remaining tab icons (13.6% to 21.2% and 14.5% to 21.5% of width) to spread
                    // them across the bar.
                    if (!meUser.getIDUser().equals(user.getIDUser())) {
                        more_btn.setVisibility(ImageView.VISIBLE);
                        private_btn.setVisibility(ImageView.GONE);
                        fragmentRoot.findViewById(R.id.vertical_v2).setVisibility(View.GONE);

                        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.07), (int) (App.screenHeight * 0.029));
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        layoutParams.setMargins((int) (App.screenWidth * 0.212), 0, (int) (App.screenWidth * 0.212), 0);
                        list_btn.setLayoutParams(layoutParams);

                        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.051), (int) (App.screenWidth * 0.051));
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        layoutParams.setMargins((int) (App.screenWidth * 0.215), 0, (int) (App.screenWidth * 0.215), 0);
                        img_btn.setLayoutParams(layoutParams);

                        setting_btn.setVisibility(Button.GONE);
                        follow_btn.setVisibility(Button.VISIBLE);

                        // The follow button's look follows the server's following flag; the click
                        // handler flips both afterwards.
                        if (user.getFollowing()) {
                            follow_btn.setBackground(getResources().getDrawable(R.drawable.following_button));

                        } else {
                            follow_btn.setBackground(getResources().getDrawable(R.drawable.follow_big_button));

                        }
                        // INVISIBLE rather than GONE, so the arrow keeps its space while the text
                        // changes to no_result.
                        no_trend_img.setVisibility(ImageView.INVISIBLE);
                        no_trend_txt.setText(activity.getString(R.string.no_result));
                    }
                }
            }
        }).showProgress(false).execute();
    }


    /**
     * Switches the page between a feed and the empty state. isEmpty false gives the tall video
     * header, shows the recycler for index (1 list, 2 grid, 3 private) and realigns it via
     * scrollElement. isEmpty true shrinks the header to 27.5% of screen height, puts rl back at
     * offset 0, hides the video and every recycler and shows the empty-state prompt.
     */
    public static void changePage(boolean isEmpty, int index) {
        if (!isEmpty) {
            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.667));
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            top_rl.setLayoutParams(layoutParams2);

            // A video id of "0" means no preview video is set up, though the header still gets its
            // tall size. Otherwise the thumbnail and stream are set, playback starts 100 ms in,
            // and once prepared the player loops with both volumes at 0.
            if (!user.getVideoID().equals("0")) {
                video_img.setImageUrl(user.getVideoImageFile());
                Uri video = Uri.parse(user.getVideoUrl());
                video_view.setVideoURI(video);
                video_view.seekTo(100);
                video_view.start();
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setVolume(0, 0);
                    }
                });
            }
            video_view.setVisibility(VideoView.VISIBLE);
            video_img.setVisibility(ImageView.GONE);
            no_trend_img.setVisibility(ImageView.GONE);
            no_trend_txt.setVisibility(TextView.GONE);
            // An index other than 1, 2 or 3 leaves the recyclers' visibility as it was.
            switch (index) {
                case 1:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    gridRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewPrivate.setVisibility(View.GONE);
                    break;
                case 2:
                    mRecyclerView.setVisibility(View.GONE);
                    gridRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerViewPrivate.setVisibility(View.GONE);
                    break;
                case 3:
                    mRecyclerView.setVisibility(View.GONE);
                    gridRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewPrivate.setVisibility(View.VISIBLE);
                    break;
            }
            scrollElement();
        } else {
            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.275));
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            top_rl.setLayoutParams(layoutParams2);

            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(0, 0, 0, 0);
            rl.setLayoutParams(layoutParams2);
            // Reset so the next scrollElement call and the header both start from the top.
            myY = 0;
            video_view.setVisibility(VideoView.GONE);
            mRecyclerView.setVisibility(View.GONE);
            gridRecyclerView.setVisibility(View.GONE);
            mRecyclerViewPrivate.setVisibility(View.GONE);
            no_trend_img.setVisibility(ImageView.VISIBLE);
            no_trend_txt.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Set to true by each loader when a page arrives.
     */
    public static boolean loading = true;
    public static boolean loadingGrid = true;
    /**
     * Set when a page comes back empty. The adapter's load() hook checks it and stops asking for
     * more pages; a non-empty first page clears it.
     */
    public static boolean stopLoading = false;
    public static boolean stopLoadingGrid = false;
    public static int pastVisiblesItems, visibleItemCount, totalItemCount, pastVisiblesItemsGrid, visibleItemCountGrid, totalItemCountGrid;
    public static boolean isScrolling = true;
    public static GridLayoutManager mng_layout;
    public static CustomRecyclerView gridRecyclerView;
    static GridRecyclerViewAdapter gridAdapter;
    /**
     * Selected tab: 1 list, 2 grid, 3 private. The tab buttons read it to skip reloading the tab
     * already shown.
     */
    public static int whoChoose = 1;
    public static boolean stopLoadingPrivate = false;
    public static boolean loadingPrivate = true;
    public static boolean isScrolingAgain = true;
    /**
     * The next page each feed's load() hook will fetch.
     */
    public static int page = 1, pagePrivate = 1, pageGrid = 1;
    String userId, userNickName;
    public static int overallYScroll = 0;
    public static int overallYScrollGrid = 0;
    public static int overallYScrollPrivate = 0;
    static String userId_static;
    static String userNickName_static;


    public static int lastYScroll = 0;

    /**
     * Loads one page of the list feed for userId_static. Page 1 rebuilds mList and its adapter and
     * calls changePage; later pages are appended to mList and the adapter is told the data
     * changed.
     */
    public static void loadList(final int pageNumber) {
        new WebExecutor((SuperActivity) activity, new GetVideoFeedList("" + pageNumber, "300", userId_static), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                // A reply containing "[" is parsed as a JSON array of videos; any other reply is
                // shown as a toast.
                if (result.contains("[")) {
                    ArrayList<VideoObject> arr = new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                    }.getType());
                    if (arr.size() == 0) {
                        stopLoading = true;
                    }
                    loading = true;
                    // page advances on every reply, and a non-empty page 1 sets it straight to 2.
                    // Example: page 1 sets 2, load() then asks for page 2, whose reply sets 3, and
                    // so on.
                    page = page + 1;
                    if (pageNumber == 1) {
                        if (arr.size() > 0) {

                            stopLoading = false;
                            mList.removeAll(mList);
                            page = 2;

                            // On i == 0 the first video is stamped with this profile's id and
                            // nickname and added, then added again by the line after, so the same
                            // object fills positions 0 and 1. Example: 3 videos give 4 items.
                            for (int i = 0; i < arr.size(); i++) {
                                if (i == 0) {
                                    VideoObject firstObj = arr.get(0);
                                    firstObj.setUserID(userId_static);
                                    firstObj.setUserNickName(userNickName_static);
                                    mList.add(ItemFactory.createItemFromAsset(firstObj, activity, mVideoPlayerManager, "feed_p", activity));
                                }

                                mList.add(ItemFactory.createItemFromAsset(arr.get(i), activity, mVideoPlayerManager, "feed_p", activity));
                            }
                            // A new adapter for every first page. Its load() hook fetches the page
                            // held in page unless stopLoading is set.
                            videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mVideoPlayerManager, activity, mList, null) {

                                @Override
                                public void load() {
                                    if (!stopLoading) {
                                        loadList(page);
                                    }
                                }
                            };
                            mRecyclerView.setAdapter(videoRecyclerViewAdapter);
                        }
                        // Called for page 1 even when it is empty. In that case mList and the
                        // adapter are left as they were and the empty state is shown.
                        changePage(arr.isEmpty(), 1);
                    } else {
                        // Later pages are appended as they come; an empty later page only sets
                        // stopLoading.
                        for (int i = 0; i < arr.size(); i++) {
                            mList.add(ItemFactory.createItemFromAsset(arr.get(i), activity, mVideoPlayerManager, "feed_p", activity));
                        }
                        videoRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                }
            }
        }).showProgress(false).onError(new OnError() {
            @Override
            public void error(String message) {
                ((SuperActivity) activity).showToast("from load list page=" + page);
            }
        }).execute();
    }

    /**
     * Same flow as loadList for the private feed ("400"), with its own list, adapter, page counter
     * and stop flag, "private" items and changePage index 3.
     */
    public static void loadPrivateList(final int pageNumber) {
        new WebExecutor((SuperActivity) activity, new GetVideoFeedList("" + pageNumber, "400", userId_static), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                if (result.contains("[")) {
                    ArrayList<VideoObject> arr = new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                    }.getType());
                    if (arr.size() == 0) {
                        stopLoadingPrivate = true;
                    }
                    loadingPrivate = true;
                    pagePrivate = pagePrivate + 1;
                    if (pageNumber == 1) {
                        if (arr.size() > 0) {
                            stopLoadingPrivate = false;
                            // Cleared in place because mVideoVisibilityCalculatorPrivate holds
                            // this same list.
                            mListPrivate.removeAll(mListPrivate);
                            pagePrivate = 2;
                            for (int i = 0; i < arr.size(); i++) {
                                if (i == 0) {
                                    VideoObject firstObj = arr.get(0);
                                    firstObj.setUserID(userId_static);
                                    firstObj.setUserNickName(userNickName_static);
                                    mListPrivate.add(ItemFactory.createItemFromAsset(firstObj, activity, mVideoPlayerManager, "private", activity));

                                }
                                mListPrivate.add(ItemFactory.createItemFromAsset(arr.get(i), activity, mVideoPlayerManager, "private", activity));
                            }

                            videoRecyclerViewAdapterPrivate = new VideoRecyclerViewAdapter(mVideoPlayerManager, activity, mListPrivate, null) {

                                @Override
                                public void load() {
                                    if (!stopLoadingPrivate) {
                                        loadPrivateList(pagePrivate);
                                    }
                                }
                            };
                            mRecyclerViewPrivate.setAdapter(videoRecyclerViewAdapterPrivate);
                        }
                        changePage(arr.isEmpty(), 3);
                    } else {
                        for (int i = 0; i < arr.size(); i++) {
                            mListPrivate.add(ItemFactory.createItemFromAsset(arr.get(i), activity, mVideoPlayerManager, "private", activity));
                        }
                        videoRecyclerViewAdapterPrivate.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                }
            }
        }).showProgress(false).onError(new OnError() {
            @Override
            public void error(String message) {

                ((SuperActivity) activity).showToast("from load list page=" + page);
            }
        }).execute();
    }


    /**
     * Same flow as loadList for the grid tab, using the "300" feed like the list but filling
     * gridArr for GridRecyclerViewAdapter, with changePage index 2.
     */
    public static void loadGrid(final int pageNumber) {
        new WebExecutor((SuperActivity) activity, new GetVideoFeedList("" + pageNumber, "300", userId_static), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                if (result.contains("[")) {
                    ArrayList<VideoObject> arr = new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                    }.getType());
                    if (arr.size() == 0) {
                        stopLoadingGrid = true;
                    }
                    loadingGrid = true;
                    pageGrid = pageGrid + 1;
                    if (pageNumber == 1) {
                        if (arr.size() > 0) {
                            pageGrid = 2;
                            stopLoadingGrid = false;
                            gridArr.removeAll(gridArr);
                            // The first video is stamped with this profile's id and nickname and
                            // put in again in front as the header cell (position 0, full span).
                            // Example: a page of 3 becomes 4 grid items, the first two being the
                            // same object.
                            VideoObject firstObj = arr.get(0);
                            firstObj.setUserID(userId_static);
                            firstObj.setUserNickName(userNickName_static);
                            arr.add(0, firstObj);
                            gridArr.addAll(arr);
                            gridAdapter = new GridRecyclerViewAdapter(activity, gridArr) {

                                @Override
                                public void load() {
                                    if (!stopLoadingGrid) {
                                        loadGrid(pageGrid);
                                    }
                                }
                            };
                            gridRecyclerView.setAdapter(gridAdapter);
                        }
                        changePage(arr.isEmpty(), 2);
                    } else {
                        // Later pages are appended without a header cell, so the only full-span
                        // item stays at position 0.
                        gridArr.addAll(arr);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                }
            }
        }).showProgress(false)
                .onError(new OnError() {
                    @Override
                    public void error(String message) {
                        ((SuperActivity) activity).showToast("from load grid page=" + page);
                    }
                }).execute();
    }

    /**
     * Backing list for the grid adapter. It is cleared and refilled in place on page 1.
     */
    static ArrayList<VideoObject> gridArr = new ArrayList<>();
    /**
     * Shared scroll offset of whichever feed last scrolled. The listeners use it to move the
     * header, scrollElement to realign tabs and changePage to reset.
     */
    static int myY = 0;
    public static boolean isLoadList = false, isLoadGrid = false, isLoadPrivate = false;
    public static TextView no_trend_txt;
    public static ImageView no_trend_img;


    /**
     * Final, and the visibility calculator below is bound to this exact list when the class loads,
     * so it is only ever cleared and refilled, never replaced.
     */
    public static final ArrayList<BaseVideoItem> mList = new ArrayList<>();
    private static final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
    private static ItemsPositionGetter mItemsPositionGetter;
    /**
     * One player manager for every list and private item. onStop and the tab buttons call its
     * stopAnyPlayback; the item-change callback does nothing.
     */
    public static final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    /**
     * The private feed's list, bound to its own calculator the same way; clear and refill it in
     * place, never replace it.
     */
    public static final ArrayList<BaseVideoItem> mListPrivate = new ArrayList<>();
    private static final ListItemsVisibilityCalculator mVideoVisibilityCalculatorPrivate = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mListPrivate);
    private static ItemsPositionGetter mItemsPositionGetterPrivate;

}
