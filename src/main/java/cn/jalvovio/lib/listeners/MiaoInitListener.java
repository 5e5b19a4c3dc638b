package cn.jalvovio.lib.listeners;

/**
 * @Description: 初始化回调
 */
public interface MiaoInitListener {

    void onSuccess();

    void onError(int code, String msg);

}
