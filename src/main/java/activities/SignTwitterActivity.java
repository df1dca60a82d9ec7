// Stand-in for Twitter sign-in (no Twitter code exists): the signed-in Twitter account is the JSON file
// {"id","user_name","name","email"} that the system property "twitter.account" names. With it the
// screen opens SignUpActivity with that account's fields; with no such property it just finishes.
package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;

import correct.org.apache.commons.io.FileUtils;

public class SignTwitterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("twitter.account");
        if (path != null) {
            try {
                JSONObject account = new JSONObject(FileUtils.readFileToString(new File(path), "UTF-8"));
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.putExtra("twitterId", account.getString("id"));
                intent.putExtra("user_name", account.getString("user_name"));
                if (account.has("name")) {
                    intent.putExtra("name", account.getString("name"));
                }
                if (account.has("email")) {
                    intent.putExtra("email", account.getString("email"));
                }
                startActivity(intent);
            } catch (Exception e) {
                Log.e("SignTwitterActivity", "twitter.account unreadable", e);
            }
        }
        finish();
    }
}
