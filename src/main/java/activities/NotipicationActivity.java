/*
 * Shows a pull-to-refresh list with two tabs, notifications and secrets, filled page by page from
 * GetNotificationsList. State lives in static fields so the static load method can run outside an
 * instance, with a NotificationEndLessAdapter.Callback that receives each page. onCreate sizes the
 * views, wires both tab buttons and then clicks the notifications button, which selects that tab
 * and requests page 1. A page-1 response for the current tab replaces the adapter, updates the
 * secrets label or the user's notification count, and saves the user.
 */
package activities;

import adapter.NotificationAdapter;
import adapter.NotificationEndLessAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;

import objects.NotificationObject;
import objects.User;
import objects.WarpNotipicationObject;

import web.generic_data.GetNotificationsList;

public class NotipicationActivity extends BaseActivity {

    /**
     * Tab buttons are static so the response handler in load can relabel them.
     */
    static TextView notipication_btn;
    static TextView secret_btn;

    /**
     * List for the current tab. Its adapter is replaced on each page-1 response that is still
     * current.
     */
    static PullToRefreshListView list;
    /**
     * Selected tab: true for notifications, false for secrets. It picks the request argument and
     * the adapter mode. It must be false when onCreate reaches performClick so that the click
     * switches to notifications.
     */
    static boolean isNotipication = false;
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * Every page received, from either tab, is appended here.
     */
    static ArrayList<NotificationObject> arr = new ArrayList<>();
    /**
     * The current instance, used as context and cast to the SuperActivity that WebExecutor takes.
     * load needs onCreate to have run first.
     */
    static Activity activity;
    /**
     * Signed-in user from the "user" preference. The secrets button and page-1 responses reset its
     * notification count and write it back.
     */
    static User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_notipication);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        isNotipication = false;
        activity = this;
        user = new Gson().fromJson(App.sharedPreferences.getString("user",""), new TypeToken<User>(){}.getType());


        list = (PullToRefreshListView)findViewById(R.id.list);
        // Pulling reloads page 1 of the current tab with no progress indicator. Only the page-1
        // branch of load calls onRefreshComplete to end the pull state.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1,false);
            }
        });

        TextView title_txt = (TextView)findViewById(R.id.title_txt);
        title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight * 0.025));
        title_txt.setPadding(0,0,0,(int)(App.screenHeight * 0.024));
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth,(int) (App.screenHeight   * 0.1038));
        title_txt.setLayoutParams(layoutParams);


        notipication_btn = (TextView) findViewById(R.id.notipication_btn);
        notipication_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight * 0.023));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth  * 0.364), (int) (App.screenHeight   * 0.0415));
        layoutParams.setMargins((int) (App.screenWidth  * 0.0921), (int) (App.screenHeight   * 0.0153), (int) (App.screenWidth  * 0.0484),(int) (App.screenHeight   * 0.0153));
        notipication_btn.setLayoutParams(layoutParams);
        notipication_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        notipication_btn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A tap on the already selected tab does nothing.
                                                    // Switching restyles both buttons, clears the count
                                                    // from the secrets label and reloads page 1.
                                                    if (!isNotipication){
                                                        isNotipication = true;

                                                        notipication_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                                                        notipication_btn.setTextColor(0xffffffff);
                                                        secret_btn.setBackground(null);
                                                        secret_btn.setTextColor(Color.parseColor("#646464"));

                                                        String s = getString(R.string.secrets);
                                                        SpannableString ss = new SpannableString(s);
                                                        secret_btn.setText(ss);

                                                        load(1,false);
                                                    }
                                                }
                                            }
        );

        secret_btn = (TextView)findViewById(R.id.secret_btn);
        secret_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(App.screenHeight * 0.023));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth  * 0.364),(int) (App.screenHeight   * 0.0415) );
        layoutParams.setMargins((int) (App.screenWidth  * 0.0921),(int) (App.screenHeight   * 0.012),0,(int) (App.screenHeight   * 0.012));
        secret_btn.setLayoutParams(layoutParams);
        secret_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        secret_btn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Any tap on secrets clears and saves the
                                              // notification count, even when the tab is already
                                              // selected. Only the restyle and reload depend on
                                              // the current tab.
                                              secret_btn.setText(getString(R.string.secrets));
                                              user.setNotificationsCount("0");
                                              Gson gson = new Gson();
                                              String json = gson.toJson(user);
                                              App.sharedPreferences.edit().putString("user",json).commit();

                                              if (isNotipication) {
                                                  isNotipication = false;

                                                  secret_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                                                  secret_btn.setTextColor(0xffffffff);

                                                  secret_btn.setText(getString(R.string.secrets));
                                                  notipication_btn.setBackground(null);
                                                  notipication_btn.setTextColor(Color.parseColor("#646464"));
                                                  load(1, false);
                                              }
                                          }
                                      }
        );

        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,0,0,(int) (App.screenHeight  * 0.0677));
        list.setLayoutParams(layoutParams);

        // Selects the notifications tab and starts the first load. This relies on isNotipication
        // having been reset to false above.
        notipication_btn.performClick();
    }

    /**
     * Instance shortcut for loads that need no page callback.
     */
    protected void load(final int page, final boolean isFirst){
        load(page,isFirst,null);
    }

    private static void setupList(ArrayList<NotificationObject> result) {
        // The adapter gets mode "noti" on the notifications tab and an empty mode on secrets. The
        // endless wrapper is created with "feed".
        NotificationAdapter adapter = new NotificationAdapter(activity, 0, result,isNotipication?"noti":"");
        NotificationEndLessAdapter endLessAdapter = new NotificationEndLessAdapter(activity, adapter, "feed");
        list.setAdapter(endLessAdapter);
    }

    public static void load(final int page, boolean isFirst, final NotificationEndLessAdapter.Callback callback){
        // Records the tab at request time so the page-1 check can compare it with the tab when the
        // answer arrives.
        final boolean forNotipication = isNotipication;
        // The first argument is "0" for notifications and "100" for secrets. The page goes as a
        // string, so page 2 is sent as "2". isFirst only decides whether a progress indicator is
        // shown.
        new WebExecutor((SuperActivity)activity, new GetNotificationsList(isNotipication?"0":"100",page+""), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                WarpNotipicationObject object = new Gson().fromJson(result, new TypeToken<WarpNotipicationObject>(){}.getType());
                arr.addAll(object.getList());
                // Page 1 rebuilds the adapter from that page alone, unless the user has switched
                // tabs since it was asked for. Later pages reach the list only through the callback.
                if(page==1 && forNotipication==isNotipication) {
                    if (isNotipication) {
                        // With a positive count, the label becomes the secrets text plus the count
                        // in parentheses, so a count of "3" gives "<secrets> (3)". Offsets 0–6 are
                        // grey and offset 7 to the end is purple, which puts the count in purple.
                        // A null or zero count resets the user's notification count instead.
                        if(object.getSecretsCount()!=null&&Integer.parseInt(object.getSecretsCount())>0) {
                            String s = activity.getString(R.string.secrets) + " (" + object.getSecretsCount() + ")";
                            SpannableString ss = new SpannableString(s);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F70")), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#BE56A9")), 7, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            secret_btn.setText(ss);
                        }else{
                            user.setNotificationsCount("0");
                        }
                    }
                    // The user is saved after every current page-1 response on either tab, which
                    // keeps any reset made above.
                    Gson gson = new Gson();
                    String json = gson.toJson(user);
                    App.sharedPreferences.edit().putString("user",json).commit();



                    setupList(object.getList());
                    list.onRefreshComplete();
                }

                // The callback receives every page's items, even after a tab switch, so a paging
                // caller always gets its answer.
                if(callback!=null){
                    callback.callback(object.getList());
                }
            }
        }).showProgress(isFirst).execute();
    }

    /**
     * Back opens HomeActivity without a transition, then finishes this activity and those directly
     * below it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,HomeActivity.class));
        overridePendingTransition(0,0);
        finishAffinity();
    }
}
