package com.minovex.fs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
