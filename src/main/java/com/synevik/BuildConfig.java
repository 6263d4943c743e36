package com.synevik;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
