/*
 * Keeps a static flag that says whether FourFpsStopwatchActivity is in the foreground, set from
 * application-wide lifecycle callbacks. Each callback compares the activity's exact runtime class
 * name with that fully qualified name, so other activities and subclasses leave the flag alone,
 * and moving or renaming the class silently stops the tracking. The flag follows the most recent
 * callback: created, started and resumed set it, while paused, stopped, saving state and destroyed
 * clear it.
 */
package app.stopwatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Objects;

public final class StopwatchActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and shared app-wide; it is false until the stopwatch activity is created.
     */
    public static boolean isStopwatchVisible;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=true;
        }
    }

    /**
     * State is saved as the activity leaves the foreground, so this callback also clears the flag.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Objects.requireNonNull(activity);
        if(activity.getClass().getName().equals("com.alvetor.stopwatch.FourFpsStopwatchActivity")){
            isStopwatchVisible=false;
        }
    }

}
