package cn.jalvovio.core.lib.webview;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiaoCoreWebViewClientTest {

    @Test
    public void bindPageReportsSuccessFailureAndLoadError() {
        List<String> results = new ArrayList<>();
        List<String> hostPages = new ArrayList<>();
        MiaoCoreWebViewClient client = new MiaoCoreWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hostPages.add(url);
            }
        });
        client.setWebBindResultListener(result -> results.add("old " + result));
        client.setWebBindResultNewListener((result, deviceNo) -> results.add("new " + result + " " + deviceNo));
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        client.onPageFinished(view, "http://127.0.0.1/h5/bind/success?device_no=AB12&device_sn=S1");
        client.onPageFinished(view, "http://127.0.0.1/h5/bind/fail");
        client.onReceivedError(view, -2, "down", "http://127.0.0.1/h5/bind");

        assertEquals(List.of("old 1", "new 1 AB12", "old -1", "new -1 null", "old -2", "new -2 null"), results);
        assertEquals(2, hostPages.size());
    }
}
