// Stand-in for the log-service SDK's own logging switch.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static boolean enabled = true;

    public static void disableLog() {
        enabled = false;
    }
}
