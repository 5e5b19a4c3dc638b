package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 手表的功能表（0xA7），密码验证通过后由手表推送，保存后交给监听
 */
public class DeviceFunctionOperater extends VPOperateAbstarct {
    IDeviceFuctionDataListener deviceFuctionDataListener;

    @Override
    public void handler(byte[] value, IListener listener) {
        deviceFuctionDataListener = (IDeviceFuctionDataListener) listener;
        handler(value);
    }

    /**
     * [1] 新计步算法, [2] 运动模式（1 支持、0 不支持）, [3] 手表存储数据的天数, [4] 消息的总包数,
     * [5] 消息标题的包数, [6] 运动模式存储的天数。不足7字节的不处理
     */
    @Override
    public void handler(byte[] value) {
        if (value.length < 7) {
            VPLogger.e("功能表长度有误");
            return;
        }
        int[] data = VpBleByteUtil.byte2HexToIntArr(value);
        FunctionDeviceSupportData supportData = new FunctionDeviceSupportData();
        supportData.setNewCalcSport(data[1] == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);
        supportData.setSportModel(data[2] == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);
        supportData.setWathcDay(data[3]);
        supportData.setAllMsgLength(data[4]);
        supportData.setContactMsgLength(data[5]);
        supportData.setSportModelDay(data[6]);
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionA7(supportData);
        deviceFuctionDataListener.onFunctionSupportDataChange(supportData);
    }
}
