package com.alvetor.stopwatch;

/**
 * Runs 500 ms after the dialog opens, clears suppressUpdate, then clicks.
 */
public final class DelayedClickTask implements Runnable{
    @Override
    public void run() {
        FourFpsStopwatchActivity.suppressUpdate = false;
        FourFpsStopwatchActivity.actionCode = 16;
        FourFpsStopwatchActivity.actionButton.performClick();
    }
}
