package io.cordova.hellocordova.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送消息接收类
 */
public class JPushReceiver extends JPushMessageReceiver{

}
