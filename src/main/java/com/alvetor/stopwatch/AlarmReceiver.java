package com.alvetor.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import app.stopwatch.WakeLockHolder;

/**
 * Target of the timer's alarm (scheduleAlarm, cancelAlarm, UpdateBroadcastReceiver). When it fires
 * it wakes the device, rings the alarm and brings up the activity with the "arm" extra, which shows it over the lock
 * screen with the screen kept on. The activity releases the wake lock through setScreenFlags(2).
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** Long enough for the activity to come up; its window then keeps the screen on. */
    private static final long WAKE_MILLIS = 60000L;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (WakeLockHolder.wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            WakeLockHolder.wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "stopwatch:AlarmReceiver");
            // Not reference counted, so the activity's one release frees it however often the
            // alarm has fired, and a release after the timeout does not throw.
            WakeLockHolder.wakeLock.setReferenceCounted(false);
        }
        WakeLockHolder.wakeLock.acquire(WAKE_MILLIS);

        // The ring starts here too, as the activity's tick does at the target: a screen kept alive in
        // the background has already passed the target and no longer starts it itself. "11" and "12"
        // are 1 when vibration and sound are off.
        SharedPreferences prefs = context.getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
        if (prefs.getInt("11", 0) == 0 || prefs.getInt("12", 0) == 0) {
            ContextCompat.startForegroundService(context, new Intent(context, MusicService.class));
        }

        Intent activityIntent = new Intent(context, FourFpsStopwatchActivity.class);
        activityIntent.putExtra("arm", "arm");
        // A receiver has no task, so NEW_TASK is required. SINGLE_TOP leaves an activity already
        // on top in place rather than stacking a second one over it, and hands it this intent
        // through onNewIntent.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(activityIntent);
    }
}
