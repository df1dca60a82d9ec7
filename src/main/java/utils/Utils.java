package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import video_player_manager.utils.Logger;

/**
 * Functions that exist globally and can be called from anywhere in the app.
 * 
 */
public class Utils {

	private static final boolean SHOW_LOGS = true;
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Check whether there is any connectivity
	 * 
	 * @param ctx
	 *            The context
	 * @return true if there is connectivity, otherwise false
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network. Only that case
		// counts as disconnected, so a network that exists but is not yet connected still gives
		// true.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean isConnected = ni != null;
		Logger.v(TAG, "isNetworkConnected, " + isConnected);
		return isConnected;
	}

}
