package cn.jalvovio.lib;

import android.webkit.WebViewClient;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

/**
 * H5 绑定页使用的 WebViewClient，页面结果通过绑定结果监听返回
 */
public abstract class MiaoWebViewClient extends WebViewClient {

    public abstract void setWebBindResultListener(WebBindResultListener listener);

    public abstract void setWebBindResultNewListener(WebBindResultNewListener listener);
}
