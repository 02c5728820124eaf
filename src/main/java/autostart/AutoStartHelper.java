package autostart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Opens vendors' auto-start and battery screens. */
public final class AutoStartHelper {
	private AutoStartHelper() {
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the given activity. Throws ActivityNotFoundException when it does not exist, and
	 * SecurityException when it is not exported, so callers can try another screen.
	 */
	public static void startComponent(Context context, String packageName, String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		context.startActivity(intent);
	}
}
