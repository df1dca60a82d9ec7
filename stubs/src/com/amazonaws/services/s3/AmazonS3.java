// Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3 (aws-android-sdk-s3 is not used here).
package com.amazonaws.services.s3;

import java.io.File;
import java.io.IOException;

public interface AmazonS3 {
    /** Stores file as bucket/key; progress (if not null) gets the bytes sent so far. */
    void putObject(String bucket, String key, File file, Progress progress) throws IOException;

    interface Progress {
        void sent(long bytesCurrent, long bytesTotal);
    }
}
