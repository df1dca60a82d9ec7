// Stand-in for the AWS SDK's com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver:
// setting the listener starts the upload on a background thread; the listener gets IN_PROGRESS,
// progress, then COMPLETED, or FAILED and onError, on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;

/**
 * Unlike the AWS SDK, where TransferUtility.upload already starts the transfer, this stub begins
 * the upload only on the first setTransferListener call, on a new thread; later calls just swap
 * the listener the main-thread callbacks read.
 */
public class TransferObserver {
    private final int id;
    private final AmazonS3 s3;
    private final String bucket;
    private final String key;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TransferListener listener;
    private boolean started;

    TransferObserver(int id, AmazonS3 s3, String bucket, String key, File file) {
        this.id = id;
        this.s3 = s3;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (!started) {
            started = true;
            new Thread("upload-" + id) {
                @Override
                public void run() {
                    transfer();
                }
            }.start();
        }
    }

    private void transfer() {
        state(TransferState.IN_PROGRESS);
        try {
            s3.putObject(bucket, key, file, new AmazonS3.Progress() {
                @Override
                public void sent(final long bytesCurrent, final long bytesTotal) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
                        }
                    });
                }
            });
            state(TransferState.COMPLETED);
        } catch (final Exception e) {
            state(TransferState.FAILED);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(id, e);
                }
            });
        }
    }

    private void state(final TransferState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(id, state);
            }
        });
    }
}
