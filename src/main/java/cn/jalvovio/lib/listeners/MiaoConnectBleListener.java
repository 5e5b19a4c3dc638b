/*
 * Callbacks for a BLE connection: status changes, device messages by type, data responses typed by
 * DataTypeEnum, and data errors.
 */
package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

public interface MiaoConnectBleListener {

    void onBleStatusChange(int status, String errMsg);

    void onBleDeviceMsg(int type, Object device);

    <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data);

    void onBleDataErr();

}
