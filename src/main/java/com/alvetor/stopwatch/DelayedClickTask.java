package com.alvetor.stopwatch;

/**
 * Runs 500 ms after the dialog opens, clears backgroundPending, then clicks.
 */
public final class DelayedClickTask implements Runnable{
    @Override
    public void run() {
        FourFpsStopwatchActivity.backgroundPending = false;
        FourFpsStopwatchActivity.displayMode2 = 16;
        FourFpsStopwatchActivity.actionButton.performClick();
    }
}
