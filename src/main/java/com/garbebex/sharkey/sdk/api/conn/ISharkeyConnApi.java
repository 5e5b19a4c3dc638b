package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.sdk.Sharkey;

/**
 * 连接相关的功能 ：建立，断开连接，连接状态，配对，握手，SN校验等
 */
public interface ISharkeyConnApi {

    /**
     * Connection status codes returned by getConnStatus and used when deciding whether to connect
     * or disconnect.
     */
    int DIS_CONNECT = 0;
    int CONNECTED = 1;
    int CONNECTING = 2;

    /**
     * 获取当前绑定的sharkey,可能为null，可以用来判断绑定状态 <br>
     * 即，判定是否有执行过{@link #connect(Sharkey)} 动作，除非执行了{@link #disConnect()} 动作
     *
     * @return null : 未绑定 <br>
     * 非null : 已绑定
     */
    Sharkey getSharkey();

    /**
     * 功能：获取设备连接状态
     *
     * @return {@link #DIS_CONNECT}： 未连接<br>
     * {@link #CONNECTING} : 正在连接中..<br>
     * {@link #CONNECTED} : 已连接
     */
    int getConnStatus();

    /**
     * 功能：设置连接状态变化监听<br>
     * 参数：连接状态变化监听
     *
     * @param iconlistener
     */
    void setConnStatusListener(ISharkeyConnListener iconlistener);

    /**
     * 功能：与设备进行蓝牙连接
     *
     * @param spark
     */
    void connect(Sharkey spark);

    /**
     * 功能：断开连接
     */
    void disConnect();

    /**
     * 功能：与设备进行握手
     *
     * @return 0成功
     */
    int handShake(Sharkey sparkey);

    /**
     * 发起配对请求
     *
     * @return 0配对成功 <br>
     * -1配对失败 <br>
     */
    int pair();

    /**
     * 用户确认的密码
     *
     * @param codeValue 密码 <br>
     * @return 0成功 <br>
     * -1失败<br>
     */
    int pairConfirm(String codeValue);
}
