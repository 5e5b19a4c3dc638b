// Stand-in for the YICHENG glucose meter's SDK handler (no served package, no protocol in the project):
// it reads the standard Bluetooth glucose profile (service 1808, measurement 2A18) as YuwellGlucoseInfo
// does; the name filter "YICHENG" is a guess, and BleManager.setDeviceName adds others.
package com.lanya.open;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.YuwellGlucoseInfo;

public class YCBGSdkInfo extends YuwellGlucoseInfo {

    public YCBGSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        getDeviceName().clear();
        setDeviceName("YICHENG");
    }
}
