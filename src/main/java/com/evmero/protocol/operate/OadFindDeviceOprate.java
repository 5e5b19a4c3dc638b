package com.evmero.protocol.operate;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;

/**
 * 固件文件校验无误后，让手表进入固件升级模式（0xA2）
 */
public class OadFindDeviceOprate extends VPOperateAbstarct {
    OadSetting oadSetting;
    OnUpdateCheckListener updateCheckListener;

    public OadFindDeviceOprate(Context context, OadSetting setting, OnUpdateCheckListener listener) {
        setContext(context);
        oadSetting = setting;
        updateCheckListener = listener;
    }

    public void makeDeviceIntoOadModel() {
        VPLogger.i("进入固件升级模式,设备号=" + oadSetting.getDeviceNumber());
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveOadModel(true);
        VPOperateManager.getMangerInstance(mContext).enterOad(this, new IBleWriteResponse() {
            @Override
            public void onResponse(int code) {
                VPLogger.i("进入固件升级模式,写入=" + code);
            }
        });
    }

    @Override
    public void enterOad(BluetoothClient client, String macAddress, BleWriteResponse response) {
        super.send(VPProfile.OAD_ENTER, client, macAddress, response);
    }
}
