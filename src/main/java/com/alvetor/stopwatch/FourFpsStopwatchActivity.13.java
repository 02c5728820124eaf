package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener,
        ServiceConnection, View.OnLongClickListener {
    public static TextView timeText;
    public static TextView intervalText;
    public static TextView splitText;
    public static int defaultAlpha = 255;
    public static int modeIndex = 0;
    public static long displayedElapsed = 0L;
    public static long savedElapsed = 0L;
    public static String lapText = "-";
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Handler handler = new Handler();
    public static Bitmap backgroundBitmap = null;
    // Preference keys of the entries in savedValues
    public static final String[] prefKeys = {"z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9"};
    public int screenMode;
    public ItemAdapter lapAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String hourLabel;
    public String minuteLabel;
    public String secondLabel;
    public String soundName;
    public String fontName;
    public String imagePath;
    public int ttsSetting;
    public String voiceLocale;
    public Uri imageUri;
    public ListView lapList;
    public int rateCount = 0;
    public int ratePromptCount = 0;
    public int lapCount = 0;
    public int splitCount = 0;
    public int soundType = 1;
    public int vibrateMode = 0;
    public int counterSetting = 0;
    public int repeatCount = 0;
    public int streamType = 1;
    public int transparency = 100;
    public int countdownFlag = 0;
    public int alarmKey = 0;
    public int selectedIndex = -1;
    public int flsMode = 0;
    public int timerOption = 0;
    public int colorIndex = 9;
    public int alpha = 255;
    public int red = 255;
    public int green = 255;
    public int blue = 255;
    public int precision = 2;
    public int listTextSize = 18;
    public int defaultListTextSize = 18;
    public int listPosition = 0;
    public int listOffset = 0;
    public int keepRunning = 1;
    public int alarmType = 2;
    public int soundVolume = 100;
    public int timeTextSize = 50;
    public int lapDisplayMode = 1;
    public int autoRestart = 1;
    public int lapLimit = 10;
    public int lapOrder = 1;
    public int hapticFeedback = 0;
    public int keepScreenOn = 0;
    public int buttonTextSize = 30;
    public int buttonLayout = 3;
    public int buttonWidth = 100;
    public int buttonHeight = 100;
    public int intervalCount = 0;
    public long startTime = 0L;
    public long pauseTime = 0L;
    public long lapStartTime = 0L;
    public long runState = 2L;
    public long baseTime = 0L;
    public long[] savedValues = new long[10];
    public String decimalSeparator = ".";
    public ImageView backgroundView = null;
    public ArrayList<Integer> lapIds = new ArrayList<>();
    public boolean loadFromExternal = false;
    public int saveStorage = 1;

    // toString returns only text, so anything that renders an entry through toString shows the
    // text and never the index.
    public final class LapEntry {
        public int index;
        public String text;

        public LapEntry(int index, String text) {
            this.index = index;
            this.text = text;
        }

        @Override
        public final String toString() {
            return text;
        }
    }

    public final class TimerSettingsCallback implements com.alvetor.stopwatch.TimerSettingsDialog.Listener {
        public final void onSettingsChanged() {
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            long[] ls = activity.savedValues;
            // Uses the interval mode from before the change. Leaving interval mode off or on
            // clears the interval count, savedValues[4] and both interval texts.
            if (ls[2] == 1L) {
                activity.intervalCount = 0;
                ls[4] = 0L;
                FourFpsStopwatchActivity.intervalText.setText("");
                FourFpsStopwatchActivity.splitText.setText("");
            }
            FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
            // 1: restart the stopwatch afterwards, 2: restart the interval afterwards
            int restartMode;
            // When alarmKey goes from 1 to 0, the stopwatch fully resets. The tick callback is
            // removed first so it cannot redraw the old time after the reset. restartMode 1
            // records that it was running so it can be started again at the end.
            if (activity1.alarmKey == 1 && com.alvetor.stopwatch.TimerSettingsDialog.alarmKey == 0) {
                if (activity1.runState == 1L) {
                    FourFpsStopwatchActivity.handler.removeCallbacks(activity1.tickRunnable);
                    restartMode = 1;
                } else {
                    restartMode = 0;
                }
                FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
                activity2.startTime = 0L;
                FourFpsStopwatchActivity.displayedElapsed = 0L;
                FourFpsStopwatchActivity.savedElapsed = 0L;
                activity2.pauseTime = 0L;
                // Shows start (0, VISIBLE) and hides stop (4, INVISIBLE, which keeps its layout
                // space). buttonLayout must be 0 to 3, because both arrays hold four buttons.
                FourFpsStopwatchActivity.startButtons[activity2.buttonLayout].setVisibility(0);
                FourFpsStopwatchActivity.stopButtons[FourFpsStopwatchActivity.this.buttonLayout].setVisibility(4);
                FourFpsStopwatchActivity activity3 = FourFpsStopwatchActivity.this;
                activity3.runState = 2L;
                // commit() writes synchronously, so the reset state is stored before the new
                // settings are saved below. "r" receives displayedElapsed, which is 0 at this
                // point.
                activity3.prefsEditor = activity3.prefs.edit();
                FourFpsStopwatchActivity.this.prefsEditor.putLong("h", 2L);
                FourFpsStopwatchActivity.this.prefsEditor.putLong("r", FourFpsStopwatchActivity.displayedElapsed);
                FourFpsStopwatchActivity.this.prefsEditor.putLong("15", 0L);
                FourFpsStopwatchActivity.this.prefsEditor.commit();
                FourFpsStopwatchActivity.lapText = "";
                FourFpsStopwatchActivity activity4 = FourFpsStopwatchActivity.this;
                activity4.lapStartTime = 0L;
                FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(
                        FourFpsStopwatchActivity.displayedElapsed, activity4.precision,
                        activity4.savedValues[5], activity4.decimalSeparator));
            } else if (activity1.savedValues[2] == 1L && activity1.runState == 1L
                    && (activity1.autoRestart == 0 || activity1.keepRunning == 0)) {
                restartMode = 2;
            } else {
                restartMode = 0;
            }
            FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
            activity2.counterSetting = com.alvetor.stopwatch.TimerSettingsDialog.counterSetting;
            activity2.countdownFlag = com.alvetor.stopwatch.TimerSettingsDialog.countdownFlag;
            activity2.alarmKey = com.alvetor.stopwatch.TimerSettingsDialog.alarmKey;
            activity2.timerOption = com.alvetor.stopwatch.TimerSettingsDialog.timerOption;
            long[] ls1 = activity2.savedValues;
            ls1[2] = com.alvetor.stopwatch.TimerSettingsDialog.intervalMode;
            ls1[3] = com.alvetor.stopwatch.TimerSettingsDialog.displayOption;
            activity2.baseTime = com.alvetor.stopwatch.TimerSettingsDialog.baseTime;
            // savedValues[1] is cleared every time timer settings are applied, whatever changed.
            ls1[1] = 0L;
            // prefsEditor is a shared field, so every save in this class takes a fresh editor from
            // prefs.
            activity2.prefsEditor = activity2.prefs.edit();
            FourFpsStopwatchActivity activity3 = FourFpsStopwatchActivity.this;
            SharedPreferences.Editor editor = activity3.prefsEditor;
            String[] ss = FourFpsStopwatchActivity.prefKeys;
            editor.putLong(ss[1], activity3.savedValues[1]);
            FourFpsStopwatchActivity activity4 = FourFpsStopwatchActivity.this;
            activity4.prefsEditor.putLong(ss[2], activity4.savedValues[2]);
            FourFpsStopwatchActivity activity5 = FourFpsStopwatchActivity.this;
            activity5.prefsEditor.putLong(ss[3], activity5.savedValues[3]);
            FourFpsStopwatchActivity activity6 = FourFpsStopwatchActivity.this;
            activity6.prefsEditor.putInt("11", activity6.counterSetting);
            FourFpsStopwatchActivity activity7 = FourFpsStopwatchActivity.this;
            activity7.prefsEditor.putInt("12", activity7.countdownFlag);
            FourFpsStopwatchActivity activity8 = FourFpsStopwatchActivity.this;
            activity8.prefsEditor.putInt("13", activity8.alarmKey);
            FourFpsStopwatchActivity activity9 = FourFpsStopwatchActivity.this;
            activity9.prefsEditor.putInt("19", activity9.timerOption);
            FourFpsStopwatchActivity activity10 = FourFpsStopwatchActivity.this;
            activity10.prefsEditor.putLong("14", activity10.baseTime);
            FourFpsStopwatchActivity activity11 = FourFpsStopwatchActivity.this;
            activity11.prefsEditor.putInt("interval_kaikey", activity11.intervalCount);
            FourFpsStopwatchActivity activity12 = FourFpsStopwatchActivity.this;
            activity12.prefsEditor.putLong(ss[4], activity12.savedValues[4]);
            FourFpsStopwatchActivity.this.prefsEditor.commit();
            FourFpsStopwatchActivity.this.refreshDisplay();
            FourFpsStopwatchActivity.this.updateMode(0);
            FourFpsStopwatchActivity activity13 = FourFpsStopwatchActivity.this;
            activity13.setVolumeControlStream(FourFpsStopwatchActivity.streamTypeFor(activity13.streamType));
            // Restarting happens last, after every field is saved and the display is refreshed, so
            // the restarted timer runs on the new settings.
            if (restartMode == 2) {
                FourFpsStopwatchActivity.this.startInterval();
            } else if (restartMode == 1) {
                FourFpsStopwatchActivity.this.startStopwatch();
            }
        }
    }

    // Re-reads display settings from the private "preferenceTest" file (mode 0). Missing keys fall
    // back to these defaults. For example, an absent "1" sets precision to 1, not the field's
    // initial 2, and an absent "10" sets soundVolume to 50.
    public final class DisplaySettingsCallback implements com.alvetor.stopwatch.DisplaySettingsDialog.Listener {
        public final void onSettingsChanged() {
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            activity.listTextSize = activity.defaultListTextSize;
            FourFpsStopwatchActivity.modeIndex = 0;
            // Unit 1 is dip, so timeTextSize 50 means 50dp.
            FourFpsStopwatchActivity.timeText.setTextSize(1, activity.timeTextSize);
            FourFpsStopwatchActivity.setButtonTextSize(FourFpsStopwatchActivity.this.buttonTextSize);
            SharedPreferences sharedPreferences = FourFpsStopwatchActivity.this.getApplicationContext()
                    .getSharedPreferences("preferenceTest", 0);
            FourFpsStopwatchActivity.this.applyColors(sharedPreferences.getInt("k4", 7),
                    sharedPreferences.getInt("35", 9),
                    sharedPreferences.getInt("25", 255), sharedPreferences.getInt("26", 255),
                    sharedPreferences.getInt("27", 255), sharedPreferences.getInt("36", 255),
                    sharedPreferences.getInt("37", 255), sharedPreferences.getInt("38", 255),
                    FourFpsStopwatchActivity.this.transparency);
            FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
            FourFpsStopwatchActivity.updateButtons(activity1.buttonLayout, activity1.runState);
            FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
            int font = sharedPreferences.getInt("f", 1);
            activity2.applyFont(FourFpsStopwatchActivity.this.getApplicationContext(), font);
            FourFpsStopwatchActivity.this.precision = sharedPreferences.getInt("1", 1);
            FourFpsStopwatchActivity.this.soundVolume = sharedPreferences.getInt("10", 50);
            FourFpsStopwatchActivity.this.alarmType = sharedPreferences.getInt("18", 2);
            FourFpsStopwatchActivity.this.savedValues[5] = sharedPreferences.getLong("z5", 0L);
            FourFpsStopwatchActivity.this.flsMode = sharedPreferences.getInt("flskey", 0);
            FourFpsStopwatchActivity activity3 = FourFpsStopwatchActivity.this;
            activity3.updateTimeDisplay(activity3.alarmKey, activity3.baseTime, activity3.precision,
                    activity3.savedValues[5], activity3.lapDisplayMode);
            // The adapter and lapIds are both emptied before loadLaps, so reloading never
            // duplicates entries and the two lists stay in step.
            FourFpsStopwatchActivity.this.lapAdapter.clear();
            FourFpsStopwatchActivity.this.lapIds.clear();
            FourFpsStopwatchActivity.this.loadLaps();
            FourFpsStopwatchActivity activity4 = FourFpsStopwatchActivity.this;
            activity4.setVolumeControlStream(FourFpsStopwatchActivity.streamTypeFor(activity4.streamType));
            FourFpsStopwatchActivity activity5 = FourFpsStopwatchActivity.this;
            // Clearing the adapter loses the scroll position, so the saved position and offset are
            // restored after the reload.
            activity5.lapList.setSelectionFromTop(activity5.listPosition, activity5.listOffset);
            FourFpsStopwatchActivity activity6 = FourFpsStopwatchActivity.this;
            int mode = activity6.flsMode;
            // applyFlsMode runs only when the stored mode differs from the dialog's current mode.
            // An unchanged mode is not applied again.
            if (mode != com.alvetor.stopwatch.DisplaySettingsDialog.currentFlsMode) {
                activity6.applyFlsMode(mode);
            }
        }
    }

    // Saves transparency and applies the background at once with the current color fields.
    // pictureSource 1 or 2 opens an image picker, and 0 opens none.
    public final class BackgroundSettingsCallback implements com.alvetor.stopwatch.BackgroundDialog.Listener {
        public final void onSettingsChanged() {
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            int newTransparency = activity.transparency = com.alvetor.stopwatch.BackgroundDialog.transparency;
            int pictureSource = com.alvetor.stopwatch.BackgroundDialog.pictureSource;
            FourFpsStopwatchActivity.applyBackground(newTransparency, activity.colorIndex, activity.red,
                    activity.green, activity.blue);
            if (pictureSource == 2) {
                FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
                String externalStorageState = Environment.getExternalStorageState();
                // Storage that is not mounted only shows a warning, and only below API 29. The
                // picker opens regardless.
                if (!"mounted".equals(externalStorageState)) {
                    if ("mounted_ro".equals(externalStorageState)) {
                        if (Build.VERSION.SDK_INT < 29) {
                            Toast.makeText(activity1, activity1.getString(com.alvetor.stopwatch.R.string.Errormesse1), 0)
                                    .show();
                        }
                    } else if (Build.VERSION.SDK_INT < 29) {
                        Toast.makeText(activity1, activity1.getString(com.alvetor.stopwatch.R.string.Errormesse2), 0).show();
                    }
                }
                Intent intent = new Intent();
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= 33) {
                    activity1.startActivityForResult(new Intent("android.provider.action.PICK_IMAGES"), 5);
                } else {
                    intent.setAction("android.intent.action.PICK");
                    activity1.startActivityForResult(intent, 5);
                }
            } else if (pictureSource == 1) {
                ComponentActivity activity1 = FourFpsStopwatchActivity.this;
                Intent intent = new Intent();
                intent.setType("image/*");
                // Request code 5 on API 33 and later, 6 on older versions.
                if (Build.VERSION.SDK_INT >= 33) {
                    activity1.startActivityForResult(new Intent("android.provider.action.PICK_IMAGES"), 5);
                } else {
                    intent.setAction("android.intent.action.PICK");
                    activity1.startActivityForResult(intent, 6);
                }
            }
            FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
            activity1.prefsEditor = activity1.prefs.edit();
            FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
            activity2.prefsEditor.putInt("touka", activity2.transparency);
            // picsetkey is written only for a real source. A 0 keeps the previous value, which
            // SaveImageTask reads to choose the file name.
            if (pictureSource != 0) {
                FourFpsStopwatchActivity.this.prefsEditor.putInt("picsetkey", pictureSource);
            }
            FourFpsStopwatchActivity.this.prefsEditor.commit();
        }
    }

    public final class SoundSettingsCallback implements SoundDialog.Listener {}

    // Starts the TTS data check on the chosen engine package with request code 11. ttsSetting is
    // always updated but saved under "d6key" only when it is 1.
    public final class SpeechSettingsCallback implements com.alvetor.stopwatch.SpeechDialog.Listener {
        public final void onSettingsChanged() {
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
            intent.setPackage(com.alvetor.stopwatch.SpeechDialog.enginePackage);
            FourFpsStopwatchActivity.this.startActivityForResult(intent, 11);
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            if ((activity.ttsSetting = com.alvetor.stopwatch.SpeechDialog.speechSetting) == 1) {
                activity.prefsEditor = activity.prefs.edit();
                FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
                activity1.prefsEditor.putInt("d6key", activity1.ttsSetting);
                FourFpsStopwatchActivity.this.prefsEditor.commit();
            }
        }
    }

    public final class ExtraSettingsCallback implements ExtraDialog.Listener {}

    // onDismissed counts each shown prompt. onRated counts a rating only at 4 stars or more, or
    // when choice is 1. Otherwise nothing is saved.
    public final class RatingCallback implements RatingDialog.Listener {
        public final void onDismissed() {
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            activity.ratePromptCount++;
            activity.prefsEditor = activity.prefs.edit();
            FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
            activity1.prefsEditor.putInt("23", activity1.ratePromptCount);
            FourFpsStopwatchActivity.this.prefsEditor.commit();
        }

        public final void onRated() {
            if (RatingDialog.rating >= 4.0F || RatingDialog.choice == 1) {
                FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
                activity.rateCount++;
                activity.ratePromptCount++;
                activity.prefsEditor = activity.prefs.edit();
                FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
                activity1.prefsEditor.putInt("23", activity1.ratePromptCount);
                FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
                activity2.prefsEditor.putInt("ratekazu", activity2.rateCount);
                FourFpsStopwatchActivity.this.prefsEditor.commit();
                // Only choice 0 leaves the app for the store page. Choice 1 just records the
                // counts.
                if (RatingDialog.choice == 0) {
                    // Open the store page matching the device's app store
                    String manufacturer = Build.MANUFACTURER;
                    // A manufacturer string containing the checked vendor name selects the
                    // alternate store link. Every other device gets the Play Store page.
                    Uri uri = manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")
                            ? Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch")
                            : Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    FourFpsStopwatchActivity.this.startActivity(intent);
                }
            }
        }
    }

    // Copies the chosen image into the app's files directory as a PNG at quality 100. On
    // IOException, including failure to open the stream, it retries in the app's external pictures
    // directory. The name is "/Image.png" when picsetkey is 2 and "/Image1.png" otherwise, so the
    // two sources keep separate files.
    public final class SaveImageTask implements Runnable {
        @Override
        public final void run() {
            File file = new File(FourFpsStopwatchActivity.this.getApplicationContext().getFilesDir(),
                    "background_image");
            String fileName;
            if (FourFpsStopwatchActivity.this.prefs.getInt("picsetkey", 0) == 2) {
                fileName = "/Image.png";
            } else {
                fileName = "/Image1.png";
            }
            FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
            // loadFromExternal is one-shot. It repoints imageUri to the file under the app-name
            // folder in external storage and is cleared right after, whether or not the save below
            // succeeds.
            if (activity.loadFromExternal) {
                activity.imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        androidx.activity.b_2.g("/")
                        .append(FourFpsStopwatchActivity.this.getString(com.alvetor.stopwatch.R.string.app_name))
                        .append(fileName)
                        .toString()));
            }
            FourFpsStopwatchActivity.this.loadFromExternal = false;
            // A directory that cannot be created only shows a toast. The write is still attempted
            // and then falls into the catch.
            if (!file.exists() && !file.mkdirs()) {
                Context context = FourFpsStopwatchActivity.this;
                Toast.makeText(context, context.getString(com.alvetor.stopwatch.R.string.Errormesse3), 0).show();
            }
            try {
                FileOutputStream stream = new FileOutputStream(new File(file, fileName));
                FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
                (FourFpsStopwatchActivity.backgroundBitmap = activity1.loadBitmap(activity1.imageUri))
                        .compress(Bitmap.CompressFormat.PNG, 100, stream);
                // saveStorage records which directory holds the copy: 1 internal, 2 external. If
                // both writes fail it keeps its previous value.
                FourFpsStopwatchActivity.this.saveStorage = 1;
            } catch (IOException e) {
                // Fall back to the app's external pictures directory
                File file1 = new File(FourFpsStopwatchActivity.this.getApplicationContext()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image");
                if (!file1.exists() && !file1.mkdirs()) {
                    Log.d("st", "error 7855");
                }
                try {
                    FileOutputStream stream = new FileOutputStream(new File(file1, fileName));
                    FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
                    (FourFpsStopwatchActivity.backgroundBitmap = activity1.loadBitmap(activity1.imageUri))
                            .compress(Bitmap.CompressFormat.PNG, 100, stream);
                    FourFpsStopwatchActivity.this.saveStorage = 2;
                } catch (Exception e1) {
                    Log.d("st", e1.getMessage());
                }
            } catch (Exception e) {
                Log.d("st", e.getMessage());
            }
            FourFpsStopwatchActivity activity1 = FourFpsStopwatchActivity.this;
            // The URI and storage choice are saved whenever imageUri is set, even if both writes
            // failed.
            if (activity1.imageUri != null) {
                activity1.prefsEditor = activity1.prefs.edit();
                FourFpsStopwatchActivity activity2 = FourFpsStopwatchActivity.this;
                activity2.prefsEditor.putString("urlkey", activity2.imageUri.toString());
                FourFpsStopwatchActivity activity3 = FourFpsStopwatchActivity.this;
                activity3.prefsEditor.putInt("save_storage", activity3.saveStorage);
                FourFpsStopwatchActivity.this.prefsEditor.commit();
            }
            // imageHandler gets message 0 on every run, whether the save succeeded or failed.
            FourFpsStopwatchActivity.imageHandler.sendEmptyMessage(0);
        }
    }
}
