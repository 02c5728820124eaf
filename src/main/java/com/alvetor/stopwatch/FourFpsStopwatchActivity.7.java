package com.alvetor.stopwatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import compat.PermissionChecker;
import dialog.AlertDialogs;
import notify.PermissionHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * The activity itself is the click and long-click listener and the speech ServiceConnection. Many
 * views and settings are static, so they are shared across instances of this activity.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity
        implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {

    // static fields

    public static Button mainButton;
    public static Button actionButton;
    public static ProgressDialog progressDialog;
    public static ProgressBar progressBar;
    public static String audioFilePermission;
    public static int pendingIndex;
    public static long elapsedSnapshot;
    public static TextView timeText;
    public static TextView countdownText; // hidden lines.
    public static int adEventCount = 0;
    public static int defaultPrimary = 7;
    public static int defaultSecondary = 9;
    public static int defaultRed = 255;
    public static int defaultGreen = 255;
    public static int alpha = 255;
    public static int defaultButtonAlpha = 255;
    public static int defaultAlpha = 255;
    public static int defaultTextGreen = 255;
    public static int modeIndex = 0;
    // Selects what actionButton does in onClick. Values 0 to 18 have branches, and any other value
    // does nothing beyond the flag and reset steps.
    public static int displayMode = 0;
    public static int defaultSubMode = 2;
    public static long displayedElapsed = 0L;
    public static String messageText = "";
    public static boolean backgroundPending = false;
    public static boolean engineCheckPending = false;

    // row buttons
    public static Button[] startButtons = new Button[4];
    // Each array has 4 entries, one per row. buttonIndex must stay within 0 to 3.
    public static Button[] stopButtons = new Button[4];
    public static Button[] lapButtons = new Button[4];
    public static Button[] lapButtons2 = new Button[4];
    public static ImageView backgroundView = null;

    // instance fields

    public int rowCount;
    public RowAdapter lapAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Vibrator vibrator; // for button press.
    public Messenger serviceMessenger;
    public int borderColor;
    public int lapTextColor;
    public Button stopButton;
    public Uri imageUri; // image.
    public ListView lapList; // listview
    public int vibrationMode = 0;
    public int displayState = 0;
    public int layoutState = 0;
    public int scrollState = 0;
    public int transparency = 100;
    public int alertMode = 0;
    public int cursor = -1;
    // The same starting values as defaultPrimary and defaultSecondary. displayMode 17 copies the
    // defaults back into these fields.
    public int primaryColor = 7;
    public int secondaryColor = 9;
    public int engineKey = 0;
    public int autoRepeat = 0;
    public int redValue = 255;
    public int greenValue = 255;
    public int alphaValue = 255;
    public int buttonAlphaValue = 255;
    public int secondAlphaValue = 255;
    public int textGreenValue = 255;
    public int precision = 2;
    public int textSize = 18;
    public int listOffset = 0;
    public int lastIndex = 0;
    public int alarmMode = 1;
    public int subMode = 2;
    public int defaultTextSize = 100;
    public int frameRate = 1;
    public int lapIndex = 0;
    public int cdSoundOn = 1;
    public int autoResetFlag = 1;
    public int clearLapsMode = 0;
    // Index into the four row button arrays, so valid only from 0 to 3.
    public int buttonIndex = 3;
    public int backgroundAlpha = 100;
    public int backgroundHeight = 100;
    public long runState = 2L;
    public long baseMillis = 0L;
    // Slot 5 is passed as the elapsed argument to updateTimeDisplay. Slot 8 is the no-vibrate
    // click flag. The array holds 10 entries.
    public long[] lapTimes = new long[10];
    public boolean isServiceBound = false;
    public boolean adPending = false;
    public ImageView alarmImageView = null;
    public ArrayList<LapItem> lapItems = new ArrayList<>();
    public ArrayList<Integer> lapHistory2 = new ArrayList<>();
    public ProgressDialog loadingDialog = null;


    // Handles results for image pick (5, 6), crop (UCrop.REQUEST_CROP), TTS engine checks (10, 11,
    // 12) and the voice list (13). The blocks are independent ifs, so the order here matters only
    // for shared fields.
    @Override
    public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        

        // Two steps land here: a picked image goes first to UCrop (request 5 below), and UCrop's
        // result comes back under UCrop.REQUEST_CROP. Any failure to read the bitmap only prints
        // to stdout, and the old image stays.
        if(requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_OK) {

            if(data != null) {

                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

                if(resultUri != null) {

                    try {
                        resultUri.getPath();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        backgroundView.setImageBitmap(bitmap);
                        imageUri = resultUri;

                        // From Android O the inline progress bar and label show the loading state.
                        // Older versions use a ProgressDialog stored in the static field.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            progressBar.setVisibility(View.VISIBLE);
                            countdownText.setText("Now Loading...");
                            countdownText.setVisibility(View.VISIBLE);
                        } else {
                            progressDialog = new ProgressDialog(FourFpsStopwatchActivity.this);
                            progressDialog.setTitle("Loading");
                            progressDialog.setMessage("Now Loading...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();
                        }

                        ImageLoader imageLoader = new ImageLoader();
                        new Thread(imageLoader).start();

                    } catch(Exception e) {
                        System.out.println("NO IMAGE DATA FOUND");

                    }

                } else {
                    System.out.println("NO IMAGE DATA FOUND");
                }

            } else {
                System.out.println("NO RESULT");
            }

        } else if(resultCode == UCrop.RESULT_ERROR) {
            // This branch looks only at the result code, so a UCrop error is handled whatever the
            // request code was.
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            cropError.printStackTrace();
        }

        // Request 5 sends the picked image into UCrop and does not load it, so it only reaches the
        // screen through the REQUEST_CROP branch above. With the defaults 100 and 100 the aspect
        // ratio is 1:1 and the maximum output is 50 x 50 pixels, since each limit is half the
        // ratio value.
        if(requestCode == 5 && resultCode == RESULT_OK) {
            // Every crop is written to the same cache file, so each new crop replaces the previous
            // one.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SelectedPic"));
            Bundle options = new Bundle();
            // compress (range 0-100).
            options.putInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 100);
            // ratio.
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, backgroundAlpha);
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, backgroundHeight);
            // resolution.
            options.putInt(UCrop.EXTRA_MAX_SIZE_X, backgroundAlpha / 2);
            options.putInt(UCrop.EXTRA_MAX_SIZE_Y, backgroundHeight / 2);
            Uri uri = data.getData();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
            bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);
            // extras.
            bundle.putAll(options);
            // UCropActivity class.
            intent.setClass(FourFpsStopwatchActivity.this, UCropActivity.class);
            // extras.
            intent.putExtras(bundle);
            // start activity.
            FourFpsStopwatchActivity.this.startActivityForResult(intent, UCrop.REQUEST_CROP);
        }

        // Request 6 uses the picked image as is, without cropping. The old drawable is cleared
        // first, then ImageLoader loads imageUri on a worker thread.
        if(requestCode == 6 && resultCode == RESULT_OK) {
            backgroundView.setImageDrawable(null);
            imageUri = data.getData();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressBar.setVisibility(View.VISIBLE);
                countdownText.setText("Now Loading...");
                countdownText.setVisibility(View.VISIBLE);
            } else {
                progressDialog = new ProgressDialog(FourFpsStopwatchActivity.this);
                progressDialog.setTitle("Loading");
                progressDialog.setMessage("Now Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

            ImageLoader imageLoader = new ImageLoader();
            new Thread(imageLoader).start();
        }

        // engine check.
        if(requestCode == 10) {
            if(resultCode == 1) {

                // The service is bound when tts is null and again when isServiceBound is false, so
                // either condition leads to a bind.
                if(SpeechService.tts == null) bindSpeechService();
                engineCheckPending = false;

                showOptionsDialog();

                if(!isServiceBound) bindSpeechService();

                engineKey = 1;
                // commit() writes synchronously, so "Enginehkey" is on disk before this method
                // goes on.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("Enginehkey", engineKey);
                prefsEditor.commit();

            } else {
                // no engine installed.
                engineCheckPending = false;

                // The key is written only when it changes, which avoids a disk write on every
                // failed check.
                if(engineKey != 0) {
                    engineKey = 0;
                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("Enginehkey", engineKey);
                    prefsEditor.commit();
                }

                String b = Build.MANUFACTURER;

                // The first test alone already excludes "Amazon", so on any manufacturer
                // containing "Amazon" the TTS dialog is never shown. adEventCount is reset before
                // the dialog opens.
                if(b.indexOf("Amazon") == -1 && !b.equals("Amazon")) {
                    adEventCount = 0;
                    showTtsDialog();
                }
            }
        }

        // Same as request 10 on success, but failure only clears the key and shows no dialog.
        if(requestCode == 11) {
            if(resultCode == 1) {
                // success.
                if(SpeechService.tts == null) bindSpeechService();

                engineKey = 1;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("Enginehkey", engineKey);
                prefsEditor.commit();

            } else {
                if(engineKey != 0) {
                    engineKey = 0;
                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("Enginehkey", engineKey);
                    prefsEditor.commit();
                }
            }
        }

        // Engine Check
        if(requestCode == 12) {

            // Request 12 is started by displayMode 7. On failure the stored key is reset only on
            // non-Amazon devices, because the reset sits inside the manufacturer test.
            if(resultCode == 1) {
                // success.
                if(SpeechService.tts == null) bindSpeechService();

                engineKey = 1;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("Enginehkey", engineKey);
                prefsEditor.commit();

            } else {
                String b = Build.MANUFACTURER;

                if(b.indexOf("Amazon") == -1 && !b.equals("Amazon")) {
                    showTtsDialog();

                    if(engineKey != 0) {
                        engineKey = 0;
                        prefsEditor = prefs.edit();
                        prefsEditor.putInt("Enginehkey", engineKey);
                        prefsEditor.commit();
                    }
                }
            }
        }

        // Language Check
        if(requestCode == 13) {
            // Request 13 ignores the result code. data and both voice lists must be non-null, or
            // this throws. The key names are the standard TextToSpeech.Engine extras.
            final ArrayList<String> avaliableVoices = data.getStringArrayListExtra("availableVoices");

            final Iterator<String> availableVoicesIterator = avaliableVoices.iterator();

            while(availableVoicesIterator.hasNext()) {
                final String availableVoice = availableVoicesIterator.next();
                final Locale loc = new Locale(availableVoice);
                timeText.append("\n" + "Available Engine Language: " + availableVoice);
            }

            final ArrayList<String> unavailableVoices = data.getStringArrayListExtra("unavailableVoices");

            final Iterator<String> unavailableVoicesIterator = unavailableVoices.iterator();

            while(unavailableVoicesIterator.hasNext()) {
                final String unavailableVoice = unavailableVoicesIterator.next();
                final Locale loc = new Locale(unavailableVoice);
                timeText.append("\n" + "Unavailable Engine Language: " + unavailableVoice);
            }
        }
    }

    // The row buttons are matched through buttonIndex, so only the active row's buttons react. The
    // action button dispatches on the static displayMode, which is set outside this method.
    @Override
    public void onClick(View v) {

        if(v == startButtons[buttonIndex]) {
            resumeTimer();
        } else if (v == stopButtons[buttonIndex]) {
            pauseTimer();
            if(autoRepeat == 1) resetDisplay();
        } else if (v == lapButtons[buttonIndex]) {
            // alarmMode 0 only pauses. Any other value resets fully.
            if(alarmMode == 0) {
                pauseTimer();
            } else {
                reset();
            }

            if(autoRepeat == 1) resetDisplay();

        } else if (v == lapButtons2[buttonIndex]) {
            // A lap records the elapsed time currently displayed, not a fresh clock reading.
            recordLap(displayedElapsed);
        } else if (v == actionButton) {

            if(displayMode == 0) {
                modeIndex = 0;
                textSize = AlarmSettingsDialog2.sizeC;
                lapList.setAdapter(lapAdapter);
                // listOffset and lastIndex put the list back at its saved scroll position after
                // the adapter is reattached.
                lapList.setSelectionFromTop(listOffset, lastIndex);

                // reset lap settings.
            } else if(displayMode == 1) {
                subMode = defaultSubMode;
                // All three lap stores are cleared before loadLapPrefs(), so reloading does not
                // duplicate entries.
                lapAdapter.clear();
                lapHistory2.clear();
                lapItems.clear();
                loadLapPrefs();
                lapList.setSelectionFromTop(listOffset, lastIndex);
                // full screen.
            } else if(displayMode == 2) {
                setFullscreen(AlarmSettingsDialog2.prefFullScreen);
            }

            // import local audio file.
            else if(displayMode == 3) {

                // When a rationale is due, the request (code 3) waits for the user to press OK.
                // Otherwise a toast is shown and the request goes out at once.
                boolean permission = PermissionHelper.shouldShowRationale(FourFpsStopwatchActivity.this, audioFilePermission);

                if(permission) {

                    // Locale.JAPAN is ja_JP and Locale.JAPANESE is plain ja, so both forms get the
                    // Japanese text.
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        AlertDialogs.builder(
                                FourFpsStopwatchActivity.this,
                                "音楽ファイルへのアクセス",
                                "MP3,WMV等の音楽ファイルを使用するにはアクセス許可が必要です。"
                        ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {FourFpsStopwatchActivity.audioFilePermission}, 3);
                            }
                        }).create().show();

                    } else {
                        AlertDialogs.builder(
                                FourFpsStopwatchActivity.this,
                                "Access to music files.(MP3,WMV,etc.)",
                                "This feature requires access to the storage."
                        ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {FourFpsStopwatchActivity.audioFilePermission}, 3);
                            }
                        }).create().show();

                    }

                } else {
                    Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {audioFilePermission}, 3);
                }
            }

            // show notification.
            else if(displayMode == 4) {

                // if counter is running.
                if(runState == 1) {

                    // The notification is touched only while running (runState 1) and while
                    // baseMillis is still greater than the displayed time.
                    if(baseMillis > displayedElapsed) {

                        if(AlarmSettingsDialog2.prefStatus == 1) {
                            showTimerNotification();
                        } else {
                            cancelNotification(1);
                        }
                    }
                }

                // options.
            } else if(displayMode == 5) {
                showOptionsDialog();

                if(!isServiceBound) bindSpeechService();
            } else if(displayMode == 6) {
                showTtsDialog();
                // Check Engine.
            } else if(displayMode == 7) {
                Intent intent0 = new Intent();
                intent0.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                // The result comes back as request 12 in onActivityResult.
                startActivityForResult(intent0, 12);

                // running.
                if(runState == 1) {
                    // resume.
                    updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);
                    backgroundPending = false;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    progressBar.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            } else if(displayMode == 8) {

                // running.
                if(runState == 1) {
                    // resume.
                    updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);
                    backgroundPending = false;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    progressBar.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            } else if(displayMode == 9) {
                sendMessage(messageText, 1);
                // precision settings.
            } else if(displayMode == 10) {
                // Precision 0 to 2 use text size 50. Precision 3 switches to 100.
                precision = 0;
                this.defaultTextSize = 50;
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 11) {
                precision = 1;
                this.defaultTextSize = 50;
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 12) {
                precision = 2;
                this.defaultTextSize = 50;
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 13) {
                precision = 3;
                this.defaultTextSize = 100;
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 14) {

                // retain elapsed.
                lapTimes[5] = elapsedSnapshot;

                // redisplay.
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 15) {

                // The font is applied before the redraw, so the new time is measured with the new
                // font.
                frameRate = pendingIndex;

                // redisplay.
                applyFont(FourFpsStopwatchActivity.this, frameRate);
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

                // restore laplist.
                lapList.setAdapter(lapAdapter);
                lapList.setSelectionFromTop(listOffset, lastIndex);

            } else if(displayMode == 16) {
                // redisplay.
                updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

            } else if(displayMode == 17) {

                // apply colors.
                applyColors(
                        primaryColor = defaultPrimary,
                        secondaryColor = defaultSecondary,
                        redValue = defaultRed,
                        greenValue = defaultGreen,
                        alphaValue = alpha,
                        buttonAlphaValue = defaultButtonAlpha,
                        secondAlphaValue = defaultAlpha,
                        textGreenValue = defaultTextGreen,
                        transparency);

                // restore laplist.
                lapList.setAdapter(lapAdapter);
                lapList.setSelectionFromTop(listOffset, lastIndex);
            } else if(displayMode == 18) {

                // check notification permission.
                if(PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                    // explain why the permission is needed.
                    if(PermissionHelper.shouldShowRationale(FourFpsStopwatchActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {

                        // show dialog.
                        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            AlertDialogs.builder(
                                    FourFpsStopwatchActivity.this,
                                    "通知を許可して下さい",
                                    "タイマーを使用するにはアプリからの通知を許可する必要があります。"
                            ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);
                                }
                            }).create().show();

                        } else {
                            AlertDialogs.builder(
                                    FourFpsStopwatchActivity.this,
                                    "Please allow notifications.",
                                    "Notifications permission is required to use the timer."
                            ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);
                                }
                            }).create().show();
                        }

                        // request directly.
                    } else {
                        // The request is sent before the toast, so the toast appears over the
                        // system dialog.
                        PermissionHelper.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);

                        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            Toast.makeText(FourFpsStopwatchActivity.this, "タイマーの通知を許可してください。", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FourFpsStopwatchActivity.this, "Please allow notifications.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // Setting lapTimes[8] to 1 marks a click that must not vibrate. It is cleared again at
            // the end of this method.
            lapTimes[8] = 1;

        } else if(v == timeText) {
            lapTimes[8] = 1;
        } else if(v == mainButton) {
            lapTimes[8] = 1;
        } else if(v == stopButton) {
            resetDisplay();
        }

        // With autoRepeat 0 the display resets after every click, including those that already
        // reset it above.
        if(autoRepeat == 0) resetDisplay();

        // vibrate when button is pressed.
        if(vibrationMode == 1 && lapTimes[8] != 1) {
            // Only clicks that did not set lapTimes[8] vibrate: the row buttons and stopButton.
            vibrator.vibrate(40L);
        }

        // clear button flag.
        lapTimes[8] = 0;
    }

    // On devices whose manufacturer contains "Amazon", fullscreen follows the orientation: it is
    // off in portrait and on otherwise. The orientation is read from the current resources, not
    // from newConfig. Ads are reinitialised before the superclass call.
    @Override
    public final void onConfigurationChanged (Configuration newConfig) {

        // for amazon.
        String b = Build.MANUFACTURER;

        if(b.indexOf("Amazon") != -1 || b.equals("Amazon")) {

            int orientation = this.getResources().getConfiguration().orientation;

            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                //portrait.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        initAds();

        super.onConfigurationChanged(newConfig);
    }
}
