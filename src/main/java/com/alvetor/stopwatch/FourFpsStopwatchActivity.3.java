package com.alvetor.stopwatch;

import ads.AdView;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import listeners.AlarmSettings2DismissListener;
import listeners.AlarmSettingsDismissListener;
import strings.StringJoin;

/**
 * Runs the stopwatch and timer and mirrors their state to _Pf. Elapsed time is always
 * elapsedRealtime() - startBase + pausedElapsed, in milliseconds.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener,
        ServiceConnection, View.OnLongClickListener {
    public static ProgressBar ttsProgressBar;
    public static TextView timeText;
    public static TextView messageText;
    public static int speechState = 0;
    public static long elapsedTime = 0L;
    public static long remainingTime = 0L;
    public static String md = "-";
    public static boolean speechReady = false;
    public static boolean suppressUpdate = false;
    public static boolean speechPreparing = false;
    public static boolean speakPending = false;
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Button[] resetButtons = new Button[4];
    public static Button[] lapButtons = new Button[4];
    public static Handler handler = new Handler();
    // preference keys of the timerFlags entries
    public static final String[] FLAG_KEYS = {"z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9"};
    public int clearChoice;
    public LapEntry selectedLap;
    public RowAdapter lapAdapter;
    public SharedPreferences _Pf;
    public SharedPreferences.Editor _Pe;
    public long countdownSeconds;
    public FrameLayout adContainer;
    public String lapTexts;
    public String lapIdTexts;
    public int ttsOption;
    public int dialogTextColor;
    public int dialogBackgroundColor;
    public TextView dialogTitle;
    public Button musicButton;
    public int selectedLapIndex;
    public ListView lapList;
    public int colorMode = 0;
    public int layoutMode = 0;
    public int stopMusicSetting = 0;
    public int screenSetting = 1;
    public int stopMusicOverride = 0;
    public int timerMode = 0;
    public int selectedItem = -1;
    public int musicStopSeconds = 10;
    public int alarmSound = 0;
    public int vibration = 1;
    public int repeatCount = 0;
    public int colorIndex = 7;
    public int fontIndex = 9;
    public int ttsEngineSet = 0;
    public int musicButtonEnabled = 0;
    public int textAlpha = 255;
    public int backgroundAlpha = 255;
    public int decimalDigits = 2;
    public int fontSize = 18;
    public int lapListPosition = 0;
    public int lapListTop = 0;
    public int countdownDone = 1;
    public int lapMode = 2;
    public int tickInterval = 100;
    public int layoutOption = 1;
    public int strictClockCheck = 1;
    public int voiceOff = 1;
    public int clockTolerance = 10;
    public int announceCount = 1;
    public int soundMode = 0;
    public int buttonLayout = 3;
    public int intervalCount = 0;
    public long startBase = 0L;
    // Wall-clock time of the same moment as startBase. It lets restoreState rebuild startBase
    // after elapsedRealtime has restarted.
    public long startWallClock = 0L;
    public long pausedElapsed = 0L;
    public long runningFlag = 0L;
    public long lapBase = 0L;
    // 1 is running and 2 is stopped, persisted under "h".
    public long runState = 2L;
    public long timerDuration = 0L;
    public long announceInterval = 0L;
    // Each entry is persisted under the FLAG_KEYS entry of the same index. [4] counts completed
    // repeats and [5] is passed to formatTime.
    public long[] timerFlags = new long[10];
    public String decimalSeparator = ".";
    public boolean speechBound = false;
    public boolean restoring = false;
    public ImageView backgroundImage = null;
    public ArrayList<LapEntry> lapEntries = new ArrayList<>();
    public ArrayList<Integer> lapIds = new ArrayList<>();
    public AlertDialog clearDialog = null;
    public ProgressDialog progressDialog = null;
    public AdView adView = null;
    // Posted with the time left in the music window and cancelled before each repost.
    public final Runnable musicStopRunnable = new Runnable() {
        @Override
        public final void run() {
            FourFpsStopwatchActivity.this.hideMusicButton();
        }
    };

    public final class LapEntry {
        public int id;
        public String text;

        public LapEntry(int id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public final String toString() {
            // The adapter shows the lap text.
            return text;
        }
    }

    public final void restoreState() {
        if (runState == 1L) {
            runningFlag = 1L;
            startBase = _Pf.getLong("n", 0L);
            startWallClock = _Pf.getLong("c_n", 0L);
            pausedElapsed = _Pf.getLong("r", 0L);
            // a base in the future is recomputed from the stored wall clock time
            if (SystemClock.elapsedRealtime() - startBase < 0L) {
                if (strictClockCheck != 0) {
                    if (SystemClock.elapsedRealtime()
                            - (SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock)) < 0L) {
                        handleClockError();
                        return;
                    }
                    startBase = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock);
                    _Pf.edit();
                    _Pe.putLong("n", startBase);
                    _Pe.commit();
                } else {
                    // Without the strict check, the wall clock may sit up to clockTolerance
                    // seconds before the start, e.g. 10 allows -10000 ms; anything earlier goes to
                    // handleClockError().
                    if (SystemClock.elapsedRealtime()
                            - (SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock)) < clockTolerance * -1000) {
                        handleClockError();
                        return;
                    }
                    startBase = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock);
                    _Pf.edit();
                    _Pe.putLong("n", startBase);
                    _Pe.commit();
                }
            }
            // A base still in the future after the correction means a pre-start countdown.
            // Division truncates toward zero, so 3500 ms ahead gives countdownSeconds 3.
            if (SystemClock.elapsedRealtime() - startBase < 0L) {
                countdownDone = 0;
                messageText.setVisibility(0);
                countdownSeconds = (SystemClock.elapsedRealtime() - startBase) / 1000L * -1L;
            } else {
                countdownDone = 1;
            }
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, tickInterval);
            // 4 hides a button and 0 shows it. Only layouts above 1 have their own reset and lap
            // buttons.
            startButtons[buttonLayout].setVisibility(4);
            stopButtons[buttonLayout].setVisibility(0);
            int layout = buttonLayout;
            if (layout > 1) {
                resetButtons[layout].setVisibility(4);
                lapButtons[buttonLayout].setVisibility(0);
            }
        } else {
            startButtons[buttonLayout].setVisibility(0);
            stopButtons[buttonLayout].setVisibility(4);
            int layout = buttonLayout;
            if (layout > 1) {
                lapButtons[layout].setVisibility(4);
                resetButtons[buttonLayout].setVisibility(0);
            }
        }
        // During a countdown speech is always wanted. Otherwise it is wanted only while running
        // with voice on and a nonzero interval, when the next announcement (interval *
        // announceCount) is still ahead or announceCount is 301.
        int speechWanted;
        if (countdownDone != 0) {
            if (runState == 1L && voiceOff == 0) {
                long interval = announceInterval;
                if (interval != 0L && (interval * announceCount > SystemClock.elapsedRealtime() - startBase + pausedElapsed || announceCount == 301)) {
                    speechWanted = 1;
                } else {
                    speechWanted = 0;
                }
            } else {
                speechWanted = 0;
            }
        } else {
            speechWanted = 1;
        }
        int speechRunning = 0;
        int musicRunning = 0;
        // The loop stops as soon as both services are found.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(SpeechService.class.getName())) {
                speechRunning = 1;
            }
            if (info.service.getClassName().equals(MusicService.class.getName())) {
                musicRunning = 1;
            }
            if (speechRunning != 0 && musicRunning != 0) {
                break;
            }
        }
        int musicButtonShown;
        int timerFinished;
        if (runState == 1L && getIntent().getStringExtra("arm") == null) {
            long duration = timerDuration;
            // Catch-up for a timer that ran out while the screen was away. It only runs for
            // flags[1] == 5 and without the "arm" extra.
            if (duration > 0L && timerFlags[1] == 5L && duration <= SystemClock.elapsedRealtime() - startBase + pausedElapsed) {
                long[] flags = timerFlags;
                // Repeating timer: completed periods are added to flags[4] and the base moves to
                // the start of the current period. For example, duration 60000 and elapsed 150000
                // give 2 more periods, a remainder of 30000 and startBase = now - 30000.
                // pausedElapsed is folded in and reset to 0.
                if (flags[2] == 1L) {
                    long count = flags[4];
                    flags[4] = (SystemClock.elapsedRealtime() - startBase + pausedElapsed) / timerDuration + count;
                    long remainder = (SystemClock.elapsedRealtime() - startBase + pausedElapsed) % timerDuration;
                    startBase = SystemClock.elapsedRealtime() - remainder;
                    startWallClock = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - startBase) % timerDuration;
                    pausedElapsed = 0L;
                    intervalCount = (int) timerFlags[4];
                    (_Pe = _Pf.edit()).putLong("15", 0L);
                    _Pe.putLong(FLAG_KEYS[4], timerFlags[4]);
                    _Pe.putInt("interval_kaikey", intervalCount);
                    _Pe.putLong("n", startBase);
                    _Pe.putLong("c_n", startWallClock);
                    _Pe.putLong("r", pausedElapsed);
                    _Pe.commit();
                    long elapsed = SystemClock.elapsedRealtime() - startBase + pausedElapsed;
                    elapsedTime = elapsed;
                    if (timerMode == 1) {
                        long remaining = remainingTime = timerDuration - elapsed;
                        timeText.setText(formatTime(remaining, decimalDigits, timerFlags[5], decimalSeparator));
                    } else {
                        timeText.setText(formatTime(elapsed, decimalDigits, timerFlags[5], decimalSeparator));
                    }
                    showMessage("");
                    // The music button shows only while the run is inside the first
                    // musicStopSeconds of the new period and MusicService is running.
                    if (stopMusicSetting != 0 && stopMusicOverride != 0 || musicButtonEnabled != 1 || SystemClock.elapsedRealtime() - startBase + pausedElapsed > musicStopSeconds * 1000 || musicRunning == 0) {
                        musicButtonShown = 0;
                    } else {
                        musicButton.setVisibility(0);
                        if (timerFlags[2] != 1L) {
                            controlMusic(1);
                        }
                        handler.removeCallbacks(musicStopRunnable);
                        int seconds = musicStopSeconds;
                        // With 301 no hide is scheduled. Otherwise the delay is what is left of
                        // the window: a 10 s window with 4000 ms gone gives 6000 ms.
                        if (seconds != 301) {
                            handler.postDelayed(musicStopRunnable, seconds * 1000 - (SystemClock.elapsedRealtime() - startBase + pausedElapsed));
                        }
                        musicButtonShown = 1;
                    }
                    timerFinished = 0;
                } else {
                    // One-shot timer: flags[1] leaves 5 and is persisted, so this catch-up does
                    // not repeat on the next restore.
                    flags[1] = 1L;
                    (_Pe = _Pf.edit()).putLong(FLAG_KEYS[1], timerFlags[1]);
                    _Pe.commit();
                    long[] currentFlags = timerFlags;
                    if (currentFlags[3] == 1L) {
                        timeText.setText(formatTime(0L, decimalDigits, currentFlags[5], decimalSeparator));
                        elapsedTime = timerDuration;
                        onTimerFinished();
                        timerFinished = 1;
                    } else {
                        timerFinished = 0;
                    }
                    // Here the music window is counted from the timer's end, elapsed minus
                    // timerDuration, not from the start.
                    if (stopMusicSetting != 0 && stopMusicOverride != 0 || musicButtonEnabled != 1 || SystemClock.elapsedRealtime() - startBase + pausedElapsed - timerDuration > musicStopSeconds * 1000 || musicRunning == 0) {
                        musicButtonShown = 0;
                    } else {
                        musicButton.setVisibility(0);
                        if (timerFlags[2] != 1L) {
                            controlMusic(1);
                        }
                        handler.removeCallbacks(musicStopRunnable);
                        int seconds = musicStopSeconds;
                        if (seconds != 301) {
                            handler.postDelayed(musicStopRunnable, seconds * 1000 - (SystemClock.elapsedRealtime() - startBase + pausedElapsed - timerDuration));
                        }
                        musicButtonShown = 1;
                    }
                }
            } else {
                timerFinished = 0;
                musicButtonShown = 0;
            }
        } else {
            timerFinished = 0;
            musicButtonShown = 0;
        }
        // This brings the speech service in line with speechWanted. A timer that has just finished
        // does not start it.
        if (speechRunning == 0) {
            if (speechWanted == 1 && timerFinished != 1) {
                startSpeech();
            }
        } else if (speechWanted == 0) {
            stopSpeech();
        } else {
            updateSpeech(0);
        }
        updateMusicState(musicButtonShown);
    }

    // Removes the selected lap from the adapter and cuts its 'P'-separated segment out of the text.
    public final String removeLapText(String text) {
        lapAdapter.remove(selectedLap);
        // The scan runs backward, so selectedLapIndex counts entries from the end of the text.
        // That matches the list, where loadLaps puts the last entry on top. Hitting the selected
        // entry's own 'P' sets end, and the 'P' before it sets start.
        int pos = text.length() - 1;
        int found = 0;
        int start = 0;
        int end = 0;
        while (selectedLapIndex + 2 > found) {
            if (text.charAt(pos) == 'P') {
                found++;
                int index = selectedLapIndex;
                if (index + 1 == found) {
                    end = pos;
                } else {
                    index += 2;
                    if (index == found) {
                        start = pos + 1;
                    }
                }
            }
            // Near the front of the text no earlier 'P' is looked for, and the entry is cut from
            // index 0.
            if (--pos <= 5) {
                found++;
                start = 0;
            }
        }
        String head = text.substring(0, start);
        // end is moved past the terminating 'P' so the separator goes with the entry.
        end++;
        return StringJoin.concat(head, text.substring(end, text.length()));
    }

    public final void loadLaps() {
        // lapMode picks both the preference key and the button label. Modes other than 0, 1 and 2
        // leave lapTexts as it was.
        int mode = lapMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    lapTexts = _Pf.getString("17", "");
                    Button[] buttons = lapButtons;
                    buttons[0].setText(com.alvetor.stopwatch.R.string.SPLITLAPb);
                    buttons[1].setText(com.alvetor.stopwatch.R.string.SPLITLAPb);
                    buttons[2].setText(com.alvetor.stopwatch.R.string.SPLITLAPb);
                    buttons[3].setText(com.alvetor.stopwatch.R.string.SPLITLAPb);
                }
            } else {
                lapTexts = _Pf.getString("P", "");
                Button[] buttons = lapButtons;
                buttons[0].setText(com.alvetor.stopwatch.R.string.SPLITb);
                buttons[1].setText(com.alvetor.stopwatch.R.string.SPLITb);
                buttons[2].setText(com.alvetor.stopwatch.R.string.SPLITb);
                buttons[3].setText(com.alvetor.stopwatch.R.string.SPLITb);
            }
        } else {
            lapTexts = _Pf.getString("16/", "");
            Button[] buttons = lapButtons;
            buttons[0].setText(com.alvetor.stopwatch.R.string.LAPa);
            buttons[1].setText(com.alvetor.stopwatch.R.string.LAPa);
            buttons[2].setText(com.alvetor.stopwatch.R.string.LAPa);
            buttons[3].setText(com.alvetor.stopwatch.R.string.LAPa);
        }
        lapIdTexts = _Pf.getString("Q", "");
        // entries are separated by 'P' (80)
        while (lapTexts.length() > 3) {
            String texts = lapTexts;
            String lapText = texts.substring(0, texts.indexOf(80));
            String ids = lapIdTexts;
            int id = Integer.parseInt(ids.substring(0, ids.indexOf(80)));
            String restTexts = lapTexts;
            lapTexts = restTexts.substring(restTexts.indexOf(80) + 1, lapTexts.length());
            String restIds = lapIdTexts;
            lapIdTexts = restIds.substring(restIds.indexOf(80) + 1, lapIdTexts.length());
            // Inserting at 0 reverses the order, so the last stored entry ends up on top.
            lapAdapter.insert(new LapEntry(id, lapText), 0);
            lapIds.add(Integer.valueOf(id));
            lapList.setAdapter(lapAdapter);
        }
    }

    public final void showClearDialog() {
        suppressUpdate = true;
        String[] items = {getString(com.alvetor.stopwatch.R.string.clap), getString(com.alvetor.stopwatch.R.string.ctimer)};
        (dialogTitle = new TextView(this)).setText(getString(com.alvetor.stopwatch.R.string.CLEAR));
        dialogTitle.setTextSize(1, 32.0F);
        dialogTitle.setGravity(17);
        dialogTitle.setTextColor(dialogTextColor);
        int background = dialogBackgroundColor;
        // Opaque black keeps the default title background.
        if (background != -16777216) {
            dialogTitle.setBackgroundColor(background);
        }
        dialogTitle.setPadding(0, 10, 0, 10);
        // 0 means nothing was chosen, and OK then only dismisses. The laps item maps to 2 and the
        // timer item maps to 1.
        clearChoice = 0;
        clearDialog = new AlertDialog.Builder(this).setCustomTitle(dialogTitle)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    FourFpsStopwatchActivity.this.clearChoice = 2;
                } else if (which == 1) {
                    FourFpsStopwatchActivity.this.clearChoice = 1;
                }
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
                int choice = activity.clearChoice;
                if (choice == 1) {
                    // 1: stop speech afterwards, 2: restart speech afterwards
                    int followUp;
                    // Clearing a countdown (timerMode 1) also resets the run to stopped at zero.
                    // If it was running, the tick is cancelled and speech is stopped afterwards.
                    if (activity.timerMode == 1) {
                        if (activity.runState == 1L) {
                            FourFpsStopwatchActivity.handler.removeCallbacks(activity.tickRunnable);
                            followUp = 1;
                        } else {
                            followUp = 0;
                        }
                        FourFpsStopwatchActivity timerActivity = FourFpsStopwatchActivity.this;
                        timerActivity.pausedElapsed = 0L;
                        FourFpsStopwatchActivity.elapsedTime = 0L;
                        FourFpsStopwatchActivity.remainingTime = 0L;
                        timerActivity.runningFlag = 0L;
                        FourFpsStopwatchActivity.startButtons[timerActivity.buttonLayout].setVisibility(0);
                        FourFpsStopwatchActivity.stopButtons[FourFpsStopwatchActivity.this.buttonLayout].setVisibility(4);
                        FourFpsStopwatchActivity stateActivity = FourFpsStopwatchActivity.this;
                        stateActivity.runState = 2L;
                        stateActivity._Pe = stateActivity._Pf.edit();
                        FourFpsStopwatchActivity.this._Pe.putLong("h", 2L);
                        FourFpsStopwatchActivity.this._Pe.putLong("r", FourFpsStopwatchActivity.elapsedTime);
                        FourFpsStopwatchActivity.this._Pe.putLong("15", 0L);
                        FourFpsStopwatchActivity.this._Pe.commit();
                        FourFpsStopwatchActivity.md = "";
                        FourFpsStopwatchActivity displayActivity = FourFpsStopwatchActivity.this;
                        displayActivity.lapBase = 0L;
                        FourFpsStopwatchActivity.timeText.setText(FourFpsStopwatchActivity.formatTime(FourFpsStopwatchActivity.elapsedTime,
                                displayActivity.decimalDigits, displayActivity.timerFlags[5], displayActivity.decimalSeparator));
                    } else if (activity.timerFlags[2] == 1L && activity.runState == 1L && (activity.voiceOff == 0 || activity.countdownDone == 0)) {
                        followUp = 2;
                    } else {
                        followUp = 0;
                    }
                    FourFpsStopwatchActivity resetActivity = FourFpsStopwatchActivity.this;
                    resetActivity.timerMode = 0;
                    resetActivity.timerDuration = 0L;
                    long[] flags = resetActivity.timerFlags;
                    flags[1] = 0L;
                    flags[2] = 0L;
                    flags[3] = 0L;
                    resetActivity._Pe = resetActivity._Pf.edit();
                    FourFpsStopwatchActivity editorActivity = FourFpsStopwatchActivity.this;
                    SharedPreferences.Editor editor = editorActivity._Pe;
                    String[] keys = FourFpsStopwatchActivity.FLAG_KEYS;
                    editor.putLong(keys[1], editorActivity.timerFlags[1]);
                    FourFpsStopwatchActivity secondFlagActivity = FourFpsStopwatchActivity.this;
                    secondFlagActivity._Pe.putLong(keys[2], secondFlagActivity.timerFlags[2]);
                    FourFpsStopwatchActivity thirdFlagActivity = FourFpsStopwatchActivity.this;
                    thirdFlagActivity._Pe.putLong(keys[3], thirdFlagActivity.timerFlags[3]);
                    FourFpsStopwatchActivity modeActivity = FourFpsStopwatchActivity.this;
                    modeActivity._Pe.putInt("13", modeActivity.timerMode);
                    FourFpsStopwatchActivity durationActivity = FourFpsStopwatchActivity.this;
                    durationActivity._Pe.putLong("14", durationActivity.timerDuration);
                    FourFpsStopwatchActivity.this._Pe.commit();
                    FourFpsStopwatchActivity.this.refreshTimerViews();
                    FourFpsStopwatchActivity.this.updateMusicState(0);
                    if (followUp == 2) {
                        FourFpsStopwatchActivity.this.restartSpeech();
                    } else if (followUp == 1) {
                        FourFpsStopwatchActivity.this.stopSpeech();
                    }
                } else if (choice == 2) {
                    activity.lapAdapter.clear();
                    FourFpsStopwatchActivity.this.lapIds.clear();
                    FourFpsStopwatchActivity.this.lapEntries.clear();
                    FourFpsStopwatchActivity lapsActivity = FourFpsStopwatchActivity.this;
                    lapsActivity._Pe = lapsActivity._Pf.edit();
                    // All four lap keys are cleared so that every lap mode comes back empty.
                    FourFpsStopwatchActivity.this._Pe.putString("P", "");
                    FourFpsStopwatchActivity.this._Pe.putString("16/", "");
                    FourFpsStopwatchActivity.this._Pe.putString("17", "");
                    FourFpsStopwatchActivity.this._Pe.putString("Q", "");
                    FourFpsStopwatchActivity.this._Pe.commit();
                }
                FourFpsStopwatchActivity.this.clearDialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                FourFpsStopwatchActivity.this.clearDialog.dismiss();
            }
        }).show();
        // show() does not wait for the dialog, so updates resume as soon as it is on screen.
        suppressUpdate = false;
    }

    public final void prepareSpeech() {
        suppressUpdate = true;
        timeText.setText("");
        speechPreparing = true;
        // No engine yet: the service is bound and progress is shown. From API 26 this is the
        // inline bar and message instead of a ProgressDialog.
        if (SpeechService.tts == null) {
            if (runState == 1L) {
                suppressUpdate = true;
            }
            bindSpeechService();
            // The engine flag is written only the first time.
            if (ttsEngineSet == 0) {
                ttsEngineSet = 1;
                (_Pe = _Pf.edit()).putInt("Enginehkey", ttsEngineSet);
                _Pe.commit();
            }
            if (Build.VERSION.SDK_INT >= 26) {
                ttsProgressBar.setVisibility(0);
                messageText.setText(getString(com.alvetor.stopwatch.R.string.ttsjyunbi) + "\n"
                        + getString(com.alvetor.stopwatch.R.string.Wait));
                messageText.setVisibility(0);
            } else {
                (progressDialog = new ProgressDialog(this)).setTitle(getString(com.alvetor.stopwatch.R.string.ttsjyunbi));
                progressDialog.setMessage(getString(com.alvetor.stopwatch.R.string.Wait));
                progressDialog.setProgressStyle(0);
                progressDialog.show();
            }
        } else {
            if (speechReady) {
                speechPreparing = false;
                onSpeechReady();
                if (!speechBound) {
                    bindSpeechService();
                }
            }
            // A pending announcement is spoken only when speechState is below 2, or is 2 with
            // ttsOption 0.
            if (speakPending && (ttsOption == 0 && speechState == 2 || speechState < 2)) {
                speakTime();
            }
        }
    }

    public final void showAlarmSettings() {
        suppressUpdate = true;
        timeText.setText("");
        Dialog dialog = new AlarmSettingsDialog(this, new ResetCallback());
        dialog.show();
        dialog.setOnDismissListener(new AlarmSettingsDismissListener(this));
    }

    public final void showAlarmSettings2() {
        suppressUpdate = true;
        timeText.setText("");
        try {
            // The scroll position is kept so the list can return to it after the dialog.
            lapListPosition = lapList.getFirstVisiblePosition();
            lapListTop = lapList.getChildAt(0).getTop();
        } catch (Exception e) {
            // the list may have no visible rows
        }
        Dialog dialog = new AlarmSettingsDialog2(this, new SettingsLoader());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(new AlarmSettings2DismissListener(this));
    }

    public final void toggleOrientation() {
        suppressUpdate = true;
        timeText.setText("");
        // The ad view is torn down before the rotation and rebuilt with the layout.
        adView.setVisibility(8);
        adView.destroy();
        adView = null;
        adContainer = null;
        int orientation = getResources().getConfiguration().orientation;
        try {
            // 1 is portrait and 2 is landscape; the other one is requested. Any other value leaves
            // the orientation alone.
            if (orientation == 1) {
                setRequestedOrientation(0);
            } else if (orientation == 2) {
                setRequestedOrientation(1);
            }
        } catch (IllegalStateException e) {}
        suppressUpdate = true;
        // Updates stay suppressed for 500 ms, until the layout is rebuilt with the current timer
        // settings.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                FourFpsStopwatchActivity.suppressUpdate = false;
                FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
                activity.rebuildLayout(activity.timerMode, activity.timerDuration, activity.decimalDigits, activity.timerFlags[5], activity.layoutOption);
            }
        }, 500L);
    }
}
