/*
 * Builds a settings screen whose views are sized in raw pixels as fractions of App.screenWidth and
 * App.screenHeight, and wires each row to an action. The logged-in user is read from JSON stored
 * under the "user" key in App.sharedPreferences. The push switch flips a local flag, animates a
 * knob, sends the new status through WebExecutor and, on an "ok" reply, writes the updated user
 * back under the same key. The other rows open activities, a share sheet, a terms page or an email
 * chooser, and the logout row wipes stored state, keeps the push token and restarts at the splash
 * screen.
 */
package activities;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.OpenShareActivity;
import com.obmevia.library.model.Config;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import objects.User;

import web.SetUserPushNotificationStatus;

public class SettingActivity extends BaseActivity {
    /**
     * Reused holder for params. Each view below gets a freshly built instance, because a params
     * object passed to setLayoutParams stays attached to that view, and editing it later would
     * also resize that earlier view.
     */
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * Switch state shown on screen. It is seeded from the stored user in onCreate and flipped on
     * each tap, before any server reply arrives.
     */
    boolean pushNotificationStatus=false;
    /**
     * Deserialized copy of the stored user. The switch handler changes one field on it and
     * reserializes the whole object, so the stored JSON keeps every other field it had.
     */
    User user ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_setting);
        // Regular font for every text view under warp_all. The version and logout rows set a
        // semibold face later, and that later call wins.
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        // A user must already be stored under "user", because getPushNotification is called on the
        // result a few lines below.
        user =new Gson().fromJson(App.sharedPreferences.getString("user",""), new TypeToken<User>() {
        }.getType());
        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        // Sizes are in pixels, so they scale with the screen. For example, a screenHeight of 1920
        // gives 48 px text, 34 px bottom padding and a 197 px row height (0.103 * 1920 = 197.76,
        // truncated).
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.025));
        caption_txt.setPadding(0, 0, 0, (int)(App.screenHeight*0.018));
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.103));
        caption_txt.setLayoutParams(layoutParams);

        RelativeLayout noti_rl = (RelativeLayout) findViewById(R.id.noti_rl);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.071));
        // Equal top and bottom margins of 0.032 * screenHeight, which is 61 px on a 1920 px
        // screen, set the notification row apart.
        layoutParams.setMargins(0, (int)(App.screenHeight*0.032), 0, (int)(App.screenHeight*0.032));
        noti_rl.setLayoutParams(layoutParams);
        TextView noti_txt = (TextView) findViewById(R.id.noti_txt);
        noti_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        noti_txt.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);

        // The initial switch state comes from the stored user, not from the server.
        pushNotificationStatus=user.getPushNotification();
        RelativeLayout.LayoutParams pushBgParams=new RelativeLayout.LayoutParams(
                (int)(App.screenWidth*0.15),
                (int)(App.screenHeight*0.063));
        findViewById(R.id.push_bg).setLayoutParams(pushBgParams);
        // The track drawable matches the stored state at start. After a tap it is swapped only in
        // onAnimationEnd.
        findViewById(R.id.push_bg).setBackgroundResource(pushNotificationStatus ? R.drawable.swich_on:R.drawable.swich_off);


        RelativeLayout.LayoutParams pushWarpParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The switch wrapper sits at the right edge, vertically centred, with a right margin of
        // 0.048 * screenWidth.
        pushWarpParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pushWarpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pushWarpParams.setMargins(0, 0, (int)(App.screenWidth*0.048), 0);
        findViewById(R.id.warp_push).setLayoutParams(pushWarpParams);

        RelativeLayout.LayoutParams pushImgParams=new RelativeLayout.LayoutParams(
                (int)(App.screenWidth*0.1056),
                (int)(App.screenWidth*0.1056)
        );
        // push_img gets no horizontal rule, so its left edge is 0 inside warp_push. That makes
        // setX here equal to translationX, which lines it up with the values the click animation
        // targets.
        pushImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        findViewById(R.id.push_img).setLayoutParams(pushImgParams);
        // Knob start position: 0.12 * screenWidth when on and 0.01 * screenWidth when off, which
        // is 129 px or 10 px on a 1080 px wide screen.
        if(pushNotificationStatus)
        {
            findViewById(R.id.push_img).setX((int)(App.screenWidth*0.12));
        }else
        {
            findViewById(R.id.push_img).setX((int)(App.screenWidth*0.01));
        }
        findViewById(R.id.warp_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips first, so the animation target, the request payload and the later
                // save all see the new value.
                pushNotificationStatus=!pushNotificationStatus;
                // The knob slides over 200 ms to the on or off offset used at startup. Rapid taps
                // retarget the same view animation.
                findViewById(R.id.push_img).animate()
                        .translationX(pushNotificationStatus ? (int)(App.screenWidth*0.12):(int)(App.screenWidth*0.01))
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                                    // The request is sent when the animation starts, not when it
                                    // ends, so the call does not wait out the slide. No progress
                                    // dialog is shown.
                                    new WebExecutor(SettingActivity.this,
                                            new SetUserPushNotificationStatus(pushNotificationStatus),
                                            new OnComplete<String>() {
                                                @Override
                                                public void complete(String result) {
                                                    // Only an "ok" reply updates the stored user. Any
                                                    // other reply leaves the stored value as it was,
                                                    // while the on-screen flag keeps its toggled state.
                                                    if (result.equals("ok"))
                                                    {
                                                        user.setPushNotification(pushNotificationStatus);
                                                        Gson gson =new Gson();
                                                        String json = gson.toJson(user);
                                                        // commit writes synchronously, so the new JSON is on
                                                        // disk before this callback returns.
                                                        App.sharedPreferences.edit().putString("user",json).commit();
                                                    }
                                                }
                                            }
                                    )
                                            .showProgress(false)
                                            .execute();

                            }
                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // animation ended
                                findViewById(R.id.push_img).animate().setListener(null);
                                // The track changes colour only once the knob has arrived, using
                                // the flag as it stands at that moment.
                                findViewById(R.id.push_bg).setBackgroundResource(pushNotificationStatus ? R.drawable.swich_on:R.drawable.swich_off);

                            }
                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                // animation repeated

                            }
                        })

                        .setDuration(200);
            }
        });

        TextView txt_top = (TextView) findViewById(R.id.txt_top);
        txt_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt_top.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.0677));
        txt_top.setLayoutParams(layoutParams);
        txt_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each plain row opens its screen on top of this one, so back returns here.
                startActivity(new Intent(SettingActivity.this , AchievementsActivity.class));
            }
        });

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt1.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt1.setLayoutParams(layoutParams);
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this , FollowActivity.class));
            }
        });

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt2.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt2.setLayoutParams(layoutParams);
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this , EditProfilActivity.class));
            }
        });

        TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt3.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt3.setLayoutParams(layoutParams);
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the library share screen with the app name, no image and the share text
                // from resources.
                new OpenShareActivity(SettingActivity.this, getString(R.string.app_name), null, getString(R.string.share_txt), "http://share.example//Share/").start();
            }
        });

        TextView txt4 = (TextView) findViewById(R.id.txt4);
        txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt4.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt4.setLayoutParams(layoutParams);
        // A separate final copy of the stored user, read once while the screen is built. The
        // listener below captures it, so the id it sends is the one stored at that time.
        final User user =new Gson().fromJson(App.sharedPreferences.getString("user",""), new TypeToken<User>() {
        }.getType());
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The followers screen gets the user id and "following" as its from extra.
                startActivity(new Intent(SettingActivity.this , FollowersActivity.class).putExtra("id",user.getIDUser()).putExtra("from","following"));
            }
        });

        TextView txt5 = (TextView) findViewById(R.id.txt5);
        txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt5.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt5.setLayoutParams(layoutParams);
        txt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this , BlockUsersActivity.class));
            }
        });

        TextView txt6 = (TextView) findViewById(R.id.txt6);
        txt6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt6.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.063));
        txt6.setLayoutParams(layoutParams);
        txt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebPage receives its title and the address to show as intent extras.
                startActivity(new Intent(SettingActivity.this , WebPage.class).putExtra("title" , getString(R.string.term_and_conditions)).putExtra("url" , "http://site.example/TextFile/tos_en.htm "));
            }
        });

        TextView txt7 = (TextView) findViewById(R.id.txt7);
        txt7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.023));
        txt7.setPadding((int)(App.screenWidth*0.071) , 0, 0, 0);
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.069));
        txt7.setLayoutParams(layoutParams);
        txt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email_address="";
                // SENDTO with a mailto uri offers email clients only
                Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",email_address,null));
                intent.putExtra(Intent.EXTRA_SUBJECT,"To NaileDat");
                // The chooser asks the user to pick a mail client each time, instead of using a
                // saved default.
                startActivity(Intent.createChooser(intent,"Send email..."));
            }
        });

        TextView version_txt = (TextView) findViewById(R.id.version_txt);
        version_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.020));
        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.118));
        version_txt.setLayoutParams(layoutParams);
        // Semibold overrides the regular font applied to the whole tree in onCreate.
        version_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        TextView logout_txt = (TextView) findViewById(R.id.logout_txt);
        logout_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.020));
        layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)(App.screenHeight*0.0666));
        // The logout row is pinned to the bottom of its RelativeLayout parent.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logout_txt.setLayoutParams(layoutParams2);
        logout_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        logout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes every app preference, including the stored user JSON read above.
                App.sharedPreferences.edit().clear().commit();

                // keep the device push token across logout
                String gcmToken =Config.getPreferences().getGCMDeviceToken();
                // The token is read before the library preferences are cleared and written back
                // afterwards. Reversing these steps would lose it.
                Config.getPreferences().clear();
                Config.getPreferences().setGCMDeviceToken(gcmToken);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot
                // return to screens of the logged-out user.
                startActivity(new Intent(SettingActivity.this , SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        try {
            // Looks up this app's own package to read the installed version name.
            PackageInfo pInfo = SettingActivity.this.getPackageManager().getPackageInfo(SettingActivity.this.getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;

            // Displays the localized label followed by the version name.
            version_txt.setText(getString(R.string.version_v)+" "+version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }
}
