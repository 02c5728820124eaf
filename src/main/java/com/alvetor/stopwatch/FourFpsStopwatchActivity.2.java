package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.util.Locale;

import app.stopwatch.StopwatchActivityTracker;

/**
 * Activity for the stopwatch screen, acting as its own click, long-click and service-connection
 * listener. The static helpers below work on views held in static fields, so those fields must be
 * assigned before any helper runs.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener,
        ServiceConnection, View.OnLongClickListener {

    // startStopwatch posts this on uiHandler, so the display resets once the alarm delay runs out.
    public final Runnable stopRunnable = new Runnable() {
        @Override
        public final void run() {
            FourFpsStopwatchActivity.this.resetDisplay();
        }
    };
    public int settingValue;
    public Button stopButton;
    public SharedPreferences prefs;

    public static View backgroundView2;
    public static ProgressBar progressBar;
    public static BigDecimal precisionValue;
    public static TextView countdownText;
    public static int displayMode2 = 0;
    public static long displayedRemaining = 0L;
    public static boolean backgroundPending = false;
    // These are four parallel button sets indexed 0..3. showButtonSet and setButtonPadding read
    // every slot, so all four must be filled first.
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Button[] lapButtons = new Button[4];
    public static Button[] lapButtons2 = new Button[4];
    // This handler is bound to the looper of the thread that first initializes this class.
    public static Handler uiHandler = new Handler();
    public int counterR = 0;
    public int counterS = 0;
    public int displayMode3 = 1;
    public int clearLapsMode = 0;
    public int counterSetting = 0;
    public int alarmCount = 0;
    public int displayMode = 1;
    public int transparency = 100;
    public int countdownMode = 0;
    public int alertMode = 0;
    public int alarmSeconds = 10;
    public int autoRepeat = 0;
    public int bgGreen = 255;
    public int bgRed = 255;
    public int precision = 2;
    public int alarmMode = 1;
    public int frameRate = 1;
    public int cursor = 0;
    public int colorMode = 0;
    public int languageIndex;
    public long baseMillis = 0L;
    // Only slots 2 and 5 are read here. Slot 5 is passed to formatTime as lapTimeMs, and slot 2
    // equal to 1 skips cancelNotification(1).
    public long[] lapTimes = new long[10];
    public String decimalSeparator = ".";
    public ProgressDialog loadingDialog = null;

    // Mode 0 shows milliseconds, 1 hundredths, 2 tenths and 3 whole seconds;
    // a non-zero lapTimeMs drops the leading zero fields.
    @SuppressLint("DefaultLocale")
    public static String formatTime(long milliseconds, int alertMode, long lapTimeMs, String decimalSeparator) {
        // Example for 3,723,456 ms with "." and lapTimeMs 0: mode 0 gives "01:02:03.456", mode 1
        // "01:02:03.45", mode 2 "01:02:03.4" and mode 3 "01:02:03". With a non-zero lapTimeMs,
        // 65,432 ms in mode 1 gives "1:05.43". Fractions are cut by integer division, not rounded,
        // and any other mode returns an empty string. String.format uses the default locale for
        // its digits.
        StringBuilder buffer = new StringBuilder();
        if (alertMode == 0) {
            if (lapTimeMs == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            } else if (milliseconds >= 3600000L) {
                buffer.append(String.format("%d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            } else if (milliseconds >= 60000L) {
                buffer.append(String.format("%d:%02d",
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            } else {
                buffer.append(String.format("%d",
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            }
        } else if (alertMode == 1) {
            if (lapTimeMs == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%02d", (milliseconds % 1000L) / 10L));
            } else if (milliseconds >= 3600000L) {
                buffer.append(String.format("%d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%02d", (milliseconds % 1000L) / 10L));
            } else if (milliseconds >= 60000L) {
                buffer.append(String.format("%d:%02d",
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%02d", (milliseconds % 1000L) / 10L));
            } else {
                buffer.append(String.format("%d",
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%02d", (milliseconds % 1000L) / 10L));
            }
        } else if (alertMode == 2) {
            // This overwrites the static precisionValue, and the static displayedRemaining picks
            // the rounding mode.
            precisionValue = BigDecimal.valueOf(milliseconds / 100L);
            if (displayedRemaining > 0L) {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_UP);
            } else {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_DOWN);
            }
            long tenthSeconds = precisionValue.longValue();
            if (lapTimeMs == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        tenthSeconds / 36000L,
                        (tenthSeconds % 36000L) / 600L,
                        (tenthSeconds % 600L) / 10L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%01d", tenthSeconds % 10L));
            } else if (tenthSeconds >= 36000L) {
                buffer.append(String.format("%d:%02d:%02d",
                        tenthSeconds / 36000L,
                        (tenthSeconds % 36000L) / 600L,
                        (tenthSeconds % 600L) / 10L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%01d", tenthSeconds % 10L));
            } else if (tenthSeconds >= 600L) {
                buffer.append(String.format("%d:%02d",
                        (tenthSeconds % 36000L) / 600L,
                        (tenthSeconds % 600L) / 10L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%01d", tenthSeconds % 10L));
            } else {
                buffer.append(String.format("%d", tenthSeconds / 10L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%01d", tenthSeconds % 10L));
            }
        } else if (alertMode == 3) {
            // Whole seconds get no decimal separator, so decimalSeparator is not used in this
            // mode.
            precisionValue = BigDecimal.valueOf(milliseconds / 1000L);
            if (displayedRemaining > 0L) {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_UP);
            } else {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_DOWN);
            }
            long wholeSeconds = precisionValue.longValue();
            if (lapTimeMs == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        wholeSeconds / 3600L,
                        (wholeSeconds % 3600L) / 60L,
                        wholeSeconds % 60L));
            } else if (wholeSeconds >= 3600L) {
                buffer.append(String.format("%d:%02d:%02d",
                        wholeSeconds / 3600L,
                        (wholeSeconds % 3600L) / 60L,
                        wholeSeconds % 60L));
            } else if (wholeSeconds >= 60L) {
                buffer.append(String.format("%d:%02d",
                        (wholeSeconds % 3600L) / 60L,
                        wholeSeconds % 60L));
            } else {
                buffer.append(String.format("%d", wholeSeconds));
            }
        }
        return buffer.toString();
    }

    // Locale.equals matches language, country and variant exactly, so only the listed locales get
    // ".". For example, en_AU or fr_FR gets ",".
    public static String getDecimalSeparator() {
        if (Locale.ENGLISH.equals(Locale.getDefault())
                || Locale.CHINESE.equals(Locale.getDefault())
                || Locale.CHINA.equals(Locale.getDefault())
                || Locale.KOREAN.equals(Locale.getDefault())
                || Locale.KOREA.equals(Locale.getDefault())
                || Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault())
                || Locale.TAIWAN.equals(Locale.getDefault())
                || Locale.UK.equals(Locale.getDefault())
                || Locale.US.equals(Locale.getDefault())
                || Locale.CANADA.equals(Locale.getDefault())
                || Locale.PRC.equals(Locale.getDefault())
                || Locale.JAPAN.equals(Locale.getDefault())
                || Locale.JAPANESE.equals(Locale.getDefault())) {
            return ".";
        }
        return ",";
    }

    // FLAG_IMMUTABLE exists from API 23, and apps targeting API 31 and up must state mutability on
    // every PendingIntent. FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and
    // replaces its extras.
    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    // This opens the system details page for this app; the "package" scheme with the package name
    // selects which app.
    public static void openAppSettings(FourFpsStopwatchActivity activity) {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(settingsIntent);
    }

    public static void startStopwatch(FourFpsStopwatchActivity activity) {
        activity.playAnimation(1);
        // MusicService is started only when countdownMode or counterSetting is 0.
        if (activity.countdownMode == 0 || activity.counterSetting == 0) {
            Intent serviceIntent = new Intent(activity, MusicService.class);
            // On API 26 and up the service starts only while the tracker reports foreground, and
            // startForegroundService then obliges the service to call startForeground within a few
            // seconds. Below 26 it starts whenever the outer check passes.
            if (Build.VERSION.SDK_INT >= 26) {
                if (StopwatchActivityTracker.inForeground) {
                    activity.startForegroundService(serviceIntent);
                }
            } else {
                activity.startService(serviceIntent);
            }
        }
        if ((activity.counterSetting == 0 || activity.countdownMode == 0)
                && activity.autoRepeat == 1) {
            activity.stopButton.setVisibility(android.view.View.VISIBLE);
        }
        if (activity.lapTimes[2] != 1L) {
            activity.cancelNotification(1);
        }
        // Removing first keeps at most one stopRunnable pending. An alarmSeconds of 301 schedules
        // none; otherwise, for example, 10 posts it 10,000 ms later.
        uiHandler.removeCallbacks(activity.stopRunnable);
        if (activity.alarmSeconds != 301) {
            uiHandler.postDelayed(activity.stopRunnable, activity.alarmSeconds * 1000);
        }
        // The toast passes precision as formatTime's mode and lapTimes[5] as its lapTimeMs.
        String message = activity.getString(R.string.Elapsed) + formatTime(
                activity.baseMillis, activity.precision, activity.lapTimes[5], activity.decimalSeparator);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // progressBar and countdownText are static and must be assigned before this runs.
    public static void hideLoadingIndicator(FourFpsStopwatchActivity activity) {
        // The flag is cleared before the refresh so a pending display update runs only once.
        if (backgroundPending) {
            backgroundPending = false;
            activity.updateTimeDisplay(activity.alertMode, activity.baseMillis, activity.precision,
                    activity.lapTimes[5], activity.frameRate);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // 0 is View.VISIBLE. API 26 and up use the inline progressBar; older versions use
            // loadingDialog, which may be null.
            if (progressBar.getVisibility() == 0) {
                progressBar.setVisibility(android.view.View.GONE);
            }
        } else if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // countdownText stays visible when alarmMode is 0.
        if (activity.alarmMode != 0 && countdownText.getVisibility() == 0) {
            countdownText.setVisibility(android.view.View.GONE);
        }
    }

    // Alpha is 255 - transparencyLevel*255/100 with integer division: 100 gives 0 (fully
    // transparent), 50 gives 128 and 0 gives 255. Keeping transparencyLevel within 0..100 keeps
    // alpha within 0..255. red, green and blue apply only in mode 8, and a mode outside 0..9
    // leaves the background unchanged.
    public static void setBackgroundColorFor(int transparencyLevel, int displayMode, int red, int green, int blue) {
        if (displayMode == 0) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 255, 0, 0));
        } else if (displayMode == 1) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 0, 255, 0));
        } else if (displayMode == 2) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 0, 0, 255));
        } else if (displayMode == 3) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 0, 255, 255));
        } else if (displayMode == 4) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 255, 255, 0));
        } else if (displayMode == 5) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 255, 0, 255));
        } else if (displayMode == 6) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 136, 136, 136));
        } else if (displayMode == 7) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 255, 255, 255));
        } else if (displayMode == 8) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, red, green, blue));
        } else if (displayMode == 9) {
            backgroundView2.setBackgroundColor(Color.argb(255 - (transparencyLevel * 255) / 100, 0, 0, 0));
        }
    }

    // padding is in pixels and applies to top and bottom only. Text size grows by 1 dp per 20
    // padding in integer steps, so padding 45 gives 16 dp.
    public static void setButtonPadding(int padding) {
        for (int i = 0; i < 4; i++) {
            startButtons[i].setPadding(0, padding, 0, padding);
            stopButtons[i].setPadding(0, padding, 0, padding);
            lapButtons[i].setPadding(0, padding, 0, padding);
            lapButtons2[i].setPadding(0, padding, 0, padding);
            int textSize = 14 + (padding / 20);
            startButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            stopButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            lapButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            lapButtons2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    // activeIndex must be 0..3. buttonMode 1 shows stop and any other value shows start. INVISIBLE
    // keeps the hidden button's space, unlike GONE. For indices 0 and 1 both lap buttons stay
    // visible; for 2 and 3 only one of the pair shows.
    public static void showButtonSet(int activeIndex, long buttonMode) {
        for (int i = 0; i < 4; i++) {
            startButtons[i].setVisibility(android.view.View.GONE);
            stopButtons[i].setVisibility(android.view.View.GONE);
            lapButtons[i].setVisibility(android.view.View.GONE);
            lapButtons2[i].setVisibility(android.view.View.GONE);
        }
        lapButtons[activeIndex].setVisibility(android.view.View.VISIBLE);
        lapButtons2[activeIndex].setVisibility(android.view.View.VISIBLE);
        if (buttonMode == 1L) {
            startButtons[activeIndex].setVisibility(android.view.View.INVISIBLE);
            stopButtons[activeIndex].setVisibility(android.view.View.VISIBLE);
            if (activeIndex > 1) {
                lapButtons[activeIndex].setVisibility(android.view.View.INVISIBLE);
                lapButtons2[activeIndex].setVisibility(android.view.View.VISIBLE);
            }
        } else {
            startButtons[activeIndex].setVisibility(android.view.View.VISIBLE);
            stopButtons[activeIndex].setVisibility(android.view.View.INVISIBLE);
            if (activeIndex > 1) {
                lapButtons2[activeIndex].setVisibility(android.view.View.INVISIBLE);
                lapButtons[activeIndex].setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    // densityDpi / 160 is the scale factor, so at 480 dpi 10 dp becomes 30 px.
    public static float dpToPx(float dp, Context context) {
        return (context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }

    // Only 1 enters fullscreen; every other value leaves it.
    public final void setFullscreen(int flag) {
        if (flag == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // This also stores the "Rkey" preference into languageIndex, so prefs must be set first. 0
    // follows the system configuration, and values outside 0..29 keep Locale.getDefault().
    public final Locale getLocale() {
        languageIndex = prefs.getInt("Rkey", 0);
        Locale locale = Locale.getDefault();
        if (languageIndex == 0) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else if (languageIndex == 1) {
            locale = new Locale("ar");
        } else if (languageIndex == 2) {
            locale = new Locale("cs");
        } else if (languageIndex == 3) {
            locale = new Locale("da");
        } else if (languageIndex == 4) {
            locale = new Locale("de");
        } else if (languageIndex == 5) {
            locale = new Locale("el");
        } else if (languageIndex == 6) {
            locale = new Locale("en");
        } else if (languageIndex == 7) {
            locale = new Locale("es");
        } else if (languageIndex == 8) {
            locale = new Locale("fi");
        } else if (languageIndex == 9) {
            locale = new Locale("fr");
        } else if (languageIndex == 10) {
            // "in" and "iw" are the legacy codes Java uses for Indonesian and Hebrew.
            locale = new Locale("in");
        } else if (languageIndex == 11) {
            locale = new Locale("it");
        } else if (languageIndex == 12) {
            locale = new Locale("iw");
        } else if (languageIndex == 13) {
            locale = new Locale("ja");
        } else if (languageIndex == 14) {
            locale = new Locale("ko");
        } else if (languageIndex == 15) {
            locale = new Locale("ms");
        } else if (languageIndex == 16) {
            locale = new Locale("nl");
        } else if (languageIndex == 17) {
            locale = new Locale("no");
        } else if (languageIndex == 18) {
            locale = new Locale("pl");
        } else if (languageIndex == 19) {
            locale = new Locale("pt");
        } else if (languageIndex == 20) {
            locale = new Locale("ro");
        } else if (languageIndex == 21) {
            locale = new Locale("ru");
        } else if (languageIndex == 22) {
            locale = new Locale("sk");
        } else if (languageIndex == 23) {
            locale = new Locale("sv");
        } else if (languageIndex == 24) {
            locale = new Locale("th");
        } else if (languageIndex == 25) {
            locale = new Locale("tr");
        } else if (languageIndex == 26) {
            locale = new Locale("uk");
        } else if (languageIndex == 27) {
            locale = new Locale("vi");
        } else if (languageIndex == 28) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageIndex == 29) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        return locale;
    }
}
