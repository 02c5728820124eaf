/*
 * Receiving side of the fused-location callback. It decodes an incoming binder transaction and
 * calls the abstract method that a subclass implements.
 */
package app.location.internal;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends ServiceStub implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel) {
        // Code 1 carries a StatusResult and code 2 is a bare flush signal. Any other code returns
        // false and is left unhandled here.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            onFlushComplete();
        } else {
            StatusResult statusResult = (StatusResult) ParcelUtils.readParcelable(parcel, StatusResult.CREATOR);
            // validateParcel runs before onLocationResult, so if it throws, the callback is never
            // invoked.
            ParcelUtils.validateParcel(parcel);
            onLocationResult(statusResult);
        }
        return true;
    }
}
