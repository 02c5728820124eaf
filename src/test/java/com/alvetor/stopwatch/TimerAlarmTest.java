/*
 * Tests the timer against its stored settings: the settings dialog writes prefs that the activity
 * applies, a started run arms an alarm clock and posts a notification, and reaching the target
 * starts MusicService. AlarmReceiver and UpdateBroadcastReceiver are fed a run stored in prefs,
 * with no screen open, and they work out its elapsed time from "n" and "c_n". pass() and click()
 * advance the paused main looper in small steps, so each displayed time and alarm time can be
 * traced from the stored length and the seconds passed.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.stopwatch.NotificationHelper;
import app.stopwatch.WakeLockHolder;

/** Issue 4: the timer settings, the run to the target, the alarm, the background alarm and the restore. */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {
	private Application app;
	private SharedPreferences prefs;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// Frames wait for the clock: the alarm's shake animation would otherwise run the clock on.
		ShadowChoreographer.setPaused(true);
		// As in a new process: a dialog left open by an earlier test would hold the display back.
		FourFpsStopwatchActivity.suppressUpdate = false;
		app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		prefs = app.getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
		// No help pager, no migration; "bakakey" 1 shows the StopAlarm button.
		prefs.edit().putInt("23", 6).putInt("verkey", 117).putInt("Flag2", 1).putInt("bakakey", 1).commit();
	}

	private FourFpsStopwatchActivity open(Intent intent) {
		// A null intent builds the activity with its default launch intent; the main looper is
		// then drained so that posted setup work is done.
		FourFpsStopwatchActivity activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** A run that started secondsAgo seconds ago, as start() stores it. */
	private SharedPreferences.Editor running(long lengthMillis, long secondsAgo) {
		// For example, running(3000, 4) gives a 3 s timer 4 s in, which is 1 s past its length;
		// the caller adds any other keys and commits.
		return prefs.edit().putLong("h", 1).putLong("14", lengthMillis).putLong("z1", 5)
				.putLong("n", SystemClock.elapsedRealtime() - secondsAgo * 1000)
				.putLong("c_n", System.currentTimeMillis() - secondsAgo * 1000);
	}

	private static void click(View view) {
		view.performClick();
		// Idles, so work the click posts runs before the assertion.
		ShadowLooper.idleMainLooper();
	}

	/** Lets the clock run in steps: one long idle holds the tick back behind a pending frame. */
	private static void pass(long millis) {
		for (long step = 0; step < millis; step += 100) {
			// For example, pass(250) runs as steps of 100, 100 and 50 ms.
			ShadowLooper.idleMainLooper(Math.min(100, millis - step), TimeUnit.MILLISECONDS);
		}
	}

	private static String time() {
		return FourFpsStopwatchActivity.timeText.getText().toString();
	}

	/**
	 * The alarm clock is set on the wall clock, which runs on while the test does: it must fall
	 * millis after some moment between since and now.
	 */
	private void assertAlarmIn(long millis, long since) {
		// Only the alarm clock the app set is checked, and its time is on the wall clock.
		long at = alarms.getNextAlarmClock().getTriggerTime();
		// For example, a 60000 ms alarm set after since must lie between since plus 59950 and now
		// plus 60050, with 50 ms of slack on either side.
		assertTrue("alarm " + (at - since) + " ms on", at >= since + millis - 50 && at <= System.currentTimeMillis() + millis + 50);
	}

	@Test
	public void timerSettingsAreSavedAndApplied() {
		FourFpsStopwatchActivity activity = open(null);
		shadowOf(activity).clickMenuItem(R.id.menu2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlarmSettingsDialog);
		// One press of mp and five presses of sp give the 65000 ms length asserted below.
		click(dialog.findViewById(R.id.mp));
		for (int i = 0; i < 5; i++) {
			click(dialog.findViewById(R.id.sp));
		}
		click(dialog.findViewById(R.id.radio_female));
		click(dialog.findViewById(R.id.rcheck));
		click(dialog.findViewById(R.id.Vibe));
		click(dialog.findViewById(R.id.ue2));
		// Register saves the settings and closes the dialog; the assertions below read the prefs
		// and the activity's fields.
		click(dialog.findViewById(R.id.button_regist));

		assertFalse(dialog.isShowing());
		assertEquals(65000L, prefs.getLong("14", 0));
		assertEquals(1, prefs.getInt("13", 0));
		assertEquals(1L, prefs.getLong("z2", 0));
		assertEquals(1, prefs.getInt("11", 0));
		assertEquals(0, prefs.getInt("12", 1));
		assertEquals(11, prefs.getInt("21", 0));
		assertEquals(65000L, activity.timerDuration);
		assertEquals(1, activity.countDirection);
		assertEquals(5L, activity.timerFlags[1]);
		assertEquals("00:01:05.00", time());
		// The countdown starts from the length just set.
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		pass(2000);
		// Two seconds later the display has counted down from 1:05 to 1:03.
		assertEquals("00:01:03.00", time());
	}

	@Test
	public void testSoundGetsItsOwnVolumeBackAfterADuck() {
		prefs.edit().putInt("ottkey", 4).putInt("volkeyM", 5).commit();
		// The bundled alarm sound as a resource URI; ShadowMediaPlayer needs media info for a
		// source before it can play that source.
		Uri bundled = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarmclock);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, bundled), new ShadowMediaPlayer.MediaInfo(1000, 0));
		FourFpsStopwatchActivity activity = open(null);
		shadowOf(activity).clickMenuItem(R.id.menu2);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alarm));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A loss that allows ducking lowers the music stream from 5 to 2, and regaining focus
		// restores the 5 stored under "volkeyM".
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void fileSourceBlocksTheSoundControlsWhileItLoads() {
		shadowOf(app).grantPermissions(FourFpsStopwatchActivity.audioFilePermission);
		FourFpsStopwatchActivity activity = open(null);
		shadowOf(activity).clickMenuItem(R.id.menu2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// There is no idle after this click, so the title is read while the file source is still
		// loading.
		dialog.findViewById(R.id.mp3).performClick();
		assertEquals(app.getString(R.string.a11201), ((TextView) dialog.findViewById(R.id.alarmtitle)).getText().toString());
	}

	@Test
	public void targetRingsAndStopAlarmStops() {
		prefs.edit().putLong("14", 3000).putLong("z1", 5).putInt("13", 1).commit();
		FourFpsStopwatchActivity activity = open(null);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		// After 2 s the display shows 1 s left, and nothing has started MusicService yet.
		pass(2000);
		assertEquals("00:00:01.00", time());
		assertNull(shadowOf(app).getNextStartedService());
		// Another 1.1 s passes the 3 s target, so MusicService starts and the StopAlarm button
		// shows.
		pass(1100);
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.musicStopButton.getVisibility());

		click(activity.musicStopButton);
		// StopAlarm stops the service and hides itself.
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, activity.musicStopButton.getVisibility());
	}

	@Test
	public void startArmsTheAlarmAndStopCancelsIt() {
		prefs.edit().putLong("14", 60000).putLong("z1", 5).commit();
		FourFpsStopwatchActivity activity = open(null);
		// The wall time before the click, which is the lower bound for the alarm.
		long since = System.currentTimeMillis();
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		assertAlarmIn(60000, since);
		// The scheduled alarm's operation targets AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		// The run's notification is on channel_1, and that channel exists.
		assertEquals("channel_1", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
		assertNotNull(notifications.getNotificationChannel("channel_1"));
		// The ringing's own notification, built later, leaves this one's tap working.
		PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
		NotificationHelper.buildTimerNotification(app, "Timer", "Elapsed");
		assertFalse(shadowOf(tap).isCanceled());

		click(FourFpsStopwatchActivity.stopButtons[activity.buttonIndex]);
		// Stop cancels the alarm clock and removes the notification.
		assertNull(alarms.getNextAlarmClock());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void alarmReceiverWakesRingsAndBringsUpTheTimer() {
		// A 3 s timer 4 s in is already 1 s past its target, so the receiver rings at once.
		running(3000, 4).putInt("13", 1).commit();
		new AlarmReceiver().onReceive(app, new Intent());
		// The receiver holds the shared wake lock, starts MusicService, and starts the activity
		// with "arm" in its intent.
		assertTrue(WakeLockHolder.wakeLock.isHeld());
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("arm", started.getStringExtra("arm"));

		FourFpsStopwatchActivity activity = open(started);
		// Opened from that intent, the activity shows over the lock screen, turns the screen on
		// and keeps it on.
		assertTrue(shadowOf(activity).getShowWhenLocked());
		assertTrue(shadowOf(activity).getTurnScreenOn());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The StopAlarm button is showing after 100 ms.
		pass(100);
		assertEquals(View.VISIBLE, activity.musicStopButton.getVisibility());
		click(activity.musicStopButton);
		// StopAlarm releases the wake lock and stops the music service.
		assertFalse(WakeLockHolder.wakeLock.isHeld());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void alarmHandsArmToTheScreenLeftInTheBackground() {
		prefs.edit().putLong("14", 60000).putLong("z1", 5).commit();
		ActivityController<FourFpsStopwatchActivity> controller = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup();
		FourFpsStopwatchActivity activity = controller.get();
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		// The screen is left stopped but still alive, as when it is in the background.
		controller.pause().stop();
		new AlarmReceiver().onReceive(app, new Intent());
		// The receiver's intent reaches this same instance as a new intent on restart, instead of
		// creating a new activity.
		controller.restart().newIntent(shadowOf(app).getNextStartedActivity()).resume();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(activity.musicStopButton);
		assertFalse(WakeLockHolder.wakeLock.isHeld());
	}

	@Test
	public void musicServicePlaysTheChosenSoundAndStopsItself() {
		prefs.edit().putInt("ottkey", 4).putInt("volkeyM", 5).putInt("21", 3).commit();
		Uri bundled = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarmclock);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, bundled), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		MusicService service = controller.get();
		// The service runs in the foreground, plays the sound looped at volume 5 and vibrates.
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertTrue(service.mediaPlayer.isPlaying());
		assertTrue(service.mediaPlayer.isLooping());
		assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Within 3 s the service stops itself; destroy then releases the player and ends the
		// vibration.
		pass(3000);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertNull(service.mediaPlayer);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void musicServicePlaysTheChosenFileWithoutVibration() {
		// With "rmp" at 1, the service plays the media-store item whose id is stored under
		// "IDkey", so media info is registered for that URI.
		prefs.edit().putInt("rmp", 1).putString("IDkey", "42").putInt("11", 1).commit();
		Uri file = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "42");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicService service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
		assertTrue(service.mediaPlayer.isPlaying());
		// With "11" at 1, no vibrator is created.
		assertNull(service.vibrator);
	}

	@Test
	public void bootRestoresTheBaseRearmsAndRestartsSpeech() {
		long since = System.currentTimeMillis();
		// A 60 s run 12 s in, except that "n" is replaced by a value that does not match the
		// elapsed-realtime clock, as after a reboot.
		running(60000, 12).putLong("n", 99999999).putInt("tspchkey", 0).putLong("kankakusetkey", 10000)
				.putInt("kaihkey", 301).commit();
		new UpdateBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// If the receiver rebuilt "n" from the wall-clock start, elapsed time minus 12 s minus "n"
		// comes to 0, up to the wall time that passed during the call.
		long base = SystemClock.elapsedRealtime() - 12000 - prefs.getLong("n", 0);
		assertTrue(base >= 0 && base <= System.currentTimeMillis() - since);
		// The alarm is armed for the 48 s left of the 60 s, one notification is posted, and
		// SpeechService starts because speech is on.
		assertAlarmIn(48000, since);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(SpeechService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void receiverRearmsARepeatingTimerAtItsNextPeriodOnly() {
		// A repeating 5 s timer 12 s in: two periods are done and it is 2 s into the third, so the
		// next end is 3 s away.
		running(5000, 12).putLong("z2", 1).commit();
		long since = System.currentTimeMillis();
		new UpdateBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		assertAlarmIn(3000, since);
		// Without repeat a timer past its length is not armed again.
		alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
		prefs.edit().putLong("z2", 0).commit();
		// With repeat off, a package-replaced broadcast arms nothing, because the run is already
		// past its 5 s length.
		new UpdateBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		assertNull(alarms.getNextAlarmClock());
	}

	@Test
	public void repeatingRunCountsIntervalsAndShowsTheTotal() {
		prefs.edit().putLong("14", 5000).putLong("z1", 5).putLong("z2", 1).commit();
		FourFpsStopwatchActivity activity = open(null);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		// 11 s over 5 s periods means two periods done and 1 s into the third: the display shows
		// that 1 s, the split shows the 11 s total, and "z4" holds 2.
		pass(11000);
		assertEquals("\u00d72", FourFpsStopwatchActivity.intervalText.getText().toString());
		assertEquals("00:00:01.00", time());
		assertEquals("00:00:11", FourFpsStopwatchActivity.splitText.getText().toString());
		assertEquals(2L, prefs.getLong("z4", 0));

		click(FourFpsStopwatchActivity.stopButtons[activity.buttonIndex]);
		// Stop, lap and start again begin a new run, so 6 s is one period plus 1 s.
		click(FourFpsStopwatchActivity.lapButtons[activity.buttonIndex]);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		pass(6000);
		assertEquals("\u00d71", FourFpsStopwatchActivity.intervalText.getText().toString());
		assertEquals(View.VISIBLE, FourFpsStopwatchActivity.splitText.getVisibility());
	}

	@Test
	public void runStopsAtTheTargetWhenSoSet() {
		// A 3 s target with "z3" at 1, so passing the target stops the run.
		prefs.edit().putLong("14", 3000).putLong("z1", 5).putLong("z3", 1).putInt("13", 1).commit();
		FourFpsStopwatchActivity activity = open(null);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		pass(4000);
		// Stopped at the target: runState reads 2, the display shows zero, "z1" holds 1 and the
		// alarm is cleared.
		assertEquals(2L, activity.runState);
		assertEquals("00:00:00.00", time());
		assertEquals(1L, prefs.getLong("z1", 0));
		assertNull(alarms.getNextAlarmClock());
	}

	@Test
	public void repeatStopsSpeechOnlyPastTheRepeatLimit() {
		prefs.edit().putLong("14", 5000).putLong("z1", 5).putLong("z2", 1).putInt("tspchkey", 0)
				.putLong("kankakusetkey", 1000).putInt("kaihkey", 10).commit();
		FourFpsStopwatchActivity activity = open(null);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		// The test posts the speech notification, id 3, itself, so its removal shows that speech
		// was stopped.
		notifications.notify(3, NotificationHelper.buildSpeechNotification(app, "speech"));
		// 10 marks of 1 s outlast the 5 s period: speech goes on.
		pass(6000);
		assertNotNull(shadowOf(notifications).getNotification(3));
		click(FourFpsStopwatchActivity.stopButtons[activity.buttonIndex]);

		// 2 marks of 1 s end within the period: speech stops at the repeat.
		prefs.edit().putInt("kaihkey", 2).commit();
		// A new activity over the stopped run, now with a repeat limit of 2.
		activity = open(null);
		click(FourFpsStopwatchActivity.startButtons[activity.buttonIndex]);
		notifications.notify(3, NotificationHelper.buildSpeechNotification(app, "speech"));
		pass(6000);
		assertNull(shadowOf(notifications).getNotification(3));
	}

	@Test
	public void restoreCatchesUpOnATimerThatRanOutWhileAway() {
		// Speech marks every 10 s, twice: the second mark, at 20 s, is still ahead.
		running(5000, 12).putLong("z2", 1).putInt("13", 1).putInt("tspchkey", 0).putLong("kankakusetkey", 10000)
				.putInt("kaihkey", 2).commit();
		long since = System.currentTimeMillis();
		FourFpsStopwatchActivity activity = open(null);
		// The restore starts speech; Robolectric records a bind, if the activity makes one, as a start too.
		assertEquals(1, shadowOf(app).getAllStartedServices().size() - shadowOf(app).getBoundServiceConnections().size());
		// 12 s over 5 s periods means two periods done and 3 s left in the third, shown on the
		// countdown display, with the alarm 3 s away.
		assertEquals(2L, activity.timerFlags[4]);
		assertEquals("\u00d72", FourFpsStopwatchActivity.intervalText.getText().toString());
		assertEquals("00:00:03.00", time());
		assertAlarmIn(3000, since);
	}
}
