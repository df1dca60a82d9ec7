package video_player_manager.utils;

import android.util.Log;

/**
 * Log helper for the player classes. Each line carries the name of the thread that wrote it,
 * because the player is driven from the main thread and from worker threads.
 */
public class Logger {

    public static void v(String tag, String message) {
        Log.v(tag, "[" + Thread.currentThread().getName() + "] " + message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, "[" + Thread.currentThread().getName() + "] " + message);
    }
}
