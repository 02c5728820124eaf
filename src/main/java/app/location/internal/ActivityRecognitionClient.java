/*
 * Lets callers reach the ActivityRecognition.API service from an Activity or from a plain Context.
 * Both constructors attach the same static descriptor and default settings.
 */
package app.location.internal;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import locationapi.ActivityRecognitionApi;

public final class ActivityRecognitionClient extends GoogleApi implements ActivityRecognitionApi {
    public static final Api ACTIVITY_RECOGNITION_API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        // The descriptor pairs the name with ActivityRecognitionClientFactory, which builds the
        // connection client, and with a fresh client key.
        ACTIVITY_RECOGNITION_API = new Api<>("ActivityRecognition.API", new ActivityRecognitionClientFactory(), clientKey);
    }

    public ActivityRecognitionClient(Activity activity) {
        super(activity, ACTIVITY_RECOGNITION_API, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * The Context form passes NO_OPTIONS itself, while the Activity form uses the superclass
     * overload that takes no options.
     */
    public ActivityRecognitionClient(Context context) {
        super(context, ACTIVITY_RECOGNITION_API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
