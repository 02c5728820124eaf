/*
 * Runs a foreground service that speaks a stopwatch's progress aloud: a lead-in countdown to the
 * start, the time at each interval mark, and a short countdown before each mark, each with a beep
 * from a SoundPool. onStartCommand, or onInit once a newly created TextToSpeech engine is ready,
 * calls startTimer, which reads the settings from shared preferences, picks a starting state from
 * the current time and posts TickTask on a background HandlerThread. TickTask re-posts itself and
 * moves through the states until it calls stopTimer. The engine, handler, announcing and bound
 * flags are static, so this service, its MessageHandler and UtteranceListener all share them. The
 * activity is driven by setting its actionCode and clicking its actionButton.
 */
package com.alvetor.stopwatch;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

import compat.TtsFlushSpeaker;
import compat.TtsQueueSpeaker;
import app.stopwatch.NotificationHelper;
import app.stopwatch.SoundPoolLoadListener;

public class SpeechService extends Service implements TextToSpeech.OnInitListener {

    /** Is the service currently running? */
    public static boolean running;

    /** Clients can bind to the service */
    public Messenger messenger;
    /**
     * Set by onBind; while true, stopTimer and ShutdownTask leave the static engine alive for the
     * bound client instead of shutting it down.
     */
    public static boolean bound;

    /**
     * A partial wake lock keeps the CPU running so ticks continue with the screen off.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Holds the single beep loaded in onStartCommand; soundId is what load returned, and it is
     * played at each lead second, each mark and each pre-mark second.
     */
    public SoundPool soundPool;
    public int soundId;

    /**
     * tickElapsed is elapsedRealtime plus clockOffset. On that time line startElapsed (pref r) is
     * reached when elapsedRealtime equals pref n. The lead countdown runs while tickElapsed is
     * below startElapsed, and marks are compared against tickElapsed.
     */
    public long nowElapsed, startElapsed, tickElapsed, clockOffset;
    /**
     * nextMarkMs is the tickElapsed of the next mark, or 0 once no more marks are due;
     * countdownSecs is how many seconds before that mark the spoken countdown begins.
     */
    public long intervalMs, nextMarkMs, countdownSecs;
    /**
     * repeatLimit 301 means no limit; countDirection 0 speaks elapsed time and any other value
     * speaks time remaining; countMode 0 goes on to marks after the lead countdown, while other
     * values end the run there.
     */
    public int repeatLimit, markCountdownMs, countDirection, countMode;
    /**
     * Seconds still to speak in the lead countdown; decremented once per one-second window, and -1
     * means zero has been spoken.
     */
    public long leadSeconds;
    /**
     * With periodicFlag 1, the spoken time and the mark schedule restart every periodMs.
     */
    public long periodMs, periodicFlag = 0L;
    /**
     * startPhrase replaces the spoken zero at the start; prefixPhrase and suffixPhrase wrap every
     * spoken mark time.
     */
    public String startPhrase, prefixPhrase, suffixPhrase;

    /**
     * Shared by startForeground and by the cancel calls in notifyState, so both act on the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 3;
    public SharedPreferences prefs;
    /**
     * 0 follows the system locale and 1 to 29 pick a fixed language; onInit may rewrite it after a
     * fallback or map 0 to an index.
     */
    public int languageIndex = 0;
    /**
     * Unchanged copy of the lead setting for the notification text, because leadSeconds is
     * recomputed and counted down.
     */
    public int leadCount;
    public String repeatLabel;
    /**
     * Set when a stop finds the engine still speaking; ShutdownTask keeps waiting while it is set,
     * and onDestroy leaves the engine to ShutdownTask.
     */
    public static boolean shutdownPending;
    /**
     * True when the interval setting is 0; then no marks are computed and the lead countdown ends
     * in state 5.
     */
    public boolean noInterval;
    /**
     * Static so speak, the activity's calls and later service instances all use one engine; it is
     * created in onBind or onStartCommand and set to null after each shutdown.
     */
    public static TextToSpeech engine; // TextToSpeechクラス
    /**
     * Only used before API 21, where the utterance id travels in this map; each speak call
     * overwrites the id.
     */
    public HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Set to null by onDestroy, which is why stopTimer and message 3 check it before removing
     * callbacks.
     */
    public TickTask tickTask = new TickTask();

    /**
     * Handler on the HandlerThread made by startTimer, where TickTask and ShutdownTask run;
     * replaced on every start.
     */
    public static Handler handler;
    public ShutdownTask shutdownTask = new ShutdownTask();
    /**
     * True while an utterance with id 2 (the start phrase, a mark time or messaged text) is out.
     * UtteranceListener clears it when that ends. While it is set, the lead and pre-mark countdown
     * numbers still beep but are not spoken.
     */
    public static boolean announcing;
    /**
     * Besides the listed values, 3 ends the run after the lead countdown when countMode isn't 0, 4
     * when no marks remain, and 5 when there is no interval; TickTask stops the timer in each of
     * them.
     */
    public int state; // 0=停止中,1=カウントダウン,2=残時間カウントアップ
    public String notificationMessage = "";
    /**
     * Set by onBind so that onInit reports to the activity and skips startTimer; onInit clears it
     * again.
     */
    public boolean initForBind = false;
    /**
     * Set by onStartCommand; onDestroy and stopTimer only remove the tick callback once a start
     * has happened.
     */
    public boolean started = false;
    /**
     * Created on each start and reused by formatTime, so a start must come before the first mark
     * is spoken.
     */
    public StringBuilder textBuilder;
    /**
     * Unit words that formatTime appends after each number; onInit sets them to match the engine's
     * language or its English fallback.
     */
    public String hoursWord, minutesWord, secondsWord;

    /**
     * TTSインスタンス生成後、一定間隔でパルス
     * ストップウォッチを出力
     */
    public final class TickTask implements Runnable {
        @Override
        public final void run() {
            long windowOffset;
            long countdownStartMs;

            // Each tick reads the clock once and works from tickElapsed. Ticks land at uneven
            // times, so each event fires anywhere inside a one-second window, and the change made
            // inside the window (leadSeconds, nextMarkMs or countdownSecs) moves the window on so
            // that it fires once.
            nowElapsed = SystemClock.elapsedRealtime();
            tickElapsed = nowElapsed + clockOffset;

            if (state == 1) { //カウントダウン
                // Example: with startElapsed 10000 and leadSeconds 3, the window is tickElapsed
                // 7001 to 8000 for "3". The decrement below moves it to 8001–9000 for "2", and so
                // on until 0 is spoken just after the start.
                windowOffset = -1 * (tickElapsed - startElapsed) - (leadSeconds * 1000);
                if (windowOffset < 0 && windowOffset >= -1000L) {
                    soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    // Nonzero seconds are spoken only when no id 2 announcement is out, so a count
                    // never cuts off the start phrase or a messaged text.
                    if (leadSeconds != 0L) {
                        if (!announcing) {
                            if (engine.isSpeaking()) {
                                engine.stop();
                            }
                            speak(SpeechService.this, String.valueOf(leadSeconds), "0", 1);
                        }
                    } else { // at zero, interrupt the current speech
                        if (engine.isSpeaking()) {
                            engine.stop();
                        }
                        // With no start phrase, "0" is spoken under id 0, which leaves announcing
                        // untouched.
                        if (startPhrase.isEmpty()) {
                            speak(SpeechService.this, String.valueOf(leadSeconds), "0", 1);
                        } else {
                            // announcing is reset when the utterance "2" completes
                            announcing = true;
                            speak(SpeechService.this, startPhrase, "2", 1);
                        }
                    }
                    leadSeconds--;
                    // Zero has just been spoken; countMode 0 moves on to marks, and any other mode
                    // ends the run through state 3 at the checks below.
                    if (leadSeconds == -1) {
                        if (countMode == 0) {
                            state = 2;
                            notifyState(0);
                            // No interval ends the run through state 5; a nextMarkMs of 0 means
                            // startTimer found the first mark beyond the repeat limit, which ends
                            // it through state 4.
                            if (noInterval) {
                                state = 5;
                            } else {
                                if (nextMarkMs == 0) {
                                    state = 4;
                                }
                            }
                        } else {
                            state = 3;
                        }
                    }
                }
            } else if (state == 2) {
                // once nextMarkMS becomes zero, the announcements should cease
                //カウントアップ
                windowOffset = tickElapsed - nextMarkMs;
                // The mark window is the second starting at nextMarkMs; a mark always interrupts
                // speech and beeps, and its own id 2 holds back countdown numbers until it ends.
                if (windowOffset < 1000 && windowOffset >= 0) {
                    announcing = true;
                    soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    if (engine.isSpeaking()) {
                        engine.stop();
                    }
                    // Periodic speech gives the position in the period: 125000 ms with periodMs
                    // 60000 says 5 seconds counting up or 55 counting down. On a whole-second
                    // period boundary, counting up says the full period instead of 0 and counting
                    // down says 0 instead of the full period.
                    if (periodicFlag == 1L) {
                        if (countDirection == 0) {
                            if (((tickElapsed / 1000L) % (periodMs / 1000L)) == 0L) {
                                speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, periodMs) + suffixPhrase, "2", 1);
                            } else {
                                speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, tickElapsed % periodMs) + suffixPhrase, "2", 1);
                            }
                        } else {
                            if (((tickElapsed / 1000L) % (periodMs / 1000L)) == 0L) {
                                speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, 0L) + suffixPhrase, "2", 1);
                            } else {
                                speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, periodMs - (tickElapsed % periodMs)) + suffixPhrase, "2", 1);
                            }
                        }
                    } else {
                        // Without a period the whole tickElapsed is spoken when counting up;
                        // counting down subtracts it from periodMs.
                        if (countDirection == 0) {
                            speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, tickElapsed) + suffixPhrase, "2", 1);
                        } else {
                            speak(SpeechService.this, prefixPhrase + formatTime(SpeechService.this, periodMs - tickElapsed) + suffixPhrase, "2", 1);
                        }
                    }

                    // Example: intervalMs 10000 and repeatLimit 3 schedule 20000 after the mark at
                    // 10000 and 30000 after 20000. At 30000, 30000 < 30000 fails, so nextMarkMs
                    // becomes 0 and the run ends after three marks.
                    if ((nextMarkMs < (intervalMs * repeatLimit)) || (repeatLimit == 301) || (periodicFlag == 1L && (periodMs < (intervalMs * repeatLimit)))) {
                        // next mark time in ms
                        nextMarkMs += intervalMs;
                    } else {
                        nextMarkMs = 0L;
                    }
                    // The pre-mark countdown is capped at one second less than the interval, so it
                    // opens only after the current mark's window. Example: intervalMs 5000 with
                    // markCountdownMs 8000 gives 4.
                    if (markCountdownMs >= intervalMs) {
                        countdownSecs = (intervalMs / 1000L) - 1L;
                    } else {
                        countdownSecs = markCountdownMs / 1000;
                    }

                } else {
                    // countdown before the next mark
                    countdownStartMs = nextMarkMs - (countdownSecs * 1000);
                    // The pre-mark window is the second that starts countdownSecs seconds before
                    // the mark; it is skipped when countdownSecs is 0.
                    windowOffset = tickElapsed - countdownStartMs;
                    if ((windowOffset < 1000) && (windowOffset >= 0) && (countdownSecs > 0)) {
                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        if (!announcing) {
                            if (engine.isSpeaking()) {
                                engine.stop();
                            }
                            speak(SpeechService.this, String.valueOf(countdownSecs), "1", 1);
                        }
                        // Re-derive from the time left so the next window opens one second later.
                        // Example: with nextMarkMs 30000 and countdownSecs 3, it fires at 27050.
                        // Then (30000 − 27050 − 1) / 1000 = 2 opens the next window at 28000. The
                        // 1 ms keeps a tick at exactly 27000 from opening the same window again.
                        if (countdownSecs != (nextMarkMs - tickElapsed - 1L) / 1000L) {
                            countdownSecs = (nextMarkMs - tickElapsed - 1L) / 1000L;
                        }
                    }
                }

                // On a whole-second period boundary the schedule restarts: with periodMs 60000 and
                // intervalMs 15000, a tick at 120040 sets nextMarkMs to 135000. Every tick in that
                // second gives the same values, and this overrides a 0 set above in the same tick.
                if (periodicFlag == 1L) {
                    if (((tickElapsed / 1000L) % (periodMs / 1000L)) == 0L) {
                        nextMarkMs = intervalMs + (tickElapsed / 1000L) * 1000L;
                        if (markCountdownMs >= intervalMs) {
                            countdownSecs = (intervalMs / 1000L) - 1L;
                        } else {
                            countdownSecs = markCountdownMs / 1000;
                        }
                    }
                }
            }

            /* Several reasons to quit, based on the timer state. */
            if (state == 2) {
                // No marks left: the notification is dropped with a toast, and the run stops.
                if (nextMarkMs == 0L) {
                    notifyState(2);
                    stopTimer();
                } else {
                    // In periodic mode a period shorter than interval minus pre-mark countdown
                    // stops the run with a toast.
                    if ((periodicFlag == 1L) && (intervalMs - markCountdownMs) > periodMs) {
                        notifyState(1);
                        stopTimer();
                        Toast.makeText(getApplicationContext(), getString(R.string.SpcToast), Toast.LENGTH_LONG).show();
                    }
                    // An interval of -1 stops the run with a toast.
                    if (intervalMs == -1L) {
                        notifyState(1);
                        stopTimer();
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.kankaku0), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (state == 3) {
                notifyState(1);
                stopTimer();
            } else if (state == 4) {
                notifyState(3);
                stopTimer();
            } else if (state == 5) {
                notifyState(4);
                stopTimer();
            }

            // Re-post TickTask: while counting up, wake 200 ms before the countdown to the next mark begins; otherwise every 50 ms
            // (always in periodic mode, so that no period boundary is slept through)
            if (state == 2 && periodicFlag != 1L && ((nextMarkMs - (countdownSecs * 1000)) - tickElapsed) > 500L) {
                // Example: nextMarkMs 30000, countdownSecs 3 and tickElapsed 20000 leave 7000 ms,
                // so the next tick comes 6800 ms later at 26800, just before the countdown window.
                handler.postDelayed(tickTask, ((nextMarkMs - (countdownSecs * 1000)) - tickElapsed) - 200L);
            } else {
                handler.postDelayed(tickTask, 50L);
            }
        }
    } //TickTask

    /**
     * Runs on the tick thread and polls every 100 ms while the engine speaks and a shutdown is
     * pending. Then it shuts the engine down unless a client is bound, clears the flag and stops
     * the service.
     */
    public final class ShutdownTask implements Runnable {
        @Override
        public final void run() {
            if (engine.isSpeaking() && shutdownPending) {
                // Ensure TTS speech completes before performing the shutdown
                handler.postDelayed(shutdownTask, 100L);
            } else {
                handler.removeCallbacks(shutdownTask);
                shutdownTask = null;
                if (engine != null && bound == false) {
                    engine.shutdown();
                    engine = null;
                }
                shutdownPending = false;   // reset the pending flag

                stopSelf();   //stop the current service
            }
        }
    }

    /**
     * Handles client messages on the thread that ran onCreate: 1 speaks text, cutting off current
     * speech; 2 queues text after it; 3 stops the timer.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    announcing = true;
                    if (engine.isSpeaking()) {
                        engine.stop();
                    }
                    // Id 2 makes UtteranceListener clear announcing when the text ends; countdown
                    // numbers stay silent until then.
                    speak(SpeechService.this, (String) msg.obj, "2", 1);
                    break;
                case 2:
                    //queue after the current output
                    announcing = true;
                    speak(SpeechService.this, (String) msg.obj, "2", 2);
                    break;
                case 3:
                    // Unlike stopTimer, this keeps the engine and the service alive, so later
                    // speak messages from the bound client still work.
                    stopForeground(true);
                    running = false;
                    announcing = false;
                    if (state != 0) {
                        state = 0;
                    }
                    if (tickTask != null && handler != null) {
                        handler.removeCallbacks(tickTask);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Only the messenger is built here; the engine, sound pool, wake lock and handler come from
     * onBind, onStartCommand and startTimer.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        //必要なオブジェクト類を生成
        messenger = new Messenger(new MessageHandler());

    }

    /** A client is binding to the service. */
    @Override
    public final IBinder onBind(Intent intent) {
        // Creating the engine here sets initForBind, so onInit configures the language without
        // starting the timer. On failure the activity is sent mode 7 and the service tears itself
        // down, yet the binder is still returned.
        try {
            // create the engine if it does not exist yet
            if (engine == null) {
                // Access shared preference key/value pairs
                prefs = getSharedPreferences("preferenceTest", MODE_PRIVATE);
                languageIndex = prefs.getInt("Rkey", 0);
                initForBind = true;
                engine = new TextToSpeech(getApplicationContext(), this);
            }
        } catch (Exception ex) {
            FourFpsStopwatchActivity.actionCode = 7;
            FourFpsStopwatchActivity.actionButton.performClick();
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.TTSError), Toast.LENGTH_LONG).show();
            // close the dialog if it is shown
            try {
                if (RegistrationDialog.created) {
                    RegistrationDialog.hiddenButton.performClick();
                }
            } catch (Exception ex2) {
            }
            this.onDestroy();
            stopSelf();
        }
        // Marks a client as bound so later stops keep the shared engine for it.
        bound = true;
        return messenger.getBinder();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Access shared preferences
        prefs = getSharedPreferences("preferenceTest", MODE_PRIVATE);
        // Recreated on each start; formatTime writes into it on the tick thread.
        textBuilder = new StringBuilder();

        // The wake lock object is created once and acquired on every start; it is not reference
        // counted, so the one release in onDestroy lets it go however many starts came first.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tag:MyWakelockTag");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();

        SoundPool soundPool;
        // Before API 21 the constructor is used; both paths allow a single stream at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            // As of API21, the SoundPool is created through its builder
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        }

        soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener());
        // A start before the last destroy replaces the pool, so the old one is released first.
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        this.soundPool = soundPool;

        // Loading completes asynchronously and is reported to the listener set above.
        soundId = soundPool.load(this.getApplicationContext(), R.raw.pitch3, 1);

        // Re-read on every start so that onInit for a newly created engine uses the current
        // language setting.
        languageIndex = prefs.getInt("Rkey", 0);
        announcing = false;
        running = true;
        started = true;

        //TTS読み上げ用エンジンを起動
        try {
            // When the engine has to be created, the method returns here and onInit starts the
            // timer once the engine is ready, because initForBind is false on this path.
            if (engine == null) {
                engine = new TextToSpeech(getApplicationContext(), this);
                return START_STICKY;
            }
            // thread to start timer
            startTimer();
        } catch (Exception ex) {
            if (FourFpsStopwatchActivity.actionButton != null) {
                FourFpsStopwatchActivity.actionCode = 7;
                FourFpsStopwatchActivity.actionButton.performClick();
            }
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.TTSError), Toast.LENGTH_LONG).show();
            // stop the current service and the associated threads
            this.onDestroy();
            stopSelf();
            return START_STICKY;
        }
        // Code 8 goes to the activity after every successful start, just as onInit sends it.
        try {
            if (FourFpsStopwatchActivity.actionButton != null) {
                FourFpsStopwatchActivity.actionCode = 8;
                FourFpsStopwatchActivity.actionButton.performClick();
            }
        } catch (Exception ex) {
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Also called directly by the error paths in onBind and onStartCommand, before their
        // stopSelf.
        running = false;
        if (state != 0) {
            state = 0;
        }
        if (tickTask != null && started) {
            if (handler != null) {
                handler.removeCallbacks(tickTask);
                // Setting it to null makes later stopTimer calls and message 3 on this instance
                // skip removeCallbacks.
                tickTask = null;
            }
        }
        if (engine != null) {
            // With a shutdown pending, ShutdownTask still owns the engine and shuts it down once
            // speech ends.
            if (!shutdownPending) {
                if (engine.isSpeaking()) {
                    engine.stop();
                }
                // release resources
                engine.shutdown();
                engine = null;
            }
        }
        try {
            // The lock is not reference counted, so this one release frees it however many starts
            // acquired it.
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        } catch (Exception ex) {
        }
        if (soundPool != null) {
            try {
                soundPool.release();
            } catch (Exception ex) {
            }
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final void onInit(int status) {
        // languageIndex 0 uses the system locale; 1 to 29 pick a fixed language. An unavailable
        // language falls back to English with English unit words. With initForBind, the activity is
        // also told the engine is ready and may be prompted; devices matching the manufacturer
        // check skip those prompts and the toast.
        if (status == TextToSpeech.SUCCESS) { // 初期化に成功した場合
            // Left null for an index outside 0 to 29.
            Locale locale = null;
            // === ロケール設定 ===
            if (languageIndex == 0) {
                //端末のデフォルトロケール
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on, the first entry of the user's locale list is used.
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Resources.getSystem().getConfiguration().locale;
                }
            } else if (languageIndex == 1) {
                // Fixed languages use three-letter ISO 639 codes, in the same order as the
                // system-language mapping below, except 29, which that mapping never produces.
                locale = new Locale("ara");
            } else if (languageIndex == 2) {
                locale = new Locale("ces");
            } else if (languageIndex == 3) {
                locale = new Locale("dan");
            } else if (languageIndex == 4) {
                locale = new Locale("deu");
            } else if (languageIndex == 5) {
                locale = new Locale("ell");
            } else if (languageIndex == 6) {
                locale = new Locale("eng");
            } else if (languageIndex == 7) {
                locale = new Locale("spa");
            } else if (languageIndex == 8) {
                locale = new Locale("fin");
            } else if (languageIndex == 9) {
                locale = new Locale("fra");
            } else if (languageIndex == 10) {
                locale = new Locale("ind");
            } else if (languageIndex == 11) {
                locale = new Locale("ita");
            } else if (languageIndex == 12) {
                locale = new Locale("heb");
            } else if (languageIndex == 13) {
                locale = new Locale("jpn");
            } else if (languageIndex == 14) {
                locale = new Locale("kor");
            } else if (languageIndex == 15) {
                locale = new Locale("msa");
            } else if (languageIndex == 16) {
                locale = new Locale("nld");
            } else if (languageIndex == 17) {
                locale = new Locale("nob");
            } else if (languageIndex == 18) {
                locale = new Locale("pol");
            } else if (languageIndex == 19) {
                locale = new Locale("por");
            } else if (languageIndex == 20) {
                locale = new Locale("ron");
            } else if (languageIndex == 21) {
                locale = new Locale("rus");
            } else if (languageIndex == 22) {
                locale = new Locale("slk");
            } else if (languageIndex == 23) {
                locale = new Locale("swe");
            } else if (languageIndex == 24) {
                locale = new Locale("tha");
            } else if (languageIndex == 25) {
                locale = new Locale("tur");
            } else if (languageIndex == 26) {
                locale = new Locale("ukr");
            } else if (languageIndex == 27) {
                locale = new Locale("vie");
            } else if (languageIndex == 28) {
                locale = new Locale("zho", "CN");
            } else if (languageIndex == 29) {
                locale = new Locale("zho", "TW");
            }

            // Bound path: the activity learns the engine is ready and how the language setup went.
            if (initForBind) {
                FourFpsStopwatchActivity.engineReady = true;
                if (engine.isLanguageAvailable(locale) >= 0) {
                    engine.setLanguage(locale);
                    // speechLanguageState is 3 when the chosen language is set, 2 when English is
                    // set in its place and 1 when even English fails.
                    FourFpsStopwatchActivity.speechLanguageState = 3;
                    FourFpsStopwatchActivity.speechLanguageMissing = false;
                    // A check pending in the activity is answered once with code 5, then cleared.
                    if (FourFpsStopwatchActivity.engineCheckPending)
                    {
                        FourFpsStopwatchActivity.engineCheckPending = false;
                        FourFpsStopwatchActivity.actionCode = 5;
                        FourFpsStopwatchActivity.actionButton.performClick();
                    }
                    // Unit words come from the app's string resources when the chosen language is
                    // usable.
                    hoursWord = getApplicationContext().getString(R.string.hour);
                    minutesWord = getApplicationContext().getString(R.string.minute);
                    secondsWord = getApplicationContext().getString(R.string.second);

                } else {
                    // fall back to English
                    languageIndex = 6;
                    hoursWord = "Hours";
                    minutesWord = "Minutes";
                    secondsWord = "Seconds";

                    if (Build.MANUFACTURER.indexOf("Amazon") == -1
                            && !Build.MANUFACTURER.equals("Amazon")) {
                        FourFpsStopwatchActivity.speechLanguageMissing = true;
                        if (engine.setLanguage(Locale.ENGLISH) >= 0) {
                            FourFpsStopwatchActivity.speechLanguageState = 2;
                        } else {
                            FourFpsStopwatchActivity.speechLanguageState = 1;
                        }
                        if (FourFpsStopwatchActivity.engineCheckPending)
                        {
                            FourFpsStopwatchActivity.engineCheckPending = false;
                            FourFpsStopwatchActivity.actionCode = 5;
                            FourFpsStopwatchActivity.actionButton.performClick();
                        }
                        // Mode 6 is sent when English failed too (speechLanguageState 1), or when English
                        // works and preference d6key is 0.
                        if ((prefs.getInt("d6key", 0) == 0 && FourFpsStopwatchActivity.speechLanguageState == 2) || FourFpsStopwatchActivity.speechLanguageState < 2) {
                            FourFpsStopwatchActivity.actionCode = 6;
                            FourFpsStopwatchActivity.actionButton.performClick();
                        }
                        // The ○○ placeholder in the message is replaced by the locale that was not
                        // available.
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.Bmesse).replaceAll("○○", locale.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        // On matching devices English is set without any report or toast.
                        engine.setLanguage(Locale.ENGLISH);
                    }
                }

                // Code 8 is sent whether or not the chosen language was usable.
                FourFpsStopwatchActivity.actionCode = 8;
                FourFpsStopwatchActivity.actionButton.performClick();

            } else {
                // Start path (engine made by onStartCommand): the same language check, but the
                // activity may be gone, so the button is checked for null.
                if (engine.isLanguageAvailable(locale) >= 0) {
                    engine.setLanguage(locale);
                    hoursWord = getApplicationContext().getString(R.string.hour);
                    minutesWord = getApplicationContext().getString(R.string.minute);
                    secondsWord = getApplicationContext().getString(R.string.second);

                } else {
                    // fall back to English
                    engine.setLanguage(Locale.ENGLISH);
                    languageIndex = 6;
                    hoursWord = "Hours";
                    minutesWord = "Minutes";
                    secondsWord = "Seconds";

                    if (Build.MANUFACTURER.indexOf("Amazon") == -1
                            && !Build.MANUFACTURER.equals("Amazon")) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.Bmesse).replaceAll("○○", locale.toString()), Toast.LENGTH_LONG).show();

                    }
                }

                try {
                    if (FourFpsStopwatchActivity.actionButton != null) {
                        FourFpsStopwatchActivity.actionCode = 8;
                        FourFpsStopwatchActivity.actionButton.performClick();
                    }
                } catch (Exception ex) {
                }

            }

            // Map the system language to a language index
            if (languageIndex == 0) {
                // Uses the app's default locale rather than the system configuration read above;
                // "in" and "iw" are the codes Locale reports for Indonesian and Hebrew. A language
                // not listed keeps index 0.
                switch (Locale.getDefault().getLanguage()) {
                    case "ar":
                        languageIndex = 1;
                        break;
                    case "cs":
                        languageIndex = 2;
                        break;
                    case "da":
                        languageIndex = 3;
                        break;
                    case "de":
                        languageIndex = 4;
                        break;
                    case "el":
                        languageIndex = 5;
                        break;
                    case "en":
                        languageIndex = 6;
                        break;
                    case "es":
                        languageIndex = 7;
                        break;
                    case "fi":
                        languageIndex = 8;
                        break;
                    case "fr":
                        languageIndex = 9;
                        break;
                    case "in":
                        languageIndex = 10;
                        break;
                    case "it":
                        languageIndex = 11;
                        break;
                    case "iw":
                        languageIndex = 12;
                        break;
                    case "ja":
                        languageIndex = 13;
                        break;
                    case "ko":
                        languageIndex = 14;
                        break;
                    case "ms":
                        languageIndex = 15;
                        break;
                    case "nl":
                        languageIndex = 16;
                        break;
                    case "no":
                        languageIndex = 17;
                        break;
                    case "pl":
                        languageIndex = 18;
                        break;
                    case "pt":
                        languageIndex = 19;
                        break;
                    case "ro":
                        languageIndex = 20;
                        break;
                    case "ru":
                        languageIndex = 21;
                        break;
                    case "sk":
                        languageIndex = 22;
                        break;
                    case "sv":
                        languageIndex = 23;
                        break;
                    case "th":
                        languageIndex = 24;
                        break;
                    case "tr":
                        languageIndex = 25;
                        break;
                    case "uk":
                        languageIndex = 26;
                        break;
                    case "vi":
                        languageIndex = 27;
                        break;
                    case "zh":
                        languageIndex = 28;
                        break;
                }
            }
            // The default level 10 gives a rate of 2.5; level 0 gives 0.5.
            int rateLevel = prefs.getInt("rate", 10);
            // speech rate = level * 0.2 + 0.5
            float rate = rateLevel * 0.2f + 0.5f;
            engine.setSpeechRate(rate);
            // アナウンス終了判定
            engine.setOnUtteranceCompletedListener(new UtteranceListener());

        } else {
            // Under a Japanese default locale a fixed Japanese message is shown; otherwise
            // resource strings are combined with an English suffix.
            if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
                Toast.makeText(this, "TTS初期化エラー", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.TTSError) + "\n" + getString(R.string.TTSEngine) + "Initialization failure.", Toast.LENGTH_LONG).show();
            }
            try {
                if (FourFpsStopwatchActivity.actionButton != null) {
                    FourFpsStopwatchActivity.actionCode = 8;
                    FourFpsStopwatchActivity.actionButton.performClick();
                }
            } catch (Exception ex) {
            }
        }
        // Unless initialization was requested by onBind, start the timer
        if (!initForBind) {
            startTimer();
        } else {
            // Cleared so that a later onInit from an engine made by onStartCommand does start the
            // timer.
            initForBind = false;
        }
    }

    //メッセージ送信
    public static void speak(SpeechService service, String text, String id, int queueMode) {
        // From API 21, mode 1 goes to TtsFlushSpeaker and mode 2 to TtsQueueSpeaker; any other
        // mode speaks nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (queueMode == 1) {
                TtsFlushSpeaker.speak(engine, text, id);
            } else if (queueMode == 2) {
                TtsQueueSpeaker.speak(engine, text, id);
            }
        } else //android 5.0 より下
        {
            // Before API 21 the id rides in the params map, where the completion listener reads it
            // back; QUEUE_FLUSH drops current and pending speech, while QUEUE_ADD appends.
            service.params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
            if (queueMode == 1) {
                engine.speak(text, TextToSpeech.QUEUE_FLUSH, service.params);
            } else if (queueMode == 2) {
                engine.speak(text, TextToSpeech.QUEUE_ADD, service.params);
            }
        }
    }

    /**
     * Speaks units from hours down and leaves out zero units. Example: 3725000 ms counting up
     * gives 3725 s, which becomes "1"+hoursWord+"2"+minutesWord+"5"+secondsWord. 3605 s drops the
     * minutes, and 0 gives "0"+secondsWord.
     */
    public static String formatTime(SpeechService service, long millis) {
        long totalSeconds;
        service.textBuilder.setLength(0); //Resets the StringBuilder
        // whole seconds: rounded down when counting up, toward positive infinity otherwise
        BigDecimal seconds = new BigDecimal(millis / 1000.0);

        if (service.countDirection == 0) {
            totalSeconds = seconds.setScale(0, BigDecimal.ROUND_DOWN).longValue();
        } else {
            totalSeconds = seconds.setScale(0, BigDecimal.ROUND_CEILING).longValue();
            // A countdown past zero is spoken by size: -4300 ms rounds up to -4 and is said as 4,
            // while 4300 ms counting down rounds up to 5.
            if (totalSeconds < 0) {
                totalSeconds *= -1;
            }
        }
        // Minutes come from the remainder within the hour, and seconds from the remainder within
        // the minute.
        if ((totalSeconds / 3600) == 0) {
            if (((totalSeconds % 3600) / 60) == 0) {
                if ((totalSeconds % 60) == 0) {
                    return String.valueOf(0) + service.secondsWord;
                } else {
                    service.textBuilder.append(String.valueOf(totalSeconds % 60));
                    service.textBuilder.append(service.secondsWord);
                    return service.textBuilder.toString();
                }
            } else {
                if ((totalSeconds % 60) == 0) {
                    service.textBuilder.append(String.valueOf((totalSeconds % 3600) / 60));
                    service.textBuilder.append(service.minutesWord);
                    return service.textBuilder.toString();
                } else {
                    service.textBuilder.append(String.valueOf((totalSeconds % 3600) / 60));
                    service.textBuilder.append(service.minutesWord);
                    service.textBuilder.append(String.valueOf((totalSeconds % 60)));
                    service.textBuilder.append(service.secondsWord);
                    return service.textBuilder.toString();
                }
            }
        } else {
            // An hour or more: hours are always spoken, then minutes and seconds when they are
            // nonzero.
            if (((totalSeconds % 3600) / 60) == 0) {
                if ((totalSeconds % 60) == 0) {
                    service.textBuilder.append(String.valueOf(totalSeconds / 3600));
                    service.textBuilder.append(service.hoursWord);
                    return service.textBuilder.toString();
                } else {
                    service.textBuilder.append(String.valueOf(totalSeconds / 3600));
                    service.textBuilder.append(service.hoursWord);
                    service.textBuilder.append(String.valueOf(totalSeconds % 60));
                    service.textBuilder.append(service.secondsWord);
                    return service.textBuilder.toString();
                }
            } else {
                if ((totalSeconds % 60) == 0) {
                    service.textBuilder.append(String.valueOf(totalSeconds / 3600));
                    service.textBuilder.append(service.hoursWord);
                    service.textBuilder.append(String.valueOf((totalSeconds % 3600) / 60));
                    service.textBuilder.append(service.minutesWord);
                    return service.textBuilder.toString();
                } else {
                    service.textBuilder.append(String.valueOf(totalSeconds / 3600));
                    service.textBuilder.append(service.hoursWord);
                    service.textBuilder.append(String.valueOf((totalSeconds % 3600) / 60));
                    service.textBuilder.append(service.minutesWord);
                    service.textBuilder.append(String.valueOf((totalSeconds % 60)));
                    service.textBuilder.append(service.secondsWord);
                    return service.textBuilder.toString();
                }
            }
        }
    }

    /**
     * Loads the run's settings, derives the time line, and picks the state from the current time,
     * so a start that comes mid-run resumes at the right point. It then goes to the foreground and
     * begins ticking; it is called from onStartCommand and from onInit.
     */
    public final void startTimer() {

        noInterval = false;
        leadSeconds = prefs.getInt("cdscdhkey", 0);
        startElapsed = prefs.getLong("r", 0);
        intervalMs = prefs.getLong("kankakusetkey", 0);
        repeatLimit = prefs.getInt("kaihkey", 1);
        markCountdownMs = prefs.getInt("tspccdhkey", 0);
        // Gives tickElapsed = elapsedRealtime − n + r, so it equals startElapsed when
        // elapsedRealtime reaches n.
        clockOffset = -1L * prefs.getLong("n", 0) + startElapsed;

        leadCount = prefs.getInt("cdscdhkey", 0);
        periodMs = prefs.getLong("14", 0);
        countDirection = prefs.getInt("13", 0);
        periodicFlag = prefs.getLong("z2", 0);
        startPhrase = prefs.getString("frzbskey", "");
        // The added spaces keep the phrases from running into the spoken time.
        prefixPhrase = prefs.getString("frzcskey", "") + " ";
        suffixPhrase = " " + prefs.getString("frzdskey", "");
        countMode = prefs.getInt("tspchkey", 1);

        if (intervalMs == 0L) {
            noInterval = true;
        }

        // A zero period could not be used as the divisor in TickTask's modulo, so periodic mode is
        // switched off.
        if (periodMs == 0L && periodicFlag == 1L) {
            periodicFlag = 0L;
        }

        if (!noInterval) {
            if (markCountdownMs >= intervalMs) {
                countdownSecs = (intervalMs / 1000L) - 1L;
            } else {
                countdownSecs = markCountdownMs / 1000;
            }
        }

        if (repeatLimit == 301) {
            repeatLabel = "∞";
        } else {
            repeatLabel = String.valueOf(repeatLimit);
        }

        //Calculate the right state to adopt, based on the saved interval and current time
        nowElapsed = SystemClock.elapsedRealtime();
        long currentTick = nowElapsed + clockOffset;
        // Before the start: lead countdown. leadSeconds becomes the whole seconds to go, rounded
        // down; 3500 ms before the start gives 3.
        if (currentTick - startElapsed < 0) {
            state = 1;
            leadSeconds = (currentTick - startElapsed) / 1000L * -1L;
            if (!noInterval) {
                // First mark on the interval grid after the start: startElapsed 25000 and
                // intervalMs 10000 give 30000.
                nextMarkMs = ((startElapsed / intervalMs) * intervalMs) + intervalMs;
                // Past the repeat limit no mark is scheduled, and the lead countdown then ends in
                // state 4.
                if ((nextMarkMs > (intervalMs * repeatLimit)) && (repeatLimit != 301)) {
                    nextMarkMs = 0L; //disable repeat
                }
                // The pre-mark countdown cannot be longer than the whole seconds between the start
                // and the first mark.
                if (((nextMarkMs - startElapsed) / 1000L) < countdownSecs) {
                    countdownSecs = (nextMarkMs - startElapsed) / 1000L;
                }

            }
        } else {
            // Already started: countMode 0 counts toward the next grid mark after now, and a mark
            // past the limit makes state 4, which ends the run on the first tick.
            if (countMode == 0) {
                state = 2;
                if (!noInterval) {
                    nextMarkMs = ((currentTick / intervalMs) * intervalMs) + intervalMs; //next mark in ms
                    if ((nextMarkMs > (intervalMs * repeatLimit)) && (repeatLimit != 301)) {
                        nextMarkMs = 0L; //disable repeat
                        state = 4;
                    }
                    if (((nextMarkMs - currentTick) / 1000L) < countdownSecs) {
                        countdownSecs = (nextMarkMs - currentTick) / 1000L;
                    }
                }
            } else {
                state = 3;
            }
        }

        // The lead countdown text shows the lead seconds and, for countMode 0, also the interval
        // as hh:mm:ss (90000 ms gives 00:01:30), the repeats and the pre-mark seconds. Other
        // states keep the previous text.
        if (state == 1) {
            if (countMode == 0) {
                notificationMessage = getString(R.string.cdst) + String.valueOf(leadCount) + getString(R.string.second) + "  ";
                notificationMessage = notificationMessage + getString(R.string.tspct) + String.format("%02d:%02d:%02d", intervalMs / 3600000L, (intervalMs % 3600000L) / 60000L, (intervalMs % 60000L) / 1000L) + "  ";
                notificationMessage = notificationMessage + getString(R.string.kait) + repeatLabel + "  ";
                notificationMessage = notificationMessage + getString(R.string.tspccdt) + String.valueOf(markCountdownMs / 1000) + getString(R.string.second);
            } else {
                notificationMessage = getString(R.string.cdst) + String.valueOf(leadCount) + getString(R.string.second);
            }
        } else if (state == 2) {
            notificationMessage = getString(R.string.tspct) + String.format("%02d:%02d:%02d", (intervalMs / 3600000L), (intervalMs % 3600000L) / 60000L, (intervalMs % 60000L) / 1000L) + "  ";
            notificationMessage = notificationMessage + getString(R.string.kait) + repeatLabel + "  ";
            notificationMessage = notificationMessage + getString(R.string.tspccdt) + String.valueOf(markCountdownMs / 1000) + getString(R.string.second);
        }

        // From Android 10 the media-playback foreground type is passed as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, NotificationHelper.buildSpeechNotification(getApplicationContext(), notificationMessage), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, NotificationHelper.buildSpeechNotification(getApplicationContext(), notificationMessage));
        }

        // Each start creates a new HandlerThread and replaces the static handler; TickTask and
        // ShutdownTask run there, not on the main thread. The first tick follows after 100 ms.
        // The thread of the start before is let go once its queued work has run.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        HandlerThread thread = new HandlerThread("other");
        thread.start();
        handler = new Handler(thread.getLooper());

        // メイン処理を繰り返すTickTaskを起動
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 100L);
    }

    /**
     * Notice 0 replaces the foreground text with the mark settings when the lead countdown ends.
     * Notices 1 to 4 cancel the notification, and 2 to 4 also show a toast: 2 when marks run out,
     * 3 when none were due, 4 when there is no interval.
     */
    public final void notifyState(int notice) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notice == 0) {
            String message = getString(R.string.tspct) + String.format("%02d:%02d:%02d", intervalMs / 3600000L, (intervalMs % 3600000L) / 60000L, (intervalMs % 60000L) / 1000L) + "  ";
            message = message + getString(R.string.kait) + repeatLabel + "  ";
            message = message + getString(R.string.tspccdt) + String.valueOf(markCountdownMs / 1000) + getString(R.string.second);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, NotificationHelper.buildSpeechNotification(getApplicationContext(), message), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, NotificationHelper.buildSpeechNotification(getApplicationContext(), message));
            }
        } else if (notice == 1) {
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception ex) {
            }
        } else if (notice == 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.sttsM3), Toast.LENGTH_LONG).show();
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception ex) {
            }
        } else if (notice == 3) {
            Toast.makeText(getApplicationContext(), getString(R.string.sttsM4), Toast.LENGTH_LONG).show();
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception ex) {
            }
        } else if (notice == 4)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.sttsM5), Toast.LENGTH_LONG).show();
            try {
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called from TickTask on the tick thread. It leaves the foreground and stops ticking. Unless
     * a client is bound, it shuts the engine down, at once if silent or through ShutdownTask after
     * speech ends, and stops the service.
     */
    public final void stopTimer() {

        stopForeground(true);
        // ShutdownTask drops itself once it has run; a later stop in the same service needs one.
        if (shutdownTask == null) {
            shutdownTask = new ShutdownTask();
        }

        running = false;
        announcing = false;
        if (state != 0) {
            state = 0;
        }
        if (tickTask != null && started) {
            handler.removeCallbacks(tickTask);
        }
        //shutdown text-to-speech engine if it is active
        if (engine != null && bound == false) {
            if (engine.isSpeaking()) {
                shutdownPending = true;
                // wait 100 ms before shutting down to avoid cutting off speech output
                handler.postDelayed(shutdownTask, 100L);
            } else {
                // otherwise, shut down immediately
                engine.shutdown();
                engine = null;
                // stop the current service
                stopSelf();
            }
        } else {
            // While bound, the service stops at once; a posted ShutdownTask later finds bound set,
            // so it only clears the flag and calls stopSelf again.
            if ((engine != null) && (engine.isSpeaking() == true)) {
                shutdownPending = true;
                // wait 100 ms before shutting down to avoid cutting off speech output
                handler.postDelayed(shutdownTask, 100L);
            }
            stopSelf();
        }
    }

}
