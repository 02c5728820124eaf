/*
 * Takes the stopwatch activity through its lifecycle and reads the static visibility flag of
 * StopwatchActivityTracker at each stage: true after setup, false after pause and stop, and true
 * again after start and resume.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.stopwatch.StopwatchActivityTracker;

/** StopwatchActivityTracker, registered by the activity, says whether the stopwatch shows. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchVisibleTest {
	@Test
	public void theTrackerFollowsTheStopwatchScreen() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		// Once per process: each test has a new application, as a new process would.
		FourFpsStopwatchActivity.trackerRegistered = false;
		// Cleared, so the first assertion can pass only if the activity sets the flag.
		StopwatchActivityTracker.isStopwatchVisible = false;
		ActivityController<FourFpsStopwatchActivity> screen = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup();
		assertTrue(StopwatchActivityTracker.isStopwatchVisible);
		// Pause and then stop, as when the user leaves the screen.
		screen.pause().stop();
		assertFalse(StopwatchActivityTracker.isStopwatchVisible);
		screen.start().resume();
		assertTrue(StopwatchActivityTracker.isStopwatchVisible);
	}
}
