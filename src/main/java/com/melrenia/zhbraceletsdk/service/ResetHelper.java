package com.melrenia.zhbraceletsdk.service;

/**
 * 手环恢复出厂后（命令 12），应用一侧的设置与提醒也恢复默认；绑定的设备保留
 */
class ResetHelper {
    static void reset(BraceletService service) {
        service.settings.reset();
        service.infoStore.reset();
    }
}
