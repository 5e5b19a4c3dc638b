package com.torvolio.temp.connector.bluetooth.callback;

import com.torvolio.temp.connector.bean.DeviceBean;

public interface OnScanListener {

    void onDeviceFound(DeviceBean result);
}
