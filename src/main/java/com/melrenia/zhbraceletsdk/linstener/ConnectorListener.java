package com.melrenia.zhbraceletsdk.linstener;

/**
 * 连接状态
 */
public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    /**
     * 手环校验失败，设备已解绑
     */
    void onConnectFailed();
}
