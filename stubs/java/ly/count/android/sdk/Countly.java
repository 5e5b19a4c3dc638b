// Stand-in for the Countly analytics SDK (ly.count.android.sdk): no served version has the
// five-argument init that MiaoHealthImpl calls, and analytics is not rebuilt, so init does nothing.
package ly.count.android.sdk;

import android.content.Context;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public Countly init(Context context, String serverUrl, String appKey, String deviceId, String appSecret) {
        return this;
    }
}
