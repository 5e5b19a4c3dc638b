// Stand-in for the Countly analytics SDK (ly.count.android.sdk): no served version has the
// five-argument init that MiaoHealthImpl calls, and analytics is not rebuilt. init only keeps its values.
package ly.count.android.sdk;

import android.content.Context;

public class Countly {
    private static final Countly INSTANCE = new Countly();
    private String serverUrl;
    private String deviceId;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized Countly init(Context context, String serverUrl, String appKey, String deviceId, String appSecret) {
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
        return this;
    }
}
