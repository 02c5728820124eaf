/*
 * Notifier that calls onLocationChanged on the listener handed in by the holder. The listener must
 * be a LocationListener, or the cast throws.
 */
package app.location.internal;

import android.location.Location;

import apicommon.ListenerHolder;
import locationapi.LocationListener;

public final class LocationNotifier implements ListenerHolder.Notifier {
    public LocationNotifier(Location location) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationListener) obj).onLocationChanged();
    }
}
