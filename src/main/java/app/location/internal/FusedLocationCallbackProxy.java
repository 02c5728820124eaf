package app.location.internal;

import android.os.IBinder;

/**
 * Client proxy for the fused location provider callback interface.
 */
public final class FusedLocationCallbackProxy extends ServiceProxy implements FusedLocationCallback {
    public FusedLocationCallbackProxy(IBinder iBinder) {
        // The descriptor must equal the one in FusedLocationCallbackStub, or the stub rejects the
        // calls.
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }
}
