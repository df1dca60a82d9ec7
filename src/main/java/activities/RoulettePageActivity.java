/*
 * Shows one roulette video, fetched by the "videoId" intent extra through GetRouletteDetails, with
 * the winner's picture and nickname on top. onCreate sizes every view from the screen dimensions
 * and starts the request. The response fills the object field and, unless its ID is "0",
 * setContentPage decides how the video plays. The winner always gets a looping video. Other
 * viewers get a loop, a single play followed by the once notice, or only the still image when a
 * once-only video was already watched.
 */
package activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import objects.RouletteObject;
import objects.User;
import objects.VideoObject;

import web.roulette.GetRouletteDetails;

public class RoulettePageActivity extends BaseActivity {
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    VideoView video_view;
    RelativeLayout once_rl;
    TextView caption_txt, viewed_ed;
    SuperImageView profil_img;
    TextView name_txt, delete_txt;
    User user;
    /**
     * Roulette from the details response; null until it arrives, which the more button checks.
     */
    RouletteObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_roulette_page);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        delete_txt = (TextView) findViewById(R.id.delete_txt);
        delete_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.03));
        delete_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.026));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.1059));
        caption_txt.setLayoutParams(layoutParams);
        caption_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        caption_txt.setText("#NailRoulette");
        final RelativeLayout top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        // A 4:3 portrait box. On a 1080-pixel-wide screen its height is (int)(1080 × 1.333) = 1439
        // pixels, the same as the video view inside it.
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenWidth * 1.333));
        top_rl.setLayoutParams(layoutParams);

        once_rl = (RelativeLayout) findViewById(R.id.once_rl);
        TextView once_alert = (TextView) findViewById(R.id.once_alert);
        once_alert.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        once_alert.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));

        video_view = (VideoView) findViewById(R.id.video_view);
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenWidth * 1.333));
        video_view.setLayoutParams(layoutParams2);

        ImageView black_top_v = (ImageView) findViewById(R.id.black_top_v);
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.09));
        black_top_v.setLayoutParams(layoutParams2);
        RelativeLayout warp_profil_img = (RelativeLayout) findViewById(R.id.warp_profil_img);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.1111), (int) (App.screenWidth * 0.1111));
        layoutParams.setMargins((int) (App.screenWidth * 0.027), (int) (App.screenWidth * 0.027), (int) (App.screenWidth * 0.027), 0);
        warp_profil_img.setLayoutParams(layoutParams);
        profil_img = (SuperImageView) findViewById(R.id.profil_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.1018), (int) (App.screenWidth * 0.1018));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        profil_img.setLayoutParams(layoutParams2);

        name_txt = (TextView) findViewById(R.id.name_txt);
        name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        final RelativeLayout private_rl = (RelativeLayout) findViewById(R.id.private_rl);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (0.0655 * App.screenHeight));
        private_rl.setLayoutParams(layoutParams);
        TextView private_txt = (TextView) findViewById(R.id.private_txt);
        private_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));
        private_txt.setPadding((int) (0.0447 * App.screenWidth), 0, (int) (0.008 * App.screenWidth), 0);
        private_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        private_txt.setText("Roulette video " + getString(R.string.private_txt));
        ImageView private_img = (ImageView) findViewById(R.id.private_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (0.025 * App.screenWidth), (int) (0.01666 * App.screenHeight));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.private_txt);
        private_img.setLayoutParams(layoutParams2);
        ImageView private_more_img = (ImageView) findViewById(R.id.private_more_img);
        // Each side is the icon size plus the padding set on both sides below, so the touch area
        // is larger than the drawn icon. The width is 0.0648 + 2 × 0.068 of the screen width.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0648) + (int) (0.068 * App.screenWidth) + (int) (0.068 * App.screenWidth), (int) (App.screenHeight * 0.0083) + (int) (App.screenHeight * 0.026) + (int) (App.screenHeight * 0.026));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        private_more_img.setLayoutParams(layoutParams2);
        private_more_img.setPadding((int) (0.068 * App.screenWidth), (int) (App.screenHeight * 0.026), (int) (0.068 * App.screenWidth), (int) (App.screenHeight * 0.026));
        private_more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the details response has arrived do nothing.
                if (object != null) {
                    // MoreActivity gets a VideoObject carrying the roulette's video URL, ID and
                    // image. It also gets the winner as "userId" and "from" set to
                    // "private_roulete", under request code 1.
                    VideoObject videoObject = new VideoObject();
                    videoObject.setVideoUrl(object.getVideoUrl());
                    videoObject.setID(object.getID());
                    videoObject.setImageFile(object.getImageFile());
                    startActivityForResult(new Intent(RoulettePageActivity.this, MoreActivity.class).putExtra("from", "private_roulete").putExtra("userId", object.getWinnerUserID()).putExtra("videoId", object.getID()).putExtra("object",videoObject), 1);
                    overridePendingTransition(R.anim.push_up, R.anim.no_push);
                }
            }
        });
        new WebExecutor(this, new GetRouletteDetails(getIntent().getStringExtra("videoId"), true), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                object = new Gson().fromJson(result, new TypeToken<RouletteObject>() {
                }.getType());
                // An ID of "0" is handled as a roulette with nothing to show: the delete text
                // replaces the video block and the private bar.
                if (!object.getID().equals("0"))
                    setContentPage();
                else {
                    delete_txt.setVisibility(View.VISIBLE);
                    private_rl.setVisibility(View.GONE);
                    top_rl.setVisibility(View.GONE);
                }
            }
        }).showProgress(false).execute();

    }

    /**
     * Fills the winner header and the still image, then picks the playback mode from who is
     * watching and the once flags.
     */
    public void setContentPage() {
        profil_img.setImageUrl(object.getWinnerUserImageFile());
        name_txt.setText(object.getWinnerUserNickName());
        SuperImageView superImageView = (SuperImageView) findViewById(R.id.first_img);
        superImageView.setImageUrl(object.getImageFile());
        // IDs are compared as strings. The winner sees a looping video whatever the once and
        // watched flags say.
        if (user.getIDUser().equals(object.getWinnerUserID())) {

            Uri video = Uri.parse(object.getVideoUrl());
            video_view.setVideoURI(video);
            video_view.start();

            // Looping can only be set on the prepared MediaPlayer, so it happens in this callback.
            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                }
            });
        } else {
            // This is equivalent to !once || !alreadyWatched: the video plays unless it is
            // once-only and already watched, a case that falls to the still image below.
            if ((object.getOnce() && !object.getAlreadyWatched()) || !object.getOnce()) {
                Uri video = Uri.parse(object.getVideoUrl());
                video_view.setVideoURI(video);
                video_view.start();
                // A once-only video plays a single time; on completion the still image and the
                // once notice take the video's place.
                if (object.getOnce()) {
                    video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            SuperImageView superImageView = (SuperImageView) findViewById(R.id.first_img);
                            superImageView.setImageUrl(object.getImageFile());
                            video_view.setVisibility(View.GONE);
                            once_rl.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                        }
                    });
                }
            } else {
                // For an already-watched once-only video no playback starts; only the still image
                // and the once notice are shown.
                SuperImageView first_img = (SuperImageView) findViewById(R.id.first_img);
                first_img.setImageUrl(object.getImageFile());
                video_view.setVisibility(View.GONE);
                once_rl.setVisibility(View.VISIBLE);

            }
        }

    }

}
