/*
 * Shows the video given by the "videoId" extra, followed by further feed pages, in a vertical
 * RecyclerView that is built in code. loadList fetches a page; the first page turns each video
 * into an item through ItemFactory and builds the adapter in setupList, and later pages are
 * appended by addToList. The adapter's load() hook asks for the next page using the page counter
 * until an empty page sets stopLoading. Scroll events pass the visible range to a visibility
 * calculator that picks one active item, and a single shared player manager plays it.
 * onActivityResult refreshes one item's counts after a child screen returns, and onStop resets the
 * player.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;

import objects.VideoObject;

import video_player_manager.manager.PlayerItemChangeListener;
import video_player_manager.manager.SingleVideoPlayerManager;
import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.MetaData;

import videolist.video_list_demo.adapter.VideoRecyclerViewAdapter;
import videolist.video_list_demo.adapter.items.BaseVideoItem;
import videolist.video_list_demo.adapter.items.ItemFactory;

import visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import visibility_utils.calculator.ListItemsVisibilityCalculator;
import visibility_utils.calculator.SingleListViewItemActiveCalculator;
import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import web.video.GetVideoFeedList;

public class VideoPageActivity extends BaseActivity {

    Activity activity;
    TextView caption_txt;

    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;

    VideoRecyclerViewAdapter videoRecyclerViewAdapter;

    /**
     * Holds the parsed videos at the same indexes as their items in mList, which onActivityResult
     * relies on.
     */
    ArrayList<VideoObject> myArr = new ArrayList<VideoObject>();

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ItemsPositionGetter mItemsPositionGetter;
    /**
     * Items on screen; this same instance is given to the calculator and to the adapter, so both
     * see every later addition.
     */
    private final ArrayList<BaseVideoItem> mList = new ArrayList<>();
    /**
     * The calculator chooses a single active item from the visible range it is given.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
    /**
     * Every item shares this manager, and its item-change listener does nothing.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    private boolean loading = true;
    /**
     * Set once a later page comes back empty; after that the adapter's load hook stops requesting.
     */
    private boolean stopLoading = false;

    /**
     * page is the next page to request: it is 2 after the first page has loaded and grows by one
     * with each non-empty later page.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, page = 1;
    TextView delete_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video_page);

        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        activity = this;

        caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.026));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.1059));
        caption_txt.setLayoutParams(layoutParams);
        caption_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        delete_txt = (TextView) findViewById(R.id.delete_txt);
        delete_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.03));
        delete_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));

        // The list is created in code and added as the last child of warp_all, after the caption.
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ((LinearLayout) findViewById(R.id.warp_all)).addView(mRecyclerView);

        // The first page is requested with a progress indicator.
        loadList(1, true);

    }

    public void loadList(final int pageNumber, boolean showProgress) {
        // Without a "videoId" extra nothing is requested, and the caption and list stay empty.
        if (getIntent().getStringExtra("videoId") != null) {
            new WebExecutor(this,
                    new GetVideoFeedList("", pageNumber + "", "1000", getIntent().getStringExtra("videoId"), ""),
                    new OnComplete<String>() {
                        @Override
                        public void complete(String result) {
                            // A reply containing "[" is parsed as an array of videos; any other
                            // reply is shown as a long toast.
                            if (result.contains("[")) {

                                ArrayList<VideoObject> arr = new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                                }.getType());
                                // myArr holds the items of all pages, in list order; later pages
                                // are appended to the list (an empty one stops the paging).
                                if (pageNumber == 1) myArr = arr; else { myArr.addAll(arr); addToList(arr); }
                                // Worked example: a non-empty first page sets page to 2, the
                                // adapter then asks for page 2, and a non-empty reply raises it to
                                // 3; an empty later page leaves page unchanged.
                                if (arr != null && arr.size() > 0) {
                                    loading = true;
                                    page += 1;
                                    if (pageNumber == 1) {
                                        page = 2;
                                        // Clears mList before the first page is added, so
                                        // reloading page 1 does not duplicate its items.
                                        mList.removeAll(mList);
                                        // The caption shows the trend of the first video in the
                                        // reply.
                                        caption_txt.setText("#" + arr.get(0).getTrend());
                                        // Parses the reply again, so setupList gets a list
                                        // separate from myArr with the same videos in the same
                                        // order.
                                        setupList(new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                                        }.getType()));
                                    }
                                } else if (pageNumber == 1) {
                                    // An empty first page (unknown or hidden video) reveals delete_txt.
                                    delete_txt.setVisibility(View.VISIBLE);
                                }

                            } else {
                                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .showProgress(showProgress)
                    .execute();
        }
    }

    /**
     * Turns each video into an item with ItemFactory and appends it to mList, then creates the
     * adapter and the scroll listener; only a first page that has items reaches it.
     */
    private void setupList(final ArrayList<VideoObject> result) {

        for (int i = 0; i < result.size(); i++) {
            mList.add(ItemFactory.createItemFromAsset(result.get(i), activity, mVideoPlayerManager, "feed", activity));
        }

        // The overridden load() requests the page held in page, without a progress indicator,
        // unless stopLoading has been set.
        videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mVideoPlayerManager, activity, mList, null) {
            @Override
            public void load() {
                if (!stopLoading)
                    loadList(page, false);
            }
        };

        mRecyclerView.setAdapter(videoRecyclerViewAdapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int scrollState) {
                // The calculator runs only when the list has items and the last visible position
                // is not the final one: with 10 items and item 9 visible, 9 + 1 < 10 fails and
                // nothing happens.
                if (!mList.isEmpty() && mLayoutManager.findFirstVisibleItemPosition() < recyclerView.getAdapter().getItemCount() && mLayoutManager.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount()) {
                    // The calculator runs in a task posted to the list's queue, after the current
                    // scroll callback; index-out-of-range errors from it are ignored here and in
                    // every other call below.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());

                            } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                            }
                        }
                    });

                    // When scrolling has stopped, the calculator also runs immediately, in
                    // addition to the posted pass.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {

                            mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());

                        } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                        }
                    }
                }

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Uses the same checks as above, but takes the first position from
                // mItemsPositionGetter; each scroll step runs the calculator both immediately and
                // in a posted task.
                if (!mList.isEmpty() && mItemsPositionGetter.getFirstVisiblePosition() < recyclerView.getAdapter().getItemCount() && mLayoutManager.findLastVisibleItemPosition() + 1 < recyclerView.getAdapter().getItemCount()) {


                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());

                            } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                            }
                        }
                    });

                    try {
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());

                    } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                    }
                }

            }
        });

        // This must be set before the first scroll event, which is why the two nudges below come
        // after it.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView);
        // Scrolling down and back by one pixel fires the scroll listener with no net movement, so
        // the first screen gets an active item without a touch.
        mRecyclerView.smoothScrollBy(0, 1);
        mRecyclerView.smoothScrollBy(0, -1);
    }

    private void addToList(ArrayList<VideoObject> result) {
        // An empty page sets stopLoading, which ends further requests.
        if (result.size() == 0) {
            stopLoading = true;
        }
        for (int i = 0; i < result.size(); i++) {
            mList.add(ItemFactory.createItemFromAsset(result.get(i), activity, mVideoPlayerManager, "feed", activity));
        }
        // A full refresh makes the appended items appear.
        videoRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns the position of an edited video with its new comment count and
        // the number of shares to add; request code 2 with RESULT_OK closes this screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    // position defaults to 0, a count of -1 leaves the comment count unchanged,
                    // and countShare defaults to 0.
                    int resultIndex = data.getIntExtra("position", 0);
                    int resultCount = data.getIntExtra("count", -1);
                    int countShare = data.getIntExtra("countShare", 0);
                    if (resultCount != -1) {
                        myArr.get(resultIndex).setCommentsCount(resultCount + "");
                    }

                    // The stored share count must be a whole number; for example "4" plus a
                    // countShare of 2 becomes "6".
                    myArr.get(resultIndex).setSharesCount((Integer.parseInt(myArr.get(resultIndex).getSharesCount()) + countShare) + "");

                    // Rebuilds the item from the updated video at the same index, which works
                    // because myArr and mList hold the same videos at the same indexes.
                    mList.remove(resultIndex);
                    mList.add(resultIndex, ItemFactory.createItemFromAsset(myArr.get(resultIndex), activity, mVideoPlayerManager, "feed", activity));
                    videoRecyclerViewAdapter.setItemToPostion(mList.get(resultIndex), resultIndex);

                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {

                finish();


            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStop() {
        // Resets the shared player when the screen is no longer visible.
        mVideoPlayerManager.resetMediaPlayer();
        super.onStop();
    }

    /**
     * Starts at 0 and holds the orientation from the latest configuration change.
     */
    int lastOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
        }
    }
}
