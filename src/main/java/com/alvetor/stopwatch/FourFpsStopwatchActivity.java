package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import ads.RewardedAdLoader;
import banner.BannerAdView;
import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity
        implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {

    public final class LapEntry {
        public int index;
        public String label;

        public LapEntry(int index, String label) {
            this.index = index;
            this.label = label;
        }

        @Override
        public final String toString() {
            return label;
        }
    }

    public static Button mainButton;
    public static Button actionButton;
    public static AudioManager audioManager;
    public static ProgressDialog progressDialog;
    public static View backgroundView2;
    public static ProgressBar progressBar;
    public static String backgroundImagePermission;
    public static String audioFilePermission;
    public static int tempInt;
    public static long elapsedSnapshot;
    public static BigDecimal precisionValue;
    public static TextView timeText;
    public static TextView countdownText;
    public static TextView intervalText;
    public static TextView splitTimeText;
    public static int backKeyState = 0;
    public static int defaultPrimary = 7;
    public static int defaultSecondary = 9;
    public static int defaultRed = 255;
    public static int defaultGreen = 255;
    public static int defaultBlue = 255;
    public static int defaultButtonAlpha = 255;
    public static int defaultAlpha = 255;
    public static int defaultTextGreen = 255;
    public static int pendingIndex = 0;
    public static int displayMode2 = 0;
    public static int defaultSubMode = 2;
    public static int savedModeIndex = 0;
    public static long displayedElapsed = 0L;
    public static long displayedRemaining = 0L;
    public static long countdownOffset = 0L;
    public static String negativeSign = "-";
    public static String emptyText = "";
    public static boolean engineReady = false;
    public static boolean backgroundPending = false;
    public static boolean engineCheckPending = false;
    public static boolean isLapping = false;
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Button[] lapButtons = new Button[4];
    public static Button[] lapButtons2 = new Button[4];
    public static ImageView backgroundView = null;
    public static Handler uiHandler = new Handler();
    public static Bitmap backgroundBitmap = null;
    // Entries 1 and 4 are the keys under which lapTimes[1] and lapTimes[4] are stored.
    public static final String[] prefKeys = {"z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9"};

    // Shows the loaded background bitmap and hides the loading indicator
    public static Handler imageUpdateHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // The static field is cleared once the view has the bitmap, so it no longer holds a
            // reference to it.
            backgroundView.setImageBitmap(backgroundBitmap);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundBitmap = null;
            // From API 26 the inline progress bar and countdown text act as the loading indicator.
            // Older versions use progressDialog instead, which may be null.
            if (Build.VERSION.SDK_INT >= 26) {
                progressBar.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
            } else {
                Dialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    public int pageIndex;
    public LapEntry selectedEntry;
    public int selectedValue;
    public ItemAdapter lapAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Vibrator vibrator;
    public Animation fadeAnimation;
    public Animation fadeBackAnimation;
    public ScaleAnimation pulseAnimation;
    public TranslateAnimation shakeAnimation;
    public long countdownSeconds;
    public TranslateAnimation shakeAnimation2;
    public RelativeLayout barLayout;
    public FrameLayout adContainer;
    public RewardedAdLoader adOne;
    public RewardedAdLoader adTwo;
    public String lapText;
    public Messenger serviceMessenger;
    public String lapSplitText;
    public String lapLabel;
    public String fontName;
    public String fontName2;
    public String soundName;
    public String sortOrder;
    public String exportFileName;
    public String lapHistory;
    public String splitHistory;
    public String elapsedHistory;
    public int savedMode;
    public String frozenLabelB;
    public String frozenLabelC;
    public String frozenLabelD;
    public int savedColor;
    public String titleLabel;
    public int savedFont;
    public String countLabel;
    public TextView titleText;
    public TextView subtitleText;
    public TextView lapNumberText;
    public TextView statusText;
    public Button optionButton;
    public int savedSound;
    public int savedOrder;
    public Uri imageUri;
    public ListView lapListView;
    public int savedLayout;
    public ListView dialogListView;
    public int rateCount = 0;
    public int launchCount = 0;
    public int adEventCount = 0;
    public int eventCount = 0;
    public int auxDisplayMode = 1;
    public int countMode = 0;
    public int clearLapsMode = 0;
    public int soundMode = 0;
    public int countOverSetting = 0;
    public int alarmCount = 0;
    public int alarmFlag = 0;
    public int displayMode = 1;
    public int transparency = 100;
    public int countdownMode = 0;
    public int alertMode = 0;
    public int lastIndex = -1;
    public int alarmSeconds = 10;
    public int flashMode = 0;
    public int autoReturn = 1;
    public int gapMode = 0;
    public int fontWeight = 7;
    public int digitLimit = 9;
    public int engineKey = 0;
    public int pauseMode = 0;
    public int autoRepeat = 0;
    public int alphaStart = 255;
    public int buttonColorA = 255;
    public int bgRed = 255;
    public int alphaEnd = 255;
    public int alphaLevel = 255;
    public int textGreen = 255;
    public int precision = 2;
    public int textSize = 18;
    public int fontSize = 18;
    public int lapStyle = 0;
    public int listOffset = 0;
    public int alarmMode = 1;
    public int startDelayMode = 2;
    public int defaultTextSize = 100;
    public int vibrationLength = 50;
    public int frameRate = 1;
    public int maxValue = 299;
    public int loopIndex = 0;
    public int cdSoundOn = 1;
    public int autoStopFlag = 1;
    public int autoResetFlag = 1;
    public int alarmDelaySec = 10;
    public int repeatLimit = 1;
    public int cursor = 0;
    public int colorMode = 0;
    public int marginDp = 30;
    public int buttonIndex = 3;
    public int optionIndex = 0;
    public int actionBarHidden = 0;
    public int backgroundAlpha = 100;
    public int backgroundHeight = 100;
    public int intervalCount = 0;
    public int selectedIndex = 0;
    public long baseTimeOffset = 0L;
    public long cumulativeTime = 0L;
    public long currentTime = 0L;
    public long pausedOffset = 0L;
    public long hasStarted = 0L;
    public long savedOffset = 0L;
    public long baseOffset = 0L;
    public long runState = 2L;
    public long baseMillis = 0L;
    public long alarmInterval = 0L;
    public long[] lapTimes = new long[10];
    public long lastLapTime = 0L;
    public String emptyString = "";
    public String decimalSeparator = ".";
    public boolean adLoaded = false;
    public boolean finishing = false;
    public boolean adPending = false;
    public boolean restoring = false;
    public ImageView iconImage = null;
    public ImageView alarmImageView = null;
    public ImageView soundImage = null;
    public ArrayList<LapEntry> lapItems = new ArrayList<>();
    public ArrayList<Integer> lapIndices = new ArrayList<>();
    public AlertDialog alertDialog = null;
    public ProgressDialog loadingDialog = null;
    public BannerAdView adView = null;
    public boolean isServiceBound = false;
    public int serviceMode = 1;

    // Periodic tick: runs the pre-start countdown, then updates the running time display
    public Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            // While backgroundPending is set no time is read or drawn, but the tick still
            // reschedules itself below, so updates resume once the flag clears.
            if (!backgroundPending) {
                int state = alarmMode;
                if (state != 0) {
                    if (state == 1) {
                        if (alertMode == 1) {
                            currentTime = SystemClock.elapsedRealtime();
                            long factor = hasStarted;
                            // hasStarted acts as a 0/1 multiplier. At 0 the elapsed value is 0 and
                            // the remaining value is just baseOffset.
                            long elapsed = displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * factor;
                            if ((displayedRemaining = (baseMillis - elapsed) * factor + baseOffset) > 0L) {
                                timeText.setText(formatTime(displayedRemaining, precision, lapTimes[5], decimalSeparator));
                            } else {
                                long[] settings = lapTimes;
                                // Past zero the value is shown as a minus sign followed by its
                                // magnitude. When lapTimes[2] is 1, the non-positive remainder is
                                // formatted as it is.
                                if (settings[2] != 1L) {
                                    timeText.setText(negativeSign
                                            + formatTime(displayedRemaining * -1L, precision, lapTimes[5], decimalSeparator));
                                } else {
                                    timeText.setText(formatTime(displayedRemaining, precision, settings[5], decimalSeparator));
                                }
                            }
                            long[] settings = lapTimes;
                            if (settings[1] == 5L) {
                                if (settings[2] == 1L) {
                                    // The split text is redrawn only when the whole-second count
                                    // changes, about once per second rather than on every tick.
                                    long second = (long) (0.001 * (double) displayedElapsed);
                                    if (lastLapTime != second) {
                                        lastLapTime = second;
                                        long count = intervalCount;
                                        // The split line shows the total across all repeats to 3
                                        // decimal places. Two finished 60000 ms intervals plus
                                        // 15000 ms elapsed gives 135000 ms.
                                        splitTimeText.setText(formatTime(count * baseMillis + displayedElapsed, 3, 0L,
                                                decimalSeparator));
                                    }
                                }
                                long target = baseMillis;
                                if (target <= displayedElapsed) {
                                    long[] current = lapTimes;
                                    if (current[2] == 1L) {
                                        intervalCount++;
                                        long paused = pausedOffset;
                                        // Moving the base forward by the target, less any pause
                                        // credit, carries the overshoot into the next interval
                                        // instead of dropping it. With a 60000 ms target reached
                                        // at 60040 ms and no pause, the next interval starts at 40
                                        // ms. pausedOffset is folded in here, so it has to be
                                        // zeroed right after.
                                        baseTimeOffset = baseTimeOffset + target - paused;
                                        cumulativeTime = cumulativeTime + target - paused;
                                        pausedOffset = 0L;
                                        current[4] += 1L;
                                        // The new base, total, repeat count and interval count are
                                        // written with commit() before the display changes, so the
                                        // stored values agree with each other if the process is
                                        // restarted mid-run.
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong("15", 0L);
                                        prefsEditor.putLong(prefKeys[4], lapTimes[4]);
                                        prefsEditor.putLong("n", baseTimeOffset);
                                        prefsEditor.putLong("c_n", cumulativeTime);
                                        prefsEditor.putLong("r", pausedOffset);
                                        prefsEditor.putInt("interval_kaikey", intervalCount);
                                        prefsEditor.commit();
                                        displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted;
                                        timeText.setText(formatTime(displayedElapsed, precision, lapTimes[5], decimalSeparator));
                                        intervalText.setText(androidx.activity.b_2.g("\u00d7")
                                                .append(String.valueOf(intervalCount)).toString());
                                        announce("repeat");
                                        long limit = alarmInterval;
                                        if (limit != 0L && autoStopFlag == 0) {
                                            int repeats = repeatLimit;
                                            // The limit is checked only when alarmInterval is
                                            // nonzero and autoStopFlag is 0. A repeatLimit of 301
                                            // never triggers onRepeatLimit.
                                            if (baseMillis > limit * repeats && repeats != 301) {
                                                onRepeatLimit();
                                            }
                                        }
                                    } else {
                                        // Without repeat, lapTimes[1] is set to 1 and persisted,
                                        // so later ticks skip the target checks. The run stops
                                        // here only if lapTimes[3] is 1; otherwise the time keeps
                                        // advancing past the target.
                                        current[1] = 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong(prefKeys[1], lapTimes[1]);
                                        prefsEditor.commit();
                                        long[] finished = lapTimes;
                                        if (finished[3] == 1L) {
                                            // The countdown stops on an exact 0 and
                                            // displayedElapsed is pinned to the target, so the
                                            // last tick's overshoot is never shown.
                                            timeText.setText(formatTime(0L, precision, finished[5], decimalSeparator));
                                            displayedElapsed = baseMillis;
                                            stopSpeechService();
                                            stopTimer();
                                        }
                                    }
                                    refreshState(FourFpsStopwatchActivity.this);
                                }
                            }
                        } else {
                            currentTime = SystemClock.elapsedRealtime();
                            // baseOffset is added after the hasStarted multiplier, so it is still
                            // shown when hasStarted is 0.
                            displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted + baseOffset;
                            timeText.setText(formatTime(displayedElapsed, precision, lapTimes[5], decimalSeparator));
                            long[] settings = lapTimes;
                            if (settings[1] == 5L) {
                                if (settings[2] == 1L) {
                                    long second = (long) (0.001 * (double) displayedElapsed);
                                    if (lastLapTime != second) {
                                        lastLapTime = second;
                                        splitTimeText.setText(formatTime(intervalCount * baseMillis + displayedElapsed, 3, 0L,
                                                decimalSeparator));
                                    }
                                }
                                long target = baseMillis;
                                if (target <= displayedElapsed) {
                                    long[] current = lapTimes;
                                    if (current[2] == 1L) {
                                        intervalCount++;
                                        long paused = pausedOffset;
                                        // This is the same carry-over as in the countdown branch.
                                        // A reading of 60040 ms against a 60000 ms target restarts
                                        // elapsed at 40 ms.
                                        baseTimeOffset = baseTimeOffset + target - paused;
                                        cumulativeTime = cumulativeTime + target - paused;
                                        pausedOffset = 0L;
                                        current[4] += 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong("15", 0L);
                                        prefsEditor.putLong(prefKeys[4], lapTimes[4]);
                                        prefsEditor.putLong("n", baseTimeOffset);
                                        prefsEditor.putLong("c_n", cumulativeTime);
                                        prefsEditor.putLong("r", pausedOffset);
                                        prefsEditor.putInt("interval_kaikey", intervalCount);
                                        prefsEditor.commit();
                                        displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted
                                                + baseOffset;
                                        timeText.setText(formatTime(displayedElapsed, precision, lapTimes[5], decimalSeparator));
                                        intervalText.setText(androidx.activity.b_2.g("\u00d7")
                                                .append(String.valueOf(intervalCount)).toString());
                                        announce("repeat");
                                        long limit = alarmInterval;
                                        if (limit != 0L && autoStopFlag == 0) {
                                            int repeats = repeatLimit;
                                            if (baseMillis > limit * repeats && repeats != 301) {
                                                onRepeatLimit();
                                            }
                                        }
                                    } else {
                                        current[1] = 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong(prefKeys[1], lapTimes[1]);
                                        prefsEditor.commit();
                                        long[] finished = lapTimes;
                                        if (finished[3] == 1L) {
                                            // The count-up display stops on the exact target for
                                            // the same reason.
                                            timeText.setText(formatTime(baseMillis, precision, finished[5], decimalSeparator));
                                            displayedElapsed = baseMillis;
                                            stopSpeechService();
                                            stopTimer();
                                        }
                                    }
                                    refreshState(FourFpsStopwatchActivity.this);
                                }
                            }
                        }
                    }
                } else {
                    // Countdown shown before the timer starts
                    currentTime = SystemClock.elapsedRealtime();
                    // Before the start, baseTimeOffset lies in the future, so the negated
                    // difference is the time left until the start, in milliseconds.
                    long remaining = countdownOffset = (currentTime - baseTimeOffset) * -1L;
                    long seconds = countdownSeconds;
                    // A new number appears once per second, when the time left drops into the
                    // second below countdownSeconds. With countdownSeconds 3 and 2950 ms left,
                    // pastSecond is -50, countdownSeconds becomes 2 and "3" is displayed.
                    long pastSecond = remaining - 1000L * seconds;
                    if (pastSecond < 0L && pastSecond >= -1000L) {
                        countdownSeconds = seconds - 1L;
                        if (countdownText.getVisibility() == View.GONE) {
                            countdownText.setVisibility(View.VISIBLE);
                        }
                        // When the decremented count equals alarmDelaySec, the smaller string
                        // resource replaces the number and the pulse animation is cleared.
                        if (countdownSeconds == alarmDelaySec) {
                            countdownText.clearAnimation();
                            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                            countdownText.setText(getString(R.string.cdst));
                        } else {
                            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200.0F);
                            countdownText.setText(String.valueOf(countdownSeconds + 1L));
                            countdownText.startAnimation(pulseAnimation);
                        }
                    }
                    // Once the start time has passed, alarmMode becomes 1 and the next tick runs
                    // the timer branches. This tick draws no time.
                    if (countdownOffset < 0L) {
                        alarmMode = 1;
                        countdownText.setVisibility(View.GONE);
                    }
                }
            }
            // The tick re-posts itself first and then cancels when runState is 2, so a stop takes
            // effect at the next tick and no callback is left pending. The period is
            // defaultTextSize milliseconds, 100 by default.
            uiHandler.postDelayed(tickRunnable, defaultTextSize);
            if (runState == 2L) {
                uiHandler.removeCallbacks(tickRunnable);
            }
        }
    };

    public final Runnable stopRunnable = new Runnable() {
        @Override
        public final void run() {
            resetDisplay();
        }
    };
}
