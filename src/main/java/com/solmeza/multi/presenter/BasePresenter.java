/*
 * Base class for presenters, holding the shared ProtocolUtils singleton, its context and a Gson
 * instance. It offers a Bluetooth and connection availability check, the bind id lookup, JSON
 * command sending over the native protocol, and removal of stored preference keys.
 */
package com.solmeza.multi.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.SPUtils;

public class BasePresenter {
    protected ProtocolUtils protocolUtils;
    protected Context context;

    public static int SUCCESS = 0;// 连接成功
    public static int BLUETOOTH_NOT_OPEN = -1;// 蓝牙没打开
    public static int DEVICE_NOT_CONNECT = -2;// 设备没连接
    public static int DEVICE_NO_BLUEETOOTH = -3;

    protected Gson gson = new Gson();

    /**
     * Context is captured once, at construction, from ProtocolUtils.
     */
    public BasePresenter() {
        protocolUtils = ProtocolUtils.getInstance();
        context = protocolUtils.getContext();
    }

    /**
     * 蓝牙是否打开且设备已连接
     */
    public int isAvailable() {
        // Bluetooth being off is checked first, so with Bluetooth off and no device this returns
        // BLUETOOTH_NOT_OPEN rather than DEVICE_NOT_CONNECT.
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            //蓝牙没打开
            return BLUETOOTH_NOT_OPEN;
        } else if (!BleManager.getInstance().isDeviceConnected()) {
            return DEVICE_NOT_CONNECT;
        }
        return SUCCESS;
    }

    public long getBindId() {
        return ProtocolUtils.getInstance().getBindId();
    }

    /**
     * Serializes info to JSON with Gson, converts it to bytes and writes it under evtType,
     * returning Protocol's result; info must be non-null since the log line calls toString on it.
     */
    protected int sendCmd(Object info, int evtType) {
        // ProtocolEvt.valueOf maps an unknown code to its first constant, so the log shows
        // VBUS_EVA_NONE for it.
        LogUtil.writeNightSynch("evt_type:" + evtType + "," + ProtocolEvt.valueOf(evtType) + "," + info.toString());
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(gson.toJson(info)), evtType);

    }


    protected void remove(String key) {
        SPUtils.remove(key);
    }
}
