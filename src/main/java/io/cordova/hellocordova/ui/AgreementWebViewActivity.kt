/*
 * Shows a web page in a full-screen WebView with the action bar hidden. open passes the target
 * address as the "url" extra. onCreate applies the shared settings before loading that address,
 * and falls back to a page built from a system property when the extra is missing. onResume then
 * installs a client that keeps every link navigation inside this same WebView.
 */
package io.cordova.hellocordova.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.logger.Logger
import io.cordova.hellocordova.R

class AgreementWebViewActivity: AppCompatActivity() {

    companion object{
        /**
         * The context must be able to start activities without FLAG_ACTIVITY_NEW_TASK, such as an
         * Activity, because no flags are added.
         */
        fun open(url: String, context: Context){
            context.startActivity(Intent(context, AgreementWebViewActivity::class.java)
                .apply {  putExtra("url",  url)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_webview)
        supportActionBar?.hide()
        setDefaultWebSettings(findViewById(R.id.webView))

        findViewById<WebView>(R.id.webView).apply {
            // The host comes from the host.privacy.example system property, and the given default
            // is used when the property is unset.
            loadUrl(intent.getStringExtra("url") ?: (System.getProperty("host.privacy.example", "http://privacy.example") + "/huodong/pdf/yinsi.html"))
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).apply {
            // A new client instance is assigned on every resume and replaces the previous one.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    Logger.i("shouldOverrideUrlLoading>>>")
                    // Returning true tells the WebView the navigation was handled. With a null
                    // view or url, nothing is loaded at all.
                    if (null == view || null == url)return true
                    view.loadUrl(url.toString())
                    return true
                }

                // This request-based overload is used on newer API levels and behaves the same as
                // the string overload above.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    if (null == view || null == request)return true
                    view.loadUrl(request.url.toString())
                    return true
                }
            }
        }
    }

    fun setDefaultWebSettings(webView: WebView) {
        val settings = webView.settings
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.displayZoomControls = false
        settings.builtInZoomControls = false
        // Fixed at 100 percent so the system font size does not rescale the page text.
        settings.textZoom = 100
        settings.setAppCacheMaxSize(10 * 1024 * 1024) // 10M

        settings.setAppCacheEnabled(true)
        // getDir creates the private appcache directory if it does not exist yet.
        val dir = getDir("appcache", Context.MODE_PRIVATE)
        settings.setAppCachePath(dir.path)

        settings.allowFileAccess = true

        settings.savePassword = false

        settings.loadsImagesAutomatically = true

        settings.javaScriptCanOpenWindowsAutomatically = true
    }
}
