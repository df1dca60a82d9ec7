/*
 * Shows a bottom sheet for sharing a video: a grid of followers filtered by a search box, and a
 * button that records a share of the video given by the "videoId" extra. loadList sends the
 * current search text with the logged-in user's id. On a reply that still matches the text, it
 * rebuilds the grid adapter. An adapter click that reports a sent item bumps count and sets an OK
 * result carrying countShare and the caller's position. A global layout listener detects the soft
 * keyboard and switches the sheet between a compact search mode and its full mode.
 */
package activities;

import adapter.SharePostAdapter;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.KeyboardManager;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import grid.TwoWayGridView;

import java.util.ArrayList;

import objects.SharePostObject;
import objects.User;

import web.followers.GetFollowersList;
import web.video.SetNewVideoShareInFaceBook;

public class SharePostActivity extends BaseActivity {
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    TwoWayGridView grid;
    SharePostAdapter adapter;
    ArrayList<SharePostObject> arr;
    RelativeLayout search_rl;
    EditText search_ed;
    TextView or_txt, cancel_txt;
    ImageView facebook_btn;
    /**
     * User id sent with every follower request and handed to the adapter.
     */
    String id;
    String videoId;
    /**
     * Number of sent items in this screen. It is an activity field, so it keeps counting when a
     * new reply replaces the adapter.
     */
    int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_post);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        id=getIntent().getStringExtra("id");
        User user =new Gson().fromJson(App.sharedPreferences.getString("user",""), new TypeToken<User>() {
        }.getType());
        // The id used for requests comes from the stored user JSON, so a stored user must exist.
        id=user.getIDUser();
        // The video id goes to the share-record request and to each adapter this screen builds.
        videoId=getIntent().getStringExtra("videoId");
        LinearLayout warp_all = (LinearLayout)findViewById(R.id.warp_all);
        // The sheet spans the full screen width and sits at the bottom of the root layout.
        layoutParams2 = new RelativeLayout.LayoutParams(
                App.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        warp_all.setLayoutParams(layoutParams2);

        facebook_btn = (ImageView)findViewById(R.id.facebook_btn);
        // The button is 96.5% of screen width and centred, leaving a small margin on each side. On
        // a 1080 by 1920 screen it is 1042 by 149 px.
        layoutParams = new LinearLayout.LayoutParams((int)(0.965*App.screenWidth),
                (int)(0.078*App.screenHeight));
        layoutParams.setMargins(0, (int) (0.01 * App.screenHeight), 0, (int) (0.01 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        facebook_btn.setLayoutParams(layoutParams);
        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is ignored; nothing on screen changes after a share is recorded.
                new WebExecutor(SharePostActivity.this, new SetNewVideoShareInFaceBook(videoId),
                        new OnComplete<String>() {
                            @Override
                            public void complete(String result) {

                            }
                        })
                        .showProgress(false)
                        .execute();
            }
        });

        cancel_txt = (TextView)findViewById(R.id.cancel_txt);
        cancel_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.024));
        cancel_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard changes the visible frame, so the layout listener below
                // restores the full layout.
                KeyboardManager.hideKeyboard();
            }
        });

        or_txt = (TextView)findViewById(R.id.or_txt);
        or_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(App.screenHeight*0.022));

        LinearLayout search_ll = (LinearLayout)findViewById(R.id.search_ll);
        layoutParams = new LinearLayout.LayoutParams((int)(0.965*App.screenWidth),
                (int)(0.078*App.screenHeight));
        layoutParams.setMargins(0, (int)(0.01*App.screenHeight), 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        search_ll.setLayoutParams(layoutParams);


        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        search_rl.setLayoutParams(layoutParams);
        ImageView search_img = (ImageView) findViewById(R.id.search_img);
        // The search icon is 0.053 * screenWidth square, set 0.042 * screenWidth in from the left.
        layoutParams2 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.053) ,(int)(App.screenWidth*0.053));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins((int)(App.screenWidth*0.042) ,0,0,0);
        search_img.setLayoutParams(layoutParams2);

        final ImageView close_search_img = (ImageView) findViewById(R.id.close_search_img);
        // The width is the icon plus its right padding, so the padding is part of the tap area. On
        // a 1080 px screen that is 49 + 58 = 107 px, with 58 px of padding.
        layoutParams2 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.046) + (int)(App.screenWidth*0.054) ,(int)(App.screenWidth*0.046));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        close_search_img.setPadding(0, 0, (int) (App.screenWidth * 0.054), 0);
        close_search_img.setLayoutParams(layoutParams2);
        close_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
                search_ed.setText("");
            }
        });

        // Assigned after the close listener that uses it. That is fine, because the listener reads
        // the field only when clicked.
        search_ed = (EditText) findViewById(R.id.search_ed);
        search_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.025));
        // The left padding of 0.136 * screenWidth keeps the text clear of the icon, which ends at
        // 0.095 * screenWidth.
        search_ed.setPadding((int)(App.screenWidth*0.136),0, 0, 0);
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts its own request. A reply for a text that has changed since is
                // dropped, so the grid follows the current text.
                loadList();
            }
        });

        grid = (TwoWayGridView) findViewById(R.id.grid);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(0.391*App.screenHeight));
        grid.setLayoutParams(layoutParams);
        final RelativeLayout warp_x =(RelativeLayout)findViewById(R.id.warp_x);
        layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(0.089*App.screenHeight));
        warp_x.setLayoutParams(layoutParams);

        warp_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePostActivity.this.onBackPressed();
            }
        });

        ImageView close_img = (ImageView)findViewById(R.id.close_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int)(0.057*App.screenWidth) , (int)(0.057*App.screenWidth));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_img.setLayoutParams(layoutParams2);


        root = (ViewGroup) findViewById(android.R.id.content);

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                // The visible frame excludes the area the soft keyboard covers.
                root.getWindowVisibleDisplayFrame(r);

                // A frame bottom above the full screen height is taken as the keyboard being open.
                // The listener runs on every layout pass, so both branches must set every view
                // they touch.
                if(r.bottom < App.screenHeight) {
                    // soft keyboard is showing
                    search_ed.setCursorVisible(true);

                    // For example, a screenHeight of 1920 with r.bottom at 1100 gives a keyboard
                    // height of 820 px.
                    int keyboardHeight = App.screenHeight - r.bottom;
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (0.095 * App.screenHeight));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    layoutParams2.setMargins(0, 0, 0, keyboardHeight);
                    search_rl.setBackground(getResources().getDrawable(R.drawable.send_privately_box_small));
                    // The search box narrows to 75.6% of the width so the cancel text fits beside
                    // it. The share button, the "or" label and the close row are hidden.
                    layoutParams =new LinearLayout.LayoutParams((int)(App.screenWidth*0.756),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    search_rl.setLayoutParams(layoutParams);
                    cancel_txt.setVisibility(View.VISIBLE);
                    or_txt.setVisibility(View.GONE);
                    facebook_btn.setVisibility(View.GONE);
                    warp_x.setVisibility(View.GONE);
                }else
                {
                    // soft keyboard is hidden
                    search_ed.setCursorVisible(false);
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (0.095 * App.screenHeight));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Restores the full-width search box and the views hidden while typing.
                    search_rl.setBackground(getResources().getDrawable(R.drawable.send_privately_box));
                    layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    search_rl.setLayoutParams(layoutParams);
                    cancel_txt.setVisibility(View.GONE);
                    or_txt.setVisibility(View.VISIBLE);
                    facebook_btn.setVisibility(View.VISIBLE);
                    warp_x.setVisibility(View.VISIBLE);
                }
            }
        });
        // Must come after search_ed and grid are assigned, because loadList reads the text and
        // fills the grid.
        loadList();
    }

    /**
     * Requests the follower list for the current search text and this user's id. The grid's
     * adapter is replaced only if the text has not changed by the time the reply arrives.
     */
    public void loadList()
    {
        // Captured before the request, so the reply can be compared with the text as it is when
        // the reply arrives.
        final String query = search_ed.getText().toString();
        new WebExecutor(this,new GetFollowersList(query,id),new OnComplete<String>() {
            @Override
            public void complete(String result) {
                if(!query.equals(search_ed.getText().toString())) {
                    return;
                }
                arr=new Gson().fromJson(result, new TypeToken<ArrayList<SharePostObject>>() {
                }.getType());
                // A new adapter replaces the previous one on every reply it keeps.
                adapter=new SharePostAdapter(SharePostActivity.this,0,arr,"sharePost",videoId,id) {
                    @Override
                    public void click(SharePostObject object) {
                        // Only items reporting sent raise the count. Each one overwrites the
                        // result, so the caller gets the latest total.
                        if(object.getSent()){
                            SharePostActivity.this.count++;
                            Intent intent = new Intent();
                            intent.putExtra("countShare",SharePostActivity.this.count);
                            // Echoes the caller's "position" extra, or 0 if it was not supplied,
                            // so the caller can tell which item the count belongs to.
                            intent.putExtra("position",SharePostActivity.this.getIntent().getIntExtra("position",0)
                            );
                            SharePostActivity.this.setResult(Activity.RESULT_OK, intent);
                        }
                    }
                };
                // Setting a new adapter redraws the grid from the fresh list.
                grid.setAdapter(adapter);
            }
        }).showProgress(false).execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit plays the push_down animation. The close row also goes through this method, so
        // it gets the same exit.
        overridePendingTransition(0, R.anim.push_down);
    }
}
