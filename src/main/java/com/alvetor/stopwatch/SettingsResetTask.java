package com.alvetor.stopwatch;

/**
 * Clears suppressUpdate, then clicks actionButton with mode 16 already set.
 */
public final class SettingsResetTask implements Runnable {

	@Override
	public final void run() {

		FourFpsStopwatchActivity.suppressUpdate = false;
		FourFpsStopwatchActivity.actionCode = 16;
		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
