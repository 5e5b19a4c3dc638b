package cn.jalvovio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.DeviceBean;

/**
 * 设备详情页：设备介绍（des_url 网页），进入设备页绑定与测量
 */
public class DeviceWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_webview);
        Intent intent = getIntent();
        intent.setExtrasClassLoader(MiaoApplication.getMiaoHealthManager().getClass().getClassLoader());
        DeviceBean deviceBean = intent.getParcelableExtra("deviceBean");
        setTitle(deviceBean.getDevice_name());
        ((TextView) findViewById(R.id.tv_device_desc)).setText(deviceBean.getDevice_des());
        WebView webView = findViewById(R.id.wv_device);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(deviceBean.getDes_url())) {
            webView.loadUrl(deviceBean.getDes_url());
        }
        findViewById(R.id.btn_to_device).setOnClickListener(v -> {
            Intent device = new Intent(this, EcgDeviceActivity.class);
            device.putExtra("deviceBean", deviceBean);
            startActivity(device);
        });
    }
}
