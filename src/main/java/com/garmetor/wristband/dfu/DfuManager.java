/*
 * Runs a firmware update for a Bluetooth device as a chain of stages: a file checker validates the
 * firmware, a mode checker names the device to look for, a device finder locates it, and a
 * background thread then starts the Realsil DFU service. Each stage result and each Realsil error,
 * progress, process-state or success callback becomes a message for a handler on the main looper,
 * which updates the shared state, starts the next stage and reports to the DfuCallback. Error or
 * success resets state to STATE_NONE, after which stage results are dropped. init() must run
 * before start().
 */
package com.garmetor.wristband.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.garmetor.wristband.DfuUpdateChecker;
import com.garmetor.wristband.bean.UpdateVersionInfo;
import com.realsil.android.blehub.dfu.GlobalGatt;
import com.realsil.android.blehub.dfu.RealsilDfu;
import com.realsil.android.blehub.dfu.RealsilDfuCallback;

public class DfuManager {

    private static final String TAG = "DfuManager";
    private static final boolean DEBUG = true;

    /**
     * Stages in the order the handler moves through them; STATE_NONE means idle and is restored on
     * error, success or cancel.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CHECK_DFU_FILE = 1; //< 校验Dfu升级包
    public static final int STATE_CHECK_DFU_MODE = 2; //< 校验是否需要进入Dfu模式
    public static final int STATE_FIND_DFU_DEVICE = 3;//< 搜索Dfu设备
    public static final int STATE_DFU_ING = 4;   //< Dfu升级中

    /**
     * 1xx messages drive the stage chain; 2xx messages relay Realsil update progress.
     */
    private static final int MSG_STATE_CHANGED = 100;
    private static final int MSG_ERROR = 101;
    private static final int MSG_FILE_PREPARED = 102;
    private static final int MSG_MODE_PREPARED = 103;
    private static final int MSG_DEVICE_PREPARED = 104;

    private static final int MSG_PROCESS_STATE = 201;
    private static final int MSG_PROGRESS = 202;
    private static final int MSG_SUCCESS = 203;

    /**
     * Sent with each state change and read by isCancelable(); SparseBooleanArray.get returns false
     * for any state not listed.
     */
    private static final SparseBooleanArray CANCELABLE_STATES = new SparseBooleanArray(5);

    static {
        CANCELABLE_STATES.put(STATE_NONE, true);
        CANCELABLE_STATES.put(STATE_CHECK_DFU_FILE, false);
        CANCELABLE_STATES.put(STATE_CHECK_DFU_MODE, false);
        CANCELABLE_STATES.put(STATE_FIND_DFU_DEVICE, true);
        CANCELABLE_STATES.put(STATE_DFU_ING, false);
    }

    public static final int ERROR_BT_UNSUPPORT = 1;//{@link DfuCallback#onError(int)}
    public static final int ERROR_BT_DISABLE = 2;//{@link DfuCallback#onError(int)}

    /**
     * 不同阶段的错误码
     */
    public static final int ERROR_NORMAL_MASK = 0; //0x00** 普通错误码 DfuManager
    /**
     * A code counts as file, mode or device when its bits under ERROR_DFU_DEVICE_MASK equal the
     * group's mask, so one code matches at most one of these groups.
     */
    public static final int ERROR_DFU_MODE_MASK = 1 << 5; // 0x002* Dfu模式错误码
    public static final int ERROR_DFU_FILE_MASK = 1 << 4; // 0x001* 升级包错误码
    public static final int ERROR_DFU_DEVICE_MASK = 3 << 4; // 0x003* Dfu设备错误码
    public static final int ERROR_DFU_PROCESS_SERVICE_NOT_READY = 0x0113; // 0x011* 升级进程错误码
    public static final int ERROR_DFU_PROCESS_STARTUP_FAILED = 0x0114; // 0x011* 升级进程错误码
    /**
     * 判断不同阶段的错误码
     */
    public static boolean isErrorNormal(int error) {
        return (error & ERROR_NORMAL_MASK) == ERROR_NORMAL_MASK;
    }

    public static boolean isErrorDfuMode(int error) {
        // Masks bits 4 and 5: 34 (0x22) & 0x30 is 0x20, so mode codes 34..37 match, while file
        // codes 17..22 give 0x10 and device codes 49..51 give 0x30.
        return (error & ERROR_DFU_DEVICE_MASK) == ERROR_DFU_MODE_MASK;
    }

    public static boolean isErrorDfuFile(int error) {
        return (error & ERROR_DFU_DEVICE_MASK) == ERROR_DFU_FILE_MASK;
    }

    public static boolean isErrorDfuDevice(int error) {
        return (error & ERROR_DFU_DEVICE_MASK) == ERROR_DFU_DEVICE_MASK;
    }

    public static boolean isErrorDfuProcess(int error) {
        // True when any of bits 8..11 is set, as in 0x0113 and 0x0114 through their 0x0100 bit.
        return ((error & 0x0100) == 0x0100) || ((error & 0x0200) == 0x0200) || ((error & 0x0400) == 0x0400) || ((error & 0x0800) == 0x0800);
    }

    /**
     * Dfu模式相关错误码
     */
    public static final int ERROR_DFU_MODE_HARDWARE_INFO = 1; //0x0001 获取不到HardwareInfo
    public static final int ERROR_DFU_MODE_CMD_FAILED = 34; //0x0022 发送Dfu指令失败
    public static final int ERROR_DFU_MODE_LOW_BATTERY = 35; // 0x0023 低电量
    public static final int ERROR_DFU_MODE_ABORT = 36; //0x0024 取消Dfu指令
    public static final int ERROR_DFU_MODE_UNKNOWN = 37; //0x0025 不知道错误原因

    /**
     * 升级包相关错误码
     */
    public static final int ERROR_DFU_FILE_URI = 17; //0x0011 Uri不合法
    public static final int ERROR_DFU_FILE_NOT_EXIST = 18; //0x0012 Uri对应的文件不存在
    public static final int ERROR_DFU_FILE_CANNOT_READ = 19; //0x0013 Uri文件读取失败
    public static final int ERROR_DFU_FILE_FORMAT = 20; // 0x0014 文件格式不正确
    public static final int ERROR_DFU_FILE_DOWNLOAD = 21; //0x0015 下载失败
    public static final int ERROR_DFU_FILE_UNKNOWN = 22; // 0x0016 不知道原因

    /**
     * Dfu设备相关错误码
     */
    public static final int ERROR_DFU_DEVICE_SCAN_FAILED = 49; //0x0031 扫描失败
    public static final int ERROR_DFU_DEVICE_NOT_FOUND = 50; //0x0032 扫描不到dfu设备
    public static final int ERROR_DFU_DEVICE_UNKNOWN = 51; // 0x0033 搜索Dfu设备，发送未知错误

    /**
     * Realsil service handle, set or cleared by onServiceConnectionStateChange under lock and read
     * by the startDfu thread.
     */
    private volatile RealsilDfu dfu = null;
    private GlobalGatt gatt;

    private Context context;

    private DfuCallback callback;
    /**
     * Written by the handler on the main looper and by cancel(); stage results are acted on only
     * while it is not STATE_NONE.
     */
    private volatile int state;
    /**
     * False until init() has initialized GlobalGatt; start() refuses to run without it.
     */
    private boolean initialized;

    /**
     * dfu升级包检查者，负责检查并处理设置的升级包
     */
    private IDfuFileChecker fileChecker;

    /**
     * 系统进入DfuMode的检查者，负责检查系统需要进入DfuMode
     */
    private IDfuModeChecker modeChecker;

    /**
     * Dfu设备查找者，负责搜索指定的Dfu设备
     */
    private IDfuDeviceFinder deviceFinder;

    /**
     * Filled in as stages finish, then captured by startDfu when the update begins.
     */
    private String filePath; //< 合法升级包路径
    private String deviceAddress; //< 需要升级的设备地址

    /**
     * Each stage listener only forwards its result to the handler, so the next stage always starts
     * on the main thread whatever thread the checker reports from.
     */
    private IDfuFileChecker.Listener fileCheckerListener = new IDfuFileChecker.Listener() {
        @Override
        public void onPrepared(String path) {
            Message msg = handler.obtainMessage(MSG_FILE_PREPARED);
            msg.obj = path;
            msg.sendToTarget();
        }

        @Override
        public void onError(int errorCode) {
            postError(errorCode);
        }
    };
    private IDfuModeChecker.Listener modeCheckerListener = new IDfuModeChecker.Listener() {
        @Override
        public void onPrepared(String deviceName, String deviceAddress, String hardwareInfo) {
            Message msg = handler.obtainMessage(MSG_MODE_PREPARED);
            Bundle bundle = new Bundle();
            bundle.putString("deviceName", deviceName);
            bundle.putString("deviceAddress", deviceAddress);
            bundle.putString("hardwareInfo", hardwareInfo);
            msg.obj = bundle;
            msg.sendToTarget();
        }

        @Override
        public void onError(int errorCode) {
            postError(errorCode);
        }
    };
    private IDfuDeviceFinder.Listener deviceFinderListener = new IDfuDeviceFinder.Listener() {
        @Override
        public void onPrepared(BluetoothDevice bluetoothDevice) {
            Message msg = handler.obtainMessage(MSG_DEVICE_PREPARED);
            msg.obj = bluetoothDevice;
            msg.sendToTarget();
        }

        @Override
        public void onError(int errorCode) {
            postError(errorCode);
        }
    };

    private RealsilDfuCallback dfuCallback = new RealsilDfuCallback() {

        @Override
        public void onError(int errCode) {
            if (DEBUG) {
                Log.e(TAG, "onError: " + errCode);
            }
            postError(errCode);
        }

        @Override
        public void onProcessStateChanged(int state) {
            if (DEBUG) {
                Log.e(TAG, "onProcessStateChanged: " + state);
            }
            Message msg = handler.obtainMessage(MSG_PROCESS_STATE);
            msg.arg1 = state;
            msg.sendToTarget();
        }

        @Override
        public void onProgressChanged(int procent) {
            if (DEBUG) {
                Log.e(TAG, "onProgressChanged: " + procent);
            }
            Message msg = handler.obtainMessage(MSG_PROGRESS);
            msg.arg1 = procent;
            msg.sendToTarget();
        }

        @Override
        public void onServiceConnectionStateChange(boolean status, RealsilDfu realsilDfu) {
            if (DEBUG) {
                Log.e(TAG, "status: " + status);
            }
            // Publishing the handle under lock and calling notify wakes a startDfu thread waiting
            // for the service; a false status clears the handle, so that thread then reports
            // ERROR_DFU_PROCESS_SERVICE_NOT_READY.
            synchronized (lock) {
                if (status) {
                    dfu = realsilDfu;
                } else {
                    dfu = null;
                }
                lock.notify();
            }
        }

        @Override
        public void onSucess(int result) {
            if (DEBUG) {
                Log.e(TAG, "onSuccess: " + result);
            }
            Message msg = handler.obtainMessage(MSG_SUCCESS);
            msg.arg1 = result;
            msg.sendToTarget();
        }
    };

    /**
     * Handles one message at a time on the main looper, so stage advances, state changes and
     * DfuCallback calls do not overlap each other.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE_CHANGED: {
                    state = msg.arg1;
                    boolean cancelable = CANCELABLE_STATES.get(state);
                    if (callback != null) {
                        callback.onStateChanged(state, cancelable);
                    }
                }
                break;

                case MSG_ERROR: {
                    // Resetting to STATE_NONE makes the state checks below ignore any later stage
                    // result.
                    state = STATE_NONE;
                    if (callback != null) {
                        callback.onError(msg.arg1);
                    }
                }
                break;

                case MSG_FILE_PREPARED: {
                    // Skipped once an error or cancel() has reset state, so a late result cannot
                    // restart the chain.
                    if (state != STATE_NONE) {
                        postState(STATE_CHECK_DFU_MODE);
                        filePath = (String) msg.obj;
                        modeChecker.prepare();
                    }
                }
                break;

                case MSG_MODE_PREPARED: {
                    if (state != STATE_NONE) {
                        postState(STATE_FIND_DFU_DEVICE);
                        // These keys must match those set in modeCheckerListener.onPrepared.
                        Bundle bundle = (Bundle) msg.obj;
                        String deviceName = bundle.getString("deviceName");
                        String deviceAddress = bundle.getString("deviceAddress");
                        String hardwareInfo = bundle.getString("hardwareInfo");
                        deviceFinder.prepare(deviceName, deviceAddress, hardwareInfo);
                    }
                }
                break;

                case MSG_DEVICE_PREPARED: {
                    if (state != STATE_NONE) {
                        postState(STATE_DFU_ING);
                        BluetoothDevice dfuDevice = (BluetoothDevice) msg.obj;
                        // Only the found device's address is kept; startDfu passes it with
                        // filePath to the Realsil service.
                        deviceAddress = dfuDevice.getAddress();
                        startDfu();
                    }
                }
                break;

                case MSG_PROCESS_STATE: {
                    // process state codes reported by the Realsil DFU service
                    switch (msg.arg1) {
                        // Only process states 262 and 261 are forwarded, as progress 100 and 0;
                        // every other code is ignored.
                        case 262:
                            if (callback != null) {
                                callback.onProgressChanged(100);
                            }
                            break;

                        case 261: {
                            if (callback != null) {
                                callback.onProgressChanged(0);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;

                case MSG_PROGRESS: {
                    if (callback != null) {
                        callback.onProgressChanged(msg.arg1);
                    }
                }
                break;

                case MSG_SUCCESS: {
                    // Success ends the session as an error does, returning state to STATE_NONE.
                    state = STATE_NONE;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                break;
            }
        }
    };

    /**
     * 异步锁
     */
    private final Object lock = new Object();

    /**
     * Keeps the application context, so the manager does not hold on to the caller's own context.
     */
    public DfuManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Errors from any thread pass through here so the handler resets state and calls onError on
     * the main thread.
     */
    private void postError(int error) {
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = error;
        msg.sendToTarget();
    }

    private void startDfu() {

        // Copies the fields before the thread starts, so the run uses the values from the moment
        // the device was found.
        final String dfuFilePath = filePath;
        final String deviceAddress = this.deviceAddress;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits up to 60000 ms (60 s) for onServiceConnectionStateChange to supply the
                // service when it has not connected yet; an interrupt only ends the wait early.
                if (dfu == null) {
                    synchronized (lock) {
                        try {
                            lock.wait(60000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reads the volatile field once into a local so the null check and the later calls
                // use the same handle.
                final RealsilDfu realsilDfu = dfu;
                if (realsilDfu == null) {
                    //服务初始化未就绪
                    postError(ERROR_DFU_PROCESS_SERVICE_NOT_READY);
                    return;
                }

                // Below Android 5.0 (API 21), speed control is switched on before starting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    realsilDfu.setSpeedControl(true, 1000);
                }

                // A failed setWorkMode(1) or start() is reported as
                // ERROR_DFU_PROCESS_STARTUP_FAILED; the outcome of a started update comes later
                // through dfuCallback.
                boolean ret = realsilDfu.setWorkMode(1);
                if (ret) {
                    boolean startup = realsilDfu.start(deviceAddress, dfuFilePath);
                    if (!startup) {
                        postError(ERROR_DFU_PROCESS_STARTUP_FAILED);
                    }
                } else {
                    postError(ERROR_DFU_PROCESS_STARTUP_FAILED);
                }
            }
        }).start();
    }

    /**
     * The state field changes only when the handler processes this message, not when this method
     * returns.
     */
    private void postState(int state) {
        Message msg = handler.obtainMessage(MSG_STATE_CHANGED);
        msg.arg1 = state;
        msg.sendToTarget();
    }

    /**
     * Static pass-through to DfuUpdateChecker.check(); it uses no state of any DfuManager
     * instance.
     */
    public static UpdateVersionInfo checkUpdate() {
        return DfuUpdateChecker.check();
    }

    public void cancel() {
        // Only the device search can be stopped: the finder is cancelled and state set to
        // STATE_NONE directly, with no onStateChanged or onError call, so a device reported
        // afterwards is dropped; in other states nothing happens.
        if (state == STATE_FIND_DFU_DEVICE) {
            deviceFinder.cancel();
            state = STATE_NONE;
        }
    }

    public void init() {
        // initialized is set before GlobalGatt.initialize() and cleared if that fails, in which
        // case no checkers are created and start() posts ERROR_BT_UNSUPPORT.
        gatt = GlobalGatt.getInstance();
        initialized = true;
        if (!gatt.initialize()) {
            initialized = false;
            return;
        }

        // Default stage objects are created only when none was injected, and listeners are
        // attached here, so setDfuFileChecker, setDfuModeChecker and setDfuDeviceFinder must be
        // called before init() for their objects to report back.
        if (fileChecker == null) {
            fileChecker = new DfuFileSourceChecker(context);
        }
        fileChecker.setListener(fileCheckerListener);

        if (modeChecker == null) {
            modeChecker = new DfuModeEntryChecker();
        }
        modeChecker.setListener(modeCheckerListener);

        if (deviceFinder == null) {
            deviceFinder = new DefaultDeviceFinder(context);
        }
        deviceFinder.setListener(deviceFinderListener);

        // Binding to the Realsil service is asynchronous: the handle arrives in
        // dfuCallback.onServiceConnectionStateChange, which startDfu waits for.
        RealsilDfu.getDfuProxy(context, dfuCallback);
    }

    public boolean isCancelable() {
        return CANCELABLE_STATES.get(state);
    }

    public void release() {
        // The checkers may be null when init failed; gatt is set once init has run.
        if (fileChecker != null) {
            fileChecker.release();
        }
        if (modeChecker != null) {
            modeChecker.release();
        }
        if (deviceFinder != null) {
            deviceFinder.release();
        }
        // Closes the Realsil handle if one is connected, then calls gatt.closeAll() and drops the
        // callback so later messages reach no listener.
        if (dfu != null) {
            dfu.close();
        }
        gatt.closeAll();
        callback = null;
    }

    /**
     * Called back on the main thread from the handler; release() sets it back to null.
     */
    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    public void setDfuDeviceFinder(IDfuDeviceFinder finder) {
        this.deviceFinder = finder;
    }

    public void setDfuFileChecker(IDfuFileChecker fileChecker) {
        this.fileChecker = fileChecker;
    }

    public void setDfuModeChecker(IDfuModeChecker modeChecker) {
        this.modeChecker = modeChecker;
    }

    public void start(String firmwarePathOrUri) {
        // Preconditions are checked before any state change: without init, ERROR_BT_UNSUPPORT;
        // with Bluetooth off, ERROR_BT_DISABLE; both go through the handler instead of being
        // thrown.
        if (!initialized) {
            postError(ERROR_BT_UNSUPPORT);
            return;
        }

        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        if (!adapter.isEnabled()) {
            postError(ERROR_BT_DISABLE);
            return;
        }

        // The state is posted before the checker runs, so even a checker that reports
        // synchronously has its result handled after STATE_CHECK_DFU_FILE is applied.
        postState(STATE_CHECK_DFU_FILE);
        fileChecker.prepare(firmwarePathOrUri);
    }

}
