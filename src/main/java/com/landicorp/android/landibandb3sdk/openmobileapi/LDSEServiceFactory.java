/*
 * Creates an SEService whose listener hands a connected service to the caller's callback. The
 * listener is kept in one static field shared by every call, and is cleared when the service
 * connects or disconnects.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi;

import android.content.Context;

public class LDSEServiceFactory {
    private static SEService.SEServiceListener callback;

    public static SEService newInstance(Context context, final SEServiceCreateCallBack callBack) {
        callback = new SEService.SEServiceListener() {
            @Override
            public void onConnected(SEService service) {
                // Drops the static reference before the caller is notified; on disconnect the
                // caller's callback is never called.
                callback = null;
                callBack.serviceConnected(service);
            }

            @Override
            public void onDisconnected() {
                callback = null;
            }
        };
        return new SEService(context, callback);
    }
}
