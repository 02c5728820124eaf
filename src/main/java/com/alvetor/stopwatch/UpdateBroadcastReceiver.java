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
		long tb = prefs.getRunState();
		long tsp = prefs.prefs.getInt("tspchkey", 1);
		long tspi = prefs.prefs.getLong("kankakusetkey", 0);
		long kaih = prefs.prefs.getInt("kaihkey", 1);
		long bN = prefs.getBaseTimeOffset();
		long aK = prefs.getPausedOffset();
		if (tb == 1) {
			boolean ifs = SystemClock.elapsedRealtime() - bN < 0;
			// The saved base is ahead of the elapsed clock: rebase it from the stored wall-clock time
            if (ifs) {
				int flag_c_v = prefs.prefs.getInt("cdshkey", 1);

				// With cdshkey 0 the base may lag by up to cdscdhkey seconds (default 10, so
				// -10000 ms) before giving up. Otherwise any negative gap returns false.
				if (flag_c_v == 0) {
					int bv = prefs.prefs.getInt("cdscdhkey", 10);
					// The two elapsedRealtime reads cancel out, leaving about currentTimeMillis()
					// minus getStartWallClock().
					long at = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (at < bv * (-1 * 1000)) {
						return false;
					} else {
						// After rebasing, elapsed time minus the base equals the wall-clock time
						// since getStartWallClock().
						bN = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs
                                .getStartWallClock());
						prefs.saveBaseTimeOffset(bN);
					}
				} else {
					long at = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (at < 0) {
						return false;
					} else {
						bN = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs.getStartWallClock());
						prefs.saveBaseTimeOffset(bN);
					}
				}
			}
            boolean isKick = false;
			if (SystemClock.elapsedRealtime() - bN >= 0) {
				isKick = true;
			}
			// && binds tighter than ||, so !isKick alone returns true. Example: tspi 60000 and
			// kaih 5 give 300000. The result is true while time since base plus getPausedOffset()
			// stays below that. kaih 301 skips the bound.
			if (!isKick || tb == 1 && tsp == 0 && tspi != 0
					&& (tspi * kaih > SystemClock.elapsedRealtime()
							- bN + aK || kaih == 301)) {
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
		long tb = prefs.getRunState();
		long eK = prefs.getTimerMillis();
		long bN = prefs.getBaseTimeOffset();
		long aK = prefs.getPausedOffset();
		if (eK > 0 && tb == 1) {
			boolean ifs = SystemClock.elapsedRealtime() - bN < 0;
			// The saved base is ahead of the elapsed clock: rebase it from the stored wall-clock time
            if (ifs) {
				int flag_c_v = prefs.prefs.getInt("cdshkey", 1);

				if (flag_c_v == 0) {
					int bv = prefs.prefs.getInt("cdscdhkey", 10);
					long at = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (at < bv * (-1 * 1000)) {
						return false;
					} else {
						bN = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs
                                .getStartWallClock());
						prefs.saveBaseTimeOffset(bN);
					}
				} else {
					long at = SystemClock.elapsedRealtime()
							- (SystemClock.elapsedRealtime() - (System
									.currentTimeMillis() - prefs.getStartWallClock()));
					if (at < 0) {
						return false;
					} else {
						bN = SystemClock.elapsedRealtime()
								- (System.currentTimeMillis() - prefs.getStartWallClock());
						prefs.saveBaseTimeOffset(bN);
					}
				}
			}
			// Example: duration 300000, 120000 since base and ring count 0 give 120000 < 300000,
			// so the result is true.
			if (eK > SystemClock.elapsedRealtime() - bN + aK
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
			long bJ = SystemClock.elapsedRealtime()
					- (System.currentTimeMillis() - prefs.getBaseTimeOffset());
			prefs.saveBaseTimeOffset(bJ);
			prefs.prefs.edit().putInt("Flag1", 1).commit();
		} else {
			long bJ = SystemClock.elapsedRealtime()
					- (System.currentTimeMillis() - prefs.getStartWallClock());
			prefs.saveBaseTimeOffset(bJ);
			prefs.prefs.edit().putInt("Flag2", 1).commit();

		}
	}

	public final void scheduleAlarm(Context context) {
		Intent i = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent
                .getBroadcast(context, 0, i, FourFpsStopwatchActivity.getPendingIntentFlags());

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Runs only for a stored verkey from 1 to 111; 0 is excluded. It cancels the alarm under
		// each flag variant plus notification 1, and ignores any exception.
		if (prefs.prefs.getInt("verkey", 0) <= 111
				&& prefs.prefs.getInt("verkey", 0) != 0) {
			try {
				PendingIntent pi1 = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_IMMUTABLE);
				PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				PendingIntent pi3 = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				am.cancel(pi);
				am.cancel(pi1);
				am.cancel(pi2);
				am.cancel(pi3);
				NotificationManager nm1 = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm1.cancel(1);
			} catch (Exception e) {
			}
		}
		long bN = prefs.getBaseTimeOffset();
		long eK = prefs.getTimerMillis();
		long aK = prefs.getPausedOffset();
		long bi = SystemClock.elapsedRealtime();
		boolean ifs = bi - bN < 0;
		// Time already run plus getPausedOffset(); the remaining time is the duration minus this.
		long bj = bi - bN + aK;

		if (!ifs) {

			// Repeating runs wrap. Example: duration 60000 and bj 150000 give 30000, so the next
			// alarm fires 30000 ms from now.
			if (prefs.getRepeatFlag() == 1 && bj > eK) {
				bj = bj % eK;
			}

			// setAlarmClock takes wall-clock time and setExact here takes elapsed time; both
			// target the same instant.
			if (Build.VERSION.SDK_INT >= 23) {
				am.setAlarmClock(new AlarmClockInfo(eK - bj
						+ System.currentTimeMillis(), pi), pi);
			} else {
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, eK - bj + bi, pi);
			}
		} else {

			if (Build.VERSION.SDK_INT >= 23) {
				am.setAlarmClock(new AlarmClockInfo(eK - bj
						+ System.currentTimeMillis(), pi), pi);
			} else {
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, eK - bj + bi, pi);
			}
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		DateFormat timeFormat = new SimpleDateFormat("dd日HH:mm:ss");

		Date date = new Date(System.currentTimeMillis() + eK - bj);

		NotificationHelper.createNotificationChannels(context);
		String strTimer = context
				.getString(R.string.Timer);

		// Shows the full duration as HH:mm:ss, so 3723000 ms gives 01:02:03. Hours above 99 print
		// more digits.
		Notification notification = NotificationHelper.buildTimerAlertNotification(context, strTimer
				+ " : "
				+ String.format(
						"%02d:%02d:%02d",
						eK / 3600000,
						(eK % 3600000) / 60000,
						((eK % 3600000) % 60000) / 1000),
				context.getString(R.string.status3)
				+ " : " + timeFormat.format(date));
		// Uses id 1, the one cancelled above, so it replaces any earlier notice.
		nm.notify(1, notification);

	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		intent.getDataString();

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

		if (action.equals("android.intent.action.TIME_SET")
				|| action.equals("android.intent.action.DATE_CHANGED")) {
			if (prefs.prefs.getInt("Flag2", 0) != 0) {
				long bN;
				// Wall-clock equivalent of the saved base; the alarm is then rearmed against the
				// new clock.
				bN = System.currentTimeMillis()
						- (SystemClock.elapsedRealtime() - prefs
						.getBaseTimeOffset());
				prefs.prefs.edit().putLong("c_n", bN).commit();

			}
			if (shouldScheduleAlarm()) {
				scheduleAlarm(context);
			}
		}
	}
}
