package com.alvetor.stopwatch;

/**
 * Runs 500 ms after TransparencyDialog opens: clears suppressUpdate, then fires actionButton
 * with actionCode set to 16.
 */
public final class TransparencyResetTask implements Runnable {

	@Override
	public void run() {
		FourFpsStopwatchActivity.suppressUpdate = false;
		FourFpsStopwatchActivity.actionCode = 16;

		FourFpsStopwatchActivity.actionButton.performClick();
	}

}
