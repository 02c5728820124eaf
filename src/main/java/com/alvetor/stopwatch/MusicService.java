package com.alvetor.stopwatch;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;

import java.io.IOException;

import app.stopwatch.NotificationHelper;

/**
 * Foreground service that rings the timer's alarm with the settings AlarmSettingsDialog saved, the
 * way its test sound plays them: the chosen sound on the chosen stream and volume, looped, with
 * vibration while it is on. It stops itself after "21" seconds (301 rings until stopped); the
 * activity stops it in handleStopIntent.
 */
public class MusicService extends Service {

    /** Ids 1, 3 and 4 are the activity's timer, speech and store notifications. */
    private static final int NOTIFICATION_ID = 2;
    /** Vibrates 1000 ms, pauses 1000 ms, and repeats from index 0. */
    private static final long[] VIBRATION_PATTERN = {0L, 1000L, 1000L};

    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable stopTask = new Runnable() {
        @Override
        public final void run() {
            stopSelf();
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService obliges the service to call startForeground within a few seconds,
        // so it comes first.
        Notification notification = NotificationHelper.buildTimerNotification(this, getString(R.string.Timer), getString(R.string.Elapsed));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // A repeating timer starts the service again each period; the alarm then rings afresh.
        stopAlarm();
        SharedPreferences prefs = getSharedPreferences("preferenceTest", MODE_PRIVATE);
        // "12" and "11" hold 1 when sound and vibration are off.
        if (prefs.getInt("12", 0) == 0) {
            playSound(prefs);
        }
        if (prefs.getInt("11", 0) == 0) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 0));
            } else {
                vibrator.vibrate(VIBRATION_PATTERN, 0);
            }
        }
        int seconds = prefs.getInt("21", 10);
        if (seconds != 301) {
            handler.postDelayed(stopTask, seconds * 1000L);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }

    /** Plays the chosen sound the way AlarmSettingsDialog's test sound does, but looped. */
    private void playSound(SharedPreferences prefs) {
        int option = prefs.getInt("ottkey", 1);
        int source = prefs.getInt("rmp", 0);
        int stream = FourFpsStopwatchActivity.remapIndex(option);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Options 0 to 2 ring at the current system volume, 3 to 5 at the volume the dialog stored
        // for their stream. Under Do Not Disturb without policy access the change throws and the
        // current volume stays.
        if (option >= 3) {
            String volumeKey = option == 3 ? "volkeyR" : option == 4 ? "volkeyM" : "volkeyA";
            try {
                audioManager.setStreamVolume(stream, prefs.getInt(volumeKey, 0), 0);
            } catch (Exception e) {
            }
        }
        // The test sound's attributes, whose usages match the streams remapIndex gives.
        AudioAttributes attributes = AlarmSettingsDialog.buildAudioAttributes(option, source);
        Uri bundled = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarmclock);
        try {
            Uri uri = bundled;
            if (source == 1) {
                // "IDkey" holds the chosen file's MediaStore id, or "null".
                uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, prefs.getString("IDkey", "null"));
            } else if (prefs.getInt("20", -1) > -1) {
                // "20" is a position in the dialog's TYPE_ALL list; -1 is the bundled sound. The
                // position resolves only once the manager's cursor is open.
                RingtoneManager ringtoneManager = new RingtoneManager(this);
                ringtoneManager.setType(RingtoneManager.TYPE_ALL);
                ringtoneManager.getCursor();
                uri = ringtoneManager.getRingtoneUri(prefs.getInt("20", -1));
            }
            startPlayer(uri, attributes);
        } catch (Exception e) {
            // As in the test sound, a sound that cannot be played gives way to the bundled one.
            try {
                startPlayer(bundled, attributes);
            } catch (Exception fallbackException) {
            }
        }
        // Transient focus that lets other players duck, as the test sound takes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attributes).build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    /** A player that fails part way stays in mediaPlayer, and stopAlarm releases it. */
    private void startPlayer(Uri uri, AudioAttributes attributes) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(this, uri);
        mediaPlayer.setAudioAttributes(attributes);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /** Stops the sound, the vibration and the pending self-stop, and returns the audio focus. */
    private void stopAlarm() {
        handler.removeCallbacks(stopTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                    focusRequest = null;
                }
            } else {
                audioManager.abandonAudioFocus(null);
            }
            audioManager = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
