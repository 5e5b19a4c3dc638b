/*
 * Android service that owns the Bluetooth adapter, the single core-device connection manager and a
 * background auto-reconnect scan loop, and talks to the app only through Messengers. Requests
 * arrive as MSG_* codes on serviceHandler through the binder returned by onBind. Replies go back
 * as RE_* codes through replyMessenger, which stays null until the app sends MSG_REGEISTER. The
 * package-private fields are state shared by the handler, the scan thread, the scan callbacks and
 * the core callback: deviceSn chooses the reconnect target, connected and otaInProgress pause
 * scanning, and running keeps the scan loop alive.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙接收服务
 */
public class BleService extends Service {

    /**
     * Holds at most one scan loop; it is null whenever no loop has been started or after
     * stopScanThread.
     */
    private ScanThread scanThread;

    /**
     * Request codes sent by the app and handled in ServiceHandler.
     */
    public static final int MSG_REGEISTER = 10;//注册
    public static final int MSG_SEARCH_DEVICE = 11; //搜索设备
    public static final int MSG_BOND_DEVICE = 12;    //绑定设备
    public static final int MSG_DISCONNECT = 13;    //断开连接
    public static final int MSG_POWER_LEVEL = 14;    //电力信息
    public static final int MSG_CONNECT_STATE_FlAG = 15;
    public static final int MSG_GARMENT_STATE = 16;
    public static final int MSG_ADJUST_MUSCLE = 17;
    public static final int MSG_CORE_MODE = 18;
    public static final int MSG_DATA_CHANNEL = 21;
    public static final int MSG_DFU = 20;
    public static final int MSG_MEASURE_CHANNEL = 22;
    public static final int MSG_BLE_NAME = 23;
    public static final int MSG_UPDATE_BLE_START = 24;
    public static final int MSG_UPDATE_BLE_RESULT = 25;
    public static final int MSG_TEST_WRITE_CMD = 26;
    public static final int MSG_BIND_CONNECT = 27;
    public static final int MSG_DATA_CHANNEL_TYPE = 28;
    public static final int MSG_ECG_DATA_TYPE = 29;
    public static final int MSG_CLEAR_SERVICE = 30;
    public static final int MSG_AUTO_CONNECT_SN = 31;
    public static final int MSG_AUTO_CONNECT_DEVICE = 32;

    /**
     * Reply codes sent to the app; BleConnectionHandler routes them on the other side.
     */
    public static final int RE_SCAN_DEVICE = 110;
    public static final int RE_BOND_DEVICE = 111;
    public static final int RE_DEVICE_CONNECT_STATE = 112;
    public static final int RE_DEVICE_DISCONNECT_STATE = 113;
    public static final int RE_CORE_MODLE = 114;
    public static final int RE_CORE_HEART_DATA_ERROR = 115;
    public static final int RE_GARMENT_MOUDLE = 116;
    public static final int RE_POW_LEVEL = 117;
    public static final int RE_BLE_WRITE_NAME_SUCCEED = 118;
    public static final int RE_BLE_WRITE_VERSION_SUCCEED = 119;
    public static final int RE_BLE_WRITE_VERSION_SUCCEED2 = 120;
    public static final int RE_BODY_RATE_WAVE_DATA = 123;
    public static final int RE_CRC8_ERROR = 122;
    public static final int RE_DEVICE_SW_VN = 125;
    public static final int RE_TEST_CORE_DATA_FLAG = 127;
    public static final int RE_TEST_GET_ALL_DATAS = 128;
    public static final int RE_USERID_SET_SUCCESS = 129;
    public static final int RE_CORE_CONNECT = 130;
    public static final int RE_DFU_UPDATE = 131;
    public static final int RE_DFU_PROGRESS = 132;
    public static final int RE_DFU_ERROR = 133;
    public static final int RE_DFU_SUCCEED = 134;

    public static final int RE_CONNECT_STATE_FlAG = 140;
    public static final int RE_BODY_DATA = 141;
    public static final int RE_MSG_BIND_CONNECT = 142;
    public static final int RE_MSG_GARMENT_DETAILS = 143;
    public static final int RE_MSG_S02_TEST = 144;

    BluetoothAdapter bluetoothAdapter;
    /**
     * foundDevices is replaced with a new list for each search, and ScanTimeoutTask hands that
     * list reference to the app.
     */
    List foundDevices = new ArrayList();
    List scannedDevices = new ArrayList();
    /**
     * Null until the first bond or reconnect of a serial starting with "2"; it is destroyed and
     * nulled on disconnect, clear and service destruction.
     */
    CoreConnectManger coreConnectManger;
    /**
     * Created once at field initialisation and shared by every CoreConnectManger this service
     * creates.
     */
    CoreConnectInterface coreCallback = new CoreConnectCallback(this);
    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same messenger, so all clients' requests land on the one
        // serviceHandler.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth, and later uses
        // of bluetoothAdapter do not all check for that.
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Registered here and unregistered in onDestroy; the two must stay paired or
        // unregisterReceiver throws.
        registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing running is what actually ends ScanThread. Its SystemClock.sleep ignores
        // interrupts, so the loop exits only after its current sleep, when it sees the flag.
        running = false;
        stopScanThread();
        unregisterReceiver(blueStateBroadcastReceiver);
        if (coreConnectManger != null) {
            // destory closes the connection's thread and disconnects it before the reference is
            // dropped.
            coreConnectManger.destory();
            coreConnectManger = null;
        }
    }



    /**
     * Synchronized so that the handler and reDisconnect cannot start two loops; while a thread
     * reference exists, a call does nothing and leaves running untouched.
     */
    final synchronized void startScanThread() {
        // 搜索线程
        if (scanThread == null) {
            scanThread = new ScanThread(this);
            running = true;
            scanThread.start();
        }
    }

    /**
     * Only drops the reference after interrupting. The old thread lives on until its sleep ends,
     * so every caller clears running first to make that thread exit.
     */
    final void stopScanThread() {
        try {
            if (scanThread != null) {
                if (scanThread.isAlive()) {
                    scanThread.interrupt();
                }
                scanThread = null;
            }
        } catch (Exception e) {
        }
    }

    // 搜索线程启动标记
    boolean running;
    /**
     * Serial of the device to reconnect automatically; ScanThread idles while it is null or empty.
     */
    String deviceSn;
    /**
     * Set by the core callback on bond or connect success and cleared on disconnect; while true,
     * ScanThread does not scan.
     */
    boolean connected;
    /**
     * Set by MSG_UPDATE_BLE_START and cleared by MSG_UPDATE_BLE_RESULT; while true, automatic
     * scanning is paused.
     */
    boolean otaInProgress;
    /**
     * 处理App发送的消息
     */
    ServiceHandler serviceHandler = new ServiceHandler(this);

    /**
     * The binder of this messenger is what onBind returns; it delivers client messages to
     * serviceHandler.
     */
    private Messenger messenger = new Messenger(serviceHandler);

    /**
     * 回复App
     */
    Messenger replyMessenger;

    /**
     * 接收扫描结果
     */
    BluetoothAdapter.LeScanCallback targetScanCallback = new TargetScanCallback(this);
    /**
     * 接收扫描结果
     */
    BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(this);

    /**
     * Read by StopScanTask when a target scan window ends, to decide whether there is a device to
     * reconnect.
     */
    BluetoothDevice targetDevice;
    protected BroadcastReceiver blueStateBroadcastReceiver = new BlueStateReceiver(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // With START_STICKY a restarted service can receive a null intent, and a missing extra
            // yields null; either case throws on the next line and is caught.
            String commandType = intent.getStringExtra("start_type");
            if (commandType.equals("watchDog_start")) {
            }
        } catch (Exception e) {
        }
        return START_STICKY;  // 服务被意外销毁后自动重启
    }

}
