package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

/**
 * 手机蓝牙开关的变化
 */
public abstract class IABluetoothStateListener extends BluetoothStateListener {
}
