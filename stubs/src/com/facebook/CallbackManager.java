// Stand-in for the Facebook SDK's com.facebook.CallbackManager (no Facebook SDK is used here).
// The stand-in's LoginManager delivers login results to the registered callback itself.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** The stand-in's login opens no screen, so no activity result ever belongs to it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
