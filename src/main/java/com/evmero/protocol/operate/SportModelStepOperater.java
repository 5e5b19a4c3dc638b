/*
 * Requests real-time step data in sport mode and turns each reply into a SportData holding steps,
 * distance and calories. readSportStepWithSportmodel sends a fixed VPProfile command, and handler,
 * whose two-argument form must run first to set the listener, parses each reply and passes the
 * result to onSportDataChange.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class SportModelStepOperater extends VPOperateAbstarct {
    private ISportDataListener sportDataListener;


    /**
     * 只返回实时步数数据
     */
    @Override
    public void readSportStepWithSportmodel(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse) {
        VPLogger.i("计步操作-实时读取,运动模式功能");
        super.send(VPProfile.RATE_CURRENT_SPORT_MODEL, mClient, mac, bleWriteResponse);
    }

    @Override
    public void handler(byte[] datas, IListener mListener) {
        // The cast throws ClassCastException for another listener type; the one-argument handler
        // relies on this field.
        sportDataListener = (ISportDataListener) mListener;
        handler(datas);
    }

    /**
     * a[5] a[4] a[3] a[2] 步数数据，联合字节。
     * a[9] a[8] a[7] a[6] 距离数据
     * a[13] a[12] a[11] a[10] 热量数据
     */
    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        SportData sportData = getReturnStep(datas);
        sportDataListener.onSportDataChange(sportData);
    }

    /**
     * 根据 实时步数数据，处理出运动模式数据
     */
    private SportData getReturnStep(byte[] datas) {
        SportData sportData = new SportData();
        int len = datas.length;
        // Replies under 20 bytes yield an empty SportData, which handler still passes to the
        // listener.
        if (len < 20) {
            return sportData;
        }
        int step = 0;
        double dis = 0;
        double kcal = 0;

        String[] strs = VpBleByteUtil.byte2HexToStrArr(datas); //获取数据生成的16进制字符串数组
        step = getStepByValue(strs);
        dis = getDisByValue(strs);
        kcal = getKcalByValue(strs);
        sportData.setStep(step);
        sportData.setDis(dis);
        sportData.setKcal(kcal);
        sportData.setCalcType(2);

        return sportData;
    }


    /**
     * 从硬件返回的数据byte[]转为step int
     *
     * @return step   5、4、3、2
     */
    public int getStepByValue(String[] strs) {
        int step;
        // Bytes 2-5 are joined with the highest index first, so bytes 10 27 00 00 give 00002710,
        // which is 10000 steps.
        String str = strs[5] + strs[4] + strs[3] + strs[2];
        step = hexStrToInt(str);
        return step;
    }

    /**
     * 从硬件返回的数据byte[]转为dis double
     *
     * @return dis    9、8、7、6
     */
    public double getDisByValue(String[] strs) {
        String str = strs[9] + strs[8] + strs[7] + strs[6];
        // The raw value is divided by 1000 and rounded to 3 decimals, so 5234 gives 5.234.
        return SportUtil.getPositionDouble(hexStrToInt(str) * 1.0d / 1000.0d, 3);
    }

    /**
     * 从硬件返回的数据byte[]转为kcal double
     *
     * @return kcal   13、12、11、10
     */
    public double getKcalByValue(String[] strs) {
        String str = strs[13] + strs[12] + strs[11] + strs[10];
        // The raw value is divided by 10 and rounded to 1 decimal, so 1234 gives 123.4.
        return SportUtil.getPositionDouble(hexStrToInt(str) * 1.0d / 10.0d, 1);
    }

    /**
     * 16进制FFFFFFFF按0处理
     */
    private int hexStrToInt(String locationZoomS) {
        // Any other value above 7FFFFFFF makes Integer.valueOf throw NumberFormatException.
        if (locationZoomS.equals("FFFFFFFF")) {
            locationZoomS = "0";
        }
        return Integer.valueOf(locationZoomS, 16);
    }
}
