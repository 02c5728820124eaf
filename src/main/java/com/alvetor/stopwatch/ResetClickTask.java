package com.alvetor.stopwatch;

/**
 * Clears backgroundPending and sets mode 16 before performClick so the click sees it.
 */
public final class ResetClickTask implements Runnable {
	@Override
	public final void run() {
        FourFpsStopwatchActivity.backgroundPending = false;

		FourFpsStopwatchActivity.displayMode2 = 16;

		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
