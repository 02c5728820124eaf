package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.stopwatch.NotificationHelper;
import app.stopwatch.ResetBDismissListener;
import notify.NotificationBuilder;
import text.StringUtil;

@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity
		implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {
	public static AudioManager audioManager;
	public static TextView countdownText;
	public static int homeTimeFlag = 0;
	public static int subScreenFlag = 0;
	public static long elapsedMillis = 0L;
	// Four slots, one per buttonLayout value.
	public static Button[] startButtons = new Button[4];
	public static Button[] stopButtons = new Button[4];
	public static Button[] resetButtons = new Button[4];
	public static Button[] lapButtons = new Button[4];
	public static Handler handler = new Handler();
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public long countdownRemaining;
	public String fontName;
	public int textColor;
	public int backgroundColor;
	public TextView dialogTitle;
	public int rateState = 0;
	public int launchCount = 0;
	public int listMode = 0;
	public int layoutMode = 0;
	public int lapOnStop = 0;
	public int minuteMode = 1;
	public int timerMode = 0;
	public int volumeKeyControl = 0;
	public int buttonAlpha = 255;
	public int textAlpha = 255;
	public int backgroundAlpha = 255;
	public int imageAlpha = 255;
	public int precision = 2;
	public int textSize = 18;
	public int orientationMode = 0;
	// 0 while a started countdown has not yet finished.
	public int countdownDone = 1;
	public int displayStyle = 2;
	public int tickInterval = 100;
	public int speechVolume = 50;
	public int repeatCount = 1;
	public int maxLaps = 299;
	public int lapIndex = 0;
	public int countdownDisabled = 1;
	public int intervalSpeechDisabled = 1;
	public int soundOn = 1;
	public int countdownLength = 10;
	public int vibrateOn = 1;
	public int speechOffset = 0;
	public int buttonLayout = 3;
	public int themeIndex = 0;
	public int hintCount = 0;
	public long startElapsed = 0L;
	public long startWallClock = 0L;
	public long baseElapsed = 0L;
	public long runningFlag = 0L;
	public long resetPending = 0L;
	// 1 means running and 2 means stopped, as start() and stop() set it.
	public long timerState = 2L;
	public long timerDuration = 0L;
	public long intervalDuration = 0L;
	public long[] options = new long[10];
	public boolean purchased = false;

	public final class OptionsDialogListener implements RegistrationDialog.DialogListener {
	}

	public final class TtsCheckCallback implements TtsEngineDialog.TtsDialogListener {
		@Override
		public final void onTtsEngineSelected() {
			Intent ttsCheckIntent = new Intent();
			ttsCheckIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
			ttsCheckIntent.setPackage(TtsEngineDialog.selectedEngineName);
			// Request code 11 identifies the TTS data check result.
			FourFpsStopwatchActivity.this.startActivityForResult(ttsCheckIntent, 11);
			FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
			// The check state is always copied to the field but only persisted under d6key when it
			// is 1.
			if ((activity.ttsCheckState = TtsEngineDialog.checkState) == 1) {
				activity.editor = activity.prefs.edit();
				activity.editor.putInt("d6key", activity.ttsCheckState);
				activity.editor.commit();
			}
		}
	}

	public final class AdDialogListener implements EvaluationDialog.DeletionDialogListener {
	}

	// mode 0: warns about a muted media volume; mode 1: explains what the speech function covers
	public final void showSpeechNotice(int mode) {
		if (mode != 0) {
			// The hint shows at most 5 times. The counter is persisted under hosoku_kaikey so the
			// limit survives restarts.
			if (mode == 1 && options[2] == 1L && countdownDone != 0
					&& timerDuration > intervalDuration - speechOffset && hintCount < 5) {
				// Japanese locales get the second, localized message.
				if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
					Toast.makeText(this,
							"The speech function is effective for main measurement time.\nPlease note that the speech function does not speech the total time of the interval timer.",
							1).show();
				} else {
					Toast.makeText(this,
							"\u6642\u9593\u6307\u5b9a\u30b9\u30d4\u30fc\u30c1\u306f[\u8a08\u6e2c\u30bf\u30a4\u30e0]\u306b\u5bfe\u3057\u3066\u6709\u52b9\u3067\u3059\u3002\u30a4\u30f3\u30bf\u30fc\u30d0\u30eb\u30bf\u30a4\u30de\u30fc\u4f7f\u7528\u6642\u306e[\u5408\u8a08\u30bf\u30a4\u30e0]\u306f\u5bfe\u8c61\u5916\u3067\u3059\u306e\u3067\u3054\u7559\u610f\u304f\u3060\u3055\u3044\u3002",
							1).show();
				}
				hintCount++;
				(editor = prefs.edit()).putInt("hosoku_kaikey", hintCount);
				editor.commit();
			}
		} else if (audioManager.getStreamVolume(3) <= 0) {
			if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
				Toast.makeText(this,
						"The media volume of the terminal is 0.\nTo listen to the sound of the speech function, please raise the media volume.",
						1).show();
			} else {
				Toast.makeText(this,
						"\u7aef\u672b\u306e\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u304c0\u306b\u306a\u3063\u3066\u3044\u307e\u3059\u3002\n\u30b9\u30d4\u30fc\u30c1\u6a5f\u80fd\u306e\u97f3\u58f0\u3092\u805e\u304f\u306b\u306f\u3001\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u3092\u4e0a\u3052\u3066\u4e0b\u3055\u3044\u3002",
						1).show();
			}
		}
	}

	public final void applyTypeface(TextView view) {
		String name = fontName;
		// Styles 0 to 3 are normal, bold, italic and bold italic. Any other name is loaded as an
		// asset path, and createFromAsset throws if it is not found.
		if ("Default".equals(name)) {
			view.setTypeface(Typeface.DEFAULT, 0);
		} else if ("Bold".equals(name)) {
			view.setTypeface(Typeface.DEFAULT, 1);
		} else if ("Italic".equals(name)) {
			view.setTypeface(Typeface.DEFAULT, 2);
		} else if ("ItalicBold".equals(name)) {
			view.setTypeface(Typeface.DEFAULT, 3);
		} else {
			view.setTypeface(Typeface.createFromAsset(getAssets(), fontName), 0);
		}
	}

	public final void exportFile(String content, String extension, String fileName) {
		(dialogTitle = new TextView(this)).setGravity(17);
		dialogTitle.setTextColor(textColor);
		int background = backgroundColor;
		// -16777216 is opaque black (0xFF000000); for black the title keeps its default
		// background.
		if (background != -16777216) {
			dialogTitle.setBackgroundColor(background);
		}
		if (extension.equals("csv")) {
			dialogTitle.setText(getString(R.string.csv));
		} else if (extension.equals("txt")) {
			dialogTitle.setText(getString(R.string.txt));
		} else {
			dialogTitle.setText(getString(R.string.Export2));
		}
		// Unit 1 is dip, so the title is 30 dp.
		dialogTitle.setTextSize(1, 30.0F);
		String path;
		File file;
		// Below API 29 the file goes to a folder named after the app in shared external storage.
		// From 29 on it goes to the app's own Documents directory.
		if (Build.VERSION.SDK_INT < 29) {
			path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/"
					+ fileName + "." + extension;
			file = new File(path);
		} else {
			file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
					StringUtil.concat(fileName, ".", extension));
			path = file.getPath();
		}
		File target = file;
		new AlertDialog.Builder(this).setCustomTitle(dialogTitle).setMessage(path)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// mkdir() creates only the last directory level. If writing then fails, the catch
				// shows the error toast.
				target.getParentFile().mkdir();
				try {
					// Opened in append mode, so exporting to an existing name adds to that file
					// instead of replacing it.
					FileOutputStream stream = new FileOutputStream(target, true);
					OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
					BufferedWriter bufferedWriter = new BufferedWriter(writer);
					bufferedWriter.write(content);
					bufferedWriter.flush();
					bufferedWriter.close();
					if ("csv".equals(extension)) {
						Toast.makeText(FourFpsStopwatchActivity.this,
								FourFpsStopwatchActivity.this.getString(R.string.savemesse1) + "\r\n"
								+ content, 0).show();
					} else {
						Toast.makeText(FourFpsStopwatchActivity.this,
								FourFpsStopwatchActivity.this.getString(R.string.savemesse2) + "\r\n"
								+ content, 0).show();
					}
				} catch (Exception e) {
					Context context = FourFpsStopwatchActivity.this;
					Toast.makeText(context, context.getString(R.string.Errormesse), 0).show();
				}
			}
		}).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
		}).show()
				.setOnDismissListener(dialog -> {
				});
	}

	@Override
	@SuppressLint("RestrictedApi")
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (subScreenFlag == 1 && event.getKeyCode() == 4) {
			subScreenFlag = 0;
		}
		int count = this.launchCount;
		// the back key opens the rating dialog on the 13th launch and every 5th launch after it
		if (count != 13 && (count % 5 != 0 || count < 13) || countdownDone != 1 || rateState != 0
				|| event.getKeyCode() != 4) {
			if (volumeKeyControl == 1) {
				// volume up: start / stop
				if (event.getKeyCode() == 24) {
					// The action only runs on key up, but both down and up return true, so the
					// system volume never changes while volume-key control is on.
					if (event.getAction() == 1) {
						if (timerState == 1L) {
							stop();
						} else {
							start();
						}
					}
					return true;
				}
				// volume down: lap while running, otherwise reset
				if (event.getKeyCode() == 25) {
					if (event.getAction() == 1) {
						if (timerState == 1L) {
							recordLap(elapsedMillis);
						} else if (countdownDone == 0) {
							stop();
						} else {
							reset();
						}
					}
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP. The down event is consumed too, so one back
		// press opens the dialog once and never reaches the default back handling.
		if (event.getAction() != 0 && event.getAction() == 1) {
			Dialog dialog = new RateDialog(this, new RateDialogListener());
			dialog.show();
			dialog.setOnDismissListener(new ResetBDismissListener());
		}
		return true;
	}

	public final void showSettingsDialog() {
		Dialog dialog = new SettingsDialog(this, new SettingsDialogListener());
		// Only an explicit close dismisses the dialog. The dismiss handler clears the dialog's
		// static isShowing flag before finishDisplay.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				SettingsDialog.isShowing = false;
				FourFpsStopwatchActivity.finishDisplay(FourFpsStopwatchActivity.this);
			}
		});
	}

	public final void showRegistrationDialog() {
		Dialog dialog = new RegistrationDialog(this, new OptionsDialogListener());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				RegistrationDialog.isShowing = false;
				FourFpsStopwatchActivity.finishDisplay(FourFpsStopwatchActivity.this);
			}
		});
	}

	public final void showTtsEngineDialog() {
		Dialog dialog = new TtsEngineDialog(this, new TtsCheckCallback());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				TtsEngineDialog.isShowing = false;
				FourFpsStopwatchActivity.finishDisplay(FourFpsStopwatchActivity.this);
			}
		});
	}

	public final void showEvaluationDialog() {
		Dialog dialog = new EvaluationDialog(this, new AdDialogListener());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				EvaluationDialog.isShowing = false;
				FourFpsStopwatchActivity.finishDisplay(FourFpsStopwatchActivity.this);
			}
		});
	}

	// type 0: store notification, 1: plain message, 2/3: store dialog, 4: support mail dialog
	public final void showMessage(int number, int type, String title, String message, String buttonText) {
		if (type == 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
			String manufacturer = Build.MANUFACTURER;
			// Devices whose manufacturer contains "Amazon" get the web store link; all others get
			// the market URI.
			Uri uri = manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")
					? Uri.parse(androidx.activity.b_2.g("market://details?id=").append(getPackageName()).toString())
					: Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			// 268435456 is FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(268435456);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags());
			// Notification channels exist only from API 26. Importance 2 is low, so the notice
			// makes no sound.
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel channel = new NotificationChannel("notice", title, 2);
				channel.setLockscreenVisibility(0);
				channel.setDescription(getString(R.string.Message));
				notificationManager.createNotificationChannel(channel);
			}
			NotificationBuilder builder = new NotificationBuilder(this, "notice");
			builder.notification.icon = R.drawable.stopwatch;
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.stopwatch));
			builder.setTicker(buttonText);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.contentIntent = pendingIntent;
			builder.setFlag(16, false);
			builder.setFlag(2, false);
			builder.channelId = "notice";
			// Fixed id 4 replaces any earlier store notification.
			notificationManager.notify(4, builder.build());
		} else if (type == 1) {
			new AlertDialog.Builder(this).setTitle(title + number).setMessage(message)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					}).show();
		} else if (type != 2 && type != 3) {
			if (type == 4) {
				new AlertDialog.Builder(this).setTitle(title + number).setMessage(message)
						.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.intent.action.SENDTO");
						intent.setData(Uri.parse("mailto:help@timer-app.example"));
						intent.putExtra("android.intent.extra.EMAIL", "help@timer-app.example");
						// startActivity throws when no app handles mailto, which ends in the
						// toast.
						try {
							FourFpsStopwatchActivity.this.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(FourFpsStopwatchActivity.this.getApplicationContext(),
									"There is no email client installed.", 1).show();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
			}
		} else {
			new AlertDialog.Builder(this).setTitle(title + number).setMessage(message)
					.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					String manufacturer = Build.MANUFACTURER;
					Uri uri = manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")
							? Uri.parse(androidx.activity.b_2.g("market://details?id=")
							.append(FourFpsStopwatchActivity.this.getPackageName()).toString())
							: Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					intent.setFlags(268435456);
					FourFpsStopwatchActivity.this.startActivity(intent);
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	public final void start() {
		if (resetPending != 0L) {
			elapsedMillis = 0L;
			resetPending = 0L;
		}
		runningFlag = 1L;
		// Only a stopped timer (state 2) gets a new start point. Calling start() while running
		// just refreshes buttons and saved state.
		if (timerState == 2L) {
			if (countdownDisabled == 0 && countdownLength > 0) {
				// start after the countdown: shift the start point into the future
				countdownText.setVisibility(0);
				// The start point moves countdownLength + 1 seconds ahead, e.g. 10 gives 11000 ms.
				// Monotonic and wall-clock starts shift by the same amount so they stay paired.
				startElapsed = SystemClock.elapsedRealtime() + (countdownLength + 1) * 1000;
				long currentTimeMillis = System.currentTimeMillis();
				int seconds = countdownLength + 1;
				startWallClock = currentTimeMillis + seconds * 1000;
				countdownDone = 0;
				countdownRemaining = seconds;
			} else {
				startElapsed = SystemClock.elapsedRealtime();
				startWallClock = System.currentTimeMillis();
			}
			// Time already accumulated becomes the base, so a restart continues from it rather
			// than from zero unless a reset is pending.
			baseElapsed = elapsedMillis;
			// Removing first keeps a second tick chain from running alongside the old one.
			handler.removeCallbacks(tickRunnable);
			handler.postDelayed(tickRunnable, tickInterval);
		}
		// buttonLayout indexes the four-slot button arrays, so it must stay in 0..3. Only layouts
		// 2 and 3 swap reset and lap buttons.
		startButtons[buttonLayout].setVisibility(4);
		stopButtons[buttonLayout].setVisibility(0);
		int layout = buttonLayout;
		if (layout > 1) {
			resetButtons[layout].setVisibility(4);
			lapButtons[buttonLayout].setVisibility(0);
		}
		timerState = 1L;
		(editor = prefs.edit()).putLong("h", 1L);
		editor.putLong("r", baseElapsed);
		editor.putLong("n", startElapsed);
		editor.putLong("c_n", startWallClock);
		editor.commit();
		updateStatus("");
		// Speech is scheduled when a countdown is pending or interval speech is enabled.
		if (countdownDone == 0 || intervalDuration != 0L && intervalSpeechDisabled == 0) {
			scheduleSpeech();
			showSpeechNotice(1);
		}
	}

	public final void stop() {
		// Tick callbacks are only removed when the timer was running; forceStop() removes them
		// unconditionally.
		if (timerState == 1L) {
			handler.removeCallbacks(tickRunnable);
		}
		stopButtons[buttonLayout].setVisibility(4);
		startButtons[buttonLayout].setVisibility(0);
		int layout = buttonLayout;
		if (layout > 1) {
			resetButtons[layout].setVisibility(0);
			lapButtons[buttonLayout].setVisibility(4);
		}
		timerState = 2L;
		(editor = prefs.edit()).putLong("h", 2L);
		editor.putLong("r", elapsedMillis);
		editor.commit();
		stopTimerService();
		if (countdownDone == 0) {
			// stopped during the countdown: take the countdown offset back out
			long start = startElapsed;
			int length = countdownLength;
			// Takes back countdownLength * 1000 ms from both start points, e.g. 10 gives 10000.
			long offset = length * 1000;
			startElapsed = start - offset;
			startWallClock -= offset;
			countdownDone = 1;
			countdownRemaining = length;
			(editor = prefs.edit()).putLong("n", startElapsed);
			editor.putLong("c_n", startWallClock);
			editor.commit();
			restoreTimer(timerMode, timerDuration, precision, options[5], repeatCount);
		} else if (lapOnStop == 1) {
			recordLap(elapsedMillis);
		}
		refreshAfterStop();
		countdownText.setVisibility(8);
	}

	// Same steps as stop(), but the tick callback is removed whatever the timer state.
	public final void forceStop() {
		handler.removeCallbacks(tickRunnable);
		stopButtons[buttonLayout].setVisibility(4);
		startButtons[buttonLayout].setVisibility(0);
		int layout = buttonLayout;
		if (layout > 1) {
			resetButtons[layout].setVisibility(0);
			lapButtons[buttonLayout].setVisibility(4);
		}
		timerState = 2L;
		(editor = prefs.edit()).putLong("h", 2L);
		editor.putLong("r", elapsedMillis);
		editor.commit();
		stopTimerService();
		if (countdownDone == 0) {
			long start = startElapsed;
			int length = countdownLength;
			long offset = length * 1000;
			startElapsed = start - offset;
			startWallClock -= offset;
			countdownDone = 1;
			countdownRemaining = length;
			(editor = prefs.edit()).putLong("n", startElapsed);
			editor.putLong("c_n", startWallClock);
			editor.commit();
			restoreTimer(timerMode, timerDuration, precision, options[5], repeatCount);
		} else if (lapOnStop == 1) {
			recordLap(elapsedMillis);
		}
		refreshAfterStop();
		countdownText.setVisibility(8);
	}

	public final void showTimerNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
		DateFormat format = new SimpleDateFormat("dd\u65e5HH:mm:ss");
		// Shows the wall-clock end time: now plus timerDuration minus elapsed. For example, 60000
		// with 20000 elapsed ends 40 s from now. A pending countdown adds countdownLength + 1
		// seconds.
		Date date = countdownDone == 0
				? new Date(System.currentTimeMillis() + timerDuration - elapsedMillis + (countdownLength + 1) * 1000)
				: new Date(System.currentTimeMillis() + timerDuration - elapsedMillis);
		// Fixed id 1, so each call replaces the previous timer notification.
		notificationManager.notify(1,
				NotificationHelper.buildNotification(this,
				getString(R.string.Timer) + " : " + String.format("%02d:%02d:%02d",
				Long.valueOf(timerDuration / 3600000L), androidx.activity.b_2.f(timerDuration, 3600000L, 60000L),
				androidx.activity.b_2.f(timerDuration, 60000L, 1000L)),
				getString(R.string.status3) + " : " + format.format(date)));
	}

	// decodes the image, subsampled by a power of two when it is much larger than 250px
	public final Bitmap decodeScaledBitmap(Uri uri) {
		try {
			// The first pass reads only the dimensions. That consumes the stream, so a second one
			// is opened for the real decode.
			InputStream boundsStream = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();
			InputStream imageStream = getContentResolver().openInputStream(uri);
			float width = options.outWidth;
			float targetSize = 250;
			float widthRatio = width / targetSize;
			float heightRatio = options.outHeight / targetSize;
			Bitmap bitmap;
			// Subsampling only happens when both sides exceed 500 px (ratio above 2 against 250).
			if (widthRatio > 2.0F && heightRatio > 2.0F) {
				BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
				// maxScale is the smaller ratio floored, and the loop keeps the largest power of
				// two below it. For 2000x1200, the ratios are 8 and 4.8, maxScale is 4 and
				// inSampleSize is 2. For 4000x3000, maxScale is 12 and the sample size is 8.
				int maxScale = (int) Math.floor(widthRatio > heightRatio ? heightRatio : widthRatio);
				for (int scale = 2; scale < maxScale; scale *= 2) {
					scaledOptions.inSampleSize = scale;
				}
				bitmap = BitmapFactory.decodeStream(imageStream, null, scaledOptions);
			} else {
				bitmap = BitmapFactory.decodeStream(imageStream);
			}
			imageStream.close();
			return bitmap;
		} catch (Throwable thrown) {
			// Any failure, including I/O errors, propagates to the caller unchanged.
			throw sneakyThrow(thrown);
		}
	}
}
