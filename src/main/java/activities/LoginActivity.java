/*
 * Runs the login screen. It sizes its views as fractions of App.screenWidth and App.screenHeight,
 * and its buttons lead to sign-up, email login, the Twitter screen, or a Facebook login. For a
 * Facebook login, the button clears isEnable and asks for read permissions. The result comes back
 * through onActivityResult into callbackManager, and onSuccess then calls takeProfile. takeProfile
 * reads /me into the id, name, email and birthday fields. On a pool thread it then saves the
 * profile picture to a PNG and runs AuthenticateFaceBook. A "new user" reply opens sign-up with
 * those values. A UUID reply is stored as the access token, and the user details are then fetched
 * and saved before the home screen opens.
 */
package activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.obmevia.library.model.Config;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;
import com.obmevia.library.utils.UIUtils;

import correct.org.apache.commons.io.output.ByteArrayOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import objects.User;

import org.json.JSONObject;

import web.AuthenticateFaceBook;
import web.GetUserDetails;

public class LoginActivity extends BaseActivity {
    /**
     * Receives the results that onActivityResult forwards and hands them to the callback
     * registered in onCreate.
     */
    CallbackManager callbackManager;
    /**
     * Set from the login result, but takeProfile builds its request from the SDK's current token
     * rather than from this field.
     */
    AccessToken accessToken;
    LoginManager loginManager;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Gate for the Facebook button. A click clears it. Error, cancel, a failure while reading the
     * profile, and the new-user branch set it back to true.
     */
    boolean isEnable = true;
    /**
     * Filled by takeProfile's Graph callback. name, email and birthday keep their earlier value
     * (null at first) when the response lacks that key.
     */
    String id, name, email, birthday, gender;
    /**
     * Written on the pool thread and passed to sign-up as a Serializable extra. It stays null on a
     * first attempt if the download throws before the file is created.
     */
    File imageFile;
    /**
     * Reused for each RelativeLayout child, but every view gets a new instance, so reassigning it
     * leaves views already laid out unchanged.
     */
    RelativeLayout.LayoutParams layoutParams2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is inflated into the full window.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // permitAll lifts StrictMode's checks on the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        // The callback must be registered before logInWithReadPermissions runs; its methods fire
        // only when onActivityResult forwards the result.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {


                ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                // The progress bar shown here stays visible until the new-user or home-screen
                // branch hides it.
                accessToken = loginResult.getAccessToken();
                takeProfile();

            }

            @Override
            public void onError(FacebookException exception) {
                showToast(exception.getMessage());
                isEnable = true;
            }

            @Override
            public void onCancel() {
                isEnable = true;
                showToast("Check your network");
            }
        });
        UIUtils.applyCustomFont(findViewById(R.id.warp_all),
                Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        ImageView back = (ImageView) findViewById(R.id.back);
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, App.screenHeight);
        back.setLayoutParams(layoutParams2);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        // On a 1080x1920 screen the logo is 330x420 px (1080*0.306=330.48, 1920*0.219=420.48, both
        // truncated), with a 349 px top margin.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.306), (int) (App.screenHeight * 0.219));
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.182), 0, 0);
        logo.setLayoutParams(layoutParams2);
        LinearLayout button_ll = (LinearLayout) findViewById(R.id.button_ll);
        // The button block sits at the bottom and takes 39.8% of the height, which is 764 px on a
        // 1920 px screen.
        layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.398));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button_ll.setLayoutParams(layoutParams2);
        LinearLayout txt_ll = (LinearLayout) findViewById(R.id.txt_ll);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.079));
        txt_ll.setLayoutParams(layoutParams);
        View gray_v = findViewById(R.id.gray_v);
        // A 0.1% height divider comes to 1 px on a 1920 px screen, because the int cast truncates
        // 1.92.
        layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.001));
        gray_v.setLayoutParams(layoutParams2);
        View sign_up_v = findViewById(R.id.sign_up_v);
        // Underline 20.7% of the width, starting 63.2% from the left: 223 px wide at 682 px on a
        // 1080 px screen.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.207), (int) (App.screenHeight * 0.001));
        layoutParams2.setMargins((int) (App.screenWidth * 0.632), 0, 0, 0);
        sign_up_v.setLayoutParams(layoutParams2);
        View login_v = findViewById(R.id.login_v);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.207), (int) (App.screenHeight * 0.001));
        layoutParams2.setMargins((int) (App.screenWidth * 0.632), 0, 0, 0);
        login_v.setLayoutParams(layoutParams2);
        TextView sing_up_txt = (TextView) findViewById(R.id.sing_up_txt);
        // Text size is given in raw pixels as 2.5% of the height, which is 48 px on a 1920 px
        // screen.
        sing_up_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        sing_up_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
        TextView login_txt = (TextView) findViewById(R.id.login_txt);
        login_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        TextView email_btn = (TextView) findViewById(R.id.email_btn);
        email_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        email_btn.setPadding(0, (int) (App.screenHeight * 0.035), 0, 0);
        email_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginWithEmailActivity.class));
            }
        });
        Button facebook_btn = (Button) findViewById(R.id.facebook_btn);
        // Facebook button is 88% of the width by 8.2% of the height (950x157 px on 1080x1920),
        // centred, with a 55 px top gap.
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.88), (int) (App.screenHeight * 0.082));
        layoutParams.setMargins(0, (int) (App.screenHeight * 0.029), 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        facebook_btn.setLayoutParams(layoutParams);
        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnable) {
                    isEnable = false;
                    // Logging out first drops any earlier session, so the SDK asks again and
                    // returns a fresh token.
                    loginManager.logOut();
                    // The email and user_birthday permissions are what let takeProfile find the
                    // email and birthday keys in the profile.
                    loginManager.logInWithReadPermissions(LoginActivity.this,
                            new ArrayList<String>(Arrays
                                    .asList(
                                            "public_profile", "email", "user_birthday")));
                }
            }
        });
        Button twitter_btn = (Button) findViewById(R.id.twitter_btn);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.88), (int) (App.screenHeight * 0.082));
        layoutParams.setMargins(0, (int) (App.screenHeight * 0.029), 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        twitter_btn.setLayoutParams(layoutParams);
        twitter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignTwitterActivity.class));
                // This screen is finished, so Back from the Twitter screen does not return here.
                finish();
            }
        });

    }


    /**
     * Requests the signed-in user's profile and chains the picture download, Facebook
     * authentication and user fetch. Each step starts from the previous one's callback, so the
     * steps run strictly in order.
     */
    public void takeProfile() {

        // Uses the SDK's current token, which a successful login has just set.
        final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me",
                null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        try {
                            // A failed request gives a null JSON object, and then nothing further
                            // runs.
                            final JSONObject post_response = response.getJSONObject();
                            if (post_response != null) {
                                // getString throws JSONException when "id" is missing; the outer
                                // catch then re-enables the button.
                                id = post_response.getString("id");
                                if (post_response.has("name")) {
                                    name = post_response.getString("name");
                                }
                                if (post_response.has("email")) {
                                    email = post_response.getString("email");
                                }
                                if (post_response.has("birthday")) {
                                    birthday = post_response.getString("birthday");
                                }
                                // The picture is fetched off the UI thread; the sign-in request follows it
                                // there.
                                Config.getThreadPool().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The picture URL is built from the user id and asks
                                            // for a 400x400 large image.
                                            URL imageURL = new URL("https://graph.facebook.com/" + post_response.getString("id") + "/picture?type=large&width=400&height=400");
                                            // When the stream cannot be decoded the bitmap is
                                            // null, and the next call throws into the catch below.
                                            Bitmap bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                                            byte[] bitmapdata = bos.toByteArray();
                                            // The name takes a number from 0 to 99, e.g.
                                            // User42.png, so a later login can write over an
                                            // earlier file.
                                            imageFile = new File(StorageUtils.getAppDir() + "/User" + new Random().nextInt(100) + ".png");
                                            FileOutputStream fos = new FileOutputStream(imageFile);
                                            fos.write(bitmapdata);
                                            fos.flush();
                                            fos.close();
                                            bitmap.recycle();
                                        } catch (Exception e) {
                                            // A download failure is only logged. Authentication
                                            // still goes ahead, with imageFile possibly null.
                                            e.printStackTrace();
                                        }
                                        // The reply is either the text "new user" or an access
                                        // token string.
                                        new WebExecutor(LoginActivity.this, new AuthenticateFaceBook(id), new OnComplete<String>() {
                                            @Override
                                            public void complete(String response) {
                                                if (response.equals("new user")) {
                                                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                                                    // These extras carry the Facebook values into
                                                    // sign-up; name, email or birthday are null when the
                                                    // profile lacked them.
                                                    intent.putExtra("facebookId", id);
                                                    intent.putExtra("name", name);
                                                    intent.putExtra("email", email);
                                                    intent.putExtra("birthday", birthday);
                                                    intent.putExtra("file", imageFile);
                                                    // This screen stays below sign-up: back here, the button works again.
                                                    isEnable = true;
                                                    ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
                                                    startActivity(intent);
                                                } else {
                                                    try {
                                                        // Throws IllegalArgumentException if the response is not an access token
                                                        UUID.fromString(response);
                                                        // commit writes synchronously, so the token is saved
                                                        // before the user-details request is created.
                                                        App.sharedPreferences.edit().putString("accessToken", response).commit();

                                                        new WebExecutor(LoginActivity.this, new GetUserDetails(), new OnComplete<String>() {
                                                            @Override
                                                            public void complete(String response) {


                                                                // When parsing gives null, neither the save nor the
                                                                // navigation happens.
                                                                User user = GetUserDetails.user(response);
                                                                if (user != null) {
                                                                    Gson gson = new Gson();
                                                                    String userString = gson.toJson(user);
                                                                    // The user object is kept as Gson JSON under "user".
                                                                    App.sharedPreferences.edit().putString("user", userString).commit();
                                                                    ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
                                                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                                    // finishAffinity closes every activity in the task,
                                                                    // so Back from home cannot return to the login
                                                                    // screens.
                                                                    finishAffinity();
                                                                }
                                                            }
                                                        }).showProgress(false).execute();

                                                    } catch (IllegalArgumentException exception) {
                                                        showToast("Try Again");
                                                        // Any reply that is neither "new user" nor a UUID
                                                        // shows a toast and closes this screen.
                                                        finish();
                                                    }
                                                }
                                            }
                                        }).showProgress(false).execute();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A JSON error while reading the profile only re-enables the Facebook
                            // button.
                            isEnable = true;
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits /me to these fields. The picture itself is downloaded separately by URL from the
        // id.
        parameters.putString("fields", "id,birthday,email,name,picture.type(large)");
        request.setParameters(parameters);
        // Runs asynchronously, so takeProfile returns before the callback runs.
        request.executeAsync();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login callback would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
