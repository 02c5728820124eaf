package com.alvetor.stopwatch;

import android.app.AlarmManager;
import android.app.AlarmManager.AlarmClockInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.core.content.ContextCompat;

import app.stopwatch.NotificationHelper;
import app.stopwatch.PrefsStore;

/**
 * Restores timer state after boot, app update and clock changes. prefs is rebuilt in every
 * onReceive, so the helpers below only work after that.
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {
	public PrefsStore prefs;

	public UpdateBroadcastReceiver() {

	}

	/**
	 * Returns true only when getRunState() is 1 and either the base is still ahead of the elapsed
	 * clock or the interval check below holds.
	 */
	public final boolean shouldStartSpeechService() {
		long runState = prefs.getRunState();
		long timeSpeechMode = prefs.prefs.getInt("tspchkey", 1);
		long speechInterval = prefs.prefs.getLong("kankakusetkey", 0);
		long repeatLimit = prefs.prefs.getInt("kaihkey", 1);
		long base = prefs.getBaseTimeOffset();
		long priorElapsed = prefs.getPausedOffset();
		if (runState == 1) {
			boolean baseAhead = SystemClock.elapsedRealtime() - base < 0;
			// The saved base is ahead of the elapsed clock: rebase it from the stored wall-clock time
            if (baseAhead) {
				int countdownSpeechMode = prefs.prefs.getInt("cdshkey", 1);

				// With cdshkey 0 the base may lag by up to cdscdhkey seconds (default 10, so
				// -10000 ms) before giving up. Otherwise any negative gap returns false.
				if (countdownSpeechMode == 0) {
					int countdownLength = prefs.prefs.getInt("cdscdhkey", 10);
					// The two elapsedRealtime reads cancel out, leaving about currentTimeMillis()
					// minus getStartWallClock().
					long sinceWallBase = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (sinceWallBase < countdownLength * (-1 * 1000)) {
						return false;
					} else {
						// After rebasing, elapsed time minus the base equals the wall-clock time
						// since getStartWallClock().
						base = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs
                                .getStartWallClock());
						prefs.saveBaseTimeOffset(base);
					}
				} else {
					long sinceWallBase = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (sinceWallBase < 0) {
						return false;
					} else {
						base = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs.getStartWallClock());
						prefs.saveBaseTimeOffset(base);
					}
				}
			}
            boolean started = false;
			if (SystemClock.elapsedRealtime() - base >= 0) {
				started = true;
			}
			// && binds tighter than ||, so !started alone returns true. Example: speechInterval
			// 60000 and repeatLimit 5 give 300000. The result is true while time since base plus getPausedOffset()
			// stays below that. repeatLimit 301 skips the bound.
			if (!started || runState == 1 && timeSpeechMode == 0 && speechInterval != 0
					&& (speechInterval * repeatLimit > SystemClock.elapsedRealtime()
							- base + priorElapsed || repeatLimit == 301)) {
                return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same rebase as above. Returns true when getTimerMillis() is positive and not yet
	 * reached, or when getRepeatFlag() is 1. Callers check this before scheduleAlarm, which takes a
	 * modulo by the duration.
	 */
	public final boolean shouldScheduleAlarm() {
		long runState = prefs.getRunState();
		long duration = prefs.getTimerMillis();
		long base = prefs.getBaseTimeOffset();
		long priorElapsed = prefs.getPausedOffset();
		if (duration > 0 && runState == 1) {
			boolean baseAhead = SystemClock.elapsedRealtime() - base < 0;
			// The saved base is ahead of the elapsed clock: rebase it from the stored wall-clock time
            if (baseAhead) {
				int countdownSpeechMode = prefs.prefs.getInt("cdshkey", 1);

				if (countdownSpeechMode == 0) {
					int countdownLength = prefs.prefs.getInt("cdscdhkey", 10);
					long sinceWallBase = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (sinceWallBase < countdownLength * (-1 * 1000)) {
						return false;
					} else {
						base = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs
                                .getStartWallClock());
						prefs.saveBaseTimeOffset(base);
					}
				} else {
					long sinceWallBase = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (sinceWallBase < 0) {
						return false;
					} else {
						base = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs.getStartWallClock());
						prefs.saveBaseTimeOffset(base);
					}
				}
			}
			// Example: duration 300000, 120000 since base and ring count 0 give 120000 < 300000,
			// so the result is true.
			if (duration > SystemClock.elapsedRealtime() - base + priorElapsed
					|| prefs.getRepeatFlag() == 1) {
                return true;
			}
		}
		return false;
	}

	public final void recordStartupTime() {

		// One-time path guarded by Flag1, where getBaseTimeOffset() is read as a wall-clock stamp.
		// Otherwise getStartWallClock() is used, and Flag2 is set so clock-change broadcasts rewrite c_n.
		if (prefs.prefs.getInt("verkey", 0) < 76 && prefs.prefs.getInt("Flag1", 0) == 0 && prefs.getRunState() == 1) {
			long base = SystemClock.elapsedRealtime()
					- (System.currentTimeMillis() - prefs.getBaseTimeOffset());
			prefs.saveBaseTimeOffset(base);
			prefs.prefs.edit().putInt("Flag1", 1).commit();
		} else {
			long base = SystemClock.elapsedRealtime()
					- (System.currentTimeMillis() - prefs.getStartWallClock());
			prefs.saveBaseTimeOffset(base);
			prefs.prefs.edit().putInt("Flag2", 1).commit();

		}
	}

	public final void scheduleAlarm(Context context) {
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, alarmIntent, FourFpsStopwatchActivity.getPendingIntentFlags());

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Runs only for a stored verkey from 1 to 111; 0 is excluded. It cancels the alarm under
		// each flag variant plus notification 1, and ignores any exception.
		if (prefs.prefs.getInt("verkey", 0) <= 111
				&& prefs.prefs.getInt("verkey", 0) != 0) {
			try {
				PendingIntent immutableIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
						PendingIntent.FLAG_IMMUTABLE);
				PendingIntent updateIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				alarmManager.cancel(pendingIntent);
				alarmManager.cancel(immutableIntent);
				alarmManager.cancel(updateIntent);
				alarmManager.cancel(cancelIntent);
				NotificationManager staleManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				staleManager.cancel(1);
			} catch (Exception e) {
			}
		}
		long base = prefs.getBaseTimeOffset();
		long duration = prefs.getTimerMillis();
		long priorElapsed = prefs.getPausedOffset();
		long now = SystemClock.elapsedRealtime();
		boolean baseAhead = now - base < 0;
		// Time already run plus getPausedOffset(); the remaining time is the duration minus this.
		long elapsed = now - base + priorElapsed;

		if (!baseAhead) {

			// Repeating runs wrap. Example: duration 60000 and elapsed 150000 give 30000, so the
			// next alarm fires 30000 ms from now.
			if (prefs.getRepeatFlag() == 1 && elapsed > duration) {
				elapsed = elapsed % duration;
			}

			// setAlarmClock takes wall-clock time and setExact here takes elapsed time; both
			// target the same instant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setAlarmClock(new AlarmClockInfo(duration - elapsed
						+ System.currentTimeMillis(), pendingIntent), pendingIntent);
			} else {
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, duration - elapsed + now, pendingIntent);
			}
		} else {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setAlarmClock(new AlarmClockInfo(duration - elapsed
						+ System.currentTimeMillis(), pendingIntent), pendingIntent);
			} else {
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, duration - elapsed + now, pendingIntent);
			}
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		DateFormat timeFormat = new SimpleDateFormat("dd日HH:mm:ss");

		Date date = new Date(System.currentTimeMillis() + duration - elapsed);

		NotificationHelper.createNotificationChannels(context);
		String timerLabel = context
				.getString(R.string.Timer);

		// Shows the full duration as HH:mm:ss, so 3723000 ms gives 01:02:03. Hours above 99 print
		// more digits.
		Notification notification = NotificationHelper.buildTimerAlertNotification(context, timerLabel
				+ " : "
				+ String.format(
						"%02d:%02d:%02d",
						duration / 3600000,
						(duration % 3600000) / 60000,
						((duration % 3600000) % 60000) / 1000),
				context.getString(R.string.status3)
				+ " : " + timeFormat.format(date));
		// Uses id 1, the one cancelled above, so it replaces any earlier notice.
		notificationManager.notify(1, notification);

	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		prefs = new PrefsStore(context);

		// Flag2 is cleared at shutdown so a clock change before recordStartupTime runs leaves c_n
		// alone.
		if (Intent.ACTION_SHUTDOWN.equals(action)) {
			prefs.prefs.edit().putInt("Flag2", 0).commit();

		}

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			recordStartupTime();

			if (shouldStartSpeechService()) {
				Intent speechService = new Intent(context, SpeechService.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					ContextCompat.startForegroundService(context, speechService);
				} else {
					context.startService(speechService);
				}
			}

			if (shouldScheduleAlarm()) {
				scheduleAlarm(context);
			}
		}

		if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {

			recordStartupTime();

			if (shouldStartSpeechService()) {
				Intent speechService = new Intent(context,
						SpeechService.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					ContextCompat.startForegroundService(context, speechService);
				} else {
					context.startService(speechService);
				}
			}

			if (shouldScheduleAlarm()) {
				scheduleAlarm(context);
			}
		}

		if (action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_DATE_CHANGED)) {
			if (prefs.prefs.getInt("Flag2", 0) != 0) {
				long base;
				// Wall-clock equivalent of the saved base; the alarm is then rearmed against the
				// new clock.
				base = System.currentTimeMillis()
						- (SystemClock.elapsedRealtime() - prefs
						.getBaseTimeOffset());
				prefs.prefs.edit().putLong("c_n", base).commit();

			}
			if (shouldScheduleAlarm()) {
				scheduleAlarm(context);
			}
		}
	}
}
