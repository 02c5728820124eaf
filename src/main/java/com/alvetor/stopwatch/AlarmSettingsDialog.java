package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
 * interval, output stream and volume. Edits are copied into the static saved fields and then into
 * the host activity and its preferences only when Set is pressed. Back discards them, except
 * stream volumes already applied while dragging the bar.
 */
@SuppressLint("InflateParams")
public final class AlarmSettingsDialog extends Dialog implements View.OnClickListener {
    static {
        // -1 is LayoutParams.MATCH_PARENT for width and height, so the inflated layout fills the
        // dialog window.
        matchParams = new LinearLayout.LayoutParams(-1, -1);
        AlarmSettingsDialog.initialized = false;
        AlarmSettingsDialog.vibrateOff = 0;
        AlarmSettingsDialog.soundOff = 0;
        AlarmSettingsDialog.timerMode = 0;
        AlarmSettingsDialog.savedRingtone = 0;
        AlarmSettingsDialog.savedMediaIndex = 0;
        AlarmSettingsDialog.savedAlarmEnabled = 0;
        // The default interval of 10 matches the constructor's intervalIndex and the preference
        // fallback read in onCreate.
        AlarmSettingsDialog.savedInterval = 10;
        AlarmSettingsDialog.savedRepeatFlag = 0;
        AlarmSettingsDialog.savedOption = 0;
        AlarmSettingsDialog.totalMillis = 0L;
        // Created in the static initializer, this Handler binds to the looper of the thread that
        // first loads the class. ValueRepeatTask posts through it so its view changes leave the
        // Timer thread.
        AlarmSettingsDialog.handler = new Handler();
    }

    public static Button hiddenButton;
    public static int streamType;
    public static int soundOption;
    public static int mediaLoaded;
    public static int maxVolume;
    public static int volume;
    public static int alarmSoundMode;
    public static SeekBar volumeBar;
    public static String[] mediaIds;
    public static final LinearLayout.LayoutParams matchParams;
    public static boolean initialized;
    public static int vibrateOff;
    public static int soundOff;
    public static int timerMode;
    public static int savedRingtone;
    public static int savedMediaIndex;
    public static int savedAlarmEnabled;
    public static int savedInterval;
    public static int savedRepeatFlag;
    public static int savedOption;
    public static long totalMillis;
    public static Handler handler;
    public Button nextSoundButton;
    public RelativeLayout volumeLayout;
    public Button prevSoundButton;
    public RelativeLayout repeatLayout;
    public Button intervalUpButton;
    public RelativeLayout intervalLayout;
    public Button intervalDownButton;
    public SoundVolumeReceiver volumeReceiver;
    public Button dimButton;
    public AudioAttributes audioAttributes;
    public TextView alarmTitle;
    public PrefsStore prefs;
    public TextView alarmSubtitle;
    public CustomEditText hourEdit;
    public TextView intervalLengthText;
    public CustomEditText minuteEdit;
    public TextView intervalLengthText2;
    public CustomEditText secondEdit;
    public TextView alarmInfoText;
    public InputMethodManager inputMethodManager;
    public TextView volumeTitle;
    public LinearLayout editLayout;
    public CheckBox alarmCheck;
    public CheckBox repeatCheck;
    public CheckBox intervalCheck;
    public RadioGroup genderGroup;
    public RadioGroup soundGroup;
    public ToggleButton vibrateToggle;
    public ToggleButton soundToggle;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public double volumePercent;
    public int mediaCount;
    public int mediaCountCopy;
    public int noFileFlag;
    public int volumeChanged;
    public int repeatFlag;
    public int intervalFlag;
    public int alarmVolume;
    public int musicVolume;
    public int ringVolume;
    public MediaPlayer mediaPlayer;
    public Button setButton;
    public Cursor listCursor;
    public Button hourUpButton;
    public Cursor mediaCursor;
    public Button minuteUpButton;
    public Button secondUpButton;
    public LinearLayout expandLayout;
    public Button hourDownButton;
    public String[] mediaTitles;
    public Button minuteDownButton;
    public String pendingMessage;
    public Button secondDownButton;
    public String errorMessage;
    public Button confirmButton;
    public String savedMediaId;
    public Button testSoundButton;
    public Spinner soundSpinner;
    public int hours;
    public int minutes;
    public int seconds;
    public int holdMode;
    public int alarmEnabled;
    public int genderIndex;
    public int mediaIndex;
    public int ringtoneIndex;
    public int intervalIndex;
    public int ringtoneCount;
    public Timer repeatTimer;
    public ValueRepeatTask repeatTask;
    public RingtoneManager ringtoneManager;
    public Handler uiHandler;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public Activity activity;
    public AlarmCallback host;

    public AlarmSettingsDialog(Activity activity, FourFpsStopwatchActivity.AlarmDialogListener listener) {
        super(activity);
        // Handler() with no argument binds to the looper of the constructing thread.
        // MediaFileLoader can therefore signal from its worker thread while the views are touched
        // here.
        this.uiHandler = new Handler() {
            @Override  // android.os.Handler
            public final void handleMessage(Message message) {
                // Clearing pendingMessage re-enables the sound, interval and test controls, which
                // all require it to be null.
                AlarmSettingsDialog.this.pendingMessage = null;
                // MediaFileLoader sets errorMessage when the query returns no rows. In that case
                // every label shows the error or a dash placeholder instead of a sound title.
                if(AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                }
                else {
                    AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.alarmSubtitle.setText(AlarmSettingsDialog.this.errorMessage);
                    AlarmSettingsDialog.this.intervalLengthText.setText("-----");
                    AlarmSettingsDialog.this.intervalLengthText2.setText("-----");
                    AlarmSettingsDialog.this.alarmInfoText.setText("-----");
                }

                // This matches the split in showLoading: API 26 and later show the inline progress
                // bar, earlier versions a ProgressDialog.
                if(Build.VERSION.SDK_INT >= 26) {
                    AlarmSettingsDialog.this.progressBar.setVisibility(8);
                }
                else {
                    AlarmSettingsDialog.this.progressDialog.dismiss();
                }
            }
        };
        // This listener is shared by requestAudioFocus and abandonAudioFocus. Below API 26, focus
        // is abandoned by listener, so both calls must pass this same instance.
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override  // android.media.AudioManager$OnAudioFocusChangeListener
            public final void onAudioFocusChange(int focusChange) {
                // -2 is AUDIOFOCUS_LOSS_TRANSIENT; the volume is left as it is.
                if(focusChange == -2) {
                    return;
                }

                // 1 is AUDIOFOCUS_GAIN. The stream gets the stored volume back, e.g. a stored 6
                // that a duck halved to 3 returns to 6.
                if(focusChange == 1) {
                    if(Build.VERSION.SDK_INT >= 23) {
                        // From API 23, changing a stream volume can throw when the change would
                        // alter Do Not Disturb state and notification policy access is missing.
                        // The catch opens that settings screen instead.
                        try {
                            FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                        }
                        catch(Exception exception) {
                            if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                                AlarmSettingsDialog.this.activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                            }
                        }
                    }
                    else {
                        FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                    }
                }
                else if(focusChange == -1) {
                    AlarmSettingsDialog.this.abandonAudioFocus();
                }
                else if(focusChange == -3) {
                    if(Build.VERSION.SDK_INT >= 23) {
                        try {
                            FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume / 2, 0);
                        }
                        catch(Exception exception) {
                            if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                                AlarmSettingsDialog.this.activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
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
        this.genderIndex = 0;
        this.mediaIndex = 0;
        this.ringtoneIndex = 0;
        // The interval counter starts at 10; its range is 1 to 301.
        this.intervalIndex = 10;
        this.ringtoneCount = 0;
        this.repeatTimer = null;
        this.repeatTask = null;
        this.ringtoneManager = new RingtoneManager(this.getContext());
        this.activity = activity;
        this.host = listener;
    }

    // Returns the field's number without leading zeros, or "0" when it is empty or not positive.
    public static String normalizeDigits(AlarmSettingsDialog dialog, CustomEditText editText) {
        String value = editText.getText().toString();
        // Precondition: the field holds only a plain integer within int range, since
        // Integer.parseInt throws NumberFormatException otherwise. Empty text and values of zero
        // or less both give "0".
        if(value.equals("") || Integer.parseInt(value) <= 0) {
            return "0";
        }

        // Reaching here means the value is positive, so at least one non-zero digit exists and the
        // loop stops. For example, "007" becomes "7". Single-digit text is returned as it is.
        if(value.length() > 1) {
            while(value.charAt(0) == '0') {
                value = value.substring(1, value.length());
            }
        }

        return value;
    }

    /**
     * Resyncs the seek bar with the system's maximum and current volume for the selected stream.
     * It runs after hardware volume keys and stream changes.
     */
    public static void updateVolumeBar() {
        AlarmSettingsDialog.volumeBar.setMax(FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType));
        AlarmSettingsDialog.volumeBar.setProgress(FourFpsStopwatchActivity.audioManager.getStreamVolume(AlarmSettingsDialog.streamType));
    }

    /**
     * Releases the focus taken by requestAudioFocus. On API 26 and later the request is rebuilt
     * with the same gain type, attributes and listener as in requestAudioFocus; older versions
     * abandon by listener.
     */
    @TargetApi(value=26)
    public final void abandonAudioFocus() {
        if(Build.VERSION.SDK_INT >= 26) {
            // 3 is AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, the same gain type used when focus is
            // requested.
            AudioFocusRequest request = new AudioFocusRequest.Builder(3).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.audioFocusListener).build();
            FourFpsStopwatchActivity.audioManager.abandonAudioFocusRequest(request);
            return;
        }

        FourFpsStopwatchActivity.audioManager.abandonAudioFocus(this.audioFocusListener);
    }

    /**
     * Rebuilds audioAttributes from the sound option and the sound source. Below API 26 it does
     * nothing and applyAudioAttributes uses the stream type instead.
     */
    @TargetApi(value=26)
    public final void setAudioAttributes2(int option, int source) {
        if(Build.VERSION.SDK_INT < 26) {
            return;
        }

        this.audioAttributes = buildAudioAttributes(option, source);
    }

    /** The attributes of a sound option and source; MusicService rings the alarm with them too. */
    public static AudioAttributes buildAudioAttributes(int option, int source) {
        int usage;
        // Options 0 and 3 use USAGE_NOTIFICATION_RINGTONE (6), and 2 and 5 use USAGE_ALARM (4).
        // Any other option, including 1 and 4, uses USAGE_MEDIA (1).
        switch(option) {
            case 0:
            case 3: {
                usage = 6;
                break;
            }
            case 2:
            case 5: {
                usage = 4;
                break;
            }
            default: {
                usage = 1;
                break;
            }
        }

        int contentType;
        // Source 0 is the ringtone list and gets CONTENT_TYPE_SONIFICATION (4); an audio file gets
        // CONTENT_TYPE_MUSIC (2).
        if(source == 0) {
            contentType = 4;
        }
        else {
            contentType = 2;
        }

        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }

    /**
     * Takes transient, duckable audio focus before a test sound starts. On API 26 and later the
     * request carries audioAttributes, so setAudioAttributes2 must have run first. Older versions
     * request focus on streamType.
     */
    @TargetApi(value=26)
    public final void requestAudioFocus() {
        if(Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(3).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.audioFocusListener).build();
            FourFpsStopwatchActivity.audioManager.requestAudioFocus(request);
            return;
        }

        FourFpsStopwatchActivity.audioManager.requestAudioFocus(this.audioFocusListener, AlarmSettingsDialog.streamType, 3);
    }

    /**
     * Volume keys change the system volume outside the seek bar; refreshing on both press and
     * release keeps the bar in step. The event is still passed on so the system applies the
     * change.
     */
    @Override  // android.app.Dialog
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP. Key code 24 is VOLUME_UP and 25 is
        // VOLUME_DOWN.
        if(event.getAction() == 0) {
            if(event.getKeyCode() == 25) {
                AlarmSettingsDialog.updateVolumeBar();
            }

            if(event.getKeyCode() == 24) {
                AlarmSettingsDialog.updateVolumeBar();
            }
        }

        if(event.getAction() == 1) {
            if(event.getKeyCode() == 25) {
                AlarmSettingsDialog.updateVolumeBar();
            }

            if(event.getKeyCode() == 24) {
                AlarmSettingsDialog.updateVolumeBar();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Fills the sound and interval labels. In ringtone mode soundIndex is a ringtone position,
     * where -1 means the default sound. In file mode it is an index into mediaTitles.
     */
    public final void updateAlarmLabels(int soundIndex, int interval) {
        if(AlarmSettingsDialog.alarmSoundMode == 0) {
            // Any failure to read a ringtone title falls back to the default label rather than
            // leaving stale text.
            if(soundIndex != -1) {
                try {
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
            // An index outside mediaTitles, or mediaTitles not loaded yet, lands in the catch and
            // shows the fixed fallback text.
            try {
                this.alarmTitle.setText(this.mediaTitles[soundIndex]);
            }
            catch(Exception exception) {
                this.alarmTitle.setText("Non");
            }
        }

        // Interval 301, the top of the 1..301 range, is shown as a symbol instead of a number.
        // This tests the field intervalIndex, not the interval argument; every caller passes
        // intervalIndex.
        if(this.intervalIndex != 301) {
            this.alarmInfoText.setText(new StringBuilder("\u266c").append(String.valueOf(soundIndex + 1)).append("\uff0d").append(String.valueOf(interval)).toString());
            this.intervalLengthText.setText(String.valueOf(interval));
        }
        else {
            this.alarmInfoText.setText(new StringBuilder("\u266c").append(String.valueOf(soundIndex + 1)).append("\uff0d\u221e").toString());
            this.intervalLengthText.setText("\u221e");
        }

        // The shown number is one-based, so the default ringtone (-1) shows 0 and the first entry
        // shows 1.
        this.alarmSubtitle.setText(String.valueOf(soundIndex + 1));
    }

    /**
     * Each branch compares against one view. Only the notification permission check on Set returns
     * early.
     */
    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Tapping the row toggles the checkbox by hand, so the state is read before it changes.
        // The dim button goes INVISIBLE (4) rather than GONE (8) while the controls show.
        if(view == this.expandLayout) {
            boolean checked = this.alarmCheck.isChecked();
            if(checked) {
                this.alarmCheck.setChecked(false);
                this.setViewsVisibility(8);
                this.dimButton.setVisibility(8);
                this.alarmEnabled = 0;
            }

            if(!checked) {
                this.alarmCheck.setChecked(true);
                this.setViewsVisibility(0);
                this.dimButton.setVisibility(4);
                this.alarmEnabled = 1;
            }
        }

        // Repeat and the interval option exclude each other: turning one on turns the other off,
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
                this.intervalCheck.setChecked(false);
                this.intervalFlag = 0;
            }
        }

        if(view == this.intervalLayout) {
            boolean checked = this.intervalCheck.isChecked();
            if(checked) {
                this.intervalCheck.setChecked(false);
                this.intervalFlag = 0;
            }

            if(!checked) {
                this.intervalCheck.setChecked(true);
                this.intervalFlag = 1;
                this.repeatCheck.setChecked(false);
                this.repeatFlag = 0;
            }
        }

        // Set commits the edited values, first into the static saved fields and then into the
        // owner activity's fields and preferences.
        if(view == this.setButton) {
            // On API 33 and later, without POST_NOTIFICATIONS the dialog triggers the activity's
            // action button with actionCode 18. It returns before anything is saved, and the
            // dialog stays open.
            if(Build.VERSION.SDK_INT >= 33) {
                if(PermissionChecker.checkSelfPermission(this.activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    FourFpsStopwatchActivity.actionCode = 18;
                    FourFpsStopwatchActivity.actionButton.performClick();
                    return;
                }
            }

            // While the file list is still loading or has failed, the ringtone source is saved
            // instead and ringtoneCount is zeroed.
            if(this.pendingMessage != null || this.errorMessage != null) {
                AlarmSettingsDialog.alarmSoundMode = 0;
                this.ringtoneCount = 0;
            }
            else {
                // Slot 0 of mediaIds carries the chosen file's id to the owner.label assignment
                // below. After this, slot 0 no longer holds the first file's own id.
                if(AlarmSettingsDialog.alarmSoundMode == 1 && AlarmSettingsDialog.mediaLoaded == 1) {
                    AlarmSettingsDialog.mediaIds[0] = AlarmSettingsDialog.mediaIds[this.mediaIndex];
                }
            }

            AlarmSettingsDialog.timerMode = this.genderIndex;
            AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
            AlarmSettingsDialog.savedRingtone = this.ringtoneIndex;
            AlarmSettingsDialog.savedMediaIndex = this.mediaIndex;
            AlarmSettingsDialog.savedInterval = this.intervalIndex;
            AlarmSettingsDialog.savedRepeatFlag = this.repeatFlag;
            AlarmSettingsDialog.savedOption = this.intervalFlag;
            // Per-stream volumes are stored right away; each commit() is a separate synchronous
            // write.
            this.prefs.prefs.edit().putInt("volkeyR", this.ringVolume).commit();
            this.prefs.prefs.edit().putInt("volkeyM", this.musicVolume).commit();
            this.prefs.prefs.edit().putInt("volkeyA", this.alarmVolume).commit();
            // A checked toggle maps to 0, so a stored 1 means vibration or sound is off.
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

            // Worked value: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms. The
            // sum is computed in int and widened afterwards. With the buttons' limits of 99:59:59
            // the largest value is 359,999,000, which fits in int.
            AlarmSettingsDialog.totalMillis = this.hours * 3600 * 1000 + this.minutes * 60 * 1000 + this.seconds * 1000;
            // A zero length cannot count down, so the mode falls back to 0.
            if(AlarmSettingsDialog.totalMillis == 0L) {
                AlarmSettingsDialog.timerMode = 0;
            }

            // Test playback stops before the host state changes.
            this.stopPreview();
            FourFpsStopwatchActivity.AlarmDialogListener listener = (FourFpsStopwatchActivity.AlarmDialogListener) this.host;
            FourFpsStopwatchActivity owner = listener.owner;
            int currentMode = owner.countDirection;
            // Resets the owner's running stopwatch in four cases. The first is a mode change with
            // a positive length. The second is a countdown (mode 1) set with a positive length.
            // The third is the owner counting down while the length is now zero. The fourth is
            // repeat on and the new length already below the elapsed time, e.g. 30,000 ms set
            // while 45,000 ms have passed.
            if(currentMode != AlarmSettingsDialog.timerMode && 0L < AlarmSettingsDialog.totalMillis || AlarmSettingsDialog.timerMode == 1 && 0L < AlarmSettingsDialog.totalMillis || currentMode == 1 && AlarmSettingsDialog.timerMode == 0 && 0L == AlarmSettingsDialog.totalMillis || currentMode == 1 && AlarmSettingsDialog.timerMode == 1 && 0L == AlarmSettingsDialog.totalMillis || AlarmSettingsDialog.savedRepeatFlag == 1 && AlarmSettingsDialog.totalMillis < FourFpsStopwatchActivity.displayedElapsed) {
                // The tick callback is removed only when runState is 1, but the reset sets state 2
                // in every case.
                if(owner.runState == 1L) {
                    FourFpsStopwatchActivity.uiHandler.removeCallbacks(owner.tickRunnable);
                }

                owner.pausedOffset = 0L;
                // displayedElapsed is zeroed before it is written under key "r", so the stored
                // value is 0.
                FourFpsStopwatchActivity.displayedElapsed = 0L;
                FourFpsStopwatchActivity.displayedRemaining = 0L;
                owner.hasStarted = 0L;
                owner.runState = 2L;
                owner.intervalCount = 0;
                owner.timerFlags[4] = 0L;
                FourFpsStopwatchActivity.startButtons[owner.buttonIndex].setVisibility(0);
                FourFpsStopwatchActivity.stopButtons[owner.buttonIndex].setVisibility(4);
                // Only button indexes above 1 have lap buttons to restore.
                if(owner.buttonIndex > 1) {
                    FourFpsStopwatchActivity.lapButtons[owner.buttonIndex].setVisibility(0);
                    FourFpsStopwatchActivity.lapButtons2[owner.buttonIndex].setVisibility(4);
                }

                owner.prefsEditor = owner.prefs.edit();
                owner.prefsEditor.putLong("h", 2L);
                owner.prefsEditor.putLong("r", FourFpsStopwatchActivity.displayedElapsed);
                owner.prefsEditor.putLong("15", 0L);
                owner.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[4], owner.timerFlags[4]);
                owner.prefsEditor.putInt("interval_kaikey", owner.intervalCount);
                owner.prefsEditor.commit();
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

            // Mode 0 counts up from the elapsed time. Mode 1 shows the full length as the
            // countdown start and keeps it in baseOffset.
            if(AlarmSettingsDialog.timerMode == 0) {
                owner.baseOffset = 0L;
                FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(FourFpsStopwatchActivity.displayedElapsed, owner.precision, owner.timerFlags[5], owner.decimalSeparator));
            }
            else if(AlarmSettingsDialog.timerMode == 1) {
                FourFpsStopwatchActivity.negativeSign = "-";
                owner.baseOffset = AlarmSettingsDialog.totalMillis;
                FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(AlarmSettingsDialog.totalMillis, owner.precision, owner.timerFlags[5], owner.decimalSeparator));
            }

            // The owner fields are assigned first because the preference writes below read them
            // back from owner.
            owner.vibrateOff = AlarmSettingsDialog.vibrateOff;
            owner.soundOff = AlarmSettingsDialog.soundOff;
            owner.countDirection = AlarmSettingsDialog.timerMode;
            owner.lastIndex = AlarmSettingsDialog.savedRingtone;
            owner.munSetting = AlarmSettingsDialog.savedMediaIndex;
            owner.musicStopSeconds = AlarmSettingsDialog.savedInterval;
            owner.gapMode = AlarmSettingsDialog.savedAlarmEnabled;
            owner.timerFlags[2] = ((long)AlarmSettingsDialog.savedRepeatFlag);
            owner.timerFlags[3] = ((long)AlarmSettingsDialog.savedOption);
            owner.timerFlags[7] = ((long)AlarmSettingsDialog.volume);
            owner.displayMode = AlarmSettingsDialog.soundOption;
            owner.timerDuration = AlarmSettingsDialog.totalMillis;
            owner.soundSourceMode = AlarmSettingsDialog.alarmSoundMode;
            // Any non-file source stores the text "null", the same fallback onCreate uses when
            // reading "IDkey".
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

                // Toast duration 0 is LENGTH_SHORT; the text uses timerDuration, which was assigned
                // just above.
                Toast.makeText(owner, owner.getString(R.string.Setalarm) + FourFpsStopwatchActivity.formatTime(owner.timerDuration, owner.precision, owner.timerFlags[5], owner.decimalSeparator), 0).show();
            }
            else {
                owner.timerFlags[1] = 0L;
            }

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
            owner.updateIcons();
            owner.playAnimation(0);
            // The owner's volume keys follow the stream chosen here.
            owner.setVolumeControlStream(FourFpsStopwatchActivity.remapIndex(owner.displayMode));

            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the catch keeps Set going to dismiss.
            try {
                this.activity.unregisterReceiver(this.volumeReceiver);
                this.volumeReceiver = null;
            }
            catch(Exception exception) {
            }

            // The repeat Timer keeps posting steps until cancelled, so it is stopped before the
            // dialog goes away.
            if(this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }

            this.dismiss();
        }

        // The second button clears the countdown: mode 0, length 0, repeat and option off, with
        // vibration and sound taken from the toggles. The rest is left to the host's onReset;
        // nothing is written to preferences here.
        if(view == this.confirmButton) {
            AlarmSettingsDialog.timerMode = 0;
            AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
            AlarmSettingsDialog.savedRepeatFlag = 0;
            AlarmSettingsDialog.savedOption = 0;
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
            ((FourFpsStopwatchActivity.AlarmDialogListener) this.host).onReset();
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

        // hiddenButton is created in code and not placed in the dialog layout, so it reacts only
        // to performClick on the static reference. It runs the same clearing as the second button,
        // but inside one try, so a failure skips the remaining steps including dismiss.
        if(view == AlarmSettingsDialog.hiddenButton) {
            try {
                AlarmSettingsDialog.timerMode = 0;
                AlarmSettingsDialog.savedAlarmEnabled = this.alarmEnabled;
                AlarmSettingsDialog.savedRepeatFlag = 0;
                AlarmSettingsDialog.savedOption = 0;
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
                ((FourFpsStopwatchActivity.AlarmDialogListener) this.host).onReset();
                if(this.repeatTimer != null) {
                    this.repeatTimer.cancel();
                    this.repeatTimer = null;
                }

                // Unlike the other close paths, this one unregisters the receiver only while the
                // field is still set.
                if(this.volumeReceiver != null) {
                    this.activity.unregisterReceiver(this.volumeReceiver);
                    this.volumeReceiver = null;
                }

                this.dismiss();
            }
            catch(Exception exception) {
            }
        }

        // The checkbox has already toggled itself when the click arrives, so its new state is read
        // directly.
        if(view == this.alarmCheck) {
            boolean checked = this.alarmCheck.isChecked();
            if(checked) {
                this.setViewsVisibility(0);
                this.dimButton.setVisibility(4);
                this.alarmEnabled = 1;
            }

            if(!checked) {
                this.setViewsVisibility(8);
                this.dimButton.setVisibility(8);
                this.alarmEnabled = 0;
            }
        }

        // Test playback, which does nothing while the file list is loading or has failed.
        if(view == this.testSoundButton) {
            if(this.volumeChanged != 1) {
                this.volumeChanged = 1;
            }

            if(this.pendingMessage == null && this.errorMessage == null) {
                this.stopPreview();
                if(AlarmSettingsDialog.alarmSoundMode == 0) {
                    // An index of -1 or below selects the bundled default sound, addressed by its
                    // resource id in an android.resource URI.
                    if(this.ringtoneIndex <= -1) {
                        try {
                            this.mediaPlayer = new MediaPlayer();
                            // Attributes or stream type must be set before prepare(). Focus is
                            // requested only after prepare() succeeds, so a failed source never
                            // takes focus.
                            this.applyAudioAttributes();
                            this.mediaPlayer.setDataSource(this.activity, Uri.parse("android.resource://" + this.activity.getPackageName() + "/2131689472"));
                            this.mediaPlayer.prepare();
                            this.requestAudioFocus();
                            this.mediaPlayer.start();
                        }
                        catch(Exception exception) {
                        }
                    }
                    else {
                        try {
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
                                this.mediaPlayer.setDataSource(this.activity, Uri.parse("android.resource://" + this.activity.getPackageName() + "/2131689472"));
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
                    // The cursor only confirms that at least one audio row exists; the file played
                    // is the id in mediaIds at mediaIndex.
                    Cursor cursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album", "_id", "title", "artist"}, null, null, null);
                    this.mediaCursor = cursor;
                    if(cursor != null && cursor.getCount() > 0) {
                        this.mediaCursor.moveToFirst();
                        this.mediaCursor.moveToNext();
                        this.mediaPlayer = new MediaPlayer();
                        // A failure here is only printed, and playback goes on to prepare(), which
                        // then fails into one of the catches below.
                        try {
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
                            Toast.makeText(this.activity, this.activity.getString(R.string.a11204), 0).show();
                        }

                        this.mediaCursor.moveToFirst();
                        this.mediaCursor.close();
                    }
                    else if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // This is the same exclusion as the row handlers, with the checkbox already toggled.
        if(view == this.repeatCheck) {
            boolean checked = this.repeatCheck.isChecked();
            if(checked) {
                this.repeatFlag = 1;
                this.intervalCheck.setChecked(false);
                this.intervalFlag = 0;
            }

            if(!checked) {
                this.repeatFlag = 0;
            }
        }

        if(view == this.intervalCheck) {
            boolean checked = this.intervalCheck.isChecked();
            if(checked) {
                this.intervalFlag = 1;
                this.repeatCheck.setChecked(false);
                this.repeatFlag = 0;
            }

            if(!checked) {
                this.intervalFlag = 0;
            }
        }
    }

    /**
     * Builds the dialog: inflates the layout, loads saved settings, wires every control, then
     * registers the volume receiver. Listeners read fields assigned earlier in this method, so
     * those assignments must stay ahead of the wiring.
     */
    @Override  // android.app.Dialog
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before any content is added.
        this.requestWindowFeature(1);
        View registDialog = LayoutInflater.from(this.activity).inflate(R.layout.regist_dialog, null);
        AlarmSettingsDialog.initialized = true;
        this.setButton = (Button) registDialog.findViewById(R.id.button_regist);
        this.confirmButton = (Button) registDialog.findViewById(R.id.button_regist2);
        // Created without a parent and set to GONE (8), so it never appears on screen.
        AlarmSettingsDialog.hiddenButton = new Button(this.activity);
        AlarmSettingsDialog.hiddenButton.setVisibility(8);
        this.hourUpButton = (Button) registDialog.findViewById(R.id.hp);
        this.minuteUpButton = (Button) registDialog.findViewById(R.id.mp);
        this.secondUpButton = (Button) registDialog.findViewById(R.id.sp);
        this.hourDownButton = (Button) registDialog.findViewById(R.id.hm);
        this.minuteDownButton = (Button) registDialog.findViewById(R.id.mm);
        this.secondDownButton = (Button) registDialog.findViewById(R.id.sm);
        this.volumeTitle = (TextView) registDialog.findViewById(R.id.voltitle);
        this.testSoundButton = (Button) registDialog.findViewById(R.id.alarm);
        this.alarmTitle = (TextView) registDialog.findViewById(R.id.alarmtitle);
        this.alarmSubtitle = (TextView) registDialog.findViewById(R.id.alarmtitle2);
        this.intervalLengthText = (TextView) registDialog.findViewById(R.id.lengthtext);
        this.intervalLengthText2 = (TextView) registDialog.findViewById(R.id.lengthtext2);
        this.alarmInfoText = (TextView) registDialog.findViewById(R.id.al);
        this.alarmCheck = (CheckBox) registDialog.findViewById(R.id.check);
        this.repeatCheck = (CheckBox) registDialog.findViewById(R.id.rcheck);
        this.intervalCheck = (CheckBox) registDialog.findViewById(R.id.teicheck);
        this.nextSoundButton = (Button) registDialog.findViewById(R.id.ue);
        this.prevSoundButton = (Button) registDialog.findViewById(R.id.shita);
        this.intervalUpButton = (Button) registDialog.findViewById(R.id.ue2);
        this.intervalDownButton = (Button) registDialog.findViewById(R.id.shita2);
        this.dimButton = (Button) registDialog.findViewById(R.id.dami);
        AlarmSettingsDialog.volumeBar = (SeekBar) registDialog.findViewById(R.id.seekvol);
        this.soundGroup = (RadioGroup) registDialog.findViewById(R.id.sounds);
        this.volumeLayout = (RelativeLayout) registDialog.findViewById(R.id.vollay);
        this.expandLayout = (LinearLayout) registDialog.findViewById(R.id.tenkai);
        this.repeatLayout = (RelativeLayout) registDialog.findViewById(R.id.rpt);
        this.intervalLayout = (RelativeLayout) registDialog.findViewById(R.id.tis);
        this.progressBar = (ProgressBar) registDialog.findViewById(R.id.progressBar1);
        this.progressBar.setVisibility(8);
        this.testSoundButton.setOnClickListener(this);
        this.setButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        AlarmSettingsDialog.hiddenButton.setOnClickListener(this);
        this.alarmCheck.setOnClickListener(this);
        this.repeatCheck.setOnClickListener(this);
        this.intervalCheck.setOnClickListener(this);
        this.nextSoundButton.setOnClickListener(this);
        this.prevSoundButton.setOnClickListener(this);
        this.intervalUpButton.setOnClickListener(this);
        this.intervalDownButton.setOnClickListener(this);
        this.expandLayout.setOnClickListener(this);
        this.repeatLayout.setOnClickListener(this);
        this.intervalLayout.setOnClickListener(this);
        this.prefs = new PrefsStore(this.activity);
        // Worked value: 3,723,000 ms splits into 1 h, 2 min and 3 s. The int cast keeps lengths
        // below about 596 hours exact.
        AlarmSettingsDialog.totalMillis = this.prefs.getTimerMillis();
        int storedMillis = (int) AlarmSettingsDialog.totalMillis;
        this.hours = storedMillis / 3600000;
        this.minutes = storedMillis % 3600000 / 60000;
        this.seconds = storedMillis % 60000 / 1000;
        this.editLayout = (LinearLayout) registDialog.findViewById(R.id.EditLayout);
        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        this.hourEdit = (CustomEditText) registDialog.findViewById(R.id.CustomEdit1);
        this.minuteEdit = (CustomEditText) registDialog.findViewById(R.id.CustomEdit2);
        this.secondEdit = (CustomEditText) registDialog.findViewById(R.id.CustomEdit3);
        this.hourEdit.setText(String.valueOf(this.hours));
        this.minuteEdit.setText(String.valueOf(this.minutes));
        this.secondEdit.setText(String.valueOf(this.seconds));
        InputFilter[] hourFilters = new InputFilter[]{new DigitsInputFilter(this.activity, 1)};
        InputFilter[] minuteSecondFilters = new InputFilter[]{new DigitsInputFilter(this.activity, 0)};
        this.hourEdit.setFilters(hourFilters);
        this.minuteEdit.setFilters(minuteSecondFilters);
        this.secondEdit.setFilters(minuteSecondFilters);
        // The watchers keep the fields in step while typing. Empty text leaves the last value in
        // place, so clearing a field does not zero it until a commit listener normalizes it.
        TextWatcher hourWatcher = new TextWatcher() {
            @Override  // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                Log.d("EditText1 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(editable.toString());
                }
            }

            @Override  // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText1 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override  // android.text.TextWatcher
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText1 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        TextWatcher minuteWatcher = new TextWatcher() {
            @Override  // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                Log.d("EditText2 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(editable.toString());
                }
            }

            @Override  // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText2 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override  // android.text.TextWatcher
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText2 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        TextWatcher secondWatcher = new TextWatcher() {
            @Override  // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                Log.d("EditText3 \u30a2\u30d5\u30bf\u30fc", editable.toString());
                if(!editable.toString().equals("")) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(editable.toString());
                }
            }

            @Override  // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Log.d("EditText3 \u30d3\u30d5\u30a9\u30fc", text.toString());
            }

            @Override  // android.text.TextWatcher
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("EditText3 \u30c1\u30a7\u30f3\u30b8", text.toString());
            }
        };
        this.hourEdit.addTextChangedListener(hourWatcher);
        this.minuteEdit.addTextChangedListener(minuteWatcher);
        this.secondEdit.addTextChangedListener(secondWatcher);
        this.hourEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override  // android.widget.TextView$OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE and key code 66 is KEYCODE_ENTER. Both commit
                // the normalized value, write it back, move focus off the field and hide the
                // keyboard. Returning false lets the default editor handling continue.
                if(actionId == 6) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                if(event != null && event.getKeyCode() == 66) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.minuteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override  // android.widget.TextView$OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if(actionId == 6) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                if(event != null && event.getKeyCode() == 66) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.secondEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override  // android.widget.TextView$OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if(actionId == 6) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                if(event != null && event.getKeyCode() == 66) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.hourEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override  // android.view.View$OnKeyListener
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                // Key code 4 is BACK, caught before the keyboard consumes it, so the value is
                // committed as the keyboard closes.
                if(keyCode == 4) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.minuteEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override  // android.view.View$OnKeyListener
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                if(keyCode == 4) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.secondEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override  // android.view.View$OnKeyListener
            public final boolean onKey(View keyView, int keyCode, KeyEvent event) {
                if(keyCode == 4) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                    AlarmSettingsDialog.this.editLayout.requestFocus();
                    AlarmSettingsDialog.this.inputMethodManager.hideSoftInputFromWindow(AlarmSettingsDialog.this.editLayout.getWindowToken(), 2);
                }

                return false;
            }
        });
        this.hourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override  // android.view.View$OnFocusChangeListener
            public final void onFocusChange(View focusView, boolean hasFocus) {
                // Losing focus commits the same way, which covers taps on other controls.
                if(!hasFocus) {
                    AlarmSettingsDialog.this.hours = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    AlarmSettingsDialog.this.hourEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.hourEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.hourEdit);
                }
            }
        });
        this.minuteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override  // android.view.View$OnFocusChangeListener
            public final void onFocusChange(View focusView, boolean hasFocus) {
                if(!hasFocus) {
                    AlarmSettingsDialog.this.minutes = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    AlarmSettingsDialog.this.minuteEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.minuteEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.minuteEdit);
                }
            }
        });
        this.secondEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override  // android.view.View$OnFocusChangeListener
            public final void onFocusChange(View focusView, boolean hasFocus) {
                if(!hasFocus) {
                    AlarmSettingsDialog.this.seconds = Integer.parseInt(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    AlarmSettingsDialog.this.secondEdit.setText(AlarmSettingsDialog.normalizeDigits(AlarmSettingsDialog.this, AlarmSettingsDialog.this.secondEdit));
                    EditTextHelper.moveCursorToEnd(AlarmSettingsDialog.this.secondEdit);
                }
            }
        });
        // Saved settings with their fallbacks; the ringtone fallback of -1 selects the default
        // sound.
        AlarmSettingsDialog.soundOption = this.prefs.prefs.getInt("ottkey", 1);
        AlarmSettingsDialog.vibrateOff = this.prefs.prefs.getInt("11", 0);
        AlarmSettingsDialog.soundOff = this.prefs.prefs.getInt("12", 0);
        AlarmSettingsDialog.timerMode = this.prefs.prefs.getInt("13", 0);
        AlarmSettingsDialog.savedAlarmEnabled = this.prefs.prefs.getInt("19", 0);
        AlarmSettingsDialog.savedRingtone = this.prefs.prefs.getInt("20", -1);
        AlarmSettingsDialog.savedMediaIndex = this.prefs.prefs.getInt("munkey", 0);
        AlarmSettingsDialog.savedInterval = this.prefs.prefs.getInt("21", 10);
        AlarmSettingsDialog.alarmSoundMode = this.prefs.prefs.getInt("rmp", 0);
        // The option is stored as a long under "z3" but held as an int.
        AlarmSettingsDialog.savedRepeatFlag = (int) this.prefs.getRepeatFlag();
        AlarmSettingsDialog.savedOption = (int) this.prefs.prefs.getLong("z3", 0L);
        this.savedMediaId = this.prefs.prefs.getString("IDkey", "null");
        this.ringVolume = this.prefs.prefs.getInt("volkeyR", 0);
        this.musicVolume = this.prefs.prefs.getInt("volkeyM", 0);
        this.alarmVolume = this.prefs.prefs.getInt("volkeyA", 0);
        this.volumeChanged = 0;
        // From here on the controls edit these working copies. The static saved fields change
        // again only through Set or the close buttons.
        this.genderIndex = AlarmSettingsDialog.timerMode;
        this.alarmEnabled = AlarmSettingsDialog.savedAlarmEnabled;
        this.ringtoneIndex = AlarmSettingsDialog.savedRingtone;
        this.mediaIndex = AlarmSettingsDialog.savedMediaIndex;
        this.intervalIndex = AlarmSettingsDialog.savedInterval;
        this.repeatFlag = AlarmSettingsDialog.savedRepeatFlag;
        this.intervalFlag = AlarmSettingsDialog.savedOption;
        AlarmSettingsDialog.streamType = FourFpsStopwatchActivity.remapIndex(AlarmSettingsDialog.soundOption);
        // Options 0 to 2 follow the current system volume, while 3 to 5 use the volume the app
        // stored for them. Any other option leaves volume as it was.
        switch(AlarmSettingsDialog.soundOption) {
            case 0:
            case 1:
            case 2: {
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
            if(Build.VERSION.SDK_INT >= 23) {
                try {
                    FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                }
                catch(Exception exception) {
                    if(!((NotificationManager)this.activity.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                        this.activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                    }
                }
            }
            else {
                FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
            }
        }

        // Uses the same stream mapping as streamType.
        AlarmSettingsDialog.maxVolume = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(FourFpsStopwatchActivity.remapIndex(AlarmSettingsDialog.soundOption));
        this.setVolumeControlStream(AlarmSettingsDialog.streamType);
        double streamMax = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType);
        double currentVolume = AlarmSettingsDialog.volume;
        // Worked value: a maximum of 15 and volume 7 give 100 / 15 * 7 = 46.67, shown as 46 after
        // the int cast.
        this.volumePercent = 100.0 / streamMax * currentVolume;
        this.volumeTitle.setText(this.activity.getString(R.string.alarm1m) + " " + String.valueOf(((int)this.volumePercent)) + this.activity.getString(R.string.percent));
        // 7 is RingtoneManager.TYPE_ALL, which combines ringtones, notification sounds and alarm
        // sounds.
        this.ringtoneManager.setType(7);
        this.listCursor = this.ringtoneManager.getCursor();
        this.ringtoneCount = 0;
        AlarmSettingsDialog.mediaLoaded = 0;
        // Counting starts from the second row, so ringtoneCount ends at rows minus one, the
        // highest zero-based position. For example, 5 rows give 4. Valid ringtone indexes run from
        // -1 for the default sound up to ringtoneCount.
        if(this.listCursor != null && this.listCursor.getCount() > 0) {
            this.listCursor.moveToFirst();
            while(this.listCursor.moveToNext()) {
                ++this.ringtoneCount;
            }
        }
        else {
            // With no ringtones, only the default sound is selectable.
            this.ringtoneIndex = -1;
        }

        this.noFileFlag = 0;
        this.pendingMessage = null;
        this.errorMessage = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 21 the file list is loaded without a permission check.
        if(sdkVersion < 21) {
            if(AlarmSettingsDialog.alarmSoundMode == 1) {
                // showLoading(1) sets pendingMessage, which blocks the sound and interval controls
                // until MediaFileLoader reports back.
                this.showLoading(1);
                new Thread(new MediaFileLoader()).start();
            }
            else {
                this.updateAlarmLabels(this.ringtoneIndex, this.intervalIndex);
            }
        }
        else {
            if(PermissionChecker.checkSelfPermission(this.activity, FourFpsStopwatchActivity.audioFilePermission) == 0) {
                if(AlarmSettingsDialog.alarmSoundMode == 1) {
                    this.showLoading(1);
                    new Thread(new MediaFileLoader()).start();
                }
                else {
                    this.updateAlarmLabels(this.ringtoneIndex, this.intervalIndex);
                }
            }
            else {
                // Without the audio permission the file source is dropped. The stored mode changes
                // only if Set is pressed afterwards.
                AlarmSettingsDialog.alarmSoundMode = 0;
                this.updateAlarmLabels(this.ringtoneIndex, this.intervalIndex);
            }
        }

        // With the alarm off, the sound controls and the dim button are GONE.
        if(this.alarmEnabled == 0) {
            this.alarmCheck.setChecked(false);
            this.setViewsVisibility(8);
            this.dimButton.setVisibility(8);
            this.testSoundButton.setVisibility(8);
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

        if(this.intervalFlag == 0) {
            this.intervalCheck.setChecked(false);
        }
        else {
            this.intervalCheck.setChecked(true);
        }

        this.vibrateToggle = (ToggleButton) registDialog.findViewById(R.id.Vibe);
        this.soundToggle = (ToggleButton) registDialog.findViewById(R.id.Sound);
        // A stored 0 means on, so the toggle starts checked.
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
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                // Hours wrap within 0..99 in both directions.
                AlarmSettingsDialog.this.hours = AlarmSettingsDialog.this.hours - 1;
                if(AlarmSettingsDialog.this.hours < 0) {
                    AlarmSettingsDialog.this.hours = 99;
                }

                AlarmSettingsDialog.this.hourEdit.setText(String.valueOf(AlarmSettingsDialog.this.hours));
            }
        });
        this.hourDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
            public final boolean onLongClick(View clicked) {
                // Only one repeat timer runs at a time. Timer(true) uses a daemon thread; the
                // first step comes after 20 ms and then one every 30 ms. Returning false leaves
                // the long press unconsumed, so the release still delivers a normal click and one
                // more step.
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                // Action 1 is ACTION_UP, so lifting the finger stops the repeat. Returning false
                // keeps the button's own click and long-click handling.
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.hourUpButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.hours = AlarmSettingsDialog.this.hours + 1;
                if(AlarmSettingsDialog.this.hours > 99) {
                    AlarmSettingsDialog.this.hours = 0;
                }

                AlarmSettingsDialog.this.hourEdit.setText(String.valueOf(AlarmSettingsDialog.this.hours));
            }
        });
        this.hourUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.minuteDownButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                // Minutes wrap within 0..59; seconds use the same limits.
                AlarmSettingsDialog.this.minutes = AlarmSettingsDialog.this.minutes - 1;
                if(AlarmSettingsDialog.this.minutes < 0) {
                    AlarmSettingsDialog.this.minutes = 59;
                }

                AlarmSettingsDialog.this.minuteEdit.setText(String.valueOf(AlarmSettingsDialog.this.minutes));
            }
        });
        this.minuteDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.minuteUpButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.minutes = AlarmSettingsDialog.this.minutes + 1;
                if(AlarmSettingsDialog.this.minutes > 59) {
                    AlarmSettingsDialog.this.minutes = 0;
                }

                AlarmSettingsDialog.this.minuteEdit.setText(String.valueOf(AlarmSettingsDialog.this.minutes));
            }
        });
        this.minuteUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.secondDownButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.seconds = AlarmSettingsDialog.this.seconds - 1;
                if(AlarmSettingsDialog.this.seconds < 0) {
                    AlarmSettingsDialog.this.seconds = 59;
                }

                AlarmSettingsDialog.this.secondEdit.setText(String.valueOf(AlarmSettingsDialog.this.seconds));
            }
        });
        this.secondDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.secondUpButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                AlarmSettingsDialog.this.seconds = AlarmSettingsDialog.this.seconds + 1;
                if(AlarmSettingsDialog.this.seconds > 59) {
                    AlarmSettingsDialog.this.seconds = 0;
                }

                AlarmSettingsDialog.this.secondEdit.setText(String.valueOf(AlarmSettingsDialog.this.seconds));
            }
        });
        this.secondUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.intervalUpButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                // The interval steps through 1..301 and wraps at both ends.
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.intervalIndex = AlarmSettingsDialog.this.intervalIndex + 1;
                    if(AlarmSettingsDialog.this.intervalIndex > 301) {
                        AlarmSettingsDialog.this.intervalIndex = 1;
                    }

                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                    else {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                }
            }
        });
        this.intervalUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
            public final boolean onLongClick(View clicked) {
                // Interval and sound holds are refused while the file list is loading or has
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
        this.intervalUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.intervalDownButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.intervalIndex = AlarmSettingsDialog.this.intervalIndex - 1;
                    if(AlarmSettingsDialog.this.intervalIndex < 1) {
                        AlarmSettingsDialog.this.intervalIndex = 301;
                    }

                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                    else {
                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                }
            }
        });
        this.intervalDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
        this.intervalDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.nextSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    // Changing the sound stops any test playback first.
                    AlarmSettingsDialog.this.stopPreview();
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        // Ringtone selection cycles through -1 (default), 0 and so on up to
                        // ringtoneCount, then back to -1.
                        AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneIndex + 1;
                        if(AlarmSettingsDialog.this.ringtoneIndex > AlarmSettingsDialog.this.ringtoneCount) {
                            AlarmSettingsDialog.this.ringtoneIndex = -1;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                    else {
                        // File selection cycles through 0..mediaCount, which is mediaTitles.length
                        // - 1 after loading.
                        AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaIndex + 1;
                        if(AlarmSettingsDialog.this.mediaIndex > AlarmSettingsDialog.this.mediaCount) {
                            AlarmSettingsDialog.this.mediaIndex = 0;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                }
            }
        });
        this.nextSoundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
            public final boolean onLongClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && AlarmSettingsDialog.this.repeatTimer == null) {
                    // Holds 9 and 10 step ringtones, while 11 and 12 step files.
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        this.prevSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View clicked) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.stopPreview();
                    if(AlarmSettingsDialog.alarmSoundMode == 0) {
                        AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneIndex - 1;
                        if(AlarmSettingsDialog.this.ringtoneIndex < -1) {
                            AlarmSettingsDialog.this.ringtoneIndex = AlarmSettingsDialog.this.ringtoneCount;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                    else {
                        AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaIndex - 1;
                        if(AlarmSettingsDialog.this.mediaIndex < 0) {
                            AlarmSettingsDialog.this.mediaIndex = AlarmSettingsDialog.this.mediaCount;
                        }

                        AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                    }
                }
            }
        });
        this.prevSoundButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override  // android.view.View$OnLongClickListener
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
            @Override  // android.view.View$OnTouchListener
            public final boolean onTouch(View touched, MotionEvent event) {
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null && event.getAction() == 1 && AlarmSettingsDialog.this.repeatTimer != null) {
                    AlarmSettingsDialog.this.repeatTimer.cancel();
                    AlarmSettingsDialog.this.repeatTimer = null;
                }

                return false;
            }
        });
        // The bar's range is the stream maximum read above, and its progress is the starting
        // volume.
        AlarmSettingsDialog.volumeBar.setMax(AlarmSettingsDialog.maxVolume);
        AlarmSettingsDialog.volumeBar.setProgress(AlarmSettingsDialog.volume);
        AlarmSettingsDialog.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override  // android.widget.SeekBar$OnSeekBarChangeListener
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is not checked, so setProgress calls from updateVolumeBar also update
                // volume, rewrite the percentage text and set volumeChanged.
                AlarmSettingsDialog.volume = progress;
                double streamMaxVolume = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AlarmSettingsDialog.streamType);
                double newVolume = AlarmSettingsDialog.volume;
                AlarmSettingsDialog.this.volumePercent = 100.0 / streamMaxVolume * newVolume;
                AlarmSettingsDialog.this.volumeTitle.setText(AlarmSettingsDialog.this.activity.getString(R.string.alarm1m) + " " + String.valueOf(((int)AlarmSettingsDialog.this.volumePercent)) + AlarmSettingsDialog.this.activity.getString(R.string.percent));
                AlarmSettingsDialog.this.volumeChanged = 1;
            }

            @Override  // android.widget.SeekBar$OnSeekBarChangeListener
            public final void onStartTrackingTouch(SeekBar bar) {
            }

            @Override  // android.widget.SeekBar$OnSeekBarChangeListener
            public final void onStopTrackingTouch(SeekBar bar) {
                // Only options 3 to 5 keep their own stored volume. When the drag ends the new
                // level goes to the stream for every option.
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

                if(Build.VERSION.SDK_INT >= 23) {
                    try {
                        FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                    }
                    catch(Exception exception) {
                        if(!((NotificationManager)AlarmSettingsDialog.this.activity.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
                            AlarmSettingsDialog.this.activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                        }
                    }
                }
                else {
                    FourFpsStopwatchActivity.audioManager.setStreamVolume(AlarmSettingsDialog.streamType, AlarmSettingsDialog.volume, 0);
                }
            }
        });
        // Checking the radio before its listener is attached keeps this initial selection from
        // starting a load.
        if(AlarmSettingsDialog.alarmSoundMode == 0) {
            this.soundGroup.check(R.id.ring);
        }
        else {
            this.soundGroup.check(R.id.mp3);
        }

        this.soundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override  // android.widget.RadioGroup$OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching back to ringtones clears errorMessage, which would otherwise keep the
                // sound controls blocked after an empty file list.
                if(checkedId == R.id.ring) {
                    AlarmSettingsDialog.alarmSoundMode = 0;
                    AlarmSettingsDialog.this.setAudioAttributes2(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.this.errorMessage = null;
                    AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.ringtoneIndex, AlarmSettingsDialog.this.intervalIndex);
                    AlarmSettingsDialog.this.intervalLengthText2.setText(R.string.second);
                }
                else if(checkedId == R.id.mp3) {
                    if(Build.VERSION.SDK_INT >= 21) {
                        if(PermissionChecker.checkSelfPermission(AlarmSettingsDialog.this.activity, FourFpsStopwatchActivity.audioFilePermission) == 0) {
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
                                AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                            }
                            else {
                                // An earlier load found no files. errorMessage blocks the sound
                                // and interval controls until ringtones are chosen again.
                                AlarmSettingsDialog.this.errorMessage = "There is no file.";
                                AlarmSettingsDialog.this.alarmTitle.setText("There is no file.");
                                AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                                AlarmSettingsDialog.this.alarmSubtitle.setText(AlarmSettingsDialog.this.errorMessage);
                                AlarmSettingsDialog.this.intervalLengthText.setText("-----");
                                AlarmSettingsDialog.this.intervalLengthText2.setText("-----");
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
                            AlarmSettingsDialog.this.updateAlarmLabels(AlarmSettingsDialog.this.mediaIndex, AlarmSettingsDialog.this.intervalIndex);
                        }
                        else {
                            AlarmSettingsDialog.this.errorMessage = "There is no file.";
                            AlarmSettingsDialog.this.alarmTitle.setText("There is no file.");
                            AlarmSettingsDialog.this.alarmTitle.setText(AlarmSettingsDialog.this.errorMessage);
                            AlarmSettingsDialog.this.alarmSubtitle.setText(AlarmSettingsDialog.this.errorMessage);
                            AlarmSettingsDialog.this.intervalLengthText.setText("-----");
                            AlarmSettingsDialog.this.intervalLengthText2.setText("-----");
                            AlarmSettingsDialog.this.alarmInfoText.setText("-----");
                        }
                    }

                    // Runs after alarmSoundMode is final for this change, so the attributes match
                    // the chosen source.
                    AlarmSettingsDialog.this.setAudioAttributes2(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
                }
            }
        });
        this.genderGroup = (RadioGroup) registDialog.findViewById(R.id.radiogroup_sex);
        // timerMode 0 maps to radio_male and 1 to radio_female; genderIndex carries the choice
        // into timerMode on Set.
        if(AlarmSettingsDialog.timerMode == 0) {
            this.genderGroup.check(R.id.radio_male);
        }
        else {
            this.genderGroup.check(R.id.radio_female);
        }

        this.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override  // android.widget.RadioGroup$OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_male) {
                    AlarmSettingsDialog.this.genderIndex = 0;
                }
                else if(checkedId == R.id.radio_female) {
                    AlarmSettingsDialog.this.genderIndex = 1;
                }
            }
        });
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this.activity, R.array.list, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        this.soundSpinner = (Spinner) registDialog.findViewById(R.id.spinner);
        this.soundSpinner.setAdapter(arrayAdapter);
        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
            this.soundSpinner.setPrompt("\u97f3\u306e\u7a2e\u985e");
        }

        // setFocusable(false) before the listener is attached marks the setSelection callback as
        // the one to skip.
        this.soundSpinner.setSelection(AlarmSettingsDialog.soundOption);
        this.soundSpinner.setFocusable(false);
        this.soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override  // android.widget.AdapterView$OnItemSelectedListener
            public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Spinner spinner = (Spinner)parent;
                // The first selection comes from setSelection during setup and is skipped.
                if(!spinner.isFocusable()) {
                    spinner.setFocusable(true);
                    return;
                }

                // Positions 0 and 3 use STREAM_RING, 1 and 4 STREAM_MUSIC, and 2 and 5
                // STREAM_ALARM. Positions 0 to 2 show a notice about output to both speaker and
                // earphones, and 3 to 5 a notice that the stored volume is used. Toast duration 1
                // is LENGTH_LONG, and the Japanese locale gets its own text.
                if(position == 0) {
                    AlarmSettingsDialog.soundOption = 0;
                    AlarmSettingsDialog.this.setAudioAttributes2(0, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_RING;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u7740\u4fe1\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", 1).show();
                    }
                }
                else if(position == 1) {
                    AlarmSettingsDialog.soundOption = 1;
                    AlarmSettingsDialog.this.setAudioAttributes2(1, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_MUSIC;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30a2\u30e9\u30fc\u30e0\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", 1).show();
                    }
                }
                else if(position == 2) {
                    AlarmSettingsDialog.soundOption = 2;
                    AlarmSettingsDialog.this.setAudioAttributes2(2, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_ALARM;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30a2\u30e9\u30fc\u30e0\u97f3\u91cf\u306fAndroid\u306e\u4ed5\u69d8\u4e0a\u3001\u7aef\u672b\u3068\u30a4\u30e4\u30db\u30f3\u306e\u4e21\u65b9\u306b\u51fa\u529b\u3055\u308c\u307e\u3059\u3002\n\u30a4\u30e4\u30db\u30f3\u3092\u3057\u3066\u3044\u3066\u516c\u5171\u306e\u5834\u3067\u97f3\u3092\u51fa\u3057\u305f\u304f\u306a\u3044\u5834\u5408\u7b49\u306f\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u306b\u3059\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Output to both phone(or tablet) speakers and earphones.\nIf you are playing earphones and you do not want to produce sounds in public places etc, we recommend you to set the volume to media volume.", 1).show();
                    }
                }
                else if(position == 3) {
                    AlarmSettingsDialog.soundOption = 3;
                    AlarmSettingsDialog.this.setAudioAttributes2(3, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_RING;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", 1).show();
                    }
                }
                else if(position == 4) {
                    AlarmSettingsDialog.soundOption = 4;
                    AlarmSettingsDialog.this.setAudioAttributes2(4, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_MUSIC;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", 1).show();
                    }
                }
                else if(position == 5) {
                    AlarmSettingsDialog.soundOption = 5;
                    AlarmSettingsDialog.this.setAudioAttributes2(5, AlarmSettingsDialog.alarmSoundMode);
                    AlarmSettingsDialog.streamType = AudioManager.STREAM_ALARM;
                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "\u30b9\u30de\u30db(\u307e\u305f\u306f\u30bf\u30d6\u30ec\u30c3\u30c8)\u306e\u97f3\u91cf\u3092\u30a2\u30d7\u30ea\u306e\u5916\u90e8\u304b\u3089\u5909\u66f4\u3057\u3066\u3082\u3001\u4fdd\u5b58\u3055\u308c\u305f\u97f3\u91cf\u3067\u30bf\u30a4\u30de\u30fc\u97f3\u304c\u9cf4\u308a\u307e\u3059\u3002", 1).show();
                    }
                    else {
                        Toast.makeText(AlarmSettingsDialog.this.activity, "Even if you change the volume of the phone(or tablet) from outside the application, the timer sound will be played at the saved volume.", 1).show();
                    }
                }

                // Any test playback stops so that the next test uses the new stream.
                if(AlarmSettingsDialog.this.pendingMessage == null && AlarmSettingsDialog.this.errorMessage == null) {
                    AlarmSettingsDialog.this.stopPreview();
                }

                // Volume keys and the seek bar now follow the new stream.
                AlarmSettingsDialog.this.setVolumeControlStream(AlarmSettingsDialog.streamType);
                AlarmSettingsDialog.updateVolumeBar();
            }

            @Override  // android.widget.AdapterView$OnItemSelectedListener
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Every close path in this class unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        this.volumeReceiver = new SoundVolumeReceiver();
        this.activity.registerReceiver(this.volumeReceiver, intentFilter);
        String manufacturer = Build.MANUFACTURER;
        // Window flag 1024 is FLAG_FULLSCREEN, applied only when the manufacturer name contains
        // "Amazon".
        if(manufacturer.indexOf("Amazon") != -1 || manufacturer.equals("Amazon")) {
            this.getWindow().addFlags(1024);
        }

        // 524288 is FLAG_SHOW_WHEN_LOCKED, added below API 27.
        if(sdkVersion < 27) {
            this.getWindow().addFlags(524288);
        }

        // The content is added last, after the title feature request and all wiring.
        this.addContentView(registDialog, matchParams);
        // Builds the attributes that test playback and focus requests need on API 26 and later.
        this.setAudioAttributes2(AlarmSettingsDialog.soundOption, AlarmSettingsDialog.alarmSoundMode);
        FourFpsStopwatchActivity.suppressUpdate = true;
        new Handler().postDelayed(new ResetClickTask(), 500L);
    }

    /**
     * Back closes the dialog without saving: playback stops, and the receiver and repeat timer are
     * released. Returning true keeps the default Back handling from also running.
     */
    @Override  // android.app.Dialog
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == 4) {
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
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops a running test sound and returns audio focus. When mediaPlayer is null the call throws
     * and the catch swallows it, so focus is not abandoned in that case.
     */
    public final void stopPreview() {
        try {
            if(this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }

            // A sound that has ended or never started is released too.
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.abandonAudioFocus();
        }
        catch(Exception exception) {
        }
    }

    /**
     * Must run after a MediaPlayer is created and before prepare(). On API 26 and later it needs
     * the audioAttributes built by setAudioAttributes2.
     */
    @TargetApi(value=26)
    public final void applyAudioAttributes() {
        if(Build.VERSION.SDK_INT >= 26) {
            this.mediaPlayer.setAudioAttributes(this.audioAttributes);
        }
        else {
            this.mediaPlayer.setAudioStreamType(AlarmSettingsDialog.streamType);
        }
    }

    /**
     * Shows the loading indicator. With showMessage 1 it also puts the loading text in the title
     * and sets pendingMessage, which uiHandler clears when loading ends. With showMessage 0,
     * pendingMessage is left as it is.
     */
    @TargetApi(value=26)
    public final void showLoading(int showMessage) {
        if(Build.VERSION.SDK_INT >= 26) {
            this.progressBar.setVisibility(0);
        }
        else {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setTitle(this.activity.getString(R.string.a11202));
            this.progressDialog.setMessage(this.activity.getString(R.string.a11201));
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.show();
        }

        if(showMessage == 1) {
            this.pendingMessage = this.activity.getString(R.string.a11201);
            this.alarmTitle.setText(this.pendingMessage);
        }
    }

    /**
     * Shows or hides every control belonging to an enabled alarm; callers handle the checkbox and
     * the dim button.
     */
    public final void setViewsVisibility(int visibility) {
        this.alarmTitle.setVisibility(visibility);
        this.alarmSubtitle.setVisibility(visibility);
        this.nextSoundButton.setVisibility(visibility);
        this.prevSoundButton.setVisibility(visibility);
        this.testSoundButton.setVisibility(visibility);
        this.intervalUpButton.setVisibility(visibility);
        this.intervalDownButton.setVisibility(visibility);
        AlarmSettingsDialog.volumeBar.setVisibility(visibility);
        this.soundGroup.setVisibility(visibility);
        this.intervalLengthText.setVisibility(visibility);
        this.intervalLengthText2.setVisibility(visibility);
        this.volumeLayout.setVisibility(visibility);
    }

    // Repeats the step of the held button on the UI thread while the button stays pressed.
    public final class ValueRepeatTask extends TimerTask {
        /**
         * Runs on the Timer thread and only posts; every field and view change happens in the
         * posted runnable.
         */
        @Override  // java.util.TimerTask
        public final void run() {
            AlarmSettingsDialog.handler.post(new Runnable() {
                @Override  // java.lang.Runnable
                public final void run() {
                    AlarmSettingsDialog dialog = AlarmSettingsDialog.this;
                    // Modes 1 to 6 step hours, minutes and seconds with the same wrap limits as
                    // single taps. Modes 7 and 8 step the interval and refresh only the interval
                    // number. Modes 9 to 12 step ringtones or files and refresh only the one-based
                    // number, not the title.
                    switch(dialog.holdMode) {
                        case 1: {
                            if(--dialog.hours < 0) {
                                dialog.hours = 99;
                            }

                            dialog.hourEdit.setText(String.valueOf(dialog.hours));
                            break;
                        }
                        case 2: {
                            if(++dialog.hours > 99) {
                                dialog.hours = 0;
                            }

                            dialog.hourEdit.setText(String.valueOf(dialog.hours));
                            break;
                        }
                        case 3: {
                            if(--dialog.minutes < 0) {
                                dialog.minutes = 59;
                            }

                            dialog.minuteEdit.setText(String.valueOf(dialog.minutes));
                            break;
                        }
                        case 4: {
                            if(++dialog.minutes > 59) {
                                dialog.minutes = 0;
                            }

                            dialog.minuteEdit.setText(String.valueOf(dialog.minutes));
                            break;
                        }
                        case 5: {
                            if(--dialog.seconds < 0) {
                                dialog.seconds = 59;
                            }

                            dialog.secondEdit.setText(String.valueOf(dialog.seconds));
                            break;
                        }
                        case 6: {
                            if(++dialog.seconds > 59) {
                                dialog.seconds = 0;
                            }

                            dialog.secondEdit.setText(String.valueOf(dialog.seconds));
                            break;
                        }
                        case 7: {
                            if(++dialog.intervalIndex > 301) {
                                dialog.intervalIndex = 1;
                            }

                            dialog.intervalLengthText.setText(String.valueOf(dialog.intervalIndex));
                            break;
                        }
                        case 8: {
                            if(--dialog.intervalIndex < 1) {
                                dialog.intervalIndex = 301;
                            }

                            dialog.intervalLengthText.setText(String.valueOf(dialog.intervalIndex));
                            break;
                        }
                        // Holding next wraps the ringtone index to 0, not -1, so holding never
                        // reaches the default sound.
                        case 9: {
                            if(++dialog.ringtoneIndex > dialog.ringtoneCount) {
                                dialog.ringtoneIndex = 0;
                            }

                            dialog.alarmSubtitle.setText(String.valueOf(dialog.ringtoneIndex + 1));
                            break;
                        }
                        case 10: {
                            if(--dialog.ringtoneIndex < 0) {
                                dialog.ringtoneIndex = dialog.ringtoneCount;
                            }

                            dialog.alarmSubtitle.setText(String.valueOf(dialog.ringtoneIndex + 1));
                            break;
                        }
                        case 11: {
                            if(++dialog.mediaIndex > dialog.mediaCount) {
                                dialog.mediaIndex = 0;
                            }

                            dialog.alarmSubtitle.setText(String.valueOf(dialog.mediaIndex + 1));
                            break;
                        }
                        case 12: {
                            if(--dialog.mediaIndex < 0) {
                                dialog.mediaIndex = dialog.mediaCount;
                            }

                            dialog.alarmSubtitle.setText(String.valueOf(dialog.mediaIndex + 1));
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
        /**
         * Runs on a worker thread started by onCreate or the source radio group. It changes only
         * fields and ends by messaging uiHandler, which updates the views.
         */
        @Override  // java.lang.Runnable
        public final void run() {
            AlarmSettingsDialog dialog = AlarmSettingsDialog.this;
            Cursor cursor = dialog.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album", "_id", "title", "artist"}, null, null, null);
            dialog.mediaCursor = cursor;
            dialog.mediaCount = 0;
            dialog.mediaCountCopy = 0;
            // Counting starts from the second row, so mediaCount is rows minus one and both arrays
            // get one slot per row. For example, 4 rows give mediaCount 3 and arrays of length 4.
            if(cursor != null && cursor.getCount() > 0) {
                dialog.mediaCursor.moveToFirst();
                while(dialog.mediaCursor.moveToNext()) {
                    dialog.mediaCount++;
                    dialog.mediaCountCopy++;
                }

                dialog.mediaTitles = new String[dialog.mediaCount + 1];
                AlarmSettingsDialog.mediaIds = new String[dialog.mediaCountCopy + 1];
                dialog.mediaCursor.moveToFirst();
                Cursor media = dialog.mediaCursor;
                // Each title line joins the title, a line break, then album, artist and id.
                dialog.mediaTitles[0] = media.getString(media.getColumnIndexOrThrow("title")) + "  \n" + media.getString(media.getColumnIndexOrThrow("album")) + media.getString(media.getColumnIndexOrThrow("artist")) + media.getString(media.getColumnIndexOrThrow("_id"));
                AlarmSettingsDialog.mediaIds[0] = media.getString(media.getColumnIndexOrThrow("_id"));
                int position = 0;
                while(dialog.mediaCursor.moveToNext()) {
                    position++;
                    media = dialog.mediaCursor;
                    dialog.mediaTitles[position] = media.getString(media.getColumnIndexOrThrow("title")) + "  \n" + media.getString(media.getColumnIndexOrThrow("album")) + media.getString(media.getColumnIndexOrThrow("artist")) + media.getString(media.getColumnIndexOrThrow("_id"));
                    AlarmSettingsDialog.mediaIds[position] = media.getString(media.getColumnIndexOrThrow("_id"));
                    // Only rows from the second onward are compared to the saved id. On a match
                    // savedMediaId is replaced by the sentinel text, so no later row can match
                    // again and the check below treats the id as found.
                    if(dialog.savedMediaId.equals(AlarmSettingsDialog.mediaIds[position])) {
                        dialog.mediaIndex = position;
                        dialog.savedMediaId = "mitukatta";
                    }
                }

                dialog.mediaCursor.close();
            }
            else {
                // The cursor is null or empty. errorMessage blocks the sound controls once
                // uiHandler shows it.
                dialog.noFileFlag = 1;
                dialog.errorMessage = "No file.";
                if(cursor != null) {
                    cursor.close();
                }
            }

            // Marks the list as loaded even when it is empty, so the radio group does not start
            // another load.
            AlarmSettingsDialog.mediaLoaded = 1;
            // A saved index beyond the list falls back to 0 unless the saved id was found.
            if(!dialog.savedMediaId.equals("mitukatta") && dialog.mediaCount < dialog.mediaIndex) {
                dialog.mediaIndex = 0;
            }

            AlarmSettingsDialog.this.uiHandler.sendEmptyMessage(0);
        }
    }
}
