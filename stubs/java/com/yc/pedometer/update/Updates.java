// Stand-in for the UTE band SDK (no served package): its firmware-update helper. The update server is
// nowhere in the project, so no version is ever offered (status 0) and the server is never called.
package com.yc.pedometer.update;

import android.content.Context;
import android.os.Handler;

import com.yc.pedometer.sdk.OnServerCallbackListener;

public class Updates {
    private static Updates instance;
    private Handler handler;
    private OnServerCallbackListener listener;

    public static synchronized Updates getInstance(Context context) {
        if (instance == null) {
            instance = new Updates();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void registerBroadcastReceiver() {
    }

    public void setOnServerCallbackListener(OnServerCallbackListener listener) {
        this.listener = listener;
    }

    public int getBLEVersionStatus(String localVersion) {
        return 0;
    }
}
