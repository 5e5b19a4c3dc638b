package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Starts the attempts again when Bluetooth comes back on, as long as a target is set.
 */
class AutoConnectorReceiver extends BroadcastReceiver {
    final AutoDeviceConnector owner;

    AutoConnectorReceiver(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON
                && (owner.targetDevice != null || !TextUtils.isEmpty(owner.targetAddress))) {
            owner.handler.start();
        }
    }
}
