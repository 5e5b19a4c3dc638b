package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 验证手表密码，同时同步手机时间与时制。验证通过后手表会推送它的功能表（0xA7）
 */
public class PwdComfirmOperater extends VPOperateAbstarct {
    IPwdDataListener pwdDataListener;

    /**
     * [0] 0xA1, [1..2] 密码（4位数字，低位在前）, [3] 0x00 验证, [4] 是否已有密码,
     * [5..10] 年(2000起)、月、日、时、分、秒, [11] 时制（1 为24小时，2 为12小时）
     */
    @Override
    public void confirmDevicePwd(BluetoothClient client, String macAddress, BleWriteResponse response, String oldPwd, boolean isExist, DeviceTimeSetting time) {
        VPLogger.i("密码操作-验证");
        byte[] cmd = new byte[20];
        int pwd = getPwdInt(oldPwd);
        cmd[0] = (byte) 0xA1;
        cmd[1] = VpBleByteUtil.loUint16((short) pwd);
        cmd[2] = VpBleByteUtil.hiUint16((short) pwd);
        cmd[3] = 0x00;
        cmd[4] = (byte) (isExist ? 1 : 0);
        cmd[5] = (byte) (time.getYear() - 2000);
        cmd[6] = (byte) time.getMonth();
        cmd[7] = (byte) time.getDay();
        cmd[8] = (byte) time.getHour();
        cmd[9] = (byte) time.getMinute();
        cmd[10] = (byte) time.getSecond();
        cmd[11] = (byte) (time.is24Hour() ? 1 : 2);
        super.send(cmd, client, macAddress, response);
    }

    private int getPwdInt(String pwd) {
        try {
            return Integer.parseInt(pwd);
        } catch (NumberFormatException e) {
            VPLogger.e("密码不是数字:" + pwd);
            return 0;
        }
    }

    @Override
    public void handler(byte[] value, IListener listener) {
        pwdDataListener = (IPwdDataListener) listener;
        handler(value);
    }

    @Override
    public void handler(byte[] value) {
        pwdDataListener.onPwdDataChange(getPwdData(value));
    }

    /**
     * 回复：[1..2] 密码, [3] 1 验证通过、6 手表未设密码（通过）、0 密码错误, [4] 手表型号, [5..6] 版本号
     */
    private PwdData getPwdData(byte[] value) {
        PwdData pwdData = new PwdData();
        int[] data = VpBleByteUtil.byte2HexToIntArr(value);
        if (data[3] == 1 || data[3] == 6) {
            pwdData.setStatus(EOprateStauts.OPRATE_SUCCESS);
        } else if (data[3] == 0) {
            pwdData.setStatus(EOprateStauts.OPRATE_FAIL);
        } else {
            pwdData.setStatus(EOprateStauts.UNKNOW);
        }
        pwdData.setPwd(String.format("%04d", data[2] * 256 + data[1]));
        if (data.length >= 7) {
            pwdData.setDeviceNumber(data[4]);
            pwdData.setDeviceVersion(data[5] + "." + data[6]);
        }
        return pwdData;
    }
}
