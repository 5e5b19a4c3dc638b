package cc.norvaria.sdk.ble.parse;

import cc.norvaria.sdk.ble.manger.BleConnectionManger;

import java.util.HashMap;

/**
 * 身体数据包:解析出心率和呼吸率,交给 BleConnectionManger.execCallBack(3 心率, 4 呼吸率)
 */
public class BleDataAvailable {
    public static final int CALLBACK_HEART_RATE = 3;
    public static final int CALLBACK_BREATHING_RATE = 4;

    private static final BleDataAvailable instance = new BleDataAvailable();

    public static BleDataAvailable getInstance() {
        return instance;
    }

    private BleDataAvailable() {
    }

    public void onDataAvailable(byte[] data) {
        HashMap items = BodyDataParser.parseData1(data);
        if (items == null) {
            return;
        }
        BodyDataMeta heart = (BodyDataMeta) items.get(BodyDataParser.CODE_HEART_RATE);
        if (heart != null) {
            BleConnectionManger.getInstance().execCallBack(CALLBACK_HEART_RATE, heart.data[0] & 0xFF);
        }
        BodyDataMeta breath = (BodyDataMeta) items.get(BodyDataParser.CODE_BREATHING_RATE);
        if (breath != null) {
            BleConnectionManger.getInstance().execCallBack(CALLBACK_BREATHING_RATE, breath.data[0] & 0xFF);
        }
    }
}
