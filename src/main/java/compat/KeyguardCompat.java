package compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;

/** Dismisses the keyguard the way API 26 and later require. */
public final class KeyguardCompat {
	private KeyguardCompat() {
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static void dismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
		keyguardManager.requestDismissKeyguard(activity, null);
	}
}
