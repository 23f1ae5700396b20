package net.evmerix.ufo.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
