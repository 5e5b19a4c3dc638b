package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Finishes restartBluetooth: once the adapter is off it is turned on again, and once it is on the
 * restarting flag is cleared.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (BluetoothLeApp.isDebugEnable()) {
            Log.d("BLE App", "Bluetooth state:" + state + " restarting:" + BluetoothLeApp.restarting);
        }
        if (state == BluetoothAdapter.STATE_OFF && BluetoothLeApp.restarting) {
            BluetoothLeApp.getBluetoothAdapter().enable();
        } else if (state == BluetoothAdapter.STATE_ON) {
            BluetoothLeApp.restarting = false;
        }
    }
}
