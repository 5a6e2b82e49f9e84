package com.example.espglobalizedcontrol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
