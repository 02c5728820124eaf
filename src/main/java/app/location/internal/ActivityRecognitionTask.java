/*
 * A ResultCallback that keeps a listener registration and, when its result is ready, dispatches an
 * ActivityUpdateNotifier to it.
 */
package app.location.internal;

import locationapi.ResultCallback;
import registration.ListenerRegistration;

public final class ActivityRecognitionTask extends ResultCallback {
    public final ListenerRegistration listenerHolder;

    public ActivityRecognitionTask(ListenerRegistration listenerRegistration) {
        this.listenerHolder = listenerRegistration;
    }

    @Override
    public final void onCallbackReady() {
        // The holder is fetched from the registration at each dispatch rather than captured in the
        // constructor.
        this.listenerHolder.getHolder().dispatch(new ActivityUpdateNotifier(this));
    }
}
