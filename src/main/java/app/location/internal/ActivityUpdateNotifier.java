/*
 * Notifier that ActivityRecognitionTask dispatches through its listener holder. It keeps a
 * reference to the task that created it.
 */
package app.location.internal;

import apicommon.ListenerHolder;
import locationapi.LocationResultListener;

public final class ActivityUpdateNotifier implements ListenerHolder.Notifier {
    public final ActivityRecognitionTask holder;

    public ActivityUpdateNotifier(ActivityRecognitionTask activityRecognitionTask) {
        this.holder = activityRecognitionTask;
    }

    /**
     * Does nothing once delivery ends.
     */
    @Override
    public final void onComplete() {
    }

    @Override
    public final void notifyListener(Object obj) {
        // The holder must pass a LocationResultListener here, or the cast throws
        // ClassCastException.
        LocationResultListener locationResultListener = (LocationResultListener) obj;
        this.holder.listenerHolder.getClass();
    }
}
