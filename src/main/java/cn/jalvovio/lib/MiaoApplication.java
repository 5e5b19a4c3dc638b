package cn.jalvovio.lib;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.lib.listeners.MiaoInitListener;

/**
 * SDK 对外入口：初始化及获取各功能 Manager，交由 MiaoCoreApplication 实现
 */
public class MiaoApplication {

    /**
     * 是否正式环境，init 后与 SDK 一致
     */
    public static Boolean isReal = MiaoCoreApplication.isReal;

    /**
     * 初始化 SDK
     *
     * @param application 应用的 Application
     * @param openAppId   应用 id
     * @param openSecret  应用密钥
     */
    public static void init(Application application, String openAppId, String openSecret, MiaoInitListener listener) {
        MiaoCoreApplication.init(application, openAppId, openSecret, listener);
        isReal = MiaoCoreApplication.isReal;
    }

    public static Context getMiaoContext() {
        return MiaoCoreApplication.getMiaoContext();
    }

    /**
     * 健康数据 Manager
     */
    public static MiaoHealth getMiaoHealthManager() {
        return MiaoCoreApplication.getMiaoHealthManager();
    }

    /**
     * 长辈设备 Manager
     */
    public static MiaoHealthElder getMiaoHealthElderManager() {
        return MiaoCoreApplication.getMiaoHealthElderManager();
    }

    /**
     * 包装 H5 绑定页的 WebViewClient，绑定结果通过 MiaoWebViewClient 的监听返回
     */
    public static MiaoWebViewClient getMiaoCoreWebViewClient(WebViewClient client) {
        return MiaoCoreApplication.getMiaoWebViewClient(client);
    }

    /**
     * 在 webView 中打开设备 deviceSn 的 H5 绑定页
     */
    public static void setDeviceSn(WebView webView, String deviceSn, String functionalId) {
        MiaoCoreApplication.setDeviceSn(webView, deviceSn, functionalId);
    }
}
