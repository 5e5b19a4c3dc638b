package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙开关:关闭时连接失效;打开时有 SN 则重新开始自动重连的搜索
 */
final class BlueStateReceiver extends BroadcastReceiver {
    private final BleService service;

    BlueStateReceiver(BleService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            service.connected = false;
        } else if (state == BluetoothAdapter.STATE_ON && service.deviceSn != null && !"".equals(service.deviceSn)) {
            service.startScanThread();
        }
    }
}
