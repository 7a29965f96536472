package com.garrimex.lela;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
