package com.alvetor.stopwatch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
