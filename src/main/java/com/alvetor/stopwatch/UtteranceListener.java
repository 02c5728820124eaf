/*
 * Clears SpeechService's shared announcing flag when an utterance with id "2" finishes, so
 * countdown numbers are spoken again.
 */
package com.alvetor.stopwatch;

import android.speech.tts.TextToSpeech;

public final class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
  @Override
  final public void onUtteranceCompleted(String utteranceId) {
    // utterance "2" ends an announcement
    if (utteranceId.equals("2")) {
      SpeechService.announcing = false;
    }
  }
}
