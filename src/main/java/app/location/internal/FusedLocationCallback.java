/*
 * Binder interface for callbacks that deliver a StatusResult or signal that a flush has finished.
 */
package app.location.internal;

import android.os.IInterface;

public interface FusedLocationCallback extends IInterface {
    void onFlushComplete();

    void onLocationResult(StatusResult statusResult);
}
