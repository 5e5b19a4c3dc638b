package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 读取当前计步（0xA8）。回复的步数、距离、热量与运动模式的实时计步同一格式
 */
public class SportOperater extends SportModelStepOperater {
    private ISportDataListener sportDataListener;

    @Override
    public void readSportStep(BluetoothClient client, String mac, BleWriteResponse response) {
        VPLogger.i("计步操作-实时读取");
        super.send(VPProfile.SPORT_CURRENT_READ, client, mac, response);
    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        sportDataListener = (ISportDataListener) listener;
        handler(datas);
    }

    /**
     * 不足20字节的回复给出空的 SportData；calcType 1 为新算法、0 为老算法
     */
    @Override
    public void handler(byte[] datas) {
        SportData sportData = new SportData();
        if (datas.length >= 20) {
            String[] strs = VpBleByteUtil.byte2HexToStrArr(datas);
            sportData.setStep(getStepByValue(strs));
            sportData.setDis(getDisByValue(strs));
            sportData.setKcal(getKcalByValue(strs));
            sportData.setCalcType(VpSpGetUtil.getVpSpVariInstance(mContext).isSupportCalcStepNew() ? 1 : 0);
        }
        sportDataListener.onSportDataChange(sportData);
    }
}
