package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
