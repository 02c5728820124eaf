package app.stopwatch;

import android.media.SoundPool;

/**
 * A non-zero status, meaning the load failed, is ignored the same as success.
 */
public final class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(SoundPool pool, int soundId, int status) {
        // Nothing to do once a sound has loaded.
    }
}
