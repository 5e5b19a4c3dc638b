/*
 * A LinearLayout that inflates a layout looked up by name, finds a WebView, a progress overlay and
 * a spinning loading icon in it, and configures the WebView for the host. Page-load callbacks in
 * webViewClient and the chrome client's progress callback show or hide the overlay and start or
 * stop the spinner through startLoading and endLoading. The WebView's client is the object
 * returned by MiaoApplication.getMiaoCoreWebViewClient for webViewClient. Bind-result listeners
 * and the device serial number are handed to that object or to MiaoApplication, so construction
 * must finish before the setters are called.
 */
package cn.jalvovio.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

public class DeviceBindWebView extends LinearLayout {
    private final String TAG = this.getClass().getSimpleName();

    private WebView webview;
    private Context mContext;

    /**
     * Sent with every setDeviceSn call; nothing in this class changes it from its initial value.
     */
    private String Functional_id = "";
    private ImageView iv_loading;
    private RotateAnimation loadingAnimation;
    private RelativeLayout progress_layout;
    private MiaoWebViewClient miaoWebViewClient;

    /**
     * Handed to MiaoApplication in initView. Each callback checks progress_layout because it stays
     * null when the inflated layout has no view of that name.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progress_layout != null) {
                progress_layout.setVisibility(VISIBLE);
                startLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progress_layout != null) {
                progress_layout.setVisibility(GONE);
                endLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (progress_layout != null) {
                endLoading();
                progress_layout.setVisibility(GONE);
            }
        }
    };

    /**
     * resumeTimers and pauseTimers act on every WebView in the process, not only this one, so the
     * host should call onPause and onResume in pairs.
     */
    public void onResume(){
        if (webview != null){
            webview.resumeTimers();
        }
    }

    public void onPause(){
        if (webview != null){
            webview.pauseTimers();
        }
    }

    public DeviceBindWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context,attrs);
    }

    private void initView(Context mContext, AttributeSet attrs) {
        // Created first so that the WebView client set below and the listener setters find it
        // non-null.
        miaoWebViewClient = MiaoApplication.getMiaoCoreWebViewClient(webViewClient);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ids are resolved by name at runtime, so the host package must supply a layout named
        // binddevice_webview with views named progress_layout, webview and iv_loading;
        // getIdentifier returns 0 for a missing name.
        int res = getResources().getIdentifier("binddevice_webview", "layout", mContext.getPackageName());
        inflater.inflate(res, this);

        int progressId = getResources().getIdentifier("progress_layout", "id", mContext.getPackageName());
        progress_layout = (RelativeLayout) findViewById(progressId);

        int webId = getResources().getIdentifier("webview", "id", mContext.getPackageName());
        webview = (WebView) findViewById(webId);

        String userAgentString = "TestUserAgent";
        webview.getSettings().setUserAgentString(userAgentString);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.requestFocus();

        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);  //打开WEB SDTORAGE
        // 打開數據庫
        String cacheDirPath = webview.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Points the WebView's database storage at the app's private "database" directory.
        webview.getSettings().setDatabasePath(cacheDirPath);

        // Page scripts reach InJavaScriptLocalObj under the name local_obj.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview.setWebViewClient(miaoWebViewClient);


        webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        int loadingId = getResources().getIdentifier("iv_loading", "id", mContext.getPackageName());
        iv_loading = (ImageView) findViewById(loadingId);
        // One full turn pivoting on the icon's center; interpolator, repeat and duration are set
        // each time in startLoading.
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A second path that hides the overlay when progress hits 100, and only once the
                // page has a non-null title.
                if (newProgress == 100) {
                    String title = view.getTitle();
                    if (title != null) {
                        endLoading();
                        if (progress_layout != null) {
                            progress_layout.setVisibility(GONE);
                        }
                    }
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webview.addJavascriptInterface(new Object() {
            public void clickOnAndroid(String userId, String tokenId) {

            }
        }, "demo");

    }

    /**
     * @param deviceSn
     */
    public void setDeviceSn(String deviceSn) {
        MiaoApplication.setDeviceSn(webview, deviceSn, Functional_id);
    }

    /*
     *返回上一页
     * */
    public void goBack() {
        if (webview != null) {
            webview.goBack();
        }
    }

    public void setWebViewDebug(boolean b){
        // setWebContentsDebuggingEnabled exists from API 19; on older devices the call is skipped
        // and nothing happens.
        if (Build.VERSION.SDK_INT  >= 19) {
            if (webview != null){
                webview.setWebContentsDebuggingEnabled(b);
            }

        }
    }


    /*
     *判断webview是否可以goback
     * */
    public boolean canGoBack() {
        // Reports false when the WebView was never found.
        boolean canGoBack = false;
        if (webview != null) {
            canGoBack = webview.canGoBack();
        }
        return canGoBack;
    }

    /*
     * 销毁
     * */
    public void destroy() {
        if (webview != null) {
            webview.destroy();
        }
    }

    public void startLoading() {
        // Both fields are set once in initView; without the icon view nothing is shown or
        // animated.
        if (loadingAnimation != null && iv_loading != null) {
            iv_loading.setVisibility(VISIBLE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            // With 600 ms per turn, 1000 repeats plus the first run last about 1001 × 0.6 s ≈ 10
            // minutes unless endLoading stops it earlier.
            loadingAnimation.setRepeatCount(1000);
            loadingAnimation.setFillAfter(true);
            loadingAnimation.setDuration(600);
            iv_loading.startAnimation(loadingAnimation);
        }
    }

    public void endLoading() {
        if (loadingAnimation != null && iv_loading != null) {
            // The animation is cancelled and cleared from the view before the icon is hidden, so a
            // later startLoading begins from a clean state.
            loadingAnimation.cancel();
            iv_loading.clearAnimation();
            iv_loading.setVisibility(GONE);
        }
    }


    /**
     * 设置绑定结果
     */
    public void setBindResultListener(WebBindResultListener listener) {
        // miaoWebViewClient is set in the constructor, so the check only fails if MiaoApplication
        // returned null.
        if (miaoWebViewClient != null) {
            miaoWebViewClient.setWebBindResultListener(listener);
        }
    }

    public void setBindResultNewListener(WebBindResultNewListener listener) {
        if (miaoWebViewClient != null) {
            miaoWebViewClient.setWebBindResultNewListener(listener);
        }
    }

    /**
     * @function js交互对象。
     */
    final class InJavaScriptLocalObj {
        public void showSource(String html) {
        }
    }

}
