package com.norvatra.MaterialAnalysis;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
