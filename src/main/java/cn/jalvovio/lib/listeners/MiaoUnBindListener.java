package cn.jalvovio.lib.listeners;

/**
 * @Description: 解绑设备回调
 */
public interface MiaoUnBindListener {

    void onUnBindResponse(int status);

    void onError(int code, String msg);

}
