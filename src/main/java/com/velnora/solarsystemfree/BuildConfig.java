package com.velnora.solarsystemfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
