/*
 * Keeps the app's BLE link in step with the system Bluetooth switch. onCreate registers a receiver
 * for adapter state changes and, on Android 8.0 and later, moves the service to the foreground;
 * onDestroy unregisters the receiver. When the adapter reports off, the receiver shows a message,
 * broadcasts "blueetooth.close", bumps a persisted off counter and tears down the BleManager
 * connection. When it reports on, it broadcasts "blueetooth.connect", resets the scan tool and,
 * half a second later, asks BleManager to reconnect if the stored bind state allows it.
 */
package com.solmeza.multi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

/**
 * <p>
 * 监听系统蓝牙开关状态的服务
 */
public class BleConnectService extends Service {

    /**
     * 蓝牙关闭次数的存储键
     */
    public String BLUETOOTH_STATE_ = "BLUETOOTH_STATE_";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread, so the delayed reconnect below runs there.
     */
    private Handler mHandler = new Handler();
    private BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.d(action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra falls back to STATE_OFF and so takes the teardown path. The
                // TURNING_ON and TURNING_OFF states match neither branch and are ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    ProtocolUtils.getInstance().showMessage("蓝牙关闭");
                    Intent intent_ = new Intent("blueetooth.close");
                    sendBroadcast(intent_);
                    // Read, increment and write back, so the counter goes 0 to 1 on the first off
                    // event and rises by one on each later one; the cast expects the stored value
                    // to be an int.
                    int bluestate = (int) SPUtils.get(BLUETOOTH_STATE_, 0);
                    bluestate += 1;
                    SPUtils.put(BLUETOOTH_STATE_, bluestate);
                    //断开当前连接
                    BleManager.getInstance().callOnBLEDisConnected();
                    // These three calls run in this order on every off event.
                    BleManager.getInstance().close();
                    BleManager.getInstance().cancelConnTimer();
                } else if (blueState == BluetoothAdapter.STATE_ON) {
                    ProtocolUtils.getInstance().showMessage("蓝牙打开");
                    Intent intent_ = new Intent("blueetooth.connect");
                    sendBroadcast(intent_);
                    // The MAC is read now, when the on event arrives, while the other two flags
                    // are read only when the delayed task fires.
                    final String bindDeviceMac = BleSharedPreferences.getInstance().getBindDeviceAddr();
                    BleScanTool.getInstance().reset();
                    // Reconnects only if auto-connect is allowed, a bound MAC is stored and the
                    // bind flag is set; if any one fails, nothing is scheduled again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //判断当前手表状态，如果是绑定连接，则自动连接设备
                            if (BleSharedPreferences.getInstance().getIsCanConnect() && !TextUtils.isEmpty(bindDeviceMac) && BleSharedPreferences.getInstance().getIsBind()) {
                                BleManager.getInstance().reConnect();
                            }
                        }
                    }, 500);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the receiver.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("启动service==========", "******************************");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(mBluetoothStatusReceiver, filter);
        //适配8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DebugLog.d("启用前台服务");
            // On 8.0 and later a notification must name an existing channel, so the channel is
            // created before startForeground posts notification id 1 with an empty title and text.
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            //创建一个NotificationManager 的引用
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, new NotificationCompat.Builder(this, "my_channel_01")
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .setContentTitle("")
                    .setContentText("")
                    .build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("onDestroy");
        unregisterReceiver(mBluetoothStatusReceiver);
    }
}
