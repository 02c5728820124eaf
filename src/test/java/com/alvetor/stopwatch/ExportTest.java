/*
 * Drives the stopwatch activity under Robolectric to export a two-lap list and checks each place
 * it goes: the clipboard, a CSV or text file in the app's documents folder, and a plain-text send
 * intent. The before-method records the laps. export picks an item in the Export dialog and
 * confirms it. save confirms the file dialog and reads the written file back. assertListText
 * matches the result against the app name, the list title with its export time, and both rows
 * newest first. The permission test calls the activity's result callback directly with a granted
 * and a denied answer.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Export of the lap list: clipboard, CSV and text file, share, and the storage permission's answers. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	/**
	 * Built afresh by twoLaps before every test and read by the helpers for its strings and its
	 * lap adapter.
	 */
	private FourFpsStopwatchActivity activity;

	// Two laps, 1.25 s and 2 s apart, by the start and lap buttons.
	@Before
	public void twoLaps() {
		Context app = RuntimeEnvironment.getApplication();
		// The locked keyguard and the preference pair are set before the activity is built so that
		// its setup sees them; without the pair, the launch counts as the first one and the help
		// pager opens.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		// Lets the work that setup posted run before the first click.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FourFpsStopwatchActivity.startButtons[activity.buttonIndex].performClick();
		// Main-looper time is the stopwatch clock here, so the two lap clicks land at 1.25 s and
		// 3.25 s of running.
		ShadowLooper.idleMainLooper(1250, TimeUnit.MILLISECONDS);
		FourFpsStopwatchActivity.lapButtons2[activity.buttonIndex].performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		FourFpsStopwatchActivity.lapButtons2[activity.buttonIndex].performClick();
		// Runs what the last click posted, so the adapter holds both rows before any test reads
		// it.
		ShadowLooper.idleMainLooper();
	}

	// Chooses the item in the menu's Export dialog and presses OK; returns the dialog shown last.
	private AlertDialog export(int item) {
		// The tests show the Export dialog's item order: 0 copies to the clipboard, 1 writes CSV
		// and 3 shares.
		shadowOf(activity).clickMenuItem(R.id.menu5);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// For the file items, this dialog is the file dialog that save expects.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	// The app name, the list title with the time of export, then the rows newest first.
	private void assertListText(String text, String end) {
		// Only the export time varies between runs, so every literal part is quoted and that spot
		// accepts a four-digit number followed by five dash-separated numbers of one or two
		// digits, in parentheses. end separates all lines. Row "2" is adapter position 0 because
		// the list is newest first.
		String expected = Pattern.quote(activity.getString(R.string.app_name) + end + activity.getString(R.string.LSlist))
				+ "\\(\\d{4}(-\\d{1,2}){5}\\)" + Pattern.quote(end
				+ "2  " + activity.lapAdapter.getItem(0).label + end
				+ "1  " + activity.lapAdapter.getItem(1).label + end);
		// matches needs the whole text to fit, so any text after the last line end fails; the text
		// itself is the failure message.
		assertTrue(text, text.matches(expected));
	}

	private String save(AlertDialog fileDialog, String extension) throws Exception {
		// The file dialog's message is the full path about to be written, and the same path is
		// read back after confirming.
		File file = new File(shadowOf(fileDialog).getMessage().toString());
		assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file.getParentFile());
		assertTrue(file.getName().endsWith("." + extension));
		// Confirming writes the file, and idling lets the write and its toast finish before the
		// read.
		fileDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void csvFileHoldsTheLapList() throws Exception {
		// Item 1 writes CSV, whose lines end in CRLF.
		String saved = save(export(1), "csv");
		assertListText(saved, "\r\n");
		// The toast carries the whole saved content after its heading line.
		assertEquals("CSV file saved.\r\n" + saved, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipboardAndShareGetTheListWithPlainLineEnds() {
		export(0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertListText(clipboard.getPrimaryClip().getItemAt(0).getText().toString(), "\n");

		// getNextStartedActivity pops the queue, so this is the first activity started since
		// setup.
		export(3);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertListText(share.getStringExtra(Intent.EXTRA_TEXT), "\n");
	}

	@Test
	public void permissionAnswerSavesTheFileOrPointsToTheSettings() throws Exception {
		export(0);
		String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
		// A granted answer under request code 2 leads to the text-file dialog, which save then
		// confirms; that file's lines end in LF.
		activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		assertListText(save((AlertDialog) ShadowAlertDialog.getLatestDialog(), "txt"), "\n");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Text file saved."));

		// A denied answer, here under code 1, shows an error dialog whose OK opens this app's
		// details page in the system settings.
		activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Permission Error", shadowOf(error).getTitle().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
