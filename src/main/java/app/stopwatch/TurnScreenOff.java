/*
 * Stops the activity from turning the screen on when shown (API 27+).
 */
package app.stopwatch;

import android.app.Activity;

public final class TurnScreenOff {
    public static void disableTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(false);
    }
}
