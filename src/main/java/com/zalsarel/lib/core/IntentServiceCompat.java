/*
 * Runs one request against a Bluetooth LE scale for each incoming intent, on the IntentService
 * worker thread. The worker connects over GATT, waits for service discovery, enables indications,
 * and waits for the scale's first packet (command 10001). It then answers with an AuthTimeResponse
 * and sends the command-specific frames. It keeps reading replies until the parsed data sequence
 * is 0, then disconnects. The worker blocks on mLock while the GATT callback, running on another
 * thread, updates the shared state and error fields and calls wakeUp(). Results and errors go to
 * the static mCallback, and log text is posted to mDebugLogCallback on the main looper.
 */
package com.zalsarel.lib.core;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.exception.BleException;
import com.zalsarel.lib.core.exception.DisconnectException;
import com.zalsarel.lib.core.response.AuthTimeResponse;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.DisplayConfigResponse;
import com.zalsarel.lib.core.response.DisplayFOAResponse;
import com.zalsarel.lib.core.response.ForceUpdateResponse;
import com.zalsarel.lib.core.response.HistoryRecordResponse;
import com.zalsarel.lib.core.response.M2ScaleConfigurationResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeBLEResponse;
import com.zalsarel.lib.core.response.M2ScaleUpgradeWifiResponse;
import com.zalsarel.lib.core.response.M2ScaleWifiConfigResponse;
import com.zalsarel.lib.core.response.PushWifiResponse;
import com.zalsarel.lib.core.response.ResponseParser;
import com.zalsarel.lib.core.response.ScaleClearResponse;
import com.zalsarel.lib.core.response.ScaleFOAResponse;
import com.zalsarel.lib.core.response.ScaleLogResponse;
import com.zalsarel.lib.core.response.ScaleResetResponse;
import com.zalsarel.lib.core.response.VersionInfoResponse;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.ParserUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Each worker wait loop re-checks mConnectionState and mError after every wakeUp(), so either
 * field changing is enough to release the worker.
 */
public class IntentServiceCompat extends IntentService {
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Holds one of the negative STATE_* values once connect() starts; 0 only before the first
     * connect. It is written by the GATT callback thread and read by the worker.
     */
    private int mConnectionState = 0;

    /**
     * 0 means no error; any ERROR_* value ends every wait loop in this class, since each loop
     * requires mError == 0.
     */
    protected int mError = 0;
    /**
     * Single monitor shared by all worker waits and by wakeUp().
     */
    private Object mLock = new Object();
    /**
     * Set to false by enableNotification until onDescriptorWrite succeeds; while false, incoming
     * frames are diverted to mInterruptedDataBuffer.
     */
    private boolean mNotificationEnabled = true;
    /**
     * False while a frame write is outstanding; onCharacteristicChanged uses it to buffer frames
     * that arrive mid-write instead of adding them to mPeripheralRequest.
     */
    private boolean mWriteComplete = true;
    /**
     * Request being assembled from indication frames; null means nothing has arrived for the
     * current exchange.
     */
    private BluetoothRequest mPeripheralRequest;
    private boolean mConnectTimeOut = false;
    private CustomTimer mConnectTimer;
    /**
     * Accumulates frames that arrived while writing or while notifications were being enabled;
     * waitUntilDataReceived can seed a new request from it.
     */
    private byte[] mInterruptedDataBuffer = null;

    /**
     * Error codes are negative so they never collide with 0, which terminateConnection treats as
     * success.
     */
    public static final int ERROR_SERVICE_DISCOVER_FAILED = -1;
    public static final int ERROR_BLUETOOTH_DISABLED = -7;
    public static final int ERROR_SERVICE_NOT_FOUND = -2;
    public static final int ERROR_ENABLE_NOTIFICATION_FAILED = -5;
    public static final int ERROR_WRITE_FAILED = -6;
    public static final int ERROR_SERVICE_DISCOVERY_NOT_STARTED = -8;

    public static final int ERROR_CONNECT_CANNOT_REACH = -9;
    public static final int ERROR_CONNECT_TIME_OUT = -10;

    /**
     * Connection states are negative and distinct from the initial 0.
     */
    private static final int STATE_CONNECTING = -1;
    private static final int STATE_CONNECTED = -2;
    private static final int STATE_CONNECTED_AND_READY = -3;
    private static final int STATE_DISCONNECTING = -4;
    private static final int STATE_CLOSED = -5;
    private static final int STATE_DISCONNECTED = -6;

    /**
     * Static, so it is shared by every service instance; onDestroy clears it.
     */
    public static ConnectionCallback mCallback;
    private static DebugLogCallback mDebugLogCallback;

    /**
     * Chooses which of the two UUID sets below the getters return.
     */
    private boolean isWechatModeServiceUUID = false;

    /**
     * Default service with one indication characteristic (a402) and one write characteristic
     * (a401).
     */
    static final UUID NORMAL_UUID_DEVICE_SERVICE = UUID.fromString("0000a400-0000-1000-8000-00805f9b34fb");
    static final UUID NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000a402-0000-1000-8000-00805f9b34fb");
    static final UUID NORMAL_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000a401-0000-1000-8000-00805f9b34fb");

    /**
     * Alternate service and characteristics, used when isWechatModeServiceUUID is true.
     */
    static final UUID WECHAT_UUID_DEVICE_SERVICE = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
    static final UUID WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
    static final UUID WECHAT_UUID_DEVICE_WRITE_CHARACTICS = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");

    public IntentServiceCompat() {
        // IntentService uses this name for its worker thread.
        super("Mo_intent_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.i("IntentServiceCompat created!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Trace.i("onHandleIntent started!");
        // The intent must carry a serializable ConnectRequestInfo under the key "requestInfo".
        ConnectRequestInfo connectRequest = (ConnectRequestInfo) intent.getSerializableExtra("requestInfo");
        ResponseCommandType responseCommandType = connectRequest.getCommandType();

        // Must be set before connect(), because onServicesDiscovered resolves the service through
        // getConServiceUUID().
        this.isWechatModeServiceUUID = connectRequest.isWechatModeServiceUUID();

        mCallback.onConnecting(responseCommandType);

        // Blocks until services are discovered, an error is recorded, or the connect timer fires.
        BluetoothGatt gatt = connect(connectRequest.getTargetDevice(), false);

        // We have connected to the device, let's check all required services and characteristics
        if (gatt == null) {
            // gatt is null only when the adapter is missing or disabled, in which case mError is
            // ERROR_BLUETOOTH_DISABLED.
            Trace.e("Ble adapter not opened!");
            mCallback.onConnectError(mError);
        } else if (mError >= 0 && mConnectionState == STATE_CONNECTED_AND_READY) {
            // The service is known to exist here: if it were missing, onServicesDiscovered would
            // have set mError to -1 and this branch would be skipped.
            BluetoothGattService bluetoothGattService = gatt.getService(getConServiceUUID());
            BluetoothGattCharacteristic indicatorCharacteristic = bluetoothGattService.getCharacteristic(getCharacticsIndicatorUUID());
            BluetoothGattCharacteristic writeCharacteristic = bluetoothGattService.getCharacteristic(getWriteCharacticsUUID());

            // start the whole transfer task
            try {
                // Clears leftovers so stale frames from earlier state are not mistaken for the
                // init packet.
                mInterruptedDataBuffer = null;
                mPeripheralRequest = null;
                if (!enableNotification(gatt, true, indicatorCharacteristic)) {
                    throw new BleException(ERROR_ENABLE_NOTIFICATION_FAILED);
                }

                // 1. waiting for first data package
                postConnectionLogCallback("start receiving the init(first) request!");
                // Frames that arrived before the descriptor write completed were buffered because
                // mNotificationEnabled was false; passing the buffer lets them become the init
                // request.
                BluetoothRequest initRequest = waitUntilDataReceived(mInterruptedDataBuffer);
                postConnectionLogCallback("received init(first) data with lenght:" + initRequest.getContentLength());

                // Only command 10001 is accepted as the opening packet; anything else aborts with
                // a BleException and ends as ERROR_WRITE_FAILED.
                if (initRequest.getCommandIdInt() != 10001) {
                    throw new BleException("The scale does not send the first package after notification enabled!");
                }

                // 2. respond to the return time request
                postConnectionLogCallback("start writing the time response !mScaleRequest = " + initRequest);
                // Dropped so the command exchange below starts without the init request.
                mPeripheralRequest = null;
                BaseAppResponseV2 timeResp = new AuthTimeResponse();
                while (timeResp.hasMoreFrame()) {
                    // Each frame is written synchronously and waits for onCharacteristicWrite
                    // before the next frame.
                    writeCharacteristicResponseData(gatt, writeCharacteristic, timeResp.getNextFrame());
                }

                // 3. start the real request command task
                postConnectionLogCallback("start writing data with expected commanad!(" + connectRequest.getCommandType().name() + ")");
                // Starts at -1 so the loop runs at least once. For example, history is requested
                // with -1, a reply carrying sequence 3 causes a request with 3, and a reply with 0
                // stops the loop.
                byte nextDataSequence = -1;

                while (nextDataSequence != 0) {
                    // createReponseWithCommand returns null for a command type it does not map.
                    BaseAppResponseV2 specificCmdResp = createReponseWithCommand(connectRequest, nextDataSequence);

                    // clear the buffer of unexpected data before sending the next command
                    mInterruptedDataBuffer = null;
                    mPeripheralRequest = null;
                    while (specificCmdResp.hasMoreFrame()) {
                        writeCharacteristicResponseData(gatt, writeCharacteristic, specificCmdResp.getNextFrame());
                    }

                    // wait until the peripheral write back
                    waitUntilDataReceived(mInterruptedDataBuffer);

                    // The sub-command id in the reply body selects how ResponseParser decodes the
                    // content.
                    int commandId = mPeripheralRequest.getSubCommandFromBodyInt();
                    Object data = ResponseParser.postDataTransferComplete(commandId, mPeripheralRequest.getContentBody(), responseCommandType);
                    callbackReceivedData(data);
                    // Only HistoryRecord and ScaleLogEntity carry a sequence; every other result
                    // yields 0 and ends the loop after one round.
                    nextDataSequence = parseResultFromPeripheral(data, commandId);

                    if (nextDataSequence != 0) {
                        postConnectionLogCallback("Not reach the last data, continue requesting data!");
                    }
                }

                postConnectionLogCallback("Request has been fully completed!");
                // 4. Order the peripheral to disconnect
                terminateConnection(gatt, 0);

            } catch (DisconnectException disEx) {
                // A lost connection during any wait is reported as ERROR_CONNECT_CANNOT_REACH.
                disEx.printStackTrace();
                postConnectionLogCallback(disEx.getMessage());
                Trace.e("DisconnectException..error = -9, callback: " + mCallback);
                terminateConnection(gatt, ERROR_CONNECT_CANNOT_REACH);

            }  catch (BleException bleEx) {
                // Every BleException, whatever code it carries, is reported as ERROR_WRITE_FAILED.
                bleEx.printStackTrace();
                terminateConnection(gatt, ERROR_WRITE_FAILED);
            }

        } else {
            // unknown error
            Trace.e("An error occurred while connecting to the device:-9");
            // Connect-phase failures such as timeout (-10) or discovery errors reach here; the
            // client sees -9, not the specific mError.
            terminateConnection(gatt, ERROR_CONNECT_CANNOT_REACH);
        }
    }

    private UUID getConServiceUUID() {
        // The three getters select the same UUID set based on isWechatModeServiceUUID, so service
        // and characteristics always match.
        return this.isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_SERVICE : NORMAL_UUID_DEVICE_SERVICE;
    }

    private UUID getCharacticsIndicatorUUID() {
        return this.isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_INDICATOR_CHARACTICS : NORMAL_UUID_DEVICE_INDICATOR_CHARACTICS;
    }

    private UUID getWriteCharacticsUUID() {
        return this.isWechatModeServiceUUID ? WECHAT_UUID_DEVICE_WRITE_CHARACTICS : NORMAL_UUID_DEVICE_WRITE_CHARACTICS;
    }

    /**
     * Callback to client if previous data reception is complete
     *
     * @param data Specific data object from scale
     */
    private void callbackReceivedData(Object data) {
        // Only version, history and scale-log results are forwarded; null and other result types
        // produce no client callback here.
        if (data != null && mCallback != null) {
            if (data instanceof VersionPowerInfo) {
                mCallback.onReadVersionData((VersionPowerInfo) data);
            } else if (data instanceof HistoryRecord) {
                mCallback.onReadHistoryData((HistoryRecord) data);
            } else if (data instanceof ScaleLogEntity) {
                mCallback.onReadScaleLog((ScaleLogEntity) data);
            }
        }
    }

    private byte parseResultFromPeripheral(Object data, int command) {
        // Defaults to 0, so null, version info and any unlisted type all end the request loop.
        byte dataSeq = 0;
        if (data == null) {
            postConnectionLogCallback("数据传输完成");
        } else if (data instanceof VersionPowerInfo) {
            postConnectionLogCallback("Pull VersionInfo Complete:" + (VersionPowerInfo) data);
        } else if (data instanceof HistoryRecord) {
            dataSeq = ((HistoryRecord) data).getDataSequence();
        } else if (data instanceof ScaleLogEntity) {
            dataSeq = ((ScaleLogEntity) data).getDataSequence();
        }
        return dataSeq;
    }

    /**
     * Write the data bytes to device in sync mode.
     */
    private void writeCharacteristicResponseData(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic, byte[] data)
            throws BleException, DisconnectException {
        // Cleared before writing so indications arriving mid-write are buffered rather than mixed
        // into mPeripheralRequest.
        mWriteComplete = false;

        try {
            synchronized (mLock) {
                // Short pause before every frame; a wakeUp() from another event can end it early.
                mLock.wait(20);
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        postConnectionLogCallback("发送数据: " + BinaryUtil.byteArrayToString(data));
        writeCharacteristic.setValue(data);
        // A failed local enqueue fails immediately without waiting for a callback.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            throw new BleException(ERROR_WRITE_FAILED);
        }

        try {
            synchronized (mLock) {
                // Released by onCharacteristicWrite (success or error) or by the connection
                // leaving the ready state.
                while ((!mWriteComplete) && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0)
                    mLock.wait();
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // An error code takes precedence over the disconnect check when both apply.
        if (!mWriteComplete && mError != 0) {
            throw new BleException(mError);
        }
        if (!mWriteComplete && mConnectionState != STATE_CONNECTED_AND_READY) {
            throw new DisconnectException("Connection error on writing characteristic!");
        }
    }

    /**
     * Wait until we get the data we needed, e.g: normal and perfect response
     */
    private BluetoothRequest waitUntilDataReceived(byte[] dataBufferBeforeAuthTime) throws BleException, DisconnectException {

        // start from data that already arrived before waiting, if any
        if (dataBufferBeforeAuthTime != null && dataBufferBeforeAuthTime.length > 0) {
            // A non-empty buffer replaces any partially built mPeripheralRequest entirely.
            mPeripheralRequest = new BluetoothRequest(dataBufferBeforeAuthTime);
        }

        synchronized (mLock) {
            try {
                // Waits until a complete request exists (no more frames expected), or until the
                // state or error changes.
                while ((mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) &&
                        mConnectionState == STATE_CONNECTED_AND_READY && mError == 0) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Because && binds tighter than ||, this reads (request complete) || (no error). A
        // complete request returns even if mError is set; otherwise a non-zero mError throws a
        // BleException.
        if (mPeripheralRequest != null && !mPeripheralRequest.hasMoreFrame() || mError == 0) {
            // finished without any error encountered
            if (mPeripheralRequest == null || mPeripheralRequest.hasMoreFrame()) {
                // Reached with an incomplete or missing request only when the wait ended through a
                // state change, which is reported as a disconnect.
                if (mConnectionState != STATE_CONNECTED_AND_READY) {
                    throw new DisconnectException("Connection error on receiving init data!");
                }
            }
        } else {
            // has error
            throw new BleException(mError);
        }

        return mPeripheralRequest;
    }

    private boolean isBleAdapterAvailable() {
        // Re-queries the system manager only when the cached adapter is missing or disabled.
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = manager.getAdapter();
            // is device connected?
            if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Connects to device
     */
    protected BluetoothGatt connect(String deviceAddress, boolean autoConnect) {
        if (!isBleAdapterAvailable()) {
            // The caller detects this case by the null return value.
            mError = ERROR_BLUETOOTH_DISABLED;
            return null;
        }

        // Set before connectGatt so that the wait loop below holds until a callback moves the
        // state on.
        mConnectionState = STATE_CONNECTING;

        mConnectTimeOut = false;
        // The connect timer is created with the value 10 and, on expiry, sets mError to
        // ERROR_CONNECT_TIME_OUT.
        startConnectOutTimer();

        postConnectionLogCallback("*****Connecting to device " + deviceAddress + "*****");
        BluetoothDevice device = mBtAdapter.getRemoteDevice(deviceAddress);
        // GATT events for this connection are delivered to mGattCallback on a thread other than
        // this worker.
        BluetoothGatt gatt = device.connectGatt(this, autoConnect, mGattCallback);

        try {
            synchronized (mLock) {
                // Exits on STATE_CONNECTED_AND_READY, STATE_DISCONNECTED, or any non-zero mError.
                // The timeout flag is always set together with mError, so the mError check ends
                // the loop.
                while (((mConnectionState == STATE_CONNECTING) || (mConnectionState == STATE_CONNECTED) || mConnectTimeOut) && mError == 0) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
        }

        // The timer is stopped on every exit path, including timeout and interruption.
        stopConnectTimer();

        return gatt;
    }

    private void startConnectOutTimer() {
        this.mConnectTimer = new CustomTimer(10, new CustomTimer.CustomTimerCallback() {
            @Override
            protected void onTimeout(String timerId) {
                // Setting mError before calling wakeUp() ensures the woken worker sees the error.
                mError = ERROR_CONNECT_TIME_OUT;
                mConnectTimeOut = true;
                wakeUp();
            }
        }, "connect");
    }

    private void stopConnectTimer() {
        // Null check makes repeated calls harmless.
        if (this.mConnectTimer != null) {
            this.mConnectTimer.stop();
            this.mConnectTimer = null;
        }
    }

    private BaseAppResponseV2 createReponseWithCommand(ConnectRequestInfo connectRequest, byte nextDataSequence) {
        ResponseCommandType responseCommandType = connectRequest.getCommandType();

        BaseAppResponseV2 baseAppResponseV2 = null;
        if (responseCommandType == ResponseCommandType.request_config_wifi) {
            // The wifi parameter array is read with index 0 as the SSID and index 1 as the
            // password.
            String ssid = connectRequest.getWifiParameter()[0];
            String password = connectRequest.getWifiParameter()[1];
            // The password is masked in the log.
            postConnectionLogCallback("ssid:" + ssid + ", pwd: ******");
            baseAppResponseV2 = new PushWifiResponse(ssid, password);

        } else if (responseCommandType == ResponseCommandType.request_config_display) {
            DisplayConfig displayCfg = connectRequest.getDisplayConfigParameter();
            baseAppResponseV2 = new DisplayConfigResponse(displayCfg);

        } else if (responseCommandType == ResponseCommandType.request_scale_FOA) {
            baseAppResponseV2 = new ScaleFOAResponse();

        } else if (responseCommandType == ResponseCommandType.request_pull_version_power) {
            baseAppResponseV2 = new VersionInfoResponse();

        } else if (responseCommandType == ResponseCommandType.request_history_data) {
            // nextDataSequence is used only by the history and scale-log responses, which are the
            // paged commands.
            baseAppResponseV2 = new HistoryRecordResponse(nextDataSequence);

        } else if (responseCommandType == ResponseCommandType.request_scale_reset) {
            baseAppResponseV2 = new ScaleResetResponse();

        } else if (responseCommandType == ResponseCommandType.request_display_FOA) {
            int hwVersion = connectRequest.getHwVersion();
            byte[] swVersion = connectRequest.getSwVersion();
            baseAppResponseV2 = new DisplayFOAResponse(hwVersion, swVersion);

        } else if (responseCommandType == ResponseCommandType.request_scale_log) {
            baseAppResponseV2 = new ScaleLogResponse(nextDataSequence);

        } else if (responseCommandType == ResponseCommandType.request_scale_clear) {
            baseAppResponseV2 = new ScaleClearResponse(connectRequest.isAutoZero());
        } else if (responseCommandType == ResponseCommandType.request_M2_scale_wifi) {
            //M2 配置wifi
            String ssid = connectRequest.getWifiParameter()[0];
            String password = connectRequest.getWifiParameter()[1];
            postConnectionLogCallback("ssid:" + ssid + ", pwd: ******");
            baseAppResponseV2 = new M2ScaleWifiConfigResponse(ssid, password);
        } else if (responseCommandType == ResponseCommandType.request_M2_scale_config) {
            baseAppResponseV2 = new M2ScaleConfigurationResponse(connectRequest.getM2ScaleConfiguration());
        } else if (responseCommandType == ResponseCommandType.request_M2_scale_upgradeWifi) {//M2 Wifi升级
            baseAppResponseV2 = new M2ScaleUpgradeWifiResponse();
        } else if (responseCommandType == ResponseCommandType.request_M2_scale_upgradeBLE) {//M2 ble升级
            baseAppResponseV2 = new M2ScaleUpgradeBLEResponse();
        } else if (responseCommandType == ResponseCommandType.request_force_upgrade_scale_hardware) {//M2强制升级
            baseAppResponseV2 = new ForceUpdateResponse(connectRequest.getHardWareLowVersion(), connectRequest.getHardWareHighVersion());
        }
        // Null when no branch matches the command type.
        return baseAppResponseV2;
    }

    private void wakeUp() {
        synchronized (mLock) {
            // notifyAll wakes every waiter, and each one re-checks its own loop condition.
            mLock.notifyAll();
        }
    }

    /**
     * Disconnects from the device, closes the connection and stops the service.
     */
    protected final void terminateConnection(BluetoothGatt gatt, int errorCode) {
        // The order here is disconnect and wait, notify the client, refresh the cache, close, then
        // stop the service.
        final int state = mConnectionState;
        if (state != STATE_DISCONNECTED) {
            // Skipped when the link has already dropped, so the wait for a disconnect event is not
            // repeated.
            disconnect(gatt);
            postConnectionLogCallback("Disconnected");
        }

        if (mCallback != null) {
            // 0 means success; any other value is passed to onConnectError unchanged.
            if (errorCode == 0) {
                mCallback.onRequestCompletely();
            } else {
                mCallback.onConnectError(errorCode);
            }
        }

        // Close the device
        refreshDeviceCache(gatt, false);
        close(gatt);

        // Stops the service once the request has ended, whatever the outcome.
        stopSelf();
    }

    /**
     * Closes all resources related to the GATT server.
     */
    private void close(BluetoothGatt gatt) {
        postConnectionLogCallback("Cleaning up...gatt.close()");
        gatt.close();
        // Marks the connection as closed after gatt.close().
        mConnectionState = STATE_CLOSED;
    }

    private void refreshDeviceCache(BluetoothGatt gatt, final boolean force) {
        // Services are only refreshed for devices that are not bonded, unless forced.
        if (force || gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
            /*
             * There is a refresh() method in BluetoothGatt class but for now it's hidden.
             * We will call it using reflections.
             */
            postConnectionLogCallback("gatt.refresh()");
            try {
                // The method is looked up by name through reflection; any failure is logged and
                // otherwise ignored.
                final Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    final boolean success = (Boolean) refresh.invoke(gatt);
                    Trace.e("Refreshing result: " + success);
                }
            } catch (Exception e) {
                Trace.e("An exception occurred while refreshing device.");
                postConnectionLogCallback("Refreshing failed");
            }
        }
    }

    /**
     * Disconnects from connected device.
     */
    private void disconnect(BluetoothGatt gatt) {
        // Nothing to do when the callback has already reported the disconnect.
        if (mConnectionState == STATE_DISCONNECTED) return;

        mConnectionState = STATE_DISCONNECTING;
        postConnectionLogCallback("Disconnecting from the device...");
        // Completion is reported asynchronously through onConnectionStateChange, which sets
        // STATE_DISCONNECTED.
        gatt.disconnect();
        waitUntilDisconnected();
    }

    private void waitUntilDisconnected() {
        try {
            synchronized (mLock) {
                // Returns at once if mError is already non-zero, so after an error the disconnect
                // is not awaited.
                while ((mConnectionState != STATE_DISCONNECTED) && mError == 0)
                    mLock.wait();
            }
        } catch (final InterruptedException e) {
            postConnectionLogCallback("Sleeping interrupted" + e.getMessage());
        }
    }

    /**
     * Runs on a thread other than the worker: each handler records state or an error and then
     * wakes the worker.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // STATE_CONNECTED alone still keeps connect() waiting, because only service
                    // discovery makes the link ready.
                    mConnectionState = STATE_CONNECTED;
                    postConnectionLogCallback("connection succeed: " + gatt.getDevice().getAddress());
                    // 建立通讯连接后停留一会
                    try {
                        // Waits on the callback object, which nothing notifies, so this is a fixed
                        // 1400 ms pause before service discovery.
                        synchronized (this) {
                            wait(1400);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Attempts to discover services after successful connection.
                    boolean startingServiceDiscovery = gatt.discoverServices();
                    if (!startingServiceDiscovery) {
                        mError = ERROR_SERVICE_DISCOVERY_NOT_STARTED;
                    } else {
                        // discovery of services started, waiting for onServicesDiscovered
                        return;
                    }

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    postConnectionLogCallback("onConnectionStateChange.." + "Connection has been shut down!");
                    // Releases waitUntilDisconnected and any worker wait that requires the ready
                    // state.
                    mConnectionState = STATE_DISCONNECTED;
                }
            } else {
                postConnectionLogCallback("Connection state change error: " + status + " newState: " + newState);
                // Any non-success status becomes ERROR_CONNECT_CANNOT_REACH, which also ends
                // connect()'s wait.
                mError = ERROR_CONNECT_CANNOT_REACH;
            }
            wakeUp();
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Set even when the service is missing; in that case mError = -1 still sends
                // onHandleIntent to its error branch.
                mConnectionState = STATE_CONNECTED_AND_READY;
                postConnectionLogCallback("onServicesDiscovered... status = " + status);

                final BluetoothGattService commService = gatt.getService(getConServiceUUID());
                if (commService == null) {
                    postConnectionLogCallback("Error: 当前设备不可用(未发现可用服务(a400).)");
                    mError = ERROR_SERVICE_DISCOVER_FAILED;
                }

            } else {
                // Discovery with a non-success status leaves the state at STATE_CONNECTED, and
                // mError ends the wait.
                mError = ERROR_SERVICE_NOT_FOUND;
                postConnectionLogCallback("Error: onServicesDiscovered received status: " + status);
            }
            wakeUp();
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                postConnectionLogCallback("onDescriptorWrite written to descr. " + descriptor.getUuid() + ", value: " + ParserUtils.parse(descriptor));

                // Releases the wait in enableNotification and lets later frames reach
                // mPeripheralRequest.
                mNotificationEnabled = true;
            } else {
                postConnectionLogCallback("Error: onDescriptorWrite error " + status);
                // Releases enableNotification's wait, which then throws a BleException.
                mError = ERROR_ENABLE_NOTIFICATION_FAILED;
            }

            wakeUp();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] responseData = characteristic.getValue();

            // Frames count toward the current request only when no write is pending and
            // indications are confirmed enabled.
            if (mWriteComplete && mNotificationEnabled) {

                postConnectionLogCallback("接收数据: " + BinaryUtil.byteArrayToString(responseData)
                        + ", mInterruptedDataBuffer:" + mInterruptedDataBuffer
                        + ", mPeripheralRequest: " + mPeripheralRequest
                        + ", mConnectionState: " + mConnectionState
                        + ", mError: " + mError);

                if (mPeripheralRequest == null) {
                    // The first frame starts a new request; later frames are appended until
                    // hasMoreFrame() reports completion.
                    mPeripheralRequest = new BluetoothRequest(responseData);
                } else {
                    mPeripheralRequest.appendFrame(responseData);
                }
                wakeUp();
            } else {
                // data arrived while not expected: keep it in the buffer
                if (mInterruptedDataBuffer == null) {
                    // Starts from an empty array so combineArrays always has two arrays to join.
                    mInterruptedDataBuffer = new byte[0];
                }
                // Each stray frame is appended, so several frames arriving during one write
                // accumulate in order.
                mInterruptedDataBuffer = BinaryUtil.combineArrays(mInterruptedDataBuffer, responseData);

                Trace.e("===Caution, came un-welcomed data from scale: " + BinaryUtil.byteArrayToHexString(mInterruptedDataBuffer));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Success releases writeCharacteristicResponseData; a failure sets ERROR_WRITE_FAILED,
            // which makes that method throw.
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                postConnectionLogCallback("数据发送成功..");
                mWriteComplete = true;
            } else {
                postConnectionLogCallback("Error: onCharacteristicWrite failed!");
                mError = ERROR_WRITE_FAILED;
            }
            wakeUp();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Trace.d("Ble Core Service destroyed!");
        // Both static callbacks are cleared, so the client must set them again before the next
        // request.
        mCallback = null;
        mDebugLogCallback = null;
    }

    private boolean enableNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) throws DisconnectException, BleException {
        // Cleared first so the wait below holds until onDescriptorWrite confirms the write.
        mNotificationEnabled = false;

        if (gatt == null) {
            return false;
        }

        // Local registration failure returns false, which the caller turns into
        // ERROR_ENABLE_NOTIFICATION_FAILED.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }

        BluetoothGattDescriptor cccd = null;
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        // The first descriptor of the characteristic is used as the configuration descriptor; with
        // no descriptors, false is returned.
        if (descriptors.size() > 0) {
            cccd = descriptors.get(0);
        }

        if (cccd == null) {
            return false;
        }

        if (enable) {
            postConnectionLogCallback("enable notification");
            // Enabling writes the indication value rather than the notification value.
            cccd.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            postConnectionLogCallback("disable notification");
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }

        // false here means the write was not started, and no callback will follow.
        final boolean result = gatt.writeDescriptor(cccd);
        if (!result) {
            return false;
        }

        try {
            synchronized (mLock) {
                while ((!mNotificationEnabled) && mConnectionState == STATE_CONNECTED_AND_READY && mError == 0)
                    mLock.wait();
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // Unlike the write path, the disconnect check comes before the error check, so a lost link
        // wins when both apply.
        if (!mNotificationEnabled && mConnectionState != STATE_CONNECTED_AND_READY) {
            throw new DisconnectException("");
        }
        if (!mNotificationEnabled && mError != 0) {
            throw new BleException(mError);
        }

        return result;
    }

    protected final void postConnectionLogCallback(String message) {
        // Messages containing "Error" go to the error log; all others, including null, go to the
        // info log.
        if (message != null && message.contains("Error")) {
            Trace.e(message);
        } else {
            Trace.i(message);
        }

        // Delivered on the main thread. The callback field is read when the runnable runs, so
        // messages posted after onDestroy clears it are dropped.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDebugLogCallback != null) {
                    mDebugLogCallback.onConenctionMessage(message);
                }
            }
        });
    }

    /**
     * Static, so the listener applies to every instance until onDestroy clears it.
     */
    public static void setDebugLogCallback(DebugLogCallback debugLogCallback) {
        mDebugLogCallback = debugLogCallback;
    }
}
