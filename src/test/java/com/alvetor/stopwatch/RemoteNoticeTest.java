/*
 * Checks what the stopwatch activity does at launch with remote-config values: it may post a
 * developer notice as a notification, and it may show an update dialog that leads to the store.
 * The ServedValues shadow replaces ConfigCache.get, so each fetch returns its container with the
 * test's values written into it. Each test fills the static map, launches, and then reads the
 * notification manager and the latest dialog. The before method gives every test the same launch
 * count, sets "verkey" to 117 and empties the map.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import h5.ConfigCache;
import h5.f_2;

/** The developer notice and the update prompt, as the remote config's values say. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteNoticeTest.ServedValues.class, instrumentedPackages = "h5")
public class RemoteNoticeTest {
	/** Puts the values a test serves into the remote-config stand-in's container, over the app's defaults. */
	@Implements(ConfigCache.class)
	public static class ServedValues {
		/**
		 * Static, so the shadow that Robolectric attaches to any ConfigCache sees what the test
		 * put in.
		 */
		static final Map<String, String> values = new HashMap<>();
		@RealObject ConfigCache cache;

		@Implementation
		protected Task<f_2> get() throws JSONException {
			// The container is a private field of the real ConfigCache and is read by reflection;
			// when it is null, nothing is written and the task completes with null.
			f_2 container = ReflectionHelpers.getField(cache, "container");
			// Each served entry goes into configs under its own key, next to the app's defaults.
			for (Map.Entry<String, String> value : values.entrySet()) {
				if (container != null) {
					container.configs.put(value.getKey(), value.getValue());
				}
			}
			// The task is already complete, so the activity gets the container without any real
			// fetch.
			return Tasks.forResult(container);
		}
	}

	Context app;

	@Before
	public void before() {
		app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		// The map is static and would otherwise carry one test's values into the next.
		ServedValues.values.clear();
	}

	FourFpsStopwatchActivity launch() {
		// Reset before building, so getLatestDialog reports only what this launch showed.
		ShadowDialog.reset();
		FourFpsStopwatchActivity activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	List<Notification> notices() {
		// Every notification posted so far, including those from earlier launches in the same
		// test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	void serveNotice(String version, String name) {
		// Turns the notice on for the given version code and notification name, with fixed text
		// and ticker.
		ServedValues.values.put("showNotificationFlagD", "true");
		ServedValues.values.put("designatedVersionCode", version);
		ServedValues.values.put("notificationName", name);
		ServedValues.values.put("notice_from_developer", "Please update soon.");
		ServedValues.values.put("notificationTicker2", "News");
	}

	@Test
	public void theAppsOwnValuesShowNeitherNoticeNorUpdatePrompt() {
		launch();
		assertTrue(notices().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNoticeForThisVersionIsPostedOncePerName() {
		serveNotice("117", "Notice 1");
		launch();
		Notification notice = notices().get(0);
		assertEquals("Notice 1", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Please update soon.", notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("notice", notice.getChannelId());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Once the first notice is cleared, a launch with the same name posts nothing, because
		// that name has been seen before.
		launch();
		assertTrue(notices().isEmpty());
		// A new name is posted again, here with the version code "0".
		serveNotice("0", "Notice 2");
		launch();
		assertEquals(1, notices().size());
	}

	@Test
	public void aNoticeForAnotherVersionOrWithTheFlagOffIsNotPosted() {
		// 116 differs from the 117 used elsewhere, and with the flag at "false" even 117 under a
		// new name posts nothing.
		serveNotice("116", "Notice 1");
		launch();
		serveNotice("117", "Notice 2");
		ServedValues.values.put("showNotificationFlagD", "false");
		launch();
		assertTrue(notices().isEmpty());
	}

	@Test
	public void aNewerVersionBringsTheUpdatePromptWhoseOkOpensTheStore() {
		// The update prompt reads its own flag, ticker, title and content keys, separate from the
		// notice's keys.
		ServedValues.values.put("showNotificationFlag", "true");
		ServedValues.values.put("notificationTicker", "Update");
		ServedValues.values.put("notificationTitle", "New version");
		ServedValues.values.put("notificationContent", "Version 118 is out.");
		ServedValues.values.put("latestVersionCode", "117");
		launch();
		// A latestVersionCode of 117 brings no prompt; the 118 below does.
		assertNull(ShadowDialog.getLatestDialog());
		ServedValues.values.put("latestVersionCode", "118");
		FourFpsStopwatchActivity activity = launch();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("New version", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.alvetor.stopwatch", store.getDataString());
		// Masking with FLAG_ACTIVITY_NEW_TASK checks that this flag is set and lets other flags
		// through.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
