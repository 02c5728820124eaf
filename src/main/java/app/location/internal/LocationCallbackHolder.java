/*
 * FlushCallback that dispatches a LocationUpdatesNotifier through its registration's current
 * holder when a flush arrives. RequestLocationUpdatesOperation keeps one per listener key.
 */
package app.location.internal;

import locationapi.FlushCallback;
import registration.ListenerRegistration;

public final class LocationCallbackHolder extends FlushCallback {
    /**
     * RequestLocationUpdatesOperation may replace this registration's holder while holding a lock
     * on this registration object.
     */
    public final ListenerRegistration listenerHolder;

    public LocationCallbackHolder(ListenerRegistration listenerRegistration) {
        this.listenerHolder = listenerRegistration;
    }

    @Override
    public final void onFlush() {
        this.listenerHolder.getHolder().dispatch(new LocationUpdatesNotifier(this));
    }
}
