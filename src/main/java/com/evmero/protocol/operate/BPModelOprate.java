/*
 * Builds the 20-byte commands that set, read or cancel the watch's blood-pressure detection
 * configuration, and decodes the watch's reply into a BpSettingData holding a status, a model and
 * two pressures. The three request methods hand a command to the inherited send together with the
 * caller's client, mac and write response. On a reply, handler(datas, listener) stores the
 * listener and then calls handler(datas), which runs the inherited handler, decodes the bytes and
 * notifies that listener. In the reply, byte 1 is an outcome code, bytes 2-3 are the pressures,
 * byte 4 is the model and byte 5 is the kind of operation; full 20-byte packets also carry
 * calibration progress and a calibration flag in bytes 6-7.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPSettingDataListener;
import com.evmero.protocol.model.datas.BpSettingData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.settings.BpSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 血压测量模式
 */

public class BPModelOprate extends VPOperateAbstarct {
    /**
     * Set by the two-argument handler and dereferenced by handler(datas), so the two-argument form
     * must run at least once before the one-argument form is called directly, or the dereference
     * throws a NullPointerException.
     */
    IBPSettingDataListener bpSettingOnDataChangeListener;

    @Override
    public void settingDetectBP(BluetoothClient mClient, String mac, BleWriteResponse response, BpSetting bpSetting) {
        VPLogger.i("血压操作-设置");
        super.send(getSettingDetectCmd(bpSetting), mClient, mac, response);
    }

    @Override
    public void readDetectBp(BluetoothClient mClient, String mac, BleWriteResponse response) {
        VPLogger.i("血压操作-读取");
        // Reading sends the fixed VPProfile.BP_MODEL_READ bytes, so no BpSetting is needed.
        super.send(VPProfile.BP_MODEL_READ, mClient, mac, response);
    }

    @Override
    public void cancelAngioAdjust(BluetoothClient mClient, String mac, BleWriteResponse response, BpSetting bpSetting) {
        VPLogger.i("血压操作-取消动态校准");
        // The result comes back through handler as a reply whose byte 5 is 3, which
        // getBpSettingData maps to the CANCLE_ANGIO_ADJUSTER statuses.
        super.send(getCancelAngioAdujuster(bpSetting), mClient, mac, response);
    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        bpSettingOnDataChangeListener = (IBPSettingDataListener) listener;
        this.handler(datas);
    }


    /**
     * Uses the same layout as the settings command, but byte 1 is fixed at 3 rather than the
     * public/private model flag. High and low are each reduced to one byte by
     * VpBleByteUtil.loUint16, and bytes 5-19 stay zero from array creation.
     */
    private byte[] getCancelAngioAdujuster(BpSetting bpSetting) {
        byte[] datas = new byte[20];
        byte high = VpBleByteUtil.loUint16((short) bpSetting.getHigh());
        byte low = VpBleByteUtil.loUint16((short) bpSetting.getLow());
        int anigocheck = bpSetting.isangiocheck() ? 1 : 0;

        datas[0] = (byte) 0x91;

        // The value 3 here matches the value 3 that getBpSettingData reads at reply byte 5 as the
        // cancel case.
        datas[1] = (byte) 3;

        datas[2] = high;
        datas[3] = low;
        datas[4] = (byte) anigocheck;
        return datas;
    }

    /**
     * Byte 1 is 1 when the private model is enabled and 0 otherwise, the same values that
     * getBpSettingData reads at reply byte 5 to choose the private or normal setting statuses.
     * Byte 4 is 1 when angio check is on.
     */
    private byte[] getSettingDetectCmd(BpSetting bpSetting) {
        byte[] datas = new byte[20];
        byte high = VpBleByteUtil.loUint16((short) bpSetting.getHigh());
        byte low = VpBleByteUtil.loUint16((short) bpSetting.getLow());
        byte public_or_priviate = getModelCmd(bpSetting.isOpenPrivateModel());
        int anigocheck = bpSetting.isangiocheck() ? 1 : 0;

        datas[0] = (byte) 0x91;
        datas[1] = public_or_priviate;

        datas[2] = high;
        datas[3] = low;
        datas[4] = (byte) anigocheck;
        return datas;
    }

    /**
     * Maps the detect model to 0 for public and 1 for private, and any other constant keeps 0. A
     * null model makes the switch throw a NullPointerException.
     */
    private byte getCmd(EBPDetectModel bpDetectModel) {
        byte mode = 0x00;
        switch (bpDetectModel) {
            case DETECT_MODEL_PUBLIC:
                mode = (byte) 0x00;
                break;
            case DETECT_MODEL_PRIVATE:
                mode = (byte) 0x01;
                break;
            default:
                break;
        }
        return mode;
    }

    @Override
    public void handler(byte[] datas) {
        // The inherited handler runs before decoding, and the listener is then notified on every
        // reply, including one decoded as UNKONW.
        super.handler(datas);
        BpSettingData bpSettingData = getBpSettingData(datas);
        bpSettingOnDataChangeListener.onDataChange(bpSettingData);
    }

    /**
     * Statuses produced by getBpSettingData from the pair of reply bytes 1 and 5; UNKONW covers
     * short packets and codes outside the accepted sets.
     */
    public static enum BPStatus {
        SETTING_NORMAL_SUCCESS,
        SETTING_NORMAL_FAIL,

        SETTING_PRIVATE_SUCCESS,
        SETTING_PRIVATE_FAIL,

        READ_SUCCESS,
        READ_FAIL,
        CANCLE_ANGIO_ADJUSTER_SUCCESS,
        CANCLE_ANGIO_ADJUSTER_FAIL,
        ANGIO_ADJUSTER_ING, //动态校准中
        ANGIO_ADJUSTER_FAIL,//动态校准失败
        ANGIO_ADJUSTER_SUCCESS,//动态校准成功
        ANGIO_ADJUSTER_DEVICE_BUSY,//设备忙
        UNKONW
    }

    public BpSettingData getBpSettingData(byte[] datas) {
        // Defaults are UNKONW, the public model and zero pressures; a reply shorter than 6 bytes
        // returns them unchanged.
        BpSettingData bpSettingData = new BpSettingData(BPStatus.UNKONW, EBPDetectModel.DETECT_MODEL_PUBLIC, 0, 0);
        BPModelOprate.BPStatus bpStatus = BPModelOprate.BPStatus.UNKONW;
        if (datas.length < 6) {
            bpSettingData.setStatus(BPModelOprate.BPStatus.UNKONW);
            return bpSettingData;
        }
        int[] HEXS = VpBleByteUtil.byte2HexToIntArr(datas);
        int high = HEXS[2];
        int low = HEXS[3];
        byte objCmd = datas[1];
        byte model = datas[4];
        byte status = datas[5];


        //完整数据包带有动态校准进度和状态
        if (datas.length >= 20) {
            // Calibration fields are filled only for packets of at least 20 bytes, so a 6-19 byte
            // reply keeps the defaults in BpSettingData. Any non-zero byte 7 counts as
            // calibrating.
            int anigoProgress = VpBleByteUtil.byte2HexToIntArr(datas)[6];
            byte anigoStatus = datas[7];
            boolean isAnigoAdujust = anigoStatus == 0 ? false : true;
            bpSettingData.setAngioAdjusterProgress(anigoProgress);
            bpSettingData.setAngioAdjuster(isAnigoAdujust);

        }
        // Pressures and model are stored before the status checks, so a reply rejected as UNKONW
        // still carries them.
        bpSettingData.setHighPressure(high);
        bpSettingData.setLowPressure(low);
        bpSettingData.setModel(getModel(model));
        // Only byte 5 values 0 to 3 are accepted, so the chain below always assigns a status once
        // both checks pass.
        if (!(status == 1 || status == 0 || status == 3 || status == 2)) {
            bpSettingData.setStatus(BPModelOprate.BPStatus.UNKONW);
            return bpSettingData;
        }
        // Byte 1 must be 0, 1 or 6-9. A value of 0 gives the failure status of the matching group,
        // and 6-9 give the same calibration statuses in every group.
        if (!(objCmd == 1 || objCmd == 0 || objCmd == 6 || objCmd == 7 || objCmd == 8 || objCmd == 9)) {
            bpSettingData.setStatus(BPModelOprate.BPStatus.UNKONW);
            return bpSettingData;
        }

        // Example: a reply with byte 1 = 1 and byte 5 = 0 yields SETTING_NORMAL_SUCCESS; with byte
        // 1 = 0 and byte 5 = 0 it yields SETTING_NORMAL_FAIL, and byte 1 = 8 yields
        // ANGIO_ADJUSTER_SUCCESS whatever byte 5 is.
        if (status == 0) { //不启用私有
            if (objCmd == 1) {
                bpStatus = BPModelOprate.BPStatus.SETTING_NORMAL_SUCCESS;
            } else if (objCmd == 6) {//动态校准中
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_ING;
            } else if (objCmd == 7) {//动态校准失败
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_FAIL;
            } else if (objCmd == 8) {//动态校准成功
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_SUCCESS;
            } else if (objCmd == 9) {
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY;//设备忙
            } else {
                bpStatus = BPModelOprate.BPStatus.SETTING_NORMAL_FAIL;
            }
        } else if (status == 1) { //启用私有算法
            if (objCmd == 1) {
                bpStatus = BPModelOprate.BPStatus.SETTING_PRIVATE_SUCCESS;
            } else if (objCmd == 6) {//动态校准中
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_ING;
            } else if (objCmd == 7) {//动态校准失败
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_FAIL;
            } else if (objCmd == 8) {//动态校准成功
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_SUCCESS;
            } else if (objCmd == 9) {
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY;//设备忙
            } else {
                bpStatus = BPModelOprate.BPStatus.SETTING_PRIVATE_FAIL;
            }
        } else if (status == 2) { //读取
            if (objCmd == 1) {
                bpStatus = BPStatus.READ_SUCCESS;
            } else if (objCmd == 6) {//动态校准中
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_ING;
            } else if (objCmd == 7) {//动态校准失败
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_FAIL;
            } else if (objCmd == 8) {//动态校准成功
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_SUCCESS;
            } else if (objCmd == 9) {
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY;//设备忙
            } else {
                bpStatus = BPStatus.READ_FAIL;
            }
        } else if (status == 3) {
            if (objCmd == 1) {
                bpStatus = BPStatus.CANCLE_ANGIO_ADJUSTER_SUCCESS;
            } else if (objCmd == 6) {//动态校准中
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_ING;
            } else if (objCmd == 7) {//动态校准失败
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_FAIL;
            } else if (objCmd == 8) {//动态校准成功
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_SUCCESS;
            } else if (objCmd == 9) {
                bpStatus = BPModelOprate.BPStatus.ANGIO_ADJUSTER_DEVICE_BUSY;//设备忙
            } else {
                bpStatus = BPStatus.CANCLE_ANGIO_ADJUSTER_FAIL;
            }
        }

        bpSettingData.setStatus(bpStatus);
        return bpSettingData;
    }

    /**
     * Only 1 maps to the private model, so any other byte, for example 2, reads as public.
     */
    private EBPDetectModel getModel(byte model) {
        EBPDetectModel bpDetectModel=EBPDetectModel.DETECT_MODEL_PUBLIC;
        if (model == 0) {
            bpDetectModel= EBPDetectModel.DETECT_MODEL_PUBLIC;
        } else if (model == 1) {
            bpDetectModel= EBPDetectModel.DETECT_MODEL_PRIVATE;
        }
        return bpDetectModel;
    }

    /**
     * Gives byte 1 of the settings command: 1 when the private model is on, 0 when it is off.
     */
    private byte getModelCmd(boolean isOpenPrivate){
        byte modelCmd = 0x00;
        if(isOpenPrivate){
           modelCmd = 0x01;
        }else{
            modelCmd = 0x00;
        }
        return modelCmd;
    }


}
