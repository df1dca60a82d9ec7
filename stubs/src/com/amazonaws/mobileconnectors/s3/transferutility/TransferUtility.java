// Stand-in for the AWS SDK's com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility:
// upload() makes a TransferObserver whose transfer starts when its listener is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;

public class TransferUtility {
    private static int nextId = 1;
    private final AmazonS3 s3;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
    }

    public synchronized TransferObserver upload(String bucket, String key, File file) {
        return new TransferObserver(nextId++, s3, bucket, key, file);
    }
}
