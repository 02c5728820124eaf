package com.alvetor.stopwatch;

/**
 * Runs 500 ms after TtsEngineDialog opens: clears backgroundPending, then fires actionButton with
 * displayMode2 set to 16.
 */
public final class TtsResetTask implements Runnable {

	@Override
	public void run() {
		FourFpsStopwatchActivity.backgroundPending = false;
		FourFpsStopwatchActivity.displayMode2 = 16;

		FourFpsStopwatchActivity.actionButton.performClick();

	}

}
