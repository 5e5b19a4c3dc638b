/*
 * Builds the 20-byte women's-status command frames, which start with 0x85, and sends them over
 * BLE; it also turns a device reply into a WomenData that carries an OperateStatus.
 * settingWomenState encodes a WomenSetting through getSettingWomenByte, readWomenState builds the
 * two-byte read request, and both pass the frame to the inherited send. Replies come in through
 * handler, which reads bytes 1 and 2 with getOperate and passes the result to the listener it was
 * given.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IWomenDataListener;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.datas.WomenData;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.EWomenStatus;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 女性 相关的操作
 */
public class WomenOperater extends VPOperateAbstarct {
    /**
     * Replaced on every handler call, so it always holds the listener of the most recent reply.
     */
    IWomenDataListener womenDataListener;

    @Override
    public void settingWomenState(BluetoothClient mClient, String mac, BleWriteResponse mWriteResponse,
                                  WomenSetting womenSetting) {
        VPLogger.i("女性操作-设置");
        super.send(getSettingWomenByte(womenSetting), mClient, mac, mWriteResponse);
    }

    @Override
    public void readWomenState(BluetoothClient mClient, String mac, BleWriteResponse mWriteResponse) {
        VPLogger.i("女性操作-读取");
        super.send(getReadWomenByte(), mClient, mac, mWriteResponse);
    }

    @Override
    public void handler(byte[] es, IListener mIListener) {
        super.handler(es, mIListener);
        // The cast throws ClassCastException when the listener passed in is not an
        // IWomenDataListener.
        womenDataListener = (IWomenDataListener) mIListener;
        // The reply is parsed before the callback, so a reply that is too short throws here and
        // the listener is never called.
        WomenData womenData = getWomenData(es);
        womenDataListener.onWomenDataChange(womenData);
    }

    private WomenData getWomenData(byte[] bs) {
        WomenData womenData = new WomenData(OperateStatus.UNKONW);
        // Any reply of 19 bytes or more is accepted, but only bytes 1 and 2 are read.
        if (bs.length < 19) {
            throw new IllegalArgumentException("返回的女性数据有误，不足20个字节 ");
        }
        OperateStatus status = getOperate(bs[1], bs[2]);
        womenData.setOprateStatus(status);
        return womenData;
    }

    /**
     * Byte 1 gives the result, 1 for success and 0 for failure, and byte 2 echoes the operation, 5
     * for a read and 0 to 4 for a setting. For example, 1,5 gives READ_SUCCESS, 0,3 gives
     * SETTING_FAIL and 1,7 gives UNKONW.
     */
    private OperateStatus getOperate(byte respStatus, byte status) {
        if (respStatus != 0 && respStatus != 1) {
            return OperateStatus.UNKONW;
        }
        // isOparteValit returns true for any code outside 0 to 5, so such codes give UNKONW.
        if (isOparteValit(status)) {
            return OperateStatus.UNKONW;
        }
        if (respStatus == 1) {
            if (status == 5) {
                return OperateStatus.READ_SUCCESS;
            }
            return OperateStatus.SETTING_SUCCESS;
        } else {
            if (status == 5) {
                return OperateStatus.READ_FAIL;
            }
            return OperateStatus.SETTING_FAIL;
        }
    }


    public enum OperateStatus {
        /**
         * 设置成功
         */
        SETTING_SUCCESS,
        /**
         * 设置监失败
         */
        SETTING_FAIL,
        /**
         * 读取成功
         */
        READ_SUCCESS,
        /**
         * 读取失败
         */
        READ_FAIL,
        /**
         * 未知操作状态
         */
        UNKONW,
    }


    /**
     * 设置女性的状态，如果无状态，则只设置参数1，其他无效
     */
    private byte[] getSettingWomenByte(WomenSetting womenSetting) {
        // Layout: byte 0 is the command 0x85, byte 1 the status code, bytes 2-5 a date, byte 6 the
        // cycle interval, byte 7 the period length, bytes 8-11 the baby's birthday and byte 12 the
        // baby's sex; any unused trailing bytes stay zero.
        int length = 20;
        byte[] data = new byte[length];
        int dataIndex = 0;
        data[dataIndex++] = (byte) 0x85;

        int menesInterval = womenSetting.getMenesInterval();
        int menseLength = womenSetting.getMenseLength();
        TimeData menesLasterday = womenSetting.getMenesLasterday();
        TimeData confinementDay = womenSetting.getConfinementDay();
        TimeData babyBirthday = womenSetting.getBabyBirthday();
        EWomenStatus womenStatus = womenSetting.getWomenStatus();

        ESex babySex = womenSetting.getBabySex();
        // A null womenStatus makes the switch in getWomenStatus throw NullPointerException.
        data[dataIndex++] = getWomenStatus(womenStatus);//设置参数1
        if (womenStatus == EWomenStatus.NONE) {
            return data;
        }
        // In PREING the confinement day fills the date slot in place of the last period day, so a
        // missing confinement day also throws below.
        if (EWomenStatus.PREING == womenStatus) {
            menesLasterday = confinementDay;
        }
        if (menesLasterday == null) {
            throw new NullPointerException("日期设置为空");
        }
        byte[] menesTimeBytes = getByteByTimeData(menesLasterday);
        data[dataIndex++] = menesTimeBytes[0];
        data[dataIndex++] = menesTimeBytes[1];
        data[dataIndex++] = menesTimeBytes[2];
        data[dataIndex++] = menesTimeBytes[3]; //设置参数2-5

        //如果是准备状态，到这里就可以了
        if (EWomenStatus.PREING == womenStatus) {
            return data;
        }

        // Each value is cast to short and passed through loUint16, and each fills a single byte.
        data[dataIndex++] = VpBleByteUtil.loUint16((short) menesInterval);
        data[dataIndex++] = VpBleByteUtil.loUint16((short) menseLength);//设置参数6-7

        // MENES and PREREADY frames end after byte 7. MAMAMI continues with the baby's data.
        if (womenStatus == EWomenStatus.MENES || womenStatus == EWomenStatus.PREREADY ){
            return data;
        }else { //类型为  非准备怀孕 且 非例假的状态
            // A baby birthday is required for MAMAMI as well.
            if (babyBirthday == null) {
                throw new NullPointerException("baby日期设置为空");
            }
            // This point is reached for MAMAMI and for any status not handled earlier; babySex
            // must also be non-null, because getSexByte switches on it.
            byte[] babyTimeBytes = getByteByTimeData(babyBirthday);
            data[dataIndex++] = babyTimeBytes[0];
            data[dataIndex++] = babyTimeBytes[1];
            data[dataIndex++] = babyTimeBytes[2];
            data[dataIndex++] = babyTimeBytes[3];//设置参数8-11

            byte sexByte = getSexByte(babySex);
            data[dataIndex++] = sexByte;//设置参数12
        }


        return data;
    }


    /**
     * MAN gives 1, WOMEN gives 2 and any other value gives 0; a null sex makes the switch throw
     * NullPointerException.
     */
    private byte getSexByte(ESex babySex) {
        switch (babySex) {
            case MAN:
                return 1;
            case WOMEN:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 包括 MENES，PREREADY， PREING，MAMAMI，NONE
     */
    private byte getWomenStatus(EWomenStatus womenStatus) {
        byte b = 0;
        switch (womenStatus) {
            case MENES:
                b = 1;
                break;
            case PREREADY:
                b = 2;
                break;
            case PREING:
                b = 3;
                break;
            case MAMAMI:
                b = 4;
                break;
            case NONE:
                b = 0;
                break;
        }
        return b;
    }

    /**
     * 包括 MENES，PREREADY， PREING，MAMAMI，NONE
     */
    private EWomenStatus getWomenStatus(byte byteStatus) {
        // This reverses the encoder above; a byte outside 0 to 4 matches no case and yields NONE.
        EWomenStatus womenStatus = EWomenStatus.NONE;
        switch (byteStatus) {
            case 0:
                womenStatus = EWomenStatus.NONE;
                break;
            case 1:
                womenStatus = EWomenStatus.MENES;
                break;
            case 2:
                womenStatus = EWomenStatus.PREREADY;
                break;
            case 3:
                womenStatus = EWomenStatus.PREING;
                break;
            case 4:
                womenStatus = EWomenStatus.MAMAMI;
                break;
        }
        return womenStatus;


    }


    /**
     * @param timeData 2018-1-1转换成[7, -30, 1, 1]
     */
    private byte[] getByteByTimeData(TimeData timeData) {
        // The date is checked first, so an invalid date throws before any byte is built.
        if (!DateUtil.isDateVailt(timeData)) {
            throw new IllegalArgumentException("日期不合法！");
        }
        byte[] timeBytes = new byte[4];
        int year = timeData.getYear();
        int month = timeData.getMonth();
        int day = timeData.getDay();

        // Example: 2018 is 0x7e2, which becomes "07e2" and splits into "07" and "e2", giving bytes
        // 7 and -30. The split matches the year's two bytes only when the year has three hex
        // digits, 256 to 4095; a year with fewer digits makes substring(2, 4) throw.
        String hex = "0" + Integer.toHexString(year);
        String yearHighHex = hex.substring(0, 2);
        String yearLowHex = hex.substring(2, 4);

        byte[] yearHigh = VpBleByteUtil.HexStringToBinary(yearHighHex);
        byte[] yearLow = VpBleByteUtil.HexStringToBinary(yearLowHex);

        timeBytes[0] = yearHigh[0];
        timeBytes[1] = yearLow[0];

        // Month and day take one byte each, so 2018-1-1 ends up as 7, -30, 1, 1.
        timeBytes[2] = VpBleByteUtil.loUint16((short) month);
        timeBytes[3] = VpBleByteUtil.loUint16((short) day);
        return timeBytes;

    }

    /**
     * 读取女性状态的指令
     */
    private byte[] getReadWomenByte() {
        int length = 20;
        byte[] data = new byte[length];
        int dataIndex = 0;
        data[dataIndex++] = (byte) 0x85;
        // Read request code 5; the device echoes it in byte 2 of the reply, and getOperate treats
        // that as a read result.
        data[dataIndex++] = 0X05;
        return data;
    }

    private boolean isOparteValit(byte b) {
        if (b == 0 || b == 1 || b == 3 || b == 2 || b == 4 || b == 5) {
            return false;
        }
        return true;
    }


}
