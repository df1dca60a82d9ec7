/*
 * Builds a screen showing the stored user's profile picture, point total, achievement grid and a
 * two-state switch that shows or hides an achievement badge. onCreate reads the user saved as JSON
 * under the "user" preference key and sizes each view as a fraction of App.screenWidth or
 * App.screenHeight. It then sets the badge and switch from the user's display flag. Tapping the
 * switch flips the achievementsDisplay field, slides the knob, sends the new value to the server
 * and saves it to the stored user once the server answers "ok". The achievement list is fetched
 * separately, and tapping a grid item replaces the badge image.
 */
package activities;

import adapter.AchivementAdapter;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;

import objects.AchievementObject;
import objects.User;

import web.GetAchievementsList;
import web.SetUserAchievementsDisplayStatus;

public class AchievementsActivity extends BaseActivity {
    /**
     * Reused holders: each view gets a fresh params object assigned here before it is applied, so
     * the field only keeps the last one built.
     */
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    SuperImageView acivement_img;
    User user;
    /**
     * Shared between the initial setup and the click listener; the listener flips it and every
     * later callback reads the flipped value.
     */
    Boolean achievementsDisplay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_achievements);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        // The anonymous TypeToken subclass supplies the generic type to Gson; the same record is
        // re-read and rewritten after a successful toggle.
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        // Text size is in pixels and scales with screen height; on a 1920 px screen this gives
        // 48 px.
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int)(App.screenHeight * 0.018));
        // The caption height is 10.3% of screen height, e.g. 197 px on a 1920 px screen.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.103));
        caption_txt.setLayoutParams(layoutParams);

        RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.248));
        rl.setLayoutParams(layoutParams);

        SuperImageView profil_img = (SuperImageView)findViewById(R.id.profil_img);
        // The profile image is a square 21.4% of screen width, e.g. 231 px on a 1080 px screen,
        // centred in rl.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.214), (int) (App.screenWidth * 0.214));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

        profil_img.setLayoutParams(layoutParams2);
        profil_img.setImageUrl(user.getImageFile());

        acivement_img = (SuperImageView)findViewById(R.id.acivement_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.116), (int) (App.screenWidth * 0.116));
        layoutParams2.addRule(RelativeLayout.ABOVE,R.id.profil_img);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative bottom margin pulls the badge down by 1.4% of screen height (26 px at 1920)
        // so it overlaps the top of the profile image.
        layoutParams2.setMargins(0,0,0,- (int)(0.014 * App.screenHeight));

        acivement_img.setLayoutParams(layoutParams2);



        TextView display_txt = (TextView) findViewById(R.id.display_txt);
        display_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        display_txt.setPadding(0, (int)(App.screenHeight * 0.032),(int)(App.screenWidth * 0.038),0);

        TextView num_points = (TextView) findViewById(R.id.num_points);
        num_points.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        num_points.setPadding(0, 0,0,(int)(App.screenHeight * 0.0185));
        // Decimals are cut off at the first "." before parsing, e.g. "1250.0" becomes "1250",
        // because parseInt accepts only whole numbers.
        String points=user.getAchievementsPoints();
        if(points!=null&&points.contains("."))
            points = points.substring(0, points.indexOf("."));
        // A null points value is shown as 0 Points.
        if(points!=null)
            num_points.setText(App.formatAmount(Integer.parseInt(points))+" Points");
        else
            num_points.setText(App.formatAmount(Integer.parseInt("0"))+" Points");

        layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.0196), (int) (App.screenWidth * 0.175), 0);
        // Anchors the switch container to the top-right of its parent, inset by 17.5% of screen
        // width from the right.
        findViewById(R.id.warp_push).setLayoutParams(layoutParams2);

        // Read once here to set the initial badge visibility, switch background and knob position.
        achievementsDisplay = user.getAchievementsDisplay();

        acivement_img.setImageUrl(user.getAchievementsImageFile());
        if(achievementsDisplay)
            acivement_img.setVisibility(View.VISIBLE);
        else
            acivement_img.setVisibility(View.GONE);

        RelativeLayout.LayoutParams pushBgParams = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.15), (int) (App.screenHeight * 0.063));
        findViewById(R.id.push_bg).setLayoutParams(pushBgParams);
        findViewById(R.id.push_bg).setBackgroundResource(achievementsDisplay ? R.drawable.swich_on : R.drawable.swich_off);


        RelativeLayout.LayoutParams pushImgParams = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.1056), (int) (App.screenWidth * 0.1056));
        pushImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        findViewById(R.id.push_img).setLayoutParams(pushImgParams);
        // The knob's "on" offset is 12% of screen width (e.g. 129 px at 1080 px), the same offset
        // the click animation slides it to.
        findViewById(R.id.push_img).setX(achievementsDisplay ? (int) (App.screenWidth * 0.12) : 0);

        findViewById(R.id.warp_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is flipped before the animation starts, so the start and end callbacks
                // both see the new state.
                achievementsDisplay = !achievementsDisplay;
                findViewById(R.id.push_img).animate().translationX(achievementsDisplay ? (int) (App.screenWidth * 0.12) : 0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A ViewPropertyAnimator keeps its listener for later animations, so it is
                        // removed here once this slide is done.
                        findViewById(R.id.push_img).animate().setListener(null);
                        // The background and badge visibility change only after the knob finishes
                        // sliding.
                        findViewById(R.id.push_bg).setBackgroundResource(achievementsDisplay ? R.drawable.swich_on : R.drawable.swich_off);
                        if(achievementsDisplay)
                            acivement_img.setVisibility(View.VISIBLE);
                        else
                            acivement_img.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The server request is sent as the slide begins and carries the flipped
                        // value.
                        new WebExecutor(AchievementsActivity.this, new SetUserAchievementsDisplayStatus(achievementsDisplay), new OnComplete<String>() {
                            @Override
                            public void complete(String result) {
                                // Only an "ok" response updates storage; any other result leaves
                                // the stored user unchanged while the screen keeps showing the new
                                // state.
                                if (result.equals("ok")) {
                                    // Re-reads the stored user instead of using the field, so only
                                    // the display flag changes; this also replaces the user field.
                                    user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class);
                                    user.setAchievementsDisplay(achievementsDisplay);
                                    Gson gson = new Gson();
                                    String json = gson.toJson(user);
                                    // commit() writes the preferences synchronously.
                                    App.sharedPreferences.edit().putString("user", json).commit();
                                }
                            }
                        }).showProgress(false).execute();
                    }
                }).setDuration(200);
            }
        });
        final GridView grid = (GridView) findViewById(R.id.grid);
        // Loaded in the background after setup; the grid stays empty until the response arrives.
        new WebExecutor(AchievementsActivity.this, new GetAchievementsList(), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                ArrayList<AchievementObject> achievements = new Gson().fromJson(result, new TypeToken<ArrayList<AchievementObject>>() {
                }.getType());
                // Overrides the adapter's click hook so a tapped achievement only swaps the
                // displayed badge image.
                AchivementAdapter adapter=new AchivementAdapter(AchievementsActivity.this,0,achievements) {
                    @Override
                    public void click(String img) {
                        acivement_img.setImageUrl(img);
                    }
                };
                grid.setAdapter(adapter);
            }
        }).showProgress(false).execute();
    }
}
