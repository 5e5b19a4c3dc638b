package com.cynenix.micms.interfaces;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 蓝牙心电记录仪连接
 */
public interface IBLEConnection {
    IBLEConnection init(Context context, ConnectCallBack callBack);

    IBLEConnection addWatcher(IBLEWatcher watcher);

    IBLEConnection setSurfaceView(SurfaceView surfaceView);

    void connect(String deviceAddress);

    void enableAbnormalShow(String userFlag);

    void queryDeviceState();

    void readRSSI();

    void readBattery();

    void readDeviceInfo();

    int readStepCount();

    void startSampling();

    void showAbNormalEcg();

    IBLEConnection stopSampling();

    void clearAbNormalEcg(String currentUser, String deviceAddress);

    void disConnect();

    void unBindService();
}
