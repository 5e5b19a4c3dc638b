package cn.jalvovio.lib.listeners;

/**
 * @Description: 设备绑定状态回调：1 未绑定，2 已被其他用户绑定，3 已被当前用户绑定
 */
public interface MiaoCheckBindListener {

    void onCheckBindRespone(int status);

    void onError(int code, String msg);

}
