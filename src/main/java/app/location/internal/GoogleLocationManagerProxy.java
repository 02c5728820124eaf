/*
 * Client-side binder proxy for the location manager service. Each method writes its arguments
 * after the IGoogleLocationManagerService token and sends them under a fixed transaction code.
 * Calls with no result go through ServiceProxy.transactAndReadException, which recycles both
 * parcels. The two calls that return a value, getLocationAvailability and getLastLocation,
 * transact directly so they can read the reply before recycling it. The argument order in each
 * parcel must match what the service reads for that code.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import locationapi.GeofencingRequest;

public final class GoogleLocationManagerProxy extends ServiceProxy implements GoogleLocationManagerService {
    public GoogleLocationManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdatesInternal(InternalRequest internalRequest, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel request = obtainRequestParcel();
        ParcelUtils.writeParcelable(request, internalRequest);
        // The order is fixed: request first, then callback. Swapping them would make the receiver
        // decode the wrong values for code 89.
        ParcelUtils.writeTypedObject(request, locationRequestCallback);
        transactAndReadException(request, 89);
    }

    @Override
    public final void injectLocation(Location location, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The same layout as code 89, a parcelable followed by the callback, but with a raw
        // Location as the first value.
        ParcelUtils.writeParcelable(request, location);
        ParcelUtils.writeTypedObject(request, locationRequestCallback);
        transactAndReadException(request, 85);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String str) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The string is written directly after the token, with no separate presence marker.
        request.writeString(str);
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call that blocks until the reply arrives.
            this.binder.transact(34, request, reply, 0);
            // Rethrows any exception that the service wrote into the reply before a result is
            // read.
            reply.readException();
        } catch (RuntimeException e) {
            // On a runtime failure the reply is recycled here, because the recycle after decoding
            // is skipped. The request is recycled in finally on both paths.
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        // The reply is decoded only after a successful transact and readException.
        LocationAvailability locationAvailability = (LocationAvailability) ParcelUtils.readParcelable(reply, LocationAvailability.CREATOR);
        reply.recycle();
        return locationAvailability;
    }

    @Override
    public final void setMockMode(boolean mockMode) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The boolean travels as an int: 1 for true, 0 for false.
        request.writeInt(mockMode ? 1 : 0);
        transactAndReadException(request, 12);
    }

    @Override
    public final void setLocationUpdatesWithInterval(long interval, PendingIntent pendingIntent) throws RemoteException {
        Parcel request = obtainRequestParcel();
        request.writeLong(interval);
        // A literal 1 always sits between the interval and the PendingIntent, whatever the
        // arguments are. Code 5 expects it in that slot.
        request.writeInt(1);
        ParcelUtils.writeParcelable(request, pendingIntent);
        transactAndReadException(request, 5);
    }

    @Override
    public final void setLocationUpdatesCallback(LocationUpdateRequest locationUpdateRequest) throws RemoteException {
        Parcel request = obtainRequestParcel();
        ParcelUtils.writeParcelable(request, locationUpdateRequest);
        // The whole fallback request, including its callback and key id, travels as one
        // parcelable.
        transactAndReadException(request, 59);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        Parcel request = obtainRequestParcel();
        Parcel reply = Parcel.obtain();
        try {
            // Transaction 7 carries only the interface token. The Location comes back in the
            // reply, with recycling handled as in getLocationAvailability.
            this.binder.transact(7, request, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        Location location = (Location) ParcelUtils.readParcelable(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    @Override
    public final void setLastLocation(Location location) throws RemoteException {
        Parcel request = obtainRequestParcel();
        ParcelUtils.writeParcelable(request, location);
        transactAndReadException(request, 13);
    }

    @Override
    public final void setLocationProviderEnabled(boolean enabled, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The flag is encoded as in setMockMode, then the callback follows.
        request.writeInt(enabled ? 1 : 0);
        ParcelUtils.writeTypedObject(request, locationRequestCallback);
        transactAndReadException(request, 84);
    }

    @Override
    public final void requestLocationUpdatesWithRequest(InternalRequest internalRequest, LocationRequest locationRequest, LocationRequestCallback locationRequestCallback) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // Two parcelables and then the callback, in that order, for code 88. The request
        // operations use this call when the client reports the LOCATION_UPDATES feature.
        ParcelUtils.writeParcelable(request, internalRequest);
        ParcelUtils.writeParcelable(request, locationRequest);
        ParcelUtils.writeTypedObject(request, locationRequestCallback);
        transactAndReadException(request, 88);
    }

    @Override
    public final void requestFlush(ResultCallbackStub resultCallbackStub) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // Only the callback is sent. The flush outcome comes back through it.
        ParcelUtils.writeTypedObject(request, resultCallbackStub);
        transactAndReadException(request, 67);
    }

    @Override
    public final void requestGeofenceUpdates(GeofencingRequest geofencingRequest, GeofencingCallback geofencingCallback) throws RemoteException {
        Parcel request = obtainRequestParcel();
        ParcelUtils.writeParcelable(request, geofencingRequest);
        // The request goes first and the geofencing callback second, for code 82.
        ParcelUtils.writeTypedObject(request, geofencingCallback);
        transactAndReadException(request, 82);
    }

    @Override
    public final void removeLocationUpdatesWithIntent(PendingIntent pendingIntent) throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The PendingIntent alone identifies which updates to remove under code 6.
        ParcelUtils.writeParcelable(request, pendingIntent);
        transactAndReadException(request, 6);
    }
}
