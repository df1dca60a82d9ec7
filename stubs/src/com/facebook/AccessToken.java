// Stand-in for the Facebook SDK's com.facebook.AccessToken (no Facebook SDK is used here).
// A token carries the signed-in account, read from the JSON file the "facebook.account" property names.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;
    final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
