/*
 * Hands out one shared QNBleApi, created on the first getApi call and chosen by the running
 * Android version. Below 4.3 (JELLY_BEAN_MR2) it is the LegacyBleApi stub; otherwise it is a
 * ContextBleApi built on the application context. Later calls return the cached instance and
 * ignore the Context they pass.
 */
package com.torvavio.ble;

import android.content.Context;
import android.os.Build;

import java.util.Date;

public class QNApiManager {


    /**
     * Null until the first getApi call; after that every caller gets this same instance.
     */
    static QNBleApi api;

    public static QNBleApi getApi(Context ctx) {
        if (api == null) {
            // 根据系统版本，返回不同的实现
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 系统小于安卓4.3
                api = new LegacyBleApi();
            } else {
                // The application context is passed so the long-lived cached api does not keep the
                // caller's Activity or other short-lived context alive.
                api = new ContextBleApi(ctx.getApplicationContext());
            }
        }
        return api;
    }


    /**
     * 针对系统版本小于安卓4.3的不同实现
     */
    static class LegacyBleApi implements QNBleApi {

        @Override
        public void initSDK(String appId, boolean debug, QNResultCallback callback) {
            // Each callback-taking method of the stub calls back at once, on the calling thread,
            // with code 6 and does nothing else.
            callback.onCompete(6);
        }

        @Override
        public boolean isAppIdReady(QNResultCallback callback) {
            callback.onCompete(6);
            // Reports 6 through the callback and also returns false, so callers can use either
            // signal.
            return false;
        }

        @Override
        public void setWeightUnit(int unit){
            return ;
        }

        @Override
        public int getWeightUnit(){
            return 0;
        }

        @Override
        public float convertUnit(int unit, float weightKg){
            // Returns 0 rather than the input weight, so any conversion made through the stub
            // yields zero.
            return 0;
        }

        @Override
        public void setScanMode(int scanMode){
            return ;
        }

        @Override
        public void startLeScan(String deviceName, String searchMac, QNBleScanCallback callback) {
            callback.onCompete(6);
        }

        @Override
        public void stopScan(){
            
        }

        @Override
        public boolean isScanning(){
            return false;
        }

        @Override
        public void connectDevice(QNBleDevice qnBleDevice, String userId, int gender, int height, Date birthday, QNBleCallback callback) {
            callback.onCompete(6);
        }

        @Override
        public void connectDevice(String mac, String userId, int gender, int height, Date birthday, QNBleCallback callback) {
            callback.onCompete(6);
        }

        @Override
        public void autoConnect(String userId, int gender, int height, Date birthday, QNBleCallback callback) {
            callback.onCompete(6);
        }

        @Override
        public void disconnectDevice(String deviceMac){}

        @Override
        public void disconnectAll() {
        }

        @Override
        public void deleteUser(String userId){}

        @Override
        public void setReceiveOrIgnoreStorageData(int type){}
    }
}
