// Stand-in for the ad SDK's logger: writes to the Android log.
package k3;

import android.util.Log;

public final class g40 {
	private static final String TAG = "Ads";

	public static void b(String message) {
		Log.d(TAG, message);
	}

	public static void h(String message, Throwable error) {
		Log.w(TAG, message, error);
	}
}
