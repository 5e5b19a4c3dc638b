package com.landicorp.android.landibandb3sdk.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LDBlueToothStateReceiver extends BroadcastReceiver {
    /**
     * Receives one callback per adapter state transition: two for the transitional states and two
     * for the settled states.
     */
    public interface StateListener {
        public void onTurningOn();

        public void onTurningOff();

        public void onStateOn();

        public void onStateOff();
    }

    /**
     * Optional callback target. Each state change is still logged when it is unset, and setting a
     * new listener replaces the previous one.
     */
    private StateListener listener;
    public void setListener(StateListener listener){
        this.listener=listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only ACTION_STATE_CHANGED is handled; every other action falls through and is ignored.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra reads as 0, which matches none of the four cases, so no callback
                // fires.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF://蓝牙已关闭
                        if (listener != null) {
                            listener.onStateOff();
                        }
                        Log.e("TAG", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                        if (listener != null) {
                            listener.onTurningOff();
                        }
                        Log.e("TAG", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON://蓝牙已打开
                        if (listener != null) {
                            listener.onStateOn();
                        }
                        Log.e("TAG", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://蓝牙正在打开
                        if (listener != null) {
                            listener.onTurningOn();
                        }
                        Log.e("TAG", "TURNING_ON");
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
