/*
 * Same registration flow as RequestLocationUpdatesOperation, but each listener key maps to an
 * ActivityRecognitionTask. These are kept in the client's activityRecognitionTasks map under that
 * map's own lock. A task is reused only when the LOCATION_UPDATES feature is absent. Otherwise a
 * new one is stored and the replaced task is sent with the request.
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

public final class RequestLocationUpdatesPendingOperation extends ApiOperation {
    public final ListenerHolder listener;
    public final LocationRequest locationRequest;

    public RequestLocationUpdatesPendingOperation(GoogleApiClient googleApiClient, ListenerHolder listenerHolder, LocationRequest locationRequest) {
        super(googleApiClient, 1);
        this.listener = listenerHolder;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void doExecute(Api.Client client) throws RemoteException {
        LocationServiceClient locationServiceClient = (LocationServiceClient) client;
        ListenerRegistration listenerRegistration = new ListenerRegistration(7, this.listener);
        LocationRequest locationRequest = this.locationRequest;
        TaskCompletionSource taskSource = TaskSources.createTaskSource(this);
        locationServiceClient.getClass();
        ListenerHolder holder = listenerRegistration.getHolder();
        ListenerHolder.Key key = holder.key;
        // getClass throws NullPointerException at once if the listener holder carries no key.
        key.getClass();
        boolean hasFeature = locationServiceClient.hasFeature(Features.LOCATION_UPDATES);
        // The lock covers the lookup, the swap and the service call, so requests for one key are
        // serialized.
        synchronized (locationServiceClient.activityRecognitionTasks) {
            ActivityRecognitionTask activityRecognitionTask2 = (ActivityRecognitionTask) locationServiceClient.activityRecognitionTasks.getOrDefault(key, null);
            ActivityRecognitionTask activityRecognitionTask;
            if (activityRecognitionTask2 != null && !hasFeature) {
                // Reuse the registered callback and hand it the new listener holder
                ListenerRegistration previousRegistration = activityRecognitionTask2.listenerHolder;
                synchronized (previousRegistration) {
                    ListenerHolder previousListenerHolder = (ListenerHolder) previousRegistration.holder;
                    // When the same holder is passed again, the registration is left as it is.
                    // Otherwise the old holder loses its listener and key.
                    if (previousListenerHolder != holder) {
                        previousListenerHolder.listener = null;
                        previousListenerHolder.key = null;
                        previousRegistration.holder = holder;
                    }
                    activityRecognitionTask = activityRecognitionTask2;
                    // Nulling it records that nothing was replaced. On this path the fallback
                    // request below is used.
                    activityRecognitionTask2 = null;
                }
            } else {
                activityRecognitionTask = new ActivityRecognitionTask(listenerRegistration);
                locationServiceClient.activityRecognitionTasks.put(key, activityRecognitionTask);
            }
            String keyId = key.getId();
            // With the feature, any task replaced in the map is sent as the first callback, and
            // the new task as the second.
            if (hasFeature) {
                GoogleLocationManagerService googleLocationManagerService = (GoogleLocationManagerService) locationServiceClient.getService();
                // The first argument here is 2, where the listener operation passes 1. The
                // replaced task and the current task take the same positions.
                InternalRequest internalRequest = new InternalRequest(2, activityRecognitionTask2 == null ? null : activityRecognitionTask2, activityRecognitionTask, null, null, keyId);
                googleLocationManagerService.requestLocationUpdatesWithRequest(internalRequest, locationRequest, new LocationRequestCallback(null, taskSource));
            } else {
                GoogleLocationManagerService googleLocationManagerService = (GoogleLocationManagerService) locationServiceClient.getService();
                LocationRequest.Builder builder = new LocationRequest.Builder(locationRequest);
                // Below Android R, the builder's l field is cleared, as in the listener operation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    builder.l = null;
                }
                ImmutableLocationRequest fromLocationRequest = ImmutableLocationRequest.fromLocationRequest(builder.build());
                LocationUpdateCallbackStub locationUpdateCallbackStub2 = new LocationUpdateCallbackStub(taskSource, activityRecognitionTask);
                // Unlike the listener operation, the third slot is null and the task goes in the
                // fourth. The callback is a LocationUpdateCallbackStub.
                googleLocationManagerService.setLocationUpdatesCallback(new LocationUpdateRequest(1, fromLocationRequest, null, activityRecognitionTask, null, locationUpdateCallbackStub2, keyId));
            }
        }
    }
}
