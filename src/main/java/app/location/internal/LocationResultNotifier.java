/*
 * Notifier for a LocationResult event. notifyListener expects a LocationResultListener, and
 * onComplete has no work to do.
 */
package app.location.internal;

import apicommon.ListenerHolder;
import com.google.android.gms.location.LocationResult;
import locationapi.LocationResultListener;

public final class LocationResultNotifier implements ListenerHolder.Notifier {
    public LocationResultNotifier(LocationResult locationResult) {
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
