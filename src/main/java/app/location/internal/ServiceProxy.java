/*
 * Base for binder proxies. It holds the remote IBinder and interface descriptor, starts each
 * request parcel with that descriptor's token, and runs two-way transactions that rethrow remote
 * exceptions.
 */
package app.location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public ServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel obtainRequestParcel() {
        Parcel request = Parcel.obtain();
        // Subclasses append their arguments after this token.
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    public final void transactAndReadException(Parcel parcel, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled on success and on failure, so callers must not use the
            // request parcel after this call.
            parcel.recycle();
            reply.recycle();
        }
    }
}
