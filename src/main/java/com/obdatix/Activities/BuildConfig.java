package com.obdatix.Activities;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
