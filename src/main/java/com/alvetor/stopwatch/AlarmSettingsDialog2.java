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
	private Button m_btnRegist5;
	private Button m_btnRegist6;
	private DialogListener m_listener3;
	private Context m_context;
	private RelativeLayout fullv;
	private LinearLayout line0;
	private RadioGroup m_radioSex2;
	private RadioButton radiofc;
	private TableRadioGroup m_radio;
	private RadioButton radiobc;
	private LinearLayout cus1;
	private LinearLayout cus2;
	private LinearLayout cus3;
	private LinearLayout cus4;
	private LinearLayout cus5;
	private LinearLayout cus6;
	private LinearLayout cus8;
	private LinearLayout cus7;
	private TextView ctext;
	private Button fc1;
	private Button fc2;
	private Button fc3;
	private Button fc4;
	private Button fc5;
	private Button fc6;
	private Button fc7;
	private Button fc8;
	private Button fc10;
	private Button fcb1;
	private Button fcb2;
	private Button fcb3;
	private Button fcb4;
	private Button fcb5;
	private Button fcb6;
	private Button fcb7;
	private Button fcb8;
	private Button fcb10;
	private Button fc9;
	private Button fcb9;
	private SeekBar seekbar1;
	private SeekBar seekbar2;
	private SeekBar seekbar3;
	private TextView seektext1;
	private TextView seektext2;
	private TextView seektext3;
	private TextView seektextv;
	private SeekBar seekbar;
	private SeekBar seekbarb;
	private SeekBar seekbarc;
	private TextView seektexta;
	private TextView seektextb;
	private TextView seektextc;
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
	// These defaults apply until colortaiou maps the stored indices.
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
	Cursor cursora;
	Cursor cursorb;
	private MediaPlayer mmp3;
	private RadioGroup radio_ls;
	private RadioButton ls0;
	private RadioButton ls1;
	private RadioButton ls2;
	private CheckBox checkbox2;
	private CheckBox checkbox3;
	private CheckBox checkbox4;
	private CheckBox checkbox5;
	private CheckBox checkbox6;
	private CheckBox checkbox7;
	private CheckBox checkbox8;
	private CheckBox checkbox9;
	// These statics persist after dismissal. onCreate refreshes most of them from the activity.
	public static int vol;
	public static int lengx;
	public static int numx;
	public static int munx;
	public static int nmax1x;
	public static int c1;
	public static int c2;
	public static int c3;
	public static int c4;
	public static int c5;
	public static int c6;
	public static int cs;
	public static int csb = 9;
	public static int maxvol;
	public static int rmpx;
	// The value is shown plus one, so 299 reads as 300%.
	public static int sizemax = 299;
	public static int slp = 0;
	public static int prefStatus = 1;
	public static int vib = 0;
	public static int rst = 0;
	public static int stp = 0;
	public static int ccheck;
	public int sCheck = 0;
	public int cCheck = 1;
	public int vCheck = 0;
	public int rCheck = 0;
	public int stopCheck = 0;
	public int ketacheck = 0;
	public int hwkCheck = 0;
	public static int keta = 0;
	public static int prefFullScreen = 0;
	public static int M;
	public static int N;
	static String[] IDx;
	static String Loading;
	static String No_file;
	static int size1;
	public static int sizeC;
	// Starts outside the bar's range, so the first move always differs from it.
	static int size4 = 500;
	static int size2;
	static int button;
	public static int fontIndex;
	public static SeekBar volumeBar;
	public static boolean initialized;
	public static Button hiddenApplyButton;
	private VolumeWatchReceiver volumeReceiver;
	ProgressDialog dialog;
	String[] itemx;
	RingtoneManager ringtoneManagerx = new RingtoneManager(getContext());
	Timer mTimer3 = null;
	Handler mHandler3 = new Handler();
	MyTimerTask3 timerTask3 = null;
	public int stoper;
	public int nmaxx = 0;
	public int dtimer = 0;
	private static final LinearLayout.LayoutParams FILL = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	double volumePercent;

	// Stores the listener that receives Register and Cancel. The view is built in onCreate.
	public AlarmSettingsDialog2(Activity context, DialogListener listener) {
		super(context, R.style.Theme_CustomProgressDialog);
		m_context = context;
		m_listener3 = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(m_context);

		View entryView = inflater.inflate(R.layout.regist_dialog3, null);
		final FourFpsStopwatchActivity activity = (FourFpsStopwatchActivity) m_context;
		initialized = true;

		// Never placed in the layout: the activity's onDestroy clicks it to close the dialog the
		// way Cancel does.
		hiddenApplyButton = new Button(m_context);
		hiddenApplyButton.setVisibility(View.GONE);
		hiddenApplyButton.setOnClickListener(this);

		fullv = (RelativeLayout) entryView.findViewById(R.id.fullview);

		m_btnRegist5 = (Button) entryView.findViewById(R.id.button_regist5);
		m_btnRegist6 = (Button) entryView.findViewById(R.id.button_regist6);
		ctext = (TextView) entryView.findViewById(R.id.tc);
		line0 = (LinearLayout) entryView.findViewById(R.id.linearLayout0);

		cus1 = (LinearLayout) entryView.findViewById(R.id.custom1);
		cus2 = (LinearLayout) entryView.findViewById(R.id.custom2);
		cus3 = (LinearLayout) entryView.findViewById(R.id.custom3);
		cus4 = (LinearLayout) entryView.findViewById(R.id.custom4);
		cus5 = (LinearLayout) entryView.findViewById(R.id.custom5);
		cus6 = (LinearLayout) entryView.findViewById(R.id.custom6);
		cus7 = (LinearLayout) entryView.findViewById(R.id.custom7);
		cus8 = (LinearLayout) entryView.findViewById(R.id.custom8);

		fc1 = (Button) entryView.findViewById(R.id.c1);
		fc2 = (Button) entryView.findViewById(R.id.c2);
		fc3 = (Button) entryView.findViewById(R.id.c3);
		fc4 = (Button) entryView.findViewById(R.id.c4);
		fc5 = (Button) entryView.findViewById(R.id.c5);
		fc6 = (Button) entryView.findViewById(R.id.c6);
		fc7 = (Button) entryView.findViewById(R.id.c7);
		fc8 = (Button) entryView.findViewById(R.id.c8);
		fc9 = (Button) entryView.findViewById(R.id.c9);
		fc10 = (Button) entryView.findViewById(R.id.c10);

		fcb1 = (Button) entryView.findViewById(R.id.c1b);
		fcb2 = (Button) entryView.findViewById(R.id.c2b);
		fcb3 = (Button) entryView.findViewById(R.id.c3b);
		fcb4 = (Button) entryView.findViewById(R.id.c4b);
		fcb5 = (Button) entryView.findViewById(R.id.c5b);
		fcb6 = (Button) entryView.findViewById(R.id.c6b);
		fcb7 = (Button) entryView.findViewById(R.id.c7b);
		fcb8 = (Button) entryView.findViewById(R.id.c8b);
		fcb9 = (Button) entryView.findViewById(R.id.c9b);
		fcb10 = (Button) entryView.findViewById(R.id.c10b);

		seekbar1 = (SeekBar) entryView.findViewById(R.id.seekbar1);
		seekbar2 = (SeekBar) entryView.findViewById(R.id.seekbar2);
		seekbar3 = (SeekBar) entryView.findViewById(R.id.seekbar3);
		seektext1 = (TextView) entryView.findViewById(R.id.seektext1);
		seektext2 = (TextView) entryView.findViewById(R.id.seektext2);
		seektext3 = (TextView) entryView.findViewById(R.id.seektext3);
		seektextv = (TextView) entryView.findViewById(R.id.voltitle);

		fc1.setOnClickListener(this);
		fc2.setOnClickListener(this);
		fc3.setOnClickListener(this);
		fc4.setOnClickListener(this);
		fc5.setOnClickListener(this);
		fc6.setOnClickListener(this);
		fc7.setOnClickListener(this);
		fc8.setOnClickListener(this);
		fc9.setOnClickListener(this);
		fc10.setOnClickListener(this);

		m_btnRegist5.setOnClickListener(this);
		m_btnRegist6.setOnClickListener(this);

		m_radioSex2 = (RadioGroup) entryView.findViewById(R.id.radiogroup2);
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

		// The type must be set before getCursor for it to take effect on the returned list.
		ringtoneManagerx.setType(RingtoneManager.TYPE_ALL);

		cursora = ringtoneManagerx.getCursor();
		nmaxx = 0;
		nmax1x = 0;
		if (cursora != null && cursora.getCount() > 0) {
			cursora.moveToFirst();
			// The loop starts after moveToFirst, so nmaxx ends at count minus one, the last valid
			// ringtone index. For example, 5 ringtones give nmaxx 4.
			while (cursora.moveToNext()) {
				nmaxx++;
			}
		} else {
			// With no ringtones, numx is -1, which selects the bundled alarm sound.
			numx = -1;
		}

		stoper = 0;

		checkbox2 = (CheckBox) entryView.findViewById(R.id.slcheck);
		checkbox3 = (CheckBox) entryView.findViewById(R.id.cntcheck);
		checkbox4 = (CheckBox) entryView.findViewById(R.id.vbcheck);
		checkbox5 = (CheckBox) entryView.findViewById(R.id.rccheck);
		checkbox6 = (CheckBox) entryView.findViewById(R.id.stlcheck);
		checkbox7 = (CheckBox) entryView.findViewById(R.id.hyoujicheck);
		checkbox8 = (CheckBox) entryView.findViewById(R.id.fullcheck);
		checkbox9 = (CheckBox) entryView.findViewById(R.id.hwkcheck);

		checkbox2.setOnClickListener(this);
		checkbox3.setOnClickListener(this);
		checkbox4.setOnClickListener(this);
		checkbox5.setOnClickListener(this);
		checkbox6.setOnClickListener(this);
		checkbox7.setOnClickListener(this);
		checkbox8.setOnClickListener(this);
		checkbox9.setOnClickListener(this);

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

		// Stored flags are 0 or 1, and any non-zero value shows as checked.
		if (sCheck == 0) {
			checkbox2.setChecked(false);
		} else {
			checkbox2.setChecked(true);
		}

		if (cCheck == 0) {
			checkbox3.setChecked(false);
		} else {
			checkbox3.setChecked(true);
		}

		if (vCheck == 0) {
			checkbox4.setChecked(false);
		} else {
			checkbox4.setChecked(true);
		}

		if (rCheck == 0) {
			checkbox5.setChecked(false);
		} else {
			checkbox5.setChecked(true);
		}

		if (stopCheck == 0) {
			checkbox6.setChecked(false);
		} else {
			checkbox6.setChecked(true);
		}

		if (ketacheck == 0) {
			checkbox7.setChecked(false);
		} else {
			checkbox7.setChecked(true);
		}

		if (prefFullScreen == 0) {
			checkbox8.setChecked(false);
		} else {
			checkbox8.setChecked(true);
		}
		checkbox9.setChecked(hwkCheck != 0);

		size1 = activity.timeTextSize;
		sizeC = activity.textSize;
		size2 = activity.buttonPadding;

		button = activity.buttonIndex;
		fontIndex = activity.fontChoice;
		cs = activity.textColorIndex;
		csb = activity.backColorIndex;
		c1 = activity.textColorRed;
		c2 = activity.textColorGreen;
		c3 = activity.textColorBlue;
		c4 = activity.backColorRed;
		c5 = activity.backColorGreen;
		c6 = activity.backColorBlue;

		ccheck = 0;
		// Bars run 0..255 to match the Color.rgb component range.
		seektext1.setText(m_context.getResources().getString(R.string.Red)+ String.valueOf(c1));
		seektext2.setText(m_context.getString(R.string.Green) + String.valueOf(c2));
		seektext3.setText(m_context.getString(R.string.Blue) + String.valueOf(c3));
		seekbar1.setMax(255);
		seekbar2.setMax(255);
		seekbar3.setMax(255);
		seekbar1.setProgress(c1);
		seekbar2.setProgress(c2);
		seekbar3.setProgress(c3);

		colortaiou(cs, csb);

		m_radioSex2.check(R.id.fcradio);

		kirikae(cs);
		colorset(iro, biro, cs, csb);

		m_radioSex2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching between text and background reloads the bars from the matching stored
				// RGB triple. That fires the bar listeners, which write back the same values.
				if (checkedId == R.id.fcradio) {
					ccheck = 0;
					kirikae(cs);
					fc10.setBackgroundColor(Color.rgb(c1, c2, c3));
					fcb10.setBackgroundColor(Color.rgb(c1, c2, c3));
					seektext1.setText(m_context.getString(R.string.Red)+ String.valueOf(c1));
					seektext2.setText(m_context.getString(R.string.Green) + String.valueOf(c2));
					seektext3.setText(m_context.getString(R.string.Blue) + String.valueOf(c3));
					seekbar1.setProgress(c1);
					seekbar2.setProgress(c2);
					seekbar3.setProgress(c3);
				} else if (checkedId == R.id.bcradio) {
					ccheck = 1;
					kirikae(csb);
					fc10.setBackgroundColor(Color.rgb(c4, c5, c6));
					fcb10.setBackgroundColor(Color.rgb(c4, c5, c6));
					seektext1.setText(m_context.getString(R.string.Red)
							+ String.valueOf(c4));
					seektext2.setText(m_context.getString(R.string.Green)
							+ String.valueOf(c5));
					seektext3.setText(m_context.getString(R.string.Blue)
							+ String.valueOf(c6));
					seekbar1.setProgress(c4);
					seekbar2.setProgress(c5);
					seekbar3.setProgress(c6);
				}
			}
		});

		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					// The RGB bars write only when the custom index 8 is selected. Otherwise
					// moving them changes nothing.
					if (cs == 8) {
						c1 = progress;
						iro = Color.rgb(c1, c2, c3);
						fc10.setBackgroundColor(Color.rgb(c1, c2, c3));
						fcb10.setBackgroundColor(Color.rgb(c1, c2, c3));
						seektext1.setText(m_context.getString(R.string.Red) + String.valueOf(c1));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						c4 = progress;
						biro = Color.rgb(c4, c5, c6);
						fc10.setBackgroundColor(Color.rgb(c4, c5, c6));
						fcb10.setBackgroundColor(Color.rgb(c4, c5, c6));
						seektext1.setText(m_context.getString(R.string.Red)+ String.valueOf(c4));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					if (cs == 8) {
						c2 = progress;
						iro = Color.rgb(c1, c2, c3);
						fc10.setBackgroundColor(Color.rgb(c1, c2, c3));
						fcb10.setBackgroundColor(Color.rgb(c1, c2, c3));
						seektext2.setText(m_context.getString(R.string.Green) + String.valueOf(c2));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						c5 = progress;
						biro = Color.rgb(c4, c5, c6);
						fc10.setBackgroundColor(Color.rgb(c4, c5, c6));
						fcb10.setBackgroundColor(Color.rgb(c4, c5, c6));
						seektext2.setText(m_context.getString(R.string.Green) + String.valueOf(c5));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (ccheck == 0) {
					if (cs == 8) {
						c3 = progress;
						iro = Color.rgb(c1, c2, c3);
						fc10.setBackgroundColor(Color.rgb(c1, c2, c3));
						fcb10.setBackgroundColor(Color.rgb(c1, c2, c3));
						seektext3.setText(m_context.getString(R.string.Blue) + String.valueOf(c3));
						colorset(iro, biro, cs, csb);
					}
				} else if (ccheck == 1) {
					if (csb == 8) {
						c6 = progress;
						biro = Color.rgb(c4, c5, c6);
						fc10.setBackgroundColor(Color.rgb(c4, c5, c6));
						fcb10.setBackgroundColor(Color.rgb(c4, c5, c6));
						seektext3.setText(m_context.getString(R.string.Blue) + String.valueOf(c6));
						colorset(iro, biro, cs, csb);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		fc1.setBackgroundColor(Color.RED);
		fc2.setBackgroundColor(Color.GREEN);
		fc3.setBackgroundColor(Color.BLUE);
		fc4.setBackgroundColor(Color.CYAN);
		fc5.setBackgroundColor(Color.YELLOW);
		fc6.setBackgroundColor(Color.MAGENTA);
		fc7.setBackgroundColor(Color.GRAY);
		fc8.setBackgroundColor(Color.WHITE);
		fc9.setBackgroundColor(Color.BLACK);
		fc10.setBackgroundColor(Color.rgb(c1, c2, c3));

		fcb1.setBackgroundColor(Color.RED);
		fcb2.setBackgroundColor(Color.GREEN);
		fcb3.setBackgroundColor(Color.BLUE);
		fcb4.setBackgroundColor(Color.CYAN);
		fcb5.setBackgroundColor(Color.YELLOW);
		fcb6.setBackgroundColor(Color.MAGENTA);
		fcb7.setBackgroundColor(Color.GRAY);
		fcb8.setBackgroundColor(Color.WHITE);
		fcb9.setBackgroundColor(Color.BLACK);
		fcb10.setBackgroundColor(Color.rgb(c1, c2, c3));

		seekbar = (SeekBar) entryView.findViewById(R.id.seeksize1);
		seekbarc = (SeekBar) entryView.findViewById(R.id.seeksize3);
		seekbarb = (SeekBar) entryView.findViewById(R.id.seeksize2);
		seektexta = (TextView) entryView.findViewById(R.id.seeksize1t);
		seektextc = (TextView) entryView.findViewById(R.id.seeksize3t);
		seektextb = (TextView) entryView.findViewById(R.id.seeksize2t);
		// Bar values are shown plus one, so the default sizemax of 299 reads as 300%. The range
		// 99..999 therefore reads as 100%..1000%.
		maxt.setText(m_context.getString(R.string.max) + String.valueOf(sizemax + 1) + "%\n(100~1000)");
		seektexta.setText(m_context.getString(R.string.Seektextsize) + " "
				+ String.valueOf(size1 + 1) + m_context.getString(R.string.percent));
		seektextc.setText(m_context.getString(R.string.seektextc) + " "
				+ String.valueOf(sizeC + 1) + m_context.getString(R.string.percent));
		seektextb.setText(m_context.getString(R.string.seektextb) + " "
				+ String.valueOf(size2 + 1) + m_context.getString(R.string.percent));

		seekbar.setMax(activity.maxValue);
		seekbar.setProgress(size1);
		// This bar's limit is half of the other two bars' limit. sizemaxset later gives all three
		// the same limit.
		seekbarc.setMax(activity.maxValue / 2);
		seekbarc.setProgress(sizeC);
		seekbarb.setMax(activity.maxValue);
		seekbarb.setProgress(size2);


		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				size1 = progress;

				FourFpsStopwatchActivity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);

				seektexta.setText(m_context.getString(R.string.Seektextsize)
						+ " " + String.valueOf(size1 + 1) + m_context.getString(R.string.percent));

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		seekbarc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				sizeC = progress;

				seektextc.setText(m_context.getString(R.string.seektextc) + " "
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

		seekbarb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				size2 = progress;

				FourFpsStopwatchActivity.setButtonPadding(size2);

				seektextb.setText(m_context.getString(R.string.seektextb) + " "
						+ String.valueOf(size2 + 1) + m_context.getString(R.string.percent));

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		m_radio = (TableRadioGroup) entryView.findViewById(R.id.table);

		m_radio
				.setOnCheckedChangeListener(new TableRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(TableRadioGroup group,
							int checkedId) {

						setvisible(TextView.INVISIBLE);

						if (checkedId == R.id.radio1) {
							cus3.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio2) {
							cus4.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio3) {
							cus7.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio4) {
							cus5.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio5) {
							cus6.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio6) {
							cus1.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio7) {
							cus2.setVisibility(TextView.VISIBLE);

							// Stale loading or no-file text is cleared unless the media query
							// already found nothing.
							if (stoper != 1) {
								Loading = null;
								No_file = null;
							}

							// The track list is built once per dialog, and nmax1x = 1 marks it as
							// built.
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

							// Example: maxvol 15 and vol 6 give 40%. Clamped so the label never
							// shows more than 100%.
							volumePercent = (100.0 / maxvol) * vol;
							if (volumePercent > 100) {
								volumePercent = 100;
							}
							seektextv.setText(m_context.getString(R.string.alarm1m)+ " "
									+ String.valueOf((int) (volumePercent)) + m_context.getString(R.string.percent));

							VisibleInvisible(TextView.GONE);
						} else if (checkedId == R.id.radio8) {
							cus8.setVisibility(TextView.VISIBLE);
							VisibleInvisible(TextView.GONE);
						}
					}
				});

		radio_btn = (RadioGroup) entryView.findViewById(R.id.radiobtn);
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

		if (rmpx == 0) {
			radio_soundx.check(R.id.ringx);
		} else {
			radio_soundx.check(R.id.mp3x);
		}
		radio_soundx
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ringx) {
							rmpx = 0;
							No_file = null;
							erakaihi(numx, lengx);
							lengtht2x.setText(R.string.second);
						} else if (checkedId == R.id.mp3x) {
							rmpx = 1;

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
								// stoper = 1 means the earlier query found no audio, so only the
								// placeholder text is shown.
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

		ue2btnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Arrow buttons do nothing while a track list is loading or no file was found.
				if (Loading == null && No_file == null) {
					lengx++;
					// The length wraps over 1..301, and 301 is shown as the endless setting.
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
		ue2btnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (mTimer3 == null) {
						dtimer = 7;
						timerTask3 = new MyTimerTask3();
						mTimer3 = new Timer(true);
						// The first step comes after 20 ms and then one every 30 ms. Timer(true)
						// is a daemon thread, and ACTION_UP cancels it.
						mTimer3.schedule(timerTask3, 20, 30);
					}
				}
				// Returning false means the press is not consumed, so on release the click
				// listener also fires and adds one more step.
				return false;
			}
		});
		ue2btnx.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null && No_file == null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3 != null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
					}
				}
				// Returns false so the button still receives its own click and long-click
				// handling.
				return false;
			}
		});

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
					if (mTimer3 == null) {
						dtimer = 8;
						timerTask3 = new MyTimerTask3();
						mTimer3 = new Timer(true);
						mTimer3.schedule(timerTask3, 20, 30);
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
						if (mTimer3 != null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
					}
				}
				return false;
			}
		});

		uebtnx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Loading == null && No_file == null) {
					// Any playing preview is stopped before the selection changes, so it never
					// outlives the label it belongs to.
					mmp3teishi();
					if (rmpx == 0) {
						numx++;
						// Ringtone index wraps over -1..nmaxx, where -1 is the bundled default.
						// For example, with nmaxx 4, pressing up at 4 gives -1.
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
		uebtnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (mTimer3 == null) {
						if (rmpx == 0) {
							dtimer = 9;
						} else {
							dtimer = 11;
						}
						timerTask3 = new MyTimerTask3();
						mTimer3 = new Timer(true);
						mTimer3.schedule(timerTask3, 20, 30);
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
						if (mTimer3 != null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
					}
				}
				return false;
			}
		});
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
		shitabtnx.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (Loading == null && No_file == null) {
					if (mTimer3 == null) {
						if (rmpx == 0) {
							dtimer = 10;
						} else {
							dtimer = 12;
						}

						timerTask3 = new MyTimerTask3();
						mTimer3 = new Timer(true);
						mTimer3.schedule(timerTask3, 20, 30);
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
						if (mTimer3 != null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
					}
				}
				return false;
			}
		});

		volumeBar = (SeekBar) entryView.findViewById(R.id.seekvol);
		volumeBar.setMax(maxvol);
		volumeBar.setProgress(vol);

		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				vol = progress;
				// Flag 0 changes the music stream volume without showing the system volume panel.
				FourFpsStopwatchActivity.audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, vol, 0);
				volumePercent = (100.0 / maxvol) * vol;
				seektextv.setText(m_context.getString(R.string.alarm1m) + " "
						+ String.valueOf((int) (volumePercent)) + m_context.getString(R.string.percent));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Set after the listener is attached, so the listener runs and shows the first panel on
		// open.
		m_radio.check(R.id.radio1);

		// On devices whose manufacturer string matches, the full-screen view is hidden.
		if (Build.MANUFACTURER.indexOf("Amazon") != -1
				|| Build.MANUFACTURER.equals("Amazon")) {
			fullv.setVisibility(View.GONE);
		}

		// Volume keys move the bar while the dialog shows; every close path unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		volumeReceiver = new VolumeWatchReceiver();
		m_context.registerReceiver(volumeReceiver, intentFilter);

		// The layout was inflated without a parent, so its root layout params were dropped. FILL
		// supplies them here.
		addContentView(entryView, FILL);

		// SettingsResetTask clears suppressUpdate and redraws the time 500 ms later.
		FourFpsStopwatchActivity.suppressUpdate = true;
		new Handler().postDelayed(new SettingsResetTask(), 500);
	}

	// Follows the music stream's volume after a volume key or another app changed it.
	public static void syncVolumeBar() {
		maxvol = FourFpsStopwatchActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(maxvol);
		volumeBar.setProgress(FourFpsStopwatchActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// Hides every settings panel so that exactly one can be shown afterwards.
	private void setvisible(int visi) {
		cus1.setVisibility(visi);
		cus2.setVisibility(visi);
		cus3.setVisibility(visi);
		cus4.setVisibility(visi);
		cus5.setVisibility(visi);
		cus6.setVisibility(visi);
		cus7.setVisibility(visi);
		cus8.setVisibility(visi);
	}

	// Register calls it after storing the settings, and every other close path calls it to put the
	// stored settings back over the previewed ones.
	public interface DialogListener {
		public void onSettingsChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back stops any preview, reports a cancel and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mmp3teishi();
			unregisterVolumeWatch();
			m_listener3.onSettingsChanged();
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
		try {
			m_context.unregisterReceiver(volumeReceiver);
		} catch (Exception e) {
		}
	}

	// Hands the settings to the activity and stores them under the keys that loadPreferences
	// reads, so they hold after a restart. Precision, tick period, list style and time format are
	// already in the activity through modes 10 to 13, 1 and 14, and the colours through mode 17.
	private void saveSettings() {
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

		activity.prefsEditor = activity.prefs.edit();
		activity.prefsEditor.putInt("1", activity.precision);
		activity.prefsEditor.putInt("10", activity.tickInterval);
		activity.prefsEditor.putInt("18", activity.lapListStyle);
		activity.prefsEditor.putLong(FourFpsStopwatchActivity.prefKeys[5], activity.timerFlags[5]);
		activity.prefsEditor.putInt("f", fontIndex);
		activity.prefsEditor.putInt("k4", cs);
		activity.prefsEditor.putInt("35", csb);
		activity.prefsEditor.putInt("25", c1);
		activity.prefsEditor.putInt("26", c2);
		activity.prefsEditor.putInt("27", c3);
		activity.prefsEditor.putInt("36", c4);
		activity.prefsEditor.putInt("37", c5);
		activity.prefsEditor.putInt("38", c6);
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

	public void onClick(View v) {

		// Colour swatches change the selection only while the colour panel cus4 is visible. ccheck
		// selects whether the text index or the background index is changed.
		if (cus4.getVisibility() == TextView.VISIBLE) {
			if (ccheck == 0) {
				if (v == fc1) {
					cs = 0;
				} else if (v == fc2) {
					cs = 1;
				} else if (v == fc3) {
					cs = 2;
				} else if (v == fc4) {
					cs = 3;
				} else if (v == fc5) {
					cs = 4;
				} else if (v == fc6) {
					cs = 5;
				} else if (v == fc7) {
					cs = 6;
				} else if (v == fc8) {
					cs = 7;
				} else if (v == fc10) {
					cs = 8;
				} else if (v == fc9) {
					cs = 9;
				}
				kirikae(cs);
			} else if (ccheck == 1) {
				if (v == fc1) {
					csb = 0;
				} else if (v == fc2) {
					csb = 1;
				} else if (v == fc3) {
					csb = 2;
				} else if (v == fc4) {
					csb = 3;
				} else if (v == fc5) {
					csb = 4;
				} else if (v == fc6) {
					csb = 5;
				} else if (v == fc7) {
					csb = 6;
				} else if (v == fc8) {
					csb = 7;
				} else if (v == fc10) {
					csb = 8;
				} else if (v == fc9) {
					csb = 9;
				}
				kirikae(csb);
			}
		}

		if (v == m_btnRegist5) {
			// The staged checkbox values are copied to the static settings only here, so Cancel
			// and Back leave them unchanged. checkbox7 and checkbox8 are the exceptions, because
			// they apply at once.
			slp = sCheck;
			prefStatus = cCheck;
			vib = vCheck;
			rst = rCheck;
			stp = stopCheck;

			saveSettings();

			// Mode 4 shows or cancels the running timer's notification as prefStatus says.
			FourFpsStopwatchActivity.actionCode = 4;
			FourFpsStopwatchActivity.actionButton.performClick();

			m_listener3.onSettingsChanged();

			mmp3teishi();
			unregisterVolumeWatch();
			dismiss();
		}

		if (v == m_btnRegist6 || v == hiddenApplyButton) {
			// Cancel does not copy the staged checkbox values, and the listener puts the stored
			// settings back over those applied live.
			m_listener3.onSettingsChanged();

			mmp3teishi();
			unregisterVolumeWatch();
			dismiss();
		}

		boolean check = false;
		check |= v == fc1;
		check |= v == fc2;
		check |= v == fc3;
		check |= v == fc4;
		check |= v == fc5;
		check |= v == fc6;
		check |= v == fc7;
		check |= v == fc8;
		check |= v == fc9;
		check |= v == fc10;

		if (check) {
			colortaiou(cs, csb);
			colorset(iro, biro, cs, csb);
		}

		if (v == checkbox2) {
			boolean b = checkbox2.isChecked();
			if (b) {
				sCheck = 1;
			}
			if (!b) {
				sCheck = 0;
			}
		}

		if (v == checkbox3) {
			boolean b = checkbox3.isChecked();
			if (b) {
				cCheck = 1;
			}
			if (!b) {
				cCheck = 0;
			}
		}

		if (v == checkbox4) {
			boolean b = checkbox4.isChecked();
			if (b) {
				vCheck = 1;
			}
			if (!b) {
				vCheck = 0;
			}
		}

		if (v == checkbox5) {
			boolean b = checkbox5.isChecked();
			if (b) {
				rCheck = 1;
			}
			if (!b) {
				rCheck = 0;
			}
		}

		if (v == checkbox6) {
			boolean b = checkbox6.isChecked();
			if (b) {
				stopCheck = 1;
			}
			if (!b) {
				stopCheck = 0;
			}
		}

		if (v == checkbox7) {
			boolean b = checkbox7.isChecked();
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

		if (v == checkbox9) {
			hwkCheck = checkbox9.isChecked() ? 1 : 0;
		}

		if (v == checkbox8) {
			boolean b = checkbox8.isChecked();
			if (b) {
				prefFullScreen = 1;
			}
			if (!b) {
				prefFullScreen = 0;
			}
			FourFpsStopwatchActivity.actionCode = 2;
			FourFpsStopwatchActivity.actionButton.performClick();
		}

		if (v == pura) {
			// Steps by 100, clamped to 999.
			sizemax += 100;
			if (sizemax > 999)
				sizemax = 999;
			sizemaxset(sizemax);
		}
		if (v == mai) {
			sizemax -= 100;
			// Clamped to 99 rather than 100, so the shown minimum stays 100%.
			if (sizemax < 100)
				sizemax = 99;
			sizemaxset(sizemax);
		}

		if (v == alarmbtnx) {
			if (Loading == null && No_file == null) {
				mmp3teishi();
				if (rmpx == 0) {
					// Index -1 plays the raw alarmclock resource. Any failure to load the chosen
					// ringtone falls back to that same sound.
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
					// Re-queries the media store only to check that audio still exists. The track
					// itself comes from IDx[munx], so alarmjyunbi must have filled IDx.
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
						try {
							mmp3.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mmp3.prepare();
							mmp3.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure during prepare or start falls back to the bundled
							// alarm sound.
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

	// Maps a colour index to a colour: 0 red, 1 green, 2 blue, 3 cyan, 4 yellow, 5 magenta, 6
	// gray, 7 white, 8 custom RGB, 9 black. t sets the text colour iro and b sets the background
	// biro. An index outside 0..9 leaves the previous colour.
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
			iro = Color.rgb(c1, c2, c3);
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
			biro = Color.rgb(c4, c5, c6);
		} else if (b == 9) {
			biro = Color.BLACK;
		}
	}

	// Shows or hides the three RGB bars and their labels together.
	void VisibleInvisible(int vi) {
		seekbar1.setVisibility(vi);
		seekbar2.setVisibility(vi);
		seekbar3.setVisibility(vi);
		seektext1.setVisibility(vi);
		seektext2.setVisibility(vi);
		seektext3.setVisibility(vi);
	}

	// Applies the colours to the dialog's own views and forwards them to the activity, where mode
	// 17 applies them and resets the list adapter, restoring the saved scroll position after.
	void colorset(int c, int b, int cs, int csb) {
		ctext.setTextColor(c);
		ctext.setBackgroundColor(b);
		radiofc.setTextColor(c);
		radiobc.setTextColor(c);
		radiofc.setBackgroundColor(b);
		radiobc.setBackgroundColor(b);
		m_btnRegist5.setTextColor(c);
		m_btnRegist6.setTextColor(c);
		line0.setBackgroundColor(b);
		FourFpsStopwatchActivity.defaultPrimary = cs;
		FourFpsStopwatchActivity.defaultSecondary = csb;
		FourFpsStopwatchActivity.defaultRed = c1;
		FourFpsStopwatchActivity.defaultGreen = c2;
		FourFpsStopwatchActivity.alpha = c3;
		FourFpsStopwatchActivity.defaultButtonAlpha = c4;
		FourFpsStopwatchActivity.defaultAlpha = c5;
		FourFpsStopwatchActivity.defaultTextGreen = c6;
		FourFpsStopwatchActivity.actionCode = 17;
		FourFpsStopwatchActivity.actionButton.performClick();

	}

	// All marker buttons are hidden, then only the one for the given index is shown. Index 8 also
	// reveals the RGB bars, and an unknown index shows none.
	void kirikae(int cscsb) {
		VisibleInvisible(TextView.GONE);
		fcb1.setVisibility(TextView.INVISIBLE);
		fcb2.setVisibility(TextView.INVISIBLE);
		fcb3.setVisibility(TextView.INVISIBLE);
		fcb4.setVisibility(TextView.INVISIBLE);
		fcb5.setVisibility(TextView.INVISIBLE);
		fcb6.setVisibility(TextView.INVISIBLE);
		fcb7.setVisibility(TextView.INVISIBLE);
		fcb8.setVisibility(TextView.INVISIBLE);
		fcb9.setVisibility(TextView.INVISIBLE);
		fcb10.setVisibility(TextView.INVISIBLE);
		switch (cscsb) {
		case 0:
			fcb1.setVisibility(TextView.VISIBLE);
			break;
		case 1:
			fcb2.setVisibility(TextView.VISIBLE);
			break;
		case 2:
			fcb3.setVisibility(TextView.VISIBLE);
			break;
		case 3:
			fcb4.setVisibility(TextView.VISIBLE);
			break;
		case 4:
			fcb5.setVisibility(TextView.VISIBLE);
			break;
		case 5:
			fcb6.setVisibility(TextView.VISIBLE);
			break;
		case 6:
			fcb7.setVisibility(TextView.VISIBLE);
			break;
		case 7:
			fcb8.setVisibility(TextView.VISIBLE);
			break;
		case 8:
			fcb10.setVisibility(TextView.VISIBLE);
			VisibleInvisible(TextView.VISIBLE);
			break;
		case 9:
			fcb9.setVisibility(TextView.VISIBLE);
			break;
		}
	}

	// n is a ringtone index when rmpx is 0, with -1 shown as the default, and an itemx index
	// otherwise. The counter label shows n + 1, so -1 shows 0.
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

	// Builds itemx for display and IDx with the media _ID for each audio row, both indexed 0..M.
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
				// Counting starts after moveToFirst, so M and N end at count minus one and the
				// arrays hold count entries. For example, 3 tracks give M = 2, itemx of length 3,
				// and munx cycling 0..2.
				while (cursorb.moveToNext()) {
					M++;
					N++;
				}

				itemx = new String[M + 1];
				IDx = new String[N + 1];

				int titlekazu = 0;
				cursorb.moveToFirst();

				// Row 0 is read before the loop because moveToFirst already points at it. The
				// entry is the title, two spaces and a newline, then album, artist and _ID joined
				// together.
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
				// With an empty result, stoper = 1 and the No_file text block the arrow and
				// preview buttons until the tab is reopened.
				stoper = 1;
				No_file = "No file.";
				if (cursorb != null) {
					cursorb.close();
				}
			}
		}
	}

	void sizemaxset(int m) {
		// The max changes before progress is reapplied, so a stored size above the new max is
		// clamped by the SeekBar.
		seekbar.setMax(m);
		seekbar.setProgress(size1);
		seekbarc.setMax(m);
		seekbarc.setProgress(sizeC);
		seekbarb.setMax(m);
		seekbarb.setProgress(size2);
		maxt.setText(m_context.getString(R.string.max) + String.valueOf(m + 1)
				+ "%\n(100~1000)");
	}

	// repeats the action of a long-pressed arrow button, chosen by dtimer
	class MyTimerTask3 extends TimerTask {
		public void run() {
			// Timer threads must not touch views, so each tick is posted to mHandler3 and runs on
			// the thread that created the dialog.
			mHandler3.post(new Runnable() {
				public void run() {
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
					// Held repeat cycles numx over 0..nmaxx and does not land on -1, unlike a
					// single tap.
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

	private class Progress implements Runnable {

		/**
		 * Runs on a worker thread so the media query does not block the UI. View updates are left
		 * to handler, which runs on the thread that created this dialog.
		 */
		public void run() {

			alarmjyunbi();
			nmax1x = 1;
			// munx may point past a shorter new list, so it is reset to the first track.
			if (M < munx)
				munx = 0;
			handler.sendEmptyMessage(0);
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Loading is cleared before the labels are refreshed, which re-enables the arrow
			// buttons. The spinner shown before the thread started is dismissed last.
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
