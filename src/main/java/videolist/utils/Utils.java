package videolist.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import video_player_manager.utils.Logger;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Local switch, independent of Config.SHOW_LOGS, so this class logs even when the library is
     * silenced.
     */
    private static final boolean SHOW_LOGS = true;

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Null means there is no active network; one still connecting or disconnecting is not
        // usable either.
        boolean value = ni != null && ni.isConnected();
        if (SHOW_LOGS) Logger.v(TAG, "isNetworkConnected, " + value);
        return value;
    }
}
