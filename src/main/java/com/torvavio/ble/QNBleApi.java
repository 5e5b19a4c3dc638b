package com.torvavio.ble;

import java.util.Date;

/**
 * The scale SDK's API; QNApiManager hands out the implementation that fits the platform.
 */
public interface QNBleApi {

    void initSDK(String appId, boolean debug, QNResultCallback callback);

    boolean isAppIdReady(QNResultCallback callback);

    void setWeightUnit(int unit);

    int getWeightUnit();

    float convertUnit(int unit, float weightKg);

    void setScanMode(int scanMode);

    void startLeScan(String deviceName, String searchMac, QNBleScanCallback callback);

    void stopScan();

    boolean isScanning();

    void connectDevice(QNBleDevice qnBleDevice, String userId, int gender, int height, Date birthday, QNBleCallback callback);

    void connectDevice(String mac, String userId, int gender, int height, Date birthday, QNBleCallback callback);

    void autoConnect(String userId, int gender, int height, Date birthday, QNBleCallback callback);

    void disconnectDevice(String deviceMac);

    void disconnectAll();

    void deleteUser(String userId);

    void setReceiveOrIgnoreStorageData(int type);
}
