package com.alvetor.stopwatch;

/**
 * Runs 500 ms after TtsEngineDialog opens: clears suppressUpdate, then fires actionButton with
 * actionCode set to 16.
 */
public final class TtsResetTask implements Runnable {

	@Override
	public void run() {
		FourFpsStopwatchActivity.suppressUpdate = false;
		FourFpsStopwatchActivity.actionCode = 16;

		FourFpsStopwatchActivity.actionButton.performClick();

	}

}
