// Stand-in for the AWS SDK's com.amazonaws.auth.CognitoCachingCredentialsProvider: Cognito is a
// sign-in service, not rebuilt here; the upload replacement needs no credentials and makes no call.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
