/*
 * Lets the user edit the stopwatch activity's alarm and pushes the result into it. onCreate reads
 * the stored values from preferences into the static saved fields, then into instance working
 * copies, and wires the controls. When audio files are the sound source, it also runs
 * MediaFileLoader on a background thread, whose message to uiHandler ends the loading state. While
 * pendingMessage or errorMessage is set, the sound, sound length and test controls ignore taps. A
 * long press on a stepper button starts a Timer whose ValueRepeatTask posts one step per tick
 * through repeatHandler until the finger lifts; Set resets the stopwatch when the new mode or
 * length calls for it, and Set, Clear, the hidden button and Back each stop the preview, drop the
 * volume receiver, cancel a hold timer and dismiss.
 */
package com.alvetor.stopwatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import androidx.core.content.PermissionChecker;
import app.stopwatch.DigitsInputFilter;
import app.stopwatch.PrefsStore;
import widget.EditTextHelper;

/**
 * Settings dialog for the timer alarm: countdown length, sound source (ringtone or audio file),
 * sound length, output stream and volume. Edits are copied into the static saved fields and then into
 * the host activity and its preferences only when Set is pressed. Back discards them, except
 * stream volumes already applied while dragging the bar.
 */
@SuppressLint("InflateParams")
public final class AlarmSettingsDialog extends Dialog implements View.OnClickListener {
    static {
        // Used once, in addContentView at the end of onCreate, so the inflated layout fills the
        // dialog window in both directions.
        matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Becomes true when onCreate runs and is not set back to false anywhere in this class.
        AlarmSettingsDialog.initialized = false;
        AlarmSettingsDialog.vibrateOff = 0;
        AlarmSettingsDialog.soundOff = 0;
        AlarmSettingsDialog.timerMode = 0;
        AlarmSettingsDialog.savedRingtone = 0;
        AlarmSettingsDialog.savedMediaIndex = 0;
        AlarmSettingsDialog.savedAlarmEnabled = 0;
        // The default sound length of 10 matches the constructor's soundSeconds and the preference
        // fallback read in onCreate.
        AlarmSettingsDialog.savedSoundSeconds = 10;
        AlarmSettingsDialog.savedRepeatFlag = 0;
        AlarmSettingsDialog.savedStopAtTarget = 0;
        AlarmSettingsDialog.totalMillis = 0L;
        // Created when the class is initialized, so it is bound to the looper of the thread that
        // runs this static block. ValueRepeatTask posts each hold step through it, so the text
        // views are changed from that thread and not from the Timer's own thread.
        AlarmSettingsDialog.repeatHandler = new Handler();
    }

    /**
     * Static, so code holding no reference to the dialog instance can still reach it and call
     * performClick; its click runs the same reset as Clear.
     */
    public static Button hiddenButton;
    /**
     * The AudioManager stream that the volume bar, the preview player below API 26 and focus
     * requests below API 26 use. onCreate takes it from remapIndex of soundOption, and the spinner
     * assigns it directly.
     */
    public static int streamType;
    /**
     * Spinner position from 0 to 5. It chooses the audio usage in buildAudioAttributes, and which
     * stored volume onCreate applies. On Set it becomes the owner's displayMode.
     */
    public static int soundOption;
    /**
     * 0 until MediaFileLoader finishes, then 1; onCreate sets it back to 0, so the file list is
     * read at most once per dialog creation unless the radio reload runs again.
     */
    public static int mediaLoaded;
    public static int maxVolume;
    /**
     * The level on streamType's scale from 0 to the stream maximum. onProgressChanged copies the
     * bar's progress into it, whether a user drag or updateVolumeBar moved the bar.
     */
    public static int volume;
    /**
     * 0 plays from the ringtone list and 1 from an audio file. It falls back to 0 when the file
     * permission is missing, and on Set while files are loading or have failed.
     */
    public static int alarmSoundMode;
    public static SeekBar volumeBar;
    /**
     * File ids in the same order as mediaTitles. On Set the chosen id is copied into slot 0, and
     * that slot becomes the owner's label.
     */
    public static String[] mediaIds;
    public static final LinearLayout.LayoutParams matchParams;
    public static boolean initialized;
    /**
     * These two use inverted sense: 0 when the matching toggle is checked, 1 when it is unchecked.
     * Set and both reset paths derive them from the toggles.
     */
    public static int vibrateOff;
    public static int soundOff;
    /**
     * 0 counts up from zero. 1 makes Set give the display a "-" sign and start it from the set
     * length. A length of zero forces 0 on Set.
     */
    public static int timerMode;
    /**
     * The saved* fields hold the last committed values. onCreate refills them from preferences and
     * Set overwrites them from the working copies.
     */
    public static int savedRingtone;
    public static int savedMediaIndex;
    public static int savedAlarmEnabled;
    public static int savedSoundSeconds;
    public static int savedRepeatFlag;
    public static int savedStopAtTarget;
    /**
     * Length in milliseconds built from hours, minutes and seconds on Set, and loaded from
     * preferences in onCreate.
     */
    public static long totalMillis;
    public static Handler repeatHandler;
    public Button nextSoundButton;
    public RelativeLayout volumeLayout;
    public Button prevSoundButton;
    public RelativeLayout repeatLayout;
    public Button soundSecondsUpButton;
    public RelativeLayout stopAtTargetLayout;
    public Button soundSecondsDownButton;
    /**
     * Registered in onCreate for the VOLUME_CHANGED_ACTION broadcast. The four closing paths set
     * it to null after unregistering it.
     */
    public SoundVolumeReceiver volumeReceiver;
    public Button dimButton;
    public AudioAttributes audioAttributes;
    public TextView alarmTitle;
    public PrefsStore prefs;
    public TextView soundNumberText;
    public CustomEditText hourEdit;
    public TextView soundSecondsText;
    public CustomEditText minuteEdit;
    public TextView soundSecondsUnitText;
    public CustomEditText secondEdit;
    public TextView alarmInfoText;
    public InputMethodManager inputMethodManager;
    public TextView volumeTitle;
    public LinearLayout editLayout;
    public CheckBox alarmCheck;
    public CheckBox repeatCheck;
    public CheckBox stopAtTargetCheck;
    public RadioGroup timerModeGroup;
    public RadioGroup soundGroup;
    public ToggleButton vibrateToggle;
    public ToggleButton soundToggle;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    /**
     * Bar level as a percentage of the stream maximum, shown truncated to an int in volumeTitle.
     */
    public double volumePercent;
    /**
     * Highest valid file index, one less than the number of rows. mediaCountCopy is counted in the
     * same loop and only sizes mediaIds.
     */
    public int mediaCount;
    public int mediaCountCopy;
    /**
     * Set to 1 by MediaFileLoader when the query returns no rows. It makes later switches to file
     * mode show the no-file state instead of loading again.
     */
    public int noFileFlag;
    /**
     * Set to 1 when the volume bar moves or the test button is pressed, and reset to 0 in
     * onCreate.
     */
    public int volumeChanged;
    /**
     * Working copies of the repeat and stop-at-target checks. The click handlers never leave both
     * at 1.
     */
    public int repeatFlag;
    public int stopAtTarget;
    /**
     * Stored levels for spinner options 3, 4 and 5, read from preferences in onCreate. A level
     * that was never saved reads as 0. They are written back to preferences on Set, even when
     * unchanged.
     */
    public int alarmVolume;
    public int musicVolume;
    public int ringVolume;
    /**
     * Preview player. Each test press creates a new one after stopPreview has released the
     * previous one.
     */
    public MediaPlayer mediaPlayer;
    public Button setButton;
    public Cursor ringtoneCursor;
    public Button hourUpButton;
    public Cursor mediaCursor;
    public Button minuteUpButton;
    public Button secondUpButton;
    public LinearLayout expandLayout;
    public Button hourDownButton;
    /**
     * One display string per file, indexed from 0 to mediaCount. updateAlarmLabels shows it in
     * file mode.
     */
    public String[] mediaTitles;
    public Button minuteDownButton;
    /**
     * Set to a loading text by showLoading(1) and cleared by uiHandler. While it is non-null, the
     * sound, sound length and test handlers do nothing.
     */
    public String pendingMessage;
    public Button secondDownButton;
    /**
     * Non-null after a load found no files. Like pendingMessage, it blocks the sound controls.
     * Choosing the ringtone radio clears it.
     */
    public String errorMessage;
    public Button clearButton;
    /**
     * Id stored under "IDkey" (default "null"). MediaFileLoader compares it with each file id and
     * replaces it with a marker on a match.
     */
    public String savedMediaId;
    public Button testSoundButton;
    public Spinner soundSpinner;
    /**
     * Hours range from 0 to 99, minutes and seconds from 0 to 59 under the stepper buttons. Typed
     * values depend on DigitsInputFilter.
     */
    public int hours;
    public int minutes;
    public int seconds;
    /**
     * Which step a held button repeats: 1 to 6 are the time steppers, 7 and 8 the sound length, 9
     * and 10 ringtones, 11 and 12 files.
     */
    public int holdMode;
    /**
     * Working copy of the alarm check, 1 when checked.
     */
    public int alarmEnabled;
    /**
     * Working copy of the timer mode radio. Only Set moves it into timerMode.
     */
    public int chosenTimerMode;
    /**
     * Index into mediaTitles and mediaIds, kept from 0 to mediaCount by the next and previous
     * buttons.
     */
    public int mediaIndex;
    /**
     * Ringtone position in the RingtoneManager cursor, from -1 to ringtoneCount, where -1 plays
     * the bundled sound.
     */
    public int ringtoneIndex;
    public int soundSeconds;
    /**
     * Highest ringtone position, one less than the cursor's row count; 0 when the cursor is empty
     * or null.
     */
    public int ringtoneCount;
    /**
     * Non-null while a hold is repeating. The long-click handlers check it so a second Timer
     * cannot start over a running one.
     */
    public Timer repeatTimer;
    public ValueRepeatTask repeatTask;
    public RingtoneManager ringtoneManager;
    /**
     * Receives the single message MediaFileLoader sends when it finishes.
     */
    public Handler uiHandler;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public Activity activity;
    /**
     * Gives Set access to the owner activity and gives the reset paths onReset.
     */
    public FourFpsStopwatchActivity.AlarmDialogListener host;

    /**
     * Only sets up fields here. Views, preferences and cursors are created in onCreate, so methods
     * that touch views must not run before the dialog is shown.
     */
    public AlarmSettingsDialog(Activity activity, FourFpsStopwatchActivity.AlarmDialogListener listener) {
        super(activity);
        // Created in the constructor, so it is bound to the constructing thread's looper;
        // MediaFileLoader's sendEmptyMessage(0) from its worker thread is handled there.
        this.uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                // Clearing pendingMessage re-enables the sound, sound length and test controls, which
                // all require it to be null.
                AlarmSettingsDialog.this.pendingMessage = null;
                // On success the labels are rebuilt from mediaIndex, which the loader may have
                // moved to the saved file. After a failed load, dashes replace the length and info
                // texts.
                if(AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                }
                else {
                    AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.soundNumberText.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.soundSecondsText.setText("-----");
                    AlarmSettingsDialog.this.soundSecondsUnitText.setText("-----");
                    AlarmSettingsDialog.this.alarmInfoText.setText("-----");
                }

                // Follows the same version split as showLoading: the inline bar on API 26 and
                // later, otherwise the ProgressDialog that showLoading created.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AlarmSettingsDialog.this.progressBar.setVisibility(View.GONE);
                }
                else {
                    AlarmSettingsDialog.this.progressDialog.dismiss();
                }
            }
        };
        // Passed with each focus request. It changes streamType's level around the stored volume
        // instead of pausing the preview.
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focusChange) {
                // A transient loss leaves the volume as it is.
                if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    return;
                }

                // On a gain the stream gets the stored volume back, e.g. a stored 6
                // that a duck halved to 3 returns to 6.
                if(focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later, setStreamVolume can throw while Do Not Disturb
                        // blocks volume changes. The catch then opens the notification policy
                        // settings, but only when that access is not granted.
                        try {
                            FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                        }
                        catch(Exception exception) {
                            if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                                AlarmSettingsDialog.this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            }
                        }
                    }
                    else {
                        FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                    }
                }
                else if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // A permanent loss gives the focus back but leaves the preview playing and the
                    // stream level unchanged.
                    AlarmSettingsDialog.this.abandonAudioFocus();
                }
                else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // Ducking halves by integer division, so a stored volume of 7 plays at
                            // 3 until focus returns.
                            FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume / 2, 0);
                        }
                        catch(Exception exception) {
                            if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                                AlarmSettingsDialog.this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            }
                        }
                    }
                    else {
                        FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume / 2, 0);
                    }
                }
            }
        };
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        this.holdMode = 0;
        this.alarmEnabled = 0;
        this.chosenTimerMode = 0;
        this.mediaIndex = 0;
        this.ringtoneIndex = 0;
        // The sound length starts at 10; its range is 1 to 301.
        this.soundSeconds = 10;
        this.ringtoneCount = 0;
        this.repeatTimer = null;
        this.repeatTask = null;
        // Its cursor is fetched in onCreate after setType. getRingtone and getRingtoneUri later
        // resolve positions against that cursor.
        this.ringtoneManager = new RingtoneManager(this.getContext());
        this.activity = activity;
        this.host = listener;
    }

    // Returns the field's number without leading zeros, or "0" when it is empty or not positive.
    public static String normalizeDigits(CustomEditText editText) {
        String value = editText.getText().toString();
        // An empty field gives "0". So does a zero or negative number, e.g. "-5" or "000".
        if(value.equals("") || Integer.parseInt(value) <= 0) {
            return "0";
        }

        // "007" loses two zeros and becomes "7". The loop cannot empty the string, because the
        // value parsed above as positive, so a nonzero digit remains.
        if(value.length() > 1) {
            while(value.charAt(0) == '0') {
                value = value.substring(1, value.length());
            }
        }

        return value;
    }

    public static void updateVolumeBar() {
        // setProgress fires the bar's onProgressChanged, so volume, volumePercent and the title
        // follow the new stream level as well.
        AlarmSettingsDialog.volumeBar.setMax(FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType));
        AlarmSettingsDialog.volumeBar.setProgress(FourFpsStopwatchActivity.audioManager.getStreamVolume(AlarmSettingsDialog.streamType));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void abandonAudioFocus() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same gain type as used when focus is requested.
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.audioFocusListener).build();
            // The request is built with the same attributes, flags and listener as in
            // requestAudioFocus, so it matches the focus that was taken.
            FourFpsStopwatchActivity.audioManager.abandonAudioFocusRequest(request);
            return;
        }

        // Below API 26, focus is given up by the listener that requested it.
        FourFpsStopwatchActivity.audioManager.abandonAudioFocus(this.audioFocusListener);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void updateAudioAttributes(int option, int source) {
        // Below API 26, applyAudioAttributes and requestAudioFocus use streamType instead, so no
        // attributes are needed. onCreate, the sound radio and the spinner call this to keep the
        // attributes in step with option and source.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        this.audioAttributes = buildAudioAttributes(option, source);
    }

    /** The attributes of a sound option and source; MusicService rings the alarm with them too. */
    public static AudioAttributes buildAudioAttributes(int option, int source) {
        int usage;
        // Any option other than 0, 3, 2 and 5, including 1 and 4, uses USAGE_MEDIA.
        switch(option) {
            case 0:
            case 3: {
                usage = AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
                break;
            }
            case 2:
            case 5: {
                usage = AudioAttributes.USAGE_ALARM;
                break;
            }
            default: {
                usage = AudioAttributes.USAGE_MEDIA;
                break;
            }
        }

        int contentType;
        // Source 0 is the ringtone list; any other source is an audio file.
        if(source == 0) {
            contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;
        }
        else {
            contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
        }

        // Example: option 5 with an audio file gives USAGE_ALARM with CONTENT_TYPE_MUSIC. Option 0
        // with a ringtone gives USAGE_NOTIFICATION_RINGTONE with CONTENT_TYPE_SONIFICATION.
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }

    /**
     * Takes transient, duckable audio focus before a test sound starts. On API 26 and later the
     * request carries audioAttributes, so updateAudioAttributes must have run first. Older versions
     * request focus on streamType.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void requestAudioFocus() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.audioFocusListener).build();
            // The result is ignored, so the preview starts whether focus was granted, delayed or
            // refused.
            FourFpsStopwatchActivity.audioManager.requestAudioFocus(request);
            return;
        }

        FourFpsStopwatchActivity.audioManager.requestAudioFocus(this.audioFocusListener, AlarmSettingsDialog.streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys refresh the bar on both key down and key up. The refresh on key down runs
        // before super.dispatchKeyEvent passes the key on, so only the refresh on key up can see
        // the changed level.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AlarmSettingsDialog.updateVolumeBar();
            }

            if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                AlarmSettingsDialog.updateVolumeBar();
            }
        }

        if(event.getAction() == KeyEvent.ACTION_UP) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AlarmSettingsDialog.updateVolumeBar();
            }

            if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                AlarmSettingsDialog.updateVolumeBar();
            }
        }

        // The key is always passed on, so the volume keys still change the stream that
        // setVolumeControlStream chose.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fills the sound and sound length labels. In ringtone mode soundIndex is a ringtone position,
     * where -1 means the default sound. In file mode it is an index into mediaTitles.
     */
    public final void updateAlarmLabels(int soundIndex, int shownSeconds) {
        if(AlarmSettingsDialog.alarmSoundMode == 0) {
            if(soundIndex != -1) {
                try {
                    // getRingtone resolves the position against the cursor fetched in onCreate. A
                    // failure or a missing ringtone shows the default label.
                    this.alarmTitle.setText(this.ringtoneManager.getRingtone(soundIndex).getTitle(this.activity));
                }
                catch(Exception exception) {
                    this.alarmTitle.setText(R.string.Default);
                }
            }
            else {
                this.alarmTitle.setText(R.string.Default);
            }
        }
        else {
            try {
                // An index outside mediaTitles, or a null array before loading, falls to the
                // catch.
                this.alarmTitle.setText(this.mediaTitles[soundIndex]);
            }
            catch(Exception exception) {
                this.alarmTitle.setText("Non");
            }
        }

        // Length 301, the top of the 1..301 range, is shown as a symbol instead of a number.
        // This tests the field soundSeconds, not the shownSeconds argument; every caller passes
        // soundSeconds.
        if(this.soundSeconds != 301) {
            // Example: ringtone position 2 with a 30-second length shows number 3 and length 30.
            // The default position -1 shows number 0.
            this.alarmInfoText.setText("\u266c" + String.valueOf(soundIndex + 1) + "\uff0d" + String.valueOf(shownSeconds));
            this.soundSecondsText.setText(String.valueOf(shownSeconds));
        }
        else {
            this.alarmInfoText.setText("\u266c" + String.valueOf(soundIndex + 1) + "\uff0d\u221e");
            this.soundSecondsText.setText("\u221e");
        }

        this.soundNumberText.setText(String.valueOf(soundIndex + 1));
    }

    @Override
    public final void onClick(View view) {
        // Tapping the row toggles the checkbox by hand, so the state is read before it changes.
        // The dim button goes INVISIBLE rather than GONE while the controls show.
        if(view == this.expandLayout) {
            boolean checked = this.alarmCheck.isChecked();
            if(checked) {
                this.alarmCheck.setChecked(false);
                this.setViewsVisibility(View.GONE);
                this.dimButton.setVisibility(View.GONE);
                this.alarmEnabled = 0;
            }

            if(!checked) {
                this.alarmCheck.setChecked(true);
                this.setViewsVisibility(View.VISIBLE);
                this.dimButton.setVisibility(View.INVISIBLE);
                this.alarmEnabled = 1;
            }
        }

        // Repeat and stop at target exclude each other: turning one on turns the other off,
        // but both may be off.
        if(view == this.repeatLayout) {
            boolean checked = this.repeatCheck.isChecked();
            if(checked) {
                this.repeatCheck.setChecked(false);
                this.repeatFlag = 0;
            }

            if(!checked) {
                this.repeatCheck.setChecked(true);
                this.repeatFlag = 1;
                this.stopAtTargetCheck.setChecked(false);
                this.stopAtTarget = 0;
            }
        }

        if(view == this.stopAtTargetLayout) {
            boolean checked = this.stopAtTargetCheck.isChecked();
            if(checked) {
                this.stopAtTargetCheck.setChecked(false);
                this.stopAtTarget = 0;
            }

            if(!checked) {
                this.stopAtTargetCheck.setChecked(true);
                this.stopAtTarget = 1;
                this.repeatCheck.setChecked(false);
                this.repeatFlag = 0;
            }
        }

        if(view == this.setButton) {
            // On API 33 and later, without POST_NOTIFICATIONS the dialog triggers the activity's
            // action button with actionCode 18. It returns before anything is saved, and the
            // dialog stays open.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // PermissionChecker is used, so the check also works where the platform has no
                // runtime permissions.
                if(PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED) {
                    FourFpsStopwatchActivity.actionCode = 18;
                    FourFpsStopwatchActivity.actionButton.performClick();
                    return;
                }
            }

            // While loading or after a failed load, the alarm is saved with ringtones as its
            // source, so no file id from an unfinished list is kept.
            if(this.pendingMessage != null || this.errorMessage != null) {
                AlarmSettingsDialog.alarmSoundMode = 0;
                this.ringtoneCount = 0;
            }
            else {
                if(AlarmSettingsDialog.alarmSoundMode == 1 && AlarmSettingsDialog.mediaLoaded == 1) {
                    // Slot 0 is overwritten so the owner's label below can take the chosen id from
                    // mediaIds[0].
                    AlarmSettingsDialog.mediaIds[0] = AlarmSettingsDialog.mediaIds[this.mediaIndex];
                }
            }

            // The working copies become the saved statics first. Everything that follows, for the
            // owner and preferences, reads the statics.
            AlarmSettingsDialog.timerMode = this.chosenTimerMode;
            AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
            AlarmSettingsDialog.savedRingtone = this.ringtoneIndex;
            AlarmSettingsDialog.savedMediaIndex = this.mediaIndex;
            AlarmSettingsDialog.savedSoundSeconds = this.soundSeconds;
            AlarmSettingsDialog.savedRepeatFlag = this.repeatFlag;
            AlarmSettingsDialog.savedStopAtTarget = this.stopAtTarget;
            // The three stored stream levels are committed only here. Back and the reset paths
            // drop any drag that was not followed by Set.
            this.prefs.prefs.edit().putInt("volkeyR", this.ringVolume).commit();
            this.prefs.prefs.edit().putInt("volkeyM", this.musicVolume).commit();
            this.prefs.prefs.edit().putInt("volkeyA", this.alarmVolume).commit();
            // A checked toggle means the feature is on, so the static stores 0.
            if(this.vibrateToggle.isChecked()) {
                AlarmSettingsDialog.vibrateOff = 0;
            }
            else {
                AlarmSettingsDialog.vibrateOff = 1;
            }

            if(this.soundToggle.isChecked()) {
                AlarmSettingsDialog.soundOff = 0;
            }
            else {
                AlarmSettingsDialog.soundOff = 1;
            }

            // Example: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000. The arithmetic
            // is in int before widening. The stepper maximum of 99 h 59 min 59 s, 359,999,000, is
            // well below the int limit.
            AlarmSettingsDialog.totalMillis = this.hours * 3600 * 1000 + this.minutes * 60 * 1000 + this.seconds * 1000;
            if(AlarmSettingsDialog.totalMillis == 0L) {
                AlarmSettingsDialog.timerMode = 0;
            }

            // The preview stops before the owner's state changes, and its audio focus is given
            // back.
            this.stopPreview();
            FourFpsStopwatchActivity owner = this.host.owner;
            int currentMode = owner.countDirection;
            // Worked cases: count-up mode 0 given 5 minutes and kept at mode 0 is not reset,
            // unless repeat is on and displayedElapsed already exceeds 300,000. Switching to mode
            // 1 with a length resets, and so does pressing Set again in mode 1 with a length.
            // Clearing the length while in mode 1 also resets, because timerMode was forced to 0
            // above.
            if(currentMode != AlarmSettingsDialog.timerMode && 0L < AlarmSettingsDialog.totalMillis || AlarmSettingsDialog.timerMode == 1 && 0L < AlarmSettingsDialog.totalMillis || currentMode == 1 && AlarmSettingsDialog.timerMode == 0 && 0L == AlarmSettingsDialog.totalMillis || currentMode == 1 && AlarmSettingsDialog.timerMode == 1 && 0L == AlarmSettingsDialog.totalMillis || AlarmSettingsDialog.savedRepeatFlag == 1 && AlarmSettingsDialog.totalMillis < FourFpsStopwatchActivity.displayedElapsed) {
                // While running, runState is 1, and the pending tick is removed so the display
                // stops updating before the counters are zeroed.
                if(owner.runState == 1L) {
                    FourFpsStopwatchActivity.uiHandler.removeCallbacks(owner.tickRunnable);
                }

                // The owner returns to a stopped state with zero elapsed and remaining time, no
                // interval count and runState 2. The start button is shown in place of stop.
                owner.pausedOffset = 0L;
                FourFpsStopwatchActivity.displayedElapsed = 0L;
                FourFpsStopwatchActivity.displayedRemaining = 0L;
                owner.hasStarted = 0L;
                owner.runState = 2L;
                owner.intervalCount = 0;
                owner.timerFlags[4] = 0L;
                FourFpsStopwatchActivity.startButtons[owner.buttonIndex].setVisibility(View.VISIBLE);
                FourFpsStopwatchActivity.stopButtons[owner.buttonIndex].setVisibility(View.INVISIBLE);
                // Layouts with a buttonIndex above 1 also have the two lap buttons, which are
                // reset to their idle pair.
                if(owner.buttonIndex > 1) {
                    FourFpsStopwatchActivity.lapButtons[owner.buttonIndex].setVisibility(View.VISIBLE);
                    FourFpsStopwatchActivity.lapButtons2[owner.buttonIndex].setVisibility(View.INVISIBLE);
                }

                // The stopped state goes to preferences at once, so a restart of the activity sees
                // the reset, not the old running time.
                owner.prefsEditor = owner.prefs.edit();
                owner.prefsEditor.putLong("h", 2L);
                owner.prefsEditor.putLong("r", FourFpsStopwatchActivity.displayedElapsed);
                owner.prefsEditor.putLong("15", 0L);
                owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[4], owner.timerFlags[4]);
                owner.prefsEditor.putInt("interval_kaikey", owner.intervalCount);
                owner.prefsEditor.commit();
                // Any scheduled alarm and the speech service from the old timing are stopped after
                // the reset.
                owner.cancelAlarm();
                owner.stopSpeechService();
                FourFpsStopwatchActivity.intervalText.setText("");
                FourFpsStopwatchActivity.splitText.setText("");
            }
            else {
                // Without a reset, a change to the repeat flag or the length still restarts the
                // interval count from zero. The speech service is restarted or stopped only while
                // running with timeSpeechMode 0.
                if(owner.timerFlags[2] != AlarmSettingsDialog.savedRepeatFlag || AlarmSettingsDialog.totalMillis != owner.timerDuration) {
                    if(owner.runState == 1L && owner.timeSpeechMode == 0) {
                        if(AlarmSettingsDialog.totalMillis != 0L) {
                            owner.restartSpeechService();
                        }
                        else {
                            owner.stopSpeechService();
                        }
                    }

                    owner.prefsEditor = owner.prefs.edit();
                    owner.intervalCount = 0;
                    owner.timerFlags[4] = 0L;
                    owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[4], 0L);
                    owner.prefsEditor.putInt("interval_kaikey", owner.intervalCount);
                    owner.prefsEditor.commit();
                    FourFpsStopwatchActivity.intervalText.setText("");
                    FourFpsStopwatchActivity.splitText.setText("");
                }
            }

            if(AlarmSettingsDialog.timerMode == 0) {
                // Mode 0 shows the current elapsed time with no base offset. Mode 1 shows the full
                // length, with the "-" sign and baseOffset at that length.
                owner.baseOffset = 0L;
                FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(FourFpsStopwatchActivity.displayedElapsed, owner.precision, owner.timerFlags[5], owner.decimalSeparator));
            }
            else if(AlarmSettingsDialog.timerMode == 1) {
                FourFpsStopwatchActivity.negativeSign = "-";
                owner.baseOffset = AlarmSettingsDialog.totalMillis;
                FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(AlarmSettingsDialog.totalMillis, owner.precision, owner.timerFlags[5], owner.decimalSeparator));
            }

            // Every saved static is copied into the owner under its own field names. For example,
            // the stream volume goes to timerFlags[7], and the sound option goes to displayMode.
            owner.vibrateOff = AlarmSettingsDialog.vibrateOff;
            owner.soundOff = AlarmSettingsDialog.soundOff;
            owner.countDirection = AlarmSettingsDialog.timerMode;
            owner.lastIndex = AlarmSettingsDialog.savedRingtone;
            owner.munSetting = AlarmSettingsDialog.savedMediaIndex;
            owner.musicStopSeconds = AlarmSettingsDialog.savedSoundSeconds;
            owner.gapMode = AlarmSettingsDialog.savedAlarmEnabled;
            owner.timerFlags[2] = AlarmSettingsDialog.savedRepeatFlag;
            owner.timerFlags[3] = AlarmSettingsDialog.savedStopAtTarget;
            owner.timerFlags[7] = AlarmSettingsDialog.volume;
            owner.displayMode = AlarmSettingsDialog.soundOption;
            owner.timerDuration = AlarmSettingsDialog.totalMillis;
            owner.soundSourceMode = AlarmSettingsDialog.alarmSoundMode;
            // Only a loaded file selection keeps an id. Otherwise the stored label is the text
            // "null", the same text onCreate uses as the "IDkey" default.
            if(owner.soundSourceMode == 1 && AlarmSettingsDialog.mediaLoaded == 1) {
                owner.label = AlarmSettingsDialog.mediaIds[0];
            }
            else {
                owner.label = "null";
            }

            // timerFlags[1] records 5 when the length is still ahead of the elapsed time, 1 when it
            // has already passed, and 0 when no length is set. Only the first case schedules the
            // alarm, and only while running.
            if(AlarmSettingsDialog.totalMillis > 0L) {
                if(FourFpsStopwatchActivity.displayedElapsed < AlarmSettingsDialog.totalMillis) {
                    owner.timerFlags[1] = 5L;
                    if(owner.runState == 1L) {
                        owner.scheduleAlarm("");
                    }
                }
                else {
                    owner.timerFlags[1] = 1L;
                }

                // The text uses timerDuration, which was assigned just above.
                Toast.makeText(owner, owner.getString(R.string.Setalarm) + FourFpsStopwatchActivity.formatTime(owner.timerDuration, owner.precision, owner.timerFlags[5], owner.decimalSeparator), Toast.LENGTH_SHORT).show();
            }
            else {
                owner.timerFlags[1] = 0L;
            }

            // One commit writes the alarm flags, sound settings, length and source mode that
            // onCreate and the owner read back.
            owner.prefsEditor = owner.prefs.edit();
            owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[1], owner.timerFlags[1]);
            owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[2], owner.timerFlags[2]);
            owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[3], owner.timerFlags[3]);
            owner.prefsEditor.putInt("ottkey", owner.displayMode);
            owner.prefsEditor.putInt("11", owner.vibrateOff);
            owner.prefsEditor.putInt("12", owner.soundOff);
            owner.prefsEditor.putInt("13", owner.countDirection);
            owner.prefsEditor.putInt("19", owner.gapMode);
            owner.prefsEditor.putInt("20", owner.lastIndex);
            owner.prefsEditor.putInt("munkey", owner.munSetting);
            owner.prefsEditor.putString("IDkey", owner.label);
            owner.prefsEditor.putInt("21", owner.musicStopSeconds);
            owner.prefsEditor.putLong("14", owner.timerDuration);
            owner.prefsEditor.putInt("rmp", owner.soundSourceMode);
            owner.prefsEditor.commit();
            // After the owner's fields change, its icons and animation are refreshed, and its
            // volume keys follow the new option through remapIndex.
            owner.updateIcons();
            owner.playAnimation(0);
            owner.setVolumeControlStream(FourFpsStopwatchActivity.remapIndex(owner.displayMode));

            // unregisterReceiver throws when the receiver is not registered. The empty catch lets
            // Set go on to dismiss in that case.
            try {
                this.activity.unregisterReceiver(this.volumeReceiver);
                this.volumeReceiver = null;
            }
            catch(Exception exception) {
            }

            // A hold Timer that is still running would keep changing fields after the dialog
            // closes, so it is cancelled first.
            if(this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }

            this.dismiss();
        }

        if(view == this.clearButton) {
            // Only the length, mode and both flags are cleared. The sound choice, sound length and
            // volumes keep their last saved values, and the alarm check and toggles are taken as
            // they stand.
            AlarmSettingsDialog.timerMode = 0;
            AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
            AlarmSettingsDialog.savedRepeatFlag = 0;
            AlarmSettingsDialog.savedStopAtTarget = 0;
            if(this.vibrateToggle.isChecked()) {
                AlarmSettingsDialog.vibrateOff = 0;
            }
            else {
                AlarmSettingsDialog.vibrateOff = 1;
            }

            if(this.soundToggle.isChecked()) {
                AlarmSettingsDialog.soundOff = 0;
            }
            else {
                AlarmSettingsDialog.soundOff = 1;
            }

            AlarmSettingsDialog.totalMillis = 0L;
            this.hours = 0;
            this.minutes = 0;
            this.seconds = 0;
            this.stopPreview();
            // The owner's own reset comes from the host. This branch writes nothing to
            // preferences.
            this.host.onReset();
            try {
                this.activity.unregisterReceiver(this.volumeReceiver);
                this.volumeReceiver = null;
            }
            catch(Exception exception) {
            }

            if(this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }

            this.dismiss();
        }

        if(view == AlarmSettingsDialog.hiddenButton) {
            // The whole branch sits in one try, so an exception ends it silently, possibly before
            // dismiss.
            try {
                AlarmSettingsDialog.timerMode = 0;
                AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
                AlarmSettingsDialog.savedRepeatFlag = 0;
                AlarmSettingsDialog.savedStopAtTarget = 0;
                if(this.vibrateToggle.isChecked()) {
                    AlarmSettingsDialog.vibrateOff = 0;
                }
                else {
                    AlarmSettingsDialog.vibrateOff = 1;
                }

                if(this.soundToggle.isChecked()) {
                    AlarmSettingsDialog.soundOff = 0;
                }
                else {
                    AlarmSettingsDialog.soundOff = 1;
                }

                AlarmSettingsDialog.totalMillis = 0L;
                this.hours = 0;
                this.minutes = 0;
                this.seconds = 0;
                this.stopPreview();
                this.host.onReset();
                if(this.repeatTimer != null) {
                    this.repeatTimer.cancel();
                    this.repeatTimer = null;
                }

                // Unlike Clear and Back, this path unregisters only a non-null receiver, so it
                // needs no catch for a receiver that is already gone.
                if(this.volumeReceiver != null) {
                    this.activity.unregisterReceiver(this.volumeReceiver);
                    this.volumeReceiver = null;
                }

                this.dismiss();
            }
            catch(Exception exception) {
            }
        }

        if(view == this.alarmCheck) {
            // The checkbox has already toggled itself here, so the new state is read as is. The
            // row handler above flips it by hand instead.
            boolean checked = this.alarmCheck.isChecked();
            if(checked) {
                this.setViewsVisibility(View.VISIBLE);
                this.dimButton.setVisibility(View.INVISIBLE);
                this.alarmEnabled = 1;
            }

            if(!checked) {
                this.setViewsVisibility(View.GONE);
                this.dimButton.setVisibility(View.GONE);
                this.alarmEnabled = 0;
            }
        }

        if(view == this.testSoundButton) {
            // Any test press counts as a volume change.
            if(this.volumeChanged != 1) {
                this.volumeChanged = 1;
            }

            if(this.pendingMessage == null && this.errorMessage == null) {
                this.stopPreview();
                if(AlarmSettingsDialog.alarmSoundMode == 0) {
                    if(this.ringtoneIndex <= -1) {
                        try {
                            this.mediaPlayer = new MediaPlayer();
                            this.applyAudioAttributes();
                            this.mediaPlayer.setDataSource(this.activity, Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.alarmclock));
                            this.mediaPlayer.prepare();
                            this.requestAudioFocus();
                            this.mediaPlayer.start();
                        }
                        catch(Exception exception) {
                        }
                    }
                    else {
                        try {
                            // getRingtoneUri resolves the position against the cursor from
                            // onCreate. Any failure while opening or preparing falls through to
                            // the bundled sound in the catch.
                            Uri ringtoneUri = this.ringtoneManager.getRingtoneUri(this.ringtoneIndex);
                            this.mediaPlayer = new MediaPlayer();
                            this.mediaPlayer.setDataSource(this.activity, ringtoneUri);
                            this.applyAudioAttributes();
                            this.mediaPlayer.prepare();
                            this.requestAudioFocus();
                            this.mediaPlayer.start();
                        }
                        catch(Exception exception) {
                            // Fall back to the bundled sound when the ringtone cannot be played.
                            try {
                                this.mediaPlayer = new MediaPlayer();
                                this.applyAudioAttributes();
                                this.mediaPlayer.setDataSource(this.activity, Uri.parse("android.resource://" + this.activity.getPackageName() + "/" + R.raw.alarmclock));
                                this.mediaPlayer.prepare();
                                this.requestAudioFocus();
                                this.mediaPlayer.start();
                            }
                            catch(Exception fallbackException) {
                            }
                        }
                    }
                }
                else {
                    // The audio table is queried again on each press. The cursor only confirms
                    // that at least one row exists; it does not supply the file to play.
                    Cursor cursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, null, null, null);
                    this.mediaCursor = cursor;
                    if(cursor != null && cursor.getCount() > 0) {
                        this.mediaCursor.moveToFirst();
                        this.mediaCursor.moveToNext();
                        this.mediaPlayer = new MediaPlayer();
                        try {
                            // The file URI is the external audio collection with the chosen id
                            // appended. For example, id 42 gives the collection URI followed by
                            // "/42".
                            this.mediaPlayer.setDataSource(this.activity.getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AlarmSettingsDialog.mediaIds[this.mediaIndex]));
                        }
                        catch(IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                        catch(SecurityException exception) {
                            exception.printStackTrace();
                        }
                        catch(IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                        catch(IOException exception) {
                            exception.printStackTrace();
                        }
                        catch(Exception exception) {
                            exception.printStackTrace();
                        }

                        // If setDataSource failed above, prepare throws IllegalStateException
                        // here, which is only logged. The toast appears only for exceptions other
                        // than the two logged types.
                        try {
                            this.applyAudioAttributes();
                            this.mediaPlayer.prepare();
                            this.requestAudioFocus();
                            this.mediaPlayer.start();
                        }
                        catch(IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                        catch(IOException exception) {
                            exception.printStackTrace();
                        }
                        catch(Exception exception) {
                            Toast.makeText(this.activity, this.activity.getString(R.string.a11204), Toast.LENGTH_SHORT).show();
                        }

                        // The cursor is closed after the preview starts, because the player holds
                        // its own URI.
                        this.mediaCursor.moveToFirst();
                        this.mediaCursor.close();
                    }
                    else if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        if(view == this.repeatCheck) {
            // The checkbox has already toggled itself. Turning repeat on unchecks stop at target,
            // as the row handler does.
            boolean checked = this.repeatCheck.isChecked();
            if(checked) {
                this.repeatFlag = 1;
                this.stopAtTargetCheck.setChecked(false);
                this.stopAtTarget = 0;
            }

            if(!checked) {
                this.repeatFlag = 0;
            }
        }

        if(view == this.stopAtTargetCheck) {
            boolean checked = this.stopAtTargetCheck.isChecked();
            if(checked) {
                this.stopAtTarget = 1;
                this.repeatCheck.setChecked(false);
                this.repeatFlag = 0;
            }

            if(!checked) {
                this.stopAtTarget = 0;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the layout parameters come from addContentView at the end
        // of onCreate.
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.regist_dialog, null);
        AlarmSettingsDialog.initialized = true;
        this.setButton = (Button) dialogView.findViewById(R.id.button_regist);
        this.clearButton = (Button) dialogView.findViewById(R.id.button_regist2);
        // Created without a parent and set to GONE, so it never appears on screen.
        AlarmSettingsDialog.hiddenButton = new Button(this.activity);
        AlarmSettingsDialog.hiddenButton.setVisibility(View.GONE);
        this.hourUpButton = (Button) dialogView.findViewById(R.id.hp);
        this.minuteUpButton = (Button) dialogView.findViewById(R.id.mp);
        this.secondUpButton = (Button) dialogView.findViewById(R.id.sp);
        this.hourDownButton = (Button) dialogView.findViewById(R.id.hm);
        this.minuteDownButton = (Button) dialogView.findViewById(R.id.mm);
        this.secondDownButton = (Button) dialogView.findViewById(R.id.sm);
        this.volumeTitle = (TextView) dialogView.findViewById(R.id.voltitle);
        this.testSoundButton = (Button) dialogView.findViewById(R.id.alarm);
        this.alarmTitle = (TextView) dialogView.findViewById(R.id.alarmtitle);
        this.soundNumberText = (TextView) dialogView.findViewById(R.id.alarmtitle2);
        this.soundSecondsText = (TextView) dialogView.findViewById(R.id.lengthtext);
        this.soundSecondsUnitText = (TextView) dialogView.findViewById(R.id.lengthtext2);
        this.alarmInfoText = (TextView) dialogView.findViewById(R.id.al);
        this.alarmCheck = (CheckBox) dialogView.findViewById(R.id.check);
        this.repeatCheck = (CheckBox) dialogView.findViewById(R.id.rcheck);
        this.stopAtTargetCheck = (CheckBox) dialogView.findViewById(R.id.teicheck);
        this.nextSoundButton = (Button) dialogView.findViewById(R.id.ue);
        this.prevSoundButton = (Button) dialogView.findViewById(R.id.shita);
        this.soundSecondsUpButton = (Button) dialogView.findViewById(R.id.ue2);
        this.soundSecondsDownButton = (Button) dialogView.findViewById(R.id.shita2);
        this.dimButton = (Button) dialogView.findViewById(R.id.dami);
        AlarmSettingsDialog.volumeBar = (SeekBar) dialogView.findViewById(R.id.seekvol);
        this.soundGroup = (RadioGroup) dialogView.findViewById(R.id.sounds);
        this.volumeLayout = (RelativeLayout) dialogView.findViewById(R.id.vollay);
        this.expandLayout = (LinearLayout) dialogView.findViewById(R.id.tenkai);
        this.repeatLayout = (RelativeLayout) dialogView.findViewById(R.id.rpt);
        this.stopAtTargetLayout = (RelativeLayout) dialogView.findViewById(R.id.tis);
        this.progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
        this.progressBar.setVisibility(View.GONE);
        // The dialog's own onClick serves the Set, Clear, hidden, check, row and test views. The
        // steppers and the sound buttons registered here are replaced below by their own
        // listeners.
        this.testSoundButton.setOnClickListener(this);
        this.setButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        AlarmSettingsDialog.hiddenButton.setOnClickListener(this);
        this.alarmCheck.setOnClickListener(this);
        this.repeatCheck.setOnClickListener(this);
        this.stopAtTargetCheck.setOnClickListener(this);
        this.nextSoundButton.setOnClickListener(this);
        this.prevSoundButton.setOnClickListener(this);
        this.soundSecondsUpButton.setOnClickListener(this);
        this.soundSecondsDownButton.setOnClickListener(this);
        this.expandLayout.setOnClickListener(this);
        this.repeatLayout.setOnClickListener(this);
        this.stopAtTargetLayout.setOnClickListener(this);
        this.prefs = new PrefsStore(this.activity);
        // Example: a stored 3,723,000 ms splits into 1 hour (3,723,000 / 3,600,000), 2 minutes
        // (123,000 / 60,000) and 3 seconds (3,000 / 1,000).
        AlarmSettingsDialog.totalMillis = this.prefs.getTimerMillis();
        int storedMillis = (int) AlarmSettingsDialog.totalMillis;
        this.hours = storedMillis / 3600000;
        this.minutes = storedMillis % 3600000 / 60000;
        this.seconds = storedMillis % 60000 / 1000;
        this.editLayout = (LinearLayout) dialogView.findViewById(R.id.EditLayout);
        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.hourEdit = (CustomEditText) dialogView.findViewById(R.id.CustomEdit1);
        this.minuteEdit = (CustomEditText) dialogView.findViewById(R.id.CustomEdit2);
        this.secondEdit = (CustomEditText) dialogView.findViewById(R.id.CustomEdit3);
        this.hourEdit.setText(String.valueOf(this.hours));
        this.minuteEdit.setText(String.valueOf(this.minutes));
        this.secondEdit.setText(String.valueOf(this.seconds));
        // The hour field gets a DigitsInputFilter built with 1, and the minute and second fields
        // share one built with 0.
        InputFilter[] hourFilters = new InputFilter[]{new DigitsInputFilter(this.activity, 1)};
        InputFilter[] minuteSecondFilters = new InputFilter[]{new DigitsInputFilter(this.activity, 0)};
        this.hourEdit.setFilters(hourFilters);
        this.minuteEdit.setFilters(minuteSecondFilters);
        this.secondEdit.setFilters(minuteSecondFilters);
        TextWatcher hourWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // Each change that leaves text in the field updates the matching value at once.
                // Clearing the field keeps the previous number until the field loses focus and
                // normalizeDigits turns the empty text into 0.
                Log.d("EditText1 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(editable.toString());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText1 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText1 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        TextWatcher minuteWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                Log.d("EditText2 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(editable.toString());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText2 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText2 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        TextWatcher secondWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                Log.d("EditText3 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(editable.toString());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText3 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText3 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        this.hourEdit.addTextChangedListener(hourWatcher);
        this.minuteEdit.addTextChangedListener(minuteWatcher);
        this.secondEdit.addTextChangedListener(secondWatcher);
        this.hourEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done and Enter both commit the normalized value, write it back, move focus off the field and hide the
                // keyboard. Returning false lets the default editor handling continue.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    // If the press reports both Done and Enter, both blocks run with the same
                    // result. Writing the normalized text back fires the watcher, which parses the
                    // same number again.
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        this.minuteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        this.secondEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        this.hourEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                // BACK is caught before the keyboard consumes it, so the value is committed as
                // the keyboard closes.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        this.minuteEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        this.secondEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        // Leaving a field by any route commits the normalized number, so a blank or "007" entry
        // becomes 0 or 7 before Set reads the fields.
        this.hourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusView, boolean hasFocus) {
                if(!hasFocus) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                }
            }
        });
        this.minuteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusView, boolean hasFocus) {
                if(!hasFocus) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                }
            }
        });
        this.secondEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusView, boolean hasFocus) {
                if(!hasFocus) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                }
            }
        });
        // Defaults on first run: option 1, vibration and sound on, mode 0, alarm off, default
        // ringtone (-1), first file, a 10-second sound and ringtone source.
        AlarmSettingsDialog.soundOption = this.prefs.prefs.getInt("ottkey", 1);
        AlarmSettingsDialog.vibrateOff = this.prefs.prefs.getInt("11", 0);
        AlarmSettingsDialog.soundOff = this.prefs.prefs.getInt("12", 0);
        AlarmSettingsDialog.timerMode = this.prefs.prefs.getInt("13", 0);
        AlarmSettingsDialog.savedAlarmEnabled = this.prefs.prefs.getInt("19", 0);
        AlarmSettingsDialog.savedRingtone = this.prefs.prefs.getInt("20", -1);
        AlarmSettingsDialog.savedMediaIndex = this.prefs.prefs.getInt("munkey", 0);
        AlarmSettingsDialog.savedSoundSeconds = this.prefs.prefs.getInt("21", 10);
        AlarmSettingsDialog.alarmSoundMode = this.prefs.prefs.getInt("rmp", 0);
        // The repeat flag comes from PrefsStore's own getter. Stop at target is read directly
        // under "z3".
        AlarmSettingsDialog.savedRepeatFlag = (int) this.prefs.getRepeatFlag();
        AlarmSettingsDialog.savedStopAtTarget = (int) this.prefs.prefs.getLong("z3", 0L);
        this.savedMediaId = this.prefs.prefs.getString("IDkey", "null");
        this.ringVolume = this.prefs.prefs.getInt("volkeyR", 0);
        this.musicVolume = this.prefs.prefs.getInt("volkeyM", 0);
        this.alarmVolume = this.prefs.prefs.getInt("volkeyA", 0);
        this.volumeChanged = 0;
        // The working copies start equal to the saved values, so pressing Set with no edits writes
        // the same settings back.
        this.chosenTimerMode = AlarmSettingsDialog.timerMode;
        this.alarmEnabled = AlarmSettingsDialog.savedAlarmEnabled;
        this.ringtoneIndex = AlarmSettingsDialog.savedRingtone;
        this.mediaIndex = AlarmSettingsDialog.savedMediaIndex;
        this.soundSeconds = AlarmSettingsDialog.savedSoundSeconds;
        this.repeatFlag = AlarmSettingsDialog.savedRepeatFlag;
        this.stopAtTarget = AlarmSettingsDialog.savedStopAtTarget;
        // remapIndex is the same call Set uses for the owner's volume control stream, so the
        // dialog and the owner use the same stream for one option.
        AlarmSettingsDialog.streamType = FourFpsStopwatchActivity.remapIndex(AlarmSettingsDialog.soundOption);
        switch(AlarmSettingsDialog.soundOption) {
            case 0:
            case 1:
            case 2: {
                // Options 0 to 2 take the stream's current system level, so the bar opens where
                // the device volume already is.
                AlarmSettingsDialog.volume = FourFpsStopwatchActivity.audioManager.getStreamVolume(AlarmSettingsDialog.streamType);
                break;
            }
            case 3: {
                AlarmSettingsDialog.volume = this.ringVolume;
                break;
            }
            case 4: {
                AlarmSettingsDialog.volume = this.musicVolume;
                break;
            }
            case 5: {
                AlarmSettingsDialog.volume = this.alarmVolume;
                break;
            }
            default: {
                break;
            }
        }

        // Options 3 to 5 play at the volume saved in the app, so apply it to the stream.
        if(AlarmSettingsDialog.soundOption >= 3) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                }
                catch(Exception exception) {
                    if(!((NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                        this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    }
                }
            }
            else {
                FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
            }
        }

        // Together with setProgress below, this fixes the bar's range to streamType's maximum
        // before a user drag can occur.
        AlarmSettingsDialog.maxVolume = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(FourFpsStopwatchActivity.remapIndex(AlarmSettingsDialog.soundOption));
        this.setVolumeControlStream(AlarmSettingsDialog.streamType);
        // Example: a stream maximum of 7 and volume 3 give 100 / 7 × 3 ≈ 42.86, shown as 42 after
        // the int cast.
        this.volumePercent = 100.0 / FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType) * AlarmSettingsDialog.volume;
        this.volumeTitle.setText(this.activity.getString(R.string.alarm1m) + " " + String.valueOf((int) this.volumePercent) + this.activity.getString(R.string.percent));
        // TYPE_ALL combines ringtones, notification sounds and alarm sounds.
        this.ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        this.ringtoneCursor = this.ringtoneManager.getCursor();
        this.ringtoneCount = 0;
        AlarmSettingsDialog.mediaLoaded = 0;
        // The loop counts the rows after the first one. For example, 5 ringtones give
        // ringtoneCount 4, and the valid positions run from -1 to 4.
        if(this.ringtoneCursor != null && this.ringtoneCursor.getCount() > 0) {
            this.ringtoneCursor.moveToFirst();
            while(this.ringtoneCursor.moveToNext()) {
                ++this.ringtoneCount;
            }
        }
        else {
            // With no ringtones, the position falls back to -1, the bundled sound.
            this.ringtoneIndex = -1;
        }

        // Both gates start cleared, so the sound controls work unless a load begins just below.
        this.noFileFlag = 0;
        this.pendingMessage = null;
        this.errorMessage = null;
        // Below API 21, file mode loads without checking audioFilePermission.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(AlarmSettingsDialog.alarmSoundMode == 1) {
                // showLoading(1) sets pendingMessage, which blocks the sound and sound length controls
                // until MediaFileLoader reports back.
                this.showLoading(1);
                new Thread(new MediaFileLoader()).start();
            }
            else {
                this.updateAlarmLabels(this.ringtoneIndex, this.soundSeconds);
            }
        }
        else {
            if(PermissionChecker.checkSelfPermission(this.activity, FourFpsStopwatchActivity.audioFilePermission) == PermissionChecker.PERMISSION_GRANTED) {
                if(AlarmSettingsDialog.alarmSoundMode == 1) {
                    this.showLoading(1);
                    new Thread(new MediaFileLoader()).start();
                }
                else {
                    this.updateAlarmLabels(this.ringtoneIndex, this.soundSeconds);
                }
            }
            else {
                // Without the permission, this session uses ringtones, and the radio group below
                // is checked to match.
                AlarmSettingsDialog.alarmSoundMode = 0;
                this.updateAlarmLabels(this.ringtoneIndex, this.soundSeconds);
            }
        }

        // A disabled alarm hides the sound controls and the dim button from the start.
        if(this.alarmEnabled == 0) {
            this.alarmCheck.setChecked(false);
            this.setViewsVisibility(View.GONE);
            this.dimButton.setVisibility(View.GONE);
            this.testSoundButton.setVisibility(View.GONE);
        }
        else {
            this.alarmCheck.setChecked(true);
        }

        if(this.repeatFlag == 0) {
            this.repeatCheck.setChecked(false);
        }
        else {
            this.repeatCheck.setChecked(true);
        }

        if(this.stopAtTarget == 0) {
            this.stopAtTargetCheck.setChecked(false);
        }
        else {
            this.stopAtTargetCheck.setChecked(true);
        }

        this.vibrateToggle = (ToggleButton) dialogView.findViewById(R.id.Vibe);
        this.soundToggle = (ToggleButton) dialogView.findViewById(R.id.Sound);
        // The toggles show "on" for a stored 0, matching the inverted sense of vibrateOff and
        // soundOff.
        if(AlarmSettingsDialog.vibrateOff == 0) {
            this.vibrateToggle.setChecked(true);
        }
        else {
            this.vibrateToggle.setChecked(false);
        }

        if(AlarmSettingsDialog.soundOff == 0) {
            this.soundToggle.setChecked(true);
        }
        else {
            this.soundToggle.setChecked(false);
        }

        this.hourDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // A single tap wraps, so hour 0 stepped down becomes 99. setText then runs the
                // watcher, which stores the same number.
                AlarmSettingsDialog.this.hours = AlarmSettingsDialog.this.hours - 1;
                if(AlarmSettingsDialog.this.hours < 0) {
                    AlarmSettingsDialog.this.hours = 99;
                }

                AlarmSettingsDialog.this.hourEdit.setText(String.valueOf(AlarmSettingsDialog.this.hours));
            }
        });
        this.hourDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                // The Timer is a daemon, starts after 20 ms and repeats every 30 ms, about 33
                // steps per second. Returning false means the framework also runs the click on
                // release, adding one more step.
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 1;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.hourDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                // Lifting the finger stops the repeat. Returning false keeps the button's own click and long-click handling.
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.hourUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Hour 99 stepped up wraps to 0.
                AlarmSettingsDialog.this.hours = AlarmSettingsDialog.this.hours + 1;
                if(AlarmSettingsDialog.this.hours > 99) {
                    AlarmSettingsDialog.this.hours = 0;
                }

                AlarmSettingsDialog.this.hourEdit.setText(String.valueOf(AlarmSettingsDialog.this.hours));
            }
        });
        this.hourUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 2;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.hourUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.minuteDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Minutes and seconds wrap between 0 and 59 in both directions, e.g. 59 stepped up
                // becomes 0.
                AlarmSettingsDialog.this.minutes = AlarmSettingsDialog.this.minutes - 1;
                if(AlarmSettingsDialog.this.minutes < 0) {
                    AlarmSettingsDialog.this.minutes = 59;
                }

                AlarmSettingsDialog.this.minuteEdit.setText(String.valueOf(AlarmSettingsDialog.this.minutes));
            }
        });
        this.minuteDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 3;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.minuteDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.minuteUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.minutes = AlarmSettingsDialog.this.minutes + 1;
                if(AlarmSettingsDialog.this.minutes > 59) {
                    AlarmSettingsDialog.this.minutes = 0;
                }

                AlarmSettingsDialog.this.minuteEdit.setText(String.valueOf(AlarmSettingsDialog.this.minutes));
            }
        });
        this.minuteUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 4;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.minuteUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.secondDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.seconds = AlarmSettingsDialog.this.seconds - 1;
                if(AlarmSettingsDialog.this.seconds < 0) {
                    AlarmSettingsDialog.this.seconds = 59;
                }

                AlarmSettingsDialog.this.secondEdit.setText(String.valueOf(AlarmSettingsDialog.this.seconds));
            }
        });
        this.secondDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 5;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.secondDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.secondUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.seconds = AlarmSettingsDialog.this.seconds + 1;
                if(AlarmSettingsDialog.this.seconds > 59) {
                    AlarmSettingsDialog.this.seconds = 0;
                }

                AlarmSettingsDialog.this.secondEdit.setText(String.valueOf(AlarmSettingsDialog.this.seconds));
            }
        });
        this.secondUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 6;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.secondUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.soundSecondsUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The sound length steps through 1..301 and wraps at both ends.
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.soundSeconds = AlarmSettingsDialog.this.soundSeconds + 1;
                    if(AlarmSettingsDialog.this.soundSeconds > 301) {
                        AlarmSettingsDialog.this.soundSeconds = 1;
                    }

                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                    else {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                }
            }
        });
        this.soundSecondsUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                // Sound length and sound holds are refused while the file list is loading or has
                // failed.
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 7;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.soundSecondsUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                // Lifting the finger ends the hold only while no load or failure is pending.
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.soundSecondsDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.soundSeconds = AlarmSettingsDialog.this.soundSeconds - 1;
                    if(AlarmSettingsDialog.this.soundSeconds < 1) {
                        AlarmSettingsDialog.this.soundSeconds = 301;
                    }

                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                    else {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                }
            }
        });
        this.soundSecondsDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && AlarmSettingsDialog.this.repeatTimer == null) {
                    AlarmSettingsDialog.this.holdMode = 8;
                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.soundSecondsDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        // The preview stops before the index moves, so the sound that was playing never outlives
        // its label.
        this.nextSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.stopPreview();
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneIndex + 1;
                        // With ringtoneCount 4, stepping forward from 4 wraps to -1, the default
                        // sound, and stepping back from -1 wraps to 4.
                        if(AlarmSettingsDialog.this.ringtoneIndex > AlarmSettingsDialog.this.ringtoneCount) {
                            AlarmSettingsDialog.this.ringtoneIndex = -1;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                    else {
                        AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaIndex + 1;
                        // With mediaCount 4, file indices wrap between 0 and 4 in both directions.
                        if(AlarmSettingsDialog.this.mediaIndex > AlarmSettingsDialog.this.mediaCount) {
                            AlarmSettingsDialog.this.mediaIndex = 0;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                }
            }
        });
        this.nextSoundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && AlarmSettingsDialog.this.repeatTimer == null) {
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        // Modes 9 and 10 step ringtones and modes 11 and 12 step files. The source
                        // is fixed when the hold starts.
                        AlarmSettingsDialog.this.holdMode = 9;
                    }
                    else {
                        AlarmSettingsDialog.this.holdMode = 11;
                    }

                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.nextSoundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.prevSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.stopPreview();
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneIndex - 1;
                        if(AlarmSettingsDialog.this.ringtoneIndex < -1) {
                            AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneCount;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                    else {
                        AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaIndex - 1;
                        if(AlarmSettingsDialog.this.mediaIndex < 0) {
                            AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaCount;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                    }
                }
            }
        });
        this.prevSoundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && AlarmSettingsDialog.this.repeatTimer == null) {
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.holdMode = 10;
                    }
                    else {
                        AlarmSettingsDialog.this.holdMode = 12;
                    }

                    AlarmSettingsDialog.this.repeatTask = new ValueRepeatTask();
                    AlarmSettingsDialog.this.repeatTimer = new Timer(true);
                    AlarmSettingsDialog.this.repeatTimer.schedule(AlarmSettingsDialog.this.repeatTask, 20L, 30L);
                }

                return false;
            }
        });
        this.prevSoundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == MotionEvent.ACTION_UP && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        // The bar is set up before its listener is attached, so these two calls do not run the
        // listener.
        AlarmSettingsDialog.volumeBar.setMax(AlarmSettingsDialog.maxVolume);
        AlarmSettingsDialog.volumeBar.setProgress(AlarmSettingsDialog.volume);
        AlarmSettingsDialog.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs on user drags and on updateVolumeBar's setProgress alike, so volume tracks
                // the bar whatever moved it.
                AlarmSettingsDialog.volume = progress;
                AlarmSettingsDialog.this.volumePercent = 100.0 / FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType) * AlarmSettingsDialog.volume;
                AlarmSettingsDialog.this.volumeTitle.setText(AlarmSettingsDialog.this.activity.getString(R.string.alarm1m) + " " + String.valueOf((int) AlarmSettingsDialog.this.volumePercent) + AlarmSettingsDialog.this.activity.getString(R.string.percent));
                AlarmSettingsDialog.this.volumeChanged = 1;
            }

            @Override
            public final void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar bar) {
                // Options 3 to 5 also remember the level in their own stored field, which Set
                // later commits. Options 0 to 2 keep nothing beyond the stream itself.
                switch(AlarmSettingsDialog.soundOption) {
                    case 3: {
                        AlarmSettingsDialog.this.ringVolume = AlarmSettingsDialog.volume;
                        break;
                    }
                    case 4: {
                        AlarmSettingsDialog.this.musicVolume = AlarmSettingsDialog.volume;
                        break;
                    }
                    case 5: {
                        AlarmSettingsDialog.this.alarmVolume = AlarmSettingsDialog.volume;
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // The level is applied to the system stream when the drag ends, not on each
                // progress step, and it stays applied even if the dialog is later closed with
                // Back.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                    }
                    catch(Exception exception) {
                        if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                            AlarmSettingsDialog.this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                        }
                    }
                }
                else {
                    FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                }
            }
        });
        // The radio is checked before its listener is attached, so this initial selection does not
        // start a load.
        if(AlarmSettingsDialog.alarmSoundMode == 0) {
            this.soundGroup.check(R.id.ring);
        }
        else {
            this.soundGroup.check(R.id.mp3);
        }

        this.soundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing ringtones clears errorMessage, which unlocks the sound controls. It
                // also puts the seconds unit back where the no-file state had shown dashes.
                if(checkedId == R.id.ring) {
                    AlarmSettingsDialog.alarmSoundMode = 0;
                    AlarmSettingsDialog.this.updateAudioAttributes(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.this.errorMessage = null;
                    AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.soundSeconds);
                    AlarmSettingsDialog.this.soundSecondsUnitText.setText(R.string.second);
                }
                else if(checkedId == R.id.mp3) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(PermissionChecker.checkSelfPermission(AlarmSettingsDialog.this.activity, FourFpsStopwatchActivity.audioFilePermission) == PermissionChecker.PERMISSION_GRANTED) {
                            AlarmSettingsDialog.alarmSoundMode = 1;
                            // The file list loads once per dialog creation, because onCreate
                            // resets mediaLoaded to 0. pendingMessage blocks the controls and a
                            // second load while one runs.
                            if(AlarmSettingsDialog.mediaLoaded == 0) {
                                if(AlarmSettingsDialog.this.pendingMessage == null) {
                                    AlarmSettingsDialog.this.showLoading(1);
                                    new Thread(new MediaFileLoader()).start();
                                }
                            }
                            else if(AlarmSettingsDialog.this.noFileFlag == 0) {
                                AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                            }
                            else {
                                // An earlier load found no files. errorMessage blocks the sound
                                // and sound length controls until ringtones are chosen again.
                                AlarmSettingsDialog.this.errorMessage = "There is no file.";
                                AlarmSettingsDialog.this.alarmTitle.setText("There is no file.");
                                AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                                AlarmSettingsDialog.this.soundNumberText.setText(AlarmSettingsDialog.this.errorMessage);
                                AlarmSettingsDialog.this.soundSecondsText.setText("-----");
                                AlarmSettingsDialog.this.soundSecondsUnitText.setText("-----");
                                AlarmSettingsDialog.this.alarmInfoText.setText("-----");
                            }
                        }
                        else {
                            // Without the permission the selection goes back to ringtones, which
                            // runs the ring branch through this same listener. The activity's
                            // action button is then triggered with actionCode 3.
                            AlarmSettingsDialog.this.soundGroup.check(R.id.ring);
                            FourFpsStopwatchActivity.actionCode = 3;
                            FourFpsStopwatchActivity.actionButton.performClick();
                        }
                    }
                    else {
                        AlarmSettingsDialog.alarmSoundMode = 1;
                        if(AlarmSettingsDialog.mediaLoaded == 0) {
                            if(AlarmSettingsDialog.this.pendingMessage == null) {
                                AlarmSettingsDialog.this.showLoading(1);
                                new Thread(new MediaFileLoader()).start();
                            }
                        }
                        else if(AlarmSettingsDialog.this.noFileFlag == 0) {
                            AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.soundSeconds);
                        }
                        else {
                            AlarmSettingsDialog.this.errorMessage = "There is no file.";
                            AlarmSettingsDialog.this.alarmTitle.setText("There is no file.");
                            AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                            AlarmSettingsDialog.this.soundNumberText.setText(AlarmSettingsDialog.this.errorMessage);
                            AlarmSettingsDialog.this.soundSecondsText.setText("-----");
                            AlarmSettingsDialog.this.soundSecondsUnitText.setText("-----");
                            AlarmSettingsDialog.this.alarmInfoText.setText("-----");
                        }
                    }

                    // Rebuilt with the mode as it stands after the branch. When the permission was
                    // missing, the ring branch has already set the mode back to 0.
                    AlarmSettingsDialog.this.updateAudioAttributes(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
                }
            }
        });
        this.timerModeGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup_sex);
        // timerMode 0 maps to radio_male and 1 to radio_female; chosenTimerMode carries the choice
        // into timerMode on Set.
        if(AlarmSettingsDialog.timerMode == 0) {
            this.timerModeGroup.check(R.id.radio_male);
        }
        else {
            this.timerModeGroup.check(R.id.radio_female);
        }

        this.timerModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_male) {
                    AlarmSettingsDialog.this.chosenTimerMode = 0;
                }
                else if(checkedId == R.id.radio_female) {
                    AlarmSettingsDialog.this.chosenTimerMode = 1;
                }
            }
        });
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this.activity, R.array.list, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        this.soundSpinner = (Spinner) dialogView.findViewById(R.id.spinner);
        this.soundSpinner.setAdapter(arrayAdapter);
        // A separate prompt text is set only for the ja_JP and ja locales.
        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
            this.soundSpinner.setPrompt("\u97f3\u306e\u7a2e\u985e");
        }

        this.soundSpinner.setSelection(AlarmSettingsDialog.soundOption);
        // Not focusable marks the next selection callback as the one that setSelection triggered
        // during setup.
        this.soundSpinner.setFocusable(false);
        this.soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Spinner spinner = (Spinner)parent;
                // The first selection comes from setSelection during setup and is skipped.
                if(!spinner.isFocusable()) {
                    spinner.setFocusable(true);
                    return;
                }

                // Positions 0 and 3 use STREAM_RING, 1 and 4 STREAM_MUSIC, and 2 and 5
                // STREAM_ALARM. Positions 0 to 2 show a notice about output to both speaker and
                // earphones, and 3 to 5 a notice that the stored volume is used. The Japanese locale
                // gets its own text.
                if(position == 0) {
                    AlarmSettingsDialog.soundOption = 0;
                    AlarmSettingsDialog.this.updateAudioAttributes(0, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_RING;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u7740\u4fe1\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(position == 1) {
                    AlarmSettingsDialog.soundOption = 1;
                    AlarmSettingsDialog.this.updateAudioAttributes(1, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_MUSIC;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30a2\u30e9\u30fc\u30e0\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(position == 2) {
                    AlarmSettingsDialog.soundOption = 2;
                    AlarmSettingsDialog.this.updateAudioAttributes(2, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_ALARM;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30a2\u30e9\u30fc\u30e0\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(position == 3) {
                    AlarmSettingsDialog.soundOption = 3;
                    AlarmSettingsDialog.this.updateAudioAttributes(3, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_RING;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(position == 4) {
                    AlarmSettingsDialog.soundOption = 4;
                    AlarmSettingsDialog.this.updateAudioAttributes(4, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_MUSIC;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(position == 5) {
                    AlarmSettingsDialog.soundOption = 5;
                    AlarmSettingsDialog.this.updateAudioAttributes(5, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_ALARM;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", Toast.LENGTH_LONG).show();
                    }
                }

                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.stopPreview();
                }

                // The hardware volume keys move to the new stream. updateVolumeBar then gives the
                // bar that stream's maximum and current level, and through onProgressChanged it
                // also replaces volume; options 3 to 5 do not apply their stored level here.
                AlarmSettingsDialog.this.setVolumeControlStream(AlarmSettingsDialog.streamType);
                AlarmSettingsDialog.updateVolumeBar();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The receiver follows system volume broadcasts while the dialog is open. The four closing
        // paths unregister it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        this.volumeReceiver = new SoundVolumeReceiver();
        this.activity.registerReceiver(this.volumeReceiver, intentFilter);
        String manufacturer = Build.MANUFACTURER;
        // Full screen only when the manufacturer name contains "Amazon".
        if(manufacturer.indexOf("Amazon") != -1 || manufacturer.equals("Amazon")) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Below API 27, the window flag lets the dialog show over the lock screen.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The content is added after the title feature was requested and after every view was
        // wired.
        this.addContentView(dialogView, matchParams);
        // Builds the initial attributes from the option and source loaded above, before a test
        // press can need them.
        this.updateAudioAttributes(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
        // The activity's suppressUpdate flag is raised while the dialog opens, and a
        // ResetClickTask is posted to run 500 ms later on this thread.
        FourFpsStopwatchActivity.suppressUpdate = true;
        new Handler().postDelayed(new ResetClickTask(), 500L);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog like Clear but saves nothing. Only stream levels already applied
        // by a finished drag stay changed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.stopPreview();
            try {
                this.activity.unregisterReceiver(this.volumeReceiver);
                this.volumeReceiver = null;
            }
            catch(Exception exception) {
            }

            if(this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }

            this.dismiss();
            // Returning true keeps the default Back handling from running after the dialog has
            // already been dismissed.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void stopPreview() {
        try {
            // With no player yet, or one already released, the call throws, so the catch makes
            // repeated or early calls do nothing. Focus is then not abandoned a second time.
            if(this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            // A sound that has ended or never started is released too.
            this.mediaPlayer.reset();
            // Released after reset, so the next test press has to create a new player.
            this.mediaPlayer.release();
            this.abandonAudioFocus();
        }
        catch(Exception exception) {
        }
    }

    /**
     * Must run after a MediaPlayer is created and before prepare(). On API 26 and later it needs
     * the audioAttributes built by updateAudioAttributes.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void applyAudioAttributes() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mediaPlayer.setAudioAttributes(this.audioAttributes);
        }
        else {
            this.mediaPlayer.setAudioStreamType(AlarmSettingsDialog.streamType);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void showLoading(int showMessage) {
        // The inline bar is used from API 26. Older versions get a spinner ProgressDialog, which
        // uiHandler later dismisses.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setTitle(this.activity.getString(R.string.a11202));
            this.progressDialog.setMessage(this.activity.getString(R.string.a11201));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.show();
        }

        if(showMessage == 1) {
            // Passing 1 locks the sound controls until uiHandler clears pendingMessage. The
            // loading text also takes the place of the sound title.
            this.pendingMessage = this.activity.getString(R.string.a11201);
            this.alarmTitle.setText(this.pendingMessage);
        }
    }

    public final void setViewsVisibility(int visibility) {
        // Covers the sound title, number, sound and length steppers, test button, volume bar and
        // its layout, and the source radio. The time fields, mode radio, repeat rows and toggles
        // keep their visibility.
        this.alarmTitle.setVisibility(visibility);
        this.soundNumberText.setVisibility(visibility);
        this.nextSoundButton.setVisibility(visibility);
        this.prevSoundButton.setVisibility(visibility);
        this.testSoundButton.setVisibility(visibility);
        this.soundSecondsUpButton.setVisibility(visibility);
        this.soundSecondsDownButton.setVisibility(visibility);
        AlarmSettingsDialog.volumeBar.setVisibility(visibility);
        this.soundGroup.setVisibility(visibility);
        this.soundSecondsText.setVisibility(visibility);
        this.soundSecondsUnitText.setVisibility(visibility);
        this.volumeLayout.setVisibility(visibility);
    }

    // Repeats the step of the held button on the UI thread while the button stays pressed.
    public final class ValueRepeatTask extends TimerTask {
        @Override
        public final void run() {
            // The TimerTask runs on the Timer's thread, so each step is posted to repeatHandler
            // before it touches fields or views.
            AlarmSettingsDialog.repeatHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Modes 1 to 6 step hours, minutes and seconds with the same wrap limits as
                    // single taps. Modes 7 and 8 step the sound length and refresh only its
                    // number. Modes 9 to 12 step ringtones or files and refresh only the one-based
                    // number, not the title.
                    switch(holdMode) {
                        case 1: {
                            if(--hours < 0) {
                                hours = 99;
                            }

                            hourEdit.setText(String.valueOf(hours));
                            break;
                        }
                        case 2: {
                            if(++hours > 99) {
                                hours = 0;
                            }

                            hourEdit.setText(String.valueOf(hours));
                            break;
                        }
                        case 3: {
                            if(--minutes < 0) {
                                minutes = 59;
                            }

                            minuteEdit.setText(String.valueOf(minutes));
                            break;
                        }
                        case 4: {
                            if(++minutes > 59) {
                                minutes = 0;
                            }

                            minuteEdit.setText(String.valueOf(minutes));
                            break;
                        }
                        case 5: {
                            if(--seconds < 0) {
                                seconds = 59;
                            }

                            secondEdit.setText(String.valueOf(seconds));
                            break;
                        }
                        case 6: {
                            if(++seconds > 59) {
                                seconds = 0;
                            }

                            secondEdit.setText(String.valueOf(seconds));
                            break;
                        }
                        case 7: {
                            if(++soundSeconds > 301) {
                                soundSeconds = 1;
                            }

                            soundSecondsText.setText(String.valueOf(soundSeconds));
                            break;
                        }
                        case 8: {
                            if(--soundSeconds < 1) {
                                soundSeconds = 301;
                            }

                            soundSecondsText.setText(String.valueOf(soundSeconds));
                            break;
                        }
                        case 9: {
                            // Holding wraps between 0 and ringtoneCount, so the -1 default
                            // position is reached only by single taps. Holds starting from -1 move
                            // to 0 first.
                            if(++ringtoneIndex > ringtoneCount) {
                                ringtoneIndex = 0;
                            }

                            soundNumberText.setText(String.valueOf(ringtoneIndex + 1));
                            break;
                        }
                        case 10: {
                            if(--ringtoneIndex < 0) {
                                ringtoneIndex = ringtoneCount;
                            }

                            soundNumberText.setText(String.valueOf(ringtoneIndex + 1));
                            break;
                        }
                        case 11: {
                            // File holds wrap within 0 to mediaCount, the same range the
                            // single-tap buttons use.
                            if(++mediaIndex > mediaCount) {
                                mediaIndex = 0;
                            }

                            soundNumberText.setText(String.valueOf(mediaIndex + 1));
                            break;
                        }
                        case 12: {
                            if(--mediaIndex < 0) {
                                mediaIndex = mediaCount;
                            }

                            soundNumberText.setText(String.valueOf(mediaIndex + 1));
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            });
        }
    }

    public interface AlarmCallback {}

    // Reads the titles and ids of the external audio files off the UI thread.
    public final class MediaFileLoader implements Runnable {
        @Override
        public final void run() {
            // Runs on a worker thread, so the query does not block the UI. The only way back to
            // the UI thread is the final message to uiHandler.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, null, null, null);
            mediaCursor = cursor;
            mediaCount = 0;
            mediaCountCopy = 0;
            // Counts rows after the first, as the ringtone count does. For example, 5 files give
            // mediaCount 4 and arrays of length 5.
            if(cursor != null && cursor.getCount() > 0) {
                mediaCursor.moveToFirst();
                while(mediaCursor.moveToNext()) {
                    mediaCount++;
                    mediaCountCopy++;
                }

                mediaTitles = new String[mediaCount + 1];
                AlarmSettingsDialog.mediaIds = new String[mediaCountCopy + 1];
                mediaCursor.moveToFirst();
                Cursor media = mediaCursor;
                // Each display string is the title, two spaces and a newline, then album, artist
                // and id joined with no separator.
                mediaTitles[0] = media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + "  \n" + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                AlarmSettingsDialog.mediaIds[0] = media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                int position = 0;
                while(mediaCursor.moveToNext()) {
                    position++;
                    media = mediaCursor;
                    mediaTitles[position] = media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + "  \n" + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    AlarmSettingsDialog.mediaIds[position] = media.getString(media.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    // On a match, mediaIndex moves to that row, and savedMediaId becomes the
                    // marker that the check after the loop looks for.
                    if(savedMediaId.equals(AlarmSettingsDialog.mediaIds[position])) {
                        mediaIndex = position;
                        savedMediaId = "mitukatta";
                    }
                }

                // The cursor is closed here after both passes, so the test button's own query
                // later opens a fresh cursor.
                mediaCursor.close();
            }
            else {
                // An empty or null result sets the no-file state that uiHandler shows and that
                // later switches to file mode reuse.
                noFileFlag = 1;
                errorMessage = "No file.";
                if(cursor != null) {
                    cursor.close();
                }
            }

            // Set to 1 even when no files were found, so switching to file mode again shows the
            // no-file state and does not reload.
            AlarmSettingsDialog.mediaLoaded = 1;
            // Without a match, an index beyond the list is reset to 0. For example, a stored index
            // of 7 with mediaCount 4 becomes 0, while a stored 3 would stay 3.
            if(!savedMediaId.equals("mitukatta") && mediaCount < mediaIndex) {
                mediaIndex = 0;
            }

            // Sent last, after mediaIndex, the arrays and the flags are final, so the handler
            // reads a finished result when it clears pendingMessage.
            AlarmSettingsDialog.this.uiHandler.sendEmptyMessage(0);
        }
    }
}
