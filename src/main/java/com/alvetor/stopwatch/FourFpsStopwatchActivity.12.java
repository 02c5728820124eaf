package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import app.stopwatch.FirstAdCallback;
import app.stopwatch.SecondAdCallback;

import i2.q2_2;
import i2.r2_2;
import i2.s2_2;
import i2.t2_2;
import java.util.ArrayList;

import k3.em;
import k3.g40;
import k3.ik;
import k3.uk;
import k3.uu;
import k3.y30;

/**
 * Main stopwatch screen. Its views sit in static fields shared by all instances, and they must be
 * set before any method here that touches them runs.
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class FourFpsStopwatchActivity extends FragmentActivity implements
		View.OnClickListener, ServiceConnection,
		View.OnLongClickListener {

	// ===== UI references =====
	public static Button mainButton;       // START/STOP button
	public static ProgressBar progressBar; // spinner shown during TTS setup
	public static TextView timeText;       // main time display
	public static TextView countdownText;  // secondary message display

	// ===== service / timing state =====
	public static int adEventCount = 0;
	public static int modeIndex = 0;
	public static long displayedElapsed = 0L;   // last computed elapsed time

	// set once SpeechService binding has been requested
	public static boolean engineReady = false;
	public static boolean backgroundPending = false;

	// ===== button rows =====
	public static Button[] startButtons = new Button[4];
	public static Button[] stopButtons = new Button[4];
	public static Button[] lapButtons = new Button[4];
	public static Button[] lapButtons2 = new Button[4];
	// Shared Preferences keys for laps
	public static final String[] prefKeys = {"z0","z1","z2","z3","z4","z5","z6","z7","z8","9"};

	public int munSetting;
	// Services / broadcast / prefs
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	// Animation
	public Animation fadeAnimation;
	public Animation fadeBackAnimation;
	public TranslateAnimation shakeAnimation2;
	// Ad container
	public FrameLayout adContainer;
	public String fontName2;
	public int d6Setting;
	public String storedId;
	public String frozenLabelB;
	// Colors (text/bg)
	public int textColor;
	public String frozenLabelC;
	public int backgroundColor;
	public String frozenLabelD;
	// TextViews of the current lap row
	public TextView rowLabelView;
	public TextView rowNumberView;
	public int extraSetting;
	public Uri selectedUri;
	public int rateCount = 0;
	public int launchCount = 0;

	// ===== Persisted Preferences (loaded in loadPreferences()) =====
	public int counterR = 0;
	public int counterS = 0;
	public int displayMode3 = 1;
	public int countMode = 0;
	public int clearLapsMode = 0;
	public int counterW = 0;
	public int counterSetting = 0;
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
	public int counterN = 0;
	public int autoRepeat = 0;

	// Appearance / counters misc
	public int alphaStart = 255;
	public int buttonColorA = 255;
	public int bgGreen = 255;
	public int bgRed = 255;
	public int alphaEnd = 255;
	public int alphaLevel = 255;
	public int precision = 2;
	public int textSize = 18;
	public int fontSize = 18;
	public int countStyle = 2;
	public int defaultTextSize = 100;
	public int defaultLapSize = 50;
	public int frameRate = 1;
	public int maxValue = 299;
	public int loopMode = 0;
	public int cdSoundOn = 1;
	public int autoStopFlag = 1;
	public int autoResetFlag = 1;
	public int alarmDelaySec = 10;
	public int imageScale = 1;
	public int cursor = 0;
	public int counterConv = 0;
	public int marginDp = 30;
	public int buttonIndex = 3;
	public int actionBarHidden = 0;
	public int intervalCount = 0;
	public int hosokuShownCount = 0;

	public long runState = 2L;
	public long baseMillis = 0L;
	public long alarmInterval = 0L;
	public long[] lapTimes = new long[10];

	// Button labels
	public String emptyString = "";
	public boolean adLoaded = false;
	public boolean isServiceBound = false;
	public boolean adPending = false;
	public ImageView imageA = null;
	public ImageView alarmImageView = null;

	// ProgressDialog for TTS engine setup (before Android O)
	public ProgressDialog loadingDialog = null;
	public b2.g_2 adView = null;

	// ===== lap list entry =====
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

	/** Initialize AdMob */
	public final void initAds() {
		InitCompleteListener initListener = new InitCompleteListener();
		t2_2 settingManager = t2_2.c();
		// A caller that finds c set only queues its listener, and one that finds d set calls b().
		// Either way the break skips both synchronized sections, and the banner below is still
		// built.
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
				// Setup is handed to a y30 executor only when the matching em flag and the N8 flag
				// both hold. Otherwise it runs synchronously on this thread.
				if ((Boolean) em.a.d() && (Boolean) i2.r_2.d.c.a(flag)) {
					g40.b("Initializing on bg thread");
					y30.a.execute(new q2_2(settingManager, this));
				} else if ((Boolean) em.b.d() && (Boolean) i2.r_2.d.c.a(flag)) {
					y30.b.execute(new r2_2(settingManager, this));
				} else {
					g40.b("Initializing on calling thread");
					settingManager.e(this);
				}
			}
		}
		adView = new b2.g_2(getApplicationContext());
		adView.setAdUnitId("BANNER_AD_UNIT_ID");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// This is the width in dp, truncated; for example, 1080 px at density 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);
		b2.f_2 adSize = b2.f_2.i;
		Context contextz = getApplicationContext() != null ? getApplicationContext() : this;
		Resources restext = contextz.getResources();

		/* screen height in dp, -1 when unknown */
		DisplayMetrics displayMetricsq = null;
		int screenHeightDp = -1;
		if (restext != null) {
			displayMetricsq = restext.getDisplayMetrics();
			if (displayMetricsq != null && restext.getConfiguration() != null) {
				screenHeightDp = Math.round(displayMetricsq.heightPixels / displayMetricsq.density);
			}
		}

		/* adaptive banner height */
		if (screenHeightDp == -1) {
			adSize = b2.f_2.k;
		} else {
			// Banner height is capped at 15% of the screen height and at 90 dp. For a 1080 x 2340
			// px screen at density 3, the width is 360 dp and the cap is min(90, 117) = 90. Since
			// 360 is at most 432, the width rule gives round(360 / 320 * 50) = 56, so the size is
			// 360 x 56 dp.
			int FULLwidthDpQ = Math.min(90, Math.round(((float) screenHeightDp) * 0.15f));
			int FULLwidthDp = 0;
			if (adWidth > 655) {
				FULLwidthDp = Math.round((float) adWidth / 728.0f * (float) 90);
			} else if (adWidth > 632) {
				FULLwidthDp = 81;
			} else if (adWidth > 526) {
				FULLwidthDp = Math.round((float) adWidth / 468.0f * (float) 60);
			} else if (adWidth > 432) {
				FULLwidthDp = 68;
			} else {
				FULLwidthDp = Math.round((float) adWidth / 320.0f * (float) 50);
			}
			// The result always lies in 50..90 dp. The floor of 50 wins even when 15% of the
			// screen height is smaller.
			int heightInDp = Math.max(Math.min(FULLwidthDp, FULLwidthDpQ), 50);
			adSize = new b2.f_2(adWidth, heightInDp);
		}
		adSize.d = true;
		adView.setAdSize(adSize);

		adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		b2.e_2.a_2 adHhj = new b2.e_2.a_2();
		b2.e_2 adRequest = new b2.e_2(adHhj);
		adContainer.addView(adView);
		adView.b(adRequest);
		adView.setAdListener(new b2.c_2() {
			@Override
			public final void d() {
				// nothing to do
			}
		});

		// Load rewarded ads once
		if (!adLoaded) {
			b2.e_2.a_2 adchh1myc2 = new b2.e_2.a_2();
			b2.e_2 adRequestch1myc1 = new b2.e_2(adchh1myc2);
			l2.a_2.b(this,
				"REWARDED_AD_UNIT_ID_1", adRequestch1myc1,
				new FirstAdCallback(FourFpsStopwatchActivity.this));
			b2.e_2.a_2 adchh2myc2 = new b2.e_2.a_2();
			b2.e_2 adRequestch2myc1 = new b2.e_2(adchh2myc2);
			l2.a_2.b(this,
				"REWARDED_AD_UNIT_ID_2", adRequestch2myc1,
				new SecondAdCallback(FourFpsStopwatchActivity.this));
			adLoaded = true;
		}

	}

	// An xi of 1 shakes imageA until the alarm time, and any other value fades or restores imageA
	// and alarmImageView. imageA, alarmImageView and both fade animations must already be set.
	public final void playAnimation(int xi) {
		/* Shake animation */
		if(xi == 1){
		shakeAnimation2 = new TranslateAnimation( 0, 10, 0, 0 );
		// This is the milliseconds left until alarmSeconds have passed since baseMillis. With
		// alarmSeconds 10 and 7000 ms elapsed, it is 3000 ms. Slot 9 serves as scratch here; it
		// lies outside the slots 1..5 that loadPreferences restores.
		lapTimes[9] = (long) (alarmSeconds * 1000 - (displayedElapsed - (long) baseMillis));
		// An alarm that is already due still gets a 100 ms shake rather than a zero or negative
		// duration.
		if (lapTimes[9] <= 0) lapTimes[9] = 100L;
		shakeAnimation2.setDuration(lapTimes[9]);
		// This gives one back-and-forth cycle per 100 ms of duration, e.g. 30 cycles over 3000 ms.
		shakeAnimation2.setInterpolator(
			new CycleInterpolator(lapTimes[9] / 100L));
		imageA.startAnimation(shakeAnimation2);
		}else {
			// imageA fades out only when a base time is stored and lapTimes[1] is not 5. Otherwise
			// both images fade back, filled before start.
			if (((long) baseMillis != 0) && (lapTimes[1] != 5L)) {
			fadeAnimation.setFillAfter(true);
			fadeAnimation.setFillEnabled(true);
			imageA.startAnimation(fadeAnimation);
		// With alertMode 1 the alarm image fades along with imageA; any other mode restores it.
		if (alertMode == 1) {
			alarmImageView.startAnimation(fadeAnimation);
		} else if (alertMode != 1) {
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
		// A speech feature counts as on when its flag is 0, and all three default to 1 in
		// loadPreferences. Because bindSpeechService sets SpeechService.bound, this never binds
		// twice.
		if ((cdSoundOn == 0 || autoStopFlag == 0 || autoResetFlag == 0) && !SpeechService.bound) {
			bindSpeechService();
			if (SpeechService.tts == null) {
				if (backgroundPending == false) {
					// backgroundPending is raised only when runState is 1. The wait UI is shown
					// either way, but only while no engine exists and the flag was still false.
					if (runState == 1)
						backgroundPending = true;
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

				// The key is written once with commit, so it is on disk before this returns. Later
				// calls see engineKey 1 and skip the write.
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
	// differ from the initializers, e.g. precision 1 against 2 and text size 50 against 100.
	public final void loadPreferences() {
		runState = prefs.getLong("h", 2L);
		lapTimes[1] = prefs.getLong(prefKeys[1], 0L);
		lapTimes[2] = prefs.getLong(prefKeys[2], 0L);
		lapTimes[3] = prefs.getLong(prefKeys[3], 0L);
		lapTimes[4] = prefs.getLong(prefKeys[4], 0L);
		lapTimes[5] = prefs.getLong(prefKeys[5], 0L);
		defaultTextSize = prefs.getInt("10", 50);
		defaultLapSize = prefs.getInt("32", defaultLapSize);
		precision = prefs.getInt("1", 1);
		fontWeight = prefs.getInt("k4", 7);
		frameRate = prefs.getInt("f", 1);
		countStyle = prefs.getInt("18", 2);
		counterR = prefs.getInt("22", 0);
		displayMode3 = prefs.getInt("30", 1);
		counterS = prefs.getInt("31", 0);
		clearLapsMode = prefs.getInt("k32", 0);
		counterW = prefs.getInt("33", 0);
		flashMode = prefs.getInt("flskey", 0);
		autoReturn = prefs.getInt("stthkey", 1);
		counterN = prefs.getInt("hwkkey", 0);
		autoRepeat = prefs.getInt("bakakey", 0);
		prefs.getInt("mp", 0);
		alarmCount = prefs.getInt("39", 0);
		alarmFlag = prefs.getInt("40", 0);
		// This must follow the read of key "32", because the time text is sized from
		// defaultLapSize.
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultLapSize);
		counterSetting = prefs.getInt("11", 0);
		countdownMode = prefs.getInt("12", 0);
		alertMode = prefs.getInt("13", 0);
		gapMode = prefs.getInt("19", 0);
		lastIndex = prefs.getInt("20", -1);
		// The default here is the four-letter string "null", not a null reference.
		storedId = prefs.getString("IDkey", "null");
		alarmSeconds = prefs.getInt("21", 10);
		baseMillis = prefs.getLong("14", 0L);
		marginDp = prefs.getInt("29", marginDp);
		launchCount = prefs.getInt("23", launchCount);
		countMode = prefs.getInt("verkey", 117);
		alphaStart = prefs.getInt("25", 255);
		buttonColorA = prefs.getInt("26", 255);
		bgGreen = prefs.getInt("27", 255);
		bgRed = prefs.getInt("36", 255);
		alphaEnd = prefs.getInt("37", 255);
		alphaLevel = prefs.getInt("38", 255);
		buttonIndex = prefs.getInt("28", buttonIndex);
		displayMode = prefs.getInt("ottkey", 1);
		digitLimit = prefs.getInt("35", 9);
		rateCount = prefs.getInt("ratekazu", 0);
		maxValue = prefs.getInt("maxkey", 299);
		loopMode = prefs.getInt("rmp", 0);
		munSetting = prefs.getInt("munkey", 0);
		transparency = prefs.getInt("touka", 100);
		actionBarHidden = prefs.getInt("barkey", 0);
		// fontSize and textSize always start out equal.
		fontSize = textSize = prefs.getInt("rtsize", 18);
		cdSoundOn = prefs.getInt("cdshkey", 1);
		autoStopFlag = prefs.getInt("tspchkey", 1);
		autoResetFlag = prefs.getInt("bspchkey", 1);
		alarmInterval = prefs.getLong("kankakusetkey", 0L);
		alarmDelaySec = prefs.getInt("cdscdhkey", 10);
		imageScale = prefs.getInt("kaihkey", 1);
		cursor = prefs.getInt("tspccdhkey", 0);
		emptyString = prefs.getString("frzaskey", "");
		frozenLabelB = prefs.getString("frzbskey", getString(R.string.START));
		frozenLabelC = prefs.getString("frzcskey", "");
		frozenLabelD = prefs.getString("frzdskey", "");
		engineKey = prefs.getInt("Enginehkey", 0);
		d6Setting = prefs.getInt("d6key", 0);
		prefs.getInt("d5syokaikey", 0);
		// The stored text size is clamped to at least 50.
		if (defaultTextSize < 50) {
			defaultTextSize = 50;
		}
		intervalCount = prefs.getInt("interval_kaikey", 0);
		hosokuShownCount = prefs.getInt("hosoku_kaikey", 0);
	}

	// Cancels the pending alarm broadcast and its notification
	public final void cancelAlarm() {
		// cancel only finds an alarm whose PendingIntent has request code 0 and an equal Intent
		// for AlarmReceiver. Both must stay in step with the code that schedules the alarm.
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmReceiver.class), pendingIntentFlags());
		((AlarmManager) getSystemService("alarm")).cancel(broadcast);
		cancelNotification(1);
	}

	// Any exception from the notification service is swallowed.
	public final void cancelNotification(int notificationId) {
		try {
			((NotificationManager) getSystemService("notification")).cancel(notificationId);
		} catch (Exception ignored) {}
	}

	// Resolves the text and background colors from their indexes (8 = custom RGB)
	public final void applyColors(int textColorIndex, int bgColorIndex, int textRed, int textGreen, int textBlue,
			int backRed, int backGreen, int backBlue, int backgroundStyle) {
		// Indexes outside 0..9 keep these defaults of white text on black. Index 8 builds the
		// color from the matching RGB arguments, each 0..255.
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
		updateBackground(backgroundStyle, bgColorIndex, backRed, backGreen, backBlue);
		timeText.setTextColor(textColor);
		countdownText.setTextColor(textColor);
		// Every entry of all four button arrays must be non-null.
		for (int i = 0; i < 4; i++) {
			startButtons[i].setTextColor(textColor);
			stopButtons[i].setTextColor(textColor);
			lapButtons[i].setTextColor(textColor);
			lapButtons2[i].setTextColor(textColor);
		}
		// The main button takes the background color, not the text color.
		mainButton.setBackgroundColor(backgroundColor);
	}

	public final void bindSpeechService() {
		isServiceBound = true;
		engineReady = true;
		// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
		bindService(new Intent(this, SpeechService.class), this, 1);
		// bound is static, so it is shared by every instance of this activity.
		SpeechService.bound = true;
	}

	// Center font: use custom typefaces depending on saved index
	@SuppressWarnings("deprecation")
	public final void applyFont(Context contextData, int fontIndex) {
		// An index outside 0..9 leaves the typefaces unchanged while fontName2 still reads
		// "Default". Indexes 4..9 load an asset font, creating one Typeface per view on every
		// call.
		fontName2 = "Default";
		if (fontIndex == 0) {
			fontName2 = "Default";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		} else if (fontIndex == 1) {
			fontName2 = "Bold";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else if (fontIndex == 2) {
			fontName2 = "Italic";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		} else if (fontIndex == 3) {
			fontName2 = "ItalicBold";
			timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			countdownText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		} else if (fontIndex == 4) {
			fontName2 = "font/S7GH.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		} else if (fontIndex == 5) {
			fontName2 = "font/D7GH.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		} else if (fontIndex == 6) {
			fontName2 = "font/S7GE.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		} else if (fontIndex == 7) {
			fontName2 = "font/D7GE.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		} else if (fontIndex == 8) {
			fontName2 = "font/dotto.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		} else if (fontIndex == 9) {
			fontName2 = "font/Rounded.ttf";
			timeText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
			countdownText.setTypeface(Typeface.createFromAsset(contextData.getAssets(), fontName2), Typeface.NORMAL);
		}
	}

	// Maps an index 0..5 to 2, 3, 4, 2, 3, 4; other values are returned unchanged
	public static int remapIndex(int i) {
		int xc = i;
		if (i != 0) {
			if (xc != 1) {
				if (xc != 2) {
					if (xc != 3) {
						if (xc != 4) {
							if (xc != 5) {
								return xc;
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
			// Recycled rows are reused, and only a null convertView inflates a new one.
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
			// Every item is assumed to be a LapEntry.
			LapEntry item = (LapEntry) getItem(position);
			rowLabelView.setText(item.label);
			rowNumberView.setText(String.valueOf(item.index) + ".");
			// Apply color & font to labels
			rowLabelView.setTextColor(textColor);
			rowNumberView.setTextColor(textColor);
			applyFontStyle(rowLabelView);
			applyFontStyle(rowNumberView);
			rowLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			rowNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			if(frameRate == 6){
				rowLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				rowNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			}


			return convertView;
		}
	}
}
