package com.dortano.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortano.domain.BlueToothInfo;
import com.dortano.handler.MessageDispatcher;

/**
 * 经典蓝牙搜索: 收集适配器 discovery 找到的设备, 每台向 handler 发 4099
 */
public class ClassicSearcher {
    private final Context context;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                BlueToothInfo info = new BlueToothInfo();
                info.setDevice(device);
                MessageDispatcher.sendObject(4099, info);
            }
        }
    };

    public ClassicSearcher(Context context) {
        this.context = context;
    }

    public void start() {
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
