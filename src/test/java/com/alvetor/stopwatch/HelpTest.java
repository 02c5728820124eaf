/*
 * Launches the stopwatch activity under Robolectric, either as a first launch or, with the
 * preference pair written first, as a later one. It then checks the help that appears: a
 * three-page pager dialog held in a DialogFragment, and a battery help dialog. helpDialog finds
 * the pager's dialog among the support fragments. dots records the indicator's dot colours by
 * drawing it onto a Canvas that keeps only drawCircle calls.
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import dev.doubledot.doki.ui.DokiActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The help pager (at the first launch and from the menu's Help item) and the battery help. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * Only a later launch writes the preference pair; a first launch leaves the preferences as
	 * they are, and that is what opens the help. The one-second idle lets dialogs posted during
	 * setup show.
	 */
	static FourFpsStopwatchActivity launch(boolean firstLaunch) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		if (!firstLaunch) {
			app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		}
		FourFpsStopwatchActivity activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	/** The help's dialog, null when none is shown; the task library's activity-scoped listener adds a headless fragment of its own. */
	static Dialog helpDialog(FourFpsStopwatchActivity activity) {
		// Returns the dialog of the first DialogFragment in list order, skipping the other
		// fragments; if there are no fragments, or only headless ones, the result is null.
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment) {
				return ((DialogFragment) fragment).getDialog();
			}
		}
		return null;
	}

	/** The colours of the indicator's dots as it draws them. */
	static List<Integer> dots(View indicator) {
		List<Integer> colours = new ArrayList<>();
		// Only drawCircle is overridden, so other drawing goes to Canvas as usual and only circles
		// are counted, in the order the indicator draws them.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		return colours;
	}

	@Test
	public void firstLaunchShowsThePagerWhoseIndicatorFollowsTheSwipeUntilClosed() {
		FourFpsStopwatchActivity activity = launch(true);
		Dialog dialog = helpDialog(activity);
		assertTrue(dialog.isShowing());
		ViewPager pager = dialog.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pages take the dialog's width, not that of the close button.
		assertTrue(pager.getWidth() * 2 > activity.getWindow().getDecorView().getWidth());
		View indicator = dialog.findViewById(R.id.indicator);
		List<Integer> before = dots(indicator);
		assertEquals(3, before.size());
		// Jumping to the last page and idling a second lets the indicator finish updating. The
		// first and last colours then swap places; the assertFalse proves they differ, so the swap
		// can be seen.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<Integer> after = dots(indicator);
		assertEquals(before.get(0), after.get(2));
		assertEquals(before.get(2), after.get(0));
		assertFalse(before.get(0).equals(before.get(2)));

		// Closing removes the fragment and stores 6 under "23", the same value a later launch
		// writes in advance.
		dialog.findViewById(R.id.close_button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(null, helpDialog(activity));
		assertEquals(6, activity.getSharedPreferences("preferenceTest", 0).getInt("23", 0));
	}

	@Test
	public void theMenusHelpItemOpensThePagerAndLaterLaunchesDoNot() {
		FourFpsStopwatchActivity activity = launch(false);
		assertEquals(null, helpDialog(activity));
		// mainButton is a static field; a long press opens the long-press menu, in which item 9 is
		// Help.
		FourFpsStopwatchActivity.mainButton.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.help), menu.getListView().getAdapter().getItem(9));
		shadowOf(menu).clickOnItem(9);
		ShadowLooper.idleMainLooper();
		assertTrue(helpDialog(activity).isShowing());
	}

	@Test
	public void firstLaunchAlsoShowsTheBatteryHelpWhoseButtonOpensItsPage() {
		FourFpsStopwatchActivity activity = launch(true);
		// The battery help is a dialog type of its own, so it is picked out from all shown dialogs
		// by class.
		Dialog battery = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof BatteryHelpDialog).findFirst().get();
		assertTrue(battery.isShowing());
		// The static flag is true while the battery help is up and false once it is closed.
		assertTrue(BatteryHelpDialog.dialogCreated);
		// This button starts the help library's activity.
		battery.findViewById(R.id.doki_btn).performClick();
		assertEquals(DokiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		battery.findViewById(R.id.ok_Close).performClick();
		assertFalse(battery.isShowing());
		assertFalse(BatteryHelpDialog.dialogCreated);
	}
}
