/*
 * Shows a two-tab screen of users to follow, either suggested users or the user's Facebook
 * friends, lists them with SearchPeopleAdapter, and follows every listed user with one tap.
 * is_suggestions records the active tab; each tab click flips it and calls load(), which fetches
 * suggestions or, for the Facebook tab, starts a Facebook login while friend_ids is null. After
 * login, getFriends collects the friend ids from the Graph API and loadFaceBookFriends fetches the
 * matching users. objects holds whichever list loaded last, and the bottom button sends all of its
 * ids, comma-joined, to SetFollowuAllUsers. A "from" extra equal to "signUp" shows that button,
 * keeps room for it under the list and makes Done open HomeActivity.
 */
package activities;

import adapter.SearchPeopleAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

import objects.Users;

import org.json.JSONArray;
import org.json.JSONObject;

import web.followers.SetFollowuAllUsers;
import web.generic_data.GetFaceBookUsersList;
import web.generic_data.GetSuggestedUsersList;

public class FollowActivity extends BaseActivity {

    /**
     * Reused for several views, but each use assigns a new instance before applying it, so views
     * that were already set keep their own params.
     */
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    TextView suggestions_btn, facebook_btn;
    /**
     * True while the suggestions tab is active. It starts false so that the performClick in
     * onCreate passes the suggestions handler's !is_suggestions guard and loads the first list.
     */
    boolean is_suggestions = false;
    ListView list;
    CallbackManager callbackManager;
    LoginManager loginManager;
    AccessToken accessToken;
    /**
     * Comma-joined Facebook friend ids. This stays null until a Graph reply is parsed, and load()
     * reads null as "log in first".
     */
    String friend_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Must exist before registerCallback, and it only receives login results if
        // onActivityResult forwards them.
        callbackManager = CallbackManager.Factory.create();

        loginManager = LoginManager.getInstance();

        // Callback registration
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Stores the token and fetches friends. onCancel does nothing, so after a
                // cancelled login the Facebook tab looks selected while the list and objects still
                // hold the suggestions.
                accessToken = loginResult.getAccessToken();
                getFriends();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                showToast(error.getMessage());
            }
        });

        setContentView(R.layout.activity_follow);

        UIUtils.applyCustomFont(findViewById(R.id.warp_all),
                Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        RelativeLayout action_bar = (RelativeLayout) findViewById(R.id.action_bar);
        // Sizes here are fractions of the screen size. For example, on a 1920-pixel-tall screen
        // the action bar is (int) (1920 * 0.1027) = 197 px high.
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.1027));
        action_bar.setLayoutParams(layoutParams);

        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.025));

        TextView done_txt = (TextView) findViewById(R.id.done_txt);
        done_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        done_txt.setPadding((int) (App.screenWidth * 0.0622), 0, (int) (App.screenWidth * 0.0622), (int) (App.screenHeight * 0.025));
        done_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check comes before equals because the extra may be absent. The activity
                // finishes in both cases, and it opens HomeActivity only in the sign-up flow.
                if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("signUp")) {
                    startActivity(new Intent(FollowActivity.this, HomeActivity.class));
                }
                finish();
            }
        });

        suggestions_btn = (TextView) findViewById(R.id.suggestions_btn);
        suggestions_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
        // Both tabs get the same size. Only the right margin differs: 0.0484 of the width here, 0
        // for the Facebook tab.
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3585), (int) (App.screenHeight * 0.0415));
        layoutParams.setMargins((int) (App.screenWidth * 0.0933), (int) (App.screenHeight * 0.0153), (int) (App.screenWidth * 0.0484), ((int) (App.screenHeight * 0.0153)));
        suggestions_btn.setLayoutParams(layoutParams);
        suggestions_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        suggestions_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes taps on the already active tab do nothing. Otherwise it swaps
                // the purple and gray styles between the two tabs and reloads the list.
                if (!is_suggestions) {
                    is_suggestions = true;
                    suggestions_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                    suggestions_btn.setTextColor(Color.WHITE);
                    suggestions_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
                    facebook_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
                    facebook_btn.setBackground(null);
                    facebook_btn.setTextColor(Color.parseColor("#646464"));
                    load();
                }
            }
        });

        facebook_btn = (TextView) findViewById(R.id.facebook_btn);
        facebook_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3585), (int) (App.screenHeight * 0.0415));
        layoutParams.setMargins((int) (App.screenWidth * 0.0933), (int) (App.screenHeight * 0.0153), 0, ((int) (App.screenHeight * 0.0153)));
        facebook_btn.setLayoutParams(layoutParams);
        facebook_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the suggestions handler. It switches to the Facebook tab only when
                // suggestions are active.
                if (is_suggestions) {
                    is_suggestions = false;
                    facebook_btn.setBackground(getResources().getDrawable(R.drawable.choice_button_putple));
                    facebook_btn.setTextColor(Color.WHITE);
                    facebook_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
                    suggestions_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
                    suggestions_btn.setBackground(null);
                    suggestions_btn.setTextColor(Color.parseColor("#646464"));
                    load();
                }
            }
        });

        list = (ListView) findViewById(R.id.list);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin equals the follow-all button's height (0.09531 of the screen height),
        // so in the sign-up flow the last rows are not hidden under the bottom-aligned button.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("signUp"))
            layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.09531));
        list.setLayoutParams(layoutParams);

        final TextView btn = (TextView) findViewById(R.id.btn);
        btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.09531));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btn.setLayoutParams(layoutParams2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot send the request again while one is pending. It
                // is re-enabled on a non-"ok" reply or on error.
                btn.setEnabled(false);
                String followsOnUserIDs = "";
                // Builds a trailing-comma list that is then trimmed. For example, ids 4 and 9 give
                // "4,9," and then "4,9". A null or empty objects sends "", because the trim is
                // skipped.
                if (objects != null) {
                    for (int i = 0; i < objects.size(); i++) {
                        followsOnUserIDs += objects.get(i).getUserID() + ",";
                    }
                }
                if (followsOnUserIDs.length() > 0)
                    followsOnUserIDs = followsOnUserIDs.substring(0, followsOnUserIDs.length() - 1);

                new WebExecutor(FollowActivity.this, new SetFollowuAllUsers(followsOnUserIDs), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // "ok" opens HomeActivity and closes this screen. Any other reply is shown
                        // as a toast.
                        if (result.equals("ok")) {
                            startActivity(new Intent(FollowActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            showToast(result);
                            btn.setEnabled(true);
                        }
                    }
                }).showProgress(true).onError(new OnError() {
                    @Override
                    public void error(String error) {
                        btn.setEnabled(true);
                    }
                }).execute();
            }
        });

        // Runs the suggestions handler so the first list loads as soon as the screen opens.
        suggestions_btn.performClick();

        // Otherwise the follow-all button keeps the visibility set by the layout.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("signUp"))
            btn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the Facebook login result on to callbackManager so that the callback registered
        // in onCreate runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Requests /me/friends with the SDK's current token and joins the "id" of each entry in the
     * "data" array into friend_ids. It then loads the matching app users.
     */
    public void getFriends() {
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONObject body = response.getJSONObject();
                        // With no JSON body or a parse failure nothing is loaded and friend_ids
                        // keeps its previous value, so a later Facebook tab tap starts the login
                        // again while it is still null.
                        if (body != null) {
                            try {
                                JSONArray friends = body.getJSONArray("data");
                                String ids = "";
                                for (int i = 0; i < friends.length(); i++) {
                                    ids += friends.getJSONObject(i).getString("id") + ",";
                                }
                                // Drops the trailing comma: "11,22," becomes "11,22". With no
                                // friends, Math.max keeps the end at 0, so friend_ids becomes ""
                                // and substring is never called with -1.
                                friend_ids = ids.substring(0, Math.max(0, ids.length() - 1));
                                loadFaceBookFriends();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * The list behind the adapter of the tab that loaded last. The follow-all button reads its
     * user ids.
     */
    ArrayList<Users> objects;

    public void loadFaceBookFriends() {
        // Runs on the UI thread, because this is called from the Graph callback and it both starts
        // the web request and replaces the list's adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WebExecutor(FollowActivity.this, new GetFaceBookUsersList(friend_ids), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // Replaces objects with the Facebook result, so follow-all now targets
                        // these users rather than the suggestions. A reply that comes after the
                        // user went back to the suggestions tab is dropped.
                        if (is_suggestions) return;
                        objects = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                        }.getType());
                        SearchPeopleAdapter adapter = new SearchPeopleAdapter(FollowActivity.this, 0, objects, "follow");
                        list.setAdapter(adapter);
                    }
                }).showProgress(false).execute();
            }
        });


    }

    /**
     * Loads the list for the active tab. The Facebook tab logs in and fetches friend ids only the
     * first time. After that it reuses friend_ids without a new Graph request.
     */
    public void load() {
        // Suggestions are fetched fresh on every switch to this tab. The reply's JSON is parsed
        // into Users and replaces both objects and the list's adapter.
        if (is_suggestions) {
            new WebExecutor(FollowActivity.this, new GetSuggestedUsersList(""), new OnComplete<String>() {
                @Override
                public void complete(String result) {
                    // A reply that comes after the user went to the Facebook tab is dropped.
                    if (!is_suggestions) return;
                    objects = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                    }.getType());
                    SearchPeopleAdapter adapter = new SearchPeopleAdapter(FollowActivity.this, 0, objects, "follow");
                    list.setAdapter(adapter);
                }
            }).showProgress(false).execute();
        } else {
            // Without friend ids it only starts the login. The login's onSuccess then calls
            // getFriends, which ends in loadFaceBookFriends.
            if (friend_ids == null)
                loginManager.logInWithReadPermissions(this, new ArrayList<String>(Arrays.asList("user_friends")));
            else
                loadFaceBookFriends();
        }
    }
}
