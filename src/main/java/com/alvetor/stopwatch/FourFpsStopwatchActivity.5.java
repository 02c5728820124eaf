package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlarmManager.AlarmClockInfo;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.stopwatch.HideWhenLocked;
import app.stopwatch.ShowWhenLocked;
import app.stopwatch.StopwatchDialogFragment;
import app.stopwatch.TimeFormatter;
import app.stopwatch.TurnScreenOff;
import app.stopwatch.TurnScreenOn;
import app.stopwatch.WakeLockHolder;
import java.util.ArrayList;
import java.util.Locale;

import compat.KeyguardCompat;
import localization.AppLocalizer;

/**
 * Main activity for the stopwatch application.
 * Handles the stopwatch logic, user interaction, and timer display.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {

    public static TextView timeText;
    public static TextView splitText;
    public static TextView countdownText;
    public static TextView intervalText;
    public static int alpha = 255;
    public static int modeIndex = 0;
    public static long displayedElapsed = 0L;
    public static long displayedRemaining = 0L;
    public static String negativeSign = "-";
    public static boolean backgroundPending = false;
    public static boolean engineCheckPending = false;
    public static boolean isLapping = false;
    // There are four button slots. buttonIndex, which defaults to 3, picks the pair that reset
    // toggles.
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Handler uiHandler = new Handler();
    public static final String[] prefKeys = { "z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9" };

    public ItemAdapter lapAdapter;

    // SharedPreferences handles I/O
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public Messenger serviceMessenger;

    // Runtime state for preferences/UI
    public String elapsedHistory;
    public String lapHistory;
    public String splitHistory;
    public String fontName;
    public String lapText;
    public String soundName;
    public int fontSize;
    public String lapSplitText;

    //colors:
    public int textColor;
    public int backgroundColor;

    public TextView titleView;
    public Button stopButton;
    public int lapStyle;
    public int languageIndex;
    public ListView lapList;

    public int counterR = 0;
    public int countMode = 0;
    public int clearLapsMode = 0;
    public int counterSetting = 0;
    public int displayMode = 1;
    public int transparency = 100;
    public int alertMode = 0; // 0: stopwatch mode, 1: timer mode
    public int alarmSeconds = 10;
    public int autoReturn = 1;
    public int buttonColorA = 255;
    public int buttonColorB = 255;
    public int bgRed = 255;
    public int alphaEnd = 255;
    public int alphaLevel = 255;
    public int precision = 2;
    public int textSize = 18;
    public int lapTextSize = 18;
    public int listOffset = 0;
    public int defaultLapSize = 0;
    public int alarmMode = 1;
    public int lapDisplayMode = 2; // 0: lap, 1: split, 2: lap and split
    public int tickDelay = 50;
    public int frameRate = 1;
    public int speechMode = 1; // 0: speak laps
    public int alarmDelaySec = 10;
    public int cursor = 0;
    public int buttonIndex = 3;
    public int lapNumber = 0;
    public int intervalCount = 0;
    public long pausedOffset = 0L;
    public long hasStarted = 0L;
    public long lapBase = 0L; // time of the last recorded lap
    public long baseOffset = 0L;
    // 1 means running and 2 means reset, as reset() uses them. The value is saved under "h".
    public long runState = 2L;
    public long baseMillis = 0L;
    // Slots 1, 2, 4 and 5 are read here. Reset saves slots 1, 2 and 4 under the prefKeys entry
    // with the same index.
    public long[] lapTimes = new long[10];
    public String decimalSeparator = ".";
    public boolean isServiceBound = false;
    public boolean finishing = false;
    public boolean adPending = false;

    public ImageView imageA = null;
    public ImageView alarmImageView = null;
    public ImageView repeatImageView = null;

    public ArrayList<LapEntry> lapItems = new ArrayList<LapEntry>();

    /** Numbers of the recorded laps, in added order. */
    public ArrayList<Integer> lapHistory2 = new ArrayList<Integer>();

    public AlertDialog alertDialog = null;

    // toString yields only the label, so the row text does not include the index.
    public final class LapEntry {
        public int index;
        public String label;
        public LapEntry(int idx, String lbl) { index = idx; label = lbl; }
        @Override public final String toString() { return label; }

    }

    /**
     * Shows a dialog for choosing the app language and saves the choice.
     */
    public final void showLanguageDialog() {

        // The flag is raised while the dialog is built and lowered once it is shown, and the time
        // text is left empty meanwhile.
        backgroundPending = true;
        timeText.setText("");

        String[] list = new String[]{
                getString(R.string.r0),
                getString(R.string.r1),
                getString(R.string.r2),
                getString(R.string.r3),
                getString(R.string.r4),
                getString(R.string.r5),
                getString(R.string.r6),
                getString(R.string.r7),
                getString(R.string.r8),
                getString(R.string.r9),
                getString(R.string.r10),
                getString(R.string.r11),
                getString(R.string.r12),
                getString(R.string.r13),
                getString(R.string.r14),
                getString(R.string.r15),
                getString(R.string.r16),
                getString(R.string.r17),
                getString(R.string.r18),
                getString(R.string.r19),
                getString(R.string.r20),
                getString(R.string.r21),
                getString(R.string.r22),
                getString(R.string.r23),
                getString(R.string.r24),
                getString(R.string.r25),
                getString(R.string.r26),
                getString(R.string.r27),
                getString(R.string.r28),
                getString(R.string.r29),

        };

        languageIndex = prefs.getInt("Rkey", 0);

        titleView = new TextView(this);
        titleView.setText(getString(R.string.Language));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleView.setGravity(Gravity.CENTER);

        titleView.setTextColor(textColor);
        // -16777216 is opaque black (Color.BLACK). For that colour the title keeps the dialog's
        // default background.
        if (backgroundColor != -16777216) {titleView.setBackgroundColor(backgroundColor);}

        alertDialog = new AlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setSingleChoiceItems(list, languageIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {

                        // Positions 0 to 29 map one-to-one to languageIndex. Any other position
                        // leaves it unchanged.
                        if (item == 0) {languageIndex = 0;}
                        else if (item == 1) {languageIndex = 1;}
                        else if (item == 2) {languageIndex = 2;}
                        else if (item == 3) {languageIndex = 3;}
                        else if (item == 4) {languageIndex = 4;}
                        else if (item == 5) {languageIndex = 5;}
                        else if (item == 6) {languageIndex = 6;}
                        else if (item == 7) {languageIndex = 7;}
                        else if (item == 8) {languageIndex = 8;}
                        else if (item == 9) {languageIndex = 9;}
                        else if (item == 10) {languageIndex = 10;}
                        else if (item == 11) {languageIndex = 11;}
                        else if (item == 12) {languageIndex = 12;}
                        else if (item == 13) {languageIndex = 13;}
                        else if (item == 14) {languageIndex = 14;}
                        else if (item == 15) {languageIndex = 15;}
                        else if (item == 16) {languageIndex = 16;}
                        else if (item == 17) {languageIndex = 17;}
                        else if (item == 18) {languageIndex = 18;}
                        else if (item == 19) {languageIndex = 19;}
                        else if (item == 20) {languageIndex = 20;}
                        else if (item == 21) {languageIndex = 21;}
                        else if (item == 22) {languageIndex = 22;}
                        else if (item == 23) {languageIndex = 23;}
                        else if (item == 24) {languageIndex = 24;}
                        else if (item == 25) {languageIndex = 25;}
                        else if (item == 26) {languageIndex = 26;}
                        else if (item == 27) {languageIndex = 27;}
                        else if (item == 28) {languageIndex = 28;}
                        else if (item == 29) {languageIndex = 29;}
                    }

                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The choice is saved to "Rkey" only on OK. Then the locale is applied and
                        // the activity finishes with finishing set first.
                        prefsEditor = prefs.edit();
                        prefsEditor.putInt("Rkey", languageIndex);
                        prefsEditor.commit();
                        //update Language
                        AppLocalizer.getInstance().applyLocale(FourFpsStopwatchActivity.this, getLocale().getLanguage(), Locale.getDefault().getCountry());
                        finishing=true;
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new CancelClickListener())
                .show();
        backgroundPending = false;
        updateTimeDisplay(alertMode, baseMillis, precision, lapTimes[5], frameRate);

    }

    /**
     * Shows the stopwatch dialog fragment, passing it a list of three zeros.
     */
    public final void showStopwatchFragment() {

        // The fragment receives exactly three zeros under the key "List".
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(0);
        list.add(0);


        StopwatchDialogFragment myCustomFragment = new StopwatchDialogFragment();

        Bundle args = new Bundle();
        args.putIntegerArrayList("List", list);

        myCustomFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();

        myCustomFragment.show(fragmentManager, null);

    }

    /**
     * Records a lap: stores the lap, split and combined texts in the preferences,
     * speaks them if enabled and adds the row to the top of the list.
     *
     * @param aLong current elapsed time
     */
    public final void recordLap(long aLong) {

        // lapBase is saved under "15" only at the end, so until then "15" still holds the previous
        // lap's time and the lap length is measured from it.
        lapBase = aLong;

        final int size = lapHistory2.size();

        // The lap number continues from the last recorded one, or starts at 1 when no lap is kept.
        // For example, laps 1 to 4 recorded gives 5.
        if (size > 0) {
            lapNumber = lapHistory2.get(size - 1) + 1;
        } else {
            lapNumber = size + 1;
        }

        lapHistory2.add(lapNumber);

        prefsEditor = prefs.edit();

        // The stored histories are read back first so that each new entry is appended to them and
        // earlier laps stay in the preferences.
        elapsedHistory = prefs.getString("P", "");
        lapHistory = prefs.getString("16/", "");
        splitHistory = prefs.getString("17", "");

        long total_time2;

        if (alertMode == 1) {

            // In timer mode a negative remaining time is shown as its magnitude behind
            // negativeSign. For example, -3,250 ms is shown as negativeSign followed by 3,250 ms.
            if (displayedRemaining < 0) {
                soundName = negativeSign + formatTime(displayedRemaining * -1, precision, lapTimes[5], decimalSeparator);
                total_time2 = displayedRemaining * -1;
            } else if (displayedRemaining == 0) {
                soundName = formatTime(baseMillis - displayedElapsed, precision, lapTimes[5], decimalSeparator);
                total_time2 = baseMillis - displayedElapsed;
            } else {
                soundName = formatTime(displayedRemaining, precision, lapTimes[5], decimalSeparator);
                total_time2 = displayedRemaining;
            }

            if (baseOffset > 0) {
                aLong = 0;
            }

            // The lap is the time since the previous lap in "15". For example, with "15" at 12,000
            // and aLong at 20,500, the lap is 8,500 ms.
            lapText = formatTime(aLong - prefs.getLong("15", 0), precision, lapTimes[5], decimalSeparator);
            // The lap and split texts are joined by U+2010, a hyphen character, into one combined
            // text.
            lapSplitText = lapText + "\u2010" + soundName;

        } else {
            soundName = formatTime(aLong, precision, lapTimes[5], decimalSeparator);
            lapText = formatTime(aLong - prefs.getLong("15", 0), precision, lapTimes[5], decimalSeparator);
            lapSplitText = lapText + "\u2010" + formatTime(aLong, precision, lapTimes[5], decimalSeparator);
            total_time2 = aLong;
        }

        // Laps are spoken only when speechMode is 0 and the speech engine reports itself ready.
        // Otherwise the lap is still stored and listed.
        if (speechMode == 0) {

            if (SpeechService.ttsReady) {
                String prefix1 = "";
                String prefix2 = "";
                String Space = " ";

                prefix1 = getString(R.string.Lapb) + Space; // Audible prefix for Lap value.
                prefix2 = getString(R.string.Split) + Space; // Audible prefix for Split value.

                TimeFormatter formatter = new TimeFormatter(this);
                String lapSpeak = prefix1 + formatter.formatForSpeech(aLong - prefs.getLong("15", 0), displayedRemaining, precision, getDecimalSeparator(), negativeSign);
                String splitSpeak = prefix2 + formatter.formatForSpeech(total_time2, displayedRemaining, precision, getDecimalSeparator(), negativeSign);

                switch (lapDisplayMode) {
                    case 0: // lap
                        sendMessage(lapSpeak, 1);
                        break;
                    case 1: // split
                        sendMessage(splitSpeak, 1);
                        break;
                    // Message code 1 carries the lap text and code 2 the split text, so this mode
                    // sends the two in that order.
                    case 2: // lap, then split
                        sendMessage(lapSpeak, 1);
                        sendMessage(splitSpeak, 2);
                        break;
                }
            }
        }

        // Each history is one string with every entry ended by "P". Reset clears all four keys
        // together, so "P", "16/", "17" and "Q" stay parallel.
        prefsEditor.putString("P", elapsedHistory + soundName + "P");
        prefsEditor.putString("16/", lapHistory + lapText + "P");
        prefsEditor.putString("17", splitHistory + lapSplitText + "P");

        fontName = prefs.getString("Q", "");
        prefsEditor.putString("Q", fontName + String.valueOf(lapNumber) + "P");

        switch (lapDisplayMode) {
            case 0:
                // Inserting at position 0 keeps the newest lap at the top. A lapDisplayMode
                // outside 0 to 2 stores the lap but adds no row.
                lapAdapter.insert(new LapEntry(lapNumber, lapText), 0);
                break;
            case 1:
                lapAdapter.insert(new LapEntry(lapNumber, soundName), 0);
                break;
            case 2:
                lapAdapter.insert(new LapEntry(lapNumber, lapSplitText), 0);
                break;
        }

        prefsEditor.putLong("15", lapBase);

        lapHistory2.size();

        lapList.setAdapter(lapAdapter);

        // commit writes the preferences synchronously, so the lap is saved before this method
        // returns.
        prefsEditor.commit();

    }


    public final void reset() {

        // Stop the timer.
        if (runState == 1) {
            // Remove any pending callbacks
            uiHandler.removeCallbacks(tickRunnable);
        }

        if (lapTimes[1] == 1)  {
        lapTimes[1] = 5;   }

        pausedOffset = 0;
        displayedElapsed = 0;
        displayedRemaining = 0;
		hasStarted = 0;
        intervalCount=0;

		switch (alertMode) {

            case 0: // STOPWATCH MODE
                timeText.setText(formatTime(0, precision, lapTimes[5], decimalSeparator));
                break;

		case 1: // TIMER MODE: target set value shown
            // In timer mode the display returns to the full target time instead of zero.
            baseOffset=baseMillis;
            timeText.setText(
                    formatTime(baseOffset, precision, lapTimes[5], decimalSeparator));
			break;
        }

        countdownText.setText("");
        intervalText.setText("");

            startButtons[buttonIndex].setVisibility(View.VISIBLE);
            stopButtons[buttonIndex].setVisibility(View.INVISIBLE);

        runState = 2;
        lapTimes[4]=0;

        // write to storage
        prefsEditor = prefs.edit();
        prefsEditor.putLong(prefKeys[1], lapTimes[1]);
        prefsEditor.putLong(prefKeys[2], lapTimes[2]);
        prefsEditor.putLong(prefKeys[4], 0);
        // "h" mirrors runState and "15" is zeroed, so the next lap is measured from the start.
        prefsEditor.putLong("h", 2);
        prefsEditor.putLong("r", displayedElapsed);
        prefsEditor.putLong("15", 0);
        prefsEditor.putInt("interval_kaikey", intervalCount);

        prefsEditor.commit();

        cancelAlarm();
        
		//handle the laps list

        switch (clearLapsMode) {
     			case 1:
                lapAdapter.clear();
                lapHistory2.clear();
                lapItems.clear();

                // write to storage
                prefsEditor = prefs.edit();
                prefsEditor.putString("P", "");
                prefsEditor.putString("16/", "");
                prefsEditor.putString("17", "");
                prefsEditor.putString("Q", "");
                prefsEditor.commit();
                break;


        }

        stopSpeechService();

		splitText.setVisibility(View.GONE);

	}//reset


    public final void sendMessage(String value, int what) {
        // The message is still sent right after a bind attempt. A RemoteException is only logged
        // and the message is dropped.
        if (!isServiceBound) {
            //try binding service
            bindSpeechService();
        }
        try {
            serviceMessenger.send(Message.obtain(null, what, value));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public final void handleStopIntent() {
        Intent musicIntent = new Intent(this, MusicService.class);
        stopService(musicIntent);

        // If the timer is running with repeat set and auto-return on, the notification is shown
        // again after the music stops.
        if (runState == 1 && lapTimes[2] == 1 && autoReturn == 1) {
            showTimerNotification();
        }

        // check if it is coming from the notification click STOP intent
        if (getIntent().getStringExtra("arm") != null) {
            if (adPending) {
                // Keep-screen-on is cleared only when counterR is 0, and the wake lock is released
                // through mode 2.
                if (counterR == 0) {getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
                setScreenFlags(2);
                adPending = false;
                startSpeechIfNeeded();
            }
        }
    }


    /** A method for stopping speech service. */
    public final void stopSpeechService() {
        try {
            // The stop message (code 3) is sent only to a service that is running and not already
            // stopped. Notification 3 is cancelled in every case.
            if (!SpeechService.stopped) {
                if (SpeechService.running) {
                    sendMessage("teishi", 3);
                }
            }
        } catch (Exception e) {
            // ignored
        }

        cancelNotification(3);
    }

    /** A method for restarting speech service. */
    public final void restartSpeechService() {
        // The service is stopped before it is started, so a restart never leaves two start
        // requests in flight.
        stopSpeechService();
        startSpeechService();
    }

    /** A method for starting speech service. */
    public final void startSpeechService() {
        try {
            // The stopped flag is cleared before starting, so a later stopSpeechService call will
            // send its stop message.
            SpeechService.stopped = false;

            Intent intent = new Intent(this, SpeechService.class);
            // From API 26 a service started this way must be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            showSpeechHint(0);

        } catch (Exception e) {

        }
    }


    /** A user defined method to reset the display. */
    public final void resetDisplay() {
        // Every exception here is swallowed, so a failure in one step skips the steps after it
        // without notice.
        try {
            updateIcons();

            handleStopIntent();

            playAnimation(0);

            stopButton.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }//resetDisplay.()


    /** A user defined method to schedule the alarm. */
    public final void scheduleAlarm(String arm) {

        // An alarm is scheduled only while the target is still ahead of the elapsed time. "repeat"
        // skips the alarm and only refreshes the notification.
        if (baseMillis > displayedElapsed || arm.equals("repeat")) {

            Intent intent = new Intent(this, AlarmReceiver.class);
            // The same request code and intent are used every time, so AlarmManager replaces any
            // earlier alarm rather than adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, getPendingIntentFlags());

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (!arm.equals("repeat")) {
                if (alarmMode == 0) {
                    // alarm delayed by alarmDelaySec seconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The trigger time is the remaining time plus the extra delay. For
                        // example, a target of 60,000, 15,000 elapsed and a 10 s delay fires
                        // 55,000 ms from now. The seconds are multiplied as int.
                        long triggerAt = System.currentTimeMillis() + ((baseMillis - displayedElapsed) + (alarmDelaySec * 1000));
                        // setAlarmClock takes a wall-clock time, while the branch for older
                        // versions uses elapsedRealtime, which clock changes do not move.
                        alarmManager.setAlarmClock(new AlarmClockInfo(triggerAt, pendingIntent), pendingIntent);
                    } else {
                        long expected = SystemClock.elapsedRealtime() + ((baseMillis - displayedElapsed) + (alarmDelaySec * 1000));
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, expected, pendingIntent);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        long triggeredAt = System.currentTimeMillis() + (baseMillis - displayedElapsed);
                        alarmManager.setAlarmClock(new AlarmClockInfo(triggeredAt, pendingIntent), pendingIntent);
                    } else {
                        long expected = SystemClock.elapsedRealtime() + (baseMillis - displayedElapsed);
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, expected, pendingIntent);
                    }
                }
            }
            if (autoReturn==1) {
                showTimerNotification();
            }
        }
    }

    /** A method for the screen flags: 0 shows over the lock screen, 1 undoes it, 2 releases the wake lock. */
    public final void setScreenFlags(int mode) {

        KeyguardManager kMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);


        if (mode == 0) {

            // Up to API 25 the window flags alone turn the screen on and dismiss the keyguard. API
            // 26 keeps the flags but dismisses the keyguard through KeyguardManager.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );

            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    KeyguardCompat.dismissKeyguard(kMgr, this);
                } else {
                    // From API 27 these window flags are deprecated, so helper classes take their
                    // place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        TurnScreenOn.apply(this);
                        ShowWhenLocked.apply(this);
                        KeyguardCompat.dismissKeyguard(kMgr, this);
                    }
                }
            }

        } else {
            // Mode 1 undoes only the show-over-lock and screen-on settings. A keyguard already
            // dismissed is not brought back.
            if (mode == 1) {
                // Reverses the flags

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            TurnScreenOff.apply(this);
                            HideWhenLocked.apply(this);
                        }
                    }
                }

            } else {if (mode == 2) {

                //release the wake lock

                PowerManager.WakeLock wakeLock = WakeLockHolder.wakeLock;
                // The wake lock is released only when one exists. Modes other than 0, 1 and 2 do
                // nothing.
                if (wakeLock != null) { wakeLock.release(); } }
            }
        }
    }

    /** A method to control and display the timer icons. */
    public final void updateIcons() {
        // A positive baseMillis means a target is set. Without one the icons are hidden and any
        // scheduled alarm is cancelled.
        if (baseMillis > 0) {
            imageA.setImageResource(R.drawable.ara2);
            imageA.setVisibility(View.VISIBLE);
            if (alertMode == 1) {
                alarmImageView.setImageResource(R.drawable.cdw);
                alarmImageView.setVisibility(View.VISIBLE);
            } else {
                alarmImageView.setVisibility(View.INVISIBLE);
                // In stopwatch mode, and with no target, the minus sign is cleared, so negative
                // values show without a sign.
                negativeSign="";
            }
            if (lapTimes[2] > 0) {
                repeatImageView.setImageResource(R.drawable.rep4);
                repeatImageView.setVisibility(View.VISIBLE);
            } else {
                repeatImageView.setVisibility(View.INVISIBLE);
            }}
        else {
            imageA.setVisibility(View.GONE);
            alarmImageView.setVisibility(View.GONE);
            repeatImageView.setVisibility(View.GONE);
            cancelAlarm();
            negativeSign="";

        }
    }//updateIcons




}
