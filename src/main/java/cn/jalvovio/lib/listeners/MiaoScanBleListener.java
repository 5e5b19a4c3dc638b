package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 搜索设备回调
 */
public interface MiaoScanBleListener {

    /**
     * 扫描结果回调
     *
     * @param deviceList
     */
    void onScanbleResponse(ArrayList<HashMap<String, String>> deviceList);

}
