/*
 * Runs FourFpsStopwatchActivity under Robolectric and checks how volume key presses change its
 * shown time and lap list, with the volume-key preference set to 1 or 0. launch writes the
 * preferences and starts the activity. press dispatches a down and an up event and then advances
 * the main looper by two seconds, so every press also adds two seconds of clock time.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** With the volume-key setting ("hwkkey") on, volume up starts and stops, volume down laps or resets. */
@RunWith(RobolectricTestRunner.class)
public class VolumeKeyTest {
	static FourFpsStopwatchActivity launch(int volumeKeys) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// commit writes synchronously, so these values are in place before the activity below is
		// built and set up.
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117)
				.putInt("hwkkey", volumeKeys).commit();
		FourFpsStopwatchActivity activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		// The flag is static, so it is set again after each launch instead of keeping a value from
		// an earlier test.
		FourFpsStopwatchActivity.suppressUpdate = false;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	static boolean press(FourFpsStopwatchActivity activity, int key) {
		boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// True only if the activity consumed both the down and the up event.
		return down && up;
	}

	static String time() {
		return FourFpsStopwatchActivity.timeText.getText().toString();
	}

	@Test
	public void volumeUpStartsAndStopsVolumeDownLapsWhileRunningAndResetsWhenStopped() {
		FourFpsStopwatchActivity activity = launch(1);
		ListView laps = activity.findViewById(R.id.listview);
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		// The press idled 2 s after starting the clock, so it reads 2 s.
		assertEquals("00:00:02.00", time());
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, laps.getAdapter().getCount());
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		// The lap press idled another 2 s before this stop, giving 4 s.
		assertEquals("00:00:04.00", time());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The clock is stopped, so two more idle seconds change nothing.
		assertEquals("00:00:04.00", time());
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("00:00:00.00", time());
	}

	@Test
	public void withTheSettingOffTheVolumeKeysAreLeftToTheSystem() {
		FourFpsStopwatchActivity activity = launch(0);
		assertFalse(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("00:00:00.00", time());
	}
}
