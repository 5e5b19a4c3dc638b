package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * LE 扫描回调，扫描 timeoutMillis 毫秒后自动停止并回调 onScanTimeout。timeoutMillis 不大于 0 时一直扫描。
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected long timeoutMillis;
    protected MMBluetooth mBluetooth;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBluetooth != null) {
                mBluetooth.stopScan(PeriodScanCallback.this);
            }
            onScanTimeout();
        }
    };

    public PeriodScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void onScanTimeout();

    /**
     * Called by MMBluetooth when the scan has started; the timeout counts from here.
     */
    public void notifyScanStarted(MMBluetooth bluetooth) {
        this.mBluetooth = bluetooth;
        removeHandlerMsg();
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    public void removeHandlerMsg() {
        handler.removeCallbacks(timeoutRunnable);
    }
}
