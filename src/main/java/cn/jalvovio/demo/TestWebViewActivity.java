package cn.jalvovio.demo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.lib.DeviceBindWebView;

/**
 * H5 授权绑定页：打开设备 deviceSn 的绑定网页，结束时以 resultCode 2 返回 result（1 成功，-1 失败，-2 页面出错）与 device_no
 */
public class TestWebViewActivity extends AppCompatActivity {

    private DeviceBindWebView bindWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_webview);
        bindWebView = findViewById(R.id.bind_webview);
        bindWebView.setBindResultNewListener((result, deviceNo) -> {
            Intent data = new Intent();
            data.putExtra("result", result);
            data.putExtra("device_no", deviceNo);
            setResult(2, data);
            finish();
        });
        bindWebView.setDeviceSn(getIntent().getStringExtra("deviceSn"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bindWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        if (bindWebView.canGoBack()) {
            bindWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        bindWebView.destroy();
        super.onDestroy();
    }
}
