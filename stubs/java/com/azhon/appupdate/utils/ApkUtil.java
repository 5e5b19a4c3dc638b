// Stand-in for the app-update library (com.azhon.appupdate), which no registry serves:
// only the member the app calls, doing the real work.
package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ApkUtil {

    private ApkUtil() {
    }

    /** The installed version code of this app, or -1 when the package manager cannot tell. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
