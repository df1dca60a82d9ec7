/*
 * Lists either the accounts that a given user follows or that user's followers, with their count.
 * The "id" extra names the user, and a "from" extra of exactly "following" picks the following
 * list; any other value picks followers. load() sets the caption, fetches the list, parses the
 * JSON into Users, shows the count and a new adapter, and ends the pull-to-refresh. onCreate runs
 * it once and every pull runs it again.
 */
package activities;

import adapter.SearchPeopleAdapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;

import objects.Users;

import web.followers.GetFollowersList;
import web.followers.GetFollowingsList;

public class FollowersActivity extends BaseActivity {

    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    TextView amount_txt, caption_txt;
    PullToRefreshListView list;
    /**
     * from must be present: load() calls from.equals on it, so a missing extra throws a
     * NullPointerException.
     */
    String from, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_followers);

        UIUtils.applyCustomFont(findViewById(R.id.warp_all),
                Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        id = getIntent().getStringExtra("id");
        from = getIntent().getStringExtra("from");
        caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.022));
        // The caption gets a fixed height of 0.1049 of the screen height and fills the width.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.1049));
        caption_txt.setLayoutParams(layoutParams);

        amount_txt = (TextView) findViewById(R.id.amount_txt);
        amount_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        amount_txt.setPadding((int) (App.screenWidth * 0.035), (int) (App.screenHeight * 0.005), 0, (int) (App.screenHeight * 0.005));

        list = (PullToRefreshListView) findViewById(R.id.list);

        // Each pull fetches the whole list again and replaces the adapter rather than adding to
        // it.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });

        load();
    }

    public void load() {

        // The match is case-sensitive, so only "following" selects the following list.
        if (from.equals("following")) {
            caption_txt.setText("FOLLOWING");
            new WebExecutor(FollowersActivity.this, new GetFollowingsList("", id), new OnComplete<String>() {
                @Override
                public void complete(String result) {
                    ArrayList<Users> objects = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                    }.getType());

                    // The count is the number of users returned. For example, 3 users give
                    // App.formatAmount(3) followed by " FOLLOWING".
                    amount_txt.setText(App.formatAmount(objects.size()) + " FOLLOWING");

                    SearchPeopleAdapter adapter = new SearchPeopleAdapter(FollowersActivity.this, 0, objects, "");
                    list.setAdapter(adapter);
                    // Hides the refresh indicator. This is also called after the first load, when
                    // no pull started one.
                    list.onRefreshComplete();
                }
            }).showProgress(false).execute();
        } else {
            caption_txt.setText("FOLLOWERS");
            new WebExecutor(FollowersActivity.this, new GetFollowersList("", id), new OnComplete<String>() {
                @Override
                public void complete(String result) {
                    ArrayList<Users> objects = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                    }.getType());

                    // Same as the following branch, with the count labelled " FOLLOWERS".
                    amount_txt.setText(App.formatAmount(objects.size()) + " FOLLOWERS");

                    SearchPeopleAdapter adapter = new SearchPeopleAdapter(FollowersActivity.this, 0, objects, "");
                    list.setAdapter(adapter);
                    list.onRefreshComplete();
                }
            }).showProgress(false).execute();
        }

    }
}
