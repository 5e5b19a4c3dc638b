package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 同步个人信息（0xA3）。身高另存一份，原始数据按它换算距离与卡路里
 */
public class PersonInfoOperater extends VPOperateAbstarct {
    IPersonInfoDataListener personInfoDataListener;

    /**
     * [1] 身高, [2] 体重, [3] 年龄, [4] 性别（1 男、2 女）, [5..6] 目标步数（低位在前）
     */
    @Override
    public void syncPersonInfo(BluetoothClient client, String macAddress, BleWriteResponse response, PersonInfoData personInfoData) {
        VPLogger.i("个人信息-同步");
        VpSpSaveUtil.getVpSpVariInstance(mContext).savePersonHeight(personInfoData.getHeight());
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xA3;
        cmd[1] = VpBleByteUtil.loUint16((short) personInfoData.getHeight());
        cmd[2] = VpBleByteUtil.loUint16((short) personInfoData.getWeight());
        cmd[3] = VpBleByteUtil.loUint16((short) personInfoData.getAge());
        cmd[4] = (byte) (personInfoData.geteSex() == ESex.MAN ? 1 : 2);
        cmd[5] = VpBleByteUtil.loUint16((short) personInfoData.getStepAim());
        cmd[6] = VpBleByteUtil.hiUint16((short) personInfoData.getStepAim());
        super.send(cmd, client, macAddress, response);
    }

    @Override
    public void handler(byte[] value, IListener listener) {
        personInfoDataListener = (IPersonInfoDataListener) listener;
        handler(value);
    }

    /**
     * 回复 [1]：1 成功、0 失败
     */
    @Override
    public void handler(byte[] value) {
        EOprateStauts status = EOprateStauts.UNKNOW;
        if (value.length >= 2 && value[1] == 1) {
            status = EOprateStauts.OPRATE_SUCCESS;
        } else if (value.length >= 2 && value[1] == 0) {
            status = EOprateStauts.OPRATE_FAIL;
        }
        personInfoDataListener.OnPersoninfoDataChange(status);
    }
}
