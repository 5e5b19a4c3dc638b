/*
 * Manages one GATT client connection to a single device as a state machine on the main looper.
 * connect, close and discoverServices only post messages; GattConnectHandler then runs start,
 * closeGatt or doDiscoverServices. The Bluetooth callbacks update connectState under lock and post
 * result messages back, so listener notifications come from the handler. The gatt, connectState,
 * lastConnectTime and closeActive fields are shared between those threads and guarded by lock.
 * Connect and discovery are each guarded by a 60 second timer, and new connect attempts are spaced
 * at least minConnectInterval after the last start.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.BluetoothLeUtil;

/**
 * Subclasses supply the three listener hooks and receive every connection outcome through them.
 */
abstract class GattConnector extends BluetoothGattCallback {

    private final static String LOG_TAG = "GattConnector";
    /**
     * 60 * 1000 ms, so a connect or discovery with no callback for 60 s becomes a failure.
     */
    private static final int TIMEOUT_MS = 60 * 1000;
    static final int MSG_CONNECT = 0;//连接设备
    static final int MSG_CLOSE = 1;//关闭连接
    static final int MSG_DISCOVER_SERVICES = 2;//搜索Services
    static final int MSG_HANDLE_DISCONNECT = 3;//处理连接断开
    static final int MSG_CONNECTED = 10;//连接成功
    static final int MSG_CONNECT_FAILED = 11;//连接失败(通知onConnectFailed())
    static final int MSG_SERVICES_DISCOVERED = 12;//SERVICES 已经搜索完成
    static final int MSG_DISCOVER_FAILED = 13;//搜索SERVICES 失败
    static final int MSG_CONNECT_TIMEOUT = 20;//连接超时
    static final int MSG_DISCOVER_TIMEOUT = 21;//搜索services超时

    /**
     * Package-visible so GattConnectHandler can re-post timeout messages through it.
     */
    GattConnectHandler handler;

    private BluetoothDevice device;
    private Context context;

    /**
     * Set by start, replaced when a callback reports a different instance, and set to null by
     * closeGatt.
     */
    private BluetoothGatt gatt;

    private ConnectState connectState;
    /**
     * Written when start calls connectGatt and reset to 0 by every connection state callback.
     * After a callback the next connect() therefore runs at once.
     */
    private long lastConnectTime;
    /**
     * True after a forced closeGatt until the next start. Together with DISCONNECTED it means
     * closed, which makes the disconnect and error callbacks drop their follow-up messages.
     */
    private volatile boolean closeActive = false;
    /**
     * Minimum milliseconds between start calls; assigned in the static block at the end of the
     * class.
     */
    private static int minConnectInterval = 1000;

    private final Object lock;


    public GattConnector(Context context, BluetoothDevice device) {
        BluetoothLeApp.isInited();
        this.context = context.getApplicationContext();
        this.device = device;
        this.connectState = ConnectState.DISCONNECTED;
        // Bound to the main looper, so every handler step and listener notification reached
        // through messages runs on the main thread.
        this.handler = new GattConnectHandler(this, Looper.getMainLooper());
        this.lock = new Object();
    }

    /**
     * must run in handle
     */
    void start() {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.d(LOG_TAG, "_connect()---> mConnectState:" + connectState.toString());
            }
            // With an existing gatt there are three cases. If already connected, nothing happens.
            // If connecting began under 10 s ago, nothing happens either, so a start 4 s into an
            // attempt is ignored. Otherwise the old gatt is closed, so a start 12 s into an
            // attempt begins again.
            if (null != this.gatt) {
                if ((connectState == ConnectState.CONNECTED) ||
                        (connectState == ConnectState.SERVICES_DISCOVERED)) {
                    //Device is already connected,Don't need reconnect
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.w(LOG_TAG, "_connect()---> Illegal mConnectState: already connected");
                    }
                    return;
                } else if (connectState == ConnectState.CONNECTING
                        && (System.currentTimeMillis() - lastConnectTime < 10 * 1000)) {
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.w(LOG_TAG, "_connect()---> Illegal mConnectState: connect too frequently");
                    }
                    return;
                } else {
                    // Closing without notifying keeps the listener from seeing DISCONNECTED
                    // between two attempts.
                    closeGatt(true, false);
                }
            }
            // Covers a state left non-DISCONNECTED while gatt is already null.
            if (connectState != ConnectState.DISCONNECTED) {
                //Force close
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w(LOG_TAG, "_connect()---> Illegal mConnectState:" + connectState.toString());
                }
                closeGatt(true, false);
            }
            // Clearing the flag here stops callbacks for the new attempt from being treated as
            // after a close.
            closeActive = false;
            connectState = ConnectState.CONNECTING;
            notifyConnectStateChanged(connectState);
            lastConnectTime = System.currentTimeMillis();
		/* connect to the GATT server on the device */
            gatt = device.connectGatt(context, false, this);
            // A null result resets the state and restarts Bluetooth. onConnectFailed is then
            // called directly, with no connect timer armed.
            if (null == gatt) {
				/**
				 * 调用connectGatt()返回的mBluetoothGatt只有在onConnectionStateChange()中才有
				 * 效.可能会一直返回null
				 */
                connectState = ConnectState.DISCONNECTED;
                BluetoothLeApp.restartBluetooth();
                onConnectFailed();
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.e(LOG_TAG, "_connect()---> BluetoothDevice.connectGatt() return null, now restart bluetooth!!!");
                }
            } else {
                // Removing any earlier timer first keeps only one 60 s connect timeout pending.
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, TIMEOUT_MS);
            }
        }
    }

    void notifyConnectStateChanged(ConnectState state){
        // alreadyCallClose carries closeActive only for DISCONNECTED; every other state reports
        // false.
        onConnectStateChanged(state,state == ConnectState.DISCONNECTED ? isCloseActive() : false);
    }

    /**
     * Returns true when the connector was already DISCONNECTED with closeActive set before this
     * call. In that case the listener is not notified again. Example: the first forced close of a
     * CONNECTED link returns false and notifies, and a second call returns true silently.
     */
    boolean closeGatt(boolean force, boolean notifyListener) {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.d(LOG_TAG, "_close()---> mConnectState:" + connectState.toString());
            }
            if (gatt != null) {
                gatt.close();
                //After call BluetoothGatt.close() may be can not call
                //BluetoothGattCallback.onConnectionStateChanged(),It dependant on the module
                gatt = null;
            }
            // Computed before closeActive is updated, so it reflects only earlier forced closes.
            boolean alreadyClosed = connectState == ConnectState.DISCONNECTED && closeActive;
            // The OR keeps the flag once set: a later non-forced close does not clear it.
            closeActive = closeActive || force;
            if (BluetoothLeApp.isDebugEnable()) {
                Log.d(LOG_TAG, "_close()---> mCloseActive:" + closeActive);
            }
            // Set here rather than waiting for a callback, because one may not come after close().
            connectState = ConnectState.DISCONNECTED;
            if (notifyListener && !alreadyClosed){
                //TODO 是否需要结束回调？如果知道Gatt已经关闭，则连接状态和结束回调都不需要
                notifyConnectStateChanged(connectState);
            }
            return alreadyClosed;
        }
    }

    /**
     * 1. Must run in handle
     * 2. Device connected is running
     * 3. Celled must gatt is not null
     */
    final void doDiscoverServices() {
        synchronized (lock) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.d(LOG_TAG, "_discoverServices()---> mConnectState:" + connectState.toString());
            }
            // Outside CONNECTED or SERVICES_DISCOVERED, or with gatt null, no request is made and
            // no message is posted, so no failure is reported.
            if (null != gatt
                    && (connectState == ConnectState.CONNECTED
                    || connectState == ConnectState.SERVICES_DISCOVERED)) {
                // If the request cannot start, failure is posted at once. Otherwise a 60 s timer
                // runs until onServicesDiscovered removes it.
                if (gatt.discoverServices()) {
                    handler.sendEmptyMessageDelayed(MSG_DISCOVER_TIMEOUT, TIMEOUT_MS);
                } else {
                    handler.sendEmptyMessage(MSG_DISCOVER_FAILED);
                }
            }
        }
    }

    /**
     * Same spacing as connect() with an extra delay added. Example: a 1000 ms interval, a last
     * start 300 ms ago and delayed 500 give a 1200 ms wait.
     */
    final void connectDelayed(long delayed) {
        long delta;
        synchronized (lock) {
            delta = System.currentTimeMillis() - lastConnectTime;
        }
        // Dropping a pending connect collapses repeated calls into one attempt.
        handler.removeMessages(MSG_CONNECT);
        if (delta >= minConnectInterval) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delayed);
        } else {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(LOG_TAG, "connect(long delay) delay " + (minConnectInterval - delta + delayed));
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, minConnectInterval - delta + delayed);
        }
    }

    final void discoverServicesDelayed(long delayed) {
        // A pending discovery request is replaced, so only one is queued.
        handler.removeMessages(MSG_DISCOVER_SERVICES);
        handler.sendEmptyMessageDelayed(MSG_DISCOVER_SERVICES, delayed);
    }

    /**
     * 1.Should be called again connect()
     * 2.After call this function you can not continue using BluetoothGatt.
     * 3.The function call BluetoothGatt.close(),but after here may not get the
     * {@link BluetoothGattCallback#onConnectionStateChange(BluetoothGatt, int, int)}
     * call back
     * 4.The function auto call {@link #onConnectStateChanged(ConnectState, boolean)}
     *
     */
    public void close() {
        // Pending connects, both timeouts and a queued connect failure are dropped, so none can
        // fire after this close. MSG_CLOSE then goes behind messages already queued.
        handler.removeMessages(MSG_CONNECT);
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        handler.removeMessages(MSG_DISCOVER_TIMEOUT);
        handler.removeMessages(MSG_CONNECT_FAILED);
        handler.sendEmptyMessage(MSG_CLOSE);
    }

    public final void connect() {
        long delta;
        synchronized (lock) {
            delta = System.currentTimeMillis() - lastConnectTime;
        }
        handler.removeMessages(MSG_CONNECT);
        // Example: with a 1000 ms interval and a last start 400 ms ago, the connect is posted 600
        // ms later.
        if (delta >= minConnectInterval) {
            handler.sendEmptyMessage(MSG_CONNECT);
        } else {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(LOG_TAG, "connect() delay " + (minConnectInterval - delta));
            }
            handler.sendEmptyMessageDelayed(MSG_CONNECT, minConnectInterval - delta);
        }
    }

    /**
     * You can call after connected,other status is invalid.
     * This will call onServicesDiscovered()
     */
    public final void discoverServices() {
        handler.removeMessages(MSG_DISCOVER_SERVICES);
        handler.sendEmptyMessage(MSG_DISCOVER_SERVICES);
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status,
                                              int newState) {
        // Any state report, success or error, ends the connect timeout before state is examined.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        synchronized (lock) {
			/*
             * 在调用connect()连接设备后很快就调用disconnect(),调用disconnect()也会导致本函数执行，但是
			 * 会导致gatt和mBluetoothGatt也有可能不相等。
			 */
            lastConnectTime = 0;
            // The reporting instance is adopted so a later closeGatt closes the object the
            // platform is using.
            if (this.gatt != gatt) {
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w(LOG_TAG,
                            "onConnectionStateChange()---> mBluetoothGatt != gatt");
                    if (this.gatt != null) {
                        Log.w(LOG_TAG,
                                "onConnectionStateChange()---> mBluetoothGatt mClientIf:"
                                        + BluetoothLeUtil.getClientIf(this.gatt));
                    }
                    if (gatt != null) {
                        Log.w(LOG_TAG,
                                "onConnectionStateChange()---> gatt mClientIf:"
                                        + BluetoothLeUtil.getClientIf(gatt));
                    }
                }
                this.gatt = gatt;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectState = ConnectState.CONNECTED;
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.d(LOG_TAG,
                                "=================================================");
                        Log.d(LOG_TAG,
                                "=============== " + device.getAddress()
                                        + " ===============");
                        Log.d(LOG_TAG,
                                "=================== CONNECTED ===================");
                        Log.d(LOG_TAG,
                                "=================================================");
                    }
                    // State is already CONNECTED here; the listener is notified later on the
                    // handler.
                    handler.sendEmptyMessage(MSG_CONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.d(LOG_TAG,
                                "=================================================");
                        Log.d(LOG_TAG,
                                "=============== " + device.getAddress()
                                        + " ===============");
                        Log.d(LOG_TAG,
                                "================== DISCONNECTED =================");
                        Log.d(LOG_TAG,
                                "=================================================");
                    }
                    // After a forced close a disconnect is ignored, so no reconnect or failure
                    // follows.
                    if (connectState == ConnectState.DISCONNECTED && closeActive) {
                        //Already closed,should`t call any code below here to
                        //ensure connect with device manual invoke
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.w(LOG_TAG,
                                    "onConnectionStateChange()---> Already closed,can not continue do connect");
                        }
                    } else if (connectState == ConnectState.CONNECTED
                            || connectState == ConnectState.SERVICES_DISCOVERED) {
                        // A drop from a live link is closed without force, leaving closeActive
                        // unchanged.
                        handler.sendEmptyMessage(MSG_HANDLE_DISCONNECT);
                    } else {
                        // A disconnect before CONNECTED counts as a failed connect attempt.
                        handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    }
                }
            } else {
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.e(LOG_TAG,
                            "onConnectionStateChange()---> Connection state change error: "
                                    + status + " newState: " + newState);
                }
                /**
                 * 1.调用Connect()连接尝试连接过多,该方法不能完全解决该问题
                 * 2.BT固件没有gatt资源(状态异常等)
                 * 3.在调用connect()返回成功后，但是很快就调用BluetoothGatt.close().
                 */

                if (this.gatt != null) {
                    int mClientIf = BluetoothLeUtil.getClientIf(this.gatt);
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.e(LOG_TAG,
                                "onConnectionStateChange()---> mBluetoothGatt mClientIf:"
                                        + mClientIf);
                    }

                    // A value from BluetoothLeUtil.getClientIf of 1 to 10 leads to a gatt refresh.
                    // A value of 0 or above 10 restarts Bluetooth instead.
                    if (mClientIf <= 10 && mClientIf != 0) {
                        BluetoothLeUtil.gattRefresh(this.gatt);
                    } else {
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.e(LOG_TAG,
                                    "onConnectionStateChange()---> mBluetoothGatt mClientIf:"
                                            + mClientIf + ", now disable bluetooth!!! ");
                        }
                        BluetoothLeApp.restartBluetooth();
                    }
                }
                // The closed check runs after the refresh or restart, so that recovery happens
                // even after a forced close.
                if (connectState == ConnectState.DISCONNECTED && closeActive) {
                    //Already closed,should`t call any code below here to
                    //ensure connect with device manual invoke
                    if (BluetoothLeApp.isDebugEnable()) {
                        Log.w(LOG_TAG,
                                "onConnectionStateChange()---> Already closed,can not continue do connect");
                    }
                } else {
                    //to real disconnected
                    if (newState == BluetoothProfile.STATE_DISCONNECTED
                            && (connectState == ConnectState.CONNECTED
                            || connectState == ConnectState.SERVICES_DISCOVERED)) {
                        //When bluetooth is enabled,may not connect with remote devices
                        //So check connectState
                        handler.sendEmptyMessage(MSG_HANDLE_DISCONNECT);
                    } else {
                        // Any other error, including one while CONNECTING, is reported as a
                        // connect failure.
                        handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    }
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Any discovery result ends the discovery timeout.
        handler.removeMessages(MSG_DISCOVER_TIMEOUT);
        synchronized (lock) {
            if (this.gatt != gatt) {
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w(LOG_TAG,
                            "onServicesDiscovered()---> mBluetoothGatt != gatt");
                    if (this.gatt != null) {
                        Log.w(LOG_TAG,
                                "onServicesDiscovered()---> mBluetoothGatt mClientIf:"
                                        + BluetoothLeUtil.getClientIf(this.gatt));
                    }
                    if (gatt != null) {
                        Log.w(LOG_TAG,
                                "onServicesDiscovered()---> gatt mClientIf:"
                                        + BluetoothLeUtil.getClientIf(gatt));
                    }
                }
                this.gatt = gatt;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Services are usable from this point; isReady turns true while gatt is set.
                connectState = ConnectState.SERVICES_DISCOVERED;
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.d(LOG_TAG,
                            "=================================================");
                    Log.d(LOG_TAG, "=============== " + device.getAddress()
                            + " ===============");
                    Log.d(LOG_TAG,
                            "========== SERVICE DISCOVERED SUCCESS ===========");
                    Log.d(LOG_TAG,
                            "=================================================");
                }
                handler.sendEmptyMessage(MSG_SERVICES_DISCOVERED);
            } else {
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.d(LOG_TAG,
                            "onServicesDiscovered()---> ServicesDiscovered  status error: "
                                    + status);
                    Log.d(LOG_TAG,
                            "=================================================");
                    Log.d(LOG_TAG, "=============== " + device.getAddress()
                            + " ===============");
                    Log.d(LOG_TAG,
                            "========== SERVICE DISCOVERED FAILED ============");
                    Log.d(LOG_TAG,
                            "=================================================");
                }
                // Failure leaves connectState unchanged, so a CONNECTED link stays CONNECTED.
                handler.sendEmptyMessage(MSG_DISCOVER_FAILED);
            }
        }
    }

    public final BluetoothDevice getBluetoothDevice() {
        return device;
    }

    /**
     * These hooks are invoked by handler steps or by start.
     */
    protected abstract void onConnectFailed();

    protected abstract void onDiscoverServicesFailed();

    protected abstract void onConnectStateChanged(ConnectState state,
                                                  boolean alreadyCallClose);

    public final ConnectState getConnectState() {
        synchronized (lock) {
            return connectState;
        }
    }

    @Deprecated
    public final boolean isCloseActive() {
        // Read without lock; the field is volatile, so the latest write is seen.
        return closeActive;
    }

    public final BluetoothGatt getBluetoothGatt() {
        synchronized (lock) {
            return gatt;
        }
    }

    /**
     * True only after a successful discovery with a gatt still held.
     */
    public final boolean isReady() {
        synchronized (lock) {
            return this.connectState == ConnectState.SERVICES_DISCOVERED
                    && gatt != null;
        }
    }

    static {
        // Default 1000 ms; one exact model name gets 2500 ms. The model is logged at error level
        // whether or not it matches.
        minConnectInterval = 1000;
        String moduleType = Build.MODEL;
        if ("Nexus 5".equals(moduleType)) {
            //Nexus 5 uses a longer interval between connects
            minConnectInterval = 2500;
        }
        Log.e(LOG_TAG, "module:" + moduleType);
    }
}
