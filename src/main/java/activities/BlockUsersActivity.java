/*
 * Shows the user's blocked users in a pull-to-refresh list. load() requests the block list, parses
 * the JSON array into Users objects and replaces the list's adapter with a new BlockUsersAdapter.
 * load() runs once from onCreate and again on each pull gesture.
 */
package activities;

import adapter.BlockUsersAdapter;

import android.os.Bundle;
import android.util.TypedValue;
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

import java.util.ArrayList;

import objects.Users;

import web.GetUsersBlockList;

public class BlockUsersActivity extends BaseActivity {
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    PullToRefreshListView list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_block_users);
        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        // Text size is 2.5% of screen height in pixels, e.g. 48 px at 1920 px.
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        // Bottom padding is 2.7% of screen height (52 px at 1920), and the caption height is
        // 10.49% (201 px).
        caption_txt.setPadding(0, 0,0,(int)(App.screenHeight * 0.027));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(App.screenHeight * 0.1049));
        caption_txt.setLayoutParams(layoutParams);

        list=(PullToRefreshListView)findViewById(R.id.list);
        // Each pull re-fetches the whole list rather than adding to it.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });
        load();
    }
    /**
     * Each call builds a new adapter from the full response, so the list is replaced instead of
     * appended to.
     */
    public void load(){
        new WebExecutor(BlockUsersActivity.this, new GetUsersBlockList(""), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                ArrayList<Users> objects = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                }.getType());
                BlockUsersAdapter adapter = new BlockUsersAdapter(BlockUsersActivity.this, 0, objects);
                list.setAdapter(adapter);
                // Ends the pull-to-refresh indicator after the new adapter is set; it also runs
                // after the first load from onCreate.
                list.onRefreshComplete();
            }
        }).showProgress(false).execute();
    }
}
