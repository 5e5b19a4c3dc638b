/*
 * Encodes long-sitting reminder settings into a 7-byte write frame, sends read requests, and
 * decodes replies into LongSeatData for a listener. handler decodes and notifies at once, with no
 * state gate. Reply byte 1 is the result flag, and bytes 2 to 6 are start hour, start minute, end
 * hour, end minute and threshold. The mode byte sits at byte 7 in an 8-byte reply. In a reply of 9
 * or more bytes it sits at byte 8, and byte 7 is the open flag.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILongSeatDataListener;
import com.evmero.protocol.model.datas.LongSeatData;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class LongSeatOperater extends VPOperateAbstarct {
    /**
     * Replaced on every handler call before it is notified.
     */
    ILongSeatDataListener longSeatDataListener;


    /**
     * getLongSeatData picks one of these from the mode byte and the result flag.
     */
    public enum LSStatus {

        OPEN_SUCCESS,
        OPEN_FAIL,
        CLOSE_SUCCESS,
        CLOSE_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        UNSUPPORT,
        UNKONW
    }

    @Override
    public void settingLongSeat(BluetoothClient client, String mGattAddress, BleWriteResponse bleWriteResponse, LongSeatSetting longSeatSetting) {
        // The frame comes from getLongSeatTime, and its field order differs from the reply layout.
        byte[] longSeatTime = getLongSeatTime(longSeatSetting);
        super.send(longSeatTime, client, mGattAddress, bleWriteResponse);
    }

    @Override
    public void readLongSeat(BluetoothClient client, String mGattAddress, BleWriteResponse bleWriteResponse) {
        VPLogger.i("闹钟操作-读取");
        super.send(VPProfile.LONG_SEAT_READ, client, mGattAddress, bleWriteResponse);
    }

    @Override
    public void handler(byte[] value, IListener iListener) {
        this.longSeatDataListener = (ILongSeatDataListener) iListener;
        LongSeatData longSeatData = getLongSeatData(value);
        longSeatDataListener.onLongSeatDataChange(longSeatData);
    }

    private LongSeatData getLongSeatData(byte[] value) {
        LongSeatData longSeatData = new LongSeatData();
        // Replies under 8 bytes return UNKONW, leaving times, threshold and open flag unset.
        if (value.length < 8) {
            longSeatData.setStatus(LSStatus.UNKONW);
            return longSeatData;
        }
        byte mode;
        byte resultFlag = value[1];
        // For example, an 8-byte reply takes mode from value[7] and leaves open at its default. A
        // 9-byte reply takes mode from value[8] and sets open when value[7] is 1.
        if (value.length < 9) {
            mode = value[7];
        } else {
            mode = value[8];
            longSeatData.setOpen(value[7] == 1 ? true : false);
        }
        byte b36 = value[1];
        // This is checked before the mode. Here value[1] equal to 0x10 means UNSUPPORT; value[3]
        // is the start minute, which may be 16.
        if (b36 == 0x10) {
            longSeatData.setStatus(LSStatus.UNSUPPORT);
            return longSeatData;
        }
        // Mode 1 means open, 0 close and 2 read, each paired with result flag 1 for success or 0
        // for failure: mode 2 with flag 1 gives READ_SUCCESS. Any other mode or flag gives UNKONW,
        // and the times stay unset.
        if (mode == 1 || mode == 0 || mode == 2) {
            if (resultFlag == 1 || resultFlag == 0) {
                if (mode == 1) {
                    if (resultFlag == 1) {
                        longSeatData.setStatus(LSStatus.OPEN_SUCCESS);
                    } else {
                        longSeatData.setStatus(LSStatus.OPEN_FAIL);
                    }
                } else if (mode == 0) {
                    if (resultFlag == 1) {
                        longSeatData.setStatus(LSStatus.CLOSE_SUCCESS);
                    } else {
                        longSeatData.setStatus(LSStatus.CLOSE_FAIL);
                    }
                } else if (mode == 2) {
                    if (resultFlag == 1) {
                        longSeatData.setStatus(LSStatus.READ_SUCCESS);
                    } else {
                        longSeatData.setStatus(LSStatus.READ_FAIL);
                    }
                } else {
                    longSeatData.setStatus(LSStatus.UNKONW);
                }
                // Times and threshold are copied only when both mode and flag are recognised; the
                // 8-byte minimum above covers indices 2 to 6 of value.
                int[] intValues = VpBleByteUtil.byte2HexToIntArr(value);
                longSeatData.setStartHour(intValues[2]);
                longSeatData.setStartMinute(intValues[3]);
                longSeatData.setEndHour(intValues[4]);
                longSeatData.setEndMinute(intValues[5]);
                longSeatData.setThreshold(intValues[6]);
            } else {
                longSeatData.setStatus(LSStatus.UNKONW);
            }
        } else {
            longSeatData.setStatus(LSStatus.UNKONW);
        }
        return longSeatData;
    }

    /**
     * The frame is a fixed 0xe1 header, then start hour, start minute, end hour, end minute,
     * threshold and open flag, one byte each. Each field is the byte at index 3 of
     * VpBleByteUtil.intToBytes for that int.
     */
    public byte[] getLongSeatTime(LongSeatSetting LongSeatTime) {
        byte[] result = new byte[7];
        // Masking with 0xFF leaves 0xe1 unchanged; the cast stores it as the signed byte -31.
        result[0] = (byte) (0xe1 & 0xFF);
        int startHour = LongSeatTime.getStartHour();
        int startMiute = LongSeatTime.getStartMiute();
        int endHour = LongSeatTime.getEndHour();
        int endMinute = LongSeatTime.getEndMinute();
        int threshold = LongSeatTime.getThreshold();
        // The open flag is encoded as 1 or 0 and placed last, at byte 6.
        int isOpen = LongSeatTime.isOpen() == true ? 1 : 0;
        result[1] = VpBleByteUtil.intToBytes(startHour)[3];
        result[2] = VpBleByteUtil.intToBytes(startMiute)[3];
        result[3] = VpBleByteUtil.intToBytes(endHour)[3];
        result[4] = VpBleByteUtil.intToBytes(endMinute)[3];
        result[5] = VpBleByteUtil.intToBytes(threshold)[3];
        result[6] = VpBleByteUtil.intToBytes(isOpen)[3];


        return result;
    }


}
