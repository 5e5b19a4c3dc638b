// Stand-in for the iknet blood-pressure SDK (no served package). The monitor's classic-Bluetooth
// protocol is nowhere in the project, so this manager talks to no device: a run plays the monitor's
// connection and measurements (playConnected, playResult), which go to the listener of the running
// session as the SDK would report them; stopBTAffair ends the session and reports the disconnection.
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

public class BluetoothManager {
    private static BluetoothManager instance;
    private OnBTMeasureListener listener;
    private BluetoothDevice device;

    public interface OnBTMeasureListener {
        void onConnected(boolean connected, BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);

        void onFoundFinish(List<BluetoothDevice> devices);

        void onMeasureError();

        void onMeasureResult(MeasurementResult data);

        void onRunning(String v);

        void onPower(String v);
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
        device = null;
    }

    public synchronized void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
    }

    public void stopBTAffair() {
        OnBTMeasureListener ended;
        BluetoothDevice lost;
        synchronized (this) {
            ended = listener;
            lost = device;
            listener = null;
            device = null;
        }
        if (ended != null && lost != null) {
            ended.onDisconnected(lost);
        }
    }

    public void stopMeasure() {
    }

    public synchronized boolean isConnectBT() {
        return device != null;
    }

    /** A run plays the monitor accepting the session's connection. */
    public void playConnected(BluetoothDevice device) {
        OnBTMeasureListener current;
        synchronized (this) {
            current = listener;
            if (current != null) {
                this.device = device;
            }
        }
        if (current != null) {
            current.onConnected(true, device);
        }
    }

    /** A run plays the monitor's measurement. */
    public void playResult(MeasurementResult result) {
        OnBTMeasureListener current;
        synchronized (this) {
            current = device != null ? listener : null;
        }
        if (current != null) {
            current.onMeasureResult(result);
        }
    }
}
