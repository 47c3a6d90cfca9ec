package com.norrilia.android.gaokaoplam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
