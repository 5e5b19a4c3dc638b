package cn.jalvovio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.demo.adapter.DeviceTypeListAdapter;
import cn.jalvovio.demo.utils.MyToast;
import cn.jalvovio.demo.utils.NetUtil;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.model.DeviceTypeBean;

import java.util.ArrayList;

/**
 * 设备库：设备类型列表，点击类型进入该类型的设备列表
 */
public class DeviceListActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    private final DeviceTypeListAdapter adapter = new DeviceTypeListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ListView lvDeviceType = findViewById(R.id.lv_device_type);
        lvDeviceType.setAdapter(adapter);
        lvDeviceType.setOnItemClickListener((parent, view, position, id) -> {
            DeviceTypeBean bean = (DeviceTypeBean) adapter.getItem(position);
            Intent intent = new Intent(this, DeviceListByTypeActivity.class);
            intent.putExtra("typeId", (long) bean.getType_id());
            intent.putExtra("typeName", bean.getType_name());
            startActivity(intent);
        });
        if (!NetUtil.chackNetStatus(this)) {
            MyToast.showToast(this, "网络连接异常，请稍后再试");
            return;
        }
        MiaoApplication.getMiaoHealthManager().fetchDeviceTypeList(new MiaoDeviceTypeListener() {
            @Override
            public <T extends DeviceTypeBean> void onDeviceTyapeResponse(ArrayList<T> deviceTypeList) {
                runOnUiThread(() -> {
                    adapter.setDeviceTypeListAdapter(new ArrayList<>(deviceTypeList), DeviceListActivity.this);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "fetchDeviceTypeList: " + code + " " + msg);
                runOnUiThread(() -> MyToast.showToast(DeviceListActivity.this, "获取设备类型失败 " + msg));
            }
        });
    }
}
