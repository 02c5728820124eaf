/*
 * API call that registers a listener for location updates. Under a lock on the client's
 * locationCallbackHolders map, it reuses or creates the LocationCallbackHolder for the listener's
 * key. It then sends the request through one of two service calls, chosen by whether the client
 * has the LOCATION_UPDATES feature. The task source created for this operation travels inside the
 * callback object sent with the request.
 */
package app.location.internal;

import android.os.Build;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import apicommon.ListenerHolder;
import apimethod.ApiOperation;
import locationapi.Features;
import registration.ListenerRegistration;
import tasks.TaskCompletionSource;

public final class RequestLocationUpdatesOperation extends ApiOperation {
    public final ListenerHolder listener;
    public final LocationRequest locationRequest;

    public RequestLocationUpdatesOperation(GoogleApiClient googleApiClient, ListenerHolder listenerHolder, LocationRequest locationRequest) {
        super(googleApiClient, 1);
        this.listener = listenerHolder;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void doExecute(Api.Client client) throws RemoteException {
        LocationServiceClient locationServiceClient = (LocationServiceClient) client;
        // A new registration wraps the caller's listener holder. Its holder's key is what
        // identifies the listener in the map.
        ListenerRegistration listenerRegistration = new ListenerRegistration(7, this.listener);
        LocationRequest locationRequest = this.locationRequest;
        TaskCompletionSource taskSource = TaskSources.createTaskSource(this);
        locationServiceClient.getClass();
        ListenerHolder holder = listenerRegistration.getHolder();
        ListenerHolder.Key key = holder.key;
        // getClass on the key throws NullPointerException straight away if the holder has no key.
        key.getClass();
        boolean hasFeature = locationServiceClient.hasFeature(Features.LOCATION_UPDATES);
        // The map lookup, any holder swap and the service call all run under this lock, so two
        // requests for the same key cannot interleave.
        synchronized (locationServiceClient.locationCallbackHolders) {
            LocationCallbackHolder previousHolder = (LocationCallbackHolder) locationServiceClient.locationCallbackHolders.getOrDefault(key, null);
            LocationCallbackHolder locationCallbackHolder;
            // Reuse happens only without the feature. With the feature, a new holder replaces the
            // map entry, and any old one stays in previousHolder for the InternalRequest.
            if (previousHolder != null && !hasFeature) {
                // Reuse the registered callback and hand it the new listener holder
                ListenerRegistration previousRegistration = previousHolder.listenerHolder;
                synchronized (previousRegistration) {
                    ListenerHolder previousListenerHolder = (ListenerHolder) previousRegistration.holder;
                    // The outgoing ListenerHolder is stripped of its listener and key before the
                    // registration points at the new holder. A repeat call with the same holder
                    // changes nothing.
                    if (previousListenerHolder != holder) {
                        previousListenerHolder.listener = null;
                        previousListenerHolder.key = null;
                        previousRegistration.holder = holder;
                    }
                    locationCallbackHolder = previousHolder;
                    // Nulling it records that no holder was replaced on this path.
                    previousHolder = null;
                }
            } else {
                locationCallbackHolder = new LocationCallbackHolder(listenerRegistration);
                locationServiceClient.locationCallbackHolders.put(key, locationCallbackHolder);
            }
            String keyId = key.getId();
            if (hasFeature) {
                GoogleLocationManagerService googleLocationManagerService = (GoogleLocationManagerService) locationServiceClient.getService();
                // Passes the replaced holder, or null when there was none, alongside the current
                // holder and the key id.
                InternalRequest internalRequest = new InternalRequest(1, previousHolder, locationCallbackHolder, null, null, keyId);
                googleLocationManagerService.requestLocationUpdatesWithRequest(internalRequest, locationRequest, new LocationRequestCallback(null, taskSource));
            } else {
                GoogleLocationManagerService googleLocationManagerService = (GoogleLocationManagerService) locationServiceClient.getService();
                LocationRequest.Builder builder = new LocationRequest.Builder(locationRequest);
                // Below Android R, the builder's l field is cleared before the request is built.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    builder.l = null;
                }
                ImmutableLocationRequest fromLocationRequest = ImmutableLocationRequest.fromLocationRequest(builder.build());
                // The fallback callback is given both the task source and the holder. The holder
                // also goes in its own slot of the LocationUpdateRequest.
                LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback(taskSource, locationCallbackHolder);
                googleLocationManagerService.setLocationUpdatesCallback(new LocationUpdateRequest(1, fromLocationRequest, locationCallbackHolder, null, null, locationUpdateCallback, keyId));
            }
        }
    }
}
