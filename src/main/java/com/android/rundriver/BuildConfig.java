package com.android.rundriver;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
