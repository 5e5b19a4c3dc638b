package cn.jalvovio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.demo.adapter.BindDeviceListAdapter;
import cn.jalvovio.demo.utils.MyToast;
import cn.jalvovio.demo.utils.NetUtil;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BindDeviceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备：用户已绑定的设备，点击进入设备页（测量、历史、解绑）；回到本页时重新拉取
 */
public class MyDevicesActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    private final List<BindDeviceBean> bindDeviceBeans = new ArrayList<>();
    private BindDeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices);
        Log.i(TAG, "userId: " + getIntent().getStringExtra("userId"));
        adapter = new BindDeviceListAdapter(this);
        adapter.setBindDeviceBeans(bindDeviceBeans);
        ListView lvMyDevices = findViewById(R.id.lv_my_devices);
        lvMyDevices.setAdapter(adapter);
        lvMyDevices.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, EcgDeviceActivity.class);
            intent.putExtra("bindDeviceBean", bindDeviceBeans.get(position));
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetUtil.chackNetStatus(this)) {
            MyToast.showToast(this, "网络连接异常，请稍后再试");
            return;
        }
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(null, 1, new MiaoUserDeviceListListener() {
            @Override
            public void onUserDeviceListResponse(BindDeviceListBean bindDeviceList) {
                runOnUiThread(() -> {
                    bindDeviceBeans.clear();
                    if (bindDeviceList != null && bindDeviceList.getData() != null) {
                        bindDeviceBeans.addAll(bindDeviceList.getData());
                    }
                    adapter.notifyDataSetChanged();
                    if (bindDeviceBeans.isEmpty()) {
                        MyToast.showToast(MyDevicesActivity.this, "暂无绑定设备");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "fetchUserDeviceList: " + code + " " + msg);
                runOnUiThread(() -> MyToast.showToast(MyDevicesActivity.this, "获取我的设备失败 " + msg));
            }
        });
    }
}
