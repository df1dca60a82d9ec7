/*
 * Shows a pull-to-refresh grid of video feed items and switches to a search mode that lists either
 * suggested people or hashtags fetched from the server for the typed text. onCreate sizes the
 * views as fractions of App.screenWidth and App.screenHeight, wires the click handlers that toggle
 * visibility between grid mode and search mode, and loads page 1 of the feed. The static load(int,
 * boolean, Callback) fills the grid through the static grid and activity fields, so onCreate must
 * have set them before it runs. The instance load() picks the people or tag request from
 * is_people. While the screen is resumed, a registered receiver consumes the push broadcast and
 * marks a notification count on the stored user.
 */
package activities;

import adapter.SearchPeopleAdapter;
import adapter.SearchVideoAdapter;
import adapter.SearchVideoEndLessAdapter;
import adapter.TagAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmevia.library.controller.KeyboardManager;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;

import objects.TagObject;
import objects.User;
import objects.Users;
import objects.VideoObject;

import view.BottomBarView;

import web.generic_data.GetHashTagsList;
import web.generic_data.GetSuggestedUsersList;
import web.video.GetVideoFeedList;

public class SearchActivity extends BaseActivity {

    ImageView follow_img;
    TextView cancle_txt, people_btn, trend_btn, txt;
    EditText search_ed;
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * Static so the static load and setupList can reach it; it holds the grid of whichever
     * instance last ran onCreate.
     */
    static PullToRefreshGridView grid;
    PullToRefreshListView list;
    /**
     * Selects which search runs in load(); true means people, false means tags. It starts false,
     * so the first performClick on people_btn passes its !is_people guard, switches tabs and
     * loads.
     */
    boolean is_people = false;
    /**
     * Context used by the static load and setupList for the web call, toasts and adapters. It is
     * cast to SuperActivity in load, so it must hold an instance of that type.
     */
    static Activity activity;
    static User user;

    @Override
    protected void onResume() {
        // With priority 2, this receiver gets an ordered broadcast ahead of lower-priority
        // receivers, and its abortBroadcast then stops the broadcast from reaching them.
        IntentFilter filter = new IntentFilter("com.selrelix.nailedat.GOT_PUSH");
        filter.setPriority(2);
        registerReceiver(mBroadcastReceiver, filter);
        // Reassigned on each resume so the static load uses the instance now in front.
        activity = SearchActivity.this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // the catch keeps onPause from crashing in that case.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Requests the given feed page, passing the page number as a string. A response containing "["
     * is taken as a JSON array; any other response text is shown as a toast. Page 1 rebuilds the
     * grid adapter and ends the pull-refresh, and a non-null callback also gets the parsed list.
     * For example, page 1 with a callback does both, parsing the response twice, while page 3 only
     * reaches the callback.
     */
    public static void load(int page, boolean showProgress, SearchVideoEndLessAdapter.Callback callback) {
        new WebExecutor((SuperActivity) activity, new GetVideoFeedList("" + page, "500", ""), new OnComplete<String>() {
            public void complete(String response) {
                if (response.contains("[")) {
                    if (page == 1) {
                        setupList(new Gson().fromJson(response, new TypeToken<ArrayList<VideoObject>>() {
                        }.getType()));
                        grid.onRefreshComplete();
                    }
                    if (callback != null)
                        callback.callback(new Gson().fromJson(response, new TypeToken<ArrayList<VideoObject>>() {
                        }.getType()));

                } else {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                }
            }
        }).showProgress(showProgress).execute();
    }

    /**
     * Calls the static load with no callback; used for the first load and for pull-to-refresh on
     * the grid.
     */
    protected void load(int page, boolean showProgress) {
        load(page, showProgress, null);
    }

    /**
     * Replaced by a new instance on every page-1 load, so it always wraps the latest first page.
     */
    static SearchVideoEndLessAdapter endlessAdapter;

    /**
     * Wraps the page of videos in a SearchVideoAdapter, then wraps that in the endless adapter set
     * on the grid. Each call discards the previous adapters and their items.
     */
    private static void setupList(ArrayList<VideoObject> result) {
        SearchVideoAdapter adapter = new SearchVideoAdapter(activity, 0, result);
        endlessAdapter = new SearchVideoEndLessAdapter(activity, adapter);
        grid.setAdapter(endlessAdapter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status flags are set before setContentView so the layout is drawn under the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_search);
        // Applies the semibold font to the view tree under warp_all; the views styled below
        // override it where needed.
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        activity = this;
        // Gson returns null for an empty string, so user is null when no "user" preference is
        // stored.
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        grid = (PullToRefreshGridView) findViewById(R.id.grid);
        // Pulling the grid reloads page 1 without a progress dialog, which replaces the adapter
        // and drops any later pages.
        grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                load(1, false);
            }
        });

        RelativeLayout search_box_first = (RelativeLayout) findViewById(R.id.search_box_first);
        // Sizes are fractions of the screen and truncated by the int cast. For example, on a 1080
        // px wide screen 0.7694 gives 830.95, so the box is 830 px wide.
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.7694), (int) (App.screenHeight * 0.0421));
        layoutParams.setMargins((int) (App.screenWidth * 0.0389), (int) (App.screenHeight * 0.047), 0, (int) (App.screenHeight * 0.0163));
        search_box_first.setLayoutParams(layoutParams);
        // Enters search mode: hides the feed views, shows the search widgets and list, then clicks
        // the people tab. If is_people is already true from an earlier visit, that click does
        // nothing, and the list keeps its previous results.
        search_box_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.search_box_first).setVisibility(View.GONE);
                grid.setVisibility(View.GONE);
                follow_img.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                findViewById(R.id.search_box).setVisibility(View.VISIBLE);
                cancle_txt.setVisibility(View.VISIBLE);
                findViewById(R.id.warp_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.v).setVisibility(View.VISIBLE);
                findViewById(R.id.txt).setVisibility(View.VISIBLE);
                people_btn.performClick();
            }
        });

        // Both sides use screenWidth, so the icon stays square whatever the screen's aspect ratio.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.03611), (int) (App.screenWidth * 0.03611));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.search_txt);
        layoutParams2.setMargins(0, 0, (int) (App.screenWidth * 0.0252), 0);
        findViewById(R.id.search_icon_first).setLayoutParams(layoutParams2);

        TextView search_txt = (TextView) findViewById(R.id.search_txt);
        search_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));

        follow_img = (ImageView) findViewById(R.id.follow_img);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0833), (int) (App.screenHeight * 0.0427));
        layoutParams.setMargins((int) (App.screenWidth * 0.0389), (int) (App.screenHeight * 0.047), 0, (int) (App.screenHeight * 0.0163));
        follow_img.setLayoutParams(layoutParams);
        follow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, FollowActivity.class));
            }
        });

        cancle_txt = (TextView) findViewById(R.id.cancle_txt);
        cancle_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        cancle_txt.setPadding(0, (int) (App.screenHeight * 0.044), 0, 0);
        cancle_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        cancle_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open over the restored grid.
                if (KeyboardManager.isKeyboardShown()) {
                    KeyboardManager.hideKeyboard();
                }
                // Restores grid mode by reversing the visibility changes made when the search box
                // was clicked; the list and its results remain, only hidden.
                findViewById(R.id.search_box_first).setVisibility(View.VISIBLE);
                grid.setVisibility(View.VISIBLE);
                follow_img.setVisibility(View.VISIBLE);
                findViewById(R.id.search_icon_first).setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                findViewById(R.id.search_box).setVisibility(View.GONE);
                cancle_txt.setVisibility(View.GONE);
                findViewById(R.id.warp_btn).setVisibility(View.GONE);
                findViewById(R.id.v).setVisibility(View.GONE);
                findViewById(R.id.txt).setVisibility(View.GONE);
            }
        });

        RelativeLayout search_box = (RelativeLayout) findViewById(R.id.search_box);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.7694), (int) (App.screenHeight * 0.0421));
        layoutParams.setMargins((int) (App.screenWidth * 0.0389), (int) (App.screenHeight * 0.047), 0, (int) (App.screenHeight * 0.0163));
        search_box.setLayoutParams(layoutParams);

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.03611), (int) (App.screenWidth * 0.03611));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.search_icon).setLayoutParams(layoutParams2);

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0933), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        findViewById(R.id.warp_search_img).setLayoutParams(layoutParams2);
        // Registering a listener makes this area clickable, but the click has no effect.
        findViewById(R.id.warp_search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0462), (int) (App.screenWidth * 0.0462));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.delete_icon).setLayoutParams(layoutParams2);

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0933), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        findViewById(R.id.warp_delete_img).setLayoutParams(layoutParams2);
        // Clearing the text fires afterTextChanged, so load() runs again with an empty query.
        findViewById(R.id.warp_delete_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_ed.setText("");
            }
        });

        search_ed = (EditText) findViewById(R.id.search_ed);
        search_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        search_ed.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        // Each edit, including a clear, calls load() with the full current text, so every
        // keystroke starts its own request.
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                load();
            }
        });

        people_btn = (TextView) findViewById(R.id.people_btn);
        people_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3585), (int) (App.screenHeight * 0.0415));
        layoutParams.setMargins((int) (App.screenWidth * 0.0933), (int) (App.screenHeight * 0.0153), (int) (App.screenWidth * 0.0484), (int) (App.screenHeight * 0.0153));
        people_btn.setLayoutParams(layoutParams);
        people_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        // The guard stops repeated taps from reloading. On a switch it restyles both tabs, sets
        // the people hint, and reruns the search for the current text.
        people_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_people) {
                    is_people = true;
                    people_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                    people_btn.setTextColor(Color.WHITE);

                    trend_btn.setBackground(null);
                    trend_btn.setTextColor(Color.parseColor("#646464"));

                    search_ed.setHint(getString(R.string.search_dot));

                    load();
                }
            }
        });

        trend_btn = (TextView) findViewById(R.id.trend_btn);
        trend_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3585), (int) (App.screenHeight * 0.0415));
        layoutParams.setMargins((int) (App.screenWidth * 0.0933), (int) (App.screenHeight * 0.0153), 0, (int) (App.screenHeight * 0.0153));
        trend_btn.setLayoutParams(layoutParams);
        trend_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        // Mirror of the people tab: it runs only when switching away from people, and it restyles,
        // sets the tag hint and reloads.
        trend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_people) {
                    is_people = false;
                    trend_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                    trend_btn.setTextColor(Color.WHITE);

                    people_btn.setBackground(null);
                    people_btn.setTextColor(Color.parseColor("#646464"));

                    search_ed.setHint(getString(R.string.search_tag));

                    load();
                }
            }
        });

        // Caption above the results, set by load() to the people or tag label.
        txt = (TextView) findViewById(R.id.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        txt.setPadding((int) (App.screenWidth * 0.0369), (int) (App.screenHeight * 0.022), 0, 0);

        list = (PullToRefreshListView) findViewById(R.id.list);
        // Pulling the list reruns the current search for the text in the box.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });

        // Reuses the list's own params object, so the list's parent must be a LinearLayout or the
        // cast fails. The grid is given the same instance, so any later change to it affects both
        // views.
        layoutParams = (LinearLayout.LayoutParams) list.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0677));
        list.setLayoutParams(layoutParams);
        grid.setLayoutParams(layoutParams);

        list.setVisibility(View.GONE);
        // First feed load, with no progress dialog.
        load(1, false);

    }

    /**
     * Consumes the push broadcast so lower-priority receivers do not get it. It then sets the
     * stored user's notification count to "1", saves it synchronously with commit, and updates the
     * bottom bar. A user JSON must be in preferences here, because a missing one parses to null.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            String messageTxt = intent.getExtras().getString("message");

            User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
            }.getType());
            user.setNotificationsCount("1");
            App.sharedPreferences.edit().putString("user", new Gson().toJson(user)).commit();

            ((BottomBarView) findViewById(R.id.btm_bar)).setNotipicationBackground();
        }
    };

    /**
     * Runs the people or tag search for the current box text and rebuilds the list adapter from
     * the response. The requests run without a progress dialog.
     */
    public void load() {
        if (is_people) {
            new WebExecutor(this, new GetSuggestedUsersList(search_ed.getText().toString()), new OnComplete<String>() {
                @Override
                public void complete(String response) {
                    ArrayList<Users> users = new Gson().fromJson(response, new TypeToken<ArrayList<Users>>() {
                    }.getType());
                    txt.setText(getString(R.string.search_people_txt));
                    SearchPeopleAdapter adapter = new SearchPeopleAdapter(SearchActivity.this, 0, users, "follow");
                    list.setAdapter(adapter);
                    // Sums the heights of all rows, measured with measure(0, 0) (unspecified
                    // size). For example, three rows of 120 px give h = 360. The total builds new
                    // params stored in the shared layoutParams field.
                    int h = 0;
                    try {
                        if (users.size() > 0) {
                            for (int i = 0; i < users.size(); i++) {
                                final View listItem = adapter.getView(i, null, list);
                                listItem.measure(0, 0);
                                h += listItem.getMeasuredHeight();
                            }
                        }
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                        layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0677));
                        list.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).showProgress(false).execute();
        } else {
            // In the tag branch the caption is set before the request; in the people branch it is
            // set only when the response arrives.
            txt.setText(getString(R.string.search_tag_txt));
            new WebExecutor(this, new GetHashTagsList(search_ed.getText().toString()), new OnComplete<String>() {
                @Override
                public void complete(String response) {
                    ArrayList<TagObject> tags = new Gson().fromJson(response, new TypeToken<ArrayList<TagObject>>() {
                    }.getType());
                    // The click hook opens TrandActivity and passes the tag's text, image,
                    // nickname, count and user id as extras.
                    TagAdapter adapter = new TagAdapter(SearchActivity.this, 0, tags, "") {
                        @Override
                        public void click(TagObject object) {
                            startActivity(new Intent(SearchActivity.this,TrandActivity.class).putExtra("tag",object.getText()).putExtra("imageUrl",object.getUserImageFile()).putExtra("name",object.getUserNickName()).putExtra("count",object.getCount()).putExtra("userId",object.getUserID()));
                        }
                    };
                    list.setAdapter(adapter);
                    int h = 0;
                    try {
                        // Same summing of row heights as the people branch, using the adapter's
                        // count.
                        if (adapter.getCount() > 0) {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                final View listItem = adapter.getView(i, null, list);
                                listItem.measure(0, 0);
                                h += listItem.getMeasuredHeight();
                            }
                        }
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                        layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0677));
                        list.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).showProgress(false).execute();
        }
        // Runs right after the request starts, so the pull indicator ends without waiting for the
        // response. A successful response calls onRefreshComplete again inside the callback.
        list.onRefreshComplete();
    }

    /**
     * In grid mode, opens HomeActivity with no transition animation and finishes this activity and
     * those below it in the same task. In search mode, acts as the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (grid.isShown()) {
            startActivity(new Intent(SearchActivity.this, HomeActivity.class));
            overridePendingTransition(0, 0);
            finishAffinity();
        } else {
            cancle_txt.performClick();
        }
    }
}
