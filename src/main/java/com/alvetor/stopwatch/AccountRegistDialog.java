/*
 * Shows the timer settings dialog: hour, minute and second counters, an alarm sound taken from the
 * system ringtones or from the device's audio library, a play length, a volume bar, vibrate and
 * sound toggles, and repeat and stop options. onCreate copies the activity's current values into
 * pending fields such as rCheck, nCheck, mCheck and lCheck, and the buttons, radio groups and
 * repeat timer change only those fields and the labels. The register button copies the pending
 * fields into the public static fields and then calls the listener; cancel clears the time and
 * repeat values and calls onCancel. Audio library rows are read on a background thread by
 * Progress, which hands back to the dialog's thread through handler. While that read runs, Loading
 * is non-null and the sound stepping and preview buttons do nothing; No_file blocks them the same
 * way when the library is empty.
 */
package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

// ダイアログの作成画面部
@SuppressLint({ "HandlerLeak", "InflateParams" }) public class AccountRegistDialog extends Dialog implements View.OnClickListener {


	// Layout params that make the inflated view fill the dialog window; they are passed to
	// addContentView at the end of onCreate.
	private static final LinearLayout.LayoutParams FILL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	private CheckBox checkbox, rptcheck, teishicheck;
	private Button m_btnRegist,damibtn, m_btnRegist2, alarmbtn, uebtn, shitabtn, ue2btn, shita2btn, p1, m1, p2, m2, p3, m3;
	private ToggleButton vt, st;

	private RadioGroup m_radioSex, radio_sound;
	private TextView seektextv, alarmt, alarmt2, e1, e2, e3, alt, lengtht, lengtht2;
	private Context m_context;
	private SeekBar seekbarv;

	private DialogListener m_listener;







	//選択用変数の最新の状態
	public static int vti=0, sti=0, maxvol, vol, ri=0, rmpi, num=0, nmax1, mun=0, visi=0, leng=10, rep=0, tei=0;

	//数値選択の場合
	public int h = 0, m = 0, s = 0, M, N, dtimer=0, vCheck=0, rCheck=0, mCheck=0, nCheck=0, nmax=0,lCheck=10;
	// Set time in milliseconds. It is static like the selection fields above, so it keeps the last
	// registered value after the dialog closes; onCreate loads it from the activity and register
	// recomputes it from h, m and s.
	public static long settimeer=0;
	// Becomes 1 once the volume bar has moved or the alarm preview has called the activity's
	// volset; the preview calls volset only while this is still 0.
	public int bousi;

	// Volume as a percentage of maxvol, truncated to an int for the label.
	double d;
	// A non-null value in either field blocks the sound controls: Loading while the library is
	// being read, No_file once that read found no audio rows.
	String No_file, Loading;
	//mp3時のみ
	private MediaPlayer mmp2;
	// Set to 1 by mp3jyunbi when the library query returns no rows; the ring/mp3 radio checks it,
	// when the list was already read, to choose between the title and the no-file labels.
	public int stoper;
	Cursor cursor;
	// Media store _ID strings, one per library row, in the same order as item. The array is
	// static, and register copies the chosen entry into index 0.
	static String[] ID;
	// Display text for each library row: the title, a line break, then album, artist and _ID
	// joined with no separator.
	String[] item;

	// Pending repeat and stop flags, each 0 or 1; the two checkbox handlers keep them from both
	// being 1.
	public int repCheck,teCheck;


	//  タイマー系変数
	Timer mTimer3 = null;
	// Bound to the thread that builds the dialog; the repeat task posts its steps here so the
	// views change on that thread and not on the Timer thread.
	Handler mHandler3 = new Handler();
	// A non-null mTimer3 means a long-press repeat is running. Every long-press handler checks it
	// so only one repeat runs at a time, and ACTION_UP cancels it and sets it back to null.
	MyTimerTask3 timerTask3 = null;

	//着信音リスト設定
	RingtoneManager ringtoneManager = new RingtoneManager(getContext());
	// Ringtone cursor from ringtoneManager; onCreate uses it only to count the available
	// ringtones.
	Cursor cursor1;
	// Spinner shown while Progress reads the library; handler dismisses it.
	ProgressDialog dialog;

	LinearLayout kesul;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);



		// Every view below is looked up in this layout. It becomes the dialog's content only at
		// the end of onCreate, after all listeners are set.
		final View entryView = LayoutInflater.from(m_context).inflate(R.layout.regist_dialog, null);

		m_btnRegist = (Button) entryView.findViewById(R.id.button_regist);
		m_btnRegist2 = (Button) entryView.findViewById(R.id.button_regist2);
		p1=(Button)entryView.findViewById(R.id.hp);
		p2=(Button)entryView.findViewById(R.id.mp);
		p3=(Button)entryView.findViewById(R.id.sp);
		m1=(Button)entryView.findViewById(R.id.hm);
		m2=(Button)entryView.findViewById(R.id.mm);
		m3=(Button)entryView.findViewById(R.id.sm);
		seektextv=(TextView)entryView.findViewById(R.id.voltitle);
		alarmbtn=(Button)entryView.findViewById(R.id.alarm);
		alarmt=(TextView)entryView.findViewById(R.id.alarmtitle);
		alarmt2=(TextView)entryView.findViewById(R.id.alarmtitle2);
		lengtht=(TextView)entryView.findViewById(R.id.lengthtext);
		lengtht2=(TextView)entryView.findViewById(R.id.lengthtext2);
		alt=(TextView)entryView.findViewById(R.id.al);
		checkbox=(CheckBox)entryView.findViewById(R.id.check);
		rptcheck=(CheckBox)entryView.findViewById(R.id.rcheck);
		teishicheck=(CheckBox)entryView.findViewById(R.id.teicheck);
		uebtn=(Button)entryView.findViewById(R.id.ue);
		shitabtn=(Button)entryView.findViewById(R.id.shita);
		ue2btn=(Button)entryView.findViewById(R.id.ue2);
		shita2btn=(Button)entryView.findViewById(R.id.shita2);
		damibtn=(Button)entryView.findViewById(R.id.dami);
		seekbarv=(SeekBar)entryView.findViewById(R.id.seekvol);
		radio_sound=(RadioGroup)entryView.findViewById(R.id.sounds);
		// uebtn, shitabtn, ue2btn and shita2btn get their own click listeners later in onCreate,
		// and those replace this one. onClick acts only on alarmbtn, the two register buttons and
		// the three checkboxes.
		alarmbtn.setOnClickListener(this);
		m_btnRegist.setOnClickListener(this);
		m_btnRegist2.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		rptcheck.setOnClickListener(this);
		teishicheck.setOnClickListener(this);
		uebtn.setOnClickListener(this);
		shitabtn.setOnClickListener(this);
		ue2btn.setOnClickListener(this);
		shita2btn.setOnClickListener(this);


		settimeer=FourFpsStopwatchActivity.settime;
		// Splits the stored milliseconds into fields. For example, 3,725,000 ms gives h = 1, m =
		// 125,000 / 60,000 = 2 and s = 5,000 / 1,000 = 5.
		h=(int) settimeer / (1000*60*60);
		m = (int) settimeer % (1000*60*60)/(1000*60);
		s = (int) settimeer % (1000*60*60)%(1000*60)/1000;

		e1=(TextView)entryView.findViewById(R.id.EditText1);
		e2=(TextView)entryView.findViewById(R.id.EditText2);
		e3=(TextView)entryView.findViewById(R.id.EditText3);
		e1.setText(String.valueOf(h));
		e2.setText(String.valueOf(m));
		e3.setText(String.valueOf(s));

		//値の読み込み
		vti=FourFpsStopwatchActivity.vth;
		sti=FourFpsStopwatchActivity.sth;
		ri=FourFpsStopwatchActivity.rh;
		visi=FourFpsStopwatchActivity.visih;
		num=FourFpsStopwatchActivity.numh;
		mun=FourFpsStopwatchActivity.munh;
		leng=FourFpsStopwatchActivity.lengh;
		rmpi=FourFpsStopwatchActivity.rmp;
		// hkey entries 2 and 3 become rep and tei, and entries 6 and 7 below become maxvol and
		// vol; each is narrowed to int.
		rep=(int) FourFpsStopwatchActivity.hkey[2];
		tei=(int)FourFpsStopwatchActivity.hkey[3];
			//音量取得
		maxvol=(int) FourFpsStopwatchActivity.hkey[6];
		vol=(int) FourFpsStopwatchActivity.hkey[7];

		// Percentage of the maximum. For example, maxvol 15 and vol 6 give 100.0 / 15 * 6 = 40.0,
		// which the label shows as 40.
		d=100.0/maxvol*vol;


		seektextv.setText(m_context.getString(R.string.alarm1m)+" "+String.valueOf((int) d)+m_context.getString(R.string.percent));

		bousi = 0;
		// These pending copies are what the controls change; register copies them back into the
		// static fields.
		rCheck =ri;
		vCheck=visi;
		nCheck=num;
		mCheck=mun;
		lCheck=leng;
		repCheck=rep;
		teCheck=tei;
		ringtoneManager.setType(RingtoneManager.TYPE_ALL);// すべての種類の音
		cursor1 = ringtoneManager.getCursor();
		nmax=0;
		nmax1=0;
		// nmax ends as the row count minus one, because moveToFirst takes the first row and only
		// the later moveToNext calls are counted. With 5 ringtones nmax is 4, the highest valid
		// index. With no rows, nCheck becomes -1, which stands for the default sound.
		if (cursor1 != null && cursor1.getCount() > 0) {
			cursor1.moveToFirst();
			// 設定可能な着信音リストの数を取得する
			while (cursor1.moveToNext()) {
				nmax++;

			}
		}else{
			// 項目が存在しない場合・・・既定の音に設定
			nCheck=-1;
		}
		// stoper, Loading and No_file are cleared on each onCreate; Loading is set again just
		// below when the library has to be read.
		stoper=0;
		Loading=null;
		No_file=null;
		//ライブラリのデータベース読み込み
				if(rmpi==1){
					// In library mode the list is read on a background Progress thread behind a
					// spinner. Ringtone mode can show its title at once through erakaihi.
					Loading = "Now Loading…";
					alarmt.setText( Loading );
					dialog = new ProgressDialog(m_context);
					dialog.setTitle("Loading");
					dialog.setMessage("Now Loading...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();
					Thread thread = new Thread(new Progress());
					thread.start();
				}else{
					erakaihi(nCheck, lCheck);
				}



		// When the alarm is unchecked, the sound controls are hidden with View.GONE (8), so they
		// take no space.
		if (vCheck == 0) {

			checkbox.setChecked(false);
			setvisible(8);

			damibtn.setVisibility(8);
			alarmbtn.setVisibility(8);
		}else{
			checkbox.setChecked(true);
		}
		if (repCheck==0) {
			rptcheck.setChecked(false);
		}else{
			rptcheck.setChecked(true);

		}
		if (teCheck==0) {
			teishicheck.setChecked(false);
		}else{
			teishicheck.setChecked(true);

		}

		vt = (ToggleButton) entryView.findViewById(R.id.Vibe);
		st = (ToggleButton) entryView.findViewById(R.id.Sound);
		// A stored 0 means the toggle is on; register maps a checked toggle back to 0.
		if (vti == 0) {
			vt.setChecked(true);
		} else {
			vt.setChecked(false);
		}
		if (sti == 0) {
			st.setChecked(true);
		} else {
			st.setChecked(false);
		}

		// Each time step button wraps within its range: hours run 0 to 99, minutes and seconds 0
		// to 59. One step down from 0 therefore gives 99 hours or 59 minutes.
		m1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				{
					h--;
					if (h < 0) h = 99;
					e1.setText(String.valueOf(h));


				}
			}
		});


		// A long press starts a repeat: after 20 ms, then every 30 ms, MyTimerTask3 applies the
		// step chosen by dtimer, which is 1 for this button. Returning false leaves the long press
		// unconsumed, so the click listener still runs once on release.
		m1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(mTimer3==null) {
					dtimer=1;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});


		// Returning false lets the button's own touch handling go on, and that handling is what
		// detects the click and the long press. ACTION_UP here only stops a running repeat.
		m1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});

		p1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				h++;
				if(h>99)h=0;
				e1.setText(String.valueOf(h));
			}
		});

		p1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if(mTimer3==null) {
					// Each button's long press sets its own dtimer code: 2 for hours up, 3 for
					// minutes down, 4 for minutes up, 5 for seconds down and 6 for seconds up.
					dtimer=2;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});

		p1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});
		m2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					m--;
					if (m < 0) m = 59;
					e2.setText(String.valueOf(m));
				}
			}
		});


		m2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if(mTimer3==null) {
					dtimer=3;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});


		m2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});
		p2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m++;
				if(m>59)m=0;
				e2.setText(String.valueOf(m));
			}
		});

		p2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if(mTimer3==null) {
					dtimer=4;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});


		p2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});
		m3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					s--;
					if(s<0)s=59;
					e3.setText(String.valueOf(s));
				}
			}
		});


		m3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if(mTimer3==null) {
					dtimer=5;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});


		m3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});
		p3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s++;
				if(s>59)s=0;
				e3.setText(String.valueOf(s));
			}
		});

		p3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if(mTimer3==null) {
					dtimer=6;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
				}
				return false;
			}
		});


		p3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mTimer3!=null) {
							mTimer3.cancel();
							mTimer3 = null;
						}
						break;
				}
				return false;
			}
		});


		ue2btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play length runs from 1 to 301 and wraps, so 301 + 1 gives 1; erakaihi shows 301
				// as ∞. The label refresh uses the ringtone index or the library index, depending
				// on rmpi.
				if (Loading == null&&No_file == null) {
					lCheck++;
					if (lCheck > 301) lCheck = 1;
					if (rmpi == 0) {
						erakaihi(nCheck, lCheck);
					} else {
						erakaihi(mCheck, lCheck);

					}
				}
			}
		});

		ue2btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {


				// Long presses on the length and sound step buttons start a repeat only when
				// neither Loading nor No_file is set; ue2btn uses code 7 and shita2btn uses code
				// 8.
				if (Loading == null&&No_file == null) {
					if(mTimer3==null) {
					dtimer=7;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
					}
				}
				return false;
			}
		});


		ue2btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null&&No_file == null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (mTimer3!=null) {
								mTimer3.cancel();
								mTimer3 = null;
							}
							break;
					}
				}
				return false;
			}
		});


		shita2btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Loading == null&&No_file == null) {
					lCheck--;
					if (lCheck < 1) lCheck = 301;
					if (rmpi == 0) {
						erakaihi(nCheck, lCheck);
					} else {
						erakaihi(mCheck, lCheck);
					}
				}
			}
		});

		shita2btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {


				if (Loading == null&&No_file == null) {
					if(mTimer3==null) {
					dtimer=8;
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
					}
				}
				return false;
			}
		});


		shita2btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null&&No_file == null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (mTimer3!=null) {
								mTimer3.cancel();
								mTimer3 = null;
							}
							break;
					}
				}
				return false;
			}
		});







		uebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any playing preview is stopped before the sound changes. The ringtone index runs
				// from -1 (the default sound) to nmax and wraps, so nmax + 1 gives -1; the library
				// index runs from 0 to M.
				if (Loading == null&&No_file == null) {
					mmp2teishi();
					if (rmpi == 0) {
						nCheck++;
						if (nCheck > nmax) {
							nCheck =-1;
						}
						erakaihi(nCheck, lCheck);

					} else {
						mCheck++;
						if (mCheck > M)
							mCheck = 0;
						erakaihi(mCheck, lCheck);
					}
				}
			}
		});

		uebtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {


				if (Loading == null&&No_file == null) {
					if(mTimer3==null) {
					// The repeat code depends on the mode at the time of the press: 9 steps the
					// ringtone index and 11 steps the library index. The repeat updates only the
					// number label, not the title.
					if (rmpi == 0) {
						dtimer=9;
					} else {
						dtimer=11;
					}
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
					}
				}
				return false;
			}
		});


		uebtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null&&No_file == null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (mTimer3!=null) {
								mTimer3.cancel();
								mTimer3 = null;
							}
							break;
					}
				}
				return false;
			}
		});


		shitabtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Loading == null&&No_file == null) {
					mmp2teishi();
					// Stepping down wraps the other way: -1 minus one gives nmax, and in library
					// mode 0 minus one gives M.
					if (rmpi == 0) {
						nCheck--;
						if (nCheck < -1) nCheck = nmax;
						erakaihi(nCheck, lCheck);
					} else {
						mCheck--;
						if (mCheck < 0)
							mCheck = M;
						erakaihi(mCheck, lCheck);
					}
				}
			}
		});

		shitabtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {


				if (Loading == null&&No_file == null) {
					if(mTimer3==null) {
					if (rmpi == 0) {
						dtimer=10;
					} else {
						dtimer=12;
					}
					timerTask3 = new MyTimerTask3();
					mTimer3 = new Timer(true);
					mTimer3.schedule(timerTask3, 20, 30);
					}
				}
				return false;
			}
		});


		shitabtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Loading == null&&No_file == null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (mTimer3!=null) {
								mTimer3.cancel();
								mTimer3 = null;
							}
							break;
					}
				}
				return false;
			}
		});
		// The bar runs in raw stream volume steps from 0 to maxvol, not in percent.
		seekbarv.setMax(maxvol);
		seekbarv.setProgress(vol);
		seekbarv.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener(){
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						// Each move sets the music stream volume at once through the activity's
						// AudioManager and then redraws the percentage. Setting bousi = 1 keeps
						// the alarm preview from calling volset afterwards.
						vol=progress;
						FourFpsStopwatchActivity.am.setStreamVolume(
								AudioManager.STREAM_MUSIC, vol, 0);


						d=100.0/maxvol*vol;

						seektextv.setText(m_context.getString(R.string.alarm1m)+" "+String.valueOf((int) d)+m_context.getString(R.string.percent));
						bousi = 1;


					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				}
		);

		// rmpi 0 selects the ringtone list and 1 selects the audio library.
		if(rmpi==0){
			radio_sound.check(R.id.ring);
		}else{
			radio_sound.check(R.id.mp3);
		}
		radio_sound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ring) {
					// Switching to ringtones clears No_file, so the ringtone controls work again
					// even if the library was empty.
					rmpi=0;
					No_file=null;
					erakaihi(nCheck, lCheck);

					lengtht2.setText(R.string.second);
				} else if(checkedId == R.id.mp3) {
					rmpi=1;
					// nmax1 stays 0 until a Progress run has finished reading the library. The
					// first switch to library mode therefore reads it, and later switches reuse
					// item and ID.
					if(nmax1==0) {
						dialog = new ProgressDialog(m_context);
						dialog.setTitle("Loading");
						dialog.setMessage("Now Loading...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.show();
						Thread thread = new Thread(new Progress());
						thread.start();
					}else{
						// stoper 1 means the earlier read found no rows, so the no-file labels are
						// shown instead of a title.
						if(stoper==0){
						erakaihi(mCheck, lCheck);
						}else{
							No_file="There is no file.";
							alarmt.setText(No_file);
							alarmt.setText(No_file);
							alarmt2.setText(No_file);
							lengtht.setText("-----");
							lengtht2.setText("-----");
							alt.setText("-----");

						}
					}
				}

			}
		});


		m_radioSex = (RadioGroup) entryView.findViewById(R.id.radiogroup_sex);
		// ri 0 checks radio_male and 1 checks radio_female. The listener keeps rCheck in step, and
		// register copies rCheck to ri.
		if (ri==0) {
			m_radioSex.check(R.id.radio_male);
		} else {
			m_radioSex.check(R.id.radio_female);
		}
		m_radioSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_male) {
					rCheck = 0;
				} else if(checkedId == R.id.radio_female) {
					rCheck = 1;
				}

			}
		});


		// The window goes fullscreen only on devices whose Build.MANUFACTURER contains the literal
		// tested here.
		if(Build.MANUFACTURER.indexOf("Amazon") != -1||Build.MANUFACTURER.equals("Amazon")){
			// Amazon端末ではフルスクリーン表示にする
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The view is added last, after every listener is in place and the labels are filled.
		addContentView(entryView, FILL);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param activity
	 *            設定画面が表示されたアクティビティ
	 * @param listener
	 *            入力イベントリスナ
	 */
	public AccountRegistDialog(final Activity activity, final DialogListener listener) {
		// m_context and m_listener must be set here, because onCreate inflates with m_context and
		// the register and cancel buttons call m_listener.
		super(activity);
		m_context = activity;
		m_listener = listener;
	}

	/**
	 * 画面の終了
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back closes the dialog without register or cancel: the preview stops, volset2 runs and
		// the pending check values are not copied. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mmp2teishi();
			FourFpsStopwatchActivity.volset2();
			dismiss();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * mp3の停止
	 */
	private void mmp2teishi() {
		// Any exception is swallowed. That covers mmp2 still being null before the first preview,
		// and a player already released by an earlier call, since isPlaying then throws.
		try{
			if (mmp2.isPlaying()==true) {
				mmp2.stop();
			}
			// A preview that has ended or never started is released too.
			mmp2.reset();
			mmp2.release();
		}catch(Exception e){
		}
	}

	@Override
	public void onClick(final View v) {
		if (v == m_btnRegist) {
			// When the list is usable in library mode and has been read, the chosen _ID is copied
			// into ID[0]. While loading, or after no file was found, the choice falls back to
			// ringtone mode with nmax 0.
			if (Loading == null&&No_file == null) {
				if (rmpi == 1 && nmax1 == 1) {
					ID[0] = ID[mCheck];
				}
			} else {
				rmpi=0;
				nmax=0;
			}
			// Pending values are copied to the static fields before the listener runs, so
			// onRegistSelected sees the new settings.
			ri = rCheck;
			visi =vCheck;
			num=nCheck;
			mun=mCheck;
			leng=lCheck;
			rep=repCheck;
			tei=teCheck;
			if (vt.isChecked()) {
				vti = 0;
			} else {
				vti = 1;
			}

			if (st.isChecked()) {
				sti = 0;
			} else {
				sti = 1;
			}
			// Converts back to milliseconds. For example, 1 h 2 m 5 s gives 3,600,000 + 120,000 +
			// 5,000 = 3,725,000. A zero time forces ri back to 0.
			settimeer=(h*1000*60*60)+(m*1000*60)+(s*1000);
			if(settimeer==0)ri=0;

			//mp3用停止処理
			mmp2teishi();
			m_listener.onRegistSelected();

			FourFpsStopwatchActivity.volset2();
			dismiss();
		}
		if (v == m_btnRegist2) {
			// Cancel keeps visi and the toggle states but clears ri, rep, tei and the time, then
			// calls onCancel instead of onRegistSelected.
			ri = 0;
			visi=vCheck;
			rep=0;
			tei=0;

			if (vt.isChecked()) {
				vti = 0;
			} else {
				vti = 1;
			}

			if (st.isChecked()) {
				sti = 0;
			} else {
				sti = 1;
			}
			settimeer=0;
			h=0;
			m=0;
			s=0;
			//mp3用停止処理
			mmp2teishi();

			FourFpsStopwatchActivity.volset2();
			m_listener.onCancel();
			dismiss();
		}
		if(v==checkbox){
			boolean checked=checkbox.isChecked();
			if(checked==true){

				// 0 is View.VISIBLE. The spacer damibtn gets 4, View.INVISIBLE, so it keeps its
				// space without showing.
				setvisible(0);
				damibtn.setVisibility(4);
				vCheck=1;
				// If no library read has finished, library mode starts one and ringtone mode
				// refreshes the labels; after a read, the labels are left as they are.
				if (nmax1 == 0) {
					if (rmpi == 1) {
						dialog = new ProgressDialog(m_context);
						dialog.setTitle("Loading");
						dialog.setMessage("Now Loading...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.show();
						Thread thread = new Thread(new Progress());
						thread.start();
					} else {
						erakaihi(nCheck, lCheck);
					}
				}


			}
			if(checked==false){
				setvisible(8);
				damibtn.setVisibility(8);
				vCheck=0;
			}
		}

		if (v==alarmbtn) {
			// The activity's volset runs at most once per dialog, and not at all once the volume
			// bar has moved.
			if (bousi != 1) {
				FourFpsStopwatchActivity.volset();
				bousi = 1;
			}
				if (Loading == null&&No_file == null) {
					mmp2teishi();
					if (rmpi == 0) {
						// Index -1 and any failure to open the chosen ringtone both fall back to
						// the bundled alarmclock raw resource.
						if (nCheck <= -1) {
							mmp2 = MediaPlayer.create(getContext(), R.raw.alarmclock);
							mmp2.start();
						} else {
							try {
								final Uri uri = ringtoneManager.getRingtoneUri(nCheck);
								mmp2 = new MediaPlayer();
								mmp2.setDataSource(getContext(), uri);
								mmp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mmp2.prepare();
								mmp2.start();
							} catch (final Exception e) {
								mmp2 = MediaPlayer.create(getContext(), R.raw.alarmclock);
								mmp2.start();
							}
						}
					} else {
						// Library mode queries the media store again only to check that it still
						// has rows. The cursor position is not used; the track played is
						// ID[mCheck] appended to the external audio URI.
						cursor = (Cursor) m_context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, null, null, null);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								cursor.moveToNext();
								mmp2 = new MediaPlayer();
								try {
									mmp2.setDataSource(m_context.getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID[mCheck]));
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

								// Errors while setting the source are only logged, so prepare
								// still runs here; a failure that is not an IllegalStateException
								// or IOException shows a toast.
								try {
									mmp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mmp2.prepare();
									mmp2.start();
								} catch (final IllegalStateException e) {
									e.printStackTrace();
								} catch (final IOException e) {
									e.printStackTrace();
								}catch (final Exception e) {
									Toast.makeText(m_context, "Can not be played this file.", Toast.LENGTH_SHORT).show();

								}
								cursor.moveToFirst();
								cursor.close();
							}
						}
					}
				}
			}
		if(v==rptcheck){
			// Checking repeat clears stop, and checking stop clears repeat, so at most one of
			// repCheck and teCheck is 1; unchecking a box clears only its own flag.
			boolean checked=rptcheck.isChecked();
			if(checked==true){
				repCheck=1;
				teishicheck.setChecked(false);
				teCheck=0;
			}
			if(checked==false){
				repCheck=0;
			}
		}
		if(v==teishicheck){
			boolean checked=teishicheck.isChecked();
			if(checked==true){
				teCheck=1;
				rptcheck.setChecked(false);
				repCheck=0;
			}

			if(checked==false){
				teCheck=0;
			}
		}

	}

	// Applies one visibility value to all the sound controls at once: 0 for View.VISIBLE or 8 for
	// View.GONE, as used here. damibtn is set separately by the callers.
	public void setvisible(final int v){
		alarmt.setVisibility(v);
		alarmt2.setVisibility(v);
		uebtn.setVisibility(v);
		shitabtn.setVisibility(v);
		alarmbtn.setVisibility(v);
		ue2btn.setVisibility(v);
		shita2btn.setVisibility(v);
		seektextv.setVisibility(v);
		seekbarv.setVisibility(v);
		radio_sound.setVisibility(v);
		lengtht.setVisibility(v);
		lengtht2.setVisibility(v);
	}



	// Created on the thread that builds the dialog, so Progress can update the views by sending it
	// an empty message from its background thread.
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Clearing Loading re-enables the sound controls; the spinner is dismissed in both
			// branches.
			Loading = null;
			if (No_file == null) {
				erakaihi(mCheck, lCheck);
			} else {
				alarmt.setText(No_file);

				alarmt.setText(No_file);
				alarmt2.setText(No_file);
				lengtht.setText("-----");
				lengtht2.setText("-----");
				alt.setText("-----");
			}
				dialog.dismiss();

		}
	};


	/**
	 * mp3リストのバックグラウンド読み込み
	 */
	private class Progress implements Runnable {
		@Override
		public void run() {
			// Reads the library off the dialog's thread, marks it as read with nmax1 = 1, and
			// resets mCheck to 0 if the saved index is past the last row M. Only then does it hand
			// off to handler.
			mp3jyunbi();

			nmax1 =1;

			if (M < mCheck) {
				mCheck = 0;
			}


			handler.sendEmptyMessage(0);
		}
	}


	// 画面出力
	void erakaihi(final int n, final int l) {
		// Fills the title, the number label and the combined label alt for index n and length l.
		// In ringtone mode, -1 or a failed lookup shows the Default string. In library mode, an
		// index outside item, or item not yet read, shows Non.
		if (rmpi == 0) {
			if (n != -1) {
				try {
					alarmt.setText(ringtoneManager.getRingtone(n).getTitle(m_context));

				} catch (final Exception e) {
					alarmt.setText(R.string.Default);

				}
			} else {
				alarmt.setText(R.string.Default);
			}
		} else {

			try {
				alarmt.setText(item[n]);
			} catch (final Exception e) {
				alarmt.setText("Non");
			}
		}
		// The ∞ branch tests the field lCheck, which every caller here passes as l. For n = 2 and
		// l = 10, alt becomes ♬3－10 and alarmt2 shows 3, so the labels count from 1.
		if (lCheck != 301) {
			alt.setText("♬"+String.valueOf(n + 1) + "－" + String.valueOf(l));
			lengtht.setText(String.valueOf(l));
		} else {
			alt.setText("♬"+String.valueOf(n + 1) +	"－"+ "∞");
			lengtht.setText("∞");
		}
		alarmt2.setText(String.valueOf(n + 1));
	}

	// mp3の着信音リスト設定
	void mp3jyunbi() {
		// The projection asks for album, _ID, title and artist of every external audio row, in the
		// provider's default order.
		cursor = (Cursor) m_context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, null, null, null);
		M=0;
		N=0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// M and N end as the row count minus one, because moveToFirst takes the first row and
			// only the later moveToNext calls are counted. The arrays of size M + 1 then hold one
			// entry per row; for example, 3 rows give M = 2 and length 3.
			while (cursor.moveToNext()) {
				M++;
				N++;
			}
			item = new String[M + 1];
			ID = new String[N + 1];
			int titlekazu = 0;
			// In this second pass the first row is written before the loop, because moveToNext in
			// the loop condition would otherwise skip it.
			cursor.moveToFirst();
			item[titlekazu] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)) + "  \n" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)) + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)) + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			ID[titlekazu] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));

			while (cursor.moveToNext()) {
				titlekazu++;
				item[titlekazu] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)) + "  \n" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)) + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)) + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				ID[titlekazu] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));

			}
			cursor.close();
			return;
		}
		if (cursor != null) {
			cursor.close();
		}
		// Reached only when the query returned null or no rows; these flags make handler show the
		// no-file labels.
		stoper=1;
		No_file="No file.";
	}

	/**
	 * ダイアログで選択された選択を受け取るリスナ.
	 */
	public interface DialogListener {
		/**
		 * 選択時イベント.<br>
		 * ユーザーが選択を行ったときに呼び出される。
		 */
		void onRegistSelected();

		/**
		 * 選択された選択を変更せずにキャンセルボタン.<br>
		 * ユーザーが選択を行ったときに呼び出される。
		 */
		void onCancel();

	}
	// Runs on the Timer's thread and posts each step to mHandler3, so the counters and labels
	// change on the dialog's thread. dtimer selects the step: 1 to 6 for the time fields, 7 and 8
	// for the length, 9 and 10 for the ringtone index, 11 and 12 for the library index. Cases 7 to
	// 12 update only the number labels, not the titles.
	class MyTimerTask3 extends TimerTask  {

		@Override
		public void run() {
			mHandler3.post(new Runnable() {
				public void run() {
					switch (dtimer){
					case 1:
						h--;
						if (h < 0) h = 99;
						e1.setText(String.valueOf(h));
						break;

					case 2:
						h++;
						if(h>99)h=0;
						e1.setText(String.valueOf(h));
						break;

					case 3:
						m--;
						if (m < 0) m = 59;
						e2.setText(String.valueOf(m));
						break;
					case 4:
						m++;
						if(m>59)m=0;
						e2.setText(String.valueOf(m));
						break;
					case 5:
						s--;
						if(s<0)s=59;
						e3.setText(String.valueOf(s));
						break;
					case 6:
						s++;
						if(s>59)s=0;
						e3.setText(String.valueOf(s));
						break;
					case 7:
						lCheck++;
						if (lCheck > 301) lCheck = 1;
						lengtht.setText(String.valueOf(lCheck));
						break;
					case 8:
						lCheck--;
						if (lCheck < 1) lCheck = 301;
						lengtht.setText(String.valueOf(lCheck));
						break;
					case 9:
						nCheck++;
						// Unlike the click handler, this wraps to 0, and case 10 wraps from below
						// 0 to nmax, so a held button never lands on -1, the default sound.
						if (nCheck > nmax) {
							nCheck =0;
						}
						alarmt2.setText(String.valueOf(nCheck+1));
						break;
					case 10:
						nCheck--;
						if (nCheck < 0)
							nCheck = nmax;
						alarmt2.setText(String.valueOf(nCheck+1));
						break;

					case 11:
						mCheck++;
						if (mCheck > M) mCheck = 0;
						alarmt2.setText(String.valueOf(mCheck+1));
						break;
					case 12:
						mCheck--;
						if (mCheck < 0)
							mCheck = M;
						alarmt2.setText(String.valueOf(mCheck+1));
						break;
					}
				}
			});
		}
	}
}
