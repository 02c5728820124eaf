/*
 * Notifier that LocationCallbackHolder dispatches on a flush. It keeps the holder that created it.
 */
package app.location.internal;

import apicommon.ListenerHolder;
import locationapi.LocationListener;

public final class LocationUpdatesNotifier implements ListenerHolder.Notifier {
    public final LocationCallbackHolder holder;

    public LocationUpdatesNotifier(LocationCallbackHolder locationCallbackHolder) {
        this.holder = locationCallbackHolder;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void notifyListener(Object obj) {
        // The holder must pass a LocationListener here, or the cast throws ClassCastException.
        LocationListener locationListener = (LocationListener) obj;
        this.holder.listenerHolder.getClass();
    }
}
