/*
 * Checks the language choice opened by the options item menu8. The choice dialog lists languages,
 * with item 9 as French. OK stores the index under "Rkey" and finishes the activity so that it
 * relaunches, while Cancel keeps the stored index. Item 0 goes back to the system default. start
 * writes the index before building, so the activity comes up in that language, which the time text
 * shows through its decimal separator, a point or a comma.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The language item: the list of locales, "Rkey", and the relaunch in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The index goes into "Rkey" before setup so the activity applies it while starting. intent is
	 * null for a plain launch, or the relaunch intent the previous activity started.
	 */
	private ActivityController<FourFpsStopwatchActivity> start(Intent intent, int language) {
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117)
				.putInt("Rkey", language).commit();
		ActivityController<FourFpsStopwatchActivity> controller = Robolectric.buildActivity(FourFpsStopwatchActivity.class, intent).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return controller;
	}

	private static AlertDialog open(FourFpsStopwatchActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu8);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void frenchIsSavedAndTheScreenComesBackInFrench() {
		// Index 0 starts with the default locale, whose separator is a point.
		ActivityController<FourFpsStopwatchActivity> controller = start(null, 0);
		FourFpsStopwatchActivity activity = controller.get();
		assertEquals("00:00:00.00", FourFpsStopwatchActivity.timeText.getText().toString());
		AlertDialog dialog = open(activity);
		assertEquals("French", dialog.getListView().getItemAtPosition(9));
		shadowOf(dialog).clickOnItem(9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(9, activity.prefs.getInt("Rkey", 0));
		assertTrue(activity.isFinishing());
		// The finishing activity is taken through to destroy before the relaunch is built.
		controller.pause().stop().destroy();

		// The relaunch targets the same activity class, and start writes index 9 again before
		// building it.
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(FourFpsStopwatchActivity.class.getName(), relaunch.getComponent().getClassName());
		FourFpsStopwatchActivity next = start(relaunch, 9).get();
		// The relaunch sets both the process default locale and the activity's own configuration
		// to French, and the time then shows a comma.
		assertEquals("fr", Locale.getDefault().getLanguage());
		assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("00:00:00,00", FourFpsStopwatchActivity.timeText.getText().toString());
	}

	@Test
	public void savedLanguageIsCheckedCancelKeepsItAndSystemDefaultGoesBack() {
		FourFpsStopwatchActivity activity = start(null, 9).get();
		assertEquals("fr", Locale.getDefault().getLanguage());
		AlertDialog dialog = open(activity);
		// The dialog opens with the saved index already checked.
		assertEquals(9, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		// Cancel discards the click on item 0, so the stored index stays 9 and nothing relaunches.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(9, activity.prefs.getInt("Rkey", 0));
		assertFalse(activity.isFinishing());

		dialog = open(activity);
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The default of -1 proves the key was actually written as 0.
		assertEquals(0, activity.prefs.getInt("Rkey", -1));
		// In the test environment the system default resolves to Locale.US, which gives a point.
		assertEquals(Locale.US, Locale.getDefault());
		assertEquals(".", FourFpsStopwatchActivity.getDecimalSeparator());
		assertTrue(activity.isFinishing());
	}
}
