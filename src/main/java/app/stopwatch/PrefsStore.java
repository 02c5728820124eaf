/*
 * Gives typed long access to a few stopwatch values kept in one private preferences file. Only the
 * value under "n" is written through this class; the others are only read here.
 */
package app.stopwatch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the private "preferenceTest" file. Each getter returns its default when the key is
 * missing, for example getRunState returns 2.
 */
public final class PrefsStore {
    public Context context;
    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(
                "preferenceTest",
                Context.MODE_PRIVATE);
    }

    public final long getStartWallClock() {
        return prefs.getLong("c_n", 0L);
    }

    public final long getRunState() {
        return prefs.getLong("h", 2L);
    }

    public final long getRepeatFlag() {
        return prefs.getLong("z2", 0L);
    }

    public final long getBaseTimeOffset() {
        return prefs.getLong("n", 0L);
    }

    /**
     * commit() writes synchronously and returns only after the file is saved, so a call on the
     * main thread blocks it for the disk write.
     */
    public final void saveBaseTimeOffset(long value) {
        prefs.edit().
                putLong("n", value).
                commit();
    }

    public final long getPausedOffset() {
        return prefs.getLong("r", 0L);
    }

    public final long getTimerMillis() {
        return prefs.getLong("14", 0L);
    }
}
