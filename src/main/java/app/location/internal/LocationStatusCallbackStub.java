/*
 * Receiving side of the location status callback. Transaction 1 carries a Status and a Location,
 * which are passed with the owning GeofencingCallback's callback to StatusReporter.deliverStatus.
 */
package app.location.internal;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import statusreport.StatusReporter;

public abstract class LocationStatusCallbackStub extends ServiceStub {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel) {
        // Only code 1 is handled. Any other code returns false.
        if (code != 1) {
            return false;
        }
        Status status = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
        Location location = (Location) ParcelUtils.readParcelable(parcel, Location.CREATOR);
        ParcelUtils.validateParcel(parcel);
        // Assumes that the concrete subclass is a GeofencingCallback. Any other subclass throws
        // ClassCastException at this cast.
        StatusReporter.deliverStatus(status, location, ((GeofencingCallback) this).callback);
        return true;
    }
}
