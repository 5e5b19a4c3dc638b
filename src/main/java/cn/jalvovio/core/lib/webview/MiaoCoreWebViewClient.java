/*
 * Wraps another WebViewClient and turns page loads into device-binding results. On page start,
 * page finish and load errors it does its own work first and then forwards the same call to the
 * wrapped client. A finished URL containing "/success" gives result 1 with a device number parsed
 * from the URL, one containing "/fail" gives -1, and a load error gives -2. Each result goes to
 * both the single-code listener and the code-plus-device-number listener, whichever are set.
 */
package cn.jalvovio.core.lib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.lib.MiaoWebViewClient;
import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

import java.util.Date;

public class MiaoCoreWebViewClient extends MiaoWebViewClient {
    private final String TAG = this.getClass().getSimpleName();

    private WebBindResultListener mBindResultListener;
    private WebBindResultNewListener mBindResultNewListener;
    /**
     * Receives each forwarded start, finish and error callback; it must be non-null, since those
     * calls use it without a check.
     */
    private WebViewClient webViewClient;

    /**
     * Last result: 1 for success, -1 for failure or not yet known, -2 for a page load error.
     */
    private int bindResult = -1;

    public MiaoCoreWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * 监听绑定结果
     */
    @Override
    public void setWebBindResultListener(WebBindResultListener listener) {
        this.mBindResultListener = listener;
    }

    @Override
    public void setWebBindResultNewListener(WebBindResultNewListener listener) {
        this.mBindResultNewListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 页面开始加载时回调
     */
    @Override
    public void onPageStarted(WebView view, String str, Bitmap bitmap) {
        super.onPageStarted(view, str, bitmap);
        webViewClient.onPageStarted(view, str, bitmap);
    }


    /**
     * 页面加载好后会回调
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MiaoLog.e("test", "url finish =====" + url + "  time: " + new Date());

        // Success is tested first, so a URL containing both "/success" and "/fail" counts as
        // success.
        if (url.contains("/success")) {
            // 获取页面内容
            view.loadUrl(
                    "javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // 绑定设备成功
            bindResult = 1;
            setBindResponse(bindResult);
            String deviceNo = null;
            if (url.contains("device_no=")) {
                // The slice begins at the key, so the 10-character "device_no=" prefix ends just
                // before index 10.
                String deviceInfo = url.substring(url.indexOf("device_no="));
                // A value is taken only when an "&" follows it; e.g. "device_no=AB12&x=1" has "&"
                // at 14, giving "AB12", while a value at the end of the URL or an empty one leaves
                // deviceNo null.
                if (deviceInfo.contains("&") && 10 < deviceInfo.indexOf("&")) {
                    deviceNo = deviceInfo.substring(10, deviceInfo.indexOf("&"));
                }
            }
            setBindResponse(bindResult, deviceNo);
            Log.i(TAG, "设备绑定成功");
        } else if (url.contains("/fail")) {
            Log.i(TAG, "设备绑定失败");
            //绑定失败
            bindResult = -1;
            setBindResponse(bindResult);
            setBindResponse(bindResult, null);
        }
        webViewClient.onPageFinished(view, url);
    }


    /**
     * 证书校验失败时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error aborts the load, and neither listener nor the wrapped client is
        // told.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(TAG, "页面出错了");
        // Errors report -2 with no device number, to both listeners.
        bindResult = -2;
        setBindResponse(bindResult);
        setBindResponse(bindResult, null);
        webViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * A null listener is skipped, so results produced before a listener is set are dropped.
     */
    private void setBindResponse(final int bindResultCode) {
        if(null != this.mBindResultListener) {
            mBindResultListener.setBindResult(bindResultCode);
        }
    }

    private void setBindResponse(int bindResult, String deviceNo) {
        if(null != this.mBindResultNewListener) {
            mBindResultNewListener.setBindResult(bindResult, deviceNo);
        }
    }
}
