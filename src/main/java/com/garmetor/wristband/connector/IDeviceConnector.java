package com.garmetor.wristband.connector;

import android.bluetooth.BluetoothDevice;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.bean.IWristbandUser;

/**
 * Connects the band: bind makes the user the band's owner, login checks that it is.
 */
public interface IDeviceConnector {
    void connectWithBind(BluetoothDevice device, IWristbandUser user);

    void connectWithBind(String address, IWristbandUser user);

    void connectWithLogin(BluetoothDevice device, IWristbandUser user);

    void connectWithLogin(String address, IWristbandUser user);

    boolean isConnect();

    void close();

    void addConnectorListener(ConnectorListener listener);

    void removeConnectorListener(ConnectorListener listener);

    void setTryTimeStrategy(TryTimeStrategy strategy);
}
