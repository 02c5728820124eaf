/*
 * Edits and saves the stopwatch's speech settings: an interval time split into hours, minutes and
 * seconds, a countdown length, a repeat count, a time-speech step in seconds, three on/off modes,
 * three phrases and a speech rate. onCreate reads every value from shared preferences into mostly
 * static fields, inflates the layout, fills the views and wires every listener. Buttons,
 * long-press auto-repeat, the number fields and the seek bar then change those statics and refresh
 * their labels. The register button copies the statics into the activity reached through the
 * listener, may start, stop or restart its speech service, and commits them to preferences.
 * onCreate must run before any handler, because the templates, views and timeString it sets are
 * read by all of them.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import app.stopwatch.DigitsInputFilter;
import app.stopwatch.PrefsStore;
import app.stopwatch.TimeFormatter;
import widget.EditTextHelper;

public final class RegistrationDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Layout parameters that fill the dialog window; addContentView uses them for the inflated
     * view.
     */
    public static final LinearLayout.LayoutParams matchParams
            = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);


    /**
     * Taken from the activity in onCreate and used only to hide the soft keyboard after focus
     * moves off a field.
     */
    public InputMethodManager inputManager;
    public Activity activity;
    /**
     * Holds the FourFpsStopwatchActivity.OptionsDialogListener passed to the constructor; the
     * register branch casts it back to that type to reach its activity field.
     */
    public DialogListener listener;
    public Button hoursUpButton;
    public Button minutesUpButton;
    public Button secondsUpButton;
    public Button hoursDownButton;
    public Button minutesDownButton;
    public Button secondsDownButton;
    public Button cdsUpButton;
    public Button cdsDownButton;
    public Button cdsPlayButton;
    public Button kankakuUpButton;
    public Button kankakuDownButton;
    public Button kaiUpButton;
    public Button kaiDownButton;
    public Button tspPlayButton;
    public Button registButton;
    public Button rateConfirmButton;
    public TextView cdsText;
    public TextView cdsSequenceText;
    public TextView timeText;
    public TextView kankakuText;
    public TextView kaisuuText;
    public SeekBar rateBar;
    public ToggleButton cdsToggle;
    public ToggleButton tspToggle;
    public ToggleButton bspToggle;
    public EditText startPhraseEdit;
    public EditText prefixEdit;
    public EditText suffixEdit;
    /**
     * AutoRepeatTask ticks on the Timer's own thread and posts each step here, so the view updates
     * run on this Handler's looper thread and not on the Timer thread.
     */
    public static Handler    handler = new Handler();
    /**
     * Both are non-null only while a long press is repeating; touch-up, any click and the back key
     * cancel the timer and reset it to null.
     */
    public AutoRepeatTask     repeatTask = null;
    public Timer              repeatTimer = null;
    /**
     * Current interval parts. The buttons wrap hours within 0 to 99 and minutes and seconds within
     * 0 to 59; typed values pass through DigitsInputFilter instead.
     */
    public static int        hours;
    public static int        minutes;
    public static int        seconds;
    /**
     * Countdown length. The buttons wrap it within 1 to 100 and the default is 10, so 0 can only
     * come from a stored value.
     */
    public static int        cdsCount;
    /**
     * Repeat count. The buttons wrap it within 1 to 301, and updateKaisuuText shows 301 as ∞.
     */
    public static int        kaiCount;
    /**
     * Time-speech step in seconds. It is stored in milliseconds under tspccdhkey, so it is divided
     * by 1000 on load and multiplied by 1000 on save. The buttons wrap it within 0 to 100.
     */
    public static int        tspCount;
    /**
     * Each mode is 0 when its toggle is checked and 1 when it is not. That is the opposite of the
     * usual true-is-one reading.
     */
    public static int        cdsMode;
    public static int        tspMode;
    public static int        bspMode;
    /**
     * Code from 1 to 12 that onLongClick sets and AutoRepeatTask reads to pick which value to
     * step. The initial 0 matches no case.
     */
    public int                repeatAction = 0;
    /**
     * Interval in milliseconds. It is loaded from kankakusetkey and recomputed from hours, minutes
     * and seconds only when the register button is pressed.
     */
    public static long       totalMillis;
    /**
     * Formatted interval text. updateKaisuuText and the time preview read it, so it is recomputed
     * before each updateKaisuuText call.
     */
    public String             timeString;
    /**
     * Invisible button created in onCreate. A click on it reaches onClick, which dismisses the
     * dialog without saving anything.
     */
    public static Button     hiddenButton;
    /**
     * Set to true at the end of onCreate and not reset anywhere in this class.
     */
    public static boolean    created = false;
    public static String     spareText;
    public static String     suffixPhrase;
    public static String     startPhrase;
    public static String     prefixPhrase;
    /**
     * System locale, read in onCreate. Its toString text fills the ○○ slot of the NoOnseiData
     * toast.
     */
    public Locale             locale = null;
    /**
     * Seek bar progress. The engine rate is 0.2 × progress + 0.5, so the default 10 gives 2.5 and
     * 0 gives 0.5. It is written under "rate" only on registration.
     */
    public int                speechRate = 10;
    public PrefsStore         prefs;
    /**
     * Turns a total-seconds count into the display text stored in timeString.
     */
    public TimeFormatter      formatter = new TimeFormatter(this.getContext());
    /**
     * Label templates read in onCreate. The kankaku and cds templates carry a ○○ slot for a
     * number, and spcts2Template has □ for the time text and △ for the repeat count.
     */
    public String             kankakuTemplate;
    public String             spcts2Template;
    public String             cdsTemplate;

    /**
     * Focus targets. Requesting focus on one of them takes focus away from the edit fields, which
     * fires their commit-on-blur listeners.
     */
    public LinearLayout focusLayout0;
    public LinearLayout focusLayout1;
    public LinearLayout focusLayout2;
    public CustomEditText hoursEdit;//時間入力欄
    public CustomEditText minutesEdit;//分入力欄
    public CustomEditText secondsEdit;//秒入力欄


    public interface DialogListener {

    }

    /**
     * Only stores the activity and the listener; no view or preference work happens until
     * onCreate.
     */
    public RegistrationDialog(Activity activity, FourFpsStopwatchActivity.OptionsDialogListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before addContentView further down, because window features have to be requested
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; addContentView attaches it at the end of onCreate with
        // matchParams.
        View  view  = inflater.inflate(R.layout.regist_dialog5, null);

        cdsText         = view.findViewById(R.id.cdst);
        cdsSequenceText = view.findViewById(R.id.mirror);
        timeText        = view.findViewById(R.id.mirror2);
        kankakuText     = view.findViewById(R.id.kankakucd);
        kaisuuText      = view.findViewById(R.id.kaisuu);

        cdsToggle       = view.findViewById(R.id.cdsonoff);
        tspToggle       = view.findViewById(R.id.tspconoff);
        bspToggle       = view.findViewById(R.id.bspconoff);

        startPhraseEdit = view.findViewById(R.id.frz2);
        prefixEdit      = view.findViewById(R.id.frz3);
        suffixEdit      = view.findViewById(R.id.frz4);

        cdsUpButton     = view.findViewById(R.id.cdsue);
        cdsDownButton   = view.findViewById(R.id.cdsshita);
        cdsPlayButton   = view.findViewById(R.id.cdsoto);
        hoursUpButton   = view.findViewById(R.id.hp5);
        minutesUpButton = view.findViewById(R.id.mp5);
        secondsUpButton = view.findViewById(R.id.sp5);
        hoursDownButton   = view.findViewById(R.id.hm5);
        minutesDownButton = view.findViewById(R.id.mm5);
        secondsDownButton = view.findViewById(R.id.sm5);
        kankakuUpButton = view.findViewById(R.id.tcdue);
        kankakuDownButton = view.findViewById(R.id.tcdshita);
        kaiUpButton     = view.findViewById(R.id.kaiue);
        kaiDownButton   = view.findViewById(R.id.kaishita);
        tspPlayButton   = view.findViewById(R.id.tspcoto);

        registButton    = view.findViewById(R.id.button_regist);
        rateConfirmButton = view.findViewById(R.id.button_regist2);

        rateBar = view.findViewById(R.id.rate_id);

        // Every button sends its clicks to the single onClick, which tells them apart by identity.
        cdsUpButton.setOnClickListener(this);
        cdsDownButton.setOnClickListener(this);
        cdsPlayButton.setOnClickListener(this);
        hoursUpButton.setOnClickListener(this);
        minutesUpButton.setOnClickListener(this);
        secondsUpButton.setOnClickListener(this);
        hoursDownButton.setOnClickListener(this);
        minutesDownButton.setOnClickListener(this);
        secondsDownButton.setOnClickListener(this);
        kankakuUpButton.setOnClickListener(this);
        kankakuDownButton.setOnClickListener(this);
        kaiUpButton.setOnClickListener(this);
        kaiDownButton.setOnClickListener(this);
        tspPlayButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        rateConfirmButton.setOnClickListener(this);

        // Only the twelve step buttons get long-click and touch handlers: a long press starts the
        // auto-repeat timer and lifting the finger stops it.
        hoursUpButton.setOnLongClickListener(this);
        minutesUpButton.setOnLongClickListener(this);
        secondsUpButton.setOnLongClickListener(this);
        hoursDownButton.setOnLongClickListener(this);
        minutesDownButton.setOnLongClickListener(this);
        secondsDownButton.setOnLongClickListener(this);
        cdsUpButton.setOnLongClickListener(this);
        cdsDownButton.setOnLongClickListener(this);
        kankakuUpButton.setOnLongClickListener(this);
        kankakuDownButton.setOnLongClickListener(this);
        kaiUpButton.setOnLongClickListener(this);
        kaiDownButton.setOnLongClickListener(this);
        hoursUpButton.setOnTouchListener(this);
        minutesUpButton.setOnTouchListener(this);
        secondsUpButton.setOnTouchListener(this);
        hoursDownButton.setOnTouchListener(this);
        minutesDownButton.setOnTouchListener(this);
        secondsDownButton.setOnTouchListener(this);
        cdsUpButton.setOnTouchListener(this);
        cdsDownButton.setOnTouchListener(this);
        kankakuUpButton.setOnTouchListener(this);
        kankakuDownButton.setOnTouchListener(this);
        kaiUpButton.setOnTouchListener(this);
        kaiDownButton.setOnTouchListener(this);


        // Each value falls back to its default when its key is missing, for example cdshkey to 1,
        // which leaves the countdown toggle unchecked.
        prefs           = new PrefsStore(activity);
        cdsMode         = prefs.prefs.getInt("cdshkey", 1);
        tspMode         = prefs.prefs.getInt("tspchkey", 1);
        bspMode         = prefs.prefs.getInt("bspchkey", 1);
        spareText       = prefs.prefs.getString("frzaskey", "");
        startPhrase     = prefs.prefs.getString("frzbskey", prefs.context.getString(R.string.START));
        prefixPhrase    = prefs.prefs.getString("frzcskey", "");
        suffixPhrase    = prefs.prefs.getString("frzdskey", "");
        // Until registration has been saved once, the label default depends on speechLanguageState,
        // because registration writes d5syokaikey as 1. With 2, the localized START text becomes
        // the literal "START". With 1, the label starts empty. Any other value keeps what was
        // read.
        if (prefs.prefs.getInt("d5syokaikey", 0) != 1) {
            if (FourFpsStopwatchActivity.speechLanguageState == 2) {
                if (startPhrase.equals(activity.getString(R.string.START))) {
                    startPhrase = "START";
                }
            } else {
                if (FourFpsStopwatchActivity.speechLanguageState == 1) {
                    startPhrase = "";
                }
            }
        }
        // Splits the stored milliseconds into parts. Example: 3,723,000 ms gives 3,723,000 /
        // 3,600,000 = 1 hour, 123,000 / 60,000 = 2 minutes and 3,000 / 1,000 = 3 seconds. The
        // button maximum of 99:59:59 is 359,999,000 ms, which fits the int cast.
        totalMillis     = prefs.prefs.getLong("kankakusetkey", 0L);
        int totalMillisInt = (int) totalMillis;
        hours           =  totalMillisInt / 3600000;
        minutes         =  totalMillisInt % 3600000 / 60000;
        seconds         =  totalMillisInt % 60000 / 1000;
        cdsCount        = prefs.prefs.getInt("cdscdhkey", 10);

        kaiCount        = prefs.prefs.getInt("kaihkey", 1);
        // Converts the stored milliseconds to whole seconds, for example 5,000 to 5; any remainder
        // below a second is dropped.
        tspCount        = prefs.prefs.getInt("tspccdhkey", 0) / 1000;
        // The stored ottkey value passes through the activity's remapIndex before it is used as
        // the volume stream.
        setVolumeControlStream(FourFpsStopwatchActivity.remapIndex(prefs.prefs.getInt("ottkey", 1)));
        speechRate      = prefs.prefs.getInt("rate", 10);


        // Toggles are checked for mode 0 and unchecked for any other value, which matches how the
        // register branch writes the modes back.
        if (cdsMode == 0) {
            cdsToggle.setChecked(true);
        } else {
            cdsToggle.setChecked(false);
        }
        if (tspMode == 0) {
            tspToggle.setChecked(true);
        } else {
            tspToggle.setChecked(false);
        }
        if (bspMode == 0) {
            bspToggle.setChecked(true);
        } else {
            bspToggle.setChecked(false);
        }

        inputManager    = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);//エディットテキストで文字入力時にソフトキーボードを隠すために先ず呼び出す。

        hoursEdit       = view.findViewById(R.id.CustomEdit1s);
        minutesEdit     = view.findViewById(R.id.CustomEdit2s);
        secondsEdit     = view.findViewById(R.id.CustomEdit3s);
        focusLayout0    = view.findViewById(R.id.EditLayout0);
        focusLayout1    = view.findViewById(R.id.EditLayout1);
        focusLayout2    = view.findViewById(R.id.EditLayout2);

        // The fields are seeded before the TextWatchers are attached further down, so these
        // setText calls do not run the watchers.
        hoursEdit.setText(String.valueOf(hours));
        minutesEdit.setText(String.valueOf(minutes));
        secondsEdit.setText(String.valueOf(seconds));

        // Hours gets a DigitsInputFilter built with argument 1, and minutes and seconds share one
        // built with argument 0.
        InputFilter[] hoursFilters = {new DigitsInputFilter(activity, 1)};//時間入力欄の入力フィルター
        InputFilter[] minuteSecondFilters = {new DigitsInputFilter(activity, 0)};//分・秒入力欄の入力フィルター

        hoursEdit.setFilters(hoursFilters);
        minutesEdit.setFilters(minuteSecondFilters);
        secondsEdit.setFilters(minuteSecondFilters);

        // Live update while typing: after each edit, non-empty text is parsed into hours, then
        // timeString and the repeat label are rebuilt. Empty text is skipped, so hours keeps its
        // previous value while the field is cleared. Button and auto-repeat setText calls also
        // pass through here and parse back the value they just wrote.
        TextWatcher hoursWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//ソフトキーボード入力を監視して入力途中は（「時」が変化の都度）いつでにも画面表示を実行する。
                String  text = s.toString();
                if (!text.equals("")) {
                    hours = Integer.parseInt(s.toString());
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                }
            }
        };

        // Same live update as the hours watcher, for minutes; the Log.d calls only trace each
        // phase of the edit.
        TextWatcher minutesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("EditText2 ビフォー",s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("EditText2 チェンジ",s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {////ソフトキーボード入力を監視して入力途中は（「分」が変化の都度）いつでにも画面表示を実行する。
                Log.d("EditText2 アフター",s.toString());
                String  text = s.toString();
                if (!text.equals("")) {
                    minutes = Integer.parseInt(s.toString());
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                }
            }
        };

        // Same live update for seconds, with the same empty-text skip.
        TextWatcher secondsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("EditText3 ビフォー",s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("EditText3 チェンジ",s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {////ソフトキーボード入力を監視して入力途中は（「秒」が変化の都度）いつでにも画面表示を実行する。
                Log.d("EditText3 アフター",s.toString());
                String  text = s.toString();
                if (!text.equals("")) {
                    seconds = Integer.parseInt(s.toString());
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                }
            }
        };

        // Watchers are attached only after the initial values are set, so loading the dialog does
        // not recompute anything twice.
        hoursEdit.addTextChangedListener(hoursWatcher);
        minutesEdit.addTextChangedListener(minutesWatcher);
        secondsEdit.addTextChangedListener(secondsWatcher);

        // On the keyboard's Done action or a hardware Enter, the text is normalized through
        // readNumber (for example "007" becomes "7" and "" becomes "0"), committed to hours,
        // written back with the cursor at the end, and then focus moves to focusLayout1 and the
        // keyboard is hidden.
        hoursEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hours = Integer.parseInt(readNumber(hoursEdit));
                    hoursEdit.setText(readNumber(hoursEdit));
                    EditTextHelper.moveCursorToEnd(hoursEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // event can be null for soft-keyboard actions, so it is checked before getKeyCode.
                // When Done arrives with an Enter event both blocks run, and the second pass
                // writes the same value again.
                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        hours = Integer.parseInt(readNumber(hoursEdit));
                        hoursEdit.setText(readNumber(hoursEdit));
                        EditTextHelper.moveCursorToEnd(hoursEdit);
                        timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                        updateKaisuuText();
                        timeText.setText(timeString);
                        focusLayout1.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the action unconsumed, so the platform's default editor
                // handling still runs.
                return false;
            }
        });

        // Same Done and Enter commit as for hours, applied to minutes.
        minutesEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    minutes = Integer.parseInt(readNumber(minutesEdit));
                    minutesEdit.setText(readNumber(minutesEdit));
                    EditTextHelper.moveCursorToEnd(minutesEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                }

                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        minutes = Integer.parseInt(readNumber(minutesEdit));
                        minutesEdit.setText(readNumber(minutesEdit));
                        EditTextHelper.moveCursorToEnd(minutesEdit);
                        timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                        updateKaisuuText();
                        timeText.setText(timeString);
                        focusLayout1.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                    }
                }
                return false;
            }
        });

        // Same Done and Enter commit, applied to seconds.
        secondsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    seconds = Integer.parseInt(readNumber(secondsEdit));
                    secondsEdit.setText(readNumber(secondsEdit));
                    EditTextHelper.moveCursorToEnd(secondsEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                }

                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        seconds = Integer.parseInt(readNumber(secondsEdit));
                        secondsEdit.setText(readNumber(secondsEdit));
                        EditTextHelper.moveCursorToEnd(secondsEdit);
                        timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                        updateKaisuuText();
                        timeText.setText(timeString);
                        focusLayout1.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        // Catches BACK before the input method consumes it to close the keyboard, so the typed
        // hours value is normalized and committed first. Returning false lets BACK continue; the
        // listener can fire for both the down and the up event, and the second pass is a repeat
        // with the same result.
        hoursEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override//リスナーを実装。EditTextフォーカスの時のみに実行。PreIMEなのでコントロールキーを直接読む。
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hours = Integer.parseInt(readNumber(hoursEdit));
                    hoursEdit.setText(readNumber(hoursEdit));
                    EditTextHelper.moveCursorToEnd(hoursEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                    return false;

                } else {
                    return false;
                }
            }
        });

        // Pre-IME BACK commit for minutes, working like the hours one.
        minutesEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override//リスナーを実装。EditTextフォーカスの時のみに実行。PreIMEなのでコントロールキーを直接読む。
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    minutes = Integer.parseInt(readNumber(minutesEdit));
                    minutesEdit.setText(readNumber(minutesEdit));
                    EditTextHelper.moveCursorToEnd(minutesEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                    return false;

                } else {
                    return false;
                }
            }
        });

        // Pre-IME BACK commit for seconds, working like the hours one.
        secondsEdit.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override//リスナーを実装。EditTextフォーカスの時のみに実行。PreIMEなのでコントロールキーを直接読む。
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    seconds = Integer.parseInt(readNumber(secondsEdit));
                    secondsEdit.setText(readNumber(secondsEdit));
                    EditTextHelper.moveCursorToEnd(secondsEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);
                    focusLayout1.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                    return false;

                } else {
                    return false;
                }
            }
        });

        // Losing focus commits the field, which covers a tap elsewhere as well as the requestFocus
        // calls in the other listeners. Gaining focus does nothing.
        hoursEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {// フォーカスが変更された時に入力を処理する
                if (!hasFocus) {
                    hours = Integer.parseInt(readNumber(hoursEdit));
                    hoursEdit.setText(readNumber(hoursEdit));
                    EditTextHelper.moveCursorToEnd(hoursEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);

                }
            }
        });

        // Commit-on-blur for minutes.
        minutesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {// フォーカスが変更された時に入力を処理する
                if (!hasFocus) {
                    minutes = Integer.parseInt(readNumber(minutesEdit));
                    minutesEdit.setText(readNumber(minutesEdit));
                    EditTextHelper.moveCursorToEnd(minutesEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);

                }
            }
        });

        // Commit-on-blur for seconds.
        secondsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {// フォーカスが変更された時に入力を処理する
                if (!hasFocus) {
                    seconds = Integer.parseInt(readNumber(secondsEdit));
                    secondsEdit.setText(readNumber(secondsEdit));
                    EditTextHelper.moveCursorToEnd(secondsEdit);
                    timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
                    updateKaisuuText();
                    timeText.setText(timeString);

                }
            }
        });

        // The phrase fields only move focus and hide the keyboard; their text is read when the
        // register button is pressed. The start phrase hands focus to focusLayout0 and the other
        // two to focusLayout2.
        startPhraseEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusLayout0.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                }

                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        focusLayout0.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        prefixEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusLayout2.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                }

                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        suffixEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusLayout2.requestFocus();
                    inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//フォーカス移動と同時にソフトキーボードも隠す。
                }

                if (event != null){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        // Handles only ACTION_DOWN of Enter or BACK. It returns true so that down event is
        // consumed here and does not reach the dialog's onKeyDown, which would dismiss on BACK. Up
        // events and other keys return false.
        startPhraseEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {//キー押下時に実行
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER    ) {//エンターボタンが押された場合
                        focusLayout0.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了

                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        focusLayout0.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        prefixEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {//キー押下時に実行
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER    ) {//エンターボタンが押された場合
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了

                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        suffixEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {//キー押下時に実行
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER    ) {//エンターボタンが押された場合
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了

                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        focusLayout2.requestFocus();
                        inputManager.hideSoftInputFromWindow(focusLayout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;//キーリスナー終了
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        // spareText has no field in this layout; it is loaded and written back unchanged.
        startPhraseEdit.setText(String.valueOf(startPhrase));
        prefixEdit.setText(String.valueOf(prefixPhrase));
        suffixEdit.setText(String.valueOf(suffixPhrase));

        // The ○○ slot of the template takes the count, for example 10.
        cdsTemplate = activity.getString(R.string.cdsts3);
        cdsText.setText(cdsTemplate.replace("○○", String.valueOf(cdsCount)));

        // Shows the first spoken numbers of the countdown: 10 gives "10.9.8…", 2 gives "2.1…", 1
        // gives "1…" and 0 gives empty text. A negative value matches no branch and leaves the
        // text as it was.
        if (cdsCount>2) {
            cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "." + String.valueOf(cdsCount-2) + "…");
        } else if (cdsCount==2) {
            cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "…");
        } else if (cdsCount==1) {
            cdsSequenceText.setText(String.valueOf(cdsCount) + "…");
        } else if (cdsCount==0) {
            cdsSequenceText.setText("");
        }

        kankakuTemplate = activity.getString(R.string.spctsd);
        spcts2Template = activity.getString(R.string.spcts2);
        // timeString has to be set here before updateKaisuuText runs below, since that method
        // substitutes it into the template.
        timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
        timeText.setText(timeString);

        kankakuText.setText(kankakuTemplate.replace("○○", String.valueOf(tspCount)));

        updateKaisuuText();


        // The bar starts at the saved rate, and dragging only changes the field. Releasing the bar
        // applies the rate to the engine at once so it can be heard, but it is written to
        // preferences only on registration.
        rateBar.setProgress(speechRate);
        rateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                speechRate = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Linear mapping from progress to engine rate, for example progress 5 gives 0.2 ×
                // 5 + 0.5 = 1.5.
                SpeechService.engine.setSpeechRate(0.2f * speechRate + 0.5f);

            }

        });

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // From API 24 the first entry of the locale list is used; older versions read the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // Any manufacturer string that contains "Amazon" matches, and those devices get a
        // fullscreen window.
        if (Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {//アマゾン端末を識別
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全画面指定
        }

        // On API levels below 27 the window flag lets the dialog show over the lock screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        created = true;
        // A new hidden button is created on each onCreate and replaces the previous static one;
        // its clicks reach onClick.
        hiddenButton = new Button(activity);//非表示のボタン。クリックでダイアログを閉じる。
        hiddenButton.setVisibility(View.GONE);
        hiddenButton.setOnClickListener(this);
        addContentView(view, matchParams);
        // suppressUpdate stays true until DelayedClickTask clears it 500 ms later.
        FourFpsStopwatchActivity.suppressUpdate = true;
        // The task runs 500 ms later on this thread's looper. It clears suppressUpdate, sets
        // actionCode to 16 and clicks the activity's actionButton.
        new Handler().postDelayed(new DelayedClickTask(), 500);
    }


    /**
     * Normalizes a number field to digits without leading zeros: "" becomes "0", "0" and "00"
     * become "0", "007" becomes "7" and "42" stays "42". The strip loop ends because a value above
     * 0 always has a nonzero digit. The result feeds Integer.parseInt and is written back to the
     * field.
     */
    public static String readNumber(CustomEditText customEditText) {
        String editText = customEditText.getText().toString();
        if (!editText.equals("") && Integer.parseInt(editText)>0) {//「数値が入力された」＆「０より大きい」なら
            if (editText.length()>1) {//「２桁以上の入力」なら、先頭の「０」を取り除く。
                while(editText.charAt(0) == '0'){
                    editText = editText.substring(1,editText.length());
                }
            }

        } else {//空欄または「０」なら、「０」をセット。
            editText = "0";
        }
        return editText;
    }

    /**
     * Independent ifs compare the view by identity, so one click runs at most one branch. Every
     * path then reaches the timer cancel at the end, which also ends any auto-repeat.
     */
    @Override
    public void onClick(View v) {

        // Down from 0 wraps to 99. Setting the field text runs hoursWatcher, which parses back the
        // same value.
        if (v == hoursDownButton) {
            hours--;
            if (hours < 0) {
                hours = 99;
            }
            this.hoursEdit.setText(String.valueOf(hours));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        // Up from 99 wraps to 0.
        if (v == hoursUpButton) {
            hours++;
            if (hours > 99){
                hours = 0;
            }
            this.hoursEdit.setText(String.valueOf(hours));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        // Minutes and seconds wrap within 0 to 59, for example 0 down to 59 and 59 up to 0.
        if (v == minutesDownButton) {
            minutes--;
            if (minutes < 0) {
                minutes = 59;
            }
            this.minutesEdit.setText(String.valueOf(minutes));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        if (v == minutesUpButton) {
            minutes++;
            if (minutes > 59){
                minutes = 0;
            }
            this.minutesEdit.setText(String.valueOf(minutes));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        if (v == secondsDownButton) {
            seconds--;
            if (seconds < 0) {
                seconds = 59;
            }
            this.secondsEdit.setText(String.valueOf(seconds));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        if (v == secondsUpButton) {
            seconds++;
            if (seconds > 59){
                seconds = 0;
            }
            this.secondsEdit.setText(String.valueOf(seconds));
            timeString = formatter.formatElapsed(toTotalSeconds(hours, minutes, seconds));
            updateKaisuuText();
            timeText.setText(timeString);
        }

        // Up from 100 wraps to 1, so the countdown never shows 0 from the buttons. The label and
        // sequence text are rebuilt as in onCreate, for example 3 gives "3.2.1…".
        if (v == cdsUpButton) {
            cdsCount++;
            if (cdsCount > 100){
                cdsCount = 1;
            }
            cdsText.setText(cdsTemplate.replace("○○", String.valueOf(cdsCount)));

            if (cdsCount>2) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "." + String.valueOf(cdsCount-2) + "…");
            } else if (cdsCount==2) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "…");
            } else if (cdsCount==1) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "…");
            } else if (cdsCount==0) {
                cdsSequenceText.setText("");
            }

        }

        // Down from 1 wraps to 100.
        if (v == cdsDownButton) {
            cdsCount--;
            if (cdsCount < 1){
                cdsCount = 100;
            }
            this.cdsText.setText(cdsTemplate.replace("○○", String.valueOf(cdsCount)));

            if (cdsCount>2) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "." + String.valueOf(cdsCount-2) + "…");
            } else if (cdsCount==2) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "." + String.valueOf(cdsCount-1)
                        + "…");
            } else if (cdsCount==1) {
                cdsSequenceText.setText(String.valueOf(cdsCount) + "…");
            } else if (cdsCount==0) {
                cdsSequenceText.setText("");
            }

        }

        // Up from 301 wraps to 1, and down from 1 wraps to 301, which the label shows as ∞.
        if (v == kaiUpButton) {
            kaiCount++;
            if (kaiCount > 301){
                kaiCount = 1;
            }
            updateKaisuuText();
        }

        if (v == kaiDownButton) {
            kaiCount--;
            if (kaiCount < 1){
                kaiCount = 301;
            }
            updateKaisuuText();
        }

        // Time-speech step wraps within 0 to 100, so 0 is reachable here, unlike the countdown.
        if (v == kankakuUpButton) {
            tspCount++;
            if (tspCount > 100){
                tspCount = 0;
            }
            kankakuText.setText(kankakuTemplate.replace("○○", String.valueOf(tspCount)));
        }

        if (v == kankakuDownButton) {
            tspCount--;
            if (tspCount < 0) {
                tspCount = 100;
            }
            kankakuText.setText(kankakuTemplate.replace("○○", String.valueOf(tspCount)));
        }

        // Registration reads the three phrase fields now, so unsaved typing in them is taken as
        // entered.
        if (v == registButton) {

            startPhrase = startPhraseEdit.getText().toString();
            prefixPhrase = prefixEdit.getText().toString();
            suffixPhrase = suffixEdit.getText().toString();

            if (cdsToggle.isChecked()) {
                cdsMode = 0;
            } else {
                cdsMode = 1;
            }
            if (tspToggle.isChecked()) {
                tspMode = 0;
            } else {
                tspMode = 1;
            }
            if (bspToggle.isChecked()) {
                bspMode = 0;
            } else {
                bspMode = 1;
            }

            // Converts the parts to milliseconds; the 1000L makes the multiplication long.
            // Example: 1:02:03 gives 3,723 seconds and 3,723,000 ms.
            totalMillis = toTotalSeconds(hours, minutes, seconds) * 1000L;
            // Reaches the activity through the listener passed to the constructor; this cast is
            // the reason the constructor accepts that specific listener type.
            FourFpsStopwatchActivity.OptionsDialogListener optionsListener = (FourFpsStopwatchActivity.OptionsDialogListener) listener;

            // buttonSpeechMode is copied before and regardless of the runState check, while the
            // other values are copied only after the comparisons below.
            optionsListener.activity.buttonSpeechMode = RegistrationDialog.bspMode;
            // Service changes are considered only when runState is 1. Otherwise the new values are
            // just stored and saved.
            if (optionsListener.activity.runState == 1L) {
                if (optionsListener.activity.countdownDone == 0) {
                    // With cdsMode not 1 and the same count as before, speech restarts only if one
                    // of the conditions below holds. Otherwise, when cdsMode is 1 or the count
                    // changed, the changeCDS toast is shown and the run is stopped.
                    if (RegistrationDialog.cdsMode != 1
                            && optionsListener.activity.countdownLength == RegistrationDialog.cdsCount) {
                        // These comparisons read the activity's old values against the new
                        // statics. They must come before the copy step further down, which
                        // overwrites the old values. Any single true condition restarts the speech
                        // service.
                        if (optionsListener.activity.timeSpeechMode != RegistrationDialog.tspMode
                                || RegistrationDialog.tspMode == 0 && optionsListener.activity.speechInterval != totalMillis
                                || optionsListener.activity.cursor != RegistrationDialog.tspCount * 1000
                                || optionsListener.activity.emptyString.equals(RegistrationDialog.spareText)
                                || optionsListener.activity.frozenLabelB.equals(RegistrationDialog.startPhrase)
                                || optionsListener.activity.frozenLabelC.equals(RegistrationDialog.prefixPhrase)
                                || optionsListener.activity.frozenLabelD.equals(RegistrationDialog.suffixPhrase)) {
                            optionsListener.activity.restartSpeechService();
                        }
                    } else {
                        Toast.makeText(optionsListener.activity,
                                optionsListener.activity.getString(R.string.changeCDS), Toast.LENGTH_LONG).show();
                        optionsListener.activity.stop();
                    }

                } else {
                    // If speechInterval is already nonzero with timeSpeechMode 0, mode 0 may restart
                    // speech and mode 1 stops it. Otherwise mode 0 starts speech.
                    if (optionsListener.activity.speechInterval != 0L && optionsListener.activity.timeSpeechMode == 0) {
                        if (RegistrationDialog.tspMode == 0) {
                            if (optionsListener.activity.speechInterval != totalMillis
                                    || optionsListener.activity.cursor != RegistrationDialog.tspCount * 1000
                                    || optionsListener.activity.emptyString.equals(RegistrationDialog.spareText)
                                    || optionsListener.activity.frozenLabelB.equals(RegistrationDialog.startPhrase)
                                    || optionsListener.activity.frozenLabelC.equals(RegistrationDialog.prefixPhrase)
                                    || optionsListener.activity.frozenLabelD.equals(RegistrationDialog.suffixPhrase)) {
                                optionsListener.activity.restartSpeechService();
                            }
                        } else {
                            optionsListener.activity.stopSpeechService();
                        }
                    } else if (RegistrationDialog.tspMode == 0) {
                        optionsListener.activity.startSpeechService();
                    }
                }
            }


            // Copies every setting into the activity. The time-speech step goes back to
            // milliseconds, for example 5 becomes 5,000.
            optionsListener.activity.countdownSpeechMode = RegistrationDialog.cdsMode;
            optionsListener.activity.timeSpeechMode = RegistrationDialog.tspMode;
            optionsListener.activity.speechInterval = RegistrationDialog.totalMillis;
            optionsListener.activity.countdownLength = RegistrationDialog.cdsCount;
            optionsListener.activity.repeatLimit = RegistrationDialog.kaiCount;
            optionsListener.activity.cursor = RegistrationDialog.tspCount * 1000;
            optionsListener.activity.emptyString = RegistrationDialog.spareText;
            optionsListener.activity.frozenLabelB = RegistrationDialog.startPhrase;
            optionsListener.activity.frozenLabelC = RegistrationDialog.prefixPhrase;
            optionsListener.activity.frozenLabelD = RegistrationDialog.suffixPhrase;

            // All keys are put on one editor and committed together, synchronously, before the
            // dialog closes.
            optionsListener.activity.prefsEditor = optionsListener.activity.prefs.edit();
            optionsListener.activity.prefsEditor.putInt("cdshkey", optionsListener.activity.countdownSpeechMode);
            optionsListener.activity.prefsEditor.putInt("tspchkey", optionsListener.activity.timeSpeechMode);
            optionsListener.activity.prefsEditor.putInt("bspchkey", optionsListener.activity.buttonSpeechMode);
            optionsListener.activity.prefsEditor.putLong("kankakusetkey", optionsListener.activity.speechInterval);
            optionsListener.activity.prefsEditor.putInt("cdscdhkey", optionsListener.activity.countdownLength);
            optionsListener.activity.prefsEditor.putInt("kaihkey", optionsListener.activity.repeatLimit);
            optionsListener.activity.prefsEditor.putInt("tspccdhkey", optionsListener.activity.cursor);
            optionsListener.activity.prefsEditor.putString("frzaskey", optionsListener.activity.emptyString);
            optionsListener.activity.prefsEditor.putString("frzbskey", optionsListener.activity.frozenLabelB);
            optionsListener.activity.prefsEditor.putString("frzcskey", optionsListener.activity.frozenLabelC);
            optionsListener.activity.prefsEditor.putString("frzdskey", optionsListener.activity.frozenLabelD);
            optionsListener.activity.prefsEditor.putInt("d5syokaikey", 1);//初回起動時の初期値処理フラグ。
            optionsListener.activity.prefsEditor.commit();


            // The speech rate is saved through the dialog's own PrefsStore handle in a separate
            // commit, right before the dialog is dismissed.
            prefs.prefs.edit().putInt("rate", speechRate).commit();
            dismiss();
        }

        // Re-reads the saved rate and applies it, which discards any preview rate from the seek
        // bar (the default 10 gives 2.5f), and then dismisses without saving.
        if (v == rateConfirmButton) {
            listener.getClass();
            SpeechService.engine.setSpeechRate(0.2f * prefs.prefs.getInt("rate", 10) + 0.5f);
            dismiss();
        }

        if (v == hiddenButton) {
            listener.getClass();
            dismiss();//ここでは登録処理をしない。
        }

        if (v == cdsPlayButton){
            // Current speech is stopped so previews do not overlap. emptyText and actionCode are
            // set before performClick, because the activity's button reads these statics when
            // clicked.
            if (SpeechService.engine.isSpeaking()) {
                SpeechService.engine.stop();
            }
            // The activity's actionButton reads emptyText and actionCode, so both are set before
            // performClick.
            FourFpsStopwatchActivity.emptyText = startPhraseEdit.getText().toString();
            FourFpsStopwatchActivity.actionCode = 9;
            FourFpsStopwatchActivity.actionButton.performClick();


            if (FourFpsStopwatchActivity.speechLanguageState==2) {
                // With speechLanguageState 2, text that is not entirely ASCII letters and digits shows a
                // toast; the anchored pattern makes find() test the whole text. With 1, the toast
                // names the system locale instead.
                if (!Pattern.compile("^[0-9a-zA-Z]+$").matcher(startPhraseEdit.getText().toString()).find()) {
                    Toast.makeText(this.activity, activity.getString(R.string.a11205), Toast.LENGTH_SHORT).show();
                }
            }else{
                if (FourFpsStopwatchActivity.speechLanguageState == 1) {
                    Toast.makeText(this.activity, activity.getString(R.string.NoOnseiData).replace("○○",  locale.toString()), Toast.LENGTH_SHORT).show();

                }
            }
        }

        // Previews the time announcement as prefix, a space, timeString, a space and suffix; with
        // an empty suffix the text ends in a space. The check pattern below allows spaces for that
        // reason.
        if (v == tspPlayButton){
            if (SpeechService.engine.isSpeaking()) {
                SpeechService.engine.stop();
            }
            FourFpsStopwatchActivity.emptyText = prefixEdit.getText().toString() + " " + timeString
                    + " " + suffixEdit.getText().toString();
            FourFpsStopwatchActivity.actionCode = 9;
            FourFpsStopwatchActivity.actionButton.performClick();

            if (FourFpsStopwatchActivity.speechLanguageState==2) {
                if (!Pattern.compile("^[0-9a-zA-Z ]+$").matcher(prefixEdit.getText().toString() + " " + timeString
                        + " " + suffixEdit.getText().toString()).find()) {
                    Toast.makeText(this.activity, activity.getString(R.string.a11205), Toast.LENGTH_SHORT).show();
                }
            }else{
                if (FourFpsStopwatchActivity.speechLanguageState == 1) {
                    Toast.makeText(this.activity, activity.getString(R.string.NoOnseiData).replace("○○",  locale.toString()), Toast.LENGTH_SHORT).show();

                }
            }
        }

        // Runs for every click, so releasing a long-pressed button stops its auto-repeat even if
        // the touch handler has not.
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }


    /**
     * Maps the pressed button to a repeatAction code: odd codes step hours, minutes and seconds
     * down, even codes step them up, and codes 7 to 12 step the other three counts. A timer is
     * created only when none exists, so a second long press reuses the running timer with the new
     * code.
     */
    @Override
    public boolean onLongClick(View v) {

        if (v == hoursUpButton) {
            repeatAction = 2;
        }
        if (v == hoursDownButton) {
            repeatAction = 1;
        }
        if (v == minutesUpButton) {
            repeatAction = 4;
        }
        if (v == minutesDownButton) {
            repeatAction = 3;
        }
        if (v == secondsUpButton) {
            repeatAction = 6;
        }
        if (v == secondsDownButton) {
            repeatAction= 5;
        }
        if (v == cdsUpButton) {
            repeatAction= 7;
        }
        if (v == cdsDownButton) {
            repeatAction= 8;
        }
        if (v == kaiUpButton) {
            repeatAction= 9;
        }
        if (v == kaiDownButton) {
            repeatAction= 10;
        }
        if (v == kankakuUpButton) {
            repeatAction= 11;
        }
        if (v == kankakuDownButton) {
            repeatAction= 12;
        }

        if (repeatTimer == null) {

            repeatTask = new AutoRepeatTask();
            // Daemon Timer: the first tick comes after 20 ms and the next every 30 ms, about 33
            // steps a second.
            repeatTimer = new Timer(true);
            repeatTimer.schedule(repeatTask, 20, 30);
        }

        // Returning false leaves the long click unconsumed, so the normal click still follows on
        // release and its onClick step cancels the timer.
        return false;
    }

    /**
     * Only ACTION_UP stops the repeat. Returning false keeps the touch flowing on to the click and
     * long-click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {

            if (repeatTimer != null) {
                repeatTimer.cancel();
                repeatTimer = null;
            }
        }
        return false;
    }

    /**
     * Runs on the Timer thread and only posts; each post performs one step of repeatAction on the
     * Handler's thread.
     */
    public final class AutoRepeatTask extends TimerTask {

        @Override
        public void run() {
            // メインスレッドで実行
            handler.post(new Runnable() {
                public void run() {

                    // The hours, minutes and seconds cases only set the field text; the
                    // TextWatchers then rebuild timeString and the repeat label. A code of 0 or
                    // any code outside 1 to 12 does nothing.
                    switch (repeatAction) {

                        case 1:
                            hours--;
                            if (hours < 0) {
                                hours = 99;
                            }
                            hoursEdit.setText(String.valueOf(hours));
                            break;

                        case 2:
                            hours++;
                            if (hours > 99){
                                hours = 0;
                            }
                            hoursEdit.setText(String.valueOf(hours));
                            break;

                        case 3:
                            minutes--;
                            if (minutes < 0) {
                                minutes = 59;
                            }
                            minutesEdit.setText(String.valueOf(minutes));
                            break;

                        case 4:
                            minutes++;
                            if (minutes > 59){
                                minutes = 0;
                            }
                            minutesEdit.setText(String.valueOf(minutes));
                            break;

                        case 5:
                            seconds--;
                            if (seconds < 0) {
                                seconds = 59;
                            }
                            secondsEdit.setText(String.valueOf(seconds));
                            break;

                        case 6:
                            seconds++;
                            if (seconds > 59){
                                seconds = 0;
                            }
                            secondsEdit.setText(String.valueOf(seconds));
                            break;

                        // Countdown steps wrap within 1 to 100 like the buttons but update only
                        // cdsText.
                        case 7:
                            cdsCount++;
                            if (cdsCount > 100){
                                cdsCount = 1;
                            }
                            cdsText.setText(cdsTemplate.replace("○○", String.valueOf(cdsCount)));
                            break;

                        case 8:
                            cdsCount--;
                            if (cdsCount < 1){
                                cdsCount = 100;
                            }
                            cdsText.setText(cdsTemplate.replace("○○", String.valueOf(cdsCount)));
                            break;

                        // Repeat count steps wrap within 1 to 301, and 301 shows as ∞.
                        case 9:
                            kaiCount++;
                            if (kaiCount > 301){
                                kaiCount = 1;
                            }
                            updateKaisuuText();
                            break;

                        case 10:
                            kaiCount--;
                            if (kaiCount < 1){
                                kaiCount = 301;
                            }
                            updateKaisuuText();
                            break;

                        // Time-speech steps wrap within 0 to 100.
                        case 11:
                            tspCount++;
                            if (tspCount > 100){
                                tspCount = 0;
                            }
                            kankakuText.setText(kankakuTemplate.replace("○○", String.valueOf(tspCount)));
                            break;

                        case 12:
                            tspCount--;
                            if (tspCount < 0) {
                                tspCount = 100;
                            }
                            kankakuText.setText(kankakuTemplate.replace("○○", String.valueOf(tspCount)));
                            break;

                    }

                }
            });
        }
    }

    /**
     * BACK stops any repeat, restores the saved speech rate to undo a seek bar preview, and
     * dismisses without saving; returning true consumes it. Any other key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (repeatTimer != null) {
                repeatTimer.cancel();
                repeatTimer = null;
            }
            SpeechService.engine.setSpeechRate(0.2f * prefs.prefs.getInt("rate", 10) + 0.5f);
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Computes in int and widens on return. Example: (1, 2, 3) gives 3,600 + 120 + 3 = 3,723; the
     * button maximum of 99:59:59 is 359,999.
     */
    public static long toTotalSeconds(int hrs, int min, int sec) {
        return (hrs * 3600) + (min * 60) + sec;
    }

    /**
     * Fills □ with timeString first and then △ with the count. spcts2Template and timeString must
     * both be set, which onCreate does before its first call.
     */
    public void updateKaisuuText() {
        String  withTime;
        String  countText;
        withTime = spcts2Template.replace("□", timeString);//「□」のところへ時刻文字列を代入
        // 301, the top of the repeat range, is shown as ∞; every other count is shown as its
        // number.
        if (kaiCount == 301) {//最大値は「∞」で表示
            kaisuuText.setText(withTime.replace("△", "∞"));
        } else {
            countText = String.valueOf(kaiCount);
            kaisuuText.setText(withTime.replace("△", countText));
        }
    }
}
