package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import locationapi.GeofencingRequest;

/**
 * Binder proxy for the location manager service. Each method writes its arguments in parameter
 * order and sends a fixed transaction code.
 */
public final class GoogleLocationManagerProxy extends ServiceProxy implements GoogleLocationManagerService {
    public GoogleLocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdatesInternal(InternalRequest internalRequest, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, internalRequest);
        ParcelUtils.writeTypedObject(obtainRequestParcel, locationRequestCallback);
        // transactAndReadException recycles the request parcel, so it must not be used after this
        // call.
        transactAndReadException(obtainRequestParcel, 89);
    }

    @Override
    public final void injectLocation(Location location, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, location);
        ParcelUtils.writeTypedObject(obtainRequestParcel, locationRequestCallback);
        transactAndReadException(obtainRequestParcel, 85);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String str) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(str);
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(34, obtainRequestParcel, obtain, 0);
            // The reply is not recycled in finally because it is still read after the try block.
            obtain.readException();
        } catch (RuntimeException e) {
            // On a runtime failure the reply is recycled here, since the read below is skipped.
            obtain.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every path, including failures.
            obtainRequestParcel.recycle();
        }
        LocationAvailability locationAvailability = (LocationAvailability) ParcelUtils.readParcelable(obtain, LocationAvailability.CREATOR);
        // The reply is recycled only after the parcelable has been read from it.
        obtain.recycle();
        return locationAvailability;
    }

    @Override
    public final void setMockMode(boolean z) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        int i = ParcelUtils.FLAGS;
        obtainRequestParcel.writeInt(z ? 1 : 0);
        transactAndReadException(obtainRequestParcel, 12);
    }

    @Override
    public final void setLocationUpdatesWithInterval(long j, PendingIntent pendingIntent) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeLong(j);
        int i = ParcelUtils.FLAGS;
        obtainRequestParcel.writeInt(1);
        ParcelUtils.writeParcelable(obtainRequestParcel, pendingIntent);
        transactAndReadException(obtainRequestParcel, 5);
    }

    @Override
    public final void setLocationUpdatesCallback(LocationUpdateRequest locationUpdateRequest) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, locationUpdateRequest);
        transactAndReadException(obtainRequestParcel, 59);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(7, obtainRequestParcel, obtain, 0);
            // Rethrows any exception the service wrote before the Location is read.
            obtain.readException();
        } catch (RuntimeException e) {
            // The reply is recycled here only when the read below will not run.
            obtain.recycle();
            throw e;
        } finally {
            obtainRequestParcel.recycle();
        }
        Location location = (Location) ParcelUtils.readParcelable(obtain, Location.CREATOR);
        // The reply is recycled after the read, once the Location has been taken out.
        obtain.recycle();
        return location;
    }

    @Override
    public final void setLastLocation(Location location) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, location);
        transactAndReadException(obtainRequestParcel, 13);
    }

    @Override
    public final void setLocationProviderEnabled(boolean z, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        int i = ParcelUtils.FLAGS;
        obtainRequestParcel.writeInt(z ? 1 : 0);
        ParcelUtils.writeTypedObject(obtainRequestParcel, locationRequestCallback);
        transactAndReadException(obtainRequestParcel, 84);
    }

    @Override
    public final void requestLocationUpdatesWithRequest(InternalRequest internalRequest, LocationRequest locationRequest, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, internalRequest);
        ParcelUtils.writeParcelable(obtainRequestParcel, locationRequest);
        ParcelUtils.writeTypedObject(obtainRequestParcel, locationRequestCallback);
        transactAndReadException(obtainRequestParcel, 88);
    }

    @Override
    public final void requestFlush(ResultCallbackStub resultCallbackStub) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeTypedObject(obtainRequestParcel, resultCallbackStub);
        transactAndReadException(obtainRequestParcel, 67);
    }

    @Override
    public final void requestGeofenceUpdates(GeofencingRequest geofencingRequest, GeofencingCallback geofencingCallback) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, geofencingRequest);
        ParcelUtils.writeTypedObject(obtainRequestParcel, geofencingCallback);
        transactAndReadException(obtainRequestParcel, 82);
    }

    @Override
    public final void removeLocationUpdatesWithIntent(PendingIntent pendingIntent) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelUtils.writeParcelable(obtainRequestParcel, pendingIntent);
        transactAndReadException(obtainRequestParcel, 6);
    }
}
