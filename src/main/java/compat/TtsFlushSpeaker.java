package compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;

/** Speaks text in place of anything queued (API 21 speak with an utterance id). */
public final class TtsFlushSpeaker {
	private TtsFlushSpeaker() {
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void speak(TextToSpeech engine, String text, String utteranceId) {
		engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}
}
