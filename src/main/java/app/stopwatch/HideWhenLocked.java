/*
 * Stops the activity from appearing over the lock screen (API 27+).
 */
package app.stopwatch;

import android.app.Activity;

public final class HideWhenLocked {
    public static void disableShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(false);
    }
}
