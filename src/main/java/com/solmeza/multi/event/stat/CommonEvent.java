package com.solmeza.multi.event.stat;

import android.os.Build;

import com.aliyun.sls.android.sdk.model.Log;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.TimeZone;

/**
 * The parameters every event log carries: SDK version, bound band and phone.
 */
class CommonEvent {

    static void addCommonPara(Log log) {
        log.PutContent(EventStatConstant.KEY_SDK_VERSION, "1.0.29");
        log.PutContent(EventStatConstant.KEY_COMMON_DEVICE_NAME, BleSharedPreferences.getInstance().getDeviceName());
        log.PutContent(EventStatConstant.KEY_COMMON_DEVICE_MAC_ADDRESS, BleSharedPreferences.getInstance().getBindDeviceAddr());
        log.PutContent(EventStatConstant.KEY_COMMON_PHONE_TYPE, Build.BRAND);
        log.PutContent(EventStatConstant.KEY_COMMON_PHONE_NAME, Build.MODEL);
        log.PutContent(EventStatConstant.KEY_COMMON_PHONE_VERSION, Build.VERSION.RELEASE);
        log.PutContent(EventStatConstant.KEY_COMMON_TIMEZONE, TimeZone.getDefault().getID());
    }
}
