/*
 * A bottom navigation bar view that inflates its layout, styles it from the saved user and a
 * selectedTab XML attribute, sizes its parts as fractions of the screen, and wires taps to screen
 * changes. Both constructors store the context and attributes before calling initViews, which
 * reads them. The user JSON in App.sharedPreferences picks the message icon and the profile image.
 * Tab taps go through openActivity, which starts the target and finishes the current task's
 * activities. The scan tab opens a camera or roulette screen on top of the current one.
 */
package view;

import activities.CameraActivity;
import activities.HomeActivity;
import activities.MyProfilActivity;
import activities.NotipicationActivity;
import activities.RouletteActivity;
import activities.SearchActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.view.SuperImageView;

import objects.User;

public class BottomBarView extends RelativeLayout {
    /**
     * Used by initViews and every listener, and cast to Activity there, so this view must be
     * hosted by an Activity.
     */
    Context context;

    /**
     * Kept so initViews can read the selectedTab attribute after the superclass constructor has
     * run.
     */
    AttributeSet attrs;
    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both fields must be set before initViews, which dereferences them.
        this.context=context;
        this.attrs=attrs;
        initViews();
    }
    public BottomBarView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        this.attrs=attrs;
        initViews();
    }

    private void initViews() {

        // Attaches the bottom_bar layout to this view; every findViewById below depends on this
        // having run first.
        inflate(context, R.layout.bottom_bar,this);
        Gson gson=new Gson();

        User user= null;
        // With no saved user the default is an empty string, for which Gson returns null, so user
        // stays null and the message icon and profile image branches below handle that.
        String profil_json= App.sharedPreferences.getString("user","");
         user=gson.fromJson(profil_json,new TypeToken<User>(){}.getType());
        // Calling equals on the literal avoids a crash on a null count; a null count is not "0"
        // and so shows message_button_2.
        if (user == null || "0".equals(user.getNotificationsCount())){
            findViewById(R.id.messege_img).setBackground(context.getResources().getDrawable(R.drawable.message_button_1));
        }else {
            findViewById(R.id.messege_img).setBackground(context.getResources().getDrawable(R.drawable.message_button_2));
        }

        // index of the highlighted tab
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBarView, 0, 0);
        // Default 3 matches no case below, so without the attribute no tab is highlighted; the
        // same happens for any value other than 1, 2, 4 or 5.
        int index = 3;
        try {
            index = a.getInt(R.styleable.BottomBarView_selectedTab,3);
        } finally {
            // Recycled in finally so the TypedArray is released even if getInt throws.
            a.recycle();
        }

        switch (index){
            case 1:
                findViewById(R.id.home_img).setBackground(context.getResources().getDrawable(R.drawable.home_button_on));
                break;
            case 2:
                findViewById(R.id.search_img).setBackground(context.getResources().getDrawable(R.drawable.search_button_on));
                break;
            case 4:
                // Replaces the read or unread background chosen above, so the highlight wins over
                // the unread state.
                findViewById(R.id.messege_img).setBackground(context.getResources().getDrawable(R.drawable.message_button_on));
                break;
            case 5:

                    LayoutParams rparams=new LayoutParams((int)(App.screenWidth*0.0833),(int)(App.screenWidth*0.0833));
                rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // The profile tab is highlighted through its box background rather than its
                    // icon.
                    findViewById(R.id.profil_box).setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_profile_image_box_purple));


                break;
        }

        // Bar height scales with the screen, for example 1920 px tall gives (int)(1920 × 0.0677) =
        // 129 px.
        LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(App.screenHeight*0.0677));
        findViewById(R.id.warp_all).setLayoutParams(lparams);

        // Four tabs at 0.2019 plus the scan slot at 0.1924 add up to exactly the screen width. One
        // params object is shared by the four tabs, since they all get the same size.
        lparams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.2019),ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.warp_home).setLayoutParams(lparams);
        findViewById(R.id.warp_search).setLayoutParams(lparams);
        findViewById(R.id.warp_messege).setLayoutParams(lparams);
        findViewById(R.id.warp_profil).setLayoutParams(lparams);


        lparams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.1924),ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.warp_scan).setLayoutParams(lparams);

        // Only the home icon takes its height from screen height; the other icons are squares
        // sized from the width.
        RelativeLayout.LayoutParams rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.069),(int)(App.screenHeight*0.035));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.home_img).setLayoutParams(rparams);

        rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.058),(int)(App.screenWidth*0.058));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.search_img).setLayoutParams(rparams);

        rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.059),(int)(App.screenWidth*0.059));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.messege_img).setLayoutParams(rparams);

        rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.09),(int)(App.screenWidth*0.09));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.profil_box).setLayoutParams(rparams);

        rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.073),(int)(App.screenWidth*0.073));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.profil_img).setLayoutParams(rparams);


        // The profile image is left as laid out when no user is saved.
        if(user!=null)
            ((SuperImageView)findViewById(R.id.profil_img)).setImageUrl(user.getImageFile());

        rparams=new RelativeLayout.LayoutParams((int)(App.screenWidth*0.085),(int)(App.screenWidth*0.085));
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.camera_img).setLayoutParams(rparams);




        findViewById(R.id.warp_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the class name as a string, so tapping the current screen's tab does
                // nothing; a subclass of HomeActivity would not match and would relaunch.
                if(!context.getClass().getName().equals("activities.HomeActivity")){
                    openActivity(HomeActivity.class);
                }
            }
        });
        findViewById(R.id.warp_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!context.getClass().getName().equals("activities.SearchActivity")){
                    openActivity(SearchActivity.class);
                }
            }
        });
        findViewById(R.id.warp_messege).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!context.getClass().getName().equals("activities.NotipicationActivity")){
                    openActivity(NotipicationActivity.class);
                }
            }
        });
        findViewById(R.id.warp_profil).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!context.getClass().getName().equals("activities.MyProfilActivity")){
                    openActivity(MyProfilActivity.class);
                }
            }
        });

        findViewById(R.id.warp_scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the tabs, this does not finish the current activity, so back returns to
                // it, and it slides up using push_up.
                Intent intent = new Intent(context,CameraActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.push_up, R.anim.no_push);


            }
        });

        findViewById(R.id.warp_scan).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(context,RouletteActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
                // Returning true consumes the long press, so the scan tap's click listener does
                // not also fire.
                return true;
            }
        });
    }

    /**
     * Starts the target with no transition animation and then calls finishAffinity. This closes
     * the current activity and those below it in the task, so the target becomes the only screen
     * left.
     */
    private void openActivity(Class activityClass) {
        Intent intent = new Intent(context,activityClass);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finishAffinity();
    }

    /**
     * Forces the unread message icon, overriding both the read state and a tab 4 highlight set in
     * initViews.
     */
    public void setNotipicationBackground(){
        findViewById(R.id.messege_img).setBackground(context.getResources().getDrawable(R.drawable.message_button_2));
    }
}
