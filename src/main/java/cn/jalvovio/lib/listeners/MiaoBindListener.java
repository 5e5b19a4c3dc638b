package cn.jalvovio.lib.listeners;

/**
 * @Description: 绑定设备回调
 */
public interface MiaoBindListener {

    void onBindDeviceSuccess(String deviceNo);

    void onError(int code, String msg);

}
