package com.dortano.bluetoothle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 只用于在清单中声明 SDK 的配置: 应用的 AccessKey 和 SecretKey 作为它的 meta-data; 不能绑定
 */
public class SN_BluetoothLeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
