package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceDetailBean;

/**
 * @Description: 设备详情回调
 */
public interface MiaoDeviceDetailListener {

    void onDeviceDelResponse(DeviceDetailBean deviceDetail);

    void onError(int code, String msg);

}
