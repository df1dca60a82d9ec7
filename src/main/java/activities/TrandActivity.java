/*
 * Shows one hashtag's page: a header with the tag, its video count and its linked user, above a
 * grid of that tag's videos. onCreate sizes the header from the screen dimensions, then fetches
 * the tag details with GetOneHashTag. Only when those details arrive does it fill the header and
 * call load(1, false), so the grid request always follows the header request. Page 1 builds the
 * grid's endless adapter through setupList, and any page can also be handed to a caller through a
 * SearchVideoEndLessAdapter.Callback. userId is shared between the tag response and both click
 * listeners.
 */
package activities;

import adapter.SearchVideoAdapter;
import adapter.SearchVideoEndLessAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.view.SuperImageView;

import java.text.NumberFormat;
import java.util.ArrayList;

import objects.TagObject;
import objects.VideoObject;

import web.generic_data.GetOneHashTag;
import web.video.GetVideoFeedList;

public class TrandActivity extends BaseActivity {

    Activity activity;
    GridView grid;


    RelativeLayout.LayoutParams layoutParams2;

    /**
     * Stays empty until the tag details arrive, so taps on the name or picture before then open
     * nothing.
     */
    String userId = "";
    LinearLayout.LayoutParams layoutParams;
    static int page = 1;
    SuperImageView user_img;
    TextView amount_txt, user_name_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_trend);

        activity = this;
        grid = (GridView) findViewById(R.id.grid);
        TextView tag_txt = (TextView) findViewById(R.id.tag_txt);
        // Sizes are fractions of the screen height in pixels; on a 1920 px tall screen the tag
        // text is 48 px and its top padding is 76 px.
        tag_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        tag_txt.setPadding(0, (int) (App.screenHeight * 0.04), 0, 0);
        // The "tag" extra labels the header and is also the key for both web requests below.
        tag_txt.setText("#" + getIntent().getStringExtra("tag"));
        LinearLayout action_bar = (LinearLayout) findViewById(R.id.action_bar);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.11));
        action_bar.setLayoutParams(layoutParams);

        amount_txt = (TextView) findViewById(R.id.amount_txt);
        amount_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        amount_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0));

        user_name_txt = (TextView) findViewById(R.id.user_name_txt);
        user_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        user_name_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0));
        user_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only once a non-empty userId has come back with the tag
                // details.
                if (userId != null && userId.length() > 0)
                    startActivity(new Intent(TrandActivity.this, MyProfilActivity.class).putExtra("userId", userId).putExtra("from", "profil"));

            }
        });

        user_img = (SuperImageView) findViewById(R.id.user_img);
        // The picture is a square whose side is 4.66% of the screen width, which is 50 px on a
        // 1080 px wide screen.
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0466), (int) (App.screenWidth * 0.0466));
        layoutParams.setMargins((int) (App.screenWidth * 0.0194), 0, 0, (int) (App.screenHeight * 0.014));
        user_img.setLayoutParams(layoutParams);
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != null && userId.length() > 0)
                    startActivity(new Intent(TrandActivity.this, MyProfilActivity.class).putExtra("userId", userId).putExtra("from", "profil"));

            }
        });

        new WebExecutor(this,
                new GetOneHashTag(getIntent().getStringExtra("tag")),
                new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // The reply is parsed as a single TagObject; its count must be a whole
                        // number, because Long.parseLong throws on anything else.
                        TagObject object = new Gson().fromJson(result, new TypeToken<TagObject>() {
                        }.getType());

                        userId = object.getUserID();

                        user_img.setImageUrl(object.getUserImageFile());
                        // With a nickname, the count line ends with the "created by" text and the
                        // name follows in user_name_txt; without one, only the count is shown, for
                        // example 12345 formatted as "12,345" plus the videos label in an English
                        // locale.
                        if (object.getUserNickName() != null && object.getUserNickName().length() > 0) {
                            user_name_txt.setText(" @" + object.getUserNickName());
                            amount_txt.setText(NumberFormat.getNumberInstance().format(Long.parseLong(object.getCount())) + " " + getString(R.string.videos) + " " + getString(R.string.tag_created_by));
                        } else {
                            amount_txt.setText(NumberFormat.getNumberInstance().format(Long.parseLong(object.getCount())) + " " + getString(R.string.videos));

                        }

                        // The picture is made visible only after its image URL has been set.
                        user_img.setVisibility(View.VISIBLE);

                        // The first grid page is requested without a progress indicator.
                        load(1, false);
                    }
                })
                .showProgress(false)
                .execute();
    }

    /**
     * Overload for a load with no callback, as used for the first page.
     */
    protected void load(int pageNum, boolean showProgress) {
        load(pageNum, showProgress, null);
    }

    private void setupList(ArrayList<VideoObject> result) {
        // A new adapter replaces whatever the grid showed before, which is why only page 1 calls
        // this.
        SearchVideoAdapter adapter = new SearchVideoAdapter(activity, 0, result);
        SearchVideoEndLessAdapter endlessAdapter = new SearchVideoEndLessAdapter(activity, adapter);
        grid.setAdapter(endlessAdapter);

    }

    public void load(final int page, boolean showProgress, final SearchVideoEndLessAdapter.Callback callback) {
        new WebExecutor((SuperActivity) activity,
                new GetVideoFeedList(activity.getIntent().getStringExtra("tag"), page + "", "0", "", ""),
                new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // A reply containing "[" is taken as a JSON array of videos; any other
                        // reply is shown as a toast, as a message from the server.
                        if (result.contains("[")) {
                            // Page 1 rebuilds the grid; later pages reach the screen only through
                            // callback, so a call for a later page without a callback changes
                            // nothing visible.
                            if (page == 1) {
                                setupList(new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                                }.getType()));
                            }
                            // The callback receives its own freshly parsed list, separate from the
                            // one given to setupList.
                            if (callback != null) {
                                callback.callback(new Gson().fromJson(result, new TypeToken<ArrayList<VideoObject>>() {
                                }.getType()));
                            }

                        } else {
                            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .showProgress(showProgress)
                .execute();

    }

}
