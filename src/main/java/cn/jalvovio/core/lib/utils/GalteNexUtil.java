/*
 * scanDevice builds a connection task on first use, or after getInstance has cleared it, then
 * hands it the Wi-Fi password and context and starts it. The task's status callback forwards a
 * received device id or a failure to the listener. The task lives in a static field that
 * getInstance resets on every call, so each getInstance().scanDevice(...) pair starts from a new
 * task.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import com.galtenex.oem.listener.GalteNexDeviceConnectingStatusListener;
import com.galtenex.oem.manager.GalteNexDeviceConnectionTask;

/**
 * Singleton that drives a GalteNex Wi-Fi provisioning task and reports the device id it receives.
 */
public class GalteNexUtil {
    private static GalteNexUtil instance = null;
    
    public static synchronized GalteNexUtil getInstance() {
        if (instance == null) {
            instance = new GalteNexUtil();
        }
        // Clearing the task here forces the next scanDevice to call init, which creates a new task
        // and registers the listener passed to that call.
        connectionTask = null;
        return instance;
    }
    
    private GalteNexUtil() {
        
    }
    private final String TAG = getClass().getSimpleName();
    private static GalteNexDeviceConnectionTask connectionTask;
    private void init(ScanDeviceNoListener scanDeviceNoListener) {
        connectionTask = new GalteNexDeviceConnectionTask();
        // Captured locally so the callback interrupts the task it was attached to, even if
        // connectionTask is later reset or replaced.
        final GalteNexDeviceConnectionTask task = connectionTask;
        connectionTask.init();
        connectionTask.setConnectingStatusListener(new GalteNexDeviceConnectingStatusListener() {
            @Override
            public void onReceiveSuccess(String galteNexDeviceId) {
                BleLog.i(TAG, "hiPeeDeviceId====" + galteNexDeviceId);
                // Empty ids are ignored and the task keeps running; only a non-empty id is
                // reported, and it then stops the task.
                if (!TextUtils.isEmpty(galteNexDeviceId)) {
                    scanDeviceNoListener.onScanResult(galteNexDeviceId);
                    task.interrupt();
                }
            }
            @Override
            public void onFailure() {
                BleLog.i(TAG, "onFailure====");
                // Failures always report code 0 with a fixed message; the task is not interrupted
                // here.
                scanDeviceNoListener.onError(0, "扫描失败");
            }
        });
        
    }
    public void scanDevice(Context mContext ,String ssid, String psw, String wifiEncrypWay, ScanDeviceNoListener scanDeviceNoListener) {
        BleLog.i(TAG, "connectionTask====" + connectionTask);
        // The listener argument is used only when a task is created; if one already exists,
        // results still go to the listener from the call that created it.
        if (connectionTask == null) {
            init(scanDeviceNoListener);
        }
        // The device is provisioned over the Wi-Fi the phone is on: the task reads its SSID and
        // MAC itself and keeps the password and context.
        connectionTask.initWifiInfo(psw, mContext);
        connectionTask.executeConnection();
    }
}
