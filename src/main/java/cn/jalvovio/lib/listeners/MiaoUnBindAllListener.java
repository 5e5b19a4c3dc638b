package cn.jalvovio.lib.listeners;

/**
 * @Description: 解绑全部设备回调
 */
public interface MiaoUnBindAllListener {

    void onUnBindResponse(int status);

    void onError(int code, String msg);

}
