package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.BindDeviceListBean;

/**
 * @Description: 用户已绑定设备列表回调
 */
public interface MiaoUserDeviceListListener {

    void onUserDeviceListResponse(BindDeviceListBean bindDeviceList);

    void onError(int code, String msg);

}
