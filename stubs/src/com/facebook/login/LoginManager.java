// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (no Facebook SDK is used here).
// The signed-in account is the JSON file {"id","name","email","birthday" (MM/DD/YYYY, as Facebook writes it),
// "friends":[ids]} that the system property "facebook.account" names; with no such property a login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.io.File;
import java.util.Collection;

import correct.org.apache.commons.io.FileUtils;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The callback registered last (by the screen created last) receives login results. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String path = System.getProperty("facebook.account");
                if (path == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token;
                try {
                    token = new AccessToken(new JSONObject(FileUtils.readFileToString(new File(path), "UTF-8")));
                } catch (Exception e) {
                    callback.onError(new FacebookException(e.getMessage()));
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
