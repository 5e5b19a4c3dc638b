/*
 * Holds process-wide Bluetooth state in static fields. init must run once, with the Application,
 * before almost any other method, because those methods call isInited and throw otherwise. init
 * looks up the system BluetoothManager and adapter and decides whether classic Bluetooth and
 * Bluetooth LE are usable. When both are, it registers a BluetoothStateReceiver for adapter state
 * changes. getDeviceScanner lazily builds one shared DeviceScanner from the stored context, and
 * restartBluetooth raises the restarting flag that connectors read while the adapter is being
 * cycled.
 */
package cn.lorrovel.bluetoothle;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.scanner.DeviceScanner;

public class BluetoothLeApp {

    private static final String LOG_TAG = "BLE App";

    private static BluetoothAdapter adapter;
    private static boolean bleSupported;
    private static boolean bluetoothSupported;
    private static Context context;
    private static BluetoothManager manager;
    private static boolean debugEnable;
    private static boolean inited;
    /**
     * Package-visible, so it can be written from outside this class within the package; volatile,
     * so other threads see the change. restartBluetooth sets it before disabling the adapter.
     */
    static volatile boolean restarting;

    /**
     * Created at most once through double-checked locking; volatile so a thread reading outside
     * the lock sees a fully built instance.
     */
    private volatile static DeviceScanner deviceScanner;

    public static void askUserToEnableBluetoothIfNeeded(Activity activity, int requestCode) {
        isInited();
        if (isBluetoothLeSupported() && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        isInited();
        return adapter;
    }

    public static BluetoothManager getBluetoothManager() {
        isInited();
        return manager;
    }

    public static Context getContext() {
        isInited();
        return context;
    }

    public static DeviceScanner getDeviceScanner() {
        // When LE is unsupported this returns null rather than a scanner, so callers must check;
        // the call also enforces that init has run.
        if (!isBluetoothLeSupported())
            return null;

        if (deviceScanner == null) {
            synchronized (BluetoothLeApp.class) {
                if (deviceScanner == null) {
                    deviceScanner = DeviceScanner.newInstance(context);
                }
            }
        }
        return deviceScanner;
    }

    public static void init(Application context) {
        // A second call is ignored, so the first Application passed in stays stored.
        if (!inited) {
            BluetoothLeApp.context = context;
            manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (manager == null) {
                Log.e(LOG_TAG, "Unable to initialize BluetoothManager.");
                adapter = null;
                bluetoothSupported = false;
                bleSupported = false;
            } else {
                adapter = manager.getAdapter();
                // Bluetooth counts as supported only when an adapter exists and reports a
                // non-empty hardware address.
                bluetoothSupported = (adapter != null && !TextUtils.isEmpty(adapter.getAddress()));
                bleSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            }

            inited = true;

            // Registered only when both checks pass, so devices without LE get no adapter state
            // callbacks from here.
            if (isBluetoothLeSupported()) {
                context.registerReceiver(new BluetoothStateReceiver(),
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
        }
    }

    public static boolean isBluetoothLeSupported() {
        isInited();
        return bluetoothSupported && bleSupported;
    }

    public static boolean isBluetoothOn() {
        isInited();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothSupported() {
        isInited();
        return bluetoothSupported;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * Despite its name it returns nothing; it is a guard that throws IllegalArgumentException
     * until init has set inited.
     */
    public static void isInited() {
        if (!inited)
            throw new IllegalArgumentException("Please init BluetoothLeApp in  <Your>Application class");
    }

    public static boolean isRestarting() {
        return restarting;
    }

    public static void restartBluetooth() {
        // The flag goes up before disable, so callbacks caused by the adapter going down already
        // see isRestarting as true; DeviceConnector then reports UNSTABLE_ERROR instead of
        // retrying.
        restarting = true;
        adapter.disable();
    }

    public static void setDebugEnable(boolean debugEnable) {
        BluetoothLeApp.debugEnable = debugEnable;
    }
}
