/*
 * API call that asks the location service to flush pending locations. The service answers through
 * a ResultCallbackStub that carries the task source created for this operation.
 */
package app.location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import apiclient.ApiClient;
import apimethod.ApiOperation;
import tasks.TaskCompletionSource;

public final class FlushLocationsOperation extends ApiOperation {
    public FlushLocationsOperation(GoogleApiClient googleApiClient) {
        super(googleApiClient, 1);
    }

    @Override
    public final void doExecute(Api.Client client) throws RemoteException {
        // The client must be a LocationServiceClient. Its service is then cast to
        // GoogleLocationManagerService, whose requestFlush sends binder transaction 67.
        ApiClient apiClient = (LocationServiceClient) client;
        TaskCompletionSource createTaskSource = TaskSources.createTaskSource(this);
        ((GoogleLocationManagerService) apiClient.getService()).requestFlush(new ResultCallbackStub(null, createTaskSource));
    }
}
