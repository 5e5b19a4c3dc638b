/*
 * Compile-time debug switches; logging follows the debug flag, both off.
 */
package com.telnovan.flags;

public final class FeatureFlags {

    public static final Boolean debugEnabled = false;
    public static final Boolean logEnabled = debugEnabled;

}
