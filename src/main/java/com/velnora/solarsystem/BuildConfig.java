package com.velnora.solarsystem;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
