/*
 * Shares one wake lock app-wide through a static field, null until assigned.
 */
package app.stopwatch;

import android.os.PowerManager;

public final class WakeLockHolder {
    public static PowerManager.WakeLock wakeLock;
}
