/*
 * Lets the signed-in user pick up to eight followers from a searchable grid, write a mission of at
 * most two lines, and start a roulette in which one participant is drawn at random. Follower lists
 * come from GetFollowersList through load(), which runs at start-up and again on every edit of the
 * search field. Each response gets a fresh adapter whose click handler edits the shared selection
 * state. That state is friends_id (a comma-terminated ID list), the nickname list of the same
 * shape in friends_name_txt, and the static countChoose counter, and all three must change
 * together. The submit button joins the selection with the user's own ID, draws the winner with
 * SecureRandom, sends SetNewRoulette and hands the returned ID to Roulette2Activity.
 */
package activities;

import adapter.SharePostAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrelix.nailedat.AndroidBug5497Workaround;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.KeyboardManager;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import grid.TwoWayGridView;

import java.security.SecureRandom;
import java.util.ArrayList;

import objects.SharePostObject;
import objects.User;

import web.followers.GetFollowersList;
import web.roulette.SetNewRoulette;

public class RouletteActivity extends BaseActivity {
    SharePostAdapter adapter;
    TwoWayGridView grid;
    TextView friends_name_txt;
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * Chosen follower IDs, each followed by a comma, e.g. "12,7,". Empty means no one is chosen.
     * The trailing comma lets the submit handler append the user's ID directly.
     */
    String friends_id = "";
    ImageView btn;
    User user;
    /**
     * Number of followers currently chosen, capped at 8 by the click handler. It is static, so it
     * outlives the activity and has to be reset in onCreate.
     */
    public static int countChoose = 0;
    /**
     * Followers from the latest load(), replaced wholesale by each response.
     */
    ArrayList<SharePostObject> arr = new ArrayList<>();
    EditText search_ed;
    ProgressDialog progressDialog;
    ImageView close_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_roulette);
        AndroidBug5497Workaround.assistActivity(this);
        setStr("soon you'll see");
        setStrTitle("Who's nailed");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Who's nailed - soon you'll see");
        progressDialog.setTitle("Who's nailed");
        // Without this reset the static counter could carry a count from an earlier instance of
        // this screen while friends_id starts empty, and the limit of 8 would be reached too
        // early.
        countChoose = 0;
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        // The current user is stored as JSON under "user" in shared preferences; its ID joins the
        // participants on submit.
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        close_btn = (ImageView) findViewById(R.id.close_btn);
        // Sizes here and below are fractions of the screen. On a 1080-pixel-wide screen the close
        // icon is (int)(1080 × 0.044) = 47 pixels square, centred in a 146-pixel wrapper that
        // takes the taps.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.044), (int) (0.044 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_btn.setLayoutParams(layoutParams2);
        RelativeLayout warp_close = (RelativeLayout) findViewById(R.id.warp_close);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.136), (int) (0.136 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        warp_close.setLayoutParams(layoutParams2);

        // Tapping the close area behaves like Back, so it gets the same push-down exit animation.
        warp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A tap on empty background hides the soft keyboard if it is showing.
        findViewById(R.id.warp_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardManager.isKeyboardShown()) {
                    KeyboardManager.hideKeyboard();
                }
            }
        });
        ImageView icon = (ImageView) findViewById(R.id.icon);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.1712), (int) (App.screenWidth * 0.1712));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, (int) (App.screenHeight * 0.03), 0, (int) (App.screenHeight * 0.0175));
        icon.setLayoutParams(layoutParams);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        title_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        txt.setPadding(0, (int) (App.screenHeight * 0.0107), 0, (int) (App.screenHeight * 0.027));
        final EditText mission_ed = (EditText) findViewById(R.id.mission_ed);
        mission_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.8779), (int) (App.screenHeight * 0.0743));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.04));
        mission_ed.setLayoutParams(layoutParams);
        mission_ed.setPadding((int) (App.screenWidth * 0.06), 0, (int) (App.screenWidth * 0.06), 0);

        mission_ed.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Keeps the mission to two displayed lines: whenever layout reports more than two, the
            // final character of the text is removed.
            public void afterTextChanged(Editable s) {
                if (mission_ed.getLineCount() > 2) {
                    mission_ed.getText().delete(mission_ed.getText().length() - 1, mission_ed.getText().length());
                }
            }
        });
        RelativeLayout warp_search = (RelativeLayout) findViewById(R.id.warp_search);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0732));
        warp_search.setLayoutParams(layoutParams);
        ImageView close_search = (ImageView) findViewById(R.id.close_search);
        // The width is the icon width plus the horizontal padding applied on both sides below,
        // which widens the touch target without enlarging the drawn icon.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0498) + (int) (App.screenWidth * 0.091) + (int) (App.screenWidth * 0.091), (int) (0.0498 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_search.setLayoutParams(layoutParams2);
        close_search.setPadding((int) (App.screenWidth * 0.091), 0, (int) (App.screenWidth * 0.091), 0);
        close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the query fires search_ed's watcher, which reloads the unfiltered
                // follower list.
                search_ed.setText("");
            }
        });
        search_ed = (EditText) findViewById(R.id.search_ed);
        search_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        search_ed.setPadding((int) (App.screenWidth * 0.1282), 0, 0, 0);
        search_ed.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit of the query sends a new follower request with the current text.
                // Chosen followers survive because load() re-flags them from friends_id.
                load();
            }
        });
        arr = new ArrayList<>();
        grid = (TwoWayGridView) findViewById(R.id.grid);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.396 * App.screenHeight));
        grid.setLayoutParams(layoutParams);
        friends_name_txt = (TextView) findViewById(R.id.friends_name_txt);
        friends_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        friends_name_txt.setPadding((int) (App.screenWidth * 0.0272), (int) (App.screenHeight * 0.0157), 0, (int) (App.screenHeight * 0.0157));
        btn = (ImageView) findViewById(R.id.btn);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0928));
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request is pending. It is re-enabled only on
                // a validation failure or a web error; on success the activity finishes.
                btn.setEnabled(false);
                progressDialog.show();
                // Both at least one chosen follower and a non-empty mission are required.
                if (friends_id.toString().length() > 0 && mission_ed.getText().length() > 0) {
                    // friends_id already ends with a comma, so "12,7," plus user ID 3 gives
                    // "12,7,3", which splits into three participants.
                    String participantIds = friends_id + user.getIDUser(); //add the admin for be in the roulette too
                    String[] participants = participantIds.split(",");


                    // nextInt(n) returns an index from 0 to n-1, so with three participants each
                    // of them, the user included, is drawn with equal chance.
                    SecureRandom random = new SecureRandom();
                    //the winnerUserID is randomly one
                    String winnerUserID = participants[random.nextInt(participants.length)];
                    // The whole participant string, including the user's own ID, is sent along
                    // with the mission text and the drawn winner.
                    SetNewRoulette setNewRoulette = new SetNewRoulette(mission_ed.getText().toString(), winnerUserID, participantIds);
                    OnComplete onComplete = new OnComplete<String>() {

                        @Override
                        public void complete(String result) {
                            // The response body is taken as the new roulette's ID and passed on as
                            // "RouletteID". finish() removes this screen from the back stack.
                            progressDialog.dismiss();
                            startActivity(new Intent(RouletteActivity.this, Roulette2Activity.class).putExtra("RouletteID", result));
                            finish();
                        }
                    };
                    new WebExecutor(RouletteActivity.this, setNewRoulette, onComplete)
                            .showProgress(false)
                            .onError(new OnError() {
                                @Override
                                public void error(String e) {
                                    // The executor's own progress display is off, so this dialog
                                    // is closed here; the button is re-enabled so the user can
                                    // retry.
                                    progressDialog.dismiss();
                                    btn.setEnabled(true);
                                }
                            }).execute();
                } else {
                    progressDialog.dismiss();
                    showToast("You need to choose friend to challenge and write the mission");
                    btn.setEnabled(true);
                }

            }
        });
        // Watches every layout pass to infer the soft keyboard's height from the visible display
        // frame.
        root = (ViewGroup) findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // A visible frame ending above the screen bottom is taken as the keyboard. With
                // screenHeight 1920 and r.bottom 1200, the keyboard is 720 pixels and the scroll
                // target is 1200.
                if (r.bottom < App.screenHeight) {
                    int keyboardHeight = App.screenHeight - r.bottom;

                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams2.setMargins(0, 0, 0, keyboardHeight);
                    // Only while the search field has focus does the page scroll and the close
                    // button hide; the mission field leaves both alone.
                    if (search_ed.hasFocus()) {
                        ((ScrollView) findViewById(R.id.scroll)).smoothScrollTo(0, App.screenHeight - keyboardHeight);
                        close_btn.setVisibility(View.GONE);
                    }
                } else {
                    // With the keyboard gone, the page scrolls back to the top and the close
                    // button returns, again only when search has focus.
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (search_ed.hasFocus()) {
                        ((ScrollView) findViewById(R.id.scroll)).smoothScrollTo(0, 0);
                        close_btn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The first load uses the empty query.
        load();
    }

    /**
     * Fetches the followers matching the search text for the user re-read from preferences, then
     * rebuilds the grid from the response.
     */
    public void load() {
        final User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        OnComplete onComplete = new OnComplete<String>() {

            @Override
            public void complete(String result) {
                // Replacing the list drops any earlier choice flags until the loop below restores
                // them.
                arr = new Gson().fromJson(result, new TypeToken<ArrayList<SharePostObject>>() {
                }.getType());
                // Re-flags followers already in friends_id, so choices made under an earlier
                // search stay highlighted in the new results. IDs are matched whole, between
                // commas, so 2 is not taken for the tail of 12.
                for (int i = 0; i < arr.size(); i++) {
                    if (("," + friends_id).contains("," + arr.get(i).getUserID() + ",")) {
                        SharePostObject sharePostObject = arr.get(i);
                        sharePostObject.setIs_choose(true);
                        arr.set(i, sharePostObject);
                    }
                }
                // A new adapter is built for each response, overriding click to edit the selection
                // state.
                adapter = new SharePostAdapter(RouletteActivity.this, 0, arr, "Roulette", "", "") {
                    @Override
                    public void click(SharePostObject selected) {
                        // Tapping a chosen follower removes both the "ID," entry and the
                        // "nickname," entry, each matched whole after a leading comma; tapping any
                        // other adds them, subject to the limit.
                        if (("," + friends_id).contains("," + selected.getUserID() + ",")) {
                            // Removal example: with friends_id "12,7," and 7 tapped, the string
                            // becomes ",12,7," → ",12," → "12,". The nickname list is edited the
                            // same way.
                            friends_id = ("," + friends_id).replace("," + selected.getUserID() + ",", ",").substring(1);
                            friends_name_txt.setText(("," + friends_name_txt.getText().toString()).replace("," + selected.getUserNickName() + ",", ",").substring(1));
                            countChoose--;
                        } else {
                            // Up to 8 followers can be chosen, so a roulette has at most nine
                            // participants counting the user.
                            if (countChoose < 8) {
                                friends_id = friends_id + selected.getUserID() + ",";
                                countChoose++;

                                friends_name_txt.setText(friends_name_txt.getText().toString() + selected.getUserNickName() + ",");
                            } else {
                                showToast(getString(R.string.until_8));
                            }
                        }
                        // The button colour follows whether any nickname is listed: gray for none,
                        // purple otherwise. The button stays clickable either way; the empty case
                        // is caught on submit.
                        if (friends_name_txt.getText().length() == 0) {
                            btn.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                        } else {
                            btn.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                        }

                    }
                };
                grid.setAdapter(adapter);
            }
        };
        new WebExecutor(this, new GetFollowersList(search_ed.getText().toString(), user.getIDUser()), onComplete).showProgress(false).execute();
    }

    /**
     * Adds the push-down exit animation after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.push_down);
    }
}
