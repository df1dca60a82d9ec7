// Stand-in for the Facebook SDK's com.facebook.GraphResponse (no Facebook SDK is used here).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    /** The reply body, or null when the request failed (no token, unknown path). */
    public JSONObject getJSONObject() {
        return json;
    }
}
