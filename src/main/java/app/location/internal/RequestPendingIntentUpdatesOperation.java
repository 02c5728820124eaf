/*
 * API call that asks for location updates delivered to a PendingIntent instead of a listener. No
 * registration map is involved here. With LOCATION_UPDATES, it sends an InternalRequest that holds
 * only the intent. Otherwise, it builds a LocationUpdateRequest with the intent and a
 * ResultCallbackStub. Either way, the callback carries this operation's task source.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.os.Build;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import apimethod.ApiOperation;
import locationapi.Features;
import tasks.TaskCompletionSource;

public final class RequestPendingIntentUpdatesOperation extends ApiOperation {
    public final PendingIntent pendingIntent;
    public final LocationRequest locationRequest;

    public RequestPendingIntentUpdatesOperation(GoogleApiClient googleApiClient, PendingIntent pendingIntent, LocationRequest locationRequest) {
        super(googleApiClient, 1);
        this.pendingIntent = pendingIntent;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void doExecute(Api.Client client) throws RemoteException {
        LocationServiceClient locationServiceClient = (LocationServiceClient) client;
        PendingIntent pendingIntent = this.pendingIntent;
        LocationRequest locationRequest = this.locationRequest;
        TaskCompletionSource createTaskSource = TaskSources.createTaskSource(this);
        locationServiceClient.getClass();
        // The InternalRequest starts with 3, and the intent is its only non-null target.
        if (locationServiceClient.hasFeature(Features.LOCATION_UPDATES)) {
            ((GoogleLocationManagerService) locationServiceClient.getService()).requestLocationUpdatesWithRequest(new InternalRequest(3, null, null, pendingIntent, null, null), locationRequest, new LocationRequestCallback(null, createTaskSource));
        } else {
            GoogleLocationManagerService googleLocationManagerService2 = (GoogleLocationManagerService) locationServiceClient.getService();
            LocationRequest.Builder builder = new LocationRequest.Builder(locationRequest);
            // The builder's l field is cleared below Android R, as in the listener operations.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                builder.l = null;
            }
            ImmutableLocationRequest fromLocationRequest = ImmutableLocationRequest.fromLocationRequest(builder.build());
            ResultCallbackStub resultCallbackStub = new ResultCallbackStub(null, createTaskSource);
            // A null pendingIntent throws NullPointerException here when its hashCode is taken.
            // The id is built from "PendingIntent@" and that hash, and fills the slot that carries
            // the key id in the listener operations.
            googleLocationManagerService2.setLocationUpdatesCallback(new LocationUpdateRequest(1, fromLocationRequest, null, null, pendingIntent, resultCallbackStub, androidx.fragment.app.c0_2.b("PendingIntent@", pendingIntent.hashCode())));
        }
    }
}
