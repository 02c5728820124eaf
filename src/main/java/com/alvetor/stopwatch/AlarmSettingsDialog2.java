/*
 * Builds the stopwatch's settings dialog and loads the activity's current values into this class's
 * statics and fields each time it is created. Most controls preview at once: they write activity
 * statics, then click the activity's actionButton with an actionCode. Checkbox choices wait in
 * instance fields until Register. The sound tab lists system ringtones through a RingtoneManager
 * cursor, or device audio through MediaStore; the audio list is built once on a worker thread that
 * reports back through a Handler. Register copies the staged values into the activity and its
 * SharedPreferences, while Cancel, Back and hiddenApplyButton leave them out.
 */
package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The options menu's "Custom" dialog: digits, colours, font, sizes, buttons, lap list style, sound
 * and other display settings. Most choices preview at once through the activity's actionButton and
 * actionCode; Register stores them, and Cancel, Back and hiddenApplyButton let the listener
 * reload the stored ones.
 * HandlerLeak covers the anonymous Handler fields, and InflateParams covers inflating with a null
 * parent.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class AlarmSettingsDialog2 extends Dialog implements View.OnClickListener {
	// okButton is Register and cancelButton is Cancel; both are wired to this class's onClick,
	// which compares the clicked view by identity.
	private Button okButton;
	private Button cancelButton;
	private DialogListener m_listener;
	private Context m_context;
	private RelativeLayout fullv;
	private LinearLayout line0;
	private RadioGroup colorTargetGroup;
	private RadioButton radiofc;
	private TableRadioGroup tabGroup;
	private RadioButton radiobc;
	private LinearLayout lapsPanel;
	private LinearLayout soundPanel;
	private LinearLayout digitsPanel;
	private LinearLayout colourPanel;
	private LinearLayout sizePanel;
	private LinearLayout buttonsPanel;
	private LinearLayout otherPanel;
	private LinearLayout fontPanel;
	private TextView ctext;
	private Button redSwatch;
	private Button greenSwatch;
	private Button blueSwatch;
	private Button cyanSwatch;
	private Button yellowSwatch;
	private Button magentaSwatch;
	private Button graySwatch;
	private Button whiteSwatch;
	private Button customSwatch;
	private Button redMark;
	private Button greenMark;
	private Button blueMark;
	private Button cyanMark;
	private Button yellowMark;
	private Button magentaMark;
	private Button grayMark;
	private Button whiteMark;
	private Button customMark;
	private Button blackSwatch;
	private Button blackMark;
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;
	private TextView redLabel;
	private TextView greenLabel;
	private TextView blueLabel;
	private TextView volumeLabel;
	private SeekBar timeSizeBar;
	private SeekBar buttonSizeBar;
	private SeekBar textSizeBar;
	private TextView timeSizeLabel;
	private TextView buttonSizeLabel;
	private TextView textSizeLabel;
	private TextView maxt;
	private RadioGroup radio_btn;
	private RadioGroup radio_font;
	private RadioGroup radio_tani;
	private RadioButton tan0;
	private RadioButton tan1;
	private RadioButton tan2;
	private RadioButton tan3;
	private Button mai;
	private Button pura;
	// iro and biro hold the text and background colours being previewed. colortaiou derives them
	// from cs and csb, and the channel bars rebuild them while index 8 is selected for the current
	// target.
	private int iro = Color.WHITE;
	private int biro = Color.BLACK;
	private TextView alarmtx;
	private TextView lengthtx;
	private Button alarmbtnx;
	private TextView alarmt2x;
	private TextView lengtht2x;
	private RadioGroup radio_soundx;
	private Button uebtnx;
	private Button shitabtnx;
	private Button ue2btnx;
	private Button shita2btnx;
	// cursora is the ringtone cursor, read only to count rows. cursorb is reopened for each
	// MediaStore query and closed after use.
	Cursor cursora;
	Cursor cursorb;
	// mmp3 is the one preview player. Every new preview and every close path calls mmp3teishi
	// first, so a second player is never started over a running one.
	private MediaPlayer mmp3;
	private RadioGroup radio_ls;
	private RadioButton ls0;
	private RadioButton ls1;
	private RadioButton ls2;
	// Each checkbox is wired to onClick, which mirrors its state into the matching staged int
	// (sCheck, cCheck, vCheck, rCheck, stopCheck or hwkCheck), or acts at once for the format and
	// full-screen boxes.
	private CheckBox screenOnCheck;
	private CheckBox notificationCheck;
	private CheckBox vibrationCheck;
	private CheckBox clearLapsCheck;
	private CheckBox musicStopCheck;
	private CheckBox compactFormatCheck;
	private CheckBox fullScreenCheck;
	private CheckBox volumeKeyCheck;
	// These statics persist after dismissal. onCreate refreshes most of them from the activity.
	public static int vol;
	// Alarm length in seconds, kept between 1 and 301 by the arrows. 301 wraps to 1 going up, and
	// 1 wraps to 301 going down.
	public static int lengx;
	// Ringtone index in the RingtoneManager cursor. -1 selects the bundled alarmclock sound, and
	// onCreate forces -1 when the cursor is null or empty.
	public static int numx;
	// Index into the media lists itemx and IDx, kept from 0 to M by the arrows and clamped by
	// Progress after a load.
	public static int munx;
	// nmax1x is 0 until the media list has been built, then 1. onCreate resets it, so the list is
	// built at most once per creation unless no media exists.
	public static int nmax1x;
	// Channel values for the custom text colour (textRed, textGreen, textBlue) and custom
	// background colour (backRed, backGreen, backBlue), each 0 to 255 to match the bars' maximum.
	public static int textRed;
	public static int textGreen;
	public static int textBlue;
	public static int backRed;
	public static int backGreen;
	public static int backBlue;
	// cs and csb are colour indices for text and background: 0 to 7 and 9 are fixed colours, and 8
	// is the custom colour built from the channel values.
	public static int cs;
	public static int csb = 9;
	// maxvol is the music stream's maximum volume, which sets the volume bar's range and the
	// divisor of the percentage label.
	public static int maxvol;
	// rmpx selects the sound source: 0 for ringtones (numx) and 1 for device audio (munx). Most
	// sound handlers branch on it.
	public static int rmpx;
	// Highest value of the size bars, moved in steps of 100 between 99 and 999. Labels add one, so
	// 299 shows as 300%.
	public static int sizemax = 299;
	public static int slp = 0;
	public static int prefStatus = 1;
	public static int vib = 0;
	public static int rst = 0;
	public static int stp = 0;
	// ccheck is 0 while the swatches and bars edit the text colour and 1 while they edit the
	// background. colorTargetGroup's listener sets it.
	public static int ccheck;
	// Staged checkbox values, loaded from the activity in onCreate. Register copies sCheck,
	// cCheck, vCheck, rCheck and stopCheck into the statics, and saveSettings reads hwkCheck
	// directly.
	public int sCheck = 0;
	public int cCheck = 1;
	public int vCheck = 0;
	public int rCheck = 0;
	public int stopCheck = 0;
	public int ketacheck = 0;
	public int hwkCheck = 0;
	public static int keta = 0;
	public static int prefFullScreen = 0;
	// M and N are the media list's highest index: the row count minus one, or 0 when nothing was
	// found. itemx and IDx get one slot more.
	public static int M;
	public static int N;
	// IDx holds MediaStore _ID strings by media index. The preview appends IDx[munx] to the
	// external audio URI to play that track.
	static String[] IDx;
	// Loading is non-null while the media list loads, and No_file is non-null when a query found
	// no audio. While either is set, the arrows, their repeat timers and the preview button do
	// nothing.
	static String Loading;
	static String No_file;
	static int size1;
	public static int sizeC;
	// size4 holds the text size last sent through mode 0. It is static and onCreate does not reset
	// it, so it carries over between openings.
	static int size4 = 500;
	static int size2;
	// button is the button set index 0 to 3, and fontIndex is the font choice 0 to 9. Each is
	// mirrored by its radio group.
	static int button;
	public static int fontIndex;
	// volumeBar is static so that the static syncVolumeBar can reach it. It stays null until
	// onCreate has run.
	public static SeekBar volumeBar;
	// Only ever set to true in this class, by onCreate.
	public static boolean initialized;
	public static Button hiddenApplyButton;
	private VolumeWatchReceiver volumeReceiver;
	// dialog is the spinner shown while Progress builds the media list. The handler dismisses it.
	ProgressDialog dialog;
	// itemx holds the display text for each media index, shown by erakaihi in music mode.
	String[] itemx;
	// Field initializers run after the Dialog constructor, so getContext() already returns the
	// dialog's context here. onCreate widens the type to all ringtones before reading the cursor.
	RingtoneManager ringtoneManagerx = new RingtoneManager(getContext());
	// repeatTimer is non-null only while a long press repeats. The null check in each long-click
	// handler keeps a second timer from starting.
	Timer repeatTimer = null;
	// The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	// posted ticks run there.
	Handler repeatHandler = new Handler();
	ArrowRepeatTask repeatTask = null;
	// stoper becomes 1 once a media query finds nothing. After that, the sound tab leaves No_file
	// set and music mode shows placeholders.
	public int stoper;
	// nmaxx is the highest ringtone index, counted in onCreate.
	public int nmaxx = 0;
	// dtimer tells ArrowRepeatTask which step to repeat: 7 and 8 change the length, 9 and 10 the
	// ringtone index, 11 and 12 the media index.
	public int dtimer = 0;
	// FILL is the layout used by addContentView: it fills the window in both directions.
	private static final LinearLayout.LayoutParams FILL = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	// volumePercent is the music volume as a percentage of maxvol, used only for the label.
	double volumePercent;

	// The context must be a FourFpsStopwatchActivity, because onCreate and saveSettings cast it.
	// The listener must be non-null, because every close path calls it.
	public AlarmSettingsDialog2(Activity context, DialogListener listener) {
		super(context, R.style.Theme_CustomProgressDialog);
		m_context = context;
		m_listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before any content is added; addContentView runs
		// only at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(m_context);

		View entryView = inflater.inflate(R.layout.regist_dialog3, null);
		// activity is final so the anonymous listeners below can read its runState when they
		// preview a button set.
		final FourFpsStopwatchActivity activity = (FourFpsStopwatchActivity) m_context;
		initialized = true;

		// Never placed in the layout: the activity's onDestroy clicks it to close the dialog the
		// way Cancel does.
		hiddenApplyButton = new Button(m_context);
		hiddenApplyButton.setVisibility(View.GONE);
		hiddenApplyButton.setOnClickListener(this);

		fullv = (RelativeLayout) entryView.findViewById(R.id.fullview);

		okButton = (Button) entryView.findViewById(R.id.button_regist5);
		cancelButton = (Button) entryView.findViewById(R.id.button_regist6);
		ctext = (TextView) entryView.findViewById(R.id.tc);
		line0 = (LinearLayout) entryView.findViewById(R.id.linearLayout0);

		lapsPanel = (LinearLayout) entryView.findViewById(R.id.custom1);
		soundPanel = (LinearLayout) entryView.findViewById(R.id.custom2);
		digitsPanel = (LinearLayout) entryView.findViewById(R.id.custom3);
		colourPanel = (LinearLayout) entryView.findViewById(R.id.custom4);
		sizePanel = (LinearLayout) entryView.findViewById(R.id.custom5);
		buttonsPanel = (LinearLayout) entryView.findViewById(R.id.custom6);
		fontPanel = (LinearLayout) entryView.findViewById(R.id.custom7);
		otherPanel = (LinearLayout) entryView.findViewById(R.id.custom8);

		redSwatch = (Button) entryView.findViewById(R.id.c1);
		greenSwatch = (Button) entryView.findViewById(R.id.c2);
		blueSwatch = (Button) entryView.findViewById(R.id.c3);
		cyanSwatch = (Button) entryView.findViewById(R.id.c4);
		yellowSwatch = (Button) entryView.findViewById(R.id.c5);
		magentaSwatch = (Button) entryView.findViewById(R.id.c6);
		graySwatch = (Button) entryView.findViewById(R.id.c7);
		whiteSwatch = (Button) entryView.findViewById(R.id.c8);
		blackSwatch = (Button) entryView.findViewById(R.id.c9);
		customSwatch = (Button) entryView.findViewById(R.id.c10);

		redMark = (Button) entryView.findViewById(R.id.c1b);
		greenMark = (Button) entryView.findViewById(R.id.c2b);
		blueMark = (Button) entryView.findViewById(R.id.c3b);
		cyanMark = (Button) entryView.findViewById(R.id.c4b);
		yellowMark = (Button) entryView.findViewById(R.id.c5b);
		magentaMark = (Button) entryView.findViewById(R.id.c6b);
		grayMark = (Button) entryView.findViewById(R.id.c7b);
		whiteMark = (Button) entryView.findViewById(R.id.c8b);
		blackMark = (Button) entryView.findViewById(R.id.c9b);
		customMark = (Button) entryView.findViewById(R.id.c10b);

		redBar = (SeekBar) entryView.findViewById(R.id.seekbar1);
		greenBar = (SeekBar) entryView.findViewById(R.id.seekbar2);
		blueBar = (SeekBar) entryView.findViewById(R.id.seekbar3);
		redLabel = (TextView) entryView.findViewById(R.id.seektext1);
		greenLabel = (TextView) entryView.findViewById(R.id.seektext2);
		blueLabel = (TextView) entryView.findViewById(R.id.seektext3);
		volumeLabel = (TextView) entryView.findViewById(R.id.voltitle);

		redSwatch.setOnClickListener(this);
		greenSwatch.setOnClickListener(this);
		blueSwatch.setOnClickListener(this);
		cyanSwatch.setOnClickListener(this);
		yellowSwatch.setOnClickListener(this);
		magentaSwatch.setOnClickListener(this);
		graySwatch.setOnClickListener(this);
		whiteSwatch.setOnClickListener(this);
		blackSwatch.setOnClickListener(this);
		customSwatch.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		colorTargetGroup = (RadioGroup) entryView.findViewById(R.id.radiogroup2);
		radiofc = (RadioButton) entryView.findViewById(R.id.fcradio);
		radiobc = (RadioButton) entryView.findViewById(R.id.bcradio);

		tan0 = (RadioButton) entryView.findViewById(R.id.rt0);
		tan1 = (RadioButton) entryView.findViewById(R.id.rt1);
		tan2 = (RadioButton) entryView.findViewById(R.id.rt2);
		tan3 = (RadioButton) entryView.findViewById(R.id.rt3);
		tan0.setText("1/1000" + m_context.getResources().getString(R.string.second));
		tan1.setText("1/100" + m_context.getResources().getString(R.string.second));
		tan2.setText("1/10" + m_context.getResources().getString(R.string.second));
		tan3.setText("1" + m_context.getResources().getString(R.string.second));
		ls0 = (RadioButton) entryView.findViewById(R.id.rls0);
		ls1 = (RadioButton) entryView.findViewById(R.id.rls1);
		ls2 = (RadioButton) entryView.findViewById(R.id.rls2);
		ls0.setText(m_context.getResources().getString(R.string.Lapb));
		ls1.setText(m_context.getResources().getString(R.string.Split));
		ls2.setText(m_context.getResources().getString(R.string.SplitLap));
		radio_soundx = (RadioGroup) entryView.findViewById(R.id.soundsx);
		// The bar shows and sets the music stream's own volume.
		maxvol = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vol = FourFpsStopwatchActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		uebtnx = (Button) entryView.findViewById(R.id.uex);
		shitabtnx = (Button) entryView.findViewById(R.id.shitax);
		ue2btnx = (Button) entryView.findViewById(R.id.ue2x);
		shita2btnx = (Button) entryView.findViewById(R.id.shita2x);

		// The sound settings are copied from the activity each time, so edits from an earlier
		// opening that were never registered are dropped.
		numx = activity.lastIndex;
		lengx = activity.musicStopSeconds;
		rmpx = activity.soundSourceMode;
		munx = activity.munSetting;

		alarmbtnx = (Button) entryView.findViewById(R.id.alarmx);

		alarmbtnx.setOnClickListener(this);
		alarmtx = (TextView) entryView.findViewById(R.id.alarmtitlex);
		alarmt2x = (TextView) entryView.findViewById(R.id.alarmtitle2x);
		lengthtx = (TextView) entryView.findViewById(R.id.lengthtextx);
		lengtht2x = (TextView) entryView.findViewById(R.id.lengthtext2x);
		pura = (Button) entryView.findViewById(R.id.pura);
		mai = (Button) entryView.findViewById(R.id.mai);
		maxt = (TextView) entryView.findViewById(R.id.maxt);

		pura.setOnClickListener(this);
		mai.setOnClickListener(this);

		sizemax = activity.maxValue;

		ringtoneManagerx.setType(RingtoneManager.TYPE_ALL);

		// After moveToFirst, the loop counts only the rows after the first, so nmaxx ends as the
		// row count minus one. For example, 25 ringtones give nmaxx 24 and indices 0 to 24.
		cursora = ringtoneManagerx.getCursor();
		nmaxx = 0;
		nmax1x = 0;
		if (cursora != null && cursora.getCount() > 0) {
			cursora.moveToFirst();
			while (cursora.moveToNext()) {
				nmaxx++;
			}
		} else {
			numx = -1;
		}

		// Cleared here so the sound tab clears any No_file left from an earlier opening;
		// alarmjyunbi sets it again if audio is still missing.
		stoper = 0;

		screenOnCheck = (CheckBox) entryView.findViewById(R.id.slcheck);
		notificationCheck = (CheckBox) entryView.findViewById(R.id.cntcheck);
		vibrationCheck = (CheckBox) entryView.findViewById(R.id.vbcheck);
		clearLapsCheck = (CheckBox) entryView.findViewById(R.id.rccheck);
		musicStopCheck = (CheckBox) entryView.findViewById(R.id.stlcheck);
		compactFormatCheck = (CheckBox) entryView.findViewById(R.id.hyoujicheck);
		fullScreenCheck = (CheckBox) entryView.findViewById(R.id.fullcheck);
		volumeKeyCheck = (CheckBox) entryView.findViewById(R.id.hwkcheck);

		screenOnCheck.setOnClickListener(this);
		notificationCheck.setOnClickListener(this);
		vibrationCheck.setOnClickListener(this);
		clearLapsCheck.setOnClickListener(this);
		musicStopCheck.setOnClickListener(this);
		compactFormatCheck.setOnClickListener(this);
		fullScreenCheck.setOnClickListener(this);
		volumeKeyCheck.setOnClickListener(this);

		// The stored on/off settings are read from the activity. The time format comes from
		// timerFlags[5], narrowed from long to int.
		slp = activity.screenAlwaysOn;
		vib = activity.vibrationMode;
		rst = activity.clearLapsMode;
		stp = activity.musicStopButtonOn;
		keta = (int) activity.timerFlags[5];
		prefFullScreen = activity.fullScreen;
		prefStatus = activity.statusNotification;

		sCheck = slp;
		cCheck = prefStatus;
		vCheck = vib;
		rCheck = rst;
		stopCheck = stp;
		ketacheck = keta;
		hwkCheck = activity.volumeKeyControl;

		// setChecked does not call an OnClickListener, so loading the boxes here leaves the staged
		// values as they are.
		if (sCheck == 0) {
			screenOnCheck.setChecked(false);
		} else {
			screenOnCheck.setChecked(true);
		}

		if (cCheck == 0) {
			notificationCheck.setChecked(false);
		} else {
			notificationCheck.setChecked(true);
		}

		if (vCheck == 0) {
			vibrationCheck.setChecked(false);
		} else {
			vibrationCheck.setChecked(true);
		}

		if (rCheck == 0) {
			clearLapsCheck.setChecked(false);
		} else {
			clearLapsCheck.setChecked(true);
		}

		if (stopCheck == 0) {
			musicStopCheck.setChecked(false);
		} else {
			musicStopCheck.setChecked(true);
		}

		if (ketacheck == 0) {
			compactFormatCheck.setChecked(false);
		} else {
			compactFormatCheck.setChecked(true);
		}

		if (prefFullScreen == 0) {
			fullScreenCheck.setChecked(false);
		} else {
			fullScreenCheck.setChecked(true);
		}
		volumeKeyCheck.setChecked(hwkCheck != 0);

		// Sizes are percentages minus one: a stored 99 shows as 100%.
		size1 = activity.timeTextSize;
		sizeC = activity.textSize;
		size2 = activity.buttonPadding;

		button = activity.buttonIndex;
		fontIndex = activity.fontChoice;
		cs = activity.textColorIndex;
		csb = activity.backColorIndex;
		textRed = activity.textColorRed;
		textGreen = activity.textColorGreen;
		textBlue = activity.textColorBlue;
		backRed = activity.backColorRed;
		backGreen = activity.backColorGreen;
		backBlue = activity.backColorBlue;

		// ccheck starts at 0 to match fcradio, which is checked below before colorTargetGroup's
		// listener is attached, so that listener does not run at open.
		ccheck = 0;
		redLabel.setText(m_context.getResources().getString(R.string.Red)+ String.valueOf(textRed));
		greenLabel.setText(m_context.getString(R.string.Green) + String.valueOf(textGreen));
		blueLabel.setText(m_context.getString(R.string.Blue) + String.valueOf(textBlue));
		// The range and start values are set before the bar listeners are attached, so opening the
		// dialog does not trigger a colour preview from the bars.
		redBar.setMax(255);
		greenBar.setMax(255);
		blueBar.setMax(255);
		redBar.setProgress(textRed);
		greenBar.setProgress(textGreen);
		blueBar.setProgress(textBlue);

		// colortaiou computes iro and biro, kirikae marks the text colour's swatch and shows the
		// bars only for index 8, and colorset applies the colours and sends mode 17 once when the
		// dialog opens.
		colortaiou(cs, csb);

		colorTargetGroup.check(R.id.fcradio);

		kirikae(cs);
		colorset(iro, biro, cs, csb);

		// Switching the target points the marks, the custom swatch, the labels and the bars at the
		// other colour set. The setProgress calls trigger the bar listeners, which act only while
		// that set's index is 8 and then send the same values again.
		colorTargetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.fcradio) {
					ccheck = 0;
					kirikae(cs);
					customSwatch.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
					customMark.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
					redLabel.setText(m_context.getString(R.string.Red)+ String.valueOf(textRed));
					greenLabel.setText(m_context.getString(R.string.Green) + String.valueOf(textGreen));
					blueLabel.setText(m_context.getString(R.string.Blue) + String.valueOf(textBlue));
					redBar.setProgress(textRed);
					greenBar.setProgress(textGreen);
					blueBar.setProgress(textBlue);
				} else if (checkedId == R.id.bcradio) {
					ccheck = 1;
					kirikae(csb);
					customSwatch.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
					customMark.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
					redLabel.setText(m_context.getString(R.string.Red)
							+ String.valueOf(backRed));
					greenLabel.setText(m_context.getString(R.string.Green)
							+ String.valueOf(backGreen));
					blueLabel.setText(m_context.getString(R.string.Blue)
							+ String.valueOf(backBlue));
					redBar.setProgress(backRed);
					greenBar.setProgress(backGreen);
					blueBar.setProgress(backBlue);
				}
			}
		});

		// A bar changes the colour only while the current target's index is 8. For example, with
		// cs 8 and the bar at 200, iro becomes rgb(200, textGreen, textBlue) and the swatch, the
		// mark, the label and the preview all follow; with any other index the bar moves without
		// effect.
		redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					if (cs == 8) {
						textRed = progress;
						iro = Color.rgb(textRed, textGreen, textBlue);
						customSwatch.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						customMark.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						redLabel.setText(m_context.getString(R.string.Red) + String.valueOf(textRed));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						backRed = progress;
						biro = Color.rgb(backRed, backGreen, backBlue);
						customSwatch.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						customMark.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						redLabel.setText(m_context.getString(R.string.Red)+ String.valueOf(backRed));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Same flow as the red bar for the green channel of whichever colour set ccheck selects.
		greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					if (cs == 8) {
						textGreen = progress;
						iro = Color.rgb(textRed, textGreen, textBlue);
						customSwatch.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						customMark.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						greenLabel.setText(m_context.getString(R.string.Green) + String.valueOf(textGreen));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						backGreen = progress;
						biro = Color.rgb(backRed, backGreen, backBlue);
						customSwatch.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						customMark.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						greenLabel.setText(m_context.getString(R.string.Green) + String.valueOf(backGreen));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Same flow as the red bar for the blue channel.
		blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					if (cs == 8) {
						textBlue = progress;
						iro = Color.rgb(textRed, textGreen, textBlue);
						customSwatch.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						customMark.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));
						blueLabel.setText(m_context.getString(R.string.Blue) + String.valueOf(textBlue));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						backBlue = progress;
						biro = Color.rgb(backRed, backGreen, backBlue);
						customSwatch.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						customMark.setBackgroundColor(Color.rgb(backRed, backGreen, backBlue));
						blueLabel.setText(m_context.getString(R.string.Blue) + String.valueOf(backBlue));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// The fixed swatches never change colour. The custom swatch and its mark start with the
		// text colour because fcradio is checked at open.
		redSwatch.setBackgroundColor(Color.RED);
		greenSwatch.setBackgroundColor(Color.GREEN);
		blueSwatch.setBackgroundColor(Color.BLUE);
		cyanSwatch.setBackgroundColor(Color.CYAN);
		yellowSwatch.setBackgroundColor(Color.YELLOW);
		magentaSwatch.setBackgroundColor(Color.MAGENTA);
		graySwatch.setBackgroundColor(Color.GRAY);
		whiteSwatch.setBackgroundColor(Color.WHITE);
		blackSwatch.setBackgroundColor(Color.BLACK);
		customSwatch.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));

		redMark.setBackgroundColor(Color.RED);
		greenMark.setBackgroundColor(Color.GREEN);
		blueMark.setBackgroundColor(Color.BLUE);
		cyanMark.setBackgroundColor(Color.CYAN);
		yellowMark.setBackgroundColor(Color.YELLOW);
		magentaMark.setBackgroundColor(Color.MAGENTA);
		grayMark.setBackgroundColor(Color.GRAY);
		whiteMark.setBackgroundColor(Color.WHITE);
		blackMark.setBackgroundColor(Color.BLACK);
		customMark.setBackgroundColor(Color.rgb(textRed, textGreen, textBlue));

		timeSizeBar = (SeekBar) entryView.findViewById(R.id.seeksize1);
		textSizeBar = (SeekBar) entryView.findViewById(R.id.seeksize3);
		buttonSizeBar = (SeekBar) entryView.findViewById(R.id.seeksize2);
		timeSizeLabel = (TextView) entryView.findViewById(R.id.seeksize1t);
		textSizeLabel = (TextView) entryView.findViewById(R.id.seeksize3t);
		buttonSizeLabel = (TextView) entryView.findViewById(R.id.seeksize2t);
		// The label shows sizemax plus one, so the stored 299 reads 300%. sizemaxset rewrites it
		// when the maximum changes.
		maxt.setText(m_context.getString(R.string.max) + String.valueOf(sizemax + 1) + "%\n(100~1000)");
		timeSizeLabel.setText(m_context.getString(R.string.Seektextsize) + " "
				+ String.valueOf(size1 + 1) + m_context.getString(R.string.percent));
		textSizeLabel.setText(m_context.getString(R.string.seektextc) + " "
				+ String.valueOf(sizeC + 1) + m_context.getString(R.string.percent));
		buttonSizeLabel.setText(m_context.getString(R.string.seektextb) + " "
				+ String.valueOf(size2 + 1) + m_context.getString(R.string.percent));

		// The text bar starts with half the range of the other two; sizemaxset later gives all
		// three the same range.
		timeSizeBar.setMax(activity.maxValue);
		timeSizeBar.setProgress(size1);
		textSizeBar.setMax(activity.maxValue / 2);
		textSizeBar.setProgress(sizeC);
		buttonSizeBar.setMax(activity.maxValue);
		buttonSizeBar.setProgress(size2);


		// The value is applied at once as a text size in dip. For example, progress 99 sets 99dip
		// and the label reads 100%.
		timeSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				size1 = progress;

				FourFpsStopwatchActivity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);

				timeSizeLabel.setText(m_context.getString(R.string.Seektextsize)
						+ " " + String.valueOf(size1 + 1) + m_context.getString(R.string.percent));

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Only the label changes directly here; the size reaches the activity through mode 0
		// below.
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				sizeC = progress;

				textSizeLabel.setText(m_context.getString(R.string.seektextc) + " "
						+ String.valueOf(sizeC + 1) + m_context.getString(R.string.percent));
				// Reacts only when sizeC differs from the last applied value in size4 and
				// modeIndex is 0. modeIndex is set to 1 before the click, and mode 0 sets it back
				// to 0, so changes here are skipped while a click is under way.
				if (size4 == 100 && FourFpsStopwatchActivity.modeIndex == 0) {
					FourFpsStopwatchActivity.modeIndex = 1;
					size4 = sizeC;
					// actionCode is set right before each actionButton.performClick, with a
					// different value at each site: 0 here, 2 for the full-screen box, 4 for the
					// notification, 14 for the time format and 17 for the colours.
					FourFpsStopwatchActivity.actionCode = 0;
					FourFpsStopwatchActivity.actionButton.performClick();
				} else if (size4 != sizeC && FourFpsStopwatchActivity.modeIndex == 0) {
					FourFpsStopwatchActivity.modeIndex = 1;
					size4 = sizeC;
					FourFpsStopwatchActivity.actionCode = 0;
					FourFpsStopwatchActivity.actionButton.performClick();
				}

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Padding goes straight to the activity's static setButtonPadding; Register stores size2.
		buttonSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				size2 = progress;

				FourFpsStopwatchActivity.setButtonPadding(size2);

				buttonSizeLabel.setText(m_context.getString(R.string.seektextb) + " "
						+ String.valueOf(size2 + 1) + m_context.getString(R.string.percent));

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Each tab shows one panel. The listener is attached before tabGroup.check runs near the
		// end of onCreate, so that check shows the first panel.
		tabGroup = (TableRadioGroup) entryView.findViewById(R.id.table);

		tabGroup
				.setOnCheckedChangeListener(new TableRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(TableRadioGroup group,
							int checkedId) {

						// Every panel is first made INVISIBLE, and the one for the checked id is
						// then shown. Each branch also hides the RGB bars with GONE, and kirikae
						// shows them again when index 8 is picked.
						setvisible(TextView.INVISIBLE);

						if (checkedId == R.id.radio1) {
							digitsPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio2) {
							colourPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio3) {
							fontPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio4) {
							sizePanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio5) {
							buttonsPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio6) {
							lapsPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio7) {
							soundPanel.setVisibility(TextView.VISIBLE);

							// Unless a query has already found no audio, the gates are cleared so
							// the arrows work on this tab.
							if (stoper != 1) {
								Loading = null;
								No_file = null;
							}

							// In music mode the list is built only once, with a spinner and a
							// background Progress thread. In ringtone mode the current ringtone
							// and length are shown at once.
							if (rmpx == 1) {
								if (nmax1x == 0) {
									Loading = "Now Loading…";
									alarmtx.setText(Loading);
									dialog = new ProgressDialog(m_context);
									dialog.setTitle("Loading");
									dialog.setMessage("Now Loading...");
									dialog
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									dialog.show();
									Thread thread = new Thread(new Progress());
									thread.start();
								}
							} else {
								erakaihi(numx, lengx);
							}

							// For example, maxvol 15 and vol 7 give 46.67, shown as 46% because
							// the cast truncates. The value is capped at 100 in case the stream
							// reports more than its maximum.
							volumePercent = (100.0 / maxvol) * vol;
							if (volumePercent > 100) {
								volumePercent = 100;
							}
							volumeLabel.setText(m_context.getString(R.string.alarm1m)+ " "
									+ String.valueOf((int) (volumePercent)) + m_context.getString(R.string.percent));

							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio8) {
							otherPanel.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						}
					}
				});

		radio_btn = (RadioGroup) entryView.findViewById(R.id.radiobtn);
		// The saved set is checked before the listener is attached, so opening does not call
		// showButtonSet.
		switch (button) {
		case 0:
			radio_btn.check(R.id.rb0);
			break;
		case 1:
			radio_btn.check(R.id.rb1);
			break;
		case 2:
			radio_btn.check(R.id.rb2);
			break;
		case 3:
			radio_btn.check(R.id.rb3);
			break;
		}

		radio_btn
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb0) {
							button = 0;
						} else if (checkedId == R.id.rb1) {
							button = 1;
						} else if (checkedId == R.id.rb2) {
							button = 2;
						} else if (checkedId == R.id.rb3) {
							button = 3;
						}
						// The button set is shown at once; Register makes it the active one.
						FourFpsStopwatchActivity.showButtonSet(button, activity.runState);
					}
				});

		radio_font = (RadioGroup) entryView.findViewById(R.id.radiofont);

		// Same pattern: the saved font is checked before DigitSelectListener is attached, so no
		// font change fires at open.
		switch (fontIndex) {
		case 0:
			radio_font.check(R.id.rf0);
			break;
		case 1:
			radio_font.check(R.id.rf1);
			break;
		case 2:
			radio_font.check(R.id.rf2);
			break;
		case 3:
			radio_font.check(R.id.rf3);
			break;
		case 4:
			radio_font.check(R.id.rf4);
			break;
		case 5:
			radio_font.check(R.id.rf5);
			break;
		case 6:
			radio_font.check(R.id.rf6);
			break;
		case 7:
			radio_font.check(R.id.rf7);
			break;
		case 8:
			radio_font.check(R.id.rf8);
			break;
		case 9:
			radio_font.check(R.id.rf9);
			break;
		}

		// Sets fontIndex and applies the font through mode 15.
		radio_font.setOnCheckedChangeListener(new DigitSelectListener());

		radio_tani = (RadioGroup) entryView.findViewById(R.id.radiotani);

		// The precision radio follows the activity's precision field, 0 to 3 for thousandths down
		// to whole seconds as the labels set above show.
		switch (activity.precision) {
		case 0:
			radio_tani.check(R.id.rt0);
			break;
		case 1:
			radio_tani.check(R.id.rt1);
			break;
		case 2:
			radio_tani.check(R.id.rt2);
			break;
		case 3:
			radio_tani.check(R.id.rt3);
			break;
		}
		// Modes 10 to 13 set the precision and the tick period and redraw the time.
		radio_tani.setOnCheckedChangeListener(new TimerModeListener());

		radio_ls = (RadioGroup) entryView.findViewById(R.id.radiols);

		// The saved lap list style is checked before ListStyleListener is attached.
		switch (activity.lapListStyle) {
		case 0:
			radio_ls.check(R.id.rls0);
			break;
		case 1:
			radio_ls.check(R.id.rls1);
			break;
		case 2:
			radio_ls.check(R.id.rls2);
			break;
		}

		// Mode 1 takes the list style and reloads the laps.
		radio_ls.setOnCheckedChangeListener(new ListStyleListener());

		// Checked before its listener is attached, so opening does not start a media load.
		if (rmpx == 0) {
			radio_soundx.check(R.id.ringx);
		} else {
			radio_soundx.check(R.id.mp3x);
		}
		radio_soundx
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ringtone mode clears No_file, so a missing media library no longer
						// blocks the arrows, and shows the current ringtone.
						if (checkedId == R.id.ringx) {
							rmpx = 0;
							No_file = null;
							erakaihi(numx, lengx);
							lengtht2x.setText(R.string.second);
						} else if (checkedId == R.id.mp3x) {
							rmpx = 1;

							// The first switch to music in this opening loads the list; later
							// switches show the stored index, or placeholders when the query found
							// nothing.
							if (nmax1x == 0) {
								// As on the tab, Loading blocks the arrows until the list is built.
								Loading = "Now Loading…";
								alarmtx.setText(Loading);
								dialog = new ProgressDialog(m_context);
								dialog.setTitle("Loading");
								dialog.setMessage("Now Loading...");
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.show();
								Thread thread = new Thread(new Progress());
								thread.start();
							} else {
								if (stoper == 0) {
									erakaihi(munx, lengx);
								} else {
									No_file = "There is no file.";
									alarmtx.setText(No_file);
									alarmtx.setText(No_file);
									alarmt2x.setText(No_file);
									lengthtx.setText("-----");
									lengtht2x.setText("-----");
								}
							}
						}
					}
				});

		// One step up on the length. For example, 300 goes to 301 (shown as endless), and 301
		// wraps to 1.
		ue2btnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Loading == null && No_file == null) {
					lengx++;
					if (lengx > 301) {
						lengx = 1;
					}
					if (rmpx == 0) {
						erakaihi(numx, lengx);
					} else {
						erakaihi(munx, lengx);
					}
				}
			}
		});
		// Repeats start 20 ms after the long press and then come every 30 ms on a daemon timer
		// thread. Returning false leaves the long press unconsumed, so the framework still
		// delivers a click when the finger lifts.
		ue2btnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (repeatTimer == null) {
						dtimer = 7;
						repeatTask = new ArrowRepeatTask();
						repeatTimer = new Timer(true);
						repeatTimer.schedule(repeatTask, 20, 30);
					}
				}
				return false;
			}
		});
		// Lifting the finger stops the repeat. Returning false lets the button go on with its
		// normal press and click handling.
		ue2btnx.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null && No_file == null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (repeatTimer != null) {
							repeatTimer.cancel();
							repeatTimer = null;
						}
						break;
					}
				}
				return false;
			}
		});

		// One step down on the length, wrapping from 1 to 301.
		shita2btnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Loading == null && No_file == null) {
					lengx--;
					if (lengx < 1) {
						lengx = 301;
					}
					if (rmpx == 0) {
						erakaihi(numx, lengx);
					} else {
						erakaihi(munx, lengx);
					}
				}
			}
		});
		shita2btnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (repeatTimer == null) {
						dtimer = 8;
						repeatTask = new ArrowRepeatTask();
						repeatTimer = new Timer(true);
						repeatTimer.schedule(repeatTask, 20, 30);
					}
				}
				return false;
			}
		});
		shita2btnx.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null && No_file == null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (repeatTimer != null) {
							repeatTimer.cancel();
							repeatTimer = null;
						}
						break;
					}
				}
				return false;
			}
		});

		// Any preview is stopped before the selection moves. For ringtones, with nmaxx 24, the
		// index goes 24 to -1 (the default sound) and then to 0. For media it wraps from M to 0.
		uebtnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Loading == null && No_file == null) {
					mmp3teishi();
					if (rmpx == 0) {
						numx++;
						if (numx > nmaxx) {
							numx = -1;
						}
						erakaihi(numx, lengx);
					} else {
						munx++;
						if (munx > M)
							munx = 0;
						erakaihi(munx, lengx);
					}
				}
			}
		});
		// The repeat step depends on the source at press time: 9 steps the ringtone index and 11
		// the media index.
		uebtnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (repeatTimer == null) {
						if (rmpx == 0) {
							dtimer = 9;
						} else {
							dtimer = 11;
						}
						repeatTask = new ArrowRepeatTask();
						repeatTimer = new Timer(true);
						repeatTimer.schedule(repeatTask, 20, 30);
					}
				}
				return false;
			}
		});
		uebtnx.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null && No_file == null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (repeatTimer != null) {
							repeatTimer.cancel();
							repeatTimer = null;
						}
						break;
					}
				}
				return false;
			}
		});
		// Steps down, wrapping a ringtone index below -1 to nmaxx and a media index below 0 to M.
		shitabtnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Loading == null && No_file == null) {
					mmp3teishi();
					if (rmpx == 0) {
						numx--;
						if (numx < -1) {
							numx = nmaxx;
						}
						erakaihi(numx, lengx);
					} else {
						munx--;
						if (munx < 0)
							munx = M;
						erakaihi(munx, lengx);
					}
				}
			}
		});
		// The repeat step is 10 for the ringtone index and 12 for the media index.
		shitabtnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (repeatTimer == null) {
						if (rmpx == 0) {
							dtimer = 10;
						} else {
							dtimer = 12;
						}

						repeatTask = new ArrowRepeatTask();
						repeatTimer = new Timer(true);
						repeatTimer.schedule(repeatTask, 20, 30);
					}
				}
				return false;
			}
		});
		shitabtnx.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null && No_file == null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (repeatTimer != null) {
							repeatTimer.cancel();
							repeatTimer = null;
						}
						break;
					}
				}
				return false;
			}
		});

		// The bar's range is the stream's own volume steps, not a percentage.
		volumeBar = (SeekBar) entryView.findViewById(R.id.seekvol);
		volumeBar.setMax(maxvol);
		volumeBar.setProgress(vol);

		// Each move sets the music stream's volume at once; flag 0 shows no system volume panel.
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				vol = progress;
				FourFpsStopwatchActivity.audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, vol, 0);
				volumePercent = (100.0 / maxvol) * vol;
				volumeLabel.setText(m_context.getString(R.string.alarm1m) + " "
						+ String.valueOf((int) (volumePercent)) + m_context.getString(R.string.percent));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Runs after the tab listener is attached, so the digits panel shows and every other panel
		// is hidden.
		tabGroup.check(R.id.radio1);

		// On devices whose manufacturer string contains "Amazon", the fullview section is removed
		// from the layout.
		if (Build.MANUFACTURER.indexOf("Amazon") != -1
				|| Build.MANUFACTURER.equals("Amazon")) {
			fullv.setVisibility(View.GONE);
		}

		// Volume keys move the bar while the dialog shows; every close path unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		volumeReceiver = new VolumeWatchReceiver();
		// The receiver is registered on the activity's context, so that same context must
		// unregister it.
		m_context.registerReceiver(volumeReceiver, intentFilter);

		// The built view is added only after every control is wired, so none of its listeners can
		// see fields that are still unset.
		addContentView(entryView, FILL);

		// SettingsResetTask clears suppressUpdate and redraws the time 500 ms later.
		FourFpsStopwatchActivity.suppressUpdate = true;
		new Handler().postDelayed(new SettingsResetTask(), 500);
	}

	// Follows the music stream's volume after a volume key or another app changed it.
	public static void syncVolumeBar() {
		// setProgress triggers the bar's listener, which writes the same volume back to the stream
		// and refreshes the label. volumeBar must already be set by onCreate.
		maxvol = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(maxvol);
		volumeBar.setProgress(FourFpsStopwatchActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// Hides all eight panels with the given visibility; the tab listener passes INVISIBLE before
	// showing one.
	private void setvisible(int visi) {
		lapsPanel.setVisibility(visi);
		soundPanel.setVisibility(visi);
		digitsPanel.setVisibility(visi);
		colourPanel.setVisibility(visi);
		sizePanel.setVisibility(visi);
		buttonsPanel.setVisibility(visi);
		fontPanel.setVisibility(visi);
		otherPanel.setVisibility(visi);
	}

	// Register calls it after storing the settings, and every other close path calls it to put the
	// stored settings back over the previewed ones.
	public interface DialogListener {
		/**
		 * Called on every close path.
		 */
		public void onSettingsChanged();
	}

	// Back takes the Cancel path and leaves the staged checkbox values uncopied. Every other key
	// gets the Dialog's default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back stops any preview, reports a cancel and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mmp3teishi();
			unregisterVolumeWatch();
			m_listener.onSettingsChanged();
			dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return (ret);
	}

	// unregisterReceiver throws when the receiver is not registered; the catch keeps the close
	// going to dismiss.
	private void unregisterVolumeWatch() {
		// Every close path calls this, so a second call on the same receiver reaches the catch.
		try {
			m_context.unregisterReceiver(volumeReceiver);
		} catch (Exception e) {
		}
	}

	// Hands the settings to the activity and stores them under the keys that loadPreferences
	// reads, so they hold after a restart. Precision, tick period, list style and time format are
	// already in the activity through modes 10 to 13, 1 and 14, and the colours through mode 17.
	private void saveSettings() {
		// Copies the statics into the activity's fields first, so the running stopwatch uses them
		// without reading the preferences again.
		FourFpsStopwatchActivity activity = (FourFpsStopwatchActivity) m_context;
		activity.screenAlwaysOn = slp;
		activity.vibrationMode = vib;
		activity.clearLapsMode = rst;
		activity.musicStopButtonOn = stp;
		activity.statusNotification = prefStatus;
		activity.fullScreen = prefFullScreen;
		activity.volumeKeyControl = hwkCheck;
		activity.buttonIndex = button;
		activity.timeTextSize = size1;
		activity.fontSize = sizeC;
		activity.buttonPadding = size2;
		activity.maxValue = sizemax;
		// Keep-screen-on follows the box at once, as it does when the activity starts.
		if (slp == 0) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// A fresh editor is stored on the activity. commit writes synchronously, so the values are
		// on disk before the dialog closes.
		activity.prefsEditor = activity.prefs.edit();
		activity.prefsEditor.putInt("1", activity.precision);
		activity.prefsEditor.putInt("10", activity.tickInterval);
		activity.prefsEditor.putInt("18", activity.lapListStyle);
		activity.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[5], activity.timerFlags[5]);
		activity.prefsEditor.putInt("f", fontIndex);
		activity.prefsEditor.putInt("k4", cs);
		activity.prefsEditor.putInt("35", csb);
		activity.prefsEditor.putInt("25", textRed);
		activity.prefsEditor.putInt("26", textGreen);
		activity.prefsEditor.putInt("27", textBlue);
		activity.prefsEditor.putInt("36", backRed);
		activity.prefsEditor.putInt("37", backGreen);
		activity.prefsEditor.putInt("38", backBlue);
		activity.prefsEditor.putInt("28", button);
		activity.prefsEditor.putInt("32", size1);
		activity.prefsEditor.putInt("rtsize", sizeC);
		activity.prefsEditor.putInt("29", size2);
		activity.prefsEditor.putInt("maxkey", sizemax);
		activity.prefsEditor.putInt("22", slp);
		activity.prefsEditor.putInt("stthkey", prefStatus);
		activity.prefsEditor.putInt("k32", rst);
		activity.prefsEditor.putInt("bakakey", stp);
		activity.prefsEditor.putInt("flskey", prefFullScreen);
		activity.prefsEditor.putInt("hwkkey", hwkCheck);
		activity.prefsEditor.commit();
	}

	// Called before each new preview and on every close, so the dialog ends with no preview
	// playing.
	private void mmp3teishi() {
		try {
			// mmp3 stays null until the first preview. In that case isPlaying throws and the empty
			// catch absorbs it. A player that has ended or never started is released too.
			if (mmp3.isPlaying()) {
				mmp3.stop();
			}
			mmp3.reset();
			mmp3.release();
		} catch (Exception e) {
		}
	}

	// One handler serves the swatches, checkboxes, arrows, size buttons, the preview button and
	// the three close buttons. Each block tests the clicked view by identity, so only the blocks
	// for that view act.
	public void onClick(View v) {

		// Colour swatches change the selection only while colourPanel is visible. ccheck selects
		// whether the text index or the background index is changed.
		if (colourPanel.getVisibility() == TextView.VISIBLE) {
			if (ccheck == 0) {
				if (v == redSwatch) {
					cs = 0;
				} else if (v == greenSwatch) {
					cs = 1;
				} else if (v == blueSwatch) {
					cs = 2;
				} else if (v == cyanSwatch) {
					cs = 3;
				} else if (v == yellowSwatch) {
					cs = 4;
				} else if (v == magentaSwatch) {
					cs = 5;
				} else if (v == graySwatch) {
					cs = 6;
				} else if (v == whiteSwatch) {
					cs = 7;
				} else if (v == customSwatch) {
					cs = 8;
				} else if (v == blackSwatch) {
					cs = 9;
				}
				kirikae(cs);
			} else if (ccheck == 1) {
				if (v == redSwatch) {
					csb = 0;
				} else if (v == greenSwatch) {
					csb = 1;
				} else if (v == blueSwatch) {
					csb = 2;
				} else if (v == cyanSwatch) {
					csb = 3;
				} else if (v == yellowSwatch) {
					csb = 4;
				} else if (v == magentaSwatch) {
					csb = 5;
				} else if (v == graySwatch) {
					csb = 6;
				} else if (v == whiteSwatch) {
					csb = 7;
				} else if (v == customSwatch) {
					csb = 8;
				} else if (v == blackSwatch) {
					csb = 9;
				}
				kirikae(csb);
			}
		}

		// After saveSettings, the order is: notification mode, then the listener, then stopping
		// the preview, unregistering and dismissing.
		if (v == okButton) {
			// The staged checkbox values are copied to the static settings only here, so Cancel
			// and Back leave them unchanged. compactFormatCheck and fullScreenCheck are the
			// exceptions, because they apply at once.
			slp = sCheck;
			prefStatus = cCheck;
			vib = vCheck;
			rst = rCheck;
			stp = stopCheck;

			saveSettings();

			// Mode 4 shows or cancels the running timer's notification as prefStatus says.
			FourFpsStopwatchActivity.actionCode = 4;
			FourFpsStopwatchActivity.actionButton.performClick();

			m_listener.onSettingsChanged();

			mmp3teishi();
			unregisterVolumeWatch();
			dismiss();
		}

		if (v == cancelButton || v == hiddenApplyButton) {
			// Cancel does not copy the staged checkbox values, and the listener puts the stored
			// settings back over those applied live.
			m_listener.onSettingsChanged();

			mmp3teishi();
			unregisterVolumeWatch();
			dismiss();
		}

		// A click on any swatch recomputes iro and biro from cs and csb and previews them. With
		// index 8 the custom channels are used.
		boolean check = false;
		check |= v == redSwatch;
		check |= v == greenSwatch;
		check |= v == blueSwatch;
		check |= v == cyanSwatch;
		check |= v == yellowSwatch;
		check |= v == magentaSwatch;
		check |= v == graySwatch;
		check |= v == whiteSwatch;
		check |= v == blackSwatch;
		check |= v == customSwatch;

		if (check) {
			colortaiou(cs, csb);
			colorset(iro, biro, cs, csb);
		}

		// Only the staged value changes; the screen flag and the stored setting wait for Register.
		if (v == screenOnCheck) {
			boolean b = screenOnCheck.isChecked();
			if (b) {
				sCheck = 1;
			}
			if (!b) {
				sCheck = 0;
			}
		}

		if (v == notificationCheck) {
			boolean b = notificationCheck.isChecked();
			if (b) {
				cCheck = 1;
			}
			if (!b) {
				cCheck = 0;
			}
		}

		if (v == vibrationCheck) {
			boolean b = vibrationCheck.isChecked();
			if (b) {
				vCheck = 1;
			}
			if (!b) {
				vCheck = 0;
			}
		}

		if (v == clearLapsCheck) {
			boolean b = clearLapsCheck.isChecked();
			if (b) {
				rCheck = 1;
			}
			if (!b) {
				rCheck = 0;
			}
		}

		if (v == musicStopCheck) {
			boolean b = musicStopCheck.isChecked();
			if (b) {
				stopCheck = 1;
			}
			if (!b) {
				stopCheck = 0;
			}
		}

		if (v == compactFormatCheck) {
			boolean b = compactFormatCheck.isChecked();
			if (b) {
				// Mode 14 copies this into the activity's time format and redraws the time
				// without pressing Register.
				FourFpsStopwatchActivity.pendingCompactFormat = 1;
			}
			if (!b) {
				FourFpsStopwatchActivity.pendingCompactFormat = 0;
			}
			FourFpsStopwatchActivity.actionCode = 14;
			FourFpsStopwatchActivity.actionButton.performClick();
		}

		if (v == volumeKeyCheck) {
			hwkCheck = volumeKeyCheck.isChecked() ? 1 : 0;
		}

		// Full-screen is staged in the static and applied at once through mode 2. Register then
		// stores it.
		if (v == fullScreenCheck) {
			boolean b = fullScreenCheck.isChecked();
			if (b) {
				prefFullScreen = 1;
			}
			if (!b) {
				prefFullScreen = 0;
			}
			FourFpsStopwatchActivity.actionCode = 2;
			FourFpsStopwatchActivity.actionButton.performClick();
		}

		// Steps of 100 between 99 and 999. For example, 899 goes to 999 and shows 1000%; 199 goes
		// to 99; at 99 the step would give -1, which is set back to 99.
		if (v == pura) {
			sizemax += 100;
			if (sizemax > 999)
				sizemax = 999;
			sizemaxset(sizemax);
		}
		if (v == mai) {
			sizemax -= 100;
			if (sizemax < 100)
				sizemax = 99;
			sizemaxset(sizemax);
		}

		// The preview plays the current selection on the music stream; it is ignored while the
		// media list loads or is empty.
		if (v == alarmbtnx) {
			if (Loading == null && No_file == null) {
				mmp3teishi();
				if (rmpx == 0) {
					// Index -1 or below plays the bundled alarmclock resource. A ringtone that
					// fails to load or play falls back to the same resource.
					if (numx <= -1) {
						mmp3 = MediaPlayer.create(getContext(),
								R.raw.alarmclock);
						mmp3.start();
					} else {
						try {
							Uri uri = ringtoneManagerx.getRingtoneUri(numx);
							mmp3 = new MediaPlayer();
							mmp3.setDataSource(m_context, uri);
							mmp3.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mmp3.prepare();
							mmp3.start();

						} catch (Exception e) {
							mmp3 = MediaPlayer.create(getContext(),
									R.raw.alarmclock);
							mmp3.start();
						}
					}
				} else {
					// The query is repeated only to check that audio still exists; the track
					// itself comes from IDx[munx].
					cursorb = m_context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] {
									"album",
									MediaStore.Audio.Media._ID,
									MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.ARTIST }, null,
							null, null);
					if (cursorb != null && cursorb.getCount() > 0) {

						cursorb.moveToFirst();
						cursorb.moveToNext();
						mmp3 = new MediaPlayer();
						try {
							// If setting the source fails, the errors are only logged.
							mmp3.setDataSource(m_context.getApplicationContext(),
									Uri.withAppendedPath(
											MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
											IDx[munx]));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// IllegalStateException and IOException are only logged, and nothing
						// plays. Any other exception falls back to the bundled alarm.
						try {
							mmp3.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mmp3.prepare();
							mmp3.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							mmp3 = MediaPlayer.create(getContext(),
									R.raw.alarmclock);
							mmp3.start();
						}

						cursorb.moveToFirst();
						cursorb.close();
					} else if (cursorb != null) {
						cursorb.close();
					}
				}
			}
		}

	}

	// Maps the two indices to colours, with index 8 built from the matching channel values. An
	// index outside 0 to 9 leaves that colour as it was.
	void colortaiou(int t, int b) {
		if (t == 0) {
			iro = Color.RED;
		} else if (t == 1) {
			iro = Color.GREEN;
		} else if (t == 2) {
			iro = Color.BLUE;
		} else if (t == 3) {
			iro = Color.CYAN;
		} else if (t == 4) {
			iro = Color.YELLOW;
		} else if (t == 5) {
			iro = Color.MAGENTA;
		} else if (t == 6) {
			iro = Color.GRAY;
		} else if (t == 7) {
			iro = Color.WHITE;
		} else if (t == 8) {
			iro = Color.rgb(textRed, textGreen, textBlue);
		} else if (t == 9) {
			iro = Color.BLACK;
		}
		if (b == 0) {
			biro = Color.RED;
		} else if (b == 1) {
			biro = Color.GREEN;
		} else if (b == 2) {
			biro = Color.BLUE;
		} else if (b == 3) {
			biro = Color.CYAN;
		} else if (b == 4) {
			biro = Color.YELLOW;
		} else if (b == 5) {
			biro = Color.MAGENTA;
		} else if (b == 6) {
			biro = Color.GRAY;
		} else if (b == 7) {
			biro = Color.WHITE;
		} else if (b == 8) {
			biro = Color.rgb(backRed, backGreen, backBlue);
		} else if (b == 9) {
			biro = Color.BLACK;
		}
	}

	// Shows or hides the three channel bars and their labels together.
	void VisibleInvisible(int vi) {
		redBar.setVisibility(vi);
		greenBar.setVisibility(vi);
		blueBar.setVisibility(vi);
		redLabel.setVisibility(vi);
		greenLabel.setVisibility(vi);
		blueLabel.setVisibility(vi);
	}

	// Applies the colours to the dialog's own views and forwards them to the activity, where mode
	// 17 applies them and resets the list adapter, restoring the saved scroll position after.
	void colorset(int c, int b, int cs, int csb) {
		// The dialog's own header, target radios, buttons and top row take the new colours, so the
		// dialog previews them too.
		ctext.setTextColor(c);
		ctext.setBackgroundColor(b);
		radiofc.setTextColor(c);
		radiobc.setTextColor(c);
		radiofc.setBackgroundColor(b);
		radiobc.setBackgroundColor(b);
		okButton.setTextColor(c);
		cancelButton.setTextColor(c);
		line0.setBackgroundColor(b);
		// The indices and all six channel values are written to activity statics before the click,
		// because mode 17 reads them from there.
		FourFpsStopwatchActivity.defaultPrimary = cs;
		FourFpsStopwatchActivity.defaultSecondary = csb;
		FourFpsStopwatchActivity.defaultRed = textRed;
		FourFpsStopwatchActivity.defaultGreen = textGreen;
		FourFpsStopwatchActivity.alpha = textBlue;
		FourFpsStopwatchActivity.defaultButtonAlpha = backRed;
		FourFpsStopwatchActivity.defaultAlpha = backGreen;
		FourFpsStopwatchActivity.defaultTextGreen = backBlue;
		FourFpsStopwatchActivity.actionCode = 17;
		FourFpsStopwatchActivity.actionButton.performClick();

	}

	// All ten marks are hidden and the bars removed, then only the chosen index's mark is shown.
	// Index 8 also brings back the channel bars; any other value leaves every mark hidden.
	void kirikae(int cscsb) {
		VisibleInvisible(TextView.GONE);
		redMark.setVisibility(TextView.INVISIBLE);
		greenMark.setVisibility(TextView.INVISIBLE);
		blueMark.setVisibility(TextView.INVISIBLE);
		cyanMark.setVisibility(TextView.INVISIBLE);
		yellowMark.setVisibility(TextView.INVISIBLE);
		magentaMark.setVisibility(TextView.INVISIBLE);
		grayMark.setVisibility(TextView.INVISIBLE);
		whiteMark.setVisibility(TextView.INVISIBLE);
		blackMark.setVisibility(TextView.INVISIBLE);
		customMark.setVisibility(TextView.INVISIBLE);
		switch (cscsb) {
		case 0:
			redMark.setVisibility(TextView.VISIBLE);
			break;
		case 1:
			greenMark.setVisibility(TextView.VISIBLE);
			break;
		case 2:
			blueMark.setVisibility(TextView.VISIBLE);
			break;
		case 3:
			cyanMark.setVisibility(TextView.VISIBLE);
			break;
		case 4:
			yellowMark.setVisibility(TextView.VISIBLE);
			break;
		case 5:
			magentaMark.setVisibility(TextView.VISIBLE);
			break;
		case 6:
			grayMark.setVisibility(TextView.VISIBLE);
			break;
		case 7:
			whiteMark.setVisibility(TextView.VISIBLE);
			break;
		case 8:
			customMark.setVisibility(TextView.VISIBLE);
			VisibleInvisible(TextView.VISIBLE);
			break;
		case 9:
			blackMark.setVisibility(TextView.VISIBLE);
			break;
		}
	}

	// n is a ringtone index or a media index, depending on rmpx. Music mode reads itemx, so the
	// list must already be built. The position label shows n plus one, so the default ringtone -1
	// shows as 0.
	public void erakaihi(int n, int l) {
		if (rmpx == 0) {
			if (n != -1) {
				Ringtone ringTone = ringtoneManagerx.getRingtone(n);
				String title = ringTone.getTitle(m_context);
				alarmtx.setText(title);
			} else {
				alarmtx.setText(R.string.Default);
			}
		} else {
			alarmtx.setText(itemx[n]);
		}
		// a length of 301 stands for an endless alarm
		if (l != 301) {
			lengthtx.setText(String.valueOf(l));
		} else {
			lengthtx.setText("∞");
		}
		alarmt2x.setText(String.valueOf(n + 1));
	}

	// Runs on the Progress worker thread and touches no views. For example, 3 tracks give M and N
	// 2 and arrays of length 3. Each entry is the title, two spaces and a newline, then album,
	// artist and _ID with no separators.
	void alarmjyunbi() {
		{
			cursorb = m_context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
							"album", MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST }, null, null, null);
			M = 0;
			N = 0;
			if (cursorb != null && cursorb.getCount() > 0) {
				cursorb.moveToFirst();
				while (cursorb.moveToNext()) {
					M++;
					N++;
				}

				itemx = new String[M + 1];
				IDx = new String[N + 1];

				int titlekazu = 0;
				cursorb.moveToFirst();

				itemx[titlekazu] = cursorb.getString(cursorb
						.getColumnIndex(MediaStore.Audio.Media.TITLE))
						+ "  \n"
						+ cursorb.getString(cursorb
								.getColumnIndex(MediaStore.Audio.Media.ALBUM))
						+ cursorb.getString(cursorb
								.getColumnIndex(MediaStore.Audio.Media.ARTIST))
						+ cursorb
								.getString(cursorb
										.getColumnIndex(MediaStore.Audio.Media._ID));
				IDx[titlekazu] = cursorb.getString(cursorb
						.getColumnIndex(MediaStore.Audio.Media._ID));

				while (cursorb.moveToNext()) {
					titlekazu++;
					itemx[titlekazu] = cursorb
							.getString(cursorb
									.getColumnIndex(MediaStore.Audio.Media.TITLE))
							+ "  \n"
							+ cursorb.getString(cursorb
									.getColumnIndex(MediaStore.Audio.Media.ALBUM))
							+ cursorb.getString(cursorb
									.getColumnIndex(MediaStore.Audio.Media.ARTIST))
							+ cursorb
									.getString(cursorb
											.getColumnIndex(MediaStore.Audio.Media._ID));
					IDx[titlekazu] = cursorb.getString(cursorb
							.getColumnIndex(MediaStore.Audio.Media._ID));
				}
				cursorb.moveToFirst();
				cursorb.close();
			} else {
				// An empty or missing library sets stoper and No_file, which keep the arrows and
				// the preview blocked in music mode.
				stoper = 1;
				No_file = "No file.";
				if (cursorb != null) {
					cursorb.close();
				}
			}
		}
	}

	// All three bars get the same maximum, m, and their values are set again. Lowering the maximum
	// below a bar's value clamps that value, and the bar's listener then stores and previews the
	// clamped size.
	void sizemaxset(int m) {
		timeSizeBar.setMax(m);
		timeSizeBar.setProgress(size1);
		textSizeBar.setMax(m);
		textSizeBar.setProgress(sizeC);
		buttonSizeBar.setMax(m);
		buttonSizeBar.setProgress(size2);
		maxt.setText(m_context.getString(R.string.max) + String.valueOf(m + 1)
				+ "%\n(100~1000)");
	}

	// repeats the action of a long-pressed arrow button, chosen by dtimer
	class ArrowRepeatTask extends TimerTask {
		/**
		 * The ticks change only the number labels; a click after the press refreshes the title
		 * through erakaihi.
		 */
		public void run() {
			// Timer threads must not touch views, so each tick is posted to repeatHandler and runs on
			// the thread that created the dialog.
			repeatHandler.post(new Runnable() {
				public void run() {
					// Ringtone steps wrap between 0 and nmaxx, so repeating never lands on the
					// default -1. Length steps wrap between 1 and 301, and media steps between 0
					// and M.
					switch (dtimer) {
					case 7:
						lengx++;
						if (lengx > 301) {
							lengx = 1;
						}
						lengthtx.setText(String.valueOf(lengx));
						break;
					case 8:
						lengx--;
						if (lengx < 1) {
							lengx = 301;
						}
						lengthtx.setText(String.valueOf(lengx));
						break;
					case 9:
						numx++;
						if (numx > nmaxx) {
							numx = 0;
						}
						alarmt2x.setText(String.valueOf(numx + 1));
						break;
					case 10:
						numx--;
						if (numx < 0) {
							numx = nmaxx;
						}
						alarmt2x.setText(String.valueOf(numx + 1));
						break;
					case 11:
						munx++;
						if (munx > M) {
							munx = 0;
						}
						alarmt2x.setText(String.valueOf(munx + 1));
						break;
					case 12:
						munx--;
						if (munx < 0) {
							munx = M;
						}
						alarmt2x.setText(String.valueOf(munx + 1));
						break;
					}
				}
			});
		}
	}

	// Builds the media list off the main thread, then marks it as built so later selections skip
	// the reload.
	private class Progress implements Runnable {

		public void run() {

			alarmjyunbi();
			nmax1x = 1;
			// If the index is past the end of the new list, it resets to 0. For example, a stored
			// 40 with 10 tracks (M 9) becomes 0.
			if (M < munx)
				munx = 0;
			handler.sendEmptyMessage(0);
		}

	}

	// Created when the dialog is constructed, so handleMessage runs on that thread and can update
	// the views that Progress must not touch.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Clearing Loading unblocks the arrows and the preview. The labels then show the
			// selection, or placeholders when no audio was found.
			Loading = null;
			if (No_file == null) {
				erakaihi(munx, lengx);
			} else {
				alarmtx.setText(No_file);
				alarmtx.setText(No_file);
				alarmt2x.setText(No_file);
				lengthtx.setText("-----");
				lengtht2x.setText("-----");

			}

			dialog.dismiss();
		}
	};
}
