package com.talnerex.android.eschool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
