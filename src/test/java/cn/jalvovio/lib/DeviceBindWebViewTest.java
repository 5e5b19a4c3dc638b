package cn.jalvovio.lib;

import static cn.jalvovio.core.lib.net.SdkCloud.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindWebViewTest {

    @Test
    public void bindPageReportsTheBoundDeviceAFailureAndALoadError() throws Exception {
        SdkCloud.register("user-web");
        Application app = RuntimeEnvironment.getApplication();
        DeviceBindWebView page = new DeviceBindWebView(app, null);
        List<String> results = new ArrayList<>();
        page.setBindResultListener(result -> results.add("old " + result));
        page.setBindResultNewListener((result, deviceNo) -> results.add(result + " " + deviceNo));
        page.setDeviceSn("H5_THERMOMETER");

        // Robolectric's WebView shows no page: the test is the browser, the user types T-1 in the form
        WebView web = page.findViewById(app.getResources().getIdentifier("webview", "id", app.getPackageName()));
        WebViewClient client = shadowOf(web).getWebViewClient();
        String bindPage = shadowOf(web).getLastLoadedUrl();
        assertEquals(200, open(bindPage, shadowOf(web).getLastAdditionalHttpHeaders()).getResponseCode());
        String form = SdkCloud.server.url() + "/h5/bind/submit?" + bindPage.substring(bindPage.indexOf('?') + 1);
        client.onPageFinished(web, SdkCloud.server.url() + open(form + "&device_no=T-1", Map.of()).getHeaderField("Location"));
        client.onPageFinished(web, SdkCloud.server.url() + open(form, Map.of()).getHeaderField("Location"));
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", bindPage);

        assertEquals(List.of("old 1", "1 T-1", "old -1", "-1 null", "old -2", "-2 null"), results);
        assertEquals(List.of("onCheckBindRespone", 3),
                answer(MiaoCheckBindListener.class, l -> MiaoApplication.getMiaoHealthManager().checkDevice("H5_THERMOMETER", "T-1", l)));
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        headers.forEach(connection::setRequestProperty);
        return connection;
    }
}
