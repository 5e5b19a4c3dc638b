package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

/**
 * 连接状态的变化：16 已连接，32 已断开
 */
public abstract class IABleConnectStatusListener extends BleConnectStatusListener {
}
