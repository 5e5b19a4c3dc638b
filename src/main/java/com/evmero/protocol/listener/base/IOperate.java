package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

/**
 * 操作：发送指令、处理手表返回的数据
 */
public interface IOperate {
    int send(byte[] value, BluetoothClient client, String macAddress, BleWriteResponse response);

    void handler(byte[] value);
}
