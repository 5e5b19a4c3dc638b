package com.dortano.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortano.upload.DataManager;

/**
 * 网络恢复时, 有待上传的数据而没有正在上传, 就让 handler 马上上传 (8209)
 */
public class ConnectionReceiver extends BroadcastReceiver {
    private final SN_MainHandler handler;

    public ConnectionReceiver(SN_MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && DataManager.getCurrentUpload() != null && !SN_MainHandler.isUploadBusy) {
            handler.sendEmptyMessage(8209);
        }
    }
}
