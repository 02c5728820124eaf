/*
 * Exercises the Custom dialog opened by menu3 on a live activity. Each test picks a page by its
 * radio button, then a choice on that page, and checks the activity shows it before OK. It then
 * rebuilds the activity and checks that the stored value comes back. Cancel and BACK must restore
 * what was stored. The volume bar follows the music stream only while the dialog is open, and
 * destroying the activity dismisses the dialog.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The options menu's Custom dialog (AlarmSettingsDialog2): each choice shows at once, OK keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CustomSettingsTest {
	private Application app;
	private ActivityController<FourFpsStopwatchActivity> controller;
	private FourFpsStopwatchActivity a;
	private Dialog d;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// Past the first-launch help pager.
		prefs().edit().putInt("23", 6).putInt("verkey", 117).commit();
		start();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
	}

	/**
	 * Advances the paused main looper by ms, so posted and delayed work up to then runs.
	 */
	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void start() {
		controller = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup();
		a = controller.get();
		idle(1000);
	}

	/**
	 * Tears the activity fully down and builds a new one over the same prefs, so only what was
	 * stored survives.
	 */
	private void restart() {
		controller.pause().stop().destroy();
		start();
	}

	/**
	 * The one-second idle lets the delayed work the menu item posts run before the latest dialog
	 * is taken and checked.
	 */
	private void openCustom() {
		shadowOf(a).clickMenuItem(R.id.menu3);
		idle(1000);
		d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AlarmSettingsDialog2 && d.isShowing());
	}

	/**
	 * Each click idles 10 ms so the dialog's posted updates reach the activity before the next
	 * assertion.
	 */
	private void click(int id) {
		d.findViewById(id).performClick();
		idle(10);
	}

	private void ok() {
		// button_regist5 is the dialog's OK button.
		click(R.id.button_regist5);
		assertFalse(d.isShowing());
	}

	private static String time() {
		return FourFpsStopwatchActivity.timeText.getText().toString();
	}

	private boolean windowFlag(int flag) {
		return (a.getWindow().getAttributes().flags & flag) != 0;
	}

	/**
	 * Starts, laps after 1 s and again 2 s later, then stops: two laps of about 1 s and 2 s, about
	 * 3 s in all.
	 */
	private void recordLaps() {
		a.findViewById(R.id.start3).performClick();
		idle(1000);
		a.findViewById(R.id.rap3).performClick();
		idle(2000);
		a.findViewById(R.id.rap3).performClick();
		a.findViewById(R.id.stop3).performClick();
		idle(100);
	}

	private View firstLapRow() {
		// The list has no child rows until it is laid out, so the decor view is measured and laid
		// out at 480 x 800 first; child 0 is the top row.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return a.lapList.getChildAt(0);
	}

	@Test
	public void precisionShowsAtOnceAndAfterRestart() {
		assertEquals("00:00:00.00", time());
		openCustom();
		// The default shows two decimals; rt0 switches to three at once.
		click(R.id.rt0);
		assertEquals("00:00:00.000", time());
		ok();
		restart();
		assertEquals("00:00:00.000", time());
	}

	@Test
	public void fontShowsOnTimeAndLapsAndAfterRestart() {
		recordLaps();
		Typeface digital = Typeface.createFromAsset(app.getAssets(), "font/S7GH.ttf");
		openCustom();
		// radio3 opens the font page and rf4 picks the face loaded from font/S7GH.ttf.
		click(R.id.radio3);
		click(R.id.rf4);
		assertEquals(digital, FourFpsStopwatchActivity.timeText.getTypeface());
		ok();
		// After OK the top lap row's text has the same face as the time.
		assertEquals(digital, ((TextView) firstLapRow().findViewById(R.id.row_textview1)).getTypeface());
		restart();
		assertEquals(digital, FourFpsStopwatchActivity.timeText.getTypeface());
		assertEquals(digital, ((TextView) firstLapRow().findViewById(R.id.row_textview1)).getTypeface());
	}

	@Test
	public void coloursShowAndHoldAfterRestart() {
		openCustom();
		click(R.id.radio2);
		// radio2 opens the colour page and c1 turns the time text red. bcradio moves the choice to
		// the button background, and c10 is the custom swatch.
		click(R.id.c1);
		click(R.id.bcradio);
		click(R.id.c10);
		// The custom swatch opens the RGB bars, which set the background's own colour.
		((SeekBar) d.findViewById(R.id.seekbar2)).setProgress(100);
		assertEquals(Color.RED, FourFpsStopwatchActivity.timeText.getCurrentTextColor());
		ok();
		restart();
		assertEquals(Color.RED, FourFpsStopwatchActivity.timeText.getCurrentTextColor());
		// seekbar2 at 100 leaves the main button's background at (255, 100, 255), the other two
		// bars staying at 255.
		assertEquals(Color.rgb(255, 100, 255), ((ColorDrawable) FourFpsStopwatchActivity.mainButton.getBackground()).getColor());
	}

	@Test
	public void fullScreenTurnsOnAndHoldsAfterRestart() {
		assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		openCustom();
		// radio8 is the page of check boxes; fullcheck sets FLAG_FULLSCREEN on the window before
		// OK.
		click(R.id.radio8);
		click(R.id.fullcheck);
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		ok();
		restart();
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
	}

	@Test
	public void listStyleChangesTheLapListAndHoldsAfterRestart() {
		recordLaps();
		openCustom();
		click(R.id.radio6);
		// radio6 is the list-style page: rls1 shows splits and rls0 shows laps.
		click(R.id.rls1);
		// Laps of about 1 s and 2 s: the split list shows the total, the lap list the last lap.
		assertTrue(a.lapAdapter.getItem(0).label.startsWith("00:00:03."));
		// The lap button's label follows the style: SPLITb for splits, LAPa for laps.
		assertEquals(a.getString(R.string.SPLITb), FourFpsStopwatchActivity.lapButtons2[3].getText().toString());
		click(R.id.rls0);
		assertTrue(a.lapAdapter.getItem(0).label.startsWith("00:00:02."));
		// Switching style relabels the same two entries rather than adding any.
		assertEquals(2, a.lapAdapter.getCount());
		ok();
		restart();
		assertTrue(a.lapAdapter.getItem(0).label.startsWith("00:00:02."));
		assertEquals(a.getString(R.string.LAPa), FourFpsStopwatchActivity.lapButtons2[3].getText().toString());
	}

	@Test
	public void sizesButtonsAndOtherBoxesHoldAfterRestart() {
		openCustom();
		// radio4 is the size page: seeksize1 sets the time text size, seeksize2 the buttons' top
		// padding and seeksize3 the activity's textSize.
		click(R.id.radio4);
		((SeekBar) d.findViewById(R.id.seeksize1)).setProgress(80);
		((SeekBar) d.findViewById(R.id.seeksize2)).setProgress(41);
		((SeekBar) d.findViewById(R.id.seeksize3)).setProgress(31);
		click(R.id.radio5);
		// radio5 with rb0 hides startButtons[3] and keeps startButtons[0]. The five boxes on
		// radio8 account for the screen, notification, lap-clearing, music-stop and volume-key
		// values checked below.
		click(R.id.rb0);
		click(R.id.radio8);
		click(R.id.slcheck);
		click(R.id.cntcheck);
		click(R.id.rccheck);
		click(R.id.stlcheck);
		click(R.id.hwkcheck);
		ok();
		restart();
		// The 80 is scaled by density, while the 41 reaches the padding as raw pixels.
		assertEquals(80f * app.getResources().getDisplayMetrics().density, FourFpsStopwatchActivity.timeText.getTextSize(), 0.01f);
		assertEquals(41, FourFpsStopwatchActivity.startButtons[0].getPaddingTop());
		assertEquals(31, a.textSize);
		assertEquals(View.VISIBLE, FourFpsStopwatchActivity.startButtons[0].getVisibility());
		assertEquals(View.GONE, FourFpsStopwatchActivity.startButtons[3].getVisibility());
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		assertEquals(0, a.statusNotification);
		assertEquals(1, a.clearLapsMode);
		assertEquals(1, a.musicStopButtonOn);
		// The volume key box: volume up now starts the stopwatch.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1L, a.runState);
	}

	@Test
	public void shortFormatShowsAtOnceAndHolds() {
		openCustom();
		// hyoujicheck drops the zero hours and minutes, so zero shows as 0.00.
		click(R.id.hyoujicheck);
		assertEquals("0.00", time());
		ok();
		restart();
		assertEquals("0.00", time());
	}

	@Test
	public void cancelAndBackPutTheStoredSettingsBack() {
		Typeface stored = FourFpsStopwatchActivity.timeText.getTypeface();
		openCustom();
		click(R.id.rt0);
		click(R.id.rf4);
		click(R.id.radio2);
		click(R.id.c1);
		click(R.id.fullcheck);
		click(R.id.hwkcheck);
		((SeekBar) d.findViewById(R.id.seeksize1)).setProgress(80);
		// button_regist6 cancels. Every previewed choice reverts to the stored one, and pref "1"
		// is never written.
		click(R.id.button_regist6);
		assertFalse(d.isShowing());
		assertEquals("00:00:00.00", time());
		assertEquals(Color.WHITE, FourFpsStopwatchActivity.timeText.getCurrentTextColor());
		assertEquals(stored, FourFpsStopwatchActivity.timeText.getTypeface());
		assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertEquals(50f * app.getResources().getDisplayMetrics().density, FourFpsStopwatchActivity.timeText.getTextSize(), 0.01f);
		assertEquals(0, a.volumeKeyControl);
		assertFalse(prefs().contains("1"));

		openCustom();
		click(R.id.rt3);
		assertEquals("00:00:00", time());
		// BACK acts like cancel and also clears AlarmSettingsDialog2.initialized.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(10);
		assertFalse(d.isShowing());
		assertEquals("00:00:00.00", time());
		assertFalse(AlarmSettingsDialog2.initialized);
	}

	@Test
	public void volumeBarFollowsTheStreamOnlyWhileOpen() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music volume is 2 before opening, and radio7 shows the volume bar at that level.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		openCustom();
		click(R.id.radio7);
		assertEquals(2, AlarmSettingsDialog2.volumeBar.getProgress());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The VOLUME_CHANGED broadcast moves the open dialog's bar to the new level, 5.
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		idle(10);
		assertEquals(5, AlarmSettingsDialog2.volumeBar.getProgress());
		ok();
		// After OK no VolumeWatchReceiver is left registered for that broadcast.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.media.VOLUME_CHANGED_ACTION")).stream()
				.noneMatch(r -> r instanceof VolumeWatchReceiver));
	}

	@Test
	public void timeIsRedrawnHalfASecondAfterOpening() {
		shadowOf(a).clickMenuItem(R.id.menu3);
		// Straight after the menu click the time text is empty; it is drawn again 500 ms later.
		assertEquals("", time());
		idle(500);
		assertEquals("00:00:00.00", time());
	}

	@Test
	public void closingTheActivityClosesTheDialog() {
		openCustom();
		// Destroying the activity dismisses the open dialog and resets initialized.
		controller.pause().stop().destroy();
		idle(10);
		assertFalse(d.isShowing());
		assertFalse(AlarmSettingsDialog2.initialized);
	}
}
