/*
 * Runs a stopwatch and countdown timer screen. Run state lives in static and instance fields and
 * is mirrored to the private "preferenceTest" preferences file. A tickRunnable that re-posts
 * itself on a shared Handler redraws the time, and after a restart the start base is rebuilt from
 * stored elapsed-realtime and wall-clock values. Start, stop, reset and lap come from four button
 * rows, the volume keys and a long-press menu; laps are stored as 'P'-terminated strings and
 * listed newest first through ItemAdapter. A target time schedules an AlarmManager broadcast and a
 * status notification, and drives MusicService and a SpeechService reached through a Messenger.
 * Settings dialogs hand back results through static fields, read in their callbacks or by onClick
 * for the hidden actionButton according to actionCode. onCreate runs its steps in a fixed order:
 * preferences, views, migrations, loadPreferences, laps, restoreState.
 */
package com.alvetor.stopwatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlarmManager.AlarmClockInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.stopwatch.CombinedTaskListener;
import app.stopwatch.FirstAdCallback;
import app.stopwatch.HideWhenLocked;
import app.stopwatch.MarketClickListener;
import app.stopwatch.NoOpClickListener;
import app.stopwatch.NotificationHelper;
import app.stopwatch.ResetAlarmDialog2DismissListener;
import app.stopwatch.ResetAlarmDialogDismissListener;
import app.stopwatch.ResetRatingDismissListener;
import app.stopwatch.SecondAdCallback;
import app.stopwatch.ShowWhenLocked;
import app.stopwatch.StopwatchActivityTracker;
import app.stopwatch.StopwatchDialogFragment;
import app.stopwatch.TimeFormatter;
import app.stopwatch.TurnScreenOff;
import app.stopwatch.TurnScreenOn;
import app.stopwatch.WakeLockHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import compat.KeyguardCompat;
import core.Globals;
import dialog.AlertBuilders;
import i2.q2_2;
import i2.r2_2;
import i2.r_2;
import i2.s2_2;
import i2.t2_2;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;
import k3.em;
import k3.g40;
import k3.ik;
import k3.uk;
import k3.uu;
import k3.y30;
import localization.AppLocalizer;
import androidx.core.app.NotificationCompat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import text.StringUtil;

/**
 * The activity is its own listener for clicks, long presses and the SpeechService connection. The
 * NewApi and DefaultLocale lint warnings are suppressed for the whole class, and its String.format
 * calls use the default locale.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity
        implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {

    // Views kept in static fields are shared by every instance and by the static helpers
    // setButtonPadding, showButtonSet, setBackgroundColorFor and imageUpdateHandler. Each onCreate
    // assigns them again, so after a recreation they refer to the newest instance's views.
    public static Button mainButton;
    public static Button actionButton;
    public static AudioManager audioManager;
    public static ProgressDialog progressDialog;
    public static View backgroundView2;
    public static ProgressBar progressBar;
    // Chosen in onCreate by API level: READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE from
    // 26 to 32, and READ_EXTERNAL_STORAGE below that. chooseBackgroundImage checks it. The
    // request-code 0 result reads it again to decide between a rationale toast and the
    // app-settings dialog.
    public static String backgroundImagePermission;
    // READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE otherwise. The actionCode 3 branch of
    // onClick requests it with code 3.
    public static String audioFilePermission;
    public static int tempInt;
    // The actionCode 14 branch of onClick copies this into timerFlags[5], the compact-format flag,
    // and then redraws the time.
    public static long pendingCompactFormat;
    // Static scratch value for the precision 2 and 3 rounding in formatTime. Every such call
    // overwrites it, so after a call it holds only the last rounded result.
    public static BigDecimal precisionValue;
    public static TextView timeText;
    public static TextView countdownText;
    public static TextView intervalText;
    // Being static, this survives recreation of the activity. The share branch of the export
    // dialog sets it to 2 after startActivity returns. onRestart reads it once and sets it back to
    // 0.
    public static int adOnRestart = 0;
    // actionCode 17 in onClick copies these into textColorIndex, backColorIndex, textColorRed and
    // textColorGreen, in that order. It copies alpha into textColorBlue, and defaultButtonAlpha,
    // defaultAlpha and defaultTextGreen into backColorRed, backColorGreen and backColorBlue.
    public static int defaultPrimary = 7;
    public static int defaultSecondary = 9;
    public static int defaultRed = 255;
    public static int defaultGreen = 255;
    public static int defaultBlue = 255;
    public static int defaultButtonAlpha = 255;
    public static int defaultAlpha = 255;
    public static int defaultTextGreen = 255;
    // actionCode 15 copies this into fontChoice, applies it with applyFont and updateTimeDisplay,
    // and rebinds the lap list.
    public static int pendingFontChoice = 0;
    // Selects the branch that runs when actionButton is clicked. onClick reads it but never
    // changes it, so it must be set before a click on actionButton reaches onClick.
    public static int actionCode = 0;
    // actionCode 1 copies this into lapListStyle, then clears the lap list and reloads it in the
    // new style.
    public static int pendingLapStyle = 2;
    public static int savedModeIndex = 0;
    // Elapsed milliseconds as last computed by the tick, or as set by stop, reset and
    // restoreState. recordLap, the volume keys, scheduleAlarm and showTimerNotification read this
    // value rather than the clock, so it can be up to one tick interval old.
    public static long displayedElapsed = 0L;
    // Remaining countdown milliseconds, written only when countDirection is 1. formatTime reads
    // this static field on every precision 2 or 3 call to choose between rounding up and rounding
    // down, whatever value it is formatting.
    public static long displayedRemaining = 0L;
    // Milliseconds until the delayed start during the pre-start countdown; positive while waiting.
    // Once the tick sees it below zero, it sets countdownDone to 1.
    public static long countdownOffset = 0L;
    // Prefix placed before times past zero in countdown mode and in lap texts. updateIcons,
    // showClearDialog and the timer dialog's reset path set it to an empty string.
    public static String negativeSign = "-";
    public static String emptyText = "";
    // bindSpeechService sets this to true as soon as binding is requested, before the service
    // connects. prepareSpeech reads it to decide whether to open the registration dialog.
    public static boolean engineReady = false;
    // While true, the tick computes and draws nothing but keeps rescheduling itself. Menu actions
    // set it and blank timeText. hideLoadingIndicator, toggleOrientation's delayed runnable and,
    // while running, actionCode 7 and 8 clear it, each followed by a redraw.
    public static boolean suppressUpdate = false;
    // prepareSpeech sets this while an engine check is outstanding. It is cleared when the check
    // result arrives or an engine turns out to be ready.
    public static boolean engineCheckPending = false;
    // prepareSpeech reads this together with speechLanguageState and d6Setting to decide whether
    // the engine dialog opens again.
    public static boolean speechLanguageMissing = false;
    public static boolean trackerRegistered = false;
    // Four button rows, one per layout. buttonIndex picks the row in use, and showButtonSet keeps
    // the other rows GONE. In each row the start and stop buttons share a place and swap between
    // VISIBLE and INVISIBLE.
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    // lapButtons hold the reset buttons (ids reset to reset3) and lapButtons2 the lap buttons (ids
    // rap to rap3). In rows 2 and 3 the two share a place and swap with the run state. In rows 0
    // and 1 both stay visible.
    public static Button[] lapButtons = new Button[4];
    public static Button[] lapButtons2 = new Button[4];
    public static ImageView backgroundView = null;
    // A single static Handler posts tickRunnable and stopRunnable. new Handler() binds to the
    // Looper of the thread that initialises this class. removeCallbacks matches by Runnable
    // instance, so each instance removes only its own runnables.
    public static Handler uiHandler = new Handler();
    // Hands the bitmap from SaveImageTask's worker thread to imageUpdateHandler. It is set before
    // the message is sent and set to null once the view has taken it.
    public static Bitmap backgroundBitmap = null;
    // Entries 1 and 4 are the keys under which timerFlags[1] and timerFlags[4] are stored.
    public static final String[] prefKeys = {"z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9"};

    // Shows the loaded background bitmap and hides the loading indicator
    public static Handler imageUpdateHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // Any message triggers this; what is not checked. The bitmap is the static field
            // SaveImageTask filled. It can be null when decoding failed, and a null bitmap clears
            // the view's image.
            backgroundView.setImageBitmap(backgroundBitmap);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundBitmap = null;
            // The indicator hidden here matches the one onActivityResult or onCreate showed on the
            // same API level: progressBar with countdownText from API 26, the static
            // progressDialog below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressBar.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    public int pageIndex;
    // The lap list's item click listener sets this to the tapped row, and removeLapText then
    // removes that row from the adapter.
    public LapEntry selectedEntry;
    public int selectedValue;
    // Created in onCreate over lapItems. Every lap change goes through it, and lapList is rebound
    // to it after inserts and reloads.
    public ItemAdapter lapAdapter;
    // The private "preferenceTest" file, opened first in onCreate. Most state is persisted here
    // under short keys, for example "h" for runState, "n" for baseTimeOffset, "c_n" for
    // startWallClock and "r" for the paused or stopped elapsed time.
    public SharedPreferences prefs;
    // Each group of writes takes a fresh editor from prefs.edit() and ends with commit(). commit()
    // writes synchronously, so the values are stored before the next statement runs.
    public SharedPreferences.Editor prefsEditor;
    public Vibrator vibrator;
    // Both fades load R.anim.motion as separate instances, because playAnimation gives
    // fadeAnimation fillAfter and fadeBackAnimation fillBefore.
    public Animation fadeAnimation;
    public Animation fadeBackAnimation;
    // Shrinks the countdown digit about its centre from full size to nothing over 1000 ms and
    // holds that end state. The tick starts it again each second.
    public ScaleAnimation pulseAnimation;
    public TranslateAnimation shakeAnimation;
    // Whole seconds still to count during the pre-start countdown. start sets it to
    // countdownLength + 1 and the tick lowers it by one each second. stop and forceStop set it
    // back to countdownLength.
    public long countdownSeconds;
    // Working copies of the stored lap strings. loadLaps consumes them from the front as it
    // parses, so afterwards they hold at most a short leftover.
    public String lapTexts;
    public String lapIdTexts;
    // playAnimation(1) rebuilds this each time, with a duration equal to the time left until the
    // auto-reset.
    public TranslateAnimation shakeAnimation2;
    public RelativeLayout barLayout;
    public FrameLayout adContainer;
    // Full-screen ads loaded by initAds. onRestart shows the one matching adOnRestart when it is
    // not null.
    public InterstitialAd adOne;
    public InterstitialAd adTwo;
    public String lapText;
    // Set in onServiceConnected and cleared on disconnect or unbind. sendMessage sends through it.
    public Messenger serviceMessenger;
    public String lapSplitText;
    public String lapLabel;
    public String lapIdHistory;
    public String fontName;
    public String elapsedText;
    public String sortOrder;
    // Despite its name, this holds the whole export text built in showExportDialog. It stays set
    // after the dialog closes, so the permission result handler can pass it to exportFile.
    public String exportFileName;
    // recordLap takes these snapshots of the stored "16/", "17" and "P" strings before appending
    // the new entry.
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
    // Source image for SaveImageTask: the cropped output, a picked image, or, during the legacy
    // migration, the old file in external storage.
    public Uri imageUri;
    public ListView lapListView;
    public int savedLayout;
    // The Delete and Cancel list shown when a lap row is tapped; LapOptionClickListener handles
    // its items.
    public ListView dialogListView;
    // Key "ratekazu". Any non-zero value stops the back key from opening the rating dialog.
    public int rateCount = 0;
    // Key "23". Values below 6 trigger the first-run setup in onCreate, which stores 6; each later
    // launch adds one. dispatchKeyEvent uses it to time the rating prompt, and the rating buttons
    // add one more.
    public int launchCount = 0;
    public static int speechLanguageState = 0;
    public int eventCount = 0;
    public int auxDisplayMode = 1;
    public int savedVersion = 0;
    // Key "k32". A value of 1 makes reset also empty every stored lap list.
    public int clearLapsMode = 0;
    public int soundMode = 0;
    public int countOverSetting = 0;
    public int alarmCount = 0;
    // Keys "39" and "40". In the first-run block, either one being positive sets stop-at-target
    // (timerFlags[3] = 1).
    public int alarmFlag = 0;
    // Key "ottkey". Values 1 and 2 inflate the XML options menu; 3 to 6 build the menu in code.
    // Values up to 2 add the menu-bar entry to the long-press menu. remapIndex turns it into the
    // volume-key stream.
    public int displayMode = 1;
    // Key "touka", a percentage. 100 makes the colour layer fully transparent and 0 makes it fully
    // opaque.
    public int transparency = 100;
    // Keys "12" and "11" (vibrateOff). When either one is 0, reaching the target starts
    // MusicService.
    public int soundOff = 0;
    // Key "13". A value of 1 shows the time left to timerDuration, going negative after it; 0
    // shows the elapsed time.
    public int countDirection = 0;
    public int lastIndex = -1;
    // Key "21". Seconds after the target at which stopRunnable resets the display. A value of 301
    // posts no stopRunnable.
    public int musicStopSeconds = 10;
    public int fullScreen = 0;
    // Key "stthkey". When 1, notification 1 is shown with the target time whenever an alarm is
    // scheduled, on a repeat, and on start while running.
    public int statusNotification = 1;
    public int gapMode = 0;
    public int textColorIndex = 7;
    public int backColorIndex = 9;
    // Key "Enginehkey". Set to 1 once an engine was bound or passed its check, and to 0 after a
    // failed check.
    public int engineKey = 0;
    public int pauseMode = 0;
    // Key "bakakey". When 1, musicStopButton appears after the target. When 0, the display is
    // reset after every click and every long press instead.
    public int musicStopButtonOn = 0;
    public int textColorRed = 255;
    public int textColorGreen = 255;
    public int backColorRed = 255;
    public int backColorGreen = 255;
    public int backColorBlue = 255;
    public int textGreen = 255;
    // Key "1", a value from 0 to 3 as formatTime defines; loadPreferences defaults it to 1.
    public int precision = 2;
    // Lap row text size in dp. It comes from "rtsize" through fontSize, or from
    // AlarmSettingsDialog2.sizeC after actionCode 0.
    public int textSize = 18;
    public int fontSize = 18;
    public int lapStyle = 0;
    public int listOffset = 0;
    // 0 while the pre-start countdown runs and 1 otherwise. start sets 0 only when countdown
    // speech is on with a positive length. The tick, stop and forceStop set it to 1.
    public int countdownDone = 1;
    public int startDelayMode = 2;
    // Milliseconds between ticks, key "10". loadPreferences raises stored values below 50, and the
    // precision actions pick 50 or 100.
    public int tickInterval = 100;
    public int vibrationLength = 50;
    public int fontChoice = 1;
    public int maxValue = 299;
    public int loopIndex = 0;
    // Keys "cdshkey", "tspchkey" and "bspchkey". For all three, 0 turns the feature on (countdown
    // start, timed speech, spoken laps) and the default 1 turns it off.
    public int countdownSpeechMode = 1;
    public int timeSpeechMode = 1;
    public int buttonSpeechMode = 1;
    // Key "cdscdhkey": seconds of spoken countdown before the start.
    public int countdownLength = 10;
    // Key "kaihkey". Timed speech is wanted while speechInterval × repeatLimit is still ahead of
    // the elapsed time. A value of 301 removes that limit.
    public int repeatLimit = 1;
    public int cursor = 0;
    // The checked item in the export dialog, then the chosen target. It keeps its value, so the
    // next dialog opens with the same item checked.
    public int exportTarget = 0;
    // Key "29": vertical padding in pixels for all buttons. setButtonPadding also derives the
    // button text size from it.
    public int buttonPadding = 30;
    // Key "28": which of the four button rows is active. Every index into the button arrays uses
    // it, so it must stay within 0 to 3.
    public int buttonIndex = 3;
    public int optionIndex = 0;
    // Key "barkey". A value of 1 hides the bar layout, or the system action bar in modes 4 and 6.
    public int actionBarHidden = 0;
    // Background view size in pixels, refreshed in onWindowFocusChanged. onActivityResult uses it
    // as the crop aspect ratio and, halved, as the crop's maximum size.
    public int backgroundAlpha = 100;
    public int backgroundHeight = 100;
    // Completed repeats of a repeating target, key "interval_kaikey". It tracks timerFlags[4] and
    // is drawn as ×n.
    public int intervalCount = 0;
    public int selectedIndex = 0;
    // The elapsedRealtime, in ms, at which the current run's count began; key "n". Elapsed time is
    // now − baseTimeOffset + pausedOffset. During the pre-start countdown the value lies in the
    // future.
    public long baseTimeOffset = 0L;
    // The wall-clock time in ms of the same instant, key "c_n". restoreState and onCreate rebuild
    // baseTimeOffset from it, because elapsedRealtime starts again from zero at boot.
    public long startWallClock = 0L;
    public long currentTime = 0L;
    // Elapsed ms carried over from earlier runs, key "r" while running. start sets it to
    // displayedElapsed; each repeat folds it into the base and clears it.
    public long pausedOffset = 0L;
    // 1 after start and 0 after reset. The tick multiplies elapsed time by it, so a reset count
    // computes 0.
    public long hasStarted = 0L;
    public long savedOffset = 0L;
    // Added to the computed time. In countdown mode reset sets it to timerDuration and start
    // clears it, so the full duration is shown until the next start.
    public long baseOffset = 0L;
    // 1 means running and 2 stopped; key "h". The tick cancels itself when it sees 2.
    public long runState = 2L;
    // Target in ms, key "14"; 0 means no target is set.
    public long timerDuration = 0L;
    // Key "kankakusetkey". A value of 0 turns timed speech off.
    public long speechInterval = 0L;
    // Slots as used here: [1] target state (5 armed, 1 reached without repeat, 0 none), [2] repeat
    // on, [3] stop at target, [4] completed repeats, [5] compact time format, [8] suppress click
    // vibration, [9] shake-duration scratch. Slots 1 to 5 persist under prefKeys.
    public long[] timerFlags = new long[10];
    // Despite its name, this is the last whole second at which the total-time line was drawn, so
    // that line redraws once per second.
    public long lastLapTime = 0L;
    public String emptyString = "";
    // "." or "," from getDecimalSeparator, or ":" for fonts 4 to 7. updateTimeDisplay sets it on
    // every call.
    public String decimalSeparator = ".";
    // Per-instance guard so initAds loads the two full-screen ads once per activity, even though
    // onConfigurationChanged calls initAds again.
    public boolean adLoaded = false;
    // The language dialog sets this before finish(). onDestroy then starts a new instance so the
    // new locale takes effect.
    public boolean finishing = false;
    // True after the screen was opened or brought forward by an intent with an "arm" extra.
    // handleStopIntent undoes the alarm screen state and clears it.
    public boolean openedByAlarm = false;
    public boolean restoring = false;
    public ImageView iconImage = null;
    public ImageView alarmImageView = null;
    public ImageView soundImage = null;
    // Backing list of lapAdapter. ArrayAdapter keeps the list it is given, so the adapter's rows
    // and lapItems are one list.
    public ArrayList<LapEntry> lapItems = new ArrayList<>();
    public ArrayList<Integer> lapIndices = new ArrayList<>();
    public AlertDialog alertDialog = null;
    public ProgressDialog loadingDialog = null;
	public AdView adView = null;
    // Set by bindSpeechService and cleared when onDestroy unbinds.
    public boolean isServiceBound = false;
    public int serviceMode = 1;

    // Periodic tick: runs the pre-start countdown, then updates the running time display
    public Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            // While suppressUpdate is set no time is read or drawn, but the tick still
            // reschedules itself below, so updates resume once the flag clears.
            if (!suppressUpdate) {
                // Only countdownDone 1 runs the timer branches. Values other than 0 and 1 draw
                // nothing, but the tick still reschedules.
                int state = countdownDone;
                if (state != 0) {
                    if (state == 1) {
                        // Countdown display. Elapsed time is multiplied by hasStarted and
                        // baseOffset is added to the remainder. For example, duration 60,000 ms,
                        // 15,000 ms elapsed and baseOffset 0 show 45,000 ms. The assignment inside
                        // the test stores displayedRemaining before comparing it.
                        if (countDirection == 1) {
                            currentTime = SystemClock.elapsedRealtime();
                            long elapsed = displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted;
                            if ((displayedRemaining = (timerDuration - elapsed) * hasStarted + baseOffset) > 0L) {
                                timeText.setText(formatTime(displayedRemaining, precision, timerFlags[5], decimalSeparator));
                            } else {
                                // Past zero the value is shown as a minus sign followed by its
                                // magnitude. When timerFlags[2] is 1, the non-positive remainder is
                                // formatted as it is.
                                if (timerFlags[2] != 1L) {
                                    timeText.setText(negativeSign
                                            + formatTime(displayedRemaining * -1L, precision, timerFlags[5], decimalSeparator));
                                } else {
                                    timeText.setText(formatTime(displayedRemaining, precision, timerFlags[5], decimalSeparator));
                                }
                            }
                            // The target checks need timerFlags[1] to be 5. After a one-shot
                            // target it is 1, and with no target it is 0, so both cases skip this
                            // block.
                            if (timerFlags[1] == 5L) {
                                if (timerFlags[2] == 1L) {
                                    // Whole seconds of elapsed time. 15,400 ms and 15,900 ms both
                                    // give 15, so the total line is drawn once as each second
                                    // begins.
                                    long second = (long) (0.001 * (double) displayedElapsed);
                                    if (lastLapTime != second) {
                                        lastLapTime = second;
                                        // The split line shows the total across all repeats to 3
                                        // decimal places. Two finished 60000 ms intervals plus
                                        // 15000 ms elapsed gives 135000 ms.
                                        // reset() hides the line; the first total drawn shows it again.
                                        splitText.setVisibility(View.VISIBLE);
                                        splitText.setText(formatTime(intervalCount * timerDuration + displayedElapsed, 3, 0L,
                                                decimalSeparator));
                                    }
                                }
                                // The target fires on the first tick where elapsed reaches
                                // timerDuration, so it can be late by up to one tick interval.
                                if (timerDuration <= displayedElapsed) {
                                    if (timerFlags[2] == 1L) {
                                        // Moving the base forward by one period minus
                                        // pausedOffset, then zeroing pausedOffset, takes exactly
                                        // one period off the elapsed time. With base 1,000,
                                        // duration 60,000 and pausedOffset 5,000, the base becomes
                                        // 56,000.
                                        intervalCount++;
                                        baseTimeOffset = baseTimeOffset + timerDuration - pausedOffset;
                                        startWallClock = startWallClock + timerDuration - pausedOffset;
                                        pausedOffset = 0L;
                                        timerFlags[4] += 1L;
                                        // Key "15", the last lap mark, is zeroed so the first lap
                                        // of the new period is measured from its start. Base, wall
                                        // clock, pausedOffset and both counts are committed
                                        // together, so a restart resumes in the same period.
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong("15", 0L);
                                        prefsEditor.putLong(prefKeys[4], timerFlags[4]);
                                        prefsEditor.putLong("n", baseTimeOffset);
                                        prefsEditor.putLong("c_n", startWallClock);
                                        prefsEditor.putLong("r", pausedOffset);
                                        prefsEditor.putInt("interval_kaikey", intervalCount);
                                        prefsEditor.commit();
                                        displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted;
                                        timeText.setText(formatTime(displayedElapsed, precision, timerFlags[5], decimalSeparator));
                                        intervalText.setText(new StringBuilder("\u00d7")
                                                .append(String.valueOf(intervalCount)).toString());
                                        // With "repeat", scheduleAlarm sets no new alarm. It only
                                        // refreshes notification 1, and only when
                                        // statusNotification is 1.
                                        scheduleAlarm("repeat");
                                        if (speechInterval != 0L && timeSpeechMode == 0) {
                                            // The limit is checked only when speechInterval is
                                            // nonzero and timeSpeechMode is 0. A repeatLimit of 301
                                            // never triggers stopSpeechService.
                                            if (timerDuration > speechInterval * repeatLimit && repeatLimit != 301) {
                                                stopSpeechService();
                                            }
                                        }
                                    } else {
                                        // Without repeat, timerFlags[1] is set to 1 and persisted,
                                        // so later ticks skip the target checks. The run stops
                                        // here only if timerFlags[3] is 1; otherwise the time keeps
                                        // advancing past the target.
                                        timerFlags[1] = 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong(prefKeys[1], timerFlags[1]);
                                        prefsEditor.commit();
                                        if (timerFlags[3] == 1L) {
                                            timeText.setText(formatTime(0L, precision, timerFlags[5], decimalSeparator));
                                            displayedElapsed = timerDuration;
                                            stopSpeechService();
                                            forceStop();
                                        }
                                    }
                                    // This runs for repeating and one-shot targets alike, so the
                                    // shake, MusicService, the auto-reset and the toast follow
                                    // every period.
                                    onTargetReached(FourFpsStopwatchActivity.this);
                                }
                            }
                        } else {
                            // Count-up display: elapsed time times hasStarted, plus baseOffset.
                            // The target checks below mirror those in the countdown branch.
                            currentTime = SystemClock.elapsedRealtime();
                            displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted + baseOffset;
                            timeText.setText(formatTime(displayedElapsed, precision, timerFlags[5], decimalSeparator));
                            if (timerFlags[1] == 5L) {
                                if (timerFlags[2] == 1L) {
                                    long second = (long) (0.001 * (double) displayedElapsed);
                                    if (lastLapTime != second) {
                                        lastLapTime = second;
                                        splitText.setVisibility(View.VISIBLE);
                                        splitText.setText(formatTime(intervalCount * timerDuration + displayedElapsed, 3, 0L,
                                                decimalSeparator));
                                    }
                                }
                                if (timerDuration <= displayedElapsed) {
                                    if (timerFlags[2] == 1L) {
                                        intervalCount++;
                                        baseTimeOffset = baseTimeOffset + timerDuration - pausedOffset;
                                        startWallClock = startWallClock + timerDuration - pausedOffset;
                                        pausedOffset = 0L;
                                        timerFlags[4] += 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong("15", 0L);
                                        prefsEditor.putLong(prefKeys[4], timerFlags[4]);
                                        prefsEditor.putLong("n", baseTimeOffset);
                                        prefsEditor.putLong("c_n", startWallClock);
                                        prefsEditor.putLong("r", pausedOffset);
                                        prefsEditor.putInt("interval_kaikey", intervalCount);
                                        prefsEditor.commit();
                                        displayedElapsed = (currentTime - baseTimeOffset + pausedOffset) * hasStarted
                                                + baseOffset;
                                        timeText.setText(formatTime(displayedElapsed, precision, timerFlags[5], decimalSeparator));
                                        intervalText.setText(new StringBuilder("\u00d7")
                                                .append(String.valueOf(intervalCount)).toString());
                                        scheduleAlarm("repeat");
                                        if (speechInterval != 0L && timeSpeechMode == 0) {
                                            if (timerDuration > speechInterval * repeatLimit && repeatLimit != 301) {
                                                stopSpeechService();
                                            }
                                        }
                                    } else {
                                        timerFlags[1] = 1L;
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putLong(prefKeys[1], timerFlags[1]);
                                        prefsEditor.commit();
                                        if (timerFlags[3] == 1L) {
                                            // In count-up mode the stop shows the target itself,
                                            // where the countdown branch shows zero.
                                            timeText.setText(formatTime(timerDuration, precision, timerFlags[5], decimalSeparator));
                                            displayedElapsed = timerDuration;
                                            stopSpeechService();
                                            forceStop();
                                        }
                                    }
                                    onTargetReached(FourFpsStopwatchActivity.this);
                                }
                            }
                        }
                    }
                } else {
                    // Countdown shown before the timer starts
                    currentTime = SystemClock.elapsedRealtime();
                    // remaining is the negated time since the future base, that is, the ms until
                    // start. pastSecond falls in [−1000, 0) once remaining drops into the next
                    // lower second. For example, countdownSeconds 11 with 10,600 ms left gives
                    // −400, so the count becomes 10.
                    long remaining = countdownOffset = (currentTime - baseTimeOffset) * -1L;
                    long pastSecond = remaining - 1000L * countdownSeconds;
                    if (pastSecond < 0L && pastSecond >= -1000L) {
                        countdownSeconds = countdownSeconds - 1L;
                        if (countdownText.getVisibility() == View.GONE) {
                            countdownText.setVisibility(View.VISIBLE);
                        }
                        // When the decremented count equals countdownLength, the smaller string
                        // resource replaces the number and the pulse animation is cleared.
                        if (countdownSeconds == countdownLength) {
                            countdownText.clearAnimation();
                            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                            countdownText.setText(getString(R.string.cdst));
                        } else {
                            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200.0F);
                            // The digit shown is one above the decremented count. With 9,950 ms
                            // left the count goes from 10 to 9 and 10 is shown. The pulse restarts
                            // at full size each second.
                            countdownText.setText(String.valueOf(countdownSeconds + 1L));
                            countdownText.startAnimation(pulseAnimation);
                        }
                    }
                    // Once the start time has passed, countdownDone becomes 1 and the next tick runs
                    // the timer branches. This tick draws no time.
                    if (countdownOffset < 0L) {
                        countdownDone = 1;
                        countdownText.setVisibility(View.GONE);
                    }
                }
            }
            // The tick re-posts itself first and then cancels when runState is 2, so a stop takes
            // effect at the next tick and no callback is left pending. The period is
            // tickInterval milliseconds, 100 by default.
            uiHandler.postDelayed(tickRunnable, tickInterval);
            if (runState == 2L) {
                uiHandler.removeCallbacks(tickRunnable);
            }
        }
    };

    // onTargetReached and restoreState post this so that, musicStopSeconds after the target,
    // resetDisplay stops MusicService and restores the icons. Every poster removes it first, and
    // onDestroy removes it too.
    public final Runnable stopRunnable = new Runnable() {
        @Override
        public final void run() {
            resetDisplay();
        }
    };
    public int settingValue;
    // Shown after the target when musicStopButtonOn is 1 and sound or vibration is on. A click on
    // it, or stopRunnable, calls resetDisplay, which hides it again.
    public Button musicStopButton;
    // Key "22". 1 keeps the screen on, 0 clears that flag, and other values leave the window as it
    // is.
    public int screenAlwaysOn = 0;
    public int counterS = 0;
    // Key "30". A value of 1 makes a long press on the main button or the time text open the menu.
    public int longPressMenuOn = 1;
    public int vibrateOff = 0;
    public int textColorBlue = 255;
    // Key "Rkey". 0 follows the system; 1 to 29 pick a fixed language in getLocale's order, which
    // must match the r0 to r29 list in showLanguageDialog.
    public int languageIndex;
    // 0 until an item is tapped; 2 then means clear the laps and 1 clear the timer.
    public int clearChoice;
    // Key "d6key". TtsEngineCallback writes it when the engine dialog's checkState is 1, and
    // prepareSpeech combines it with speechLanguageState.
    public int d6Setting;
    public int dialogTextColor;
    public int dialogBackgroundColor;
    public TextView dialogTitle;
    public ListView lapList;
    public int layoutMode = 0;
    public int screenSetting = 1;
    public int selectedItem = -1;
    public int alarmSound = 0;
    public int vibration = 1;
    public int repeatCount = 0;
    public int colorIndex = 7;
    public int fontIndex = 9;
    public int textAlpha = 255;
    public int lapListTop = 0;
    public int lapListStyle = 2;
    // Used by restoreState. A non-zero value resets a run whose stored wall-clock start is ahead
    // of the wall clock. 0 tolerates up to clockTolerance seconds of that skew.
    public int strictClockCheck = 1;
    public int clockTolerance = 10;
    // Elapsed ms at the last lap. recordLap also stores it under key "15", and the reset paths
    // clear it.
    public long lapBase = 0L;
    public ImageView backgroundImage = null;
    // Lap numbers in stored order, parallel to key "Q". recordLap gives the next lap the last
    // number plus one, and the export dialog takes its row count from this list's size.
    public ArrayList<Integer> lapHistory2 = new ArrayList<>();
    // Key "hwkkey". A value of 1 lets the volume keys start, stop, record laps and reset instead
    // of changing the volume.
    public int volumeKeyControl = 0;

    // 5 when the smallest screen width is under 600 dp, 6 otherwise. Modes 4 and 6 use the system
    // action bar; other modes use the bar layout.
    public int mode;

    // Set by applyColors. backgroundColor is used for dialog titles and mainButton; textColor for
    // lap rows and dialog title text.
    public int backgroundColor;

    public int textColor;
    // Values 0, 1 and 2 select the Export0 to Export2 dialog titles and the Laplist, Splitlist and
    // LSlist headings in the exported text. Other values add neither.
    public int listType = 2;
    // Key "32": time text size in dp. The first-run setup picks it from the screen width.
    public int timeTextSize = 50;

    public TextView titleView;
    public String exportFolder;
    public static TextView splitText;
    // actionCode 17 copies this into textColorBlue.
    public static int alpha = 255;
    public static int modeIndex = 0;
    public int lapTextSize = 18;
    public int tickDelay = 50;
    public int lapNumber = 0;

    public ImageView imageA = null;
    public ImageView repeatImageView = null;
	public static int homeTimeFlag = 0;
	// The back key resets this to 0 in dispatchKeyEvent.
	public static int subScreenFlag = 0;
	public int listMode = 0;
	// A value of 1 records a lap at the stopped time on every stop outside the pre-start
	// countdown.
	public int lapOnStop = 0;
	public int minuteMode = 1;
	public int buttonAlpha = 255;
	public int imageAlpha = 255;
	public int orientationMode = 0;
	public int displayStyle = 2;
	public int speechVolume = 50;
	public int maxLaps = 299;
	public int lapIndex = 0;
	public int soundOn = 1;
	public int vibrateOn = 1;
	public int speechOffset = 0;
	public int themeIndex = 0;
	// Key "hosoku_kaikey". showSpeechNotice keeps showing the interval note until this reaches 5.
	public int hosokuShownCount = 0;
	// A non-zero value makes the next start begin from zero; start clears it.
	public long resetPending = 0L;
	public boolean purchased = false;

    // instance fields

    public int rowCount;
    public int borderColor;
    public int lapTextColor;
    public int vibrationMode = 0;
    public int displayState = 0;
    public int layoutState = 0;
    public int scrollState = 0;
    public int backgroundWidth = 100;

    public static int sharedCount = 0;
    public static boolean sharedFlag = false;
    public int currentState;
    public int counterW = 0;
    // One-shot flag that makes SaveImageTask read the legacy image path. onCreate sets it for
    // saved versions below 102 on API 29 and up.
    public boolean migrateLegacyImage = false;
    // Key "save_storage". 1 means the background copy is in internal files and 2 in external
    // pictures; onCreate loads from the matching directory.
    public int imageStorage = 1;

	
	// Key "IDkey", which defaults to the text "null".
	public String label;

	public TextView menuTitleView;

	public static Button startStopButton;
	public static Button lapResetButton;
	public int screenOrientation;
	public int soundSetting = 1;
	public int speechRate = 100;
	public int timerMode = 0;
	public int speechEnabled = 1;
	public int speechLanguage = 0;
	public int precisionDigits = 7;
	public int maxDigits = 9;
	public int backgroundType = 0;
	public int fontType = 0;
	public int textRed = 255;
	public int textBlue = 255;
	public int speechPitch = 100;
	public int actionBarVisible = 1;
	public int timerMinutes = 0;
	public int timerSeconds = 0;

	// The countdown value last drawn by updateTimeDisplay; it is negative after the target.
	public static long displayedTime = 0L;

	public int selectedMode = 1;

	public int stepSize = 10;

	public int alphaValue = 255;

	public int scalePercent = 100;

	public int balancePercent = 50;

	public int munSetting;
	// TextViews of the current lap row
	public TextView rowLabelView;
	public TextView rowNumberView;
	public int extraSetting;
	public Uri selectedUri;
	public int soundSourceMode = 0;
	public int counterConv = 0;
    public int screenMode;
    public String hourLabel;
    public String minuteLabel;
    public String secondLabel;
    public String imagePath;
    public String voiceLocale;
    public int lapCount = 0;
    public int splitCount = 0;
    public int soundType = 1;
    public int vibrateMode = 0;
    public int lapLimit = 10;
    public int lapOrder = 1;
    public int hapticFeedback = 0;
    public int keepScreenOn = 0;
    public int buttonWidth = 100;
    public int buttonHeight = 100;


    // One row of the lap list. index is the lap number shown before the label, and label is the
    // formatted time text.
    public final class LapEntry {
        public int index;
        public String label;

        public LapEntry(int index, String label) {
            this.index = index;
            this.label = label;
        }

        /**
         * Returns the label alone, so anything that turns an entry into text gets the time without
         * its number.
         */
        @Override
        public final String toString() {
            return label;
        }
    }

    // Precision 0 shows milliseconds, 1 hundredths, 2 tenths and 3 whole seconds;
    // a non-zero compact drops the leading zero fields.
    @SuppressLint("DefaultLocale")
    public static String formatTime(long milliseconds, int precision, long compact, String decimalSeparator) {
        // Example for 3,723,456 ms with "." and compact 0: precision 0 gives "01:02:03.456", 1
        // "01:02:03.45", 2 "01:02:03.4" and 3 "01:02:03". With a non-zero compact,
        // 65,432 ms at precision 1 gives "1:05.43". Fractions are cut by integer division, not rounded,
        // and any other precision returns an empty string. String.format uses the default locale for
        // its digits.
        StringBuilder buffer = new StringBuilder();
        // Precision 0 keeps three millisecond digits. The compact branches below drop zero hour
        // and minute fields and leave the first field unpadded.
        if (precision == 0) {
            if (compact == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            } else if (milliseconds >= 3600000L) {
                // In compact mode at one hour or more, only minutes and seconds are padded; for
                // example 3,723,456 ms gives "1:02:03.456".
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
                // Under a minute only the seconds remain; for example 5,007 ms gives "5.007".
                buffer.append(String.format("%d",
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                buffer.append(String.format("%03d", milliseconds % 1000L));
            }
        } else if (precision == 1) {
            if (compact == 0L) {
                buffer.append(String.format("%02d:%02d:%02d",
                        milliseconds / 3600000L,
                        (milliseconds % 3600000L) / 60000L,
                        (milliseconds % 60000L) / 1000L));
                buffer.append(decimalSeparator);
                // Hundredths come from integer division of the millisecond remainder; a remainder
                // of 456 ms gives 45.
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
        } else if (precision == 2) {
            // Precision 2 counts in tenths. BigDecimal.valueOf(ms, 2) is ms / 100, so 3,723,456
            // becomes 37234.56. While displayedRemaining is positive this rounds up to 37235
            // ("01:02:03.5"); otherwise it rounds down to 37234 ("01:02:03.4"). The choice depends
            // on the static field, not on the argument.
            precisionValue = BigDecimal.valueOf(milliseconds, 2);
            if (displayedRemaining > 0L) {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_UP);
            } else {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_DOWN);
            }
            // Hours are tenths / 36,000, minutes (tenths % 36,000) / 600, seconds (tenths % 600) /
            // 10, and the last digit is tenths % 10.
            long tenthSeconds = precisionValue.longValue();
            if (compact == 0L) {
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
        } else if (precision == 3) {
            // Precision 3 counts whole seconds. 3,723,456 ms is 3723.456, which rounds up to 3724
            // ("01:02:04") while displayedRemaining is positive and down to 3723 ("01:02:03")
            // otherwise.
            precisionValue = BigDecimal.valueOf(milliseconds, 3);
            if (displayedRemaining > 0L) {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_UP);
            } else {
                precisionValue = precisionValue.setScale(0, BigDecimal.ROUND_DOWN);
            }
            long wholeSeconds = precisionValue.longValue();
            if (compact == 0L) {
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
        // Negative input gets no special handling here. Callers that show time past zero negate
        // the value and add negativeSign themselves.
        return buffer.toString();
    }

    // Only an exact match between the default locale and one of these constants gives "."; a
    // locale such as en_AU matches none of them and gets ",".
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

    // FLAG_UPDATE_CURRENT reuses one PendingIntent per request code and intent and updates its
    // extras. FLAG_IMMUTABLE, available from API 23, is added there.
    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    // Opens this app's page in the system settings. The permission dialogs use it once a
    // permission can no longer be requested from inside the app.
    public static void openAppSettings(FourFpsStopwatchActivity activity) {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(settingsIntent);
    }

    // Static so that the tick's Runnable can pass in the activity. The steps run in order: shake
    // the icon, start the alarm sound service, show the stop button, cancel the one-shot
    // notification, schedule the auto-reset, and toast the target time.
    public static void onTargetReached(FourFpsStopwatchActivity activity) {
        activity.playAnimation(1);
        // MusicService is started only when soundOff or vibrateOff is 0.
        if (activity.soundOff == 0 || activity.vibrateOff == 0) {
            Intent serviceIntent = new Intent(activity, MusicService.class);
            // From API 26 the service is started in the foreground, and only while
            // StopwatchActivityTracker.isStopwatchVisible is true; otherwise no service starts on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (StopwatchActivityTracker.isStopwatchVisible) {
                    activity.startForegroundService(serviceIntent);
                }
            } else {
                activity.startService(serviceIntent);
            }
        }
        if ((activity.vibrateOff == 0 || activity.soundOff == 0)
                && activity.musicStopButtonOn == 1) {
            activity.musicStopButton.setVisibility(View.VISIBLE);
        }
        // A repeating target keeps notification 1, because the next period is still running.
        if (activity.timerFlags[2] != 1L) {
            activity.cancelNotification(1);
        }
        // Removing first keeps at most one stopRunnable pending. A musicStopSeconds of 301 schedules
        // none; otherwise, for example, 10 posts it 10,000 ms later.
        uiHandler.removeCallbacks(activity.stopRunnable);
        if (activity.musicStopSeconds != 301) {
            uiHandler.postDelayed(activity.stopRunnable, activity.musicStopSeconds * 1000);
        }
        // The toast passes precision and timerFlags[5] as formatTime's compact flag.
        String message = activity.getString(R.string.Elapsed) + formatTime(
                activity.timerDuration, activity.precision, activity.timerFlags[5], activity.decimalSeparator);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // Called from the dialogs' dismiss listeners. Clearing suppressUpdate and redrawing once
    // brings back the blanked time before the next tick arrives.
    public static void hideLoadingIndicator(FourFpsStopwatchActivity activity) {
        if (suppressUpdate) {
            suppressUpdate = false;
            activity.updateTimeDisplay(activity.countDirection, activity.timerDuration, activity.precision,
                    activity.timerFlags[5], activity.fontChoice);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and up use the inline progressBar; older versions use
            // loadingDialog, which may be null.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        } else if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // countdownText stays visible when countdownDone is 0.
        if (activity.countdownDone != 0 && countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.GONE);
        }
    }

    // Alpha is 255 minus transparencyLevel × 255 / 100, so 100 gives 0 and 40 gives 153. The
    // displayMode parameter receives the background colour index from applyColors: 0 to 7 and 9
    // are fixed colours, 8 is the custom RGB, and any other value leaves the colour as it was.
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

    // Gives all sixteen buttons the same vertical padding in pixels. Their text size is 14 dp plus
    // one per 20 of padding, so 90 gives 18 dp.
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

    // Hides every row, then shows row activeIndex. buttonMode 1 (running) shows stop in place of
    // start. In rows 2 and 3 lap replaces reset while running, and reset returns when stopped.
    // INVISIBLE keeps the layout space, so swapped buttons stay in the same place.
    public static void showButtonSet(int activeIndex, long buttonMode) {
        for (int i = 0; i < 4; i++) {
            startButtons[i].setVisibility(View.GONE);
            stopButtons[i].setVisibility(View.GONE);
            lapButtons[i].setVisibility(View.GONE);
            lapButtons2[i].setVisibility(View.GONE);
        }
        lapButtons[activeIndex].setVisibility(View.VISIBLE);
        lapButtons2[activeIndex].setVisibility(View.VISIBLE);
        if (buttonMode == 1L) {
            startButtons[activeIndex].setVisibility(View.INVISIBLE);
            stopButtons[activeIndex].setVisibility(View.VISIBLE);
            if (activeIndex > 1) {
                lapButtons[activeIndex].setVisibility(View.INVISIBLE);
                lapButtons2[activeIndex].setVisibility(View.VISIBLE);
            }
        } else {
            startButtons[activeIndex].setVisibility(View.VISIBLE);
            stopButtons[activeIndex].setVisibility(View.INVISIBLE);
            if (activeIndex > 1) {
                lapButtons2[activeIndex].setVisibility(View.INVISIBLE);
                lapButtons[activeIndex].setVisibility(View.VISIBLE);
            }
        }
    }

    // densityDpi / 160 is the dp-to-pixel factor; 480 dpi gives 3, so 20 dp becomes 60 px.
    public static float dpToPx(float dp, Context context) {
        return (context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }

    // A flag of 1 sets FLAG_FULLSCREEN on the window; any other value clears it.
    public final void setFullscreen(int flag) {
        if (flag == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // Re-reads "Rkey" on every call and updates languageIndex. Index 0 reads the locale from the
    // system Resources, which an in-app locale change does not alter. Indexes above 29 return
    // Locale.getDefault().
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
            // "in" here and "iw" at index 12 are the legacy codes Java's Locale keeps for
            // Indonesian and Hebrew.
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

    // Runs once near the end of onCreate, after loadPreferences, loadLaps and showButtonSet. It
    // resumes a stored run: it repairs the base after a clock reset, restarts the tick, catches up
    // on a target passed while away, and starts or stops speech to match.
    public final void restoreState() {
        if (runState == 1L) {
            // hasStarted must be 1 here, or the tick's elapsed product stays at zero.
            hasStarted = 1L;
            baseTimeOffset = prefs.getLong("n", 0L);
            startWallClock = prefs.getLong("c_n", 0L);
            pausedOffset = prefs.getLong("r", 0L);
            // a base in the future is recomputed from the stored wall clock time
            if (SystemClock.elapsedRealtime() - baseTimeOffset < 0L) {
                if (strictClockCheck != 0) {
                    // The expression reduces to System.currentTimeMillis() − startWallClock, the
                    // wall-clock time since start. A negative value means the stored start is
                    // ahead of the wall clock, and the run is reset.
                    if (SystemClock.elapsedRealtime()
                            - (SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock)) < 0L) {
                        reset();
                        return;
                    }
                    baseTimeOffset = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock);
                    prefs.edit();
                    prefsEditor.putLong("n", baseTimeOffset);
                    prefsEditor.commit();
                } else {
                    // Without the strict check, the wall clock may sit up to clockTolerance
                    // seconds before the start, e.g. 10 allows -10000 ms; anything earlier goes to
                    // reset().
                    if (SystemClock.elapsedRealtime()
                            - (SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock)) < clockTolerance * -1000) {
                        reset();
                        return;
                    }
                    baseTimeOffset = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startWallClock);
                    prefs.edit();
                    prefsEditor.putLong("n", baseTimeOffset);
                    prefsEditor.commit();
                }
            }
            if (SystemClock.elapsedRealtime() - baseTimeOffset < 0L) {
                countdownDone = 0;
                countdownText.setVisibility(View.VISIBLE);
                countdownSeconds = (SystemClock.elapsedRealtime() - baseTimeOffset) / 1000L * -1L;
            } else {
                countdownDone = 1;
            }
            uiHandler.removeCallbacks(tickRunnable);
            uiHandler.postDelayed(tickRunnable, tickInterval);
            startButtons[buttonIndex].setVisibility(View.INVISIBLE);
            stopButtons[buttonIndex].setVisibility(View.VISIBLE);
            if (buttonIndex > 1) {
                lapButtons[buttonIndex].setVisibility(View.INVISIBLE);
                lapButtons2[buttonIndex].setVisibility(View.VISIBLE);
            }
        } else {
            startButtons[buttonIndex].setVisibility(View.VISIBLE);
            stopButtons[buttonIndex].setVisibility(View.INVISIBLE);
            if (buttonIndex > 1) {
                lapButtons2[buttonIndex].setVisibility(View.INVISIBLE);
                lapButtons[buttonIndex].setVisibility(View.VISIBLE);
            }
        }
        // During a countdown speech is always wanted. Otherwise it is wanted only while running
        // with voice on and a nonzero interval, when the next announcement (interval *
        // repeatLimit) is still ahead or repeatLimit is 301.
        int speechWanted;
        if (countdownDone != 0) {
            if (runState == 1L && timeSpeechMode == 0) {
                if (speechInterval != 0L && (speechInterval * repeatLimit > SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset || repeatLimit == 301)) {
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
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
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
            if (timerDuration > 0L && timerFlags[1] == 5L && timerDuration <= SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset) {
                // Repeating timer: completed periods are added to timerFlags[4] and the base moves to
                // the start of the current period. For example, duration 60000 and elapsed 150000
                // give 2 more periods, a remainder of 30000 and baseTimeOffset = now - 30000.
                // pausedOffset is folded in and reset to 0.
                if (timerFlags[2] == 1L) {
                    long count = timerFlags[4];
                    timerFlags[4] = (SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset) / timerDuration + count;
                    long remainder = (SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset) % timerDuration;
                    baseTimeOffset = SystemClock.elapsedRealtime() - remainder;
                    startWallClock = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - baseTimeOffset) % timerDuration;
                    pausedOffset = 0L;
                    intervalCount = (int) timerFlags[4];
                    (prefsEditor = prefs.edit()).putLong("15", 0L);
                    prefsEditor.putLong(prefKeys[4], timerFlags[4]);
                    prefsEditor.putInt("interval_kaikey", intervalCount);
                    prefsEditor.putLong("n", baseTimeOffset);
                    prefsEditor.putLong("c_n", startWallClock);
                    prefsEditor.putLong("r", pausedOffset);
                    prefsEditor.commit();
                    long elapsed = SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset;
                    displayedElapsed = elapsed;
                    if (countDirection == 1) {
                        long remaining = displayedRemaining = timerDuration - elapsed;
                        timeText.setText(formatTime(remaining, precision, timerFlags[5], decimalSeparator));
                    } else {
                        timeText.setText(formatTime(elapsed, precision, timerFlags[5], decimalSeparator));
                    }
                    scheduleAlarm("");
                    if (vibrateOff != 0 && soundOff != 0 || musicStopButtonOn != 1 || SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset > musicStopSeconds * 1000 || musicRunning == 0) {
                        musicButtonShown = 0;
                    } else {
                        musicStopButton.setVisibility(View.VISIBLE);
                        if (timerFlags[2] != 1L) {
                            cancelNotification(1);
                        }
                        uiHandler.removeCallbacks(stopRunnable);
                        if (musicStopSeconds != 301) {
                            uiHandler.postDelayed(stopRunnable, musicStopSeconds * 1000 - (SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset));
                        }
                        musicButtonShown = 1;
                    }
                    timerFinished = 0;
                } else {
                    // One-shot timer: timerFlags[1] leaves 5 and is persisted, so this catch-up does
                    // not repeat on the next restore.
                    timerFlags[1] = 1L;
                    (prefsEditor = prefs.edit()).putLong(prefKeys[1], timerFlags[1]);
                    prefsEditor.commit();
                    if (timerFlags[3] == 1L) {
                        timeText.setText(formatTime(0L, precision, timerFlags[5], decimalSeparator));
                        displayedElapsed = timerDuration;
                        forceStop();
                        timerFinished = 1;
                    } else {
                        timerFinished = 0;
                    }
                    if (vibrateOff != 0 && soundOff != 0 || musicStopButtonOn != 1 || SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset - timerDuration > musicStopSeconds * 1000 || musicRunning == 0) {
                        musicButtonShown = 0;
                    } else {
                        musicStopButton.setVisibility(View.VISIBLE);
                        if (timerFlags[2] != 1L) {
                            cancelNotification(1);
                        }
                        uiHandler.removeCallbacks(stopRunnable);
                        if (musicStopSeconds != 301) {
                            uiHandler.postDelayed(stopRunnable, musicStopSeconds * 1000 - (SystemClock.elapsedRealtime() - baseTimeOffset + pausedOffset - timerDuration));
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
        if (speechRunning == 0) {
            if (speechWanted == 1 && timerFinished != 1) {
                startSpeechService();
            }
        } else if (speechWanted == 0) {
            stopSpeechService();
        } else {
            showSpeechNotice(0);
        }
        playAnimation(musicButtonShown);
    }

    // Removes the selected lap from the adapter and cuts its 'P'-separated segment out of the text.
    public final String removeLapText(String text) {
        lapAdapter.remove(selectedEntry);
        // The scan runs backward, so selectedIndex counts entries from the end of the text.
        // That matches the list, where loadLaps puts the last entry on top. Hitting the selected
        // entry's own 'P' sets end, and the 'P' before it sets start.
        int pos = text.length() - 1;
        int found = 0;
        int start = 0;
        int end = 0;
        while (selectedIndex + 2 > found) {
            if (text.charAt(pos) == 'P') {
                found++;
                int index = selectedIndex;
                if (index + 1 == found) {
                    end = pos;
                } else {
                    index += 2;
                    if (index == found) {
                        start = pos + 1;
                    }
                }
            }
            // Past the front of the text there is no earlier 'P', and the entry is cut from index
            // 0.
            if (--pos < 0) {
                found++;
                start = 0;
            }
        }
        String head = text.substring(0, start);
        end++;
        return StringUtil.concat(head, text.substring(end, text.length()));
    }

    public final void loadLaps() {
        // lapListStyle picks both the preference key and the button label. Modes other than 0, 1 and 2
        // leave lapTexts as it was.
        if (lapListStyle != 0) {
            if (lapListStyle != 1) {
                if (lapListStyle == 2) {
                    lapTexts = prefs.getString("17", "");
                    lapButtons2[0].setText(R.string.SPLITLAPb);
                    lapButtons2[1].setText(R.string.SPLITLAPb);
                    lapButtons2[2].setText(R.string.SPLITLAPb);
                    lapButtons2[3].setText(R.string.SPLITLAPb);
                }
            } else {
                lapTexts = prefs.getString("P", "");
                lapButtons2[0].setText(R.string.SPLITb);
                lapButtons2[1].setText(R.string.SPLITb);
                lapButtons2[2].setText(R.string.SPLITb);
                lapButtons2[3].setText(R.string.SPLITb);
            }
        } else {
            lapTexts = prefs.getString("16/", "");
            lapButtons2[0].setText(R.string.LAPa);
            lapButtons2[1].setText(R.string.LAPa);
            lapButtons2[2].setText(R.string.LAPa);
            lapButtons2[3].setText(R.string.LAPa);
        }
        lapIdTexts = prefs.getString("Q", "");
        // entries are separated by 'P'
        while (lapTexts.length() > 3) {
            String lapText = lapTexts.substring(0, lapTexts.indexOf('P'));
            int id = Integer.parseInt(lapIdTexts.substring(0, lapIdTexts.indexOf('P')));
            lapTexts = lapTexts.substring(lapTexts.indexOf('P') + 1, lapTexts.length());
            lapIdTexts = lapIdTexts.substring(lapIdTexts.indexOf('P') + 1, lapIdTexts.length());
            lapAdapter.insert(new LapEntry(id, lapText), 0);
            lapHistory2.add(Integer.valueOf(id));
            lapList.setAdapter(lapAdapter);
        }
    }

    public final void showClearDialog() {
        suppressUpdate = true;
        String[] items = {getString(R.string.clap), getString(R.string.ctimer)};
        (dialogTitle = new TextView(this)).setText(getString(R.string.CLEAR));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0F);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(dialogTextColor);
        if (dialogBackgroundColor != Color.BLACK) {
            dialogTitle.setBackgroundColor(dialogBackgroundColor);
        }
        dialogTitle.setPadding(0, 10, 0, 10);
        clearChoice = 0;
        alertDialog = new AlertDialog.Builder(this).setCustomTitle(dialogTitle)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    clearChoice = 2;
                } else if (which == 1) {
                    clearChoice = 1;
                }
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                int choice = clearChoice;
                if (choice == 1) {
                    // 1: stop speech afterwards, 2: restart speech afterwards
                    int followUp;
                    // Clearing a countdown (countDirection 1) also resets the run to stopped at zero.
                    // If it was running, the tick is cancelled and speech is stopped afterwards.
                    if (countDirection == 1) {
                        if (runState == 1L) {
                            uiHandler.removeCallbacks(tickRunnable);
                            followUp = 1;
                        } else {
                            followUp = 0;
                        }
                        pausedOffset = 0L;
                        displayedElapsed = 0L;
                        displayedRemaining = 0L;
                        hasStarted = 0L;
                        startButtons[buttonIndex].setVisibility(View.VISIBLE);
                        stopButtons[buttonIndex].setVisibility(View.INVISIBLE);
                        runState = 2L;
                        prefsEditor = prefs.edit();
                        prefsEditor.putLong("h", 2L);
                        prefsEditor.putLong("r", displayedElapsed);
                        prefsEditor.putLong("15", 0L);
                        prefsEditor.commit();
                        negativeSign = "";
                        lapBase = 0L;
                        timeText.setText(formatTime(displayedElapsed,
                                precision, timerFlags[5], decimalSeparator));
                    } else if (timerFlags[2] == 1L && runState == 1L && (timeSpeechMode == 0 || countdownDone == 0)) {
                        followUp = 2;
                    } else {
                        followUp = 0;
                    }
                    countDirection = 0;
                    timerDuration = 0L;
                    timerFlags[1] = 0L;
                    timerFlags[2] = 0L;
                    timerFlags[3] = 0L;
                    prefsEditor = prefs.edit();
                    prefsEditor.putLong(prefKeys[1], timerFlags[1]);
                    prefsEditor.putLong(prefKeys[2], timerFlags[2]);
                    prefsEditor.putLong(prefKeys[3], timerFlags[3]);
                    prefsEditor.putInt("13", countDirection);
                    prefsEditor.putLong("14", timerDuration);
                    prefsEditor.commit();
                    updateIcons();
                    playAnimation(0);
                    if (followUp == 2) {
                        restartSpeechService();
                    } else if (followUp == 1) {
                        stopSpeechService();
                    }
                } else if (choice == 2) {
                    lapAdapter.clear();
                    lapHistory2.clear();
                    lapItems.clear();
                    prefsEditor = prefs.edit();
                    // All four lap prefKeys are cleared so that every lap mode comes back empty.
                    prefsEditor.putString("P", "");
                    prefsEditor.putString("16/", "");
                    prefsEditor.putString("17", "");
                    prefsEditor.putString("Q", "");
                    prefsEditor.commit();
                }
                alertDialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int which) {
                alertDialog.dismiss();
            }
        }).show();
        suppressUpdate = false;
    }

    public final void prepareSpeech() {
        suppressUpdate = true;
        timeText.setText("");
        engineCheckPending = true;
        if (SpeechService.engine == null) {
            if (runState == 1L) {
                suppressUpdate = true;
            }
            bindSpeechService();
            if (engineKey == 0) {
                engineKey = 1;
                (prefsEditor = prefs.edit()).putInt("Enginehkey", engineKey);
                prefsEditor.commit();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressBar.setVisibility(View.VISIBLE);
                countdownText.setText(getString(R.string.ttsjyunbi) + "\n"
                        + getString(R.string.Wait));
                countdownText.setVisibility(View.VISIBLE);
            } else {
                (loadingDialog = new ProgressDialog(this)).setTitle(getString(R.string.ttsjyunbi));
                loadingDialog.setMessage(getString(R.string.Wait));
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.show();
            }
        } else {
            if (engineReady) {
                engineCheckPending = false;
                showRegistrationDialog();
                if (!isServiceBound) {
                    bindSpeechService();
                }
            }
            // A language the engine lacks reopens the engine check when speechLanguageState is below 2,
            // or is 2 with d6Setting 0.
            if (speechLanguageMissing && (d6Setting == 0 && speechLanguageState == 2 || speechLanguageState < 2)) {
                showTtsEngineDialog();
            }
        }
    }

    public final void showAlarmSettings() {
        suppressUpdate = true;
        timeText.setText("");
        Dialog dialog = new AlarmSettingsDialog(this, new AlarmDialogListener());
        // As with the other settings dialogs, only an explicit close, which unregisters the
        // dialog's volume receiver, dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(new ResetAlarmDialogDismissListener(this));
    }

    public final void showAlarmSettings2() {
        suppressUpdate = true;
        timeText.setText("");
        try {
            listOffset = lapList.getFirstVisiblePosition();
            lapListTop = lapList.getChildAt(0).getTop();
        } catch (Exception e) {
            // the list may have no visible rows
        }
        Dialog dialog = new AlarmSettingsDialog2(this, new SettingsLoader());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(new ResetAlarmDialog2DismissListener(this));
    }

    public final void toggleOrientation() {
        suppressUpdate = true;
        timeText.setText("");
        adView.setVisibility(View.GONE);
        adView.destroy();
        adView = null;
        adContainer = null;
        int orientation = getResources().getConfiguration().orientation;
        try {
            // The other orientation is requested. Any other value leaves the orientation alone.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {}
        suppressUpdate = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                suppressUpdate = false;
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);
            }
        }, 500L);
    }

    public final void showExportDialog() {
      final String[] items = {
        this.getString(R.string.Clipboard),
        this.getString(R.string.csv),
          this.getString(R.string.txt),
        this.getString(R.string.OtherExport)
      };

      titleView = new TextView(this);

      switch (listType) {
        case 0:
          titleView.setText(getString(R.string.Export0));
          break;
        case 1:
          titleView.setText(getString(R.string.Export1));
          break;
        case 2:
          titleView.setText(getString(R.string.Export2));
          break;
      }
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
      titleView.setGravity(Gravity.CENTER);
      titleView.setTextColor(textColor);
      // With a black background the title keeps the dialog's default background.
      if (backgroundColor != Color.BLACK) titleView.setBackgroundColor(backgroundColor);

      // exportTarget is reused as the checked item and as the chosen export target: 0 clipboard, 1
      // CSV, 2 text, 3 share. Tapping an item only records it; the export runs on OK.
      alertDialog = new AlertDialog.Builder(this)
              .setCustomTitle(titleView)
              .setSingleChoiceItems(items, exportTarget, new DialogInterface.OnClickListener(){
          public final void onClick(final DialogInterface dialog, final int which) {
            if (which == 0) {
              exportTarget = 0;
            } else if (which == 1 ) {
                exportTarget = 1;
            } else if (which == 2) {
                exportTarget = 2;
            } else if (which == 3 ) {
                exportTarget = 3;
            }
          }
        })
        .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener (){
          public final void onClick(final DialogInterface dialog, final int which) {
            String separatedLine;
            int i;
            int j;
            j = lapHistory2.size();
            exportFileName = "";
            // CSV and text files use CRLF line endings
            if (exportTarget == 1 || exportTarget == 2) {
                separatedLine = "\r\n";
            } else {
                separatedLine = "\n";
            }
            i = 0;
            while (j > 0) {
                try {
                    j--;
                    LapEntry laps = lapAdapter.getItem(i++);
                    String item = laps.label;
                    String date = String.valueOf(laps.index) + "  ";
                    exportFileName += date + item + separatedLine;
                } catch (final Exception e) {
                    continue;
                }
            }

              final Calendar cal = Calendar.getInstance();
              final String year = String.valueOf(cal.get(Calendar.YEAR));
              final String mon = String.valueOf(cal.get(Calendar.MONTH) + 1);
              final String day = String.valueOf(cal.get(Calendar.DATE));
              final String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
              final String min = String.valueOf(cal.get(Calendar.MINUTE));
              final String sec = String.valueOf(cal.get(Calendar.SECOND));
              exportFolder = year + "-" + mon + "-" + day + "-" + hour + "-" + min + "-" + sec;

              switch (listType){
              case 0:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.Laplist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              case 1:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.Splitlist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              case 2:
                  exportFileName = getString(R.string.app_name) + separatedLine + getString(R.string.LSlist) + "(" + exportFolder + ")" + separatedLine + exportFileName;
                  break;
              }

            switch (exportTarget) {
              case 0:
                  ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                  ClipData.Item ci = new ClipData.Item(exportFileName);
                  String[] str = {"text/plain"};
                  ClipData cd = new ClipData("data", str, ci);
                  cm.setPrimaryClip(cd);
                  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.copymesse) + separatedLine + exportFileName, Toast.LENGTH_SHORT).show();
                  break;

              case 1:
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    exportFile(exportFileName, "csv", exportFolder);
                  } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                      exportFile(exportFileName, "csv", exportFolder);
                    } else {
                      if (ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("エクスポート機能")
                                .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                                    }
                                }).create().show();
                          } else {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("Export function.")
                                .setMessage("This feature requires access to the storage.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    }
                                }).create().show();
                          }
                      } else {
                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                      }
                    }
                  } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                      exportFile(exportFileName, "csv", exportFolder);
                    } else {
                      if (ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                          new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                              .setTitle("エクスポート機能")
                              .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                              .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                  public final void onClick(final DialogInterface dialog, final int which) {
                                      ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
                                  }
                              }).create().show();
                        } else {
                          new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                              .setTitle("Export function.")
                              .setMessage("This feature requires access to the storage.")
                              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                  public final void onClick(final DialogInterface dialog, final int which) {
                                      ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                  }
                              }).create().show();
                        }
                      } else {
                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                      }
                    }
                  } else {
                    exportFile(exportFileName, "csv", exportFolder);
                  }
                  break;

                   case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                      exportFile(exportFileName, "txt", exportFolder);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      if (PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                        exportFile(exportFileName, "txt", exportFolder);
                      } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                              new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                  .setTitle("エクスポート機能")
                                  .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                  .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                      public final void onClick(final DialogInterface dialog, final int which) {
                                          ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                                      }
                                  }).create().show();
                            } else {
                              new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                  .setTitle("Export function.")
                                  .setMessage("This feature requires access to the storage.")
                                  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                      public final void onClick(final DialogInterface dialog, final int which) {
                                          ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                      }
                                  }).create().show();
                            }
                        } else {
                          ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                          Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                        }
                      }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                      if (PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                        exportFile(exportFileName, "txt", exportFolder);
                      } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                          if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("エクスポート機能")
                                .setMessage("タイムを保存するにはストレージへのアクセス許可が必要です。")
                                .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
                                    }
                                }).create().show();
                          } else {
                            new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                                .setTitle("Export function.")
                                .setMessage("This feature requires access to the storage.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                                    }
                                }).create().show();
                          }
                        } else {
                          ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                          Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                        }
                      }
                    } else {
                      exportFile(exportFileName, "txt", exportFolder);
                    }
                    break;

              case 3:
                  try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, exportFileName);
                    startActivity(intent);
                    // adOnRestart becomes 2 only if startActivity returns; when no app handles
                    // ACTION_SEND the exception is swallowed and the state is left unchanged.
                    adOnRestart = 2;
                  } catch (Exception e) {}
                  break;
            }
          }
        })
        .setNegativeButton(android.R.string.cancel , new NoOpClickListener())
        .show();

    }

    public final void toggleActionBar() {
      // In modes 4 and 6 the system action bar is toggled instead of the bar layout
      if ((mode == 4) | (mode == 6)) {
          final ActionBar ab = this.getActionBar();
          if (actionBarHidden == 0) {
              ab.hide();
              actionBarHidden = 1;
              Toast.makeText(this, this.getString(R.string.contextmenu2), Toast.LENGTH_LONG).show();
          } else {
            ab.show();
            actionBarHidden = 0;
          }
      } else {
          actionBarHidden = ((barLayout.getVisibility() == View.VISIBLE) | (actionBarHidden == 0)) ? 1 : 0;
          if (actionBarHidden == 1) {
              barLayout.setVisibility(View.GONE);
              actionBarHidden = 1;
              Toast.makeText(this, this.getString(R.string.contextmenu2), Toast.LENGTH_LONG).show();
          } else {
              barLayout.setVisibility(View.VISIBLE);
              actionBarHidden = 0;
          }
      }
      prefsEditor = prefs.edit();
      prefsEditor.putInt("barkey", actionBarHidden);
      prefsEditor.commit();
    }

    public final void chooseBackgroundImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
          suppressUpdate = true;
          timeText.setText("");
          showBackgroundImageDialog();
        } else {
          if (PermissionChecker.checkSelfPermission(this, backgroundImagePermission) == 0) {
            suppressUpdate = true;
            timeText.setText("");
            showBackgroundImageDialog();
          } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, backgroundImagePermission)) {
                if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                  new AlertDialog.Builder(this).setTitle("背景画像(壁紙)の設定").setMessage("背景画像を設定するにはファイルへのアクセス許可が必要です。")
                      .setPositiveButton(android.R.string.ok , new DialogInterface.OnClickListener() {
                          public final void onClick(final DialogInterface dialog, final int which) {
                              ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{backgroundImagePermission}, 0);
                          }
                      }).create().show();
                } else {
                  new AlertDialog.Builder(this).setTitle("Set background image.").setMessage("This feature requires access to the storage.")
                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                          public final void onClick(final DialogInterface dialog, final int which) {
                              ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[]{backgroundImagePermission}, 0);
                          }
                      }).create().show();
                }
            } else {
              ActivityCompat.requestPermissions(this, new String[]{backgroundImagePermission}, 0);
              Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
            }
          }
        }
    }

    public final void showBackgroundImageDialog() {
        Dialog dialog = new TransparencyDialog(this, new ImagePickCallback());
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                TransparencyDialog.dialogShown = false;
                hideLoadingIndicator(FourFpsStopwatchActivity.this);
            }
        });
    }

    public final void openOtherActivity() {
        suppressUpdate = true;
        timeText.setText("");
        Intent intent = new Intent(getApplicationContext(), SonotaActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a dialog for choosing the app language and saves the choice.
     */
    public final void showLanguageDialog() {

        suppressUpdate = true;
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
        // With a black background the title keeps the dialog's default background.
        if (backgroundColor != Color.BLACK) {titleView.setBackgroundColor(backgroundColor);}

        alertDialog = new AlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setSingleChoiceItems(list, languageIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {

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
                        prefsEditor = prefs.edit();
                        prefsEditor.putInt("Rkey", languageIndex);
                        prefsEditor.commit();
                        //update Language
                        AppLocalizer.getInstance().applyLocale(FourFpsStopwatchActivity.this, getLocale().getLanguage(), Locale.getDefault().getCountry());
                        finishing=true;
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener())
                .show();
        suppressUpdate = false;
        updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

    }

    public final class HelpDialogListener implements BatteryHelpDialog.BatteryHelpCallback {
        public final void cancelDokiDialog() {
            BatteryHelpDialog.dialogCreated = false;
        }
    }

    // The help on keeping the app running while the screen is off, shown with the help pager at
    // the first launch.
    public final void showBatteryHelpDialog() {
        new BatteryHelpDialog(this, new HelpDialogListener()).show();
    }

    /**
     * Shows the stopwatch dialog fragment, passing it a list of three zeros.
     */
    public final void showHelpDialog() {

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
     * @param elapsed current elapsed time
     */
    public final void recordLap(long elapsed) {

        lapBase = elapsed;

        final int size = lapHistory2.size();

        if (size > 0) {
            lapNumber = lapHistory2.get(size - 1) + 1;
        } else {
            lapNumber = size + 1;
        }

        lapHistory2.add(lapNumber);

        prefsEditor = prefs.edit();

        elapsedHistory = prefs.getString("P", "");
        lapHistory = prefs.getString("16/", "");
        splitHistory = prefs.getString("17", "");

        long splitTime;

        if (countDirection == 1) {

            if (displayedRemaining < 0) {
                elapsedText = negativeSign + formatTime(displayedRemaining * -1, precision, timerFlags[5], decimalSeparator);
                splitTime = displayedRemaining * -1;
            } else if (displayedRemaining == 0) {
                elapsedText = formatTime(timerDuration - displayedElapsed, precision, timerFlags[5], decimalSeparator);
                splitTime = timerDuration - displayedElapsed;
            } else {
                elapsedText = formatTime(displayedRemaining, precision, timerFlags[5], decimalSeparator);
                splitTime = displayedRemaining;
            }

            if (baseOffset > 0) {
                elapsed = 0;
            }

            // The lap is the time since the previous lap in "15". For example, with "15" at 12,000
            // and elapsed at 20,500, the lap is 8,500 ms.
            lapText = formatTime(elapsed - prefs.getLong("15", 0), precision, timerFlags[5], decimalSeparator);
            lapSplitText = lapText + "\u2010" + elapsedText;

        } else {
            elapsedText = formatTime(elapsed, precision, timerFlags[5], decimalSeparator);
            lapText = formatTime(elapsed - prefs.getLong("15", 0), precision, timerFlags[5], decimalSeparator);
            lapSplitText = lapText + "\u2010" + formatTime(elapsed, precision, timerFlags[5], decimalSeparator);
            splitTime = elapsed;
        }

        // Laps are spoken only when buttonSpeechMode is 0 and the speech engine reports itself ready.
        // Otherwise the lap is still stored and listed.
        if (buttonSpeechMode == 0) {

            if (SpeechService.bound) {
                String lapPrefix = "";
                String splitPrefix = "";
                String space = " ";

                lapPrefix = getString(R.string.Lapb) + space; // Audible prefix for Lap value.
                splitPrefix = getString(R.string.Split) + space; // Audible prefix for Split value.

                TimeFormatter formatter = new TimeFormatter(this);
                String lapSpeak = lapPrefix + formatter.formatTime(elapsed - prefs.getLong("15", 0), displayedRemaining, precision, getDecimalSeparator(), negativeSign);
                String splitSpeak = splitPrefix + formatter.formatTime(splitTime, displayedRemaining, precision, getDecimalSeparator(), negativeSign);

                switch (lapListStyle) {
                    case 0: // lap
                        sendMessage(lapSpeak, 1);
                        break;
                    case 1: // split
                        sendMessage(splitSpeak, 1);
                        break;
                    case 2: // lap, then split
                        sendMessage(lapSpeak, 1);
                        sendMessage(splitSpeak, 2);
                        break;
                }
            }
        }

        prefsEditor.putString("P", elapsedHistory + elapsedText + "P");
        prefsEditor.putString("16/", lapHistory + lapText + "P");
        prefsEditor.putString("17", splitHistory + lapSplitText + "P");

        lapIdHistory = prefs.getString("Q", "");
        prefsEditor.putString("Q", lapIdHistory + String.valueOf(lapNumber) + "P");

        switch (lapListStyle) {
            case 0:
                // Inserting at position 0 keeps the newest lap at the top. A lapListStyle
                // outside 0 to 2 stores the lap but adds no row.
                lapAdapter.insert(new LapEntry(lapNumber, lapText), 0);
                break;
            case 1:
                lapAdapter.insert(new LapEntry(lapNumber, elapsedText), 0);
                break;
            case 2:
                lapAdapter.insert(new LapEntry(lapNumber, lapSplitText), 0);
                break;
        }

        prefsEditor.putLong("15", lapBase);

        lapList.setAdapter(lapAdapter);

        prefsEditor.commit();

    }


    public final void reset() {

        // Stop the timer.
        if (runState == 1) {
            // Remove any pending callbacks
            uiHandler.removeCallbacks(tickRunnable);
        }

        if (timerFlags[1] == 1)  {
        timerFlags[1] = 5;   }

        pausedOffset = 0;
        displayedElapsed = 0;
        displayedRemaining = 0;
		hasStarted = 0;
        intervalCount=0;

		switch (countDirection) {

            case 0: // STOPWATCH MODE
                timeText.setText(formatTime(0, precision, timerFlags[5], decimalSeparator));
                break;

		case 1: // TIMER MODE: target set value shown
            baseOffset=timerDuration;
            timeText.setText(
                    formatTime(baseOffset, precision, timerFlags[5], decimalSeparator));
			break;
        }

        countdownText.setText("");
        intervalText.setText("");

            startButtons[buttonIndex].setVisibility(View.VISIBLE);
            stopButtons[buttonIndex].setVisibility(View.INVISIBLE);

        runState = 2;
        timerFlags[4]=0;

        // write to storage
        prefsEditor = prefs.edit();
        prefsEditor.putLong(prefKeys[1], timerFlags[1]);
        prefsEditor.putLong(prefKeys[2], timerFlags[2]);
        prefsEditor.putLong(prefKeys[4], 0);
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

        if (runState == 1 && timerFlags[2] == 1 && statusNotification == 1) {
            showTimerNotification();
        }

        // check if it is coming from the notification click STOP intent
        if (getIntent().getStringExtra("arm") != null) {
            if (openedByAlarm) {
                // Keep-screen-on is cleared only when screenAlwaysOn is 0, and the wake lock is released
                // through mode 2.
                if (screenAlwaysOn == 0) {getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
                setScreenFlags(2);
                openedByAlarm = false;
                startSpeechIfNeeded();
            }
        }
    }


    /** A method for stopping speech service. */
    public final void stopSpeechService() {
        try {
            if (!SpeechService.shutdownPending) {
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
        stopSpeechService();
        startSpeechService();
    }

    /** A method for starting speech service. */
    public final void startSpeechService() {
        try {
            SpeechService.shutdownPending = false;

            Intent intent = new Intent(this, SpeechService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            showSpeechNotice(0);

        } catch (Exception e) {

        }
    }


    /** A user defined method to reset the display. */
    public final void resetDisplay() {
        try {
            updateIcons();

            handleStopIntent();

            playAnimation(0);

            musicStopButton.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }//resetDisplay.()


    /** A user defined method to schedule the alarm. */
    public final void scheduleAlarm(String arm) {

        if (timerDuration > displayedElapsed || arm.equals("repeat")) {

            Intent intent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, getPendingIntentFlags());

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (!arm.equals("repeat")) {
                if (countdownDone == 0) {
                    // alarm delayed by countdownLength seconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        long triggerAt = System.currentTimeMillis() + ((timerDuration - displayedElapsed) + (countdownLength * 1000));
                        alarmManager.setAlarmClock(new AlarmClockInfo(triggerAt, pendingIntent), pendingIntent);
                    } else {
                        long expected = SystemClock.elapsedRealtime() + ((timerDuration - displayedElapsed) + (countdownLength * 1000));
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, expected, pendingIntent);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        long triggeredAt = System.currentTimeMillis() + (timerDuration - displayedElapsed);
                        alarmManager.setAlarmClock(new AlarmClockInfo(triggeredAt, pendingIntent), pendingIntent);
                    } else {
                        long expected = SystemClock.elapsedRealtime() + (timerDuration - displayedElapsed);
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, expected, pendingIntent);
                    }
                }
            }
            if (statusNotification==1) {
                showTimerNotification();
            }
        }
    }

    /** A method for the screen flags: 0 shows over the lock screen, 1 undoes it, 2 releases the wake lock. */
    public final void setScreenFlags(int mode) {

        KeyguardManager kMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);


        if (mode == 0) {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );

            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    KeyguardCompat.dismissKeyguard(kMgr, this);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        TurnScreenOn.enableTurnScreenOn(this);
                        ShowWhenLocked.enableShowWhenLocked(this);
                        KeyguardCompat.dismissKeyguard(kMgr, this);
                    }
                }
            }

        } else {
            if (mode == 1) {
                // Reverses the flags

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            TurnScreenOff.disableTurnScreenOn(this);
                            HideWhenLocked.disableShowWhenLocked(this);
                        }
                    }
                }

            } else {if (mode == 2) {

                //release the wake lock

                PowerManager.WakeLock wakeLock = WakeLockHolder.wakeLock;
                if (wakeLock != null) { wakeLock.release(); } }
            }
        }
    }

    /** A method to control and display the timer icons. */
    public final void updateIcons() {
        // A positive timerDuration means a target is set. Without one the icons are hidden and any
        // scheduled alarm is cancelled.
        if (timerDuration > 0) {
            imageA.setImageResource(R.drawable.ara2);
            imageA.setVisibility(View.VISIBLE);
            if (countDirection == 1) {
                alarmImageView.setImageResource(R.drawable.cdw);
                alarmImageView.setVisibility(View.VISIBLE);
            } else {
                alarmImageView.setVisibility(View.INVISIBLE);
                negativeSign="";
            }
            if (timerFlags[2] > 0) {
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

	public final class OptionsDialogListener implements RegistrationDialog.DialogListener {
		public final FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;
	}

	public final class TtsEngineCallback implements TtsEngineDialog.TtsDialogListener {
		public final void onEngineChanged() {
			Intent ttsCheckIntent = new Intent();
			ttsCheckIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			ttsCheckIntent.setPackage(TtsEngineDialog.selectedEngineName);
			startActivityForResult(ttsCheckIntent, 11);
			if ((d6Setting = TtsEngineDialog.checkState) == 1) {
				prefsEditor = prefs.edit();
				prefsEditor.putInt("d6key", d6Setting);
				prefsEditor.commit();
			}
		}
	}

	// mode 0: warns about a muted media volume; mode 1: explains what the speech function covers
	public final void showSpeechNotice(int mode) {
		if (mode != 0) {
			if (mode == 1 && timerFlags[2] == 1L && countdownDone != 0
					&& timerDuration > speechInterval - speechOffset && hosokuShownCount < 5) {
				if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
					Toast.makeText(this,
							"The speech function is effective for main measurement time.\nPlease note that the speech function does not speech the total time of the interval timer.",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							"\u6642\u9593\u6307\u5b9a\u30b9\u30d4\u30fc\u30c1\u306f[\u8a08\u6e2c\u30bf\u30a4\u30e0]\u306b\u5bfe\u3057\u3066\u6709\u52b9\u3067\u3059\u3002\u30a4\u30f3\u30bf\u30fc\u30d0\u30eb\u30bf\u30a4\u30de\u30fc\u4f7f\u7528\u6642\u306e[\u5408\u8a08\u30bf\u30a4\u30e0]\u306f\u5bfe\u8c61\u5916\u3067\u3059\u306e\u3067\u3054\u7559\u610f\u304f\u3060\u3055\u3044\u3002",
							Toast.LENGTH_LONG).show();
				}
				hosokuShownCount++;
				(prefsEditor = prefs.edit()).putInt("hosoku_kaikey", hosokuShownCount);
				prefsEditor.commit();
			}
		} else if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
			if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
				Toast.makeText(this,
						"The media volume of the terminal is 0.\nTo listen to the sound of the speech function, please raise the media volume.",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this,
						"\u7aef\u672b\u306e\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u304c0\u306b\u306a\u3063\u3066\u3044\u307e\u3059\u3002\n\u30b9\u30d4\u30fc\u30c1\u6a5f\u80fd\u306e\u97f3\u58f0\u3092\u805e\u304f\u306b\u306f\u3001\u30e1\u30c7\u30a3\u30a2\u97f3\u91cf\u3092\u4e0a\u3052\u3066\u4e0b\u3055\u3044\u3002",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public final void applyTypeface(TextView view) {
		if ("Default".equals(fontName)) {
			view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		} else if ("Bold".equals(fontName)) {
			view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else if ("Italic".equals(fontName)) {
			view.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else if ("ItalicBold".equals(fontName)) {
			view.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		} else {
			view.setTypeface(Typeface.createFromAsset(getAssets(), fontName), Typeface.NORMAL);
		}
	}

	public final void exportFile(String content, String extension, String fileName) {
		(dialogTitle = new TextView(this)).setGravity(Gravity.CENTER);
		dialogTitle.setTextColor(textColor);
		// For black the title keeps its default background.
		if (backgroundColor != Color.BLACK) {
			dialogTitle.setBackgroundColor(backgroundColor);
		}
		if (extension.equals("csv")) {
			dialogTitle.setText(getString(R.string.csv));
		} else if (extension.equals("txt")) {
			dialogTitle.setText(getString(R.string.txt));
		} else {
			dialogTitle.setText(getString(R.string.Export2));
		}
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
		String path;
		File file;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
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
				target.getParentFile().mkdir();
				try {
					FileOutputStream stream = new FileOutputStream(target, true);
					OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
					BufferedWriter bufferedWriter = new BufferedWriter(writer);
					bufferedWriter.write(content);
					bufferedWriter.flush();
					bufferedWriter.close();
					if ("csv".equals(extension)) {
						Toast.makeText(FourFpsStopwatchActivity.this,
								getString(R.string.savemesse1) + "\r\n"
								+ content, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FourFpsStopwatchActivity.this,
								getString(R.string.savemesse2) + "\r\n"
								+ content, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.Errormesse), Toast.LENGTH_SHORT).show();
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
		if (subScreenFlag == 1 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			subScreenFlag = 0;
		}
		int count = this.launchCount;
		// the back key opens the rating dialog on the 13th launch and every 5th launch after it
		if (count != 13 && (count % 5 != 0 || count < 13) || countdownDone != 1 || rateCount != 0
				|| event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			if (volumeKeyControl == 1) {
				// volume up: start / stop
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (runState == 1L) {
							stop();
						} else {
							start();
						}
					}
					return true;
				}
				// volume down: lap while running, otherwise reset
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (runState == 1L) {
							recordLap(displayedElapsed);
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
		// The down event is consumed too, so one back
		// press opens the dialog once and never reaches the default back handling.
		if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
			Dialog dialog = new RatingDialog(this, new RateDialogCallback());
			dialog.show();
			dialog.setOnDismissListener(new ResetRatingDismissListener());
		}
		return true;
	}

	public final void showSettingsDialog() {
		Dialog dialog = new AlarmSettingsDialog2(this, new SettingsLoader());
		// Only an explicit close dismisses the dialog. The dismiss uiHandler clears the dialog's
		// static isShowing flag before hideLoadingIndicator.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				AlarmSettingsDialog2.initialized = false;
				hideLoadingIndicator(FourFpsStopwatchActivity.this);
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
				RegistrationDialog.created = false;
				hideLoadingIndicator(FourFpsStopwatchActivity.this);
			}
		});
	}

	public final void showTtsEngineDialog() {
		Dialog dialog = new TtsEngineDialog(this, new TtsEngineCallback());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				TtsEngineDialog.dialogShown = false;
				hideLoadingIndicator(FourFpsStopwatchActivity.this);
			}
		});
	}

	public final void showEvaluationDialog() {
		Dialog dialog = new RatingDialog(this, new RateDialogCallback());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialogInterface) {
				RatingDialog.dialogCreated = false;
				hideLoadingIndicator(FourFpsStopwatchActivity.this);
			}
		});
	}

	// type 0: store notification, 1: plain message, 2/3: store dialog, 4: support mail dialog
	public final void showMessage(int number, int type, String title, String message, String buttonText) {
		if (type == 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			String manufacturer = Build.MANUFACTURER;
			Uri uri = manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")
					? Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString())
					: Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, getPendingIntentFlags());
			// Notification channels exist only from API 26. Low importance means the notice
			// makes no sound.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("notice", title, NotificationManager.IMPORTANCE_LOW);
				channel.setLockscreenVisibility(0);
				channel.setDescription(getString(R.string.Message));
				notificationManager.createNotificationChannel(channel);
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notice");
			builder.setSmallIcon(R.drawable.stopwatch);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.stopwatch));
			builder.setTicker(buttonText);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(false);
			builder.setOngoing(false);
			builder.setChannelId("notice");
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
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("mailto:help@timer-app.example"));
						intent.putExtra(Intent.EXTRA_EMAIL, "help@timer-app.example");
						try {
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"There is no email client installed.", Toast.LENGTH_LONG).show();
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
							? Uri.parse(new StringBuilder("market://details?id=")
							.append(getPackageName()).toString())
							: Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	public final void start() {
		if (resetPending != 0L) {
			displayedElapsed = 0L;
			resetPending = 0L;
		}
		hasStarted = 1L;
		// baseOffset (the full length shown while a countdown is set or reset) only stands in for
		// the time before the start; the tick adds it to the running time.
		baseOffset = 0L;
		if (runState == 2L) {
			if (countdownSpeechMode == 0 && countdownLength > 0) {
				// start after the countdown: shift the start point into the future
				countdownText.setVisibility(View.VISIBLE);
				baseTimeOffset = SystemClock.elapsedRealtime() + (countdownLength + 1) * 1000;
				long currentTimeMillis = System.currentTimeMillis();
				int seconds = countdownLength + 1;
				startWallClock = currentTimeMillis + seconds * 1000;
				countdownDone = 0;
				countdownSeconds = seconds;
			} else {
				baseTimeOffset = SystemClock.elapsedRealtime();
				startWallClock = System.currentTimeMillis();
			}
			pausedOffset = displayedElapsed;
			uiHandler.removeCallbacks(tickRunnable);
			uiHandler.postDelayed(tickRunnable, tickInterval);
		}
		// buttonIndex indexes the four-slot button arrays, so it must stay in 0..3. Only layouts
		// 2 and 3 swap reset and lap buttons.
		startButtons[buttonIndex].setVisibility(View.INVISIBLE);
		stopButtons[buttonIndex].setVisibility(View.VISIBLE);
		if (buttonIndex > 1) {
			lapButtons[buttonIndex].setVisibility(View.INVISIBLE);
			lapButtons2[buttonIndex].setVisibility(View.VISIBLE);
		}
		runState = 1L;
		(prefsEditor = prefs.edit()).putLong("h", 1L);
		prefsEditor.putLong("r", pausedOffset);
		prefsEditor.putLong("n", baseTimeOffset);
		prefsEditor.putLong("c_n", startWallClock);
		prefsEditor.commit();
		scheduleAlarm("");
		if (countdownDone == 0 || speechInterval != 0L && timeSpeechMode == 0) {
			startSpeechService();
			showSpeechNotice(1);
		}
	}

	public final void stop() {
		if (runState == 1L) {
			uiHandler.removeCallbacks(tickRunnable);
		}
		stopButtons[buttonIndex].setVisibility(View.INVISIBLE);
		startButtons[buttonIndex].setVisibility(View.VISIBLE);
		if (buttonIndex > 1) {
			lapButtons[buttonIndex].setVisibility(View.VISIBLE);
			lapButtons2[buttonIndex].setVisibility(View.INVISIBLE);
		}
		runState = 2L;
		(prefsEditor = prefs.edit()).putLong("h", 2L);
		prefsEditor.putLong("r", displayedElapsed);
		prefsEditor.commit();
		stopSpeechService();
		if (countdownDone == 0) {
			// stopped during the countdown: take the countdown offset back out
			// Takes back countdownLength * 1000 ms from both start points, e.g. 10 gives 10000.
			long offset = countdownLength * 1000;
			baseTimeOffset -= offset;
			startWallClock -= offset;
			countdownDone = 1;
			countdownSeconds = countdownLength;
			(prefsEditor = prefs.edit()).putLong("n", baseTimeOffset);
			prefsEditor.putLong("c_n", startWallClock);
			prefsEditor.commit();
			updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);
		} else if (lapOnStop == 1) {
			recordLap(displayedElapsed);
		}
		cancelAlarm();
		countdownText.setVisibility(View.GONE);
	}

	public final void forceStop() {
		uiHandler.removeCallbacks(tickRunnable);
		stopButtons[buttonIndex].setVisibility(View.INVISIBLE);
		startButtons[buttonIndex].setVisibility(View.VISIBLE);
		if (buttonIndex > 1) {
			lapButtons[buttonIndex].setVisibility(View.VISIBLE);
			lapButtons2[buttonIndex].setVisibility(View.INVISIBLE);
		}
		runState = 2L;
		(prefsEditor = prefs.edit()).putLong("h", 2L);
		prefsEditor.putLong("r", displayedElapsed);
		prefsEditor.commit();
		stopSpeechService();
		if (countdownDone == 0) {
			long offset = countdownLength * 1000;
			baseTimeOffset -= offset;
			startWallClock -= offset;
			countdownDone = 1;
			countdownSeconds = countdownLength;
			(prefsEditor = prefs.edit()).putLong("n", baseTimeOffset);
			prefsEditor.putLong("c_n", startWallClock);
			prefsEditor.commit();
			updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);
		} else if (lapOnStop == 1) {
			recordLap(displayedElapsed);
		}
		cancelAlarm();
		countdownText.setVisibility(View.GONE);
	}

	public final void showTimerNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		DateFormat format = new SimpleDateFormat("dd\u65e5HH:mm:ss");
		Date date = countdownDone == 0
				? new Date(System.currentTimeMillis() + timerDuration - displayedElapsed + (countdownLength + 1) * 1000)
				: new Date(System.currentTimeMillis() + timerDuration - displayedElapsed);
		notificationManager.notify(1,
				NotificationHelper.buildTimerAlertNotification(this,
				getString(R.string.Timer) + " : " + String.format("%02d:%02d:%02d",
				Long.valueOf(timerDuration / 3600000L), Long.valueOf((timerDuration % 3600000L) / 60000L),
				Long.valueOf((timerDuration % 60000L) / 1000L)),
				getString(R.string.status3) + " : " + format.format(date)));
	}

	// decodes the image, subsampled by a power of two when it is much larger than 250px
	public final Bitmap decodeScaledBitmap(Uri uri) {
		try {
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
			if (widthRatio > 2.0F && heightRatio > 2.0F) {
				BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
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
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any Throwable without wrapping it or declaring it.
	@SuppressWarnings("unchecked")
	public static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    @Override
    public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        

        if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

            if(data != null) {

                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

                if(resultUri != null) {

                    try {
                        resultUri.getPath();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        backgroundView.setImageBitmap(bitmap);
                        imageUri = resultUri;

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

                        SaveImageTask imageLoader = new SaveImageTask();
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
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            cropError.printStackTrace();
        }

        if(requestCode == 5 && resultCode == RESULT_OK) {
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SelectedPic"));
            Bundle options = new Bundle();
            // compress (range 0-100).
            options.putInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 100);
            // ratio.
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, backgroundWidth);
            options.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, backgroundHeight);
            // resolution.
            options.putInt(UCrop.EXTRA_MAX_SIZE_X, backgroundWidth / 2);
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
            startActivityForResult(intent, UCrop.REQUEST_CROP);
        }

        // Request 6 uses the picked image as is, without cropping. The old drawable is cleared
        // first, then SaveImageTask loads imageUri on a worker thread.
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

            SaveImageTask imageLoader = new SaveImageTask();
            new Thread(imageLoader).start();
        }

        // engine check.
        if(requestCode == 10) {
            if(resultCode == 1) {

                if(SpeechService.engine == null) bindSpeechService();
                engineCheckPending = false;

                showRegistrationDialog();

                if(!isServiceBound) bindSpeechService();

                engineKey = 1;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("Enginehkey", engineKey);
                prefsEditor.commit();

            } else {
                // no engine installed.
                engineCheckPending = false;

                if(engineKey != 0) {
                    engineKey = 0;
                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("Enginehkey", engineKey);
                    prefsEditor.commit();
                }

                String manufacturer = Build.MANUFACTURER;

                // The first test alone already excludes "Amazon", so on any manufacturer
                // containing "Amazon" the TTS dialog is never shown. speechLanguageState is reset before
                // the dialog opens.
                if(manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")) {
                    speechLanguageState = 0;
                    showTtsEngineDialog();
                }
            }
        }

        if(requestCode == 11) {
            if(resultCode == 1) {
                // success.
                if(SpeechService.engine == null) bindSpeechService();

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

            // Request 12 is started by actionCode 7. On failure the stored key is reset only on
            // non-Amazon devices, because the reset sits inside the manufacturer test.
            if(resultCode == 1) {
                // success.
                if(SpeechService.engine == null) bindSpeechService();

                engineKey = 1;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("Enginehkey", engineKey);
                prefsEditor.commit();

            } else {
                String manufacturer = Build.MANUFACTURER;

                if(manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")) {
                    showTtsEngineDialog();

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
        if(requestCode == 13 && data != null && data.hasExtra("availableVoices") && data.hasExtra("unavailableVoices")) {
            // Request 13 ignores the result code; a result without data or either voice list is
            // skipped. The key names are the standard TextToSpeech.Engine extras.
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
    // action button dispatches on the static actionCode, which is set outside this method.
    @Override
    public void onClick(View v) {

        if(v == startButtons[buttonIndex]) {
            start();
        } else if (v == stopButtons[buttonIndex]) {
            stop();
            if(musicStopButtonOn == 1) resetDisplay();
        } else if (v == lapButtons[buttonIndex]) {
            // countdownDone 0 only pauses. Any other value resets fully.
            if(countdownDone == 0) {
                stop();
            } else {
                reset();
            }

            if(musicStopButtonOn == 1) resetDisplay();

        } else if (v == lapButtons2[buttonIndex]) {
            recordLap(displayedElapsed);
        } else if (v == actionButton) {

            if(actionCode == 0) {
                modeIndex = 0;
                textSize = AlarmSettingsDialog2.sizeC;
                lapList.setAdapter(lapAdapter);
                // listOffset and lapListTop put the list back at its saved scroll position after
                // the adapter is reattached.
                lapList.setSelectionFromTop(listOffset, lapListTop);

                // reset lap settings.
            } else if(actionCode == 1) {
                lapListStyle = pendingLapStyle;
                // All three lap stores are cleared before loadLaps(), so reloading does not
                // duplicate entries.
                lapAdapter.clear();
                lapHistory2.clear();
                lapItems.clear();
                loadLaps();
                lapList.setSelectionFromTop(listOffset, lapListTop);
                // full screen.
            } else if(actionCode == 2) {
                setFullscreen(AlarmSettingsDialog2.prefFullScreen);
            }

            // import local audio file.
            else if(actionCode == 3) {

                boolean permission = ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, audioFilePermission);

                if(permission) {

                    if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                        AlertBuilders.newBuilder(
                                FourFpsStopwatchActivity.this,
                                "音楽ファイルへのアクセス",
                                "MP3,WMV等の音楽ファイルを使用するにはアクセス許可が必要です。"
                        ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {audioFilePermission}, 3);
                            }
                        }).create().show();

                    } else {
                        AlertBuilders.newBuilder(
                                FourFpsStopwatchActivity.this,
                                "Access to music files.(MP3,WMV,etc.)",
                                "This feature requires access to the storage."
                        ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {audioFilePermission}, 3);
                            }
                        }).create().show();

                    }

                } else {
                    Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {audioFilePermission}, 3);
                }
            }

            // show notification.
            else if(actionCode == 4) {

                // if counter is running.
                if(runState == 1) {

                    // The notification is touched only while running (runState 1) and while
                    // timerDuration is still greater than the displayed time.
                    if(timerDuration > displayedElapsed) {

                        if(AlarmSettingsDialog2.prefStatus == 1) {
                            showTimerNotification();
                        } else {
                            cancelNotification(1);
                        }
                    }
                }

                // options.
            } else if(actionCode == 5) {
                showRegistrationDialog();

                if(!isServiceBound) bindSpeechService();
            } else if(actionCode == 6) {
                showTtsEngineDialog();
                // Check Engine.
            } else if(actionCode == 7) {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, 12);

                // running.
                if(runState == 1) {
                    // resume.
                    updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);
                    suppressUpdate = false;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    progressBar.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            } else if(actionCode == 8) {

                // running.
                if(runState == 1) {
                    // resume.
                    updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);
                    suppressUpdate = false;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    progressBar.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            } else if(actionCode == 9) {
                sendMessage(emptyText, 1);
                // precision settings.
            } else if(actionCode == 10) {
                // Precision 0 to 2 tick every 50 ms. Precision 3 ticks every 100 ms.
                precision = 0;
                this.tickInterval = 50;
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 11) {
                precision = 1;
                this.tickInterval = 50;
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 12) {
                precision = 2;
                this.tickInterval = 50;
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 13) {
                precision = 3;
                this.tickInterval = 100;
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 14) {

                // retain elapsed.
                timerFlags[5] = pendingCompactFormat;

                // redisplay.
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 15) {

                fontChoice = pendingFontChoice;

                // redisplay.
                applyFont(FourFpsStopwatchActivity.this, fontChoice);
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

                // restore laplist.
                lapList.setAdapter(lapAdapter);
                lapList.setSelectionFromTop(listOffset, lapListTop);

            } else if(actionCode == 16) {
                // redisplay.
                updateTimeDisplay(countDirection, timerDuration, precision, timerFlags[5], fontChoice);

            } else if(actionCode == 17) {

                // apply colors.
                applyColors(
                        textColorIndex = defaultPrimary,
                        backColorIndex = defaultSecondary,
                        textColorRed = defaultRed,
                        textColorGreen = defaultGreen,
                        textColorBlue = alpha,
                        backColorRed = defaultButtonAlpha,
                        backColorGreen = defaultAlpha,
                        backColorBlue = defaultTextGreen,
                        transparency);

                // restore laplist.
                lapList.setAdapter(lapAdapter);
                lapList.setSelectionFromTop(listOffset, lapListTop);
            } else if(actionCode == 18) {

                // check notification permission.
                if(PermissionChecker.checkSelfPermission(FourFpsStopwatchActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                    // explain why the permission is needed.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(FourFpsStopwatchActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {

                        // show dialog.
                        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            AlertBuilders.newBuilder(
                                    FourFpsStopwatchActivity.this,
                                    "通知を許可して下さい",
                                    "タイマーを使用するにはアプリからの通知を許可する必要があります。"
                            ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);
                                }
                            }).create().show();

                        } else {
                            AlertBuilders.newBuilder(
                                    FourFpsStopwatchActivity.this,
                                    "Please allow notifications.",
                                    "Notifications permission is required to use the timer."
                            ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);
                                }
                            }).create().show();
                        }

                        // request directly.
                    } else {
                        ActivityCompat.requestPermissions(FourFpsStopwatchActivity.this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 4);

                        if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                            Toast.makeText(FourFpsStopwatchActivity.this, "タイマーの通知を許可してください。", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FourFpsStopwatchActivity.this, "Please allow notifications.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // Setting timerFlags[8] to 1 marks a click that must not vibrate. It is cleared again at
            // the end of this method.
            timerFlags[8] = 1;

        } else if(v == timeText) {
            timerFlags[8] = 1;
        } else if(v == mainButton) {
            timerFlags[8] = 1;
        } else if(v == musicStopButton) {
            resetDisplay();
        }

        // With musicStopButtonOn 0 the display resets after every click, including those that already
        // reset it above.
        if(musicStopButtonOn == 0) resetDisplay();

        // vibrate when button is pressed.
        if(vibrationMode == 1 && timerFlags[8] != 1) {
            // Only clicks that did not set timerFlags[8] vibrate: the row buttons and musicStopButton.
            vibrator.vibrate(40L);
        }

        // clear button flag.
        timerFlags[8] = 0;
    }

    @Override
    public final void onConfigurationChanged (Configuration newConfig) {

        // for amazon.
        String manufacturer = Build.MANUFACTURER;

        if(manufacturer.indexOf("Amazon") != -1 || manufacturer.equals("Amazon")) {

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

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The tracker tells onTargetReached whether this screen is showing. It is registered once
        // per process, before super.onCreate so that it sees this creation.
        if (!trackerRegistered) {
            getApplication().registerActivityLifecycleCallbacks(new StopwatchActivityTracker());
            trackerRegistered = true;
        }
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
        Context context = getApplicationContext();
        int screenWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (screenWidth < 600) {
            mode = 5;
        } else {
            mode = 6;
        }
        setTheme(R.style.AppTheme);
        setContentView(R.layout.main);
        AppLocalizer.getInstance().applyLocale(this, this.getLocale().getLanguage(), Locale.getDefault().getCountry());
        initAds();
        FirebaseApp app = FirebaseApp.getInstance();
        app.a();
        FirebaseRemoteConfig remoteConfig = app.d.a(g5.m_2.class).c();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        Executor executor = remoteConfig.executor;
        Tasks.call(executor, new g5.b_2(remoteConfig, settings));

        // Read the remote config defaults (key/value entries) from the bundled XML resource
        Context remoteConfigContext = remoteConfig.context;
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = remoteConfigContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                String tagName = null;
                String key = null;
                String value = null;
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        h5.f_2 defaultsContainer = null;
        try {
            if (false) {
                throw (JSONException) null;
            }
            Date fetchTime = h5.f_2.f;
            JSONArray experiments = new JSONArray();
            JSONObject metadata = new JSONObject();
            JSONObject configs = new JSONObject(defaults);
            defaultsContainer = new h5.f_2(configs, fetchTime, experiments, metadata);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }
        if (defaultsContainer != null) {
            remoteConfig.defaultConfigs.put(defaultsContainer).onSuccessTask(new androidx.recyclerview.widget.o_2());
        }

        com.google.firebase.remoteconfig.internal.a_2 fetchHandler = remoteConfig.fetchHandler;
        fetchHandler.fetchedConfigs.get().continueWithTask(fetchHandler.executor, new h5.g_2(fetchHandler)).onSuccessTask(new g5.a_2())
                .addOnCompleteListener(this, new CombinedTaskListener(remoteConfig));

        String ticker = remoteConfig.getString("notificationTicker");
        String title = remoteConfig.getString("notificationTitle");
        String content = remoteConfig.getString("notificationContent");
        String noticeName = remoteConfig.getString("notificationName");
        String developerNotice = remoteConfig.getString("notice_from_developer");
        String ticker2 = remoteConfig.getString("notificationTicker2");
        if (!TextUtils.isEmpty(developerNotice)) {
            boolean showNotice = false;
            if (remoteConfig.getBoolean("showNotificationFlagD")) {
                int designatedVersion = 0;
                try {
                    designatedVersion = Integer.parseInt(remoteConfig.getString("designatedVersionCode"));
                } catch (NumberFormatException e) {}
                // The notice targets this version, or every version when none is designated
                showNotice = designatedVersion == 117 || designatedVersion == 0;
            }
            if (showNotice) {
                int designatedVersion = 0;
                try {
                    designatedVersion = Integer.parseInt(remoteConfig.getString("designatedVersionCode"));
                } catch (NumberFormatException e) {}
                int noticeType = 0;
                try {
                    noticeType = Integer.parseInt(remoteConfig.getString("notificationType"));
                } catch (NumberFormatException e) {}
                if (!noticeName.equals(prefs.getString("notice_name_key", ""))) {
                    showMessage(designatedVersion, noticeType, noticeName, developerNotice, ticker2);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("notice_name_key", noticeName);
                    prefsEditor.commit();
                }
            }
        }
        if (!TextUtils.isEmpty(ticker) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            boolean showUpdate = false;
            if (remoteConfig.getBoolean("showNotificationFlag")) {
                int latestVersion = 0;
                try {
                    latestVersion = Integer.parseInt(remoteConfig.getString("latestVersionCode"));
                } catch (NumberFormatException e) {}
                showUpdate = 117 < latestVersion;
            }
            if (showUpdate) {
                AlertBuilders.newBuilder(this, title, content).setPositiveButton(android.R.string.ok, new MarketClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new NoOpClickListener()).show();
            }
        }

        this.lapList = (ListView) this.findViewById(R.id.listview);
        TextView AddC = (TextView) this.findViewById(R.id.AdText);
        TextView AddC2 = (TextView) this.findViewById(R.id.AdText2);
        backgroundView2 = this.findViewById(R.id.iroview);
        startButtons[0] = (Button) this.findViewById(R.id.start);
        startButtons[1] = (Button) this.findViewById(R.id.start1);
        startButtons[2] = (Button) this.findViewById(R.id.start2);
        startButtons[3] = (Button) this.findViewById(R.id.start3);
        stopButtons[0] = (Button) this.findViewById(R.id.stop);
        stopButtons[1] = (Button) this.findViewById(R.id.stop1);
        stopButtons[2] = (Button) this.findViewById(R.id.stop2);
        stopButtons[3] = (Button) this.findViewById(R.id.stop3);
        lapButtons[0] = (Button) this.findViewById(R.id.reset);
        lapButtons[1] = (Button) this.findViewById(R.id.reset1);
        lapButtons[2] = (Button) this.findViewById(R.id.reset2);
        lapButtons[3] = (Button) this.findViewById(R.id.reset3);
        lapButtons2[0] = (Button) this.findViewById(R.id.rap);
        lapButtons2[1] = (Button) this.findViewById(R.id.rap1);
        lapButtons2[2] = (Button) this.findViewById(R.id.rap2);
        lapButtons2[3] = (Button) this.findViewById(R.id.rap3);
        timeText = (TextView) this.findViewById(R.id.time);
        intervalText = (TextView) this.findViewById(R.id.intervalkai);
        splitText = (TextView) this.findViewById(R.id.totaltime);
        countdownText = (TextView) this.findViewById(R.id.countdown);
        barLayout = (RelativeLayout) this.findViewById(R.id.bar);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar0);
        actionButton = new Button(this.getApplicationContext()) ;
        actionButton.setVisibility(View.GONE);
        mainButton = (Button) this.findViewById(R.id.contextmenu);
        musicStopButton = (Button) this.findViewById(R.id.StopAlarm);
        musicStopButton.setOnClickListener(this);
        mainButton.setOnLongClickListener(this);
        timeText.setOnLongClickListener(this);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.imageA = (ImageView) this.findViewById(R.id.ImageView);
        this.alarmImageView = (ImageView) this.findViewById(R.id.alarmtext);
        backgroundView = (ImageView) this.findViewById(R.id.haikeiview);
        repeatImageView = (ImageView) this.findViewById(R.id.repicon);

        for (int i = 0; i < 4; i++) {
            startButtons[i].setOnClickListener(this);
            stopButtons[i].setOnClickListener(this);
            lapButtons[i].setOnClickListener(this);
            lapButtons2[i].setOnClickListener(this);
        }
        actionButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.motion);
        fadeBackAnimation = AnimationUtils.loadAnimation(this, R.anim.motion);
        shakeAnimation = new TranslateAnimation(0, 20, 0, 0);
        shakeAnimation.setDuration(500);
        shakeAnimation.setInterpolator(new CycleInterpolator(4f));
        pulseAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pulseAnimation.setDuration(1000L);
        pulseAnimation.setFillAfter(true);
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        this.launchCount = prefs.getInt("23", this.launchCount);
        // A missing "verkey" reads as 117, so a fresh install counts as current and skips every
        // migration guarded by savedVersion below.
        this.savedVersion = prefs.getInt("verkey", 117);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            backgroundImagePermission = Manifest.permission.READ_MEDIA_IMAGES;
            audioFilePermission = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            audioFilePermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                backgroundImagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else {
                backgroundImagePermission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }


        int backgroundSetting = prefs.getInt("picsetkey", 0);
        this.imageStorage = prefs.getInt("save_storage", 1);



        if (this.savedVersion < 102 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.migrateLegacyImage = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressBar.setVisibility(View.VISIBLE);
                countdownText.setText("Now Loading...");
                countdownText.setVisibility(View.VISIBLE);
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Loading");
                progressDialog.setMessage("Now Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }
            Thread thread = new Thread(new SaveImageTask());
            thread.start();
        } else {
            if (backgroundSetting == 1) {
                try {
                    File imageFile;

                    if (this.imageStorage == 1) {
                        imageFile = new File(getApplicationContext().getFilesDir(), "background_image/Image1.png");
                    } else {
                        imageFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image/Image1.png");
                    }
                    Uri imageUri = Uri.fromFile(imageFile);
                    backgroundView.setImageBitmap(this.decodeScaledBitmap(imageUri));
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    Log.d("error 7734", e.getMessage());
                }
            }
            if(backgroundSetting == 2) {
                try {
                    File imageFile;

                    if (this.imageStorage == 1) {
                        imageFile = new File(getApplicationContext().getFilesDir(), "background_image/Image.png");
                    } else {
                        imageFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image/Image.png");
                    }
                    Uri imageUri = Uri.fromFile(imageFile);
                    backgroundView.setImageBitmap(this.decodeScaledBitmap(imageUri));
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e2) {
                    Log.d("error 7748", e2.getMessage());
                }
            }
        }

        if (this.launchCount < 6) {
            try {
                this.showHelpDialog();
                this.showBatteryHelpDialog();
            } catch (Exception e3) {
                this.showDialog(0);
            }
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int widthDp = (int) (display.getWidth() / (this.getResources().getDisplayMetrics().densityDpi / 160.0f));
            int heightDp = (int) (display.getHeight() / (this.getResources().getDisplayMetrics().densityDpi / 160.0f));
            // Past 1080 dp in either dimension, buttonPadding is stored as 99 as given. The width
            // buckets below store a pixel value from dpToPx instead.
            if (widthDp > 1080 || heightDp > 1080) {
                this.timeTextSize = 79;
                this.buttonPadding = 99;
                this.maxValue = 499;
            }
            // The width ranges are contiguous from ≤240 up to 1080, so every width in this branch
            // sets both timeTextSize and buttonPadding. Height is only used in the >1080 test above.
            if (widthDp <= 1080 && heightDp <= 1080) {
                if (widthDp <= 240) {
                    this.timeTextSize = 35;
                    this.buttonPadding = (int) dpToPx(20.0f, this);
                }
                if (widthDp <= 320 && widthDp > 240) {
                    this.timeTextSize = 50;
                    this.buttonPadding = (int) dpToPx(45.0f, this);
                }
                if (widthDp <= 480 && widthDp > 320) {
                    this.timeTextSize = 60;
                    this.buttonPadding = (int) dpToPx(55.0f, this);
                }
                if (widthDp <= 640 && widthDp > 480) {
                    this.timeTextSize = 80;
                    this.buttonPadding = (int) dpToPx(65.0f, this);
                }
                if (widthDp <= 720 && widthDp > 640) {
                    this.timeTextSize = 85;
                    this.buttonPadding = (int) dpToPx(70.0f, this);
                }
                if (widthDp <= 1080 && widthDp > 720) {
                    this.timeTextSize = 105;
                    this.buttonPadding = (int) dpToPx(90.0f, this);
                }
            }
            prefsEditor = prefs.edit();
            prefsEditor.putInt("32", this.timeTextSize);
            prefsEditor.putInt("29", this.buttonPadding);
            prefsEditor.putInt("maxkey", this.maxValue);
            prefsEditor.commit();
            prefsEditor = prefs.edit();
            prefsEditor.putInt("23", 6);
            prefsEditor.commit();
            // Encodes timerFlags[1] as 5 when timerDuration is positive and above displayedElapsed, 1
            // when positive and below, and 0 otherwise (this includes equal values and timerDuration
            // ≤ 0).
            if (this.timerDuration > 0 && this.timerDuration > displayedElapsed) {
                this.timerFlags[1] = 5L;
            } else if (this.timerDuration > 0 && this.timerDuration < displayedElapsed) {
                this.timerFlags[1] = 1L;
            } else {
                this.timerFlags[1] = 0L;
            }
            if (this.alarmCount > 0 || this.alarmFlag > 0) {
                this.timerFlags[3] = 1L;
            }
            prefsEditor = prefs.edit();
            prefsEditor.putLong(prefKeys[1], this.timerFlags[1]);
            prefsEditor.putLong(prefKeys[3], this.timerFlags[3]);
            prefsEditor.putInt("verkey", 117);
            prefsEditor.commit();
        } else {
            if (this.savedVersion < 78 && prefs.getInt("Flag1", 0) == 0 && prefs.getLong("h", 2L) == 1L) {
                prefsEditor = prefs.edit();
                baseTimeOffset = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - prefs.getLong("n", 0L));
                prefsEditor.putLong("n", baseTimeOffset);
                prefsEditor.putInt("Flag1", 1);
                prefsEditor.commit();
            }
            if (this.savedVersion < 65) {
                this.fontChoice = prefs.getInt("f", 1);
                if (fontChoice == 5) {
                    this.fontChoice = 6;
                } else if (fontChoice == 6) {
                    this.fontChoice = 8;
                }
                prefsEditor = prefs.edit();
                prefsEditor.putInt("f", this.fontChoice);
                prefsEditor.commit();
            }
            if (this.savedVersion < 117 && this.savedVersion < 112) {
                this.showDialog(4);
            }
            this.launchCount++;
            prefsEditor = prefs.edit();
            prefsEditor.putInt("23", this.launchCount);
            prefsEditor.putInt("verkey", 117);
            prefsEditor.commit();
        }

        SharedPreferences preferences = getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
        if (preferences.getInt("Flag2", 0) == 0) {
            long baseTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - preferences.getLong("c_n", 0L));
            preferences.edit().putLong("n", baseTime).commit();
            preferences.edit().putInt("Flag2", 1).commit();
            if (preferences.getLong("14", 0L) > 0 && preferences.getLong("h", 2L) == 1L && preferences.getLong("14", 0L) > SystemClock.elapsedRealtime() - (preferences.getLong("n", 0L)) + (preferences.getLong("r", 0L))) {
                scheduleAlarm("");
            }
        }

        this.loadPreferences();
        this.setFullscreen(this.fullScreen);
        audioManager.getStreamVolume(this.remapIndex(this.displayMode));
        this.setVolumeControlStream(this.remapIndex(this.displayMode));
        if (this.runState == 2) {
            displayedElapsed = prefs.getLong("r", 0L);
        }
        this.applyFont(this.getApplicationContext(), this.fontChoice);
        Window window = this.getWindow();
        if (this.screenAlwaysOn == 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (this.screenAlwaysOn == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        lapAdapter = new ItemAdapter(this, lapItems);
        this.loadLaps();
        this.updateIcons();
        this.showButtonSet(this.buttonIndex, this.runState);
        this.setButtonPadding(this.buttonPadding);
        this.restoreState();
        this.updateTimeDisplay(this.countDirection, this.timerDuration, this.precision, this.timerFlags[5], this.fontChoice);

        this.applyColors(
                this.textColorIndex, this.backColorIndex,
                this.textColorRed, this.textColorGreen, this.textColorBlue,
                this.backColorRed, this.backColorGreen, this.backColorBlue,
                this.transparency
        );

        if (this.mode == 4 | this.mode == 6) {
            ActionBar actionBar = getActionBar();
            if (this.actionBarHidden == 0) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        } else if (this.actionBarHidden == 0) {
            this.barLayout.setVisibility(View.VISIBLE);
        } else {
            this.barLayout.setVisibility(View.GONE);
        }
        this.lapList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedEntry = (LapEntry) lapItems.get(position);
                selectedIndex = position;
                ArrayList<String> options = new ArrayList<>();
                options.add(getString(R.string.Delete));
                options.add(getString(R.string.Cancel));
                dialogListView = new ListView(FourFpsStopwatchActivity.this);
                dialogListView.setAdapter(new ArrayAdapter<String>(FourFpsStopwatchActivity.this,
                        R.layout.list2, R.id.row_textview3, options));
                dialogListView.setScrollingCacheEnabled(false);
                dialogListView.setOnItemClickListener(new LapOptionClickListener(FourFpsStopwatchActivity.this));
                alertDialog = new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                        .setTitle(String.valueOf(selectedEntry.index) + ". " + selectedEntry.label)
                        .setView(dialogListView).create();
                alertDialog.show();
            }
        });
        String manufacturer = android.os.Build.MANUFACTURER;
        if ((manufacturer.indexOf("Amazon") != -1 || manufacturer.equals("Amazon")) && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.setScreenFlags(0);
        // An "arm" extra keeps the screen on, sets openedByAlarm, and skips startSpeechIfNeeded.
        if (this.getIntent().getStringExtra("arm") != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.openedByAlarm = true;
        } else {
            this.startSpeechIfNeeded();
        }
        NotificationHelper.createNotificationChannels(context);
    }
	
	// Ids 0 and 5 build help dialogs, ids 1, 3 and 4 build update-information dialogs with a rating button.
	@Override
	public final Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			TextView tv = new TextView(this);
			tv.setText(
					getString(R.string.b2)+"\n"+
					getString(R.string.c1)+"\n"+
					getString(R.string.c2)+"\n"+
					getString(R.string.a4)+"\n"+
					"\n"+
					getString(R.string.a7)+"\n"+
					getString(R.string.a10)+"\n"+
					getString(R.string.a11)+"\n"+
					getString(R.string.a12)+"\n"+
					getString(R.string.SpeechM)+"\n"+
					getString(R.string.a13)+"\n"+
					getString(R.string.a14)+"\n"+
					getString(R.string.a15)+"\n"+
					getString(R.string.a16)+"\n"+
					getString(R.string.a17)+"\n"+
					getString(R.string.a6)+"\n"+
					getString(R.string.a18)+"\n\n"+
					getString(R.string.b3)
					);
			tv.setTextSize(18);
			tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			ScrollView sc = new ScrollView(this);
			sc.addView(tv);

			AlertDialog.Builder ad = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc);
					ad.setPositiveButton(getString(R.string.OK), null);

			return ad.create();
			
		case 1:
			TextView tv2 = new TextView(this);
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv2.setText("---Ver1.9.8 更新情報---\n"
						+ "★アイコンのデザインを更新しました。\n"
						+ "★設定した時間毎にタイムを音声で読み上げる機能を追加しました。(スピーチ機能)\n"
						+ "★音声でカウントダウンしてからスタートする機能を追加しました。(スピーチ機能)\n"
						+ "★端末の音量ボタンでストップウォッチを操作する機能を追加しました。(カスタマイズ→その他→ハードウェアキー設定の項目)\n"
						+ "★インターバルタイマー使用時に繰り返し回数と合計タイムを表示する様にしました。\n"
						+ "★ロック画面の前にアプリを表示できるようにしました。\n"
						+ "★時間の設定をキー入力でも出来るようにしました。\n"
						+ "★端末を再起動すると、セットしていたタイマーが解除されていた不具合を修正しました。\n"
						+ "★バグ修正(Android4.2未満の一部の端末で起動時にエラーが発生していたのを修正しました。)\n"
						+ "★ルーマニア語での文字の表記を一部修正しました。\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv2.setText(
						"---Update information---\n"
								+ "☆Speech function added.\n"
								+ "☆Countdown start added.\n"
								+ "☆The program was optimization.\n"
								+ "☆Bug fixed.\n"
				+ "\n\n"+
				"Please 5 stars and review.Thank you!");
			}
			tv2.setTextSize(18);
			tv2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc2 = new ScrollView(this);
			sc2.addView(tv2);
	
			AlertDialog.Builder ad2 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc2);
	
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad2.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
	
					}else{
	
						ad2.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
					}

			return ad2.create();

		case 3:
			TextView tv4 = new TextView(this);
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv4.setText("---Ver1.9.8 更新情報---\n\n"
						+ "★アイコンのデザインを更新しました。\n"
						+ "★インターバルタイマー使用時に繰り返し回数と合計タイムを表示する様にしました。\n"
						+ "★時間設定をキー入力でも出来るようにしました。(タイマー設定画面で設定時間の数字をタップすると入力用キーボードが開きます。）\n"
						+ "★タイマーの音量を保存できるようにしました。(タイマー設定画面で音の種類に「○○音量(保存値)」を選択してタイマーをセットする事で音量を保存できます。)\n"
						+ "★スピーチ機能の音声読み上げ速度を調整できるようにしました。\n"
						+ "★ロック画面の前にアプリを表示できるようにしました。\n"
						+ "★端末を再起動すると、一度アプリを開くまでタイマーが無効になっていた不具合を修正しました。\n"
						+ "★Android4.2未満の一部の端末で起動時にエラーが発生していたのを修正しました。\n"
						+ "★ルーマニア語での文字の表記を一部修正しました。\n" +"\n\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv4.setText(
						"---Update information---\n"
						+ "☆Improved UI.\n"
								+ "☆The program was optimization.\n"
								+ "☆Fixed a bug.\n"
				+ "\n"+
				"Please 5 stars and review.Thank you!");
			}
			tv4.setTextSize(18);
			tv4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc4 = new ScrollView(this);
			sc4.addView(tv4);
	
			AlertDialog.Builder ad4 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc4);
	
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad4.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
	
					}else{
	
						ad4.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
					}

			return ad4.create();
			
		case 4:
			TextView tv5 = new TextView(this);
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv5.setText("---New version 更新情報---\n"
						+ "・Android13に対応しました。\n"
						+ "・一部言語で誤訳とスペルミスを修正しました。\n"
						+ "・画像選択時のUIを改善しました。\n"
						+ "\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv5.setText(
						"---Update information---\n"
								+ "☆Supported Android 13.\n"
								+ "☆Corrected mistranslations and spelling mistakes in some languages.\n"
								+ "☆Improved the UI when selecting an image.\n"
								+ "☆The program was optimization.\n"
								+ "☆Bug fixed.\n"
								+ "If you like, please 5 stars and review.\nThank you!"
						);
			}
			tv5.setTextSize(17);
			tv5.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc5 = new ScrollView(this);
			sc5.addView(tv5);
	
			AlertDialog.Builder ad5 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc5);
	
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad5.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
	
					}else{
	
						ad5.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
					}

			return ad5.create();
			
		case 5:
			TextView tv6 = new TextView(this);
			
			tv6.setText(
					"・サイレントモードについて\nサイレントモードでもタイマーで通知させるには、\nタイマーの設定画面で音源を「アラーム音量」にするか、\nAndroid端末のサイレントモードの設定画面で「ストップウォッチ＆タイマー」又は「メディア音量」の割り込みを許可して下さい。\n\n" +
					"・省バッテリー性について\nアプリを終了したり電源をOFFにしても途切れず計測できます。\n画面を見ない時はアプリを閉じるか電源を切っておけばバッテリーを消費せず時間を測れます。\n\n" +
					"・信頼性について\n時間の計算には端末の内部時計と日付時刻の両方を使用して相互に補完するので、日付時刻を変更しても、電源を切って再起動しても、狂うことなく正確な時間が測れます。\n\n" +
					"・インターバルタイマーとスピーチ機能の関係について\n時間指定スピーチは「タイム」を読み上げる機能です。\nインターバルタイマー使用時の「合計タイム」は読み上げません。\nインターバルのタイミングで「タイム」はリセットされて再スタートしますが、その際、スピーチ機能もリセットされて再スタートします。\n\n" +
					"・カウントアップタイマーについて\nカウントアップタイマーはストップウォッチの計測タイム上に設置できます。\nストップウォッチで時間を計測中に、停止させずにそのままタイマーの設置及びクリア(解除)ができます。\n\n" +
					"・スピーチ機能について\nスピーチ機能はバックグラウンドで動作します。\nスピーチ機能の音声は、メディア音量で出力されます。\n音声が小さくて聞こえない場合は、メディア音量を大きくして下さい。\n\n" +
					"・計測できる最長時間について\n無制限に計測可能です。\nラップタイムも無制限に記録できます。\n\n" +
					"・広告の除去について\n広告表示のない有料版を公開しております。\n\n" +
					"・パーミッション(ストレージへのアクセス権限)について\n端末内の音楽ファイル(MP3等)をアラーム音として使用したり、ラップタイムを内部ストレージに保存したり、背景画像を設定する機能に必要です。\nそれ以外には使用しません。\nそれらの機能を使用しない場合は、アクセス権限の要求を拒否してもお使いいただけます。");
			tv6.setTextSize(17);
			tv6.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc6 = new ScrollView(this);
			sc6.addView(tv6);
	
			AlertDialog.Builder ad6 = new AlertDialog.Builder(this)
					.setTitle("Help")
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc6);
					// Unlike id 0, OK here runs NoOpClickListener. The title is the literal "Help"
					// rather than the app name, so it stays the same in every language.
					ad6.setPositiveButton(getString(R.string.OK), new NoOpClickListener());

			return ad6.create();
			
		}
		return super.onCreateDialog(id);
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		if (AlarmSettingsDialog.initialized) {
			AlarmSettingsDialog.hiddenButton.performClick();
		}
		int ignored = Globals.flags;
		if (AlarmSettingsDialog2.initialized) {
			AlarmSettingsDialog2.hiddenApplyButton.performClick();
		}
		if (TransparencyDialog.dialogShown) {
			TransparencyDialog.hiddenApplyButton.performClick();
		}
		if (RegistrationDialog.created) {
			RegistrationDialog.hiddenButton.performClick();
		}
		if (TtsEngineDialog.dialogShown) {
			TtsEngineDialog.hiddenDismissButton.performClick();
		}
		if (RatingDialog.dialogCreated) {
			RatingDialog.hiddenButton.performClick();
		}
		if (BatteryHelpDialog.dialogCreated) {
			BatteryHelpDialog.hiddenButton.performClick();
		}
		if (adView != null) {
			adView.destroy();
		}
		if (isServiceBound) {
			unbindService(this);
			serviceMessenger = null;
			isServiceBound = false;
			SpeechService.bound = false;
		}
		if (!SpeechService.running) {
			stopService(new Intent(this, SpeechService.class));
		}
		uiHandler.removeCallbacks(stopRunnable);
		uiHandler.removeCallbacks(tickRunnable);
		openedByAlarm = false;
		handleStopIntent();
		super.onDestroy();
		if (finishing) {
			finishing = false;
			Intent intent = new Intent(getApplicationContext(), FourFpsStopwatchActivity.class);
			intent.putExtra("saikidou", "saikidoushiro");
			startActivity(intent);
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (longPressMenuOn == 1) {
			String[] items;
			if (displayMode <= 2) {
				items = new String[] {
						getString(R.string.LapClear),
						getString(R.string.Timer),
						getString(R.string.Custom),
						getString(R.string.SpeechM),
						getString(R.string.ScreenOrientation),
						getString(R.string.Export),
						getString(R.string.buckpic),
						getString(R.string.menubar),
						getString(R.string.Language),
						getString(R.string.help),
						getString(R.string.helpe),
						getString(R.string.close)
				};
			} else {
				items = new String[] {
						getString(R.string.LapClear),
						getString(R.string.Timer),
						getString(R.string.Custom),
						getString(R.string.SpeechM),
						getString(R.string.ScreenOrientation),
						getString(R.string.Export),
						getString(R.string.buckpic),
						getString(R.string.Language),
						getString(R.string.help),
						getString(R.string.helpe),
						getString(R.string.close)
				};
			}

			menuTitleView = new TextView(this);
			menuTitleView.setText(getString(R.string.menu));
			menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
			menuTitleView.setGravity(Gravity.CENTER);
			alertDialog = new AlertDialog.Builder(this)
					.setCustomTitle(menuTitleView)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							if (displayMode > 2) {
								if (which == 0) {
									showClearDialog();
								} else if (which == 1) {
									showAlarmSettings();
								} else if (which == 2) {
									showAlarmSettings2();
								} else if (which == 3) {
									prepareSpeech();
								} else if (which == 4) {
									toggleOrientation();
								} else if (which == 5) {
									showExportDialog();
								} else if (which == 6) {
									chooseBackgroundImage();
								} else if (which == 7) {
									showLanguageDialog();
								} else if (which == 8) {
									showHelpDialog();
								} else if (which == 9) {
									openOtherActivity();
								} else if (which == 10) {
									alertDialog.dismiss();
								}
							} else {
								if (which == 0) {
									showClearDialog();
								} else if (which == 1) {
									showAlarmSettings();
								} else if (which == 2) {
									showAlarmSettings2();
								} else if (which == 3) {
									prepareSpeech();
								} else if (which == 4) {
									toggleOrientation();
								} else if (which == 5) {
									showExportDialog();
								} else if (which == 6) {
									chooseBackgroundImage();
								} else if (which == 7) {
									toggleActionBar();
								} else if (which == 8) {
									showLanguageDialog();
								} else if (which == 9) {
									showHelpDialog();
								} else if (which == 10) {
									openOtherActivity();
								} else if (which == 11) {
									alertDialog.dismiss();
								}
							}
						}
					})
					.show();
		}
		if (musicStopButtonOn == 0) {
			resetDisplay();
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem lapClearItem;
		MenuItem timerItem;
		MenuItem customItem;
		MenuItem orientationItem;
		MenuItem exportItem;
		MenuItem backgroundItem;
		MenuItem languageItem;
		MenuItem helpItem;
		MenuItem speechItem;
		MenuItem otherItem;
		if (displayMode == 1 | displayMode == 2) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.menu2, menu);
		} else if (displayMode == 3 | displayMode == 4 | displayMode == 5 | displayMode == 6) {
			barLayout.setVisibility(View.GONE);
			lapClearItem = menu.add(0, R.id.menu1, 0, getString(R.string.LapClear));
			lapClearItem.setIcon(android.R.drawable.ic_menu_delete);
			lapClearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			timerItem = menu.add(0, R.id.menu2, 0, getString(R.string.Timer));
			timerItem.setIcon(android.R.drawable.ic_menu_recent_history);
			timerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			customItem = menu.add(0, R.id.menu3, 0, getString(R.string.Custom));
			customItem.setIcon(android.R.drawable.ic_menu_manage);
			customItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			speechItem = menu.add(0, R.id.menu10, 0, getString(R.string.SpeechM));
			speechItem.setIcon(android.R.drawable.sym_action_chat);
			speechItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			orientationItem = menu.add(0, R.id.menu4, 0, getString(R.string.ScreenOrientation));
			orientationItem.setIcon(android.R.drawable.ic_menu_always_landscape_portrait);
			orientationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			exportItem = menu.add(0, R.id.menu5, 0, getString(R.string.Export));
			exportItem.setIcon(android.R.drawable.ic_menu_save);
			exportItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			backgroundItem = menu.add(0, R.id.menu6, 0, getString(R.string.backpic));
			backgroundItem.setIcon(android.R.drawable.ic_menu_gallery);
			backgroundItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			languageItem = menu.add(0, R.id.menu8, 0, getString(R.string.Language));
			languageItem.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
			languageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			helpItem = menu.add(0, R.id.menu11, 0, getString(R.string.help));
			helpItem.setIcon(android.R.drawable.ic_menu_help);
			helpItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			otherItem = menu.add(0, R.id.menu9, 0, getString(R.string.helpe));
			otherItem.setIcon(android.R.drawable.ic_menu_info_details);
			otherItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu1) {
			showClearDialog();
		} else if (id == R.id.menu2) {
			showAlarmSettings();
		} else if (id == R.id.menu3) {
			showAlarmSettings2();
		} else if (id == R.id.menu4) {
			toggleOrientation();
		} else if (id == R.id.menu5) {
			showExportDialog();
		} else if (id == R.id.menu6) {
			chooseBackgroundImage();
		} else if (id == R.id.menu7) {
			toggleActionBar();
		} else if (id == R.id.menu8) {
			showLanguageDialog();
		} else if (id == R.id.menu9) {
			openOtherActivity();
		} else if (id == R.id.menu10) {
			prepareSpeech();
		} else if (id == R.id.menu11) {
			showHelpDialog();
		}

		resetDisplay();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showBackgroundImageDialog();
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, backgroundImagePermission)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"背景画像を設定するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					exportFile(exportFileName, "csv", exportFolder);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
					} else if (Locale.JAPAN.equals(Locale.getDefault())
							|| Locale.JAPANESE.equals(Locale.getDefault())) {
						AlertBuilders.newBuilder(this, "パーミッション取得エラー",
								"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					} else {
						AlertBuilders.newBuilder(this, "Permission Error",
								"Please permit the necessary authority for the function.")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					}
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					exportFile(exportFileName, "txt", exportFolder);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
					} else if (Locale.JAPAN.equals(Locale.getDefault())
							|| Locale.JAPANESE.equals(Locale.getDefault())) {
						AlertBuilders.newBuilder(this, "パーミッション取得エラー",
								"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					} else {
						AlertBuilders.newBuilder(this, "Permission Error",
								"Please permit the necessary authority for the function.")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					}
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					return;
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, audioFilePermission)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"端末内の音楽ファイル(MP3,WMV等)を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 4:
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.POST_NOTIFICATIONS)) {
					Toast.makeText(this,
							"タイマーを使用するには通知権限の許可が必要です。端末の設定画面でアプリからの通知を許可して下さい。",
							Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"タイマーには通知権限の許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please allow notifications.\n Notifications permission is required to use the timer.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			default:
				return;
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An alarm that finds this screen alive hands its "arm" extra on here; it is taken as
		// onCreate takes it, and getIntent() answers the new intent when Stop is pressed.
		setIntent(intent);
		if (intent.getStringExtra("arm") != null) {
			this.setScreenFlags(0);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.openedByAlarm = true;
		}
	}

	@Override
	public final void onRestart() {
		// adOnRestart is static, so it is shared by every instance. Value 1 shows adOne, value 2
		// shows adTwo, and any other value shows no ad.
		switch (adOnRestart) {
			case 1:
				if (adOne != null) {
					adOne.show(this);
				}
				break;
			case 2:
				if (adTwo != null) {
					adTwo.show(this);
				}
				break;
			case 0:
			default:
				break;
		}
		adOnRestart = 0;
		super.onRestart();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		serviceMessenger = new Messenger(binder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		serviceMessenger = null;
	}

	@Override
	public final void onStart() {
		// The notification is shown only when runState is 1, timerFlags[2] is 1 and statusNotification is 1,
		// and it is shown before super.onStart().
		if (runState == 1 && timerFlags[2] == 1 && statusNotification == 1) {
			showTimerNotification();
		}
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		backgroundWidth = backgroundView.getWidth();
		backgroundHeight = backgroundView.getHeight();
	}

	public final void updateTimeDisplay(int direction, long duration, int digits,
			long compact, int font) {
		String time;
		// Fonts 4 to 7 always use ":" between parts. Every other font takes the separator from
		// getDecimalSeparator(). The field is set again on every call, and the split text below
		// uses it too.
		switch (font) {
		case 4:
		case 5:
		case 6:
		case 7:
			decimalSeparator = ":";
			break;
		default:
			decimalSeparator = getDecimalSeparator();
			break;
		}
		// Direction 0 shows displayedElapsed as is, and direction 1 shows duration minus displayedElapsed.
		// Any other value leaves timeText unchanged.
		switch (direction) {
		case 0:
			timeText.setText(formatTime(displayedElapsed, digits, compact,
					decimalSeparator));
			break;
		case 1:
			displayedTime = duration - displayedElapsed;
			time = formatTime(displayedTime, digits, compact,
					decimalSeparator);
			timeText.setText(time);
			// Reached only when the difference just computed is negative, for example duration 3000
			// and displayedElapsed 5000 giving -2000. The value is flipped to 2000, formatted, and
			// shown with negativeSign in front, replacing the text set above.
			if (duration < displayedElapsed) {
				displayedTime = duration - displayedElapsed;
				time = formatTime(displayedTime * -1L, digits, compact,
						decimalSeparator);
				timeText.setText(negativeSign + time);
			}
			break;
		}
		// Interval and split texts change only while timerFlags[2] is 1 and at least one interval
		// exists. Otherwise they keep whatever they last showed.
		if (timerFlags[2] == 1) {
			if (intervalCount > 0) {
				intervalText.setText(new StringBuilder().append("×").append(
						String.valueOf(intervalCount)).toString());
				// Split value is displayedElapsed plus intervalCount times duration, always with 3
				// decimals and compact 0. Example: 1000 + 2 × 500 = 2000. The product is computed as
				// long because duration is long.
				splitText.setText(formatTime(
						displayedElapsed
								+ intervalCount * duration,
						3, 0, decimalSeparator));
			}
		}
	}

	// Told when the ad service has started; the app waits for nothing from it.
	public final class InitCompleteListener {
	}

	/** Initialize AdMob */
	public final void initAds() {
		InitCompleteListener initListener = new InitCompleteListener();
		t2_2 settingManager = t2_2.c();
		initialization: {
			synchronized (settingManager.a) {
				if (settingManager.c) {
					settingManager.b.add(initListener);
					break initialization;
				}
				if (settingManager.d) {
					settingManager.b();
					break initialization;
				}
				settingManager.c = true;
				settingManager.b.add(initListener);
			}
			synchronized (settingManager.e) {
				try {
					// keeps the RemoteException handler valid for the calls below
					if (false) {
						throw (RemoteException) null;
					}
					settingManager.a(this);
					settingManager.f.u1(new s2_2(settingManager));
					settingManager.f.j1(new uu());
				} catch (RemoteException e) {
					g40.h("MobileAdsSettingManager initialization failed", e);
				}
				uk.a(this);
				ik flag = uk.N8;
				if (em.a.d() && r_2.d.c.a(flag)) {
					g40.b("Initializing on bg thread");
					y30.a.execute(new q2_2(settingManager, this));
				} else if (em.b.d() && r_2.d.c.a(flag)) {
					y30.b.execute(new r2_2(settingManager, this));
				} else {
					g40.b("Initializing on calling thread");
					settingManager.e(this);
				}
			}
		}
		adView = new AdView(getApplicationContext());
		adView.setAdUnitId("BANNER_AD_UNIT_ID");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		AdSize adSize = AdSize.BANNER;
		Context context = getApplicationContext() != null ? getApplicationContext() : this;
		Resources resources = context.getResources();

		/* screen height in dp, -1 when unknown */
		DisplayMetrics displayMetrics = null;
		int screenHeightDp = -1;
		if (resources != null) {
			displayMetrics = resources.getDisplayMetrics();
			if (displayMetrics != null && resources.getConfiguration() != null) {
				screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
			}
		}

		/* adaptive banner height */
		if (screenHeightDp == -1) {
			adSize = AdSize.k;
		} else {
			int maxHeightDp = Math.min(90, Math.round(screenHeightDp * 0.15f));
			int heightForWidthDp = 0;
			if (adWidth > 655) {
				heightForWidthDp = Math.round(adWidth / 728.0f * 90);
			} else if (adWidth > 632) {
				heightForWidthDp = 81;
			} else if (adWidth > 526) {
				heightForWidthDp = Math.round(adWidth / 468.0f * 60);
			} else if (adWidth > 432) {
				heightForWidthDp = 68;
			} else {
				heightForWidthDp = Math.round(adWidth / 320.0f * 50);
			}
			int heightInDp = Math.max(Math.min(heightForWidthDp, maxHeightDp), 50);
			adSize = new AdSize(adWidth, heightInDp);
		}
		adSize.d = true;
		adView.setAdSize(adSize);

		adContainer = findViewById(R.id.ad_view_container);
		AdRequest adRequest = new AdRequest.Builder().build();
		adContainer.addView(adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public final void d() {
				// nothing to do
			}
		});

		// Load the full-screen ads once
		if (!adLoaded) {
			AdRequest firstRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this,
				"REWARDED_AD_UNIT_ID_1", firstRequest,
				new FirstAdCallback(this));
			AdRequest secondRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this,
				"REWARDED_AD_UNIT_ID_2", secondRequest,
				new SecondAdCallback(this));
			adLoaded = true;
		}

	}

	// A kind of 1 shakes imageA until the alarm time, and any other value fades or restores imageA
	// and alarmImageView. imageA, alarmImageView and both fade animations must already be set.
	public final void playAnimation(int kind) {
		/* Shake animation */
		if(kind == 1){
		shakeAnimation2 = new TranslateAnimation( 0, 10, 0, 0 );
		// This is the milliseconds left until musicStopSeconds have passed since timerDuration. With
		// musicStopSeconds 10 and 7000 ms elapsed, it is 3000 ms. Slot 9 serves as scratch here; it
		// lies outside the slots 1..5 that loadPreferences restores.
		timerFlags[9] = (long) (musicStopSeconds * 1000 - (displayedElapsed - (long) timerDuration));
		if (timerFlags[9] <= 0) timerFlags[9] = 100L;
		shakeAnimation2.setDuration(timerFlags[9]);
		shakeAnimation2.setInterpolator(
			new CycleInterpolator(timerFlags[9] / 100L));
		imageA.startAnimation(shakeAnimation2);
		}else {
			// imageA fades out only when a base time is stored and timerFlags[1] is not 5. Otherwise
			// both images fade back, filled before start.
			if (((long) timerDuration != 0) && (timerFlags[1] != 5L)) {
			fadeAnimation.setFillAfter(true);
			fadeAnimation.setFillEnabled(true);
			imageA.startAnimation(fadeAnimation);
		// With countDirection 1 the alarm image fades along with imageA; any other kind restores it.
		if (countDirection == 1) {
			alarmImageView.startAnimation(fadeAnimation);
		} else if (countDirection != 1) {
			alarmImageView.startAnimation(fadeBackAnimation);
		}
		} else {
			fadeBackAnimation.setFillBefore(true);
			fadeBackAnimation.setFillEnabled(true);
			imageA.startAnimation(fadeBackAnimation);
			alarmImageView.startAnimation(fadeBackAnimation);
		}
		}
	}

	// ---- Speech setup glue -------------------------------------------------

	// Binds the speech service when one of the speech features is enabled
	public final void startSpeechIfNeeded() {
		if ((countdownSpeechMode == 0 || timeSpeechMode == 0 || buttonSpeechMode == 0) && !SpeechService.bound) {
			bindSpeechService();
			if (SpeechService.engine == null) {
				if (suppressUpdate == false) {
					// suppressUpdate is raised only when runState is 1. The wait UI is shown
					// either way, but only while no engine exists and the flag was still false.
					if (runState == 1)
						suppressUpdate = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						progressBar.setVisibility(View.VISIBLE);
						countdownText.setText(getString(R.string.ttsjyunbi) + "\n"
								+ getString(R.string.Wait));
						countdownText.setVisibility(View.VISIBLE);
					} else {
					// Before Android O a ProgressDialog is shown while the engine initializes
					loadingDialog = new ProgressDialog(this);
					loadingDialog.setTitle(getString(R.string.ttsjyunbi));
					loadingDialog.setMessage(getString(R.string.Wait));
					loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					loadingDialog.show();
					}
				}
			}

				if(engineKey == 0){
				engineKey = 1;
				prefsEditor = prefs.edit();
				prefsEditor.putInt("Enginehkey", engineKey);
				prefsEditor.commit();
				}

		}
	}

	// Restores all persisted settings, so prefs and timeText must be set first. Keys "32", "29",
	// "23" and "28" fall back to the field's current value. The others use fixed defaults that can
	// differ from the initializers, e.g. precision 1 against 2 and tick interval 50 against 100.
	public final void loadPreferences() {
		runState = prefs.getLong("h", 2L);
		timerFlags[1] = prefs.getLong(prefKeys[1], 0L);
		timerFlags[2] = prefs.getLong(prefKeys[2], 0L);
		timerFlags[3] = prefs.getLong(prefKeys[3], 0L);
		timerFlags[4] = prefs.getLong(prefKeys[4], 0L);
		timerFlags[5] = prefs.getLong(prefKeys[5], 0L);
		tickInterval = prefs.getInt("10", 50);
		timeTextSize = prefs.getInt("32", timeTextSize);
		precision = prefs.getInt("1", 1);
		textColorIndex = prefs.getInt("k4", 7);
		fontChoice = prefs.getInt("f", 1);
		lapListStyle = prefs.getInt("18", 2);
		screenAlwaysOn = prefs.getInt("22", 0);
		longPressMenuOn = prefs.getInt("30", 1);
		counterS = prefs.getInt("31", 0);
		clearLapsMode = prefs.getInt("k32", 0);
		counterW = prefs.getInt("33", 0);
		fullScreen = prefs.getInt("flskey", 0);
		statusNotification = prefs.getInt("stthkey", 1);
		volumeKeyControl = prefs.getInt("hwkkey", 0);
		musicStopButtonOn = prefs.getInt("bakakey", 0);
		prefs.getInt("mp", 0);
		alarmCount = prefs.getInt("39", 0);
		alarmFlag = prefs.getInt("40", 0);
		// This must follow the read of key "32", because the time text is sized from
		// timeTextSize.
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, timeTextSize);
		vibrateOff = prefs.getInt("11", 0);
		soundOff = prefs.getInt("12", 0);
		countDirection = prefs.getInt("13", 0);
		gapMode = prefs.getInt("19", 0);
		lastIndex = prefs.getInt("20", -1);
		label = prefs.getString("IDkey", "null");
		musicStopSeconds = prefs.getInt("21", 10);
		timerDuration = prefs.getLong("14", 0L);
		buttonPadding = prefs.getInt("29", buttonPadding);
		launchCount = prefs.getInt("23", launchCount);
		savedVersion = prefs.getInt("verkey", 117);
		textColorRed = prefs.getInt("25", 255);
		textColorGreen = prefs.getInt("26", 255);
		textColorBlue = prefs.getInt("27", 255);
		backColorRed = prefs.getInt("36", 255);
		backColorGreen = prefs.getInt("37", 255);
		backColorBlue = prefs.getInt("38", 255);
		buttonIndex = prefs.getInt("28", buttonIndex);
		displayMode = prefs.getInt("ottkey", 1);
		backColorIndex = prefs.getInt("35", 9);
		rateCount = prefs.getInt("ratekazu", 0);
		maxValue = prefs.getInt("maxkey", 299);
		soundSourceMode = prefs.getInt("rmp", 0);
		munSetting = prefs.getInt("munkey", 0);
		transparency = prefs.getInt("touka", 100);
		actionBarHidden = prefs.getInt("barkey", 0);
		fontSize = textSize = prefs.getInt("rtsize", 18);
		countdownSpeechMode = prefs.getInt("cdshkey", 1);
		timeSpeechMode = prefs.getInt("tspchkey", 1);
		buttonSpeechMode = prefs.getInt("bspchkey", 1);
		speechInterval = prefs.getLong("kankakusetkey", 0L);
		countdownLength = prefs.getInt("cdscdhkey", 10);
		repeatLimit = prefs.getInt("kaihkey", 1);
		cursor = prefs.getInt("tspccdhkey", 0);
		emptyString = prefs.getString("frzaskey", "");
		frozenLabelB = prefs.getString("frzbskey", getString(R.string.START));
		frozenLabelC = prefs.getString("frzcskey", "");
		frozenLabelD = prefs.getString("frzdskey", "");
		engineKey = prefs.getInt("Enginehkey", 0);
		d6Setting = prefs.getInt("d6key", 0);
		prefs.getInt("d5syokaikey", 0);
		if (tickInterval < 50) {
			tickInterval = 50;
		}
		intervalCount = prefs.getInt("interval_kaikey", 0);
		hosokuShownCount = prefs.getInt("hosoku_kaikey", 0);
	}

	// Cancels the pending alarm broadcast and its notification
	public final void cancelAlarm() {
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmReceiver.class), getPendingIntentFlags());
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
		cancelNotification(1);
	}

	public final void cancelNotification(int notificationId) {
		try {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
		} catch (Exception ignored) {}
	}

	// Resolves the text and background colors from their indexes (8 = custom RGB)
	public final void applyColors(int textColorIndex, int bgColorIndex, int textRed, int textGreen, int textBlue,
			int backRed, int backGreen, int backBlue, int backgroundStyle) {
		textColor = Color.WHITE;
		backgroundColor = Color.BLACK;
		if (textColorIndex == 0) {
			textColor = Color.RED;
		} else if (textColorIndex == 1) {
			textColor = Color.GREEN;
		} else if (textColorIndex == 2) {
			textColor = Color.BLUE;
		} else if (textColorIndex == 3) {
			textColor = Color.CYAN;
		} else if (textColorIndex == 4) {
			textColor = Color.YELLOW;
		} else if (textColorIndex == 5) {
			textColor = Color.MAGENTA;
		} else if (textColorIndex == 6) {
			textColor = Color.GRAY;
		} else if (textColorIndex == 7) {
			textColor = Color.WHITE;
		} else if (textColorIndex == 8) {
			textColor = Color.rgb(textRed, textGreen, textBlue);
		} else if (textColorIndex == 9) {
			textColor = Color.BLACK;
		}
		if (bgColorIndex == 0) {
			backgroundColor = Color.RED;
		} else if (bgColorIndex == 1) {
			backgroundColor = Color.GREEN;
		} else if (bgColorIndex == 2) {
			backgroundColor = Color.BLUE;
		} else if (bgColorIndex == 3) {
			backgroundColor = Color.CYAN;
		} else if (bgColorIndex == 4) {
			backgroundColor = Color.YELLOW;
		} else if (bgColorIndex == 5) {
			backgroundColor = Color.MAGENTA;
		} else if (bgColorIndex == 6) {
			backgroundColor = Color.GRAY;
		} else if (bgColorIndex == 7) {
			backgroundColor = Color.WHITE;
		} else if (bgColorIndex == 8) {
			backgroundColor = Color.rgb(backRed, backGreen, backBlue);
		} else if (bgColorIndex == 9) {
			backgroundColor = Color.BLACK;
		}
		setBackgroundColorFor(backgroundStyle, bgColorIndex, backRed, backGreen, backBlue);
		timeText.setTextColor(textColor);
		countdownText.setTextColor(textColor);
		for (int i = 0; i < 4; i++) {
			startButtons[i].setTextColor(textColor);
			stopButtons[i].setTextColor(textColor);
			lapButtons[i].setTextColor(textColor);
			lapButtons2[i].setTextColor(textColor);
		}
		mainButton.setBackgroundColor(backgroundColor);
	}

	public final void bindSpeechService() {
		isServiceBound = true;
		engineReady = true;
		bindService(new Intent(this, SpeechService.class), this, Context.BIND_AUTO_CREATE);
		SpeechService.bound = true;
	}

	// Center font: use custom typefaces depending on saved index
	@SuppressWarnings("deprecation")
	public final void applyFont(Context contextData, int fontIndex) {
		// An index outside 0..9 leaves the typefaces unchanged while fontName still reads
		// "Default". Indexes 4..9 load an asset font, creating one Typeface per view on every
		// call.
		fontName = "Default";
		if (fontIndex == 0) {
			fontName = "Default";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		} else if (fontIndex == 1) {
			fontName = "Bold";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontIndex == 2) {
			fontName = "Italic";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else if (fontIndex == 3) {
			fontName = "ItalicBold";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		} else if (fontIndex == 4) {
			fontName = "font/S7GH.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		} else if (fontIndex == 5) {
			fontName = "font/D7GH.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		} else if (fontIndex == 6) {
			fontName = "font/S7GE.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		} else if (fontIndex == 7) {
			fontName = "font/D7GE.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		} else if (fontIndex == 8) {
			fontName = "font/dotto.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		} else if (fontIndex == 9) {
			fontName = "font/Rounded.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName), Typeface.NORMAL);
		}
	}

	// Maps an index 0..5 to 2, 3, 4, 2, 3, 4; other values are returned unchanged
	public static int remapIndex(int i) {
		if (i != 0) {
			if (i != 1) {
				if (i != 2) {
					if (i != 3) {
						if (i != 4) {
							if (i != 5) {
								return i;
							}
							return 4;
						}
						return 3;
					}
					return 2;
				}
				return 4;
			}
			return 3;

		}
		return 2;

	}

	// ===== list adapter for laps =====
	public final class ItemAdapter extends ArrayAdapter<LapEntry> {
		public int layoutId = R.layout.list;
		public LayoutInflater inflater;

		public ItemAdapter(Context context, ArrayList arr) {
			super(context, R.layout.list, 0, arr);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(layoutId, parent, false);
			try {

				// text view for lap label
				rowLabelView = (TextView) convertView.findViewById(R.id.row_textview1);
				// text view for lap index
				rowNumberView = (TextView) convertView.findViewById(R.id.row_textview2);
			} catch (ClassCastException e) {
				throw new IllegalStateException(
						"Adapter requires the resource ID to be a TextView", e);
			}
			LapEntry item = (LapEntry) getItem(position);
			rowLabelView.setText(item.label);
			rowNumberView.setText(String.valueOf(item.index) + ".");
			// Apply color & font to labels
			rowLabelView.setTextColor(textColor);
			rowNumberView.setTextColor(textColor);
			applyTypeface(rowLabelView);
			applyTypeface(rowNumberView);
			rowLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			rowNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			if(fontChoice == 6){
				rowLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				rowNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			}


			return convertView;
		}
	}

    public final class AlarmDialogListener implements AlarmSettingsDialog.AlarmCallback {
        public final FourFpsStopwatchActivity owner = FourFpsStopwatchActivity.this;

        public final void onReset() {
            // Uses the interval mode from before the change. Leaving interval mode off or on
            // clears the interval count, timerFlags[4] and both interval texts.
            if (timerFlags[2] == 1L) {
                intervalCount = 0;
                timerFlags[4] = 0L;
                intervalText.setText("");
                splitText.setText("");
            }
            // 1: stop speech afterwards, 2: restart speech afterwards
            int restartMode;
            // When countDirection goes from 1 to 0, the stopwatch fully resets. The tick callback is
            // removed first so it cannot redraw the old time after the reset. restartMode 1
            // records that it was running so its speech can be stopped at the end.
            if (countDirection == 1 && AlarmSettingsDialog.timerMode == 0) {
                if (runState == 1L) {
                    uiHandler.removeCallbacks(tickRunnable);
                    restartMode = 1;
                } else {
                    restartMode = 0;
                }
                pausedOffset = 0L;
                displayedElapsed = 0L;
                displayedRemaining = 0L;
                hasStarted = 0L;
                // Shows start and hides stop (INVISIBLE keeps its layout
                // space). buttonIndex must be 0 to 3, because both arrays hold four buttons.
                startButtons[buttonIndex].setVisibility(View.VISIBLE);
                stopButtons[buttonIndex].setVisibility(View.INVISIBLE);
                runState = 2L;
                prefsEditor = prefs.edit();
                prefsEditor.putLong("h", 2L);
                prefsEditor.putLong("r", displayedElapsed);
                prefsEditor.putLong("15", 0L);
                prefsEditor.commit();
                negativeSign = "";
                lapBase = 0L;
                timeText.setText(formatTime(
                        displayedElapsed, precision,
                        timerFlags[5], decimalSeparator));
            } else if (timerFlags[2] == 1L && runState == 1L
                    && (timeSpeechMode == 0 || countdownDone == 0)) {
                restartMode = 2;
            } else {
                restartMode = 0;
            }
            vibrateOff = AlarmSettingsDialog.vibrateOff;
            soundOff = AlarmSettingsDialog.soundOff;
            countDirection = AlarmSettingsDialog.timerMode;
            gapMode = AlarmSettingsDialog.savedAlarmEnabled;
            timerFlags[2] = AlarmSettingsDialog.savedRepeatFlag;
            timerFlags[3] = AlarmSettingsDialog.savedStopAtTarget;
            timerDuration = AlarmSettingsDialog.totalMillis;
            // timerFlags[1] is cleared every time timer settings are applied, whatever changed.
            timerFlags[1] = 0L;
            prefsEditor = prefs.edit();
            prefsEditor.putLong(prefKeys[1], timerFlags[1]);
            prefsEditor.putLong(prefKeys[2], timerFlags[2]);
            prefsEditor.putLong(prefKeys[3], timerFlags[3]);
            prefsEditor.putInt("11", vibrateOff);
            prefsEditor.putInt("12", soundOff);
            prefsEditor.putInt("13", countDirection);
            prefsEditor.putInt("19", gapMode);
            prefsEditor.putLong("14", timerDuration);
            prefsEditor.putInt("interval_kaikey", intervalCount);
            prefsEditor.putLong(prefKeys[4], timerFlags[4]);
            prefsEditor.commit();
            updateIcons();
            playAnimation(0);
            setVolumeControlStream(remapIndex(displayMode));
            if (restartMode == 2) {
                restartSpeechService();
            } else if (restartMode == 1) {
                stopSpeechService();
            }
        }
    }

    // Re-reads display settings from the private "preferenceTest" file (mode 0). Missing keys fall
    // back to these defaults. For example, an absent "1" sets precision to 1, not the field's
    // initial 2, and an absent "10" sets tickInterval to 50.
    public final class SettingsLoader implements AlarmSettingsDialog2.DialogListener {
        public final void onSettingsChanged() {
            textSize = fontSize;
            modeIndex = 0;
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, timeTextSize);
            setButtonPadding(buttonPadding);
            SharedPreferences sharedPreferences = getApplicationContext()
                    .getSharedPreferences("preferenceTest", Context.MODE_PRIVATE);
            applyColors(textColorIndex = sharedPreferences.getInt("k4", 7),
                    backColorIndex = sharedPreferences.getInt("35", 9),
                    textColorRed = sharedPreferences.getInt("25", 255), textColorGreen = sharedPreferences.getInt("26", 255),
                    textColorBlue = sharedPreferences.getInt("27", 255), backColorRed = sharedPreferences.getInt("36", 255),
                    backColorGreen = sharedPreferences.getInt("37", 255), backColorBlue = sharedPreferences.getInt("38", 255),
                    transparency);
            showButtonSet(buttonIndex, runState);
            int font = fontChoice = sharedPreferences.getInt("f", 1);
            applyFont(getApplicationContext(), font);
            precision = sharedPreferences.getInt("1", 1);
            tickInterval = sharedPreferences.getInt("10", 50);
            lapListStyle = sharedPreferences.getInt("18", 2);
            timerFlags[5] = sharedPreferences.getLong("z5", 0L);
            fullScreen = sharedPreferences.getInt("flskey", 0);
            updateTimeDisplay(countDirection, timerDuration, precision,
                    timerFlags[5], fontChoice);
            // The adapter and lapHistory2 are both emptied before loadLaps, so reloading never
            // duplicates entries and the two lists stay in step.
            lapAdapter.clear();
            lapHistory2.clear();
            loadLaps();
            setVolumeControlStream(remapIndex(displayMode));
            lapList.setSelectionFromTop(listOffset, lapListTop);
            // setFullscreen runs only when the stored mode differs from the dialog's current mode.
            // An unchanged mode is not applied again.
            if (fullScreen != AlarmSettingsDialog2.prefFullScreen) {
                setFullscreen(fullScreen);
            }
        }
    }

    public final class ImagePickCallback implements TransparencyDialog.TransparencyListener {
        public final FourFpsStopwatchActivity activity = FourFpsStopwatchActivity.this;

        public final void onImageOptionChosen() {
            int newTransparency = transparency = TransparencyDialog.selectedAlpha;
            int pictureSource = TransparencyDialog.selectedMode;
            setBackgroundColorFor(newTransparency, backColorIndex, backColorRed,
                    backColorGreen, backColorBlue);
            if (pictureSource == 2) {
                String externalStorageState = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.Errormesse1), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.Errormesse2), Toast.LENGTH_SHORT).show();
                    }
                }
                Intent intent = new Intent();
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES), 5);
                } else {
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intent, 5);
                }
            } else if (pictureSource == 1) {
                Intent intent = new Intent();
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES), 5);
                } else {
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intent, 6);
                }
            }
            prefsEditor = prefs.edit();
            prefsEditor.putInt("touka", transparency);
            if (pictureSource != 0) {
                prefsEditor.putInt("picsetkey", pictureSource);
            }
            prefsEditor.commit();
        }
    }

    // onRateLater counts each shown prompt. onRateNow counts a rating only at 4 stars or more, or
    // when choice is 1. Otherwise nothing is saved.
    public final class RateDialogCallback implements RatingDialog.RatingCallback {
        public final void onRateLater() {
            launchCount++;
            prefsEditor = prefs.edit();
            prefsEditor.putInt("23", launchCount);
            prefsEditor.commit();
        }

        public final void onRateNow() {
            if (RatingDialog.savedRating >= 4.0F || RatingDialog.feedbackShown == 1) {
                rateCount++;
                launchCount++;
                prefsEditor = prefs.edit();
                prefsEditor.putInt("23", launchCount);
                prefsEditor.putInt("ratekazu", rateCount);
                prefsEditor.commit();
                if (RatingDialog.feedbackShown == 0) {
                    // Open the store page matching the device's app store
                    String manufacturer = Build.MANUFACTURER;
                    Uri uri = manufacturer.indexOf("Amazon") == -1 && !manufacturer.equals("Amazon")
                            ? Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch")
                            : Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
    }

    public final class SaveImageTask implements Runnable {
        @Override
        public final void run() {
            File file = new File(getApplicationContext().getFilesDir(),
                    "background_image");
            String fileName;
            if (prefs.getInt("picsetkey", 0) == 2) {
                fileName = "/Image.png";
            } else {
                fileName = "/Image1.png";
            }
            // migrateLegacyImage is one-shot. It repoints imageUri to the file under the app-name
            // folder in external storage and is cleared right after, whether or not the save below
            // succeeds.
            if (migrateLegacyImage) {
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        new StringBuilder("/")
                        .append(getString(R.string.app_name))
                        .append(fileName)
                        .toString()));
            }
            migrateLegacyImage = false;
            if (!file.exists() && !file.mkdirs()) {
                Toast.makeText(FourFpsStopwatchActivity.this, getString(R.string.Errormesse3), Toast.LENGTH_SHORT).show();
            }
            try {
                FileOutputStream stream = new FileOutputStream(new File(file, fileName));
                (backgroundBitmap = decodeScaledBitmap(imageUri))
                        .compress(Bitmap.CompressFormat.PNG, 100, stream);
                // imageStorage records which directory holds the copy: 1 internal, 2 external. If
                // both writes fail it keeps its previous value.
                imageStorage = 1;
            } catch (IOException e) {
                // Fall back to the app's external pictures directory
                File file1 = new File(getApplicationContext()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image");
                if (!file1.exists() && !file1.mkdirs()) {
                    Log.d("st", "error 7855");
                }
                try {
                    FileOutputStream stream = new FileOutputStream(new File(file1, fileName));
                    (backgroundBitmap = decodeScaledBitmap(imageUri))
                            .compress(Bitmap.CompressFormat.PNG, 100, stream);
                    imageStorage = 2;
                } catch (Exception e1) {
                    Log.d("st", e1.getMessage());
                }
            } catch (Exception e) {
                Log.d("st", e.getMessage());
            }
            if (imageUri != null) {
                prefsEditor = prefs.edit();
                prefsEditor.putString("urlkey", imageUri.toString());
                prefsEditor.putInt("save_storage", imageStorage);
                prefsEditor.commit();
            }
            // imageUpdateHandler gets message 0 on every run, whether the save succeeded or failed.
            imageUpdateHandler.sendEmptyMessage(0);
        }
    }
}
