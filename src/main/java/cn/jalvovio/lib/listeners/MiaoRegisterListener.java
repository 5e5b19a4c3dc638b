package cn.jalvovio.lib.listeners;

/**
 * @Description: 用户注册回调
 */
public interface MiaoRegisterListener {

    void onSuccess();

    void onError(int code, String msg);

}
