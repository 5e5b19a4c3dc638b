package com.cyrevo.sdk;

/**
 * 从设备接受到的数据(返回)的监听器
 */
public interface IDataListener {
    void onReadHardwareID(String id);

    void onSetHardwareId(int ret);

    void onResetHardwareId(int ret);

    void onReadHardwareSoftVar(int ret);

    void onScaleUser(int ret);

    /**
     * @param stableFlag 0:体重未稳定,其它:稳定
     * @param weight     体重(kg)
     */
    void onNotificationWeight(int stableFlag, float weight);

    void onNotificationBodyInfo(BodyInfo info);
}
