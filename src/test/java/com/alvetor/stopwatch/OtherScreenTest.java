/*
 * Opens the More screen, SonotaActivity, the way a user reaches it: item 10 of the stopwatch's
 * long-press menu starts it, and the captured intent builds the screen. click presses a button and
 * returns the intent that press started, so the tests can read the store links, the share chooser
 * and the mail intent; with mail intents made to fail, the report button shows a toast instead.
 * Package manager entries and the build manufacturer are set before the screen opens, since they
 * steer the share target and the store links.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The menu's More item and the screen it opens (SonotaActivity). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreenTest {
	/**
	 * A later launch, so the help dialogs stay shut; item 10 is checked to hold the helpe string
	 * before it is clicked.
	 */
	static SonotaActivity openOther() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		FourFpsStopwatchActivity main = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FourFpsStopwatchActivity.mainButton.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.helpe), menu.getListView().getAdapter().getItem(10));
		shadowOf(menu).clickOnItem(10);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SonotaActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the real intent the menu started, not from a bare launch.
		return Robolectric.buildActivity(SonotaActivity.class, intent).setup().get();
	}

	/**
	 * Returns null if the click started nothing; the intent is popped, so each call sees only the
	 * intent from its own click.
	 */
	static Intent click(SonotaActivity other, int id) {
		other.findViewById(id).performClick();
		return shadowOf(other).getNextStartedActivity();
	}

	@Test
	public void moreOpensTheScreenOfStoreLinksShareAndMail() {
		SonotaActivity other = openOther();
		assertEquals("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch",
				click(other, R.id.Review).getDataString());
		assertEquals("https://play.google.com/store/apps/developer?id=SampleDev",
				click(other, R.id.OtherApp).getDataString());
		// Share wraps its send intent in a chooser; the inner intent carries text that ends with
		// the app's store query.
		Intent share = click(other, R.id.Sharev);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvetor.stopwatch"));
		Intent mail = click(other, R.id.huguaiv);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback+STerror@mail.example", mail.getDataString());
		// Half a second on, the screen hands the redraw back to the stopwatch.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(false, FourFpsStopwatchActivity.suppressUpdate);
	}

	@Test
	public void sharingGivesTheTwitterAppTheHashtagText() {
		// Registers one handler for plain-text sends under this package and name; when it is
		// present, the screen aims the send at that component and uses the hashtag text.
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "Composer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		Intent share = click(openOther(), R.id.Sharev);
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(new ComponentName("com.twitter.android", "Composer"), send.getComponent());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("#Android #app #Stopwatch #Timer #Free apps"));
	}

	@Test
	public void onAmazonDevicesTheLinksGoToAmazonAndTheFeaturedAppIsHidden() {
		// Set before openOther so that the screen sees it when built; it hides the featured app
		// and switches the rating link.
		ShadowBuild.setManufacturer("Amazon");
		SonotaActivity other = openOther();
		assertEquals(View.GONE, other.findViewById(R.id.syoukai1).getVisibility());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch",
				click(other, R.id.ratel).getDataString());
	}

	@Test
	public void withoutAMailAppTheReportButtonsSaySo() {
		SonotaActivity other = openOther();
		// checkActivities(true) makes a start fail when nothing resolves, and no mail app is
		// registered, so the report button shows the no-client toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		other.findViewById(R.id.mojimissv).performClick();
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
	}
}
