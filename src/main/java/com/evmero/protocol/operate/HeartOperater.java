/*
 * Sends the heart-rate start and stop commands to the device and turns its notification bytes into
 * HeartData for a listener. The two-argument handler stores the listener, then decodes only while
 * the shared-preference flag says a heart detection is running. The one-argument handler runs the
 * base handler, decodes, and notifies that stored listener. Decoding reads byte 1 as the rate
 * value and byte 5 as a busy code.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class HeartOperater extends VPOperateAbstarct {
    private static final String TAG = HeartOperater.class.getSimpleName();
    /**
     * Assigned on each two-argument handler call; the one-argument handler calls it, so a listener
     * must already have been stored.
     */
    IHeartDataListener responseListener;


    /**
     * getHeartData assigns every constant here except STATE_HEART_DETECT.
     */
    public enum HeartStatus {
        /*
        初始状态
       */
        STATE_INIT,
        /*
        正在检测中，不允许操作
       */
        STATE_HEART_BUSY,
        /*
        检测到中，允许操作
       */
        STATE_HEART_DETECT,
        /*
        检测到结果，但是返回有佩戴错误
       */
        STATE_HEART_WEAR_ERROR,
        /*
        检测到了结果，没有任何问题
       */
        STATE_HEART_NORMAL;

    }

    @Override
    public void startDetectHeart(BluetoothClient client, String mGattAddress,
                                 BleWriteResponse bleWriteResponse) {
        VPLogger.i("心率操作-打开");
        super.send(VPProfile.RATE_CURRENT_READ, client, mGattAddress, bleWriteResponse);
    }

    @Override
    public void stopDetectHeart(BluetoothClient client, String mGattAddress, BleWriteResponse bleWriteResponse) {
        VPLogger.i("心率操作-关闭");
        super.send(VPProfile.RATE_CURRENT_CLOSE, client, mGattAddress, bleWriteResponse);
    }


    @Override
    public void handler(byte[] value, IListener iListener) {
        this.responseListener = (IHeartDataListener) iListener;
        // Notifications that arrive while the stored flag says no detection is running are
        // dropped, and the listener is not called.
        if (VpSpGetUtil.getVpSpVariInstance(mContext).isDetectingHeart()) {
            handler(value);
        }
    }

    @Override
    public void handler(byte[] value) {
        super.handler(value);
        HeartData heartData = getHeartData(value);
        responseListener.onDataChange(heartData);
    }

    private HeartData getHeartData(byte[] value) {
        HeartData heartData = new HeartData();
        int[] hexIntArr = VpBleByteUtil.byte2HexToIntArr(value);
        heartData.setHeartStatus(HeartStatus.STATE_INIT);
        // Short packets fall back to 0 instead of throwing; for example, a 3-byte packet gives
        // heartd from byte 1 and heartBusy 0.
        final int heartd = hexIntArr.length >= 2 ? hexIntArr[1] : 0;
        final int heartBusy = hexIntArr.length >= 6 ? hexIntArr[5] : 0;
        heartData.setData(heartd);
        // Busy codes 1, 4 and 5 win over the rate check: bytes [x, 72, x, x, x, 4] give BUSY
        // status with data 72.
        if (heartBusy == 1 || heartBusy == 4 || heartBusy == 5) {
            heartData.setHeartStatus(HeartStatus.STATE_HEART_BUSY);

        } else {
            // With no busy code, a rate of 1 or 2 gives WEAR_ERROR and 72 gives NORMAL. A rate of
            // 0, 3 to 29, or above 200 keeps STATE_INIT, but the raw value is still stored.
            if (heartd == 1 || heartd == 2) {
                heartData.setHeartStatus(HeartStatus.STATE_HEART_WEAR_ERROR);
            } else if (30 <= heartd && heartd <= 200) {
                heartData.setHeartStatus(HeartStatus.STATE_HEART_NORMAL);
            }
        }
        return heartData;
    }

}
