package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceListBean;

/**
 * @Description: 设备列表回调
 */
public interface MiaoDeviceListListener {

    void onDeviceLisResponse(DeviceListBean deviceList);

    void onError(int code, String msg);

}
