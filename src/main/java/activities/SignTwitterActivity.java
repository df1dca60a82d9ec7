// Sign-in with Twitter, as LoginActivity signs in with Facebook: AuthenticateTwitter answers "new user"
// (SignUpActivity opens with the account's fields) or the account's access token (the session is stored
// and HomeActivity opens). No Twitter code exists, so account() alone stands in for Twitter: the signed-in
// Twitter account is the JSON file {"id","user_name","name","email"} that the system property
// "twitter.account" names; with no such property the screen just finishes.
package activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

import correct.org.apache.commons.io.FileUtils;
import objects.User;
import web.AuthenticateTwitter;
import web.GetUserDetails;

public class SignTwitterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONObject account = account();
        if (account == null) {
            finish();
            return;
        }
        final String id = account.optString("id");
        new WebExecutor(this, new AuthenticateTwitter(id), new OnComplete<String>() {
            @Override
            public void complete(String response) {
                if (response.equals("new user")) {
                    Intent intent = new Intent(SignTwitterActivity.this, SignUpActivity.class);
                    intent.putExtra("twitterId", id);
                    intent.putExtra("user_name", account.optString("user_name", null));
                    intent.putExtra("name", account.optString("name", null));
                    intent.putExtra("email", account.optString("email", null));
                    startActivity(intent);
                    finish();
                    return;
                }
                try {
                    // Throws IllegalArgumentException if the response is not an access token
                    UUID.fromString(response);
                } catch (IllegalArgumentException exception) {
                    showToast("Try Again");
                    finish();
                    return;
                }
                App.sharedPreferences.edit().putString("accessToken", response).commit();
                new WebExecutor(SignTwitterActivity.this, new GetUserDetails(), new OnComplete<String>() {
                    @Override
                    public void complete(String response) {
                        User user = GetUserDetails.user(response);
                        if (user != null) {
                            App.sharedPreferences.edit().putString("user", new Gson().toJson(user)).commit();
                            startActivity(new Intent(SignTwitterActivity.this, HomeActivity.class));
                            finishAffinity();
                        }
                    }
                }).showProgress(false).execute();
            }
        }).showProgress(false).execute();
    }

    /** The signed-in Twitter account (the stand-in for Twitter's sign-in), or null. */
    private static JSONObject account() {
        String path = System.getProperty("twitter.account");
        if (path != null) {
            try {
                return new JSONObject(FileUtils.readFileToString(new File(path), "UTF-8"));
            } catch (Exception e) {
                Log.e("SignTwitterActivity", "twitter.account unreadable", e);
            }
        }
        return null;
    }
}
