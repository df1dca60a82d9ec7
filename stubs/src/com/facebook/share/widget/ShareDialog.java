// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (no Facebook SDK is used here).
// It hands the link on as an ACTION_SEND intent started from the activity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (content.getContentTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        if (content.getImageUrl() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, content.getImageUrl());
        }
        activity.startActivity(intent);
    }
}
