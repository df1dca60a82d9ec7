package activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;

import objects.VideoObject;

import utils.WrapContentLinearLayoutManager;

import video_player_manager.manager.PlayerItemChangeListener;
import video_player_manager.manager.SingleVideoPlayerManager;
import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.MetaData;

import videolist.video_list_demo.adapter.VideoRecyclerViewAdapter;
import videolist.video_list_demo.adapter.items.AssetVideoItem;
import videolist.video_list_demo.adapter.items.BaseVideoItem;
import videolist.video_list_demo.adapter.items.ItemFactory;

import view.CustomRecyclerView;

import visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import visibility_utils.calculator.ListItemsVisibilityCalculator;
import visibility_utils.calculator.SingleListViewItemActiveCalculator;
import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import web.video.GetVideoFeedList;

/**
 * The home feed: videos of the users one follows and one's own, newest first (ListType "100"), in
 * the same autoplaying list as MyProfilActivity's list tab, with the bottom bar.
 * The extras SelectFriendsActivity sends after a new video (from, path, trend, images) are not read:
 * the new video is already on the server and page 1 shows it.
 */
public class HomeActivity extends BaseActivity {
    /**
     * The calculator and the adapter hold this list, so it is only cleared and refilled in place.
     */
    private final ArrayList<BaseVideoItem> mList = new ArrayList<>();
    private ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(
            new DefaultSingleItemCalculatorCallback(), mList);
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(
            new PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(MetaData metaData) {

                }
            });
    private WrapContentLinearLayoutManager mLayoutManager;
    private CustomRecyclerView mRecyclerView;
    private ItemsPositionGetter mItemsPositionGetter;
    private VideoRecyclerViewAdapter videoRecyclerViewAdapter;
    private SwipeRefreshLayout swipeLayout;
    private TextView empty_txt;
    /**
     * page is the next page to ask for. stopLoading is set by an empty page; loading guards against
     * a second request while one is on its way.
     */
    private int page = 1;
    private boolean stopLoading = false, loading = false;

    private final Runnable activateVisible = new Runnable() {
        @Override
        public void run() {
            // The most visible row starts playing, the previous one stops.
            if (!mList.isEmpty()) {
                try {
                    mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                } catch (ArrayIndexOutOfBoundsException ignore) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_home);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        empty_txt = (TextView) findViewById(R.id.empty_txt);
        empty_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        empty_txt.setPadding((int) (App.screenWidth * 0.05), 0, (int) (App.screenWidth * 0.05), 0);

        mRecyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView);

        // The adapter asks for the next page when its last row is bound, until a page comes back empty.
        videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mVideoPlayerManager, this, mList, null) {
            @Override
            public void load() {
                if (!stopLoading)
                    loadList(page, false);
            }
        };
        mRecyclerView.setAdapter(videoRecyclerViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    activateVisible.run();
                super.onScrollStateChanged(recyclerView, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // (0, 0) comes after a layout that changed the visible rows, e.g. a freshly loaded page.
                if (dx == 0 && dy == 0)
                    activateVisible.run();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.parseColor("#ed037c"), Color.parseColor("#c40053"));
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                loadList(1, false);
            }
        });

        loadList(1, true);
    }

    /**
     * Page 1 replaces the list (first open, pull to refresh, after an edit or delete); later pages
     * are appended. An empty page stops the paging.
     */
    public void loadList(final int pageNumber, boolean showProgress) {
        if (loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        loading = true;
        new WebExecutor(this, new GetVideoFeedList(String.valueOf(pageNumber), "100"), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                loading = false;
                swipeLayout.setRefreshing(false);
                if (!result.contains("[")) {
                    showToast(result);
                    return;
                }
                ArrayList<VideoObject> arr = new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                }.getType());
                if (pageNumber == 1) {
                    mVideoPlayerManager.stopAnyPlayback();
                    mList.clear();
                }
                stopLoading = arr == null || arr.isEmpty();
                if (!stopLoading) {
                    for (int i = 0; i < arr.size(); i++) {
                        mList.add(ItemFactory.createItemFromAsset(arr.get(i), HomeActivity.this, mVideoPlayerManager, "feed", HomeActivity.this));
                    }
                    page = pageNumber + 1;
                }
                empty_txt.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                videoRecyclerViewAdapter.notifyDataSetChanged();
                mRecyclerView.post(activateVisible);
            }
        }).onError(new OnError() {
            @Override
            public void error(String e) {
                loading = false;
                swipeLayout.setRefreshing(false);
                showToast(e);
            }
        }).showProgress(showProgress).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int position = data == null ? -1 : data.getIntExtra("position", -1);
            if (requestCode == 1 && position >= 0 && position < mList.size()) {
                // Comments (new count, -1 = unchanged) or shares (count added) of one row.
                VideoObject object = ((AssetVideoItem) mList.get(position)).getObject();
                int count = data.getIntExtra("count", -1);
                if (count != -1)
                    object.setCommentsCount("" + count);
                object.setSharesCount("" + (Integer.parseInt(object.getSharesCount()) + data.getIntExtra("countShare", 0)));
                videoRecyclerViewAdapter.notifyItemChanged(position);
            } else {
                // A video edited, deleted or its author blocked from MoreActivity: reload the feed.
                loadList(1, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new calculator has no active row, so the visible video starts again after a pause.
        mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
        mRecyclerView.post(activateVisible);
    }

    @Override
    protected void onPause() {
        mVideoPlayerManager.stopAnyPlayback();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
