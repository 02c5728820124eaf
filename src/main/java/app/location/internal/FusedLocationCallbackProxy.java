/*
 * Sender side of the fused-location callback. Each FusedLocationCallback call becomes one binder
 * transaction under the IFusedLocationProviderCallback descriptor, and FusedLocationCallbackStub
 * decodes it on the receiving side.
 */
package app.location.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FusedLocationCallbackProxy extends ServiceProxy implements FusedLocationCallback {
    public FusedLocationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    /** Code 2 in FusedLocationCallbackStub: a finished flush, with no arguments. */
    @Override
    public final void onFlushComplete() {
        try {
            transactAndReadException(obtainRequestParcel(), 2);
        } catch (RemoteException e) {
            // The RemoteException is wrapped in an unchecked exception because the interface
            // methods declare no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /** Code 1 in FusedLocationCallbackStub: the StatusResult, written as the stub reads it. */
    @Override
    public final void onLocationResult(StatusResult statusResult) {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // The request parcel already starts with the interface token. transactAndReadException
        // recycles it whether the call succeeds or throws.
        ParcelUtils.writeParcelable(obtainRequestParcel, statusResult);
        try {
            transactAndReadException(obtainRequestParcel, 1);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
