package com.ixlevia.ble.operator;

import com.ixlevia.ble.callback.OnConnectListener;
import com.ixlevia.ble.callback.OnReadCharacterListener;
import com.ixlevia.ble.callback.OnScanListener;
import com.ixlevia.ble.callback.OnSubscribeListener;
import com.ixlevia.ble.callback.OnUnSubscribeListener;
import com.ixlevia.ble.callback.OnWriteCharacterListener;

public interface IBleOperator {

    void cancelConnect(String deviceAddress);

    void closeBluetooth();

    void connect(String deviceAddress);

    void disConnect(String deviceAddress);

    boolean isBluetoothOpened();

    boolean isConnected(String deviceAddress);

    boolean isSupportBle();

    void openBluetooth();

    void read(String deviceAddress, String serviceUUID, String characterUUID, OnReadCharacterListener onReadCharacterListener);

    void scanAndConnect(int scanDuration, String deviceName);

    void scanAndConnect(String deviceName);

    void scanDevice(OnScanListener onScanListener, int scanDuration, String... serviceUUID);

    void setConnectListener(OnConnectListener connectListener);

    void setMTU(String deviceMacAddress, int mtu);

    void stopScan();

    void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID);

    void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID, OnSubscribeListener listener);

    void unsubscribeNotification(String deviceAddress, String serviceUUID, String characterUUID);

    void unsubscribeNotification(String deviceAddress, String serviceUUID, String characterUUID, OnUnSubscribeListener listener);

    void write(String deviceAddress, String characterUUID, String serviceUUID, byte[] bytes, OnWriteCharacterListener onWriteCharacterListener);
}
