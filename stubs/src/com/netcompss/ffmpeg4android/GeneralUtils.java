// Stand-in for ffmpeg4android's com.netcompss.ffmpeg4android.GeneralUtils: Debian's ffmpeg needs no
// licence or demo files, so those helpers make none and the licence check refuses.
package com.netcompss.ffmpeg4android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import correct.org.apache.commons.io.FileUtils;

public class GeneralUtils {

    /** Splits a command line into its arguments; quotes group words and are dropped. */
    public static String[] utilConvertToComplex(String command) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0 ? c == quote : (c == '"' || c == '\'')) {
                quote = quote != 0 ? 0 : c;
                arg = arg == null ? new StringBuilder() : arg;
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (arg != null) {
                    args.add(arg.toString());
                }
                arg = null;
            } else {
                arg = (arg == null ? new StringBuilder() : arg).append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        return args.toArray(new String[args.size()]);
    }

    /** No licence file exists for the ffmpeg binary: nothing is copied. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String workFolder) {
    }

    /** The app ships no demo video: nothing is copied. */
    public static void copyDemoVideoFromAssetsToSDIfNeeded(Activity activity, String folder) {
    }

    /** No licence file is made, so the check always refuses with a negative code. */
    public static int isLicenseValid(Context context, String workFolder) {
        return -1;
    }

    public static boolean copyFileToFolder(String file, String folder) {
        try {
            FileUtils.copyFileToDirectory(new File(file), new File(folder));
            return true;
        } catch (IOException e) {
            Log.e("ffmpeg4android", "copy of " + file + " failed", e);
            return false;
        }
    }

    /** The last "Transcoding Status: ..." line of the log, or "" when there is none. */
    public static String getReturnCodeFromLog(String logPath) {
        String status = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logPath));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Transcoding Status:")) {
                    status = line;
                }
            }
            reader.close();
        } catch (IOException ignored) {
        }
        return status;
    }
}
