package com.branoria.branoria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
