/*
 * Launches the stopwatch activity with a preset launch count under "23", presses Back and checks
 * the rating dialog that Back brings up. Each launch writes the count and "verkey", builds and
 * sets up a new activity, then clears the dialog record so that only dialogs from Back are seen.
 * Each answer is checked in three places: the intent that opens the store, "ratekazu" (1 after
 * five stars, feedback or ratecancel2, and 0 after Later) and the count left in "23".
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rating prompt: Back on the 13th launch and every 5th after it. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	SharedPreferences prefs;

	@Before
	public void before() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		prefs = app.getSharedPreferences("preferenceTest", 0);
		// The dialog's statics live as long as the process; each test is a fresh process here.
		RatingDialog.feedbackShown = 0;
	}

	/** Launches after the given number of earlier launches and presses Back. */
	FourFpsStopwatchActivity launchAndPressBack(int earlier) {
		prefs.edit().putInt("23", earlier).putInt("verkey", 117).commit();
		FourFpsStopwatchActivity activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		// Reset after setup, so a dialog shown during the launch itself is not mistaken for one
		// that Back opened.
		ShadowDialog.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the main looper holds for the next second, so work that Back posts, even
		// delayed work, is done before the caller inspects dialogs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	@Test
	public void backOnThe13thLaunchAsksForARatingAndFiveStarsOpenTheStorePage() {
		FourFpsStopwatchActivity activity = launchAndPressBack(12);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
		dialog.findViewById(R.id.rateok).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// The five-star path sends the user to the app's store page with an ACTION_VIEW intent.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch", store.getDataString());
		assertEquals(1, prefs.getInt("ratekazu", 0));
		// The dialog's static created flag is cleared once it closes.
		assertFalse(RatingDialog.dialogCreated);
		// Rated once: the prompt does not come back at a later multiple of five.
		launchAndPressBack(19);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlyThe13thAndEveryFifthLaunchAfterItAsk() {
		// Each pair is an earlier-launch count and whether a rating dialog is expected: 11, 13 and
		// 9 give none, and 14 gives one.
		int[][] cases = {{11, 0}, {13, 0}, {14, 1}, {9, 0}};
		for (int[] c : cases) {
			launchAndPressBack(c[0]);
			assertEquals("launch " + (c[0] + 1), c[1] == 1, ShadowDialog.getLatestDialog() instanceof RatingDialog);
		}
	}

	@Test
	public void fewStarsAskForFeedbackAndRecordTheAnswerWithoutTheStore() {
		FourFpsStopwatchActivity activity = launchAndPressBack(12);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rateR)).setRating(2f);
		// With two stars, the first ok click keeps the dialog open and shows R.string.report,
		// which asks for feedback; the second click closes it.
		dialog.findViewById(R.id.rateok).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.report), ((TextView) dialog.findViewById(R.id.ratet1)).getText().toString());
		dialog.findViewById(R.id.rateok).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, prefs.getInt("ratekazu", 0));
		// After the prompt at earlier count 12, the count reads 14, the same as after Later below.
		assertEquals(14, prefs.getInt("23", 0));
	}

	@Test
	public void laterAsksAgainAtTheNextFifthLaunchAndNoThanksNever() {
		launchAndPressBack(12);
		// Later leaves "ratekazu" at 0 and moves the count to 14, which is itself an asking count,
		// so the next launch prompts again.
		ShadowDialog.getLatestDialog().findViewById(R.id.ratecancel).performClick();
		assertEquals(0, prefs.getInt("ratekazu", 0));
		assertEquals(14, prefs.getInt("23", 0));
		launchAndPressBack(14);
		// The second prompt offers ratecancel2, and choosing it sets "ratekazu" to 1; then 19,
		// five counts on from 14, brings no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ratecancel2).performClick();
		assertEquals(1, prefs.getInt("ratekazu", 0));
		launchAndPressBack(19);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
