// Stand-in for the Facebook SDK's com.facebook.GraphRequest (no Facebook SDK is used here).
// Answers "/me" and "/me/friends" from the account the access token carries, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike the Facebook SDK, this stub makes no network call and ignores the HTTP method; with no
 * token, another path or an account lacking a needed key, the response's JSON is null, where the
 * SDK would instead report an error on the response.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = answer();
                } catch (JSONException ignored) {
                }
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(json));
                }
            }
        });
    }

    private JSONObject answer() throws JSONException {
        if (token == null) {
            return null;
        }
        JSONObject account = token.account;
        if ("/me".equals(path)) {
            // Graph's default fields are id and name; "picture.type(large)" asks for "picture".
            String fields = parameters == null ? null : parameters.getString("fields");
            List<String> asked = Arrays.asList((fields == null ? "id,name" : fields).replaceAll("\\.[^,]*", "").split(","));
            JSONObject me = new JSONObject().put("id", account.getString("id"));
            for (String key : new String[]{"name", "email", "birthday"}) {
                if (asked.contains(key) && account.has(key)) {
                    me.put(key, account.getString(key));
                }
            }
            if (asked.contains("picture")) {
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url",
                        "https://graph.facebook.com/" + account.getString("id") + "/picture?type=large")));
            }
            return me;
        }
        if ("/me/friends".equals(path)) {
            JSONArray data = new JSONArray();
            JSONArray friends = account.optJSONArray("friends");
            for (int i = 0; friends != null && i < friends.length(); i++) {
                data.put(new JSONObject().put("id", friends.getString(i)));
            }
            return new JSONObject().put("data", data);
        }
        return null;
    }
}
