/*
 * Runs the speech features end to end: the options dialog, the countdown before the start,
 * interval announcements with their repeat limit, lap speech, resuming after a reopen, and the
 * checks for a missing voice or engine. Robolectric records a bind or a start without running the
 * service, so deliver() passes them to the SpeechService made in setUp, and engineReady() reports
 * that the engine has initialised. advance() moves the clock in 50 ms steps and drains both the
 * service's handler looper and the main looper at each step, so each announcement falls at a time
 * that can be traced. Prefs and the many statics are reset before each test.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Speech: the activity drives SpeechService, whose engine is Robolectric's TextToSpeech. The test
 * plays the system's part: it delivers the activity's binds and starts to one service instance.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	private Application app;
	private SharedPreferences prefs;
	/**
	 * The one service instance that every bind and start reaches; it is created here but not yet
	 * bound.
	 */
	private ServiceController<SpeechService> service;
	/**
	 * The number of starts already passed to onStartCommand, which is also the last startId used.
	 */
	private int starts;
	/**
	 * Becomes true once onBind has run, so later binds are not passed on again.
	 */
	private boolean bound;
	/**
	 * Becomes true once engineReady has run, so speechMenu sends the ready signal only once.
	 */
	private boolean initialized;

	@Before
	public void setUp() {
		// Statics outlive a test in the sandbox: each test starts as a fresh process would.
		SpeechService.engine = null;
		SpeechService.bound = false;
		SpeechService.running = false;
		SpeechService.shutdownPending = false;
		FourFpsStopwatchActivity.engineReady = false;
		FourFpsStopwatchActivity.engineCheckPending = false;
		FourFpsStopwatchActivity.speechLanguageMissing = false;
		FourFpsStopwatchActivity.speechLanguageState = 0;
		RegistrationDialog.created = false;
		TtsEngineDialog.dialogShown = false;
		FourFpsStopwatchActivity.suppressUpdate = false;
		// Frames then come only as the test moves the clock, so time is the test's alone.
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		prefs = app.getSharedPreferences("preferenceTest", 0);
		prefs.edit().putInt("23", 6).putInt("verkey", 117).commit();
		// Makes the engine report the default locale as available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		// Created before the activity runs, so the binder for the mapping below already exists.
		service = Robolectric.buildService(SpeechService.class).create();
		// From here on, every bindService to SpeechService connects to this instance's messenger
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SpeechService.class), service.get().messenger.getBinder());
	}

	@After
	public void tearDown() {
		// The service's handler runs on its own looper thread; quitting the looper ends that
		// thread, and clearing the static keeps the next test from idling a dead looper.
		if (SpeechService.handler != null) {
			SpeechService.handler.getLooper().quit();
			SpeechService.handler = null;
		}
	}

	private FourFpsStopwatchActivity open() {
		return Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
	}

	/** onBind runs for the first bind only, as on a device; every start reaches onStartCommand. */
	private void deliver() {
		// One 50 ms step comes first, so what the last action posted runs and its bind or start is
		// recorded.
		advance(50);
		int binds = shadowOf(app).getBoundServiceConnections().size();
		if (binds > 0 && !bound) {
			bound = true;
			service.get().onBind(new Intent(app, SpeechService.class));
		}
		// Robolectric lists each bind among the started services as well.
		while (shadowOf(app).getAllStartedServices().size() - binds > starts) {
			// For example, one bind and three started entries with none delivered give two calls,
			// with startIds 1 and 2.
			service.startCommand(0, ++starts);
		}
		ShadowLooper.idleMainLooper();
	}

	private void engineReady() {
		initialized = true;
		// Calls the listener the service gave the engine, as the engine does when it finishes
		// initialising, then runs what that call posts.
		shadowOf(SpeechService.engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ShadowLooper.idleMainLooper();
	}

	private void advance(long ms) {
		// The steps are 50 ms and round up: advance(4850) takes 97 steps, and advance(75) takes
		// two steps, or 100 ms.
		for (long t = 0; t < ms; t += 50) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			if (SpeechService.handler != null) {
				// The service's looper is not the main looper, so its due messages have to be run
				// by hand at every step.
				shadowOf(SpeechService.handler.getLooper()).idle();
			}
			ShadowLooper.idleMainLooper();
		}
	}

	private List<String> spoken() {
		return shadowOf(SpeechService.engine).getSpokenTextList();
	}

	private void start(FourFpsStopwatchActivity activity) {
		// startButtons is static and indexed by the activity's buttonIndex; deliver then passes on
		// the start that the click causes.
		FourFpsStopwatchActivity.startButtons[activity.buttonIndex].performClick();
		deliver();
	}

	private RegistrationDialog speechMenu(FourFpsStopwatchActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu10);
		deliver();
		// The ready signal is sent only on the first call, so a second speechMenu in the same test
		// finds the engine already ready.
		if (!initialized) {
			engineReady();
		}
		return (RegistrationDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void speechMenuOptionsAnnounceEachMark() {
		FourFpsStopwatchActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.menu10);
		deliver();
		// The progress bar shows while the engine initialises and hides once the engine reports
		// success.
		assertEquals(View.VISIBLE, FourFpsStopwatchActivity.progressBar.getVisibility());
		engineReady();
		assertEquals(View.GONE, FourFpsStopwatchActivity.progressBar.getVisibility());
		RegistrationDialog options = (RegistrationDialog) ShadowDialog.getLatestDialog();
		options.tspToggle.performClick();
		// Typed seconds are taken on Back, which reaches the field before the keyboard does.
		options.secondsEdit.setText("05");
		options.secondsEdit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("5", options.secondsEdit.getText().toString());
		// The leading zero is dropped and the cursor is placed after the single digit.
		assertEquals(1, options.secondsEdit.getSelectionStart());
		options.registButton.performClick();
		// The interval is stored in ms, so 5 s is stored as 5000.
		assertEquals(5000L, prefs.getLong("kankakusetkey", 0L));
		start(activity);
		// Starting the run brings the service to the foreground with a notification on channel_3.
		assertEquals("channel_3", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
		// start() has already moved the clock 50 ms, so nothing is said by 4900 ms, and the 5 s
		// mark is spoken by 5100 ms.
		advance(4850);
		assertEquals(List.of(), spoken());
		advance(200);
		assertEquals(List.of(" 5 seconds "), spoken());
	}

	@Test
	public void optionsPreviewSpeaksTheStartPhrase() {
		RegistrationDialog options = speechMenu(open());
		options.startPhraseEdit.setText("Go");
		// The preview speaks the typed phrase within 100 ms of the click.
		options.cdsPlayButton.performClick();
		advance(100);
		assertEquals(List.of("Go"), spoken());
	}

	@Test
	public void countdownBeforeTheStartBeepsAndSpeaksEachSecond() {
		prefs.edit().putInt("cdshkey", 0).putInt("cdscdhkey", 3).putString("frzbskey", "Go").commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		advance(5000);
		// Each second of the 3-second countdown is spoken, then the start phrase; 5 s covers all
		// of this with time to spare.
		assertEquals(List.of("3", "2", "1", "Go"), spoken());
		// One pitch3 beep goes with each of the four utterances.
		assertEquals(4, shadowOf(service.get().soundPool).getResourcePlaybacks(R.raw.pitch3).size());
		// Interval speech is off, so the service ends once the start is spoken.
		assertFalse(SpeechService.running);
	}

	@Test
	public void announcementsStopAtTheRepeatLimit() {
		// Marks every 5 s, a repeat limit of 2 under "kaihkey", and 2000 ms under "tspccdhkey" for
		// the countdown before each mark.
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 2)
				.putInt("tspccdhkey", 2000).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// The countdown before each mark is stored in ms and shown in seconds.
		assertTrue(shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString().endsWith(app.getString(R.string.tspccdt) + "2" + app.getString(R.string.second)));
		// 16 s takes in the marks at 5 and 10 s and leaves time for a third mark at 15 s, which
		// the limit of 2 holds back.
		advance(16000);
		// The numbers before the second mark follow only if the finished announcement cleared
		// the announcing flag (UtteranceListener).
		assertEquals(List.of("2", "1", " 5 seconds ", "2", "1", " 10 seconds "), spoken());
		assertFalse(SpeechService.running);
		// Reaching the limit ends the service and shows R.string.sttsM3 as a toast.
		assertEquals(app.getString(R.string.sttsM3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatingTimerRestartsTheMarksEachPeriod() {
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 3)
				.putLong("z2", 1L).putLong("14", 12000L).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// The marks fall at 5 and 10 s, then at 17, 22 and 29 s, and the next one, at 34 s, lies
		// beyond the 30 s advanced.
		advance(30000);
		// The position in each 12 s period, with marks again 5 s into the next one: 3 marks of 5 s
		// outlast the period, so the repeat limit does not end them.
		assertEquals(List.of(" 5 seconds ", " 10 seconds ", " 5 seconds ", " 10 seconds ", " 5 seconds "), spoken());
	}

	@Test
	public void stopEndsUnlimitedAnnouncements() {
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 301).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		advance(16000);
		// With 301 under "kaihkey", no limit is reached in these 16 s, so the marks at 5, 10 and
		// 15 s are all spoken.
		assertEquals(List.of(" 5 seconds ", " 10 seconds ", " 15 seconds "), spoken());
		// Stopping the run ends the announcements: nothing more is said in the next 10 s, and the
		// service stops running.
		FourFpsStopwatchActivity.stopButtons[activity.buttonIndex].performClick();
		advance(10000);
		assertEquals(3, spoken().size());
		assertFalse(SpeechService.running);
	}

	@Test
	public void aSecondStartEndsTheFirstThreadAndOneDestroyReleasesTheWakeLock() throws Exception {
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 301).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// The thread behind the handler looper of the first start.
		Thread first = SpeechService.handler.getLooper().getThread();
		// A second start, passed in directly, replaces the handler, and join waits up to 1 s for
		// the first thread to end.
		service.startCommand(0, ++starts);
		first.join(1000);
		assertFalse(first.isAlive());
		// After two starts, a single destroy leaves the wake lock released.
		service.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void changedIntervalRestartsTheRunningAnnouncements() {
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 301).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// The 5 s mark has been spoken so far, and the options are opened mid-run.
		advance(7000);
		RegistrationDialog options = speechMenu(activity);
		// Two presses lower the interval; the marks that follow, at 9 and 12 s, are 3 s apart and
		// count the run's time from its start, not from the change.
		options.secondsDownButton.performClick();
		options.secondsDownButton.performClick();
		options.registButton.performClick();
		// Passes on any bind or start that registering caused.
		deliver();
		advance(6000);
		// About 13 s have passed by the end, so the 15 s mark is not yet due.
		assertEquals(List.of(" 5 seconds ", " 9 seconds ", " 12 seconds "), spoken());
	}

	@Test
	public void changedCountdownDuringTheCountdownStopsTheRun() {
		// A 10-second countdown before the start.
		prefs.edit().putInt("cdshkey", 0).putInt("cdscdhkey", 10).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// The options open while the countdown is still running.
		RegistrationDialog options = speechMenu(activity);
		options.cdsUpButton.performClick();
		options.registButton.performClick();
		// Changing the countdown during the countdown is refused with a toast, and runState reads
		// 2.
		assertEquals(app.getString(R.string.changeCDS), ShadowToast.getTextOfLatestToast());
		assertEquals(2L, activity.runState);
		advance(12000);
		// Nothing is spoken in the 12 s that the countdown and the start would have taken.
		assertEquals(List.of(), spoken());
	}

	@Test
	public void lapsAreSpokenWhenLapSpeechIsOn() {
		prefs.edit().putInt("bspchkey", 0).commit();
		FourFpsStopwatchActivity activity = open();
		deliver();
		engineReady();
		start(activity);
		// Together with start()'s 50 ms, this puts the run 2 s in, which the lap reads as 2.00
		// seconds.
		advance(1950);
		FourFpsStopwatchActivity.lapButtons2[activity.buttonIndex].performClick();
		advance(100);
		// Lap and split (the default list style): the split is queued behind the lap.
		assertEquals(List.of("Lap 2.00 seconds", "Split 2.00 seconds"), spoken());
		// The engine's last queue mode is add, so the split is queued behind the lap and does not
		// cut it off.
		assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(SpeechService.engine).getQueueMode());
	}

	@Test
	public void reopenedMidRunResumesAnnouncementsUpToTheRepeatLimit() {
		// The prefs describe a run that began 7 s ago: "n" on the elapsed-realtime clock and "c_n"
		// on the wall clock.
		long now = SystemClock.elapsedRealtime();
		prefs.edit().putInt("tspchkey", 0).putLong("kankakusetkey", 5000L).putInt("kaihkey", 3)
				.putLong("h", 1L).putLong("n", now - 7000L)
				.putLong("c_n", System.currentTimeMillis() - 7000L).commit();
		open();
		deliver();
		engineReady();
		advance(10000);
		// The 5 s mark passed while the screen was closed and is not spoken; the 10 and 15 s marks
		// fall within the 10 s advanced, and the 20 s mark lies beyond it.
		assertEquals(List.of(" 10 seconds ", " 15 seconds "), spoken());
	}

	private void installEngine(String pkg) throws Exception {
		// A service component in pkg, registered with the TTS service action and the default
		// category, so a package-manager query for engines lists it.
		ComponentName engine = new ComponentName(pkg, pkg + ".Tts");
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
		shadowOf(app.getPackageManager()).addIntentFilterForService(engine, filter);
	}

	/** Japanese is asked for; the engine speaks English only. */
	private TtsEngineDialog engineCheck() {
		// setUp has already made the default locale available as well.
		prefs.edit().putInt("Rkey", 13).commit();
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		shadowOf(open()).clickMenuItem(R.id.menu10);
		deliver();
		engineReady();
		assertEquals(2, FourFpsStopwatchActivity.speechLanguageState);
		return (TtsEngineDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void chineseIsAskedForByLanguageAndCountry() {
		prefs.edit().putInt("Rkey", 28).commit();
		ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
		shadowOf(open()).clickMenuItem(R.id.menu10);
		deliver();
		engineReady();
		// The voice is found once Locale.SIMPLIFIED_CHINESE, which has both a language and a
		// country, is made available, and the state then reads 3.
		assertEquals(3, FourFpsStopwatchActivity.speechLanguageState);
	}

	@Test
	public void missingVoiceWithNoEngineShowsTheInstallPanel() {
		TtsEngineDialog check = engineCheck();
		// With no engine installed, the dialog shows pattern1Panel and the toast names the
		// language as "jpn".
		assertEquals(View.VISIBLE, check.pattern1Panel.getVisibility());
		assertEquals(app.getString(R.string.Bmesse).replace("○○", "jpn"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingVoiceOnTheSuggestedEngineOffersItsVoicePack() throws Exception {
		installEngine("com.google.android.tts");
		// The engine is installed and is also set as the default in secure settings.
		Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.google.android.tts");
		TtsEngineDialog check = engineCheck();
		assertEquals(View.VISIBLE, check.pattern2Panel.getVisibility());
		// The install button sends the engine's install-voice-data action to that package only.
		check.installPackButton.performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
		assertEquals("com.google.android.tts", install.getPackage());
	}

	@Test
	public void switchingToTheSuggestedEngineChecksItsVoiceData() throws Exception {
		installEngine("com.google.android.tts");
		installEngine("com.svox.pico");
		// The default is the other engine, so the dialog suggests switching.
		Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.svox.pico");
		TtsEngineDialog check = engineCheck();
		assertEquals(View.VISIBLE, check.pattern3Panel.getVisibility());
		FourFpsStopwatchActivity activity = (FourFpsStopwatchActivity) check.context;
		check.checkRow.performClick();
		// The default is changed in settings before switch is pressed, as a user would do.
		Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.google.android.tts");
		check.switchEngineButton.performClick();
		// Switching shuts the old engine, which clears the service's static engine.
		assertNull(SpeechService.engine);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// A voice-data check of the new default follows as a result request with code 11, and
		// "d6key" reads 1.
		assertEquals(11, request.requestCode);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, request.intent.getAction());
		assertEquals("com.google.android.tts", request.intent.getPackage());
		assertEquals(1, prefs.getInt("d6key", 0));
	}

	@Test
	public void failedVoiceDataCheckOpensTheEngineCheck() {
		prefs.edit().putInt("Enginehkey", 1).commit();
		FourFpsStopwatchActivity activity = open();
		// What SpeechService sends when its engine cannot be made.
		FourFpsStopwatchActivity.actionCode = 7;
		FourFpsStopwatchActivity.actionButton.performClick();
		// After a failed engine, the action button starts a voice-data check with request code 12.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(12, request.requestCode);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, request.intent.getAction());
		// A result of 0, the platform's fail code, opens the engine dialog and sets "Enginehkey"
		// to 0.
		shadowOf(activity).receiveResult(request.intent, 0, new Intent());
		assertTrue(ShadowDialog.getLatestDialog() instanceof TtsEngineDialog);
		assertEquals(0, prefs.getInt("Enginehkey", 1));
		// A pass sets "Enginehkey" back to 1 and binds the speech service.
		shadowOf(activity).receiveResult(request.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		assertEquals(1, prefs.getInt("Enginehkey", 0));
		assertTrue(activity.isServiceBound);
	}
}
