package com.alvetor.stopwatch;

/**
 * Runs 500 ms after TransparencyDialog opens: clears backgroundPending, then fires actionButton
 * with displayMode2 set to 16.
 */
public final class TransparencyResetTask implements Runnable {

	@Override
	public void run() {
		FourFpsStopwatchActivity.backgroundPending = false;
		FourFpsStopwatchActivity.displayMode2 = 16;

		FourFpsStopwatchActivity.actionButton.performClick();
	}

}
