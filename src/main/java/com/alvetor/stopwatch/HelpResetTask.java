/*
 * Clears suppressUpdate, sets actionCode to 16, then clicks the activity's actionButton.
 */
package com.alvetor.stopwatch;

public final class HelpResetTask implements Runnable {

	public void run() {

		FourFpsStopwatchActivity.suppressUpdate = false;
		FourFpsStopwatchActivity.actionCode = 16;
		FourFpsStopwatchActivity.actionButton.performClick();

	}
}
