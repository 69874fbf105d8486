package com.mimefen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
