package cc.norvaria.sdk.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import cc.norvaria.sdk.ble.ota.OTAService;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 衣服固件升级:衣服进入升级模式(BleConnectionManger.sendUpdateBleStart)后以 "BodyDfu2" 广播,
 * 找到后等一秒,用 Nordic DFU(OTAService)写入 zip 固件。
 */
public class DfuHelperS02 {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_FILE = -1;
    public static final int RESULT_NO_BLUETOOTH = -2;

    private final Context context;
    BluetoothAdapter bluetoothAdapter;
    BluetoothAdapter.LeScanCallback leScanCallback = new DfuScanCallback(this);
    boolean deviceFound;
    private BluetoothDevice dfuDevice;
    private String zipPath;

    public DfuHelperS02(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * 设置固件并开始搜索升级模式的衣服
     *
     * @return RESULT_OK, 文件不存在时 RESULT_NO_FILE, 蓝牙不可用时 RESULT_NO_BLUETOOTH
     */
    public int setZipFile(String itemPath, String itemName, DfuProgressListener listener) {
        File zip = new File(itemPath, itemName);
        if (!zip.isFile()) {
            return RESULT_NO_FILE;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return RESULT_NO_BLUETOOTH;
        }
        zipPath = zip.getAbsolutePath();
        DfuServiceListenerHelper.registerProgressListener(context, listener);
        deviceFound = false;
        bluetoothAdapter.startLeScan(leScanCallback);
        return RESULT_OK;
    }

    /**
     * 开始写入固件(DfuDelayTask 调用)
     */
    static void startDfu(DfuHelperS02 helper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(helper.context);
        }
        new DfuServiceInitiator(helper.dfuDevice.getAddress())
                .setDeviceName(helper.dfuDevice.getName())
                .setKeepBond(false)
                .setZip(helper.zipPath)
                .start(helper.context, OTAService.class);
    }

    /**
     * 找到升级模式的衣服(DfuScanCallback 调用),一秒后开始写入
     */
    static void onDfuDeviceFound(DfuHelperS02 helper, BluetoothDevice device) {
        helper.dfuDevice = device;
        new Thread(new DfuDelayTask(helper)).start();
    }

    static void setDeviceFound(DfuHelperS02 helper, boolean found) {
        helper.deviceFound = found;
    }
}
