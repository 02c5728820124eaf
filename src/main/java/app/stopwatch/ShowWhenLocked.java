/*
 * Lets the activity appear over the lock screen (API 27+).
 */
package app.stopwatch;

import android.app.Activity;

public final class ShowWhenLocked {
    public static void enableShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
