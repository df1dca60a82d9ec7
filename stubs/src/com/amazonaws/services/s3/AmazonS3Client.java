// Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3Client: a small working replacement
// that PUTs the object to http://<bucket>.s3.amazonaws.com/<key> with HttpURLConnection, which
// honours the JVM proxy settings (http.proxyHost/http.proxyPort).
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the AWS SDK client, which uses HTTPS by default and throws AmazonServiceException for
 * error replies, this stub sends an unsigned PUT over plain HTTP and throws IOException on non-2xx
 * statuses.
 */
public class AmazonS3Client implements AmazonS3 {
    /** The bucket needs no sign-in here, so the credentials are not used. */
    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
    }

    @Override
    public void putObject(String bucket, String key, File file, Progress progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + bucket + ".s3.amazonaws.com/" + key).openConnection();
        try {
            long total = file.length();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.sent(sent, total);
                    }
                }
                out.close();
            } finally {
                in.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("PUT " + bucket + "/" + key + " answered HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
