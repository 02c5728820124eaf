package com.alvetor.stopwatch;

/**
 * Clears backgroundPending, then clicks actionButton with mode 16 already set.
 */
public final class SettingsResetTask implements Runnable {

	@Override
	public final void run() {

		FourFpsStopwatchActivity.backgroundPending = false;
		FourFpsStopwatchActivity.displayMode2 = 16;
		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
