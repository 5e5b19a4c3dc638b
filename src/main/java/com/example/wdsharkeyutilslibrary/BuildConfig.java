package com.example.wdsharkeyutilslibrary;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
