/*
 * Builds the connection client for ActivityRecognition.API by handing the framework's context,
 * looper, settings and both connection callbacks to a new ImageLoader.
 */
package app.location.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import apiclient.ClientSettings;
import apicommon.ConnectionCallbacks;
import apicommon.OnConnectionFailedListener;

public final class ActivityRecognitionClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The options object must be a NoOptions, or this cast throws ClassCastException before
        // any client is built.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) obj;
        return new ImageLoader(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
