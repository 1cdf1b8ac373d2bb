package com.jalrolia.FunnySimpsonsLW;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
