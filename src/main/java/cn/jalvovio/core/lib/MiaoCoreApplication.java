/*
 * Static entry point linking a host app to the SDK: init stores the application context and the
 * open app id and secret in static fields, hands them to MiaoHealthImpl, then starts a background
 * resend of cached requests. The manager getters build their singletons from the stored context,
 * so init must run before them. setDeviceSn loads a bind URL into a WebView with headers built
 * from a per-call sequence number. sendCacheUrl and deleteAllCacheUrls both act on the cache files
 * kept by FileManager.
 */
package cn.jalvovio.core.lib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.net.NetUtils;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.core.lib.utils.Utils;
import cn.jalvovio.core.lib.webview.MiaoCoreWebViewClient;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoInitListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个类主要用于连接第三方应用与喵喵SDK
 */

public class MiaoCoreApplication {

    public static Boolean isReal = true;

    private static Context miaoContext;

    /**
     * True when no resend pass is running; sendCacheUrl returns at once while it is false.
     */
    private static boolean isCacheRequestFinish = true;

    public static String mOpenAppid;
    public static String mOpenSecret;

    public static Context getMiaoContext() {
        return miaoContext;
    }

    /**
     * Passed to NetUtils.makeHeader with post-increment, so the first setDeviceSn call uses 0 and
     * the next uses 1.
     */
    private static long sequence_no = 0;
    /**
     * 30 * 1000 = 30000 milliseconds, the wait before each resend pass starts.
     */
    private static final long SLEEP_TIME = 30 * 1000;

    /**
     * 初始化SDK需要的信息
     * @param application 需要传APPlication类
     */
    public static void init(Application application, String openid, String secret, MiaoInitListener listener) {
        // The application context is kept rather than the Application itself, and the getters
        // below build their managers from it.
        miaoContext = application.getApplicationContext();
        isReal = Utils.getReal();
        mOpenAppid = openid;
        mOpenSecret = secret;
        MiaoHealthImpl.getInstance(miaoContext).initWithAppid(application, openid, secret, listener);
        Log.i("MiaoCoreApplication", "MiaoCoreApplication===init======"+openid);

        // Every init queues a resend pass, unless one is already running.
        sendCacheUrl();
    }

    /**
     * 获取健康数据Manager
     * @return MiaoHealth实现类
     */
    public static MiaoHealth getMiaoHealthManager() {
        MiaoLog.e("MiaoCoreApplication", "检查环境 " + isReal);
        return MiaoHealthImpl.getInstance(miaoContext);
    }

    /**
     * 老人健康数据接口
     * @return MiaoHealthElder实现
     */
    public static MiaoHealthElder getMiaoHealthElderManager() {
        return MiaoHealthElderImpl.getInstance(miaoContext);
    }

    /**
     * 包装第三方app的WebViewClient
     *
     * @param client 用于创建自定义的WebViewClient
     * @return 包装后的MiaoCoreWebViewClient
     */
    public static MiaoCoreWebViewClient getMiaoWebViewClient(WebViewClient client) {
        Log.e("MiaoCoreApplication", "getMiaoWebViewClient: ");
        return new MiaoCoreWebViewClient(client);
    }



    public static void setDeviceSn(WebView webView, String deviceSn, String deviceMac) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("open_appid", Constants.getOpenAppId());
        parameter.put("access_token", Constants.getAccessToken());
        parameter.put("open_id", Constants.getOpenId());
        parameter.put("device_sn", deviceSn);
        parameter.put("timestamp", System.currentTimeMillis());

        String url = NetUtils.makeURL(Urls.ACTION_WEBVIEW_BIND_URL, parameter);
        Map<String, String> map = NetUtils.makeHeader(sequence_no++);
        webView.loadUrl(url, map);
    }


    /***
     * 发送缓存没有发送成功的数据
     */
    public static void sendCacheUrl() {
        if (!isCacheRequestFinish) return;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Cleared inside the thread, so calls to sendCacheUrl during the 30 second wait
                // and the sends return early.
                isCacheRequestFinish = false;
                try {
                    // If the thread is interrupted, the stack trace is printed and the pass goes
                    // on straight away.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CacheDataRequestManager requestTool = CacheDataRequestManager.getInstance();
                FileManager fileManager = FileManager.getInstance();
                String[] fileNames = fileManager.getUrlFileName();
                // The suffix picks the request type: a name ending "_GET.dat" goes to
                // setGETRequset, one ending "_POST.dat" goes to setPOSTRequset, and any other name
                // is skipped.
                for (String file : fileNames) {
                    if (TextUtils.isEmpty(file)) {
                        continue;
                    }
                    if (file.trim().endsWith("_GET.dat")) {
                        requestTool.setGETRequset(file);
                    } else if (file.trim().endsWith("_POST.dat")) {
                        requestTool.setPOSTRequset(file);
                    }
                }

                // Reset only after every file has been handed off, which lets the next pass start.
                isCacheRequestFinish = true;
            }
        }).start();
    }

    //删除缓存数据池中所有缓存文件
    public static void deleteAllCacheUrls() {
        // Removes the whole cache directory, so a later sendCacheUrl pass finds no files to
        // resend.
        FileManager fileManager = FileManager.getInstance();
        String directoryPath = fileManager.getCacheDirectory();
        fileManager.deleteDirectory(directoryPath);
    }

}
