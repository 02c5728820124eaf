/*
 * Binder interface of the location manager service, implemented on the client by
 * GoogleLocationManagerProxy. The request operations call requestLocationUpdatesWithRequest when
 * the client has the LOCATION_UPDATES feature and setLocationUpdatesCallback otherwise.
 * FlushLocationsOperation uses requestFlush. Each method can throw RemoteException when the binder
 * call fails.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import locationapi.GeofencingRequest;

public interface GoogleLocationManagerService extends IInterface {
    @Deprecated
    LocationAvailability getLocationAvailability(String str) throws RemoteException;

    @Deprecated
    Location getLastLocation() throws RemoteException;

    void injectLocation(Location location, LocationRequestCallback locationRequestCallback) throws RemoteException;

    void removeLocationUpdatesWithIntent(PendingIntent pendingIntent) throws RemoteException;

    /**
     * Takes a ResultCallbackStub instead of a LocationRequestCallback. The stub carries the
     * caller's task source.
     */
    void requestFlush(ResultCallbackStub resultCallbackStub) throws RemoteException;

    @Deprecated
    void requestGeofenceUpdates(GeofencingRequest geofencingRequest, GeofencingCallback geofencingCallback) throws RemoteException;

    void requestLocationUpdatesInternal(InternalRequest internalRequest, LocationRequestCallback locationRequestCallback) throws RemoteException;

    /**
     * The feature path. The InternalRequest names the listener or intent, and the LocationRequest
     * is sent unchanged.
     */
    void requestLocationUpdatesWithRequest(InternalRequest internalRequest, LocationRequest locationRequest, LocationRequestCallback locationRequestCallback) throws RemoteException;

    @Deprecated
    void setLastLocation(Location location) throws RemoteException;

    void setLocationProviderEnabled(boolean enabled, LocationRequestCallback locationRequestCallback) throws RemoteException;

    /**
     * The fallback path. The request, callback and key id all travel inside one
     * LocationUpdateRequest.
     */
    @Deprecated
    void setLocationUpdatesCallback(LocationUpdateRequest locationUpdateRequest) throws RemoteException;

    void setLocationUpdatesWithInterval(long interval, PendingIntent pendingIntent) throws RemoteException;

    @Deprecated
    void setMockMode(boolean mockMode) throws RemoteException;
}
