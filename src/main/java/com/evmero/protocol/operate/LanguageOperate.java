/*
 * Sends fixed command frames through the base send: language change, a clear frame built here,
 * phone close and disconnect. It also decodes language-change replies into LanguageData. The
 * two-argument handler saves the listener and then calls the one-argument handler, which decodes
 * and notifies. So the one-argument form needs a listener stored first. In a reply, byte 1 is the
 * result flag and byte 2 the language flag.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.model.datas.LanguageData;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.profile.VPProfile;

public class LanguageOperate extends VPOperateAbstarct {
    /**
     * Null until the first two-argument handler call, and replaced on each later one.
     */
    ILanguageDataListener languageDataListener;


    @Override
    public void clearDeviceData(BluetoothClient mClient, String mGattAddress, BleWriteResponse bleWriteResponse) {
        super.send(getClearBytes(), mClient, mGattAddress, bleWriteResponse);
    }

    @Override
    public void settingDeviceLanguage(BluetoothClient mClient, String mGattAddress, BleWriteResponse bleWriteResponse, ELanguage eLanguage) {
        // The Chinese frame is the starting value, so CHINA and every constant other than ENGLISH
        // send it.
        byte[] data = VPProfile.CHANGE_WATCH_LANGUAGE_ZH;
        switch (eLanguage) {
            case CHINA:
                data = VPProfile.CHANGE_WATCH_LANGUAGE_ZH;
                break;
            case ENGLISH:
                data = VPProfile.CHANGE_WATCH_LANGUAGE_EN;
                break;
            default:
                break;

        }
        super.send(data, mClient, mGattAddress, bleWriteResponse);
    }

    @Override
    public void handler(byte[] value, IListener iListener) {
        this.languageDataListener = (ILanguageDataListener) iListener;
        handler(value);
    }

    @Override
    public void handler(byte[] value) {
        LanguageData languageData = handlerChangeLanguage(value);
        languageDataListener.onLanguageDataChange(languageData);

    }

    private LanguageData handlerChangeLanguage(byte[] value) {
        LanguageData languageData = new LanguageData();
        // Replies shorter than 3 bytes return UNKNOW with no language set, so value[1] and
        // value[2] are never read out of range.
        if (value.length < 3) {
            languageData.setStauts(EOprateStauts.UNKNOW);
            return languageData;
        }

        byte resultFlag = value[1];
        byte languageFlag = value[2];
        // Status and language are decoded independently, so a failed reply can still report a
        // language. Flags are signed bytes: 0 means fail, 1 means success, and anything else, e.g.
        // 0x02 or 0xff (-1), gives UNKNOW.
        if (resultFlag == 0) {
            languageData.setStauts(EOprateStauts.OPRATE_FAIL);
        } else if (resultFlag == 1) {
            languageData.setStauts(EOprateStauts.OPRATE_SUCCESS);
        } else {
            languageData.setStauts(EOprateStauts.UNKNOW);
        }

        // Language flag 0 maps to CHINA and 1 to ENGLISH, mirroring the two frames
        // settingDeviceLanguage can send; any other value gives UNKONW.
        if (languageFlag == 0) {
            languageData.setLanguage(ELanguage.CHINA);
        } else if (languageFlag == 1) {
            languageData.setLanguage(ELanguage.ENGLISH);
        } else {
            languageData.setLanguage(ELanguage.UNKONW);

        }
        return languageData;
    }

    /**
     * The frame is 20 bytes long with only the first two set; Java zero-fills the other 18.
     */
    private byte[] getClearBytes() {
        byte[] data = new byte[20];
        data[0] = (byte) 0xf1;
        data[1] = (byte) 0x80;
        return data;
    }

    @Override
    public void offhookOrIdlePhone(BluetoothClient mClient, String mGattAddress, BleWriteResponse bleWriteResponse) {
        super.send(VPProfile.MSG_PHONE_CLOSE_CMD, mClient, mGattAddress, bleWriteResponse);
    }

    @Override
    public void disconnectDevice(BluetoothClient mClient, String mGattAddress, BleWriteResponse bleWriteResponse) {
        super.send(VPProfile.DISCONNECT_WATCH, mClient, mGattAddress, bleWriteResponse);
    }


}
