package io.cordova.hellocordova.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送实现后台service服务的类
 */
public class JPushService extends JCommonService{

}
