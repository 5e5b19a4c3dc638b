/*
 * Builds and parses the device's personal-settings packets. readCustomSetting sends a fixed read
 * command. changeCustomSetting encodes a CustomSetting into a 20-byte command that starts with
 * 0xb8. The device's reply comes back through handler, which decodes it byte by byte into a
 * CustomSettingData, passes it to the listener if one is held, and saves it through VpSpSaveUtil.
 * The one-byte flags share one code: 0x00 means unsupported, 0x01 means open, metric or 24-hour,
 * and 0x02 means closed, imperial or 12-hour.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 个性化设置操作
 */
public class CustomOprate extends VPOperateAbstarct {

    /**
     * Set only when handler(byte[], IListener) gets a non-null listener, then reused for later
     * replies.
     */
    ICustomSettingDataListener customSettingDataListener;
    /**
     * Byte 1 of a command or reply holds one of these: 0x01 for a setting, 0x02 for a read.
     */
    byte setting = 0x01;
    byte read = 0x02;

    /**
     * The value a device sends for a feature it does not have; getEFunctionStatus decodes it as
     * UNSUPPORT.
     */
    byte noThisFunction = 0x00;

    /**
     * getCustomSettingData sets UNKONW for a reply shorter than 20 bytes. When byte 1 is neither
     * 0x01 nor 0x02, it sets no status at all.
     */
    public enum DCStatus {
        FAIL, SETTING_SUCCESS, READ_SUCCESS, UNKONW
    }

    byte amerticSystem = 0x01;
    byte englishSystem = 0x02;

    byte is24Hour = 0x01;
    byte is12Hour = 0x02;

    byte open = 0x01;
    byte close = 0x02;


    /**
     * 读取个性化设置
     */
    @Override
    public void readCustomSetting(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse) {
        VPLogger.i("个性化设置-公英制/时制(12/24)/5分钟测量开关(心率/血压)-读取");
        super.send(VPProfile.CUSTOM_SETTING_READ, mClient, mac, bleWriteResponse);
    }

    /**
     * 改变个性化设置
     */
    @Override
    public void changeCustomSetting(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse, CustomSetting customSetting) {
        VPLogger.i("个性化设置-公英制/时制(12/24)/5分钟测量开关(心率/血压)-设置");
        super.send(getCustomCmd(customSetting), mClient, mac, bleWriteResponse);
    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        // A null listener keeps the earlier one, so later replies still reach it.
        if (listener != null)
            customSettingDataListener = (ICustomSettingDataListener) listener;
        handler(datas);
    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        CustomSettingData customSettingData = getCustomSettingData(datas);
        if (customSettingDataListener != null)
            customSettingDataListener.OnSettingDataChange(customSettingData);
        // The result is saved even for a short reply, when only its UNKONW status is set.
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionB8(customSettingData);
    }

    private CustomSettingData getCustomSettingData(byte[] datas) {
        CustomSettingData customSettingData = new CustomSettingData();

        // A reply under 20 bytes yields only the UNKONW status and no flags. This keeps the reads
        // up to index 14 inside the array.
        if (datas.length < 20) {
            customSettingData.setStatus(DCStatus.UNKONW);
            return customSettingData;
        }
        // The reply in int form, used only for the skin level at index 11.
        int[] data = VpBleByteUtil.byte2HexToIntArr(datas);
        byte status = datas[1];
        byte Ameritc_English = datas[2];
        byte ala12or24 = datas[3];
        byte autoHeartDetect = datas[4];
        byte autoBpDetect = datas[5];

        byte isOpenSportRemain = datas[6];
        byte isOpenVoiceBpHeart = datas[7];
        byte isOpenFindPhoneUI = datas[8];
        byte isOpenStopWatch = datas[9];

        byte isOpenSpo2hLowRemind = datas[10];
        byte isOpenWearDetectSkin = datas[11];
        byte isOpenAutoHRV = datas[12];
        byte isOpenAutoInCall = datas[13];
        byte isOpenDisconnectRemind = datas[14];

        if (status == read) {
            customSettingData.setStatus(DCStatus.READ_SUCCESS);
        } else if (status == setting) {
            customSettingData.setStatus(DCStatus.SETTING_SUCCESS);
        }

        // Only the unit byte has an unsupported case. A value other than 0x00, 0x01 or 0x02 leaves
        // the metric fields at their defaults.
        if (Ameritc_English == noThisFunction) {
            customSettingData.setHaveMetricSystem(false);
            customSettingData.setMetricSystemValue(false);
            customSettingData.setMetricSystem(EFunctionStatus.UNSUPPORT);
        } else if (Ameritc_English == amerticSystem) {
            customSettingData.setHaveMetricSystem(true);
            customSettingData.setMetricSystemValue(true);
            customSettingData.setMetricSystem(EFunctionStatus.SUPPORT_OPEN);
        } else if (Ameritc_English == englishSystem) {
            customSettingData.setHaveMetricSystem(true);
            customSettingData.setMetricSystemValue(false);
            customSettingData.setMetricSystem(EFunctionStatus.SUPPORT_CLOSE);
        }
        // Any hour byte other than 0x01 or 0x02 leaves is24Hour unset.
        if (ala12or24 == is12Hour) {
            customSettingData.setIs24Hour(false);
        } else if (ala12or24 == is24Hour) {
            customSettingData.setIs24Hour(true);
        }
        if (autoHeartDetect == open) {
            customSettingData.setOpenAutoHeartDetect(true);
            customSettingData.setAutoHeartDetect(EFunctionStatus.SUPPORT_OPEN);
        } else if (autoHeartDetect == close) {
            customSettingData.setOpenAutoHeartDetect(false);
            customSettingData.setAutoHeartDetect(EFunctionStatus.SUPPORT_CLOSE);
        }
        if (autoBpDetect == open) {
            customSettingData.setOpenAutoBpDetect(true);
            customSettingData.setAutoBpDetect(EFunctionStatus.SUPPORT_OPEN);
        } else if (autoBpDetect == close) {
            customSettingData.setOpenAutoBpDetect(false);
            customSettingData.setAutoBpDetect(EFunctionStatus.SUPPORT_CLOSE);
        }

        customSettingData.setSportOverRemain(getEFunctionStatus(isOpenSportRemain));
        customSettingData.setVoiceBpHeart(getEFunctionStatus(isOpenVoiceBpHeart));
        customSettingData.setFindPhoneUi(getEFunctionStatus(isOpenFindPhoneUI));
        customSettingData.setSecondsWatch(getEFunctionStatus(isOpenStopWatch));

        customSettingData.setLowSpo2hRemain(getEFunctionStatus(isOpenSpo2hLowRemind));
        // Byte 11 is read twice, as the skin level and as its status. For example, 0x03 gives
        // level 3 and status UNKONW, because 3 is none of 0, 1 or 2.
        customSettingData.setSkinLevel(data[11]);
        customSettingData.setSkin(getEFunctionStatus(isOpenWearDetectSkin));
        customSettingData.setAutoHrv(getEFunctionStatus(isOpenAutoHRV));
        customSettingData.setAutoIncall(getEFunctionStatus(isOpenAutoInCall));
        customSettingData.setDisconnectRemind(getEFunctionStatus(isOpenDisconnectRemind));

        return customSettingData;
    }

    /**
     * Bytes 2 to 5 start at metric, 24-hour, heart on and blood pressure on, and the four booleans
     * below may switch each one. Bytes 6 to 14 come from getCmd, and bytes 15 to 19 stay zero.
     */
    private byte[] getCustomCmd(CustomSetting customSetting) {
        byte[] data = new byte[20];
        data[0] = (byte) 0xb8;
        data[1] = setting;
        data[2] = amerticSystem;
        data[3] = is24Hour;
        data[4] = open;
        data[5] = open;
        data[6] = getCmd(customSetting.getIsOpenSportRemain());
        data[7] = getCmd(customSetting.getIsOpenVoiceBpHeart());
        data[8] = getCmd(customSetting.getIsOpenFindPhoneUI());
        data[9] = getCmd(customSetting.getIsOpenStopWatch());
        data[10] = getCmd(customSetting.getIsOpenSpo2hLowRemind());
        data[11] = getCmd(customSetting.getIsOpenWearDetectSkin());
        data[12] = getCmd(customSetting.getIsOpenAutoHRV());
        data[13] = getCmd(customSetting.getIsOpenAutoInCall());
        data[14] = getCmd(customSetting.getIsOpenDisconnectRemind());

        if (!customSetting.isMetricSystem()) {
            data[2] = englishSystem;
        }

        if (!customSetting.is24Hour()) {
            data[3] = is12Hour;
        }

        if (!customSetting.isOpenAutoHeartDetect()) {
            data[4] = close;
        }

        if (!customSetting.isOpenAutoBpDetect()) {
            data[5] = close;
        }
        return data;
    }

    /**
     * SUPPORT and SUPPORT_OPEN both encode as 0x01. A null status or any unlisted one, such as
     * UNKONW, also falls through to 0x01.
     */
    private byte getCmd(EFunctionStatus functionStatus) {
        if (functionStatus == EFunctionStatus.SUPPORT_OPEN || functionStatus == EFunctionStatus.SUPPORT) {
            return open;
        } else if (functionStatus == EFunctionStatus.SUPPORT_CLOSE) {
            return close;
        } else if (functionStatus == EFunctionStatus.UNSUPPORT) {
            return noThisFunction;
        } else {
            return open;
        }
    }

    /**
     * The reverse of getCmd for one byte: 0x00, 0x01 and 0x02 map to UNSUPPORT, SUPPORT_OPEN and
     * SUPPORT_CLOSE. Any other byte, such as 0x05, gives UNKONW.
     */
    private EFunctionStatus getEFunctionStatus(byte data) {
        if (data == noThisFunction) {
            return EFunctionStatus.UNSUPPORT;
        } else if (data == open) {
            return EFunctionStatus.SUPPORT_OPEN;
        } else if (data == close) {
            return EFunctionStatus.SUPPORT_CLOSE;
        }
        return EFunctionStatus.UNKONW;

    }


}
