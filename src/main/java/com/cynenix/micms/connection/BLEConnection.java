/*
 * Drives a Bluetooth LE ECG device from one process-wide instance. connect starts and binds
 * BluetoothLeService. A broadcast receiver then walks the GATT connect, service discovery and
 * notification setup steps, and a main-thread Handler routes each command reply to its next step.
 * init must run before connect so that the context, callback and result objects exist. ECG samples
 * pushed into update() are queued, and one drawing thread takes them off the queue to render the
 * wave, run a once-per-second arrhythmia check and keep a rolling buffer from which abnormal
 * pieces are saved.
 */
package com.cynenix.micms.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.R;
import com.cynenix.micms.assist.SampleAssist;
import com.cynenix.micms.bean.CallResult;
import com.cynenix.micms.bean.SuccessResult;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.connection.services.BluetoothLeService;
import com.cynenix.micms.draw.DrawRealTimeWave;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.interfaces.ConnectCallBack;
import com.cynenix.micms.interfaces.IBLEConnection;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.StringUtil;
import com.cynenix.micms.utils.WindowUtil;
import com.cynenix.mirhythm.algthm.RTECG;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Also implements IBLEWatcher so that BluetoothLeService can push each sample into update() once
 * this object is added as a watcher in onServiceConnected.
 */
public class BLEConnection implements IBLEConnection, IBLEWatcher {

    /**
     * Stays 0 until setSurfaceView fills it. surfaceCreated divides the view width by it, and
     * drawECGWave uses it to bound the column counter.
     */
    private int smallGridNum = 0;//一大格里面的小格数量

    private Context mContext;
    /**
     * Set in surfaceCreated as view width / smallGridNum. For example, a 1000 px view with 50
     * small grids gives 20.
     */
    private float mScale = 0f;//单位(小格)的宽度
    /**
     * Feeds mNumberPoint and the redraw threshold from MathUtil.getRefreshInterval.
     */
    private float mSpeed = 25f;
    /**
     * mNumCalCount and mLastCalSumPoint decide when enough samples have gathered for the next
     * drawn column; see the threshold formula in drawECGWave.
     */
    protected int mNumCalCount = 1;
    protected int mLastCalSumPoint = 0;
    /**
     * Samples per unit of width, recomputed in surfaceCreated as mSampleRate / (mSpeed * mScale).
     * With 128 Hz, speed 25 and scale 20 this is 0.256.
     */
    private float mNumberPoint = 5f;
    /**
     * Also sets the once-per-second check in drawECGWave (every 128th sample) and the piece length
     * below.
     */
    private int mSampleRate = 128;
    private List<Short> mRealDrawList = new ArrayList<>();
    private List<Short> mPieceData = new ArrayList<>();//段的数据，用于异常心电
    /**
     * Fields initialise in textual order, so mSampleRate is already 128 here. This gives 512
     * samples, about 4 s.
     */
    private int mPieceLen = mSampleRate * 4;//段的长度，用于异常心电
    /**
     * Set by Handler message 3 when an abnormal event passes the frequency rule. It is cleared
     * once drawECGWave has saved a piece.
     */
    private boolean isPieceProgressing = false;//数据是否异常的标志
    private int mAbNormalCode = -1;//异常代码
    /**
     * -1 means no abnormal event has been accepted yet. Reset to -1 when sampling starts (reply
     * 203).
     */
    private int mLastAbNormalCode = -1;
    /**
     * Maps each abnormal code to its current minimum gap in minutes. isFrequencyReach grows the
     * gap from 5 to 15 to 30.
     */
    private Map<Integer, Integer> mIntervals = new HashMap<>();//异常心电保存的最短时间间隔，5、15或30 分钟
    /**
     * Counts samples, not minutes: it is incremented once per sample while sampling and reset
     * whenever isFrequencyReach accepts a new event.
     */
    private int mInterval = 0;
    private DrawRealTimeWave mRealDrawWave = null;
    private boolean isBound = false;
    private boolean isConnecting = false;
    private boolean isReceivingData = false;
    /**
     * Only when true does drawECGWave ask RTECG for arrhythmia info; enableAbnormalShow sets it
     * and clearAbNormalEcg clears it.
     */
    private boolean isAbnormalEnalbe = false;
    private SurfaceView mECGSurfaceView;
    /**
     * Seconds already recorded on the device, taken from the state reply in initAutoSamplingState.
     */
    private int mSampleTimeOfDevice;//设备录制时间
    /**
     * Device seconds plus seconds counted locally since sampling began, reported through
     * recordTime once per second.
     */
    private long mSampleTimeForShow;//返回
    private ConnectCallBack mConnectCallBack;
    /**
     * Samples counted only while sampling; mTotalDataCount counts every drawn sample and is reset
     * to 0 at each one-second check that closes a window.
     */
    private long mDataCount;//数据量
    private int mTotalDataCount;
    private com.cynenix.mirhythm.algthm.SArrhymiaResult mArrhymiaResult;
    private CallResult mCallResult;
    private SuccessResult mSuccessResult;
    private SampleAssist mSampleAssist;
    private String mDeviceAddress;
    private String mUserFlag;
    private boolean isBGDrawn;
    private IBLEWatcher mIBLEWatcher;
    /**
     * Static, so the resend count for a 201 reply is shared by all commands; any other reply
     * resets it.
     */
    private static int reTryTimes = 0;
    /**
     * Hands samples from update() (service side) to the drawing thread.
     */
    private final LinkedBlockingDeque<Short> mToDrawData = new LinkedBlockingDeque<>();
    private BluetoothLeService mBluetoothLeService;
    private List<Short> mEcgWaveDrawData = new ArrayList<>();
    /**
     * Last command written. DataProgress.progressCommands reads the reply against it, and a 201
     * reply resends it.
     */
    private byte[] mCommands = Commands.mBLE_QueryState;
    private BluetoothGattCharacteristic mBatteryCharacter, mWritableCharacter;
    /**
     * Read one at a time: each read result polls the head and requests the next, so the order here
     * is the read order.
     */
    private Queue<BluetoothGattCharacteristic> mDeviceInfoCharacters = new LinkedList<>();
    /**
     * Filled by displayGattServices and enabled together in Handler message 1.
     */
    private Queue<BluetoothGattCharacteristic> mNotifyCharacters = new LinkedList<>();
    private int mStepCount;
    private boolean isDrawThreadRunning = false;

    /**
     * volatile so that the double-checked locking in getInstance never exposes a half-built
     * object.
     */
    private static volatile IBLEConnection mInstance;

    private BLEConnection() {
    }

    /**
     * 初始化surfaceView
     */
    private void surfaceHolderListener() {
        // Drawing on top with a transparent format lets the wave appear over whatever lies behind
        // the SurfaceView.
        SurfaceHolder holder = mECGSurfaceView.getHolder();
        mECGSurfaceView.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The wave object and the scale exist only after the surface is created;
                // drawECGWave needs mRealDrawWave non-null before it draws.
                mScale = (float) mECGSurfaceView.getWidth() / smallGridNum;
                mNumberPoint = (float) mSampleRate / (mSpeed * mScale);
                mRealDrawWave = new DrawRealTimeWave(mContext, mECGSurfaceView);
                mRealDrawWave.reDraw();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

    }

    /**
     * The first check avoids taking the lock once the instance exists; the second stops two
     * threads that both passed the first check from creating two instances.
     */
    public static IBLEConnection getInstance() {
        if (null == mInstance) {
            synchronized (BLEConnection.class) {
                if (null == mInstance) {
                    mInstance = new BLEConnection();
                }
            }
        }
        return mInstance;
    }

    static {
        // Loads the native library once, when the class is first initialised and before any
        // instance exists.
        System.loadLibrary("rtalgthm");
    }

    @Override
    public IBLEConnection init(Context context, ConnectCallBack callBack) {
        mContext = context;
        mConnectCallBack = callBack;
        mCallResult = new CallResult();
        mSuccessResult = new SuccessResult();
        // The analyser is set up with the same 128 Hz rate that drawECGWave assumes for its
        // one-second check.
        RTECG.initRTECGAnly(mSampleRate, 2.656399965286255, (short) 1);
        return this;
    }

    @Override
    public IBLEConnection addWatcher(IBLEWatcher watcher) {
        mIBLEWatcher = watcher;
        return this;
    }

    @Override
    public IBLEConnection setSurfaceView(SurfaceView surfaceView) {
        // Needs mContext, so init must already have run.
        WindowUtil windowUtil = new WindowUtil(mContext);
        smallGridNum = windowUtil.getSmallGridNum(mContext);
        mECGSurfaceView = surfaceView;
        surfaceHolderListener();
        return this;
    }


    @Override
    public void connect(String deviceAddress) {
        // An empty address returns with no callback at all.
        if (StringUtil.isEmpty(deviceAddress)) return;
        mDeviceAddress = deviceAddress;
        final Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // Starting the service as well as binding it lets it keep running after unbindService; the
        // binding then delivers it through onServiceConnected.
        mContext.startService(gattServiceIntent);
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
        }
    }

    @Override
    public void enableAbnormalShow(String userFlag) {
        // SampleAssist takes the current mDeviceAddress, so call this after connect for the
        // address to be set.
        isAbnormalEnalbe = true;
        mArrhymiaResult = new com.cynenix.mirhythm.algthm.SArrhymiaResult();
        mUserFlag = userFlag;
        mSampleAssist = new SampleAssist(mContext, userFlag, mDeviceAddress);
    }

    @Override
    public void queryDeviceState() {
        // Each command is stored in mCommands before writing, so the reply is parsed against it
        // and a retry resends the same bytes.
        mCommands = Commands.mBLE_QueryState;
        writeCommands(mCommands);
    }

    @Override
    public void readRSSI() {
        if (null != mBluetoothLeService) {
            mBluetoothLeService.readRemoteRssi();
        }
    }

    @Override
    public void readBattery() {
        if (null != mBluetoothLeService) {
            // mBatteryCharacter stays null until service discovery has found it.
            mBluetoothLeService.readCharacteristic(mBatteryCharacter);
        }

    }

    @Override
    public void readDeviceInfo() {
        if (null != mBluetoothLeService) {
            // Starts the chain: each GET_INFO_SUCCESS broadcast polls this head and reads the next
            // characteristic until the queue is empty.
            mBluetoothLeService.readCharacteristic(mDeviceInfoCharacters.peek());
        }
    }

    @Override
    public int readStepCount() {
        // Last value delivered by the step broadcast; 0 if that broadcast had no extra.
        return mStepCount;
    }

    @Override
    public void startSampling() {
        // Starts a reply chain: a 202 reply triggers the record-on command with the current time,
        // and its 203 reply marks sampling as started.
        mCommands = Commands.userSignCommand();
        writeCommands(mCommands);
    }

    @Override
    public void showAbNormalEcg() {
        if (null != mSampleAssist)
            mSampleAssist.showWarnList();
    }

    @Override
    public IBLEConnection stopSampling() {
        mCommands = Commands.mBLE_Record_Off;
        writeCommands(mCommands);
        return this;
    }

    @Override
    public void clearAbNormalEcg(String currentUser, String deviceAddress) {
        // The piece store is cleared only while abnormal display is enabled, but the flag is
        // turned off in every case.
        if (null != mSampleAssist && isAbnormalEnalbe) {
            mSampleAssist.setUserFlag(currentUser);
            mSampleAssist.setDeviceAddress(deviceAddress);
            mSampleAssist.clearPiece();
        }
        isAbnormalEnalbe = false;
    }

    @Override
    public void disConnect() {
        // Order: stop transmission, drop the GATT link, unbind, report, then release the service
        // reference.
        if (isReceivingData) {
            mCommands = Commands.mBLE_Trans_Off;
            writeCommands(mCommands);
            isReceivingData = false;
            mSuccessResult.setReceivingData(false);
        }
        if (mSuccessResult.isConnected()) {
            if (mBluetoothLeService != null)
                mBluetoothLeService.disconnect();
            mSuccessResult.setConnected(false);
        }
        unBindService();
        // Reports the now-disconnected state with code 0.
        callBack(0, "");
        if (mBluetoothLeService != null)
            mBluetoothLeService.removeAll();
        mBluetoothLeService = null;

    }

    @Override
    public void unBindService() {
        // Does nothing unless addWatcher was given a watcher.
        if (null == mIBLEWatcher)
            return;
        if (isBound) {
            mContext.unbindService(mServiceConnection);
            mBluetoothLeService.removeWatcher(this);
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (mRealDrawWave != null) {
            // isBGDrawn is reset so that the next drawing session redraws the background bitmap.
            mRealDrawWave.recycleBgBitmap();
        }
        isBGDrawn = false;
        isBound = false;
    }


    /**
     * Receives the service once bindService completes, registers watchers and starts the GATT
     * connection.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // This object is registered as a sample watcher only when a SurfaceView was set, so
            // update() gets data only in that case.
            if (mECGSurfaceView != null)
                mBluetoothLeService.addWatcher(BLEConnection.this);
            if (mIBLEWatcher != null) mBluetoothLeService.addWatcher(mIBLEWatcher);
            isBound = true;
            // While isConnecting is true, a DISCONNECTED broadcast is treated as a failed attempt
            // and triggers a reconnect rather than a teardown.
            isConnecting = true;
            if (mBluetoothLeService.initialize()) {
                mBluetoothLeService.connect(mDeviceAddress);
            } else {
                isConnecting = false;
                unBindService();
                callBack(-1, mContext.getString(R.string.init_ble_fail));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            // If the service goes away unexpectedly, it is rebound and onServiceConnected runs
            // again.
            mContext.bindService(new Intent(mContext, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clearing isConnecting here means any later disconnect takes the teardown path below.
            if ("com.cynenix.bluenrg.ACTION_GATT_CONNECTED".equals(action)) {
                isConnecting = false;
                // Service discovery starts right after the link comes up; its result arrives as
                // SERVICES_DISCOVERED.
                mSuccessResult.setConnected(true);
                // 连接成功后发现服务
                mBluetoothLeService.discoverServices();
            } else if ("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED".equals(action)) {
                mSuccessResult.setConnected(false);
                //对于蓝牙设备通讯意外中断的情况， 需要重新连接设备...
                if (isConnecting) {
                    if (mBluetoothLeService != null) {
                        if (mBluetoothLeService.connect(mDeviceAddress)) {
                            isConnecting = true;
                        } else {
                            isConnecting = false;
                            unBindService();
                            callBack(-1, mContext.getString(R.string.init_ble_fail));
                        }
                    } else {
                        isConnecting = false;
                        unBindService();
                        callBack(-1, mContext.getString(R.string.init_ble_fail));
                    }
                } else {
                    // Teardown after an established link: detach the external watcher, unbind,
                    // report code 0.
                    if (mIBLEWatcher != null) {
                        mBluetoothLeService.removeWatcher(mIBLEWatcher);
                    }
                    unBindService();
                    callBack(0, "");
                }

            } else if ("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // On success, Handler message 1 enables notifications. The following
                // NOTIFICATION_SETTED broadcast then queries device state, which starts the
                // command chain.
                if (displayGattServices(mBluetoothLeService.getSupportedGattServices())) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    callBack(-1, mContext.getString(R.string.find_ble_service_fail));
                }

            } else if ("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED".equals(action)) {
                queryDeviceState();
            } else if ("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE".equals(action)) {///接收命令
                byte[] response = intent.getByteArrayExtra("ble_commands_response");
                // The numeric code is handled in the Handler (what 2), which runs on the thread
                // that created it.
                int code = DataProgress.progressCommands(response, mCommands);
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.arg1 = code;
                message.obj = response;
                mHandler.sendMessage(message);
            } else if ("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE".equals(action)) {
                //获取计步的数据
                mStepCount = intent.getIntExtra("ble_step_data", 0);
            } else if ("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL".equals(action)) {
                // A missing extra reads as 100.
                int batteryLevel = intent.getByteExtra("devices_battery_level", (byte) 100);
                mSuccessResult.setBatteryLevel((byte) batteryLevel);
                callBack(0, "");
            } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS".equals(action)) {
                byte[] deviceInfo = intent.getByteArrayExtra("device_info");
                String info = new String(deviceInfo);
                // The value belongs to the head of the queue, the characteristic whose read was
                // last requested; its UUID decides which field gets it.
                if (mDeviceInfoCharacters.peek().getUuid().equals(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_MANUFACTURER_NAME)) {
                    mSuccessResult.setManuaFacturerName(info);
                } else if (mDeviceInfoCharacters.peek().getUuid().equals(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_SERIAL_NUMBER)) {
                    mSuccessResult.setSerialNum(info);
                } else if (mDeviceInfoCharacters.peek().getUuid().equals(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_HARDWARE_VERSION)) {
                    mSuccessResult.setHardwareVersion(info);
                } else if (mDeviceInfoCharacters.peek().getUuid().equals(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_FIRMWARE_VERSION)) {
                    mSuccessResult.setFirmwareVersion(info);
                }
                // Remove the answered characteristic, then read the next; once the queue is empty,
                // report all collected info.
                mDeviceInfoCharacters.poll();
                if (mDeviceInfoCharacters.size() > 0) {
                    mBluetoothLeService.readCharacteristic(mDeviceInfoCharacters.peek());
                } else {
                    mDeviceInfoCharacters.clear();
                    callBack(0, "");
                }
            } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL".equals(action)) {
                // On failure the head is left in place, so the same characteristic is requested
                // again.
                if (mDeviceInfoCharacters.size() > 0) {
                    mBluetoothLeService.readCharacteristic(mDeviceInfoCharacters.peek());
                } else {
                    mDeviceInfoCharacters.clear();
                    callBack(0, "");
                }

            } else if ("com.cynenix.bluenrg.ACTION_GATT_RSSI".equals(action)) {
                int rssi = intent.getIntExtra("devices_rssi", 0);
                mSuccessResult.setRssi(rssi);
                callBack(0, "");
            }
        }
    };


    /**
     * The receiver only sees actions listed here, so each new branch in onReceive needs its action
     * added.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_RSSI");
        return intentFilter;
    }

    /**
     * Sorts the discovered characteristics into roles: ECG data, command and step data to be
     * notified, the presentation characteristic for battery reads, and four device-info
     * characteristics. The command characteristic is also kept as the write target.
     */
    private boolean displayGattServices(List<BluetoothGattService> gattServices) {
        // Null or empty service lists fail discovery at once.
        if (gattServices == null || gattServices.size() == 0) return false;
        mDeviceInfoCharacters.clear();
        mNotifyCharacters.clear();
        UUID uuid;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid();
                if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_ECG_DATA.equals(uuid)) {
                    mNotifyCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_WRITEABLE_COMMAND.equals(uuid)) {
                    mWritableCharacter = gattCharacteristic;
                    mNotifyCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_STEP_DATA.equals(uuid)) {
                    mNotifyCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_PRESENTATION.equals(uuid)) {
                    mBatteryCharacter = gattCharacteristic;
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_MANUFACTURER_NAME.equals(uuid)) {
                    mDeviceInfoCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_SERIAL_NUMBER.equals(uuid)) {
                    mDeviceInfoCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_HARDWARE_VERSION.equals(uuid)) {
                    mDeviceInfoCharacters.offer(gattCharacteristic);
                } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_FIRMWARE_VERSION.equals(uuid)) {
                    mDeviceInfoCharacters.offer(gattCharacteristic);
                }
                // Checked after each characteristic, so the scan returns true as soon as all eight
                // roles are filled. If they never all appear, the method returns false and
                // discovery is reported as failed.
                if (3 == mNotifyCharacters.size() && 4 == mDeviceInfoCharacters.size() && mBatteryCharacter != null)
                    return true;
            }
        }
        return false;
    }

    private void writeCommands(byte[] commond) {
        mWritableCharacter.setValue(commond);
        if (mBluetoothLeService != null) {
            // Writes from the main-thread Handler and from caller threads share the class lock, so
            // two writes are never issued to the service at the same time.
            synchronized (BLEConnection.class) {
                mBluetoothLeService.writeCharacteristic(mWritableCharacter);
            }
        }
    }

    /**
     * With no Looper given, the Handler runs messages on the looper of the thread that constructs
     * the singleton.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mBluetoothLeService.setCharacteristicNotifications(mNotifyCharacters, true);
                    break;
                case 2:
                    switch (msg.arg1) {
                        // State reply: progressState reads the status bits.
                        case 207:///查询状态
                            progressState((byte[]) msg.obj);
                            break;
                        case 202:///开启录制
                            // User-sign acknowledged: send record-on stamped with the current
                            // time.
                            mCommands = Commands.recordOnCommand(Calendar.getInstance());
                            writeCommands(mCommands);
                            break;
                        case 203:///开启设备完成，//这是一个命令完成的返回状态
                            // Sampling confirmed: reset the counters so that the shown time and
                            // the abnormal-event throttling start from zero.
                            mSuccessResult.setSampling(true);
                            mDataCount = 0;
                            mSampleTimeForShow = 0;//初始化界面采样时间
                            mLastAbNormalCode = -1;
                            mInterval = 0;
                            mIntervals.clear();
                            callBack(0, "");
                            break;
                        case 204:
                            // Sampling stopped: clear the local and device time counters.
                            mDataCount = 0;
                            mSampleTimeOfDevice = 0;
                            mSuccessResult.setSampling(false);
                            callBack(0, "");
                            break;
                        case 205:
                            // Transmission on: start drawing incoming samples.
                            isReceivingData = true;
                            mSuccessResult.setReceivingData(isReceivingData);
                            // 开启数据绘制的线程
                            startDrawThread();
                            callBack(0, "");
                            break;
                        case 206:
                            isReceivingData = false;
                            break;
                        // Resend the same command up to two times; the third 201 in a row reports
                        // a communication failure. return skips the retry reset below.
                        case 201:
                            if (reTryTimes < 2) {
                                //重试机制
                                writeCommands(mCommands);
                                reTryTimes++;
                            } else {
                                reTryTimes = 0;
                                callBack(-1, mContext.getString(R.string.ble_communication_fail));
                            }
                            return;
                        default:
                            break;
                    }
                    // Any reply other than 201 resets the shared retry counter.
                    reTryTimes = 0;
                    break;
                case 3:
                    // Sent from the drawing thread when RTECG has new arrhythmia info.
                    if (isSegmentProgress()) {
                        isPieceProgressing = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void progressState(byte[] data) {
        // Byte 4 holds status bits: bit 0 sampling, bit 2 stored record, bit 1 transmitting. For
        // example, 0x05 means sampling with a record but not transmitting, so trans-on is sent
        // next.
        if ((data[4] & 0x01) == 0) {//is sampling
            mSampleTimeOfDevice = 0;
            mSuccessResult.setSampling(false);
        } else {
            initAutoSamplingState(data);
            mSuccessResult.setSampling(true);
        }
        if ((data[4] & 0x04) == 0) {//is have data
            mSuccessResult.setExistRecord(false);
        } else {
            mSuccessResult.setExistRecord(true);
        }
        if ((data[4] & 0x02) == 0)  //receive data
        {
            // Its 205 reply then sets isReceivingData and starts the drawing thread.
            mCommands = Commands.mBLE_Trans_On;
            writeCommands(mCommands);
            isReceivingData = false;
        } else {
            isReceivingData = true;
            // 开启绘制线程
            startDrawThread();
            mSuccessResult.setReceivingData(isReceivingData);
            callBack(0, "");
        }
    }

    private void initAutoSamplingState(byte[] data) {    //sampling time ,per seconds
        // Bytes 5–8 hold the device's sample count, and dividing by the rate gives seconds; for
        // example, 256000 samples at 128 Hz is 2000 s.
        mSampleTimeOfDevice = MathUtil.bytes2Int(new byte[]{data[5], data[6], data[7], data[8]}) / mSampleRate;
        mSampleTimeForShow = 0;
        mDataCount = 0;
    }

    /**
     * One shared CallResult is overwritten and serialised to JSON on every call, so each callback
     * carries the full current state.
     */
    private void callBack(int code, String errorMsg) {
        mCallResult.setCode(code);
        mCallResult.setErrorMsg(errorMsg);
        mCallResult.setSuccessResult(mSuccessResult);
        mConnectCallBack.connectResult(JSON.toJSONString(mCallResult));
    }

    /**
     * 每一秒检查一下 数据是不是异常。  ， 1,  第一步 --2 ，判断是不是符合上传规则，如果不是则直接过滤，
     */

    private boolean isSegmentProgress() {
        //   1,  第一步
        short columnPos = DataProgress.getAbnormalColumnPos(mArrhymiaResult);
        if (-1 != columnPos) {//不再是-1，
/**
 * 1,通过UI线程将心电分析结果返回给上层
 * 2,清除本地保存的结果，*/
            mConnectCallBack.diagnoseResult(mArrhymiaResult);
            mArrhymiaResult = new SArrhymiaResult();

            //2   是不是符合页面显示时间的规则
            if (isFrequencyReach(columnPos)) {
                mAbNormalCode = columnPos;
                return true;
            }
        }
        return false;
    }

    private boolean isFrequencyReach(int columnPos) {
        // Throttles repeats of the same code. Take a first event with code 3: its gap is set to 5
        // and it is accepted. A repeat of 3 needs more than 5*60*128 = 38400 samples, after which
        // the gap becomes 15. The next repeat then needs 115200 samples, and after that the gap
        // stays at 30.
        if (mLastAbNormalCode == columnPos) {///判断是否和上一次的异常心电相同
            // The map always has an entry here: matching mLastAbNormalCode means this code was put
            // on an earlier accepted call, and reply 203 clears both together.
            int intervalTemp = mIntervals.get(columnPos);///获得的5、15或30分钟
            if (mInterval > intervalTemp * 60 * mSampleRate) {//总分析次数   >间隔分钟代表的样点数   则为true
                mInterval = 0; //计数器清零
                if (5 == intervalTemp) { //是5分钟，则改为15分钟，其他情况则改为30分钟
                    intervalTemp = 15;
                } else {
                    intervalTemp = 30;
                }
                mIntervals.put(columnPos, intervalTemp);
            } else {
                return false;///没达到上传的要求
            }
        } else {
            // A different code restarts the counter and the 5-minute gap.
            mInterval = 0;
            mIntervals.put(columnPos, 5);
        }
        mLastAbNormalCode = columnPos;
        return true;
    }


    /**
     * The flag under the lock keeps at most one drawing thread alive; a later call while it runs
     * returns at once.
     */
    private void startDrawThread() {
        synchronized (this) {
            if (isDrawThreadRunning) return;
            isDrawThreadRunning = true;
        }
        mToDrawData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps in 500 ms steps until transmission is on and the service is bound, which
                // arrive by separate callbacks.
                while (!(isReceivingData && isBound)) {//等待两个异步操作完成后进一步执行
                    SystemClock.sleep(500);
                }
                // poll does not block, so the loop keeps checking the queue. It ends when
                // transmission stops, the service unbinds, or the view is gone.
                while (isReceivingData && isBound && mECGSurfaceView != null) {
                    // 绘制线程，当心电的数据流draw的时候，需要更新view
                    Short mDrawData = mToDrawData.poll();
                    if (mDrawData != null) {
                        drawECGWave(mDrawData);
                    }
                }
                // Clearing the flag lets a later startDrawThread start a new thread.
                synchronized (BLEConnection.this) {
                    isDrawThreadRunning = false;
                }
            }
        }).start();
    }

    /**
     * Called by the service for each sample; only the ECG value is used here.
     */
    @Override
    public void update(short rawEcg, short tempreture, boolean isFallDown, int stepCount) {//接受心电数据流
        if (isReceivingData) {
            // 在update的时候把数据放入队列，为了绘制线程获取数据用
            synchronized (mToDrawData) {
                mToDrawData.offer(rawEcg);
            }
        } else {
            // Samples that arrive while not receiving are dropped, together with any that are
            // still queued.
            mToDrawData.clear();
        }
    }

/*
心电数据流三个作用:
    (1)对心电的异常进行分析，
    (2)收到段数据的数据存储起来，组成一个段数据的数组，出现异常时保存异常片段，
    (3)绘制实时心电波形
 */
    private void drawECGWave(short mDrawData) {
        // The background is drawn once per binding; unBindService resets the flag.
        if (!isBGDrawn && mECGSurfaceView != null) {
            mRealDrawWave.reDrawBackground();
            isBGDrawn = true;
        }
        boolean isAutoSampling = mSuccessResult.isSampling();
        mTotalDataCount++;
        if (isAutoSampling)
            mDataCount++;//总数量
        if (null != mECGSurfaceView) {
            Log.i("draw" , "绘制波形");
            int oneDotPx;
            mEcgWaveDrawData.add(Short.valueOf(mDrawData));
            // 控制x增量
            float f = (mNumCalCount * mNumberPoint * 2) - mLastCalSumPoint;
            int listSize = mEcgWaveDrawData.size();
            if ((listSize > 0) && listSize >= f) {
                // The batch is reduced by MathUtil.getMaxMinValue before buffering, so one column
                // stands for several samples.
                mRealDrawList.addAll(MathUtil.getMaxMinValue(mEcgWaveDrawData));
                mLastCalSumPoint += listSize;
                mNumCalCount++;
                // Wraps the column count after (smallGridNum - 5) * 8 columns and restarts the
                // carry.
                if (mNumCalCount >= (smallGridNum - 5) * 8) {
                    mNumCalCount = 1;
                    mLastCalSumPoint = 0;
                }
                mEcgWaveDrawData.clear();
            }
            // The buffered columns go to the view only once more than this many have gathered.
            oneDotPx = MathUtil.getRefreshInterval(mSpeed);
            if (mRealDrawList.size() > oneDotPx) {
                mRealDrawWave.drawToView(mRealDrawList);
                mRealDrawList.clear();
            }
        }
        //检测异常
        Log.i("draw" , "检测异常");
        // With a 128 Hz rate, every 128th sample marks one second.
        int time = mTotalDataCount % mSampleRate;// 1s 检测一次心电异常
        if (time == 0) {
            if (isAutoSampling) {
                // run() rather than start() is called, so this executes right away on the drawing
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 640 local samples at 128 Hz give 5 s, plus 2000 device
                        // seconds shows 2005.
                        mSampleTimeForShow = mDataCount / mSampleRate + mSampleTimeOfDevice;//已录制的秒数
                        mConnectCallBack.recordTime(mSampleTimeForShow);
                    }
                }).run();
                // When RTECG fills the result, Handler message 3 decides whether a piece should be
                // saved.
                if (isAbnormalEnalbe && RTECG.getArrhymiaInfo(mArrhymiaResult)) {
                    // 发送消息， 保存分段数据
                    mHandler.sendEmptyMessage(3);
                    // time is 0 here, so the second counter restarts.
                    mTotalDataCount = time;
                }
            } else
                mTotalDataCount = time;
        }
        //保存 段的数据
        mPieceData.add(mDrawData);
        int pieceLen = mPieceData.size();
        if (isAutoSampling) {
            mInterval++;
            //数据是异常的，存储 异常分段的数据
            if (isPieceProgressing && pieceLen % mPieceLen == 0) {
                Log.i("draw" , "保存异常片段");
                short[] mPieceTemp = MathUtil.convList2Arr(mPieceData);
                // A null id and the current date are passed with the device, user and abnormal
                // code.
                AbNormalECGPiece piece = new AbNormalECGPiece(null, mDeviceAddress, mUserFlag, mAbNormalCode, "", new Date());
                mSampleAssist.savePiece(piece, mPieceTemp);
                isPieceProgressing = false;
            }
        }
        // Keeps the window at 511 between calls.
        if (pieceLen == mPieceLen)
            mPieceData.remove(0);
    }

}
