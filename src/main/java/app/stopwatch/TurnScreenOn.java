/*
 * Makes the screen turn on when the activity is shown (API 27+).
 */
package app.stopwatch;

import android.app.Activity;

public final class TurnScreenOn {
    public static void enableTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
