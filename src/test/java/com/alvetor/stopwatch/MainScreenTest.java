/*
 * Exercises the main screen under Robolectric with the Choreographer paused, so only explicit
 * looper idles move time. Each test opens a fresh activity over the shared preferences file and
 * clicks the start, stop, lap and reset buttons. It reads the static time text, or the list rows
 * through the adapter. The preferences both set up cases, such as precision, the short format and
 * a countdown, and record results such as stored laps and the hidden bar. A test that sets a key
 * that would affect later tests removes or resets it at the end.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs: the stopwatch, laps, the clear dialog, the menus and the info dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The same file the activity reads, held here to seed keys before a launch and to check them
	 * after.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// Frames wait for the clock, so a view animation does not move time on by itself.
		ShadowChoreographer.setPaused(true);
		prefs = app.getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
		// Past the first launch, so the help pager does not open.
		prefs.edit().putInt("23", 6).commit();
	}

	private static void idle(long ms) {
		// Moves the main-looper clock on by ms and runs everything that falls due, which both
		// advances the stopwatch and fires its ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String time() {
		return FourFpsStopwatchActivity.timeText.getText().toString();
	}

	private static FourFpsStopwatchActivity open() {
		return Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
	}

	private static void click(FourFpsStopwatchActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String row(FourFpsStopwatchActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listview);
		// A fresh row view built from the adapter gives the row's text without needing the list
		// laid out; textview2 comes first, so a row reads like "2. 00:00:00.50‐00:00:01.50".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.row_textview2)).getText() + " "
				+ ((TextView) row.findViewById(R.id.row_textview1)).getText();
	}

	@Test
	public void stopwatchStartsPausesResumesAndResets() {
		FourFpsStopwatchActivity activity = open();
		assertEquals("00:00:00.00", time());
		click(activity, R.id.start3);
		// Stopping after 1230 ms of running gives 00:00:01.23, and the 1000 ms idle after the stop
		// must leave it unchanged.
		idle(1230);
		click(activity, R.id.stop3);
		idle(1000);
		// A tick draws the time it runs at, and the looper runs it at the end of the idle.
		assertEquals("00:00:01.23", time());
		// The buttons of the active set swap: start back, reset in place of lap.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start3).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reset3).getVisibility());
		click(activity, R.id.start3);
		idle(1000);
		// Resuming adds 1000 ms to the paused 1.23 s, giving 2.23.
		assertEquals("00:00:02.23", time());
		click(activity, R.id.stop3);
		click(activity, R.id.reset3);
		assertEquals("00:00:00.00", time());
		// Reset also writes 0 under "r"; the default of -1 proves it was written.
		assertEquals(0L, prefs.getLong("r", -1L));
	}

	@Test
	public void timeShowsAtTheSavedPrecision() {
		// Precision 3 under "1" drops the fraction, so 61 s of running shows 00:01:01; the key is
		// reset at the end.
		prefs.edit().putInt("1", 3).commit();
		FourFpsStopwatchActivity activity = open();
		click(activity, R.id.start3);
		idle(61000);
		assertEquals("00:01:01", time());
		prefs.edit().putInt("1", 0).commit();
	}

	@Test
	public void lapsAndSplitsAreListedAndSurviveARestart() {
		ActivityController<FourFpsStopwatchActivity> controller =
				Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup();
		FourFpsStopwatchActivity activity = controller.get();
		click(activity, R.id.start3);
		idle(1000);
		click(activity, R.id.rap3);
		idle(500);
		click(activity, R.id.rap3);
		// Rows are newest first, each with the lap time and then the running total: the second lap
		// is 0.50 s, 1.50 s in all.
		assertEquals("2. 00:00:00.50\u201000:00:01.50", row(activity, 0));
		assertEquals("1. 00:00:01.00\u201000:00:01.00", row(activity, 1));
		// The activity is destroyed while still running, and 2 s pass before it is opened again.
		controller.pause().stop().destroy();
		idle(2000);

		FourFpsStopwatchActivity again = open();
		idle(50);
		assertEquals(1L, again.runState);
		// The new activity resumes from the stored run, so 1.00 + 0.50 + 2.00 + 0.05 = 3.55 s,
		// with runState 1.
		assertEquals("00:00:03.55", time());
		assertEquals("2. 00:00:00.50\u201000:00:01.50", row(again, 0));
		assertEquals("1. 00:00:01.00\u201000:00:01.00", row(again, 1));
	}

	@Test
	public void tappingALapOffersDeleteAndDeleteRemovesOnlyThatLap() {
		// The short format gives entries of a few characters, such as "0.5P".
		prefs.edit().putLong("z5", 1L).commit();
		FourFpsStopwatchActivity activity = open();
		click(activity, R.id.start3);
		idle(500);
		click(activity, R.id.rap3);
		idle(1000);
		click(activity, R.id.rap3);
		ListView list = activity.findViewById(R.id.listview);
		// Tapping position 0, the newest lap, opens a dialog titled with that lap in the short
		// format, offering Delete and Cancel.
		list.performItemClick(null, 0, 0);
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("2. 1.00\u20101.50", shadowOf(options).getTitle().toString());
		assertEquals("Delete", activity.dialogListView.getAdapter().getItem(0));
		assertEquals("Cancel", activity.dialogListView.getAdapter().getItem(1));
		// Deleting lap 2 leaves only lap 1, and the strings stored under "16/", "17" and "Q" are
		// rewritten to match.
		activity.dialogListView.performItemClick(null, 0, 0);
		assertFalse(options.isShowing());
		assertEquals(1, activity.lapItems.size());
		assertEquals("1. 0.50\u20100.50", row(activity, 0));
		assertEquals("0.50P", prefs.getString("16/", null));
		assertEquals("0.50\u20100.50P", prefs.getString("17", null));
		assertEquals("1P", prefs.getString("Q", null));
		prefs.edit().remove("z5").commit();
	}

	@Test
	public void clearDialogClearsTheLapsOrTheTimer() {
		// Seeds 60000 under "14" and 1 under "13" so that the timer clear has a countdown to
		// clear.
		prefs.edit().putLong("14", 60000L).putInt("13", 1).commit();
		FourFpsStopwatchActivity activity = open();
		click(activity, R.id.start3);
		idle(200);
		click(activity, R.id.rap3);
		// From the options menu: clear the laps.
		shadowOf(activity).clickMenuItem(R.id.menu1);
		AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(clear).clickOnItem(0);
		clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		assertEquals(0, activity.lapItems.size());
		assertEquals("", prefs.getString("16/", null));
		// From the long-press menu: clear the countdown timer, which also stops the run.
		activity.findViewById(R.id.contextmenu).performLongClick();
		// Item 0 of the long-press menu opens the same clear dialog, in which item 1 clears the
		// timer.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		clear = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(clear).clickOnItem(1);
		clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		assertEquals(0, activity.countDirection);
		assertEquals(0L, activity.timerDuration);
		assertEquals(2L, activity.runState);
		assertEquals(0L, prefs.getLong("14", -1L));
		assertEquals("00:00:00.00", time());
	}

	@Test
	public void menusOpenAndTheirTogglesAct() {
		FourFpsStopwatchActivity activity = open();
		Menu options = new RoboMenu(activity);
		activity.onCreateOptionsMenu(options);
		// 11 options items and 12 long-press items; adding or removing one changes these counts
		// and the item indices that other tests click.
		assertEquals(11, options.size());
		activity.findViewById(R.id.contextmenu).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(12, menu.getListView().getAdapter().getCount());
		// Item 7 of the long-press menu hides the menu bar; the options menu's item shows it again.
		shadowOf(menu).clickOnItem(7);
		assertEquals(View.GONE, activity.barLayout.getVisibility());
		assertEquals(1, prefs.getInt("barkey", 0));
		shadowOf(activity).clickMenuItem(R.id.menu7);
		assertEquals(View.VISIBLE, activity.barLayout.getVisibility());
		assertEquals(0, prefs.getInt("barkey", 1));
		// menu4 requests landscape; after the 600 ms idle the stopped time must still read zero.
		shadowOf(activity).clickMenuItem(R.id.menu4);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		idle(600);
		assertEquals("00:00:00.00", time());
	}

	@Test
	public void helpAndUpdateNoteDialogsOpen() {
		FourFpsStopwatchActivity activity = open();
		// Each of these showDialog ids must show a dialog whose OK button closes it.
		for (int id : new int[] {0, 1, 3, 4, 5}) {
			activity.showDialog(id);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue("dialog " + id, dialog.isShowing());
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(20);
			assertFalse("dialog " + id, dialog.isShowing());
		}
	}
}
