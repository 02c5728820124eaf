package com.alvetor.stopwatch;

/**
 * Clears suppressUpdate, then sets mode 16 before performClick so the click sees it.
 */
public final class SonotaDelayedTask implements Runnable {
	@Override
	public final void run() {

		FourFpsStopwatchActivity.suppressUpdate = false;
		FourFpsStopwatchActivity.actionCode = 16;
		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
