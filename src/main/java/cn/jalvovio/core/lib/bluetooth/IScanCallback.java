package cn.jalvovio.core.lib.bluetooth;

import java.util.HashMap;

/**
 * 扫描结果回调：onScanResult 收到 "name:mac" → {device, name, mac}，onScanResultId 收到 {id}。
 */
public interface IScanCallback {

    void onScanResult(HashMap map);

    void onScanResultId(HashMap map);
}
