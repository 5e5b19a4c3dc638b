/*
 * Builds the 20-byte command, marked by 0xb2 in byte 0, that reads or sets a watch countdown, and
 * decodes 20-byte replies into CountDownData for an ICountDownListener. Unlike the other handlers,
 * handler(datas, listener) decodes and notifies directly, without the inherited handler and
 * without a one-argument handler.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICountDownListener;
import com.evmero.protocol.model.datas.CountDownData;
import com.evmero.protocol.model.enums.ECountDownStatus;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 手表倒计时设置
 */

public class CountDownOprate extends VPOperateAbstarct {
    ICountDownListener countDowmDataListener;

    /**
     * Sub-command values written to command byte 1; getBytes writes only the header and
     * sub-command for cancel, just as for read.
     */
    byte setting = 0x01;
    byte read = 0x02;
    byte cancel = 0x00;

    @Override
    public void readCountDownSetting(BluetoothClient mClient, String mac, BleWriteResponse response) {
        super.send(getBytes(null, read), mClient, mac, response);
    }

    @Override
    public void settingCountDownSetting(BluetoothClient mClient, String mac, BleWriteResponse response, CountDownSetting countDownSetting) {
        super.send(getBytes(countDownSetting, setting), mClient, mac, response);

    }

    /**
     * For a read, a cancel or a null setting, only bytes 0-1 are filled and the rest stay zero.
     * For a setting, byte 2 is the ID, bytes 3-5 the seconds and byte 6 the watch mode.
     */
    private byte[] getBytes(CountDownSetting countDownSetting, byte settingAndRead) {

        byte[] values = new byte[20];
        values[0] = (byte) 0xb2;
        values[1] = settingAndRead;
        if (settingAndRead == read||settingAndRead ==cancel) {
            return values;
        } else {
            if (countDownSetting == null) {
                return values;
            } else {
                values[2] = VpBleByteUtil.loUint16((short) countDownSetting.getCountDownID());

                int second = countDownSetting.getCountDownSecond();
                // Bytes 3-5 take elements 3, 2 and 1 of intToBytes(second) in that order, and
                // element 0 is not sent, so only three bytes of the count go out.
                values[3] = VpBleByteUtil.intToBytes(second)[3];
                values[4] = VpBleByteUtil.intToBytes(second)[2];
                values[5] = VpBleByteUtil.intToBytes(second)[1];

                // Byte 6 is 2 when the countdown is not run by the watch; otherwise it is 1 or 0
                // depending on whether the watch UI is opened.
                if (countDownSetting.isTestByWatch()) {
                    if (countDownSetting.isOpenWatchUI()) {
                        values[6] = 1;
                    } else {
                        values[6] = 0;
                    }
                } else {
                    values[6] = 2;
                }
            }

        }
        return values;
    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        countDowmDataListener = (ICountDownListener) listener;
        CountDownData cData = getCountDownData(datas);
        countDowmDataListener.OnCountDownDataChange(cData);
    }


    public CountDownData getCountDownData(byte[] datas) {
        CountDownData cData = new CountDownData();
        // A reply shorter than 20 bytes returns a default CountDownData, and the byte indexes
        // below go up to 11.
        if (datas.length < 20) {
            return cData;
        }

        // A zero in byte 2 marks failure and returns before any other field is decoded.
        if (datas[2] == 0x00) {
            cData.setOprateSuccess(false);
            return cData;
        } else {
            cData.setOprateSuccess(true);

        }

        // Byte 1 gives the phase, and any unrecognised value falls back to COUNT_READ.
        if (datas[1] == 0x01) {//设置
            cData.setStatus(ECountDownStatus.COUNT_SETTING);
        } else if (datas[1] == 0x02) {//读取
            cData.setStatus(ECountDownStatus.COUNT_READ);
        } else if (datas[1] == 0x03) {//开始
            cData.setStatus(ECountDownStatus.COUNT_ING);
        } else if (datas[1] == 0x04) {//结束
            cData.setStatus(ECountDownStatus.COUNT_END);
        } else {
            cData.setStatus(ECountDownStatus.COUNT_READ);
        }


        //ID
        int countDownId = VpBleByteUtil.byte2HexToIntArr(datas)[3];
        // The ID comes from reply byte 3, whereas the setting command writes it at byte 2.
        cData.setCountDownID(countDownId);

        //倒计时手表
        String[] HEX = VpBleByteUtil.byte2HexToStrArr(datas);
        // Joins the hex strings with byte 6 first, so the highest byte gives the leading digits.
        // With two-digit strings, bytes 4-6 of 0x2C, 0x01, 0x00 give "00012C", which is 300
        // seconds.
        String HM = HEX[6] + HEX[5] + HEX[4];
        // App seconds use bytes 8-10 in the same way; byte 7, between the two counts, holds the
        // watch-UI flag.
        String SM = HEX[10] + HEX[9] + HEX[8];

        int hmSecond = Integer.valueOf(HM, 16);
        int smSecond = Integer.valueOf(SM, 16);
        cData.setCountDownSecondWatch(hmSecond);
        cData.setCountDownSecondApp(smSecond);

        //---设置情况
        if (datas[7] == 0x00) {
            // Any non-zero value in byte 7 counts as the watch UI being open.
            cData.setOpenWatchUI(false);
        } else {
            cData.setOpenWatchUI(true);
        }


        //---开关
        if (datas[11] == 0x01) {
            // Only exactly 1 in byte 11 marks the countdown as run by the watch; every other value
            // reads as false.
            cData.setCountDownByWatch(true);
        } else {
            cData.setCountDownByWatch(false);
        }


        return cData;
    }
}
