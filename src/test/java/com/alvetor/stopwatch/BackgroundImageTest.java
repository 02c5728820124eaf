/*
 * Drives the background-picture flow on a live activity with native graphics. The menu item asks
 * for READ_MEDIA_IMAGES if it is not held, then opens a TransparencyDialog whose slider previews
 * the background colour's alpha. The picture buttons launch a picker with request code 5, and the
 * picked file goes to uCrop. The cropped result is saved off the main thread, shown, and reloaded
 * at the next start. Results are read through the activity's static views and its prefs.
 */
package com.alvetor.stopwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

/** The background picture: the transparency dialog, the storage permission, picker, crop and reload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundImageTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private FourFpsStopwatchActivity activity;
	private ShadowActivity shadow;

	/**
	 * Marks the keyguard locked and stores "23" 6 and "verkey" 117 before building the activity,
	 * then idles a second so its posted startup work runs. Calling it again builds a fresh
	 * activity over the same prefs, which is how a test checks the reload.
	 */
	private void start() {
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		app.getSharedPreferences("preferenceTest", 0).edit().putInt("23", 6).putInt("verkey", 117).commit();
		activity = Robolectric.buildActivity(FourFpsStopwatchActivity.class).setup().get();
		shadow = shadowOf(activity);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Granting before start lets the menu item open the dialog straight away instead of requesting
	 * the permission.
	 */
	private void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
	}

	/**
	 * menu6 opens the transparency dialog; idling lets it show before the latest dialog is taken.
	 */
	private Dialog openDialog() {
		shadow.clickMenuItem(R.id.menu6);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Writes the bitmap as a PNG, or the raw bytes when picture is null, into the cache dir,
	 * giving the picker a file URI to return.
	 */
	private File file(String name, Bitmap picture, byte[] other) throws IOException {
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (picture != null) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write(other);
			}
		}
		return file;
	}

	// Answers the picker with the file and runs the cropper on what the activity hands it.
	private void pickAndCrop(File picked) {
		// The picker comes first, with request code 5; answering it with the file's URI makes the
		// activity start uCrop next.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(5, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
		// Running UCropActivity on the forwarded intent does the real crop, and its result code
		// and intent are fed back as the crop result.
		UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/**
	 * backgroundView2 is the colour layer the transparency slider tints.
	 */
	private static int backgroundColor() {
		return ((ColorDrawable) FourFpsStopwatchActivity.backgroundView2.getBackground()).getColor();
	}

	/**
	 * Checks the shown bitmap is side by side pixels and red at its centre. The tolerance of 15
	 * allows for colour drift in encoding and scaling.
	 */
	private static void assertRedSquare(int side) {
		Bitmap shown = ((BitmapDrawable) FourFpsStopwatchActivity.backgroundView.getDrawable()).getBitmap();
		assertEquals(side, shown.getWidth());
		assertEquals(side, shown.getHeight());
		int pixel = shown.getPixel(side / 2, side / 2);
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 15 && Color.blue(pixel) < 15);
	}

	@Test
	public void croppedPictureIsShownAndComesBackAtTheNextStart() throws Exception {
		grant();
		start();
		Dialog dialog = openDialog();
		((SeekBar) dialog.findViewById(R.id.seekq)).setProgress(40);
		// buckpic1 goes on to pick a picture; the picker is then answered with a 300 x 200 red
		// PNG.
		dialog.findViewById(R.id.buckpic1).performClick();
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		pickAndCrop(file("red.png", red, null));
		// SaveImageTask runs on its own thread; imageUpdateHandler hides the progress bar when done.
		for (int i = 0; i < 100 && FourFpsStopwatchActivity.progressBar.getVisibility() == View.VISIBLE; i++) {
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			// poll waits up to 100 ms for the worker's message, and idling runs it. After 100
			// rounds the loop gives up and the assertion below fails.
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, FourFpsStopwatchActivity.progressBar.getVisibility());
		// The view's size before layout is the default 100 x 100: a 1:1 crop of at most 50 x 50.
		assertRedSquare(50);
		// The slider's 40 is stored only now, together with picsetkey 2 for this button; buckpic
		// records 1 instead.
		assertEquals(40, activity.prefs.getInt("touka", 0));
		assertEquals(2, activity.prefs.getInt("picsetkey", 0));
		// A second start builds a new activity that must read the saved picture back at the same
		// size.
		start();
		assertRedSquare(50);
	}

	@Test
	public void storagePermissionIsAskedForAndItsAnswerFollowed() {
		start();
		shadow.clickMenuItem(R.id.menu6);
		// Without the grant, menu6 requests READ_MEDIA_IMAGES with request code 0 and opens no
		// TransparencyDialog.
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
		shadow.getNextStartedActivity();
		assertFalse(ShadowDialog.getLatestDialog() instanceof TransparencyDialog);

		// A denial shows a Permission Error alert whose positive button opens this app's details
		// page in the system settings.
		activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Permission Error", shadowOf(error).getTitle().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadow.getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.alvetor.stopwatch", settings.getDataString());

		grant();
		// Once the permission is held, the same callback with a grant opens the transparency
		// dialog.
		activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TransparencyDialog && dialog.isShowing());
	}

	@Test
	public void sliderPreviewsBackUndoesOkSavesTransparencyAndPictureButtonPicks() {
		grant();
		start();
		Dialog dialog = openDialog();
		((SeekBar) dialog.findViewById(R.id.seekq)).setProgress(40);
		// Colour 9 (black) at alpha 255 - 40 * 255 / 100 = 153.
		assertEquals(0x99000000, backgroundColor());
		// BACK closes the dialog and undoes the preview: the colour goes back to 0 and "touka" is
		// never written.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals(0, backgroundColor());
		assertFalse(activity.prefs.contains("touka"));

		dialog = openDialog();
		((SeekBar) dialog.findViewById(R.id.seekq)).setProgress(60);
		// OK stores 60 and keeps alpha 255 - 60 * 255 / 100 = 102, 0x66. It neither records
		// picsetkey nor starts a picker.
		dialog.findViewById(R.id.button_regist1q).performClick();
		assertEquals(60, activity.prefs.getInt("touka", 0));
		assertEquals(0x66000000, backgroundColor());
		assertFalse(activity.prefs.contains("picsetkey"));
		assertNull(shadow.getNextStartedActivityForResult());

		// buckpic starts the system photo picker with request code 5 and records picsetkey 1
		// before any picture comes back.
		openDialog().findViewById(R.id.buckpic).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals("android.provider.action.PICK_IMAGES", pick.intent.getAction());
		assertEquals(5, pick.requestCode);
		assertEquals(1, activity.prefs.getInt("picsetkey", 0));
	}

	@Test
	public void aFileTheCropperCannotReadLeavesTheBackgroundAlone() throws Exception {
		grant();
		start();
		openDialog().findViewById(R.id.buckpic1).performClick();
		// A text file that uCrop cannot decode leaves no drawable on the background and no saved
		// background_image file.
		pickAndCrop(file("laps.txt", null, "1  00:01.25".getBytes("UTF-8")));
		ShadowLooper.idleMainLooper();
		assertNull(FourFpsStopwatchActivity.backgroundView.getDrawable());
		assertFalse(new File(activity.getFilesDir(), "background_image").exists());
	}
}
