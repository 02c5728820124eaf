package com.alvetor.stopwatch;

/**
 * Clears suppressUpdate and sets mode 16 before performClick so the click sees it.
 */
public final class ResetClickTask implements Runnable {
	@Override
	public final void run() {
        FourFpsStopwatchActivity.suppressUpdate = false;

		FourFpsStopwatchActivity.actionCode = 16;

		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
