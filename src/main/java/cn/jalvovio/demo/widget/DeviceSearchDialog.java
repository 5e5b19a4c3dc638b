package cn.jalvovio.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.jalvovio.demo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蓝牙设备搜索弹窗：列出扫描到的设备（名称、mac），点选一行或取消
 */
public class DeviceSearchDialog extends Dialog {

    private final ListView lvDevices;

    public DeviceSearchDialog(Context context, View.OnClickListener onClickListener, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        setContentView(R.layout.dialog_device_search);
        setCancelable(false);
        lvDevices = findViewById(R.id.lv_search_device);
        lvDevices.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.button_cancel).setOnClickListener(onClickListener);
    }

    /**
     * 显示扫描结果
     */
    public void setReslutData(ArrayList<HashMap<String, String>> data) {
        lvDevices.setAdapter(new SimpleAdapter(getContext(), data, android.R.layout.simple_list_item_2,
                new String[]{"name", "mac"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
