package com.alvetor.stopwatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import g5.j_2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;
import k3.l62;
import localization.AppLocalizer;
import app.stopwatch.CombinedTaskListener;
import app.stopwatch.MarketClickListener;
import app.stopwatch.NoOpClickListener;
import app.stopwatch.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity serves as its own click listener, long-click listener and ServiceConnection. Views
 * kept in static fields are reassigned on every onCreate.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener, ServiceConnection, View.OnLongClickListener
{
    public static String backgroundImagePermission, audioFilePermission;
    public Uri imageUri;
    public static View backgroundView2;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Animation fadeAnimation, fadeBackAnimation;
    public TranslateAnimation shakeAnimation;
    public static ProgressDialog progressDialog;
    public ScaleAnimation pulseAnimation;

    public static ImageView backgroundView = null;
    public int mode;
    public int d6Setting;

    public ItemAdapter lapAdapter;

    public static int sharedCount = 0;
    public static boolean sharedFlag = false;

    public int launchCount = 0;
    public int counterR = 0;
    public int counterS = 0;
    public int displayMode3 = 1;
    public int currentState;
    public int countMode = 0;
    public int counterW = 0;
    public int alarmCount = 0;
    public int alarmFlag = 0;

    public int displayMode = 1;
    public int transparency = 100;

    public static long displayedElapsed = 0L;
    public int countdownMode = 0;
    public int alertMode = 0;
    public int lastIndex = -1;
    public int flashMode = 0;
    public int fontWeight = 7;
    public int digitLimit = 9;
    public int alphaStart = 255;
    public int buttonColorA = 255;
    public int buttonColorB = 255;
    public int bgRed = 255;
    public int alphaEnd = 255;
    public int alphaLevel = 255;
    public int precision = 2;
    public int defaultLapSize = 50;
    public int frameRate = 1;
    public int maxValue = 299;
    public int alarmDelaySec = 10;
    public int imageScale = 1;
    public int cursor = 0;
    public int marginDp = 30;
    public int buttonIndex = 3;
    public int actionBarHidden = 0;
    public int backgroundHeight = 100;
    public long baseTimeOffset = 0L;
    public long runState = 2L;
    public long baseMillis = 0L;
    public long[] lapTimes = new long[10];
    public boolean adPending = false;

    public static final String[] prefKeys = { "z0", "z1", "z2", "z3", "z4", "z5", "z6", "z7", "z8", "9" };

    public static Button mainButton, actionButton;
    public RelativeLayout barLayout;
    public Button stopButton;
    public static ProgressBar progressBar;
    public ImageView alarmImageView = null, imageA = null, imageT1 = null;

    public AlertDialog alertDialog = null;
    public LapEntry selectedEntry;
    public int selectedIndex;
    public ListView dialogListView;
    public ListView lapList;
    public ArrayList<LapEntry> lapItems = new ArrayList<LapEntry>();

    public Vibrator vibrator;
    public boolean flagR1 = false;
    public int modeS1 = 1;
    public static AudioManager audioManager;
    public static Button[] startButtons = new Button[4];
    public static Button[] stopButtons = new Button[4];
    public static Button[] lapButtons = new Button[4];
    public static Button[] lapButtons2 = new Button[4];
    public static TextView timeText, intervalText, splitText, countdownText;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("preferenceTest", 0);
        Context context = getApplicationContext();
        int screenWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        // Devices with smallestScreenWidthDp ≥ 600 get mode 6. Further down, mode 6 uses the
        // platform ActionBar, while mode 5 toggles barLayout instead.
        if (screenWidth < 600) {
            mode = 5;
        } else {
            mode = 6;
        }
        setTheme(R.style.AppTheme);
        setContentView(R.layout.main);
        AppLocalizer.getInstance().applyLocale(this, this.getLocale().getLanguage(), Locale.getDefault().getCountry());
        initAds();
        getApplicationContext();
        p4.d_2 app = p4.d_2.b();
        app.a();
        g5.e_2 remoteConfig = ((g5.m_2) app.d.a(g5.m_2.class)).c();
        j_2.a_2 settingsBuilder = new j_2.a_2();
        settingsBuilder.a = 3600L;
        j_2 settings = new j_2(settingsBuilder);
        Executor executor = remoteConfig.c;
        x3.l_2.c(new g5.b_2(remoteConfig, settings), executor);

        // Read the remote config defaults (key/value entries) from the bundled XML resource
        Context remoteConfigContext = remoteConfig.a;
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
                        // Only the closing "entry" tag commits a pair. A pair missing its key or
                        // value is logged and dropped, and both are reset so nothing leaks into
                        // the next entry.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                // A key repeated in a later entry overwrites the earlier value in
                                // the map.
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Cleared on every end tag so that text after a closing tag (such as
                        // whitespace) is not taken as a key or value.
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
            // A parse error stops reading but keeps the entries collected so far. They are still
            // applied as defaults below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        h5.f_2 defaultsContainer = null;
        try {
            // JSONObject(Map) declares no checked JSONException, so without a statement that can
            // throw one, the catch clause below would not compile.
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
            x3.l_2.e(null);
        }
        // Defaults are applied only when the container was built.
        if (defaultsContainer != null) {
            remoteConfig.f.c(defaultsContainer).o(new androidx.recyclerview.widget.o_2());
        }

        com.google.firebase.remoteconfig.internal.a_2 fetchHandler = remoteConfig.g;
        fetchHandler.e.b().g(fetchHandler.c, new h5.g_2(fetchHandler)).o(new g5.a_2())
                .b(this, new CombinedTaskListener(remoteConfig));

        String ticker = remoteConfig.b("notificationTicker");
        String title = remoteConfig.b("notificationTitle");
        String content = remoteConfig.b("notificationContent");
        String noticeName = remoteConfig.b("notificationName");
        String developerNotice = remoteConfig.b("notice_from_developer");
        String ticker2 = remoteConfig.b("notificationTicker2");
        if (!TextUtils.isEmpty(developerNotice)) {
            boolean showNotice = false;
            if (remoteConfig.a("showNotificationFlagD")) {
                int designatedVersion = 0;
                try {
                    designatedVersion = Integer.parseInt(remoteConfig.b("designatedVersionCode"));
                } catch (NumberFormatException e) {}
                // The notice targets this version, or every version when none is designated
                showNotice = designatedVersion == 117 || designatedVersion == 0;
            }
            if (showNotice) {
                // Parsed again with the same fallback to 0, so it matches the value tested above.
                int designatedVersion = 0;
                try {
                    designatedVersion = Integer.parseInt(remoteConfig.b("designatedVersionCode"));
                } catch (NumberFormatException e) {}
                int noticeType = 0;
                try {
                    noticeType = Integer.parseInt(remoteConfig.b("notificationType"));
                } catch (NumberFormatException e) {}
                // Shown once per notice name. The name is saved right after, and only a new remote
                // name shows the notice again.
                if (!noticeName.equals(prefs.getString("notice_name_key", ""))) {
                    showDeveloperNotice(designatedVersion, noticeType, noticeName, developerNotice, ticker2);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("notice_name_key", noticeName);
                    // commit() writes synchronously, so the saved name is on disk before onCreate
                    // continues.
                    prefsEditor.commit();
                }
            }
        }
        // The update dialog needs all three of ticker, title and content to be non-empty.
        if (!TextUtils.isEmpty(ticker) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            boolean showUpdate = false;
            if (remoteConfig.a("showNotificationFlag")) {
                int latestVersion = 0;
                try {
                    latestVersion = Integer.parseInt(remoteConfig.b("latestVersionCode"));
                } catch (NumberFormatException e) {}
                // Strictly newer only. An equal latestVersionCode, or one that fails to parse (0),
                // never shows the update dialog.
                showUpdate = 117 < latestVersion;
            }
            if (showUpdate) {
                l62.b(this, title, content).setPositiveButton(android.R.string.ok, new MarketClickListener(this))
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
        // Built in code rather than found in the layout, and kept GONE. Its clicks still reach
        // this activity.
        actionButton = new Button(this.getApplicationContext()) ;
        actionButton.setVisibility(View.GONE);
        mainButton = (Button) this.findViewById(R.id.contextmenu);
        stopButton = (Button) this.findViewById(R.id.StopAlarm);
        stopButton.setOnClickListener(this);
        mainButton.setOnLongClickListener(this);
        timeText.setOnLongClickListener(this);
        this.vibrator = (Vibrator) getSystemService("vibrator");
        this.imageA = (ImageView) this.findViewById(R.id.ImageView);
        this.alarmImageView = (ImageView) this.findViewById(R.id.alarmtext);
        backgroundView = (ImageView) this.findViewById(R.id.haikeiview);
        imageT1 = (ImageView) this.findViewById(R.id.repicon);

        // All four copies of each button set report to this activity's onClick.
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
        // Moves 20 px along x for 500 ms. CycleInterpolator(4) makes that four back-and-forth
        // swings, about 125 ms each.
        shakeAnimation = new TranslateAnimation(0, 20, 0, 0);
        shakeAnimation.setDuration(500);
        shakeAnimation.setInterpolator(new CycleInterpolator(4f));
        // Shrinks to nothing around the view's centre over 1 s. setFillAfter keeps it at zero size
        // after the animation ends.
        pulseAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pulseAnimation.setDuration(1000L);
        pulseAnimation.setFillAfter(true);
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        this.launchCount = prefs.getInt("23", this.launchCount);
        // A missing "verkey" reads as 117, so a fresh install counts as current and skips every
        // migration guarded by countMode below.
        this.countMode = prefs.getInt("verkey", 117);

        // Picks the storage permission per API level: media permissions on 33+, write external for
        // images on 26–32, and read external below that. Audio uses read external on everything
        // below 33.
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
        this.modeS1 = prefs.getInt("save_storage", 1);



        // Upgrades from below 102 on API 29+ hand off to SaveImageTask on its own thread and show
        // a loading state. On that launch the background image is not loaded here.
        if (this.countMode < 102 && android.os.Build.VERSION.SDK_INT >= 29) {
            this.flagR1 = true;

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
            // Setting 1 loads Image1.png and setting 2 loads Image.png. A failure is only logged
            // and leaves the view without that image.
            if (backgroundSetting == 1) {
                try {
                    File imageFile;

                    // save_storage 1 reads from internal files storage. Any other value reads from
                    // the app's external Pictures directory.
                    if (this.modeS1 == 1) {
                        imageFile = new File(getApplicationContext().getFilesDir(), "background_image/Image1.png");
                    } else {
                        imageFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image/Image1.png");
                    }
                    Uri imageUri = Uri.fromFile(imageFile);
                    backgroundView.setImageBitmap(this.decodeSampledBitmap(imageUri));
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    Log.d("error 7734", e.getMessage());
                }
            }
            if(backgroundSetting == 2) {
                try {
                    File imageFile;

                    if (this.modeS1 == 1) {
                        imageFile = new File(getApplicationContext().getFilesDir(), "background_image/Image.png");
                    } else {
                        imageFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "background_image/Image.png");
                    }
                    Uri imageUri = Uri.fromFile(imageFile);
                    backgroundView.setImageBitmap(this.decodeSampledBitmap(imageUri));
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e2) {
                    Log.d("error 7748", e2.getMessage());
                }
            }
        }

        // First-run setup. It writes 6 under "23", so later launches take the else branch and only
        // increment the count.
        if (this.launchCount < 6) {
            try {
                this.showHelpDialog();
                this.restoreLapState();
            } catch (Exception e3) {
                this.showDialog(0);
            }
            WindowManager windowManager = (WindowManager) this.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            // Converts pixels to dp as px / (dpi / 160). For example, 1080 px wide at 480 dpi
            // gives 1080 / 3 = 360 dp, which falls in the 320–480 bucket (lap size 60, margin from
            // 55 dp).
            int widthDp = (int) (display.getWidth() / (this.getResources().getDisplayMetrics().densityDpi / 160.0f));
            int heightDp = (int) (display.getHeight() / (this.getResources().getDisplayMetrics().densityDpi / 160.0f));
            // Past 1080 dp in either dimension, marginDp is stored as 99 as given. The width
            // buckets below store a pixel value from dpToPx instead.
            if (widthDp > 1080 || heightDp > 1080) {
                this.defaultLapSize = 79;
                this.marginDp = 99;
                this.maxValue = 499;
            }
            // The width ranges are contiguous from ≤240 up to 1080, so every width in this branch
            // sets both defaultLapSize and marginDp. Height is only used in the >1080 test above.
            if (widthDp <= 1080 && heightDp <= 1080) {
                if (widthDp <= 240) {
                    this.defaultLapSize = 35;
                    this.marginDp = (int) dpToPx(20.0f, this);
                }
                if (widthDp <= 320 && widthDp > 240) {
                    this.defaultLapSize = 50;
                    this.marginDp = (int) dpToPx(45.0f, this);
                }
                if (widthDp <= 480 && widthDp > 320) {
                    this.defaultLapSize = 60;
                    this.marginDp = (int) dpToPx(55.0f, this);
                }
                if (widthDp <= 640 && widthDp > 480) {
                    this.defaultLapSize = 80;
                    this.marginDp = (int) dpToPx(65.0f, this);
                }
                if (widthDp <= 720 && widthDp > 640) {
                    this.defaultLapSize = 85;
                    this.marginDp = (int) dpToPx(70.0f, this);
                }
                if (widthDp <= 1080 && widthDp > 720) {
                    this.defaultLapSize = 105;
                    this.marginDp = (int) dpToPx(90.0f, this);
                }
            }
            prefsEditor = prefs.edit();
            prefsEditor.putInt("32", this.defaultLapSize);
            prefsEditor.putInt("29", this.marginDp);
            prefsEditor.putInt("maxkey", this.maxValue);
            prefsEditor.commit();
            prefsEditor = prefs.edit();
            prefsEditor.putInt("23", 6);
            prefsEditor.commit();
            // Encodes lapTimes[1] as 5 when baseMillis is positive and above displayedElapsed, 1
            // when positive and below, and 0 otherwise (this includes equal values and baseMillis
            // ≤ 0).
            if (this.baseMillis > 0 && this.baseMillis > displayedElapsed) {
                this.lapTimes[1] = 5L;
            } else if (this.baseMillis > 0 && this.baseMillis < displayedElapsed) {
                this.lapTimes[1] = 1L;
            } else {
                this.lapTimes[1] = 0L;
            }
            if (this.alarmCount > 0 || this.alarmFlag > 0) {
                this.lapTimes[3] = 1L;
            }
            prefsEditor = prefs.edit();
            prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[1], this.lapTimes[1]);
            prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[3], this.lapTimes[3]);
            // Marks the stored data as current so the version-gated steps in the else branch do
            // not run on the next launch.
            prefsEditor.putInt("verkey", 117);
            prefsEditor.commit();
        } else {
            // One-time rebase of the stored "n" from a wall-clock value to the elapsedRealtime
            // base: n = elapsedRealtime − (now − old n). For example, old n 1,000,000, now
            // 1,005,000 and elapsedRealtime 60,000 give n = 55,000. Flag1 keeps it from running
            // again, because a second pass would shift the value twice.
            if (this.countMode < 78 && prefs.getInt("Flag1", 0) == 0 && prefs.getLong("h", 2L) == 1L) {
                prefsEditor = prefs.edit();
                baseTimeOffset = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - prefs.getLong("n", 0L));
                prefsEditor.putLong("n", baseTimeOffset);
                prefsEditor.putInt("Flag1", 1);
                prefsEditor.commit();
            }
            // Before version 65 the stored "f" is remapped: 5 becomes 6 and 6 becomes 8. All other
            // values are written back unchanged.
            if (this.countMode < 65) {
                this.frameRate = prefs.getInt("f", 1);
                if (frameRate == 5) {
                    this.frameRate = 6;
                } else if (frameRate == 6) {
                    this.frameRate = 8;
                }
                prefsEditor = prefs.edit();
                prefsEditor.putInt("f", this.frameRate);
                prefsEditor.commit();
            }
            // The first bound is implied by the second, so dialog 4 shows for every stored version
            // below 112.
            if (this.countMode < 117 && this.countMode < 112) {
                this.showDialog(4);
            }
            this.launchCount++;
            prefsEditor = prefs.edit();
            prefsEditor.putInt("23", this.launchCount);
            prefsEditor.putInt("verkey", 117);
            prefsEditor.commit();
        }

        SharedPreferences preferences = getSharedPreferences("preferenceTest", 0);
        if (preferences.getInt("Flag2", 0) == 0) {
            // Same rebase as above, but taken from "c_n". It runs only while Flag2 is 0. Each
            // commit is synchronous, so the read of "n" just below already sees the new value.
            long baseTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - preferences.getLong("c_n", 0L));
            preferences.edit().putLong("n", baseTime).commit();
            preferences.edit().putInt("Flag2", 1).commit();
            // Reschedules only when "14" is positive, "h" is 1, and "14" is still ahead of the
            // rebased elapsed time (elapsedRealtime − n + r).
            if (preferences.getLong("14", 0L) > 0 && preferences.getLong("h", 2L) == 1L && preferences.getLong("14", 0L) > SystemClock.elapsedRealtime() - (preferences.getLong("n", 0L)) + (preferences.getLong("r", 0L))) {
                scheduleAlarm("");
            }
        }

        this.loadPreferences();
        this.setFullscreen(this.flashMode);
        audioManager.getStreamVolume(this.remapIndex(this.displayMode));
        this.setVolumeControlStream(this.remapIndex(this.displayMode));
        // When runState is 2, the displayed elapsed time is restored from "r".
        if (this.runState == 2) {
            displayedElapsed = prefs.getLong("r", 0L);
        }
        int frameSize = this.frameRate;
        this.applyFont(this.getApplicationContext(), frameSize);
        Window window = this.getWindow();
        // 0 clears keep-screen-on and 1 sets it. Any other value leaves the window flags as they
        // are.
        if (this.counterR == 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (this.counterR == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        lapAdapter = new ItemAdapter(this, lapItems);
        this.loadLapPrefs();
        this.updateIcons();
        this.showButtonSet(this.buttonIndex, this.runState);
        this.setButtonPadding(this.marginDp);
        this.restoreState();
        this.updateTimeDisplay(this.alertMode, this.baseMillis, this.precision, this.lapTimes[5], this.frameRate);

        this.applyColors(
                this.fontWeight, this.digitLimit,
                this.alphaStart, this.buttonColorA, this.buttonColorB,
                this.bgRed, this.alphaEnd, this.alphaLevel,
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
                // The tapped entry and its position are stored on the activity for
                // LapOptionClickListener. The options are Delete first, then Cancel.
                FourFpsStopwatchActivity.this.selectedEntry = (LapEntry) FourFpsStopwatchActivity.this.lapItems.get(position);
                FourFpsStopwatchActivity.this.selectedIndex = position;
                ArrayList<String> options = new ArrayList<>();
                options.add(FourFpsStopwatchActivity.this.getString(R.string.Delete));
                options.add(FourFpsStopwatchActivity.this.getString(R.string.Cancel));
                FourFpsStopwatchActivity.this.dialogListView = new ListView(FourFpsStopwatchActivity.this);
                FourFpsStopwatchActivity.this.dialogListView.setAdapter(new ArrayAdapter<String>(FourFpsStopwatchActivity.this,
                        R.layout.list2, R.id.row_textview3, options));
                FourFpsStopwatchActivity.this.dialogListView.setScrollingCacheEnabled(false);
                FourFpsStopwatchActivity.this.dialogListView.setOnItemClickListener(new LapOptionClickListener(FourFpsStopwatchActivity.this));
                FourFpsStopwatchActivity.this.alertDialog = new AlertDialog.Builder(FourFpsStopwatchActivity.this)
                        .setTitle(String.valueOf(FourFpsStopwatchActivity.this.selectedEntry.label) + ". " + FourFpsStopwatchActivity.this.selectedEntry.text)
                        .setView(FourFpsStopwatchActivity.this.dialogListView).create();
                FourFpsStopwatchActivity.this.alertDialog.show();
            }
        });
        String manufacturer = android.os.Build.MANUFACTURER;
        // Amazon devices held in landscape are switched to fullscreen.
        if ((manufacturer.indexOf("Amazon") != -1 || manufacturer.equals("Amazon")) && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.setScreenFlags(0);
        // An "arm" extra keeps the screen on, sets adPending, and skips startSpeechIfNeeded.
        if (this.getIntent().getStringExtra("arm") != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.adPending = true;
        } else {
            this.startSpeechIfNeeded();
        }
        // Runs on every launch, using the application context captured at the start.
        NotificationHelper.createNotificationChannels(context);
    }

}
