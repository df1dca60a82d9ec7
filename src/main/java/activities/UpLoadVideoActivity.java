/*
 * Lists the videos in the device's shared media store in a grid so the user can pick one to
 * upload. onCreate styles the header, reads the context extras (from, rouletteID, subID, trend,
 * tag) and starts LongOperation. That task shows a blocking progress dialog, queries MediaStore on
 * a background thread, opens each file with MediaPlayer to read its length, and collects one
 * ChooseVideoObject per playable file into list. Back on the UI thread it reverses the list,
 * builds ChooseVideoAdapter with the extras and dismisses the dialog.
 */
package activities;

import adapter.ChooseVideoAdapter;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import objects.ChooseVideoObject;

public class UpLoadVideoActivity extends SuperActivity {

    GridView grid;


    Bitmap bitmap;

    String from, rouletteID, subID, trend, tag;
    /**
     * Filled only in doInBackground and read only in onPostExecute, which AsyncTask runs after the
     * background work has finished.
     */
    ArrayList<ChooseVideoObject> list = new ArrayList<ChooseVideoObject>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it covers the whole media scan.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_up_load_video);

        // Applies the regular font to every view under warp_all; the caption and cancel texts are
        // then switched to bold one by one.
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        RelativeLayout action_bar = (RelativeLayout) findViewById(R.id.action_bar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.109));
        action_bar.setLayoutParams(layoutParams);
        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.01));
        caption_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
        TextView cancle_txt = (TextView) findViewById(R.id.cancle_txt);
        cancle_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
        cancle_txt.setPadding(0, 0, (int) (0.046 * App.screenWidth), (int) (App.screenHeight * 0.01));
        cancle_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
        cancle_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel behaves exactly like back, including the slide-down exit animation.
                onBackPressed();
            }
        });

        from = getIntent().getStringExtra("from");
        rouletteID = getIntent().getStringExtra("rouletteID");
        subID = getIntent().getStringExtra("subID");
        trend = getIntent().getStringExtra("trend");
        tag = getIntent().getStringExtra("tag");
        grid = (GridView) findViewById(R.id.grid);
        new LongOperation().execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation: no animation for the screen underneath and
        // push_down for this one.
        overridePendingTransition(0, R.anim.push_down);

    }

    private class LongOperation extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Only the DATA column, the file path, is requested, with no selection and no sort
            // order, so rows come in the provider's default order.
            Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.Video.VideoColumns.DATA};

            // context.getContentResolver() is from the Context class
            Cursor c = getContentResolver().query(uri, projection, null, null, null);
            // A null cursor or one with no rows leaves list empty, and the grid then shows
            // nothing.
            if (c != null) {
                int numOfRows = c.getCount();

                if (numOfRows != 0) {

                    while (c.moveToNext()) {

                        Log.d("VIDEO", c.getString(0));

                        // create returns null for a file it cannot open, and such files are
                        // skipped; each player is released as soon as its duration has been read.
                        MediaPlayer mp = MediaPlayer.create(UpLoadVideoActivity.this, Uri.parse(c.getString(0)));
                        if (mp != null) {
                            int duration = mp.getDuration();
                            mp.release();
                            // Minutes are padded to two digits and seconds are the total seconds
                            // minus the whole minutes: 125000 ms gives "02", then 125 - 120 = 5
                            // gives "05", so the label is "02:05".
                            String timeString = TimeUnit.MILLISECONDS.toMinutes(duration) < 10 ? "0" + TimeUnit.MILLISECONDS.toMinutes(duration) : TimeUnit.MILLISECONDS.toMinutes(duration) + "";
                            int secs = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                            String secondsString = secs + "";
                            if (secs < 10) {
                                secondsString = "0" + secs;

                            }
                            ChooseVideoObject object = new ChooseVideoObject();
                            object.setDuration(duration);
                            object.setPath(c.getString(0));
                            object.setTime(timeString + ":" + secondsString);
                            list.add(object);
                        }

                    }

                }

                c.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reversing puts the cursor's last row first in the grid.
            Collections.reverse(list);
            // With nine or more videos, showAlert gets the path at index size - 9 after the
            // reversal; with 12 videos that is index 3, which was the ninth row of the cursor.
            if (list.size() >= 9) {
                showAlert(list.get(list.size() - 9).getPath());
            }
            // The context extras are passed on unchanged, including any that were null.
            ChooseVideoAdapter adapter = new ChooseVideoAdapter(UpLoadVideoActivity.this, 0, list, from, rouletteID, subID, trend, tag);
            grid.setAdapter(adapter);
            progress.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(UpLoadVideoActivity.this, "Just a moment",
                    "we are loading your videos", true);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


}
