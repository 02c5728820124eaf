/*
 * Notifier for a LocationAvailability event. notifyListener expects a LocationResultListener, and
 * onComplete has no work to do.
 */
package app.location.internal;

import apicommon.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import locationapi.LocationResultListener;

public final class LocationAvailabilityNotifier implements ListenerHolder.Notifier {
    public LocationAvailabilityNotifier(LocationAvailability locationAvailability) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void notifyListener(Object obj) {
        // Any other listener type throws ClassCastException here.
        LocationResultListener locationResultListener = (LocationResultListener) obj;
    }
}
