/*
 * Implements the wristband API by wiring a CommandSender, a ConnectHelper, a TimeOutHelper and a
 * SyncDataHelper together, and routing their callbacks to a handler on the main looper. Callbacks
 * run on whatever thread invokes them. Each packs its data into a Message (arg1, arg2, obj) or
 * posts a Runnable, and ManagerHandler calls the matching inherited notify method on the main
 * thread. Command methods check isConnect first and return false without touching the connector
 * when disconnected. The handler keeps a pendingMode that decides where raw packets outside a sync
 * go and toggles auto reconnect. The last connected device is cached in SharedPreferences.
 */
package com.garmetor.wristband;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.IWristbandUser;
import com.garmetor.wristband.bean.SleepTotalData;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandNotification;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.bean.config.DrinkWaterConfig;
import com.garmetor.wristband.bean.config.FunctionConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.bean.config.PageConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;
import com.garmetor.wristband.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.protocol.CommandSender;
import com.garmetor.wristband.protocol.ConnectorCallback;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

class WristbandManager extends WristbandApiBase {

    private static final String TAG = "WristbandManager";

    private static final boolean DEBUG = false;

    /**
     * SharedPreferences file and keys written by cacheLastConnectDevice and read by the
     * getLastDevice getters.
     */
    private static final String LAST_CONNECT_SP = "LastConnectSp";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DEVICE_VERSION = "device_version";

    /**
     * ManagerHandler also sends follow-up commands through this field.
     */
    CommandSender connector;
    private ManagerHandler handler;
    private ConnectHelper connectionManager;

    private TimeOutHelper timeOutHelper;

    private SyncDataHelper syncDataHelper;

    /**
     * Field initializers run after super(context) and before this body, so wristbandCallback and
     * the other listeners already exist when passed in. The handler is bound to the main looper,
     * so every notify call runs on the main thread.
     */
    public WristbandManager(Context context) {
        super(context);

        connector = new CommandSender(context, wristbandCallback);
        handler = new ManagerHandler(Looper.getMainLooper(), this);
        connectionManager = new ConnectHelper(connector);
        connectionManager.setListener(connectorListener);

        timeOutHelper = new TimeOutHelper(this);
        timeOutHelper.setListener(timeOutListener);

        syncDataHelper = new SyncDataHelper(this, syncCallback);
    }

    /**
     * Receives device events from CommandSender and re-posts each as a handler message: objects
     * ride in obj, small ints in arg1 and arg2, and -1 marks an unused arg.
     */
    ConnectorCallback wristbandCallback = new ConnectorCallback(){

        @Override
        public void onReset() {
            sendMessage(ManagerHandler.MSG_RESET, null, -1, -1, 0);
        }

        @Override
        public void onProgress(int times, int speed) {
            sendMessage(ManagerHandler.MSG_PROGRESS, null, times, speed, 0);
        }

        @Override
        public void onHealthData(int steps, int calories, int distance, int heartRate, int bloodOxygen) {
            // The five readings travel in this fixed order; the handler forwards only an array of
            // exactly five.
            int[] data = new int[]{steps, calories, distance, heartRate, bloodOxygen};
            sendMessage(ManagerHandler.MSG_HEALTH_DATA, data, -1, -1, 0);
        }

        @Override
        public void onWristbandConfig(WristbandConfig config) {
            sendMessage(ManagerHandler.MSG_WRISTBAND_CONFIG, config, -1, -1, 0);
        }

        @Override
        public void onVersion(WristbandVersion version) {
            sendMessage(ManagerHandler.MSG_VERSION, version, -1, -1, 0);
        }

        @Override
        public void onNotificationConfig(NotificationConfig config) {
            sendMessage(ManagerHandler.MSG_NOTIFICATION_CONFIG, config, -1, -1, 0);
        }

        @Override
        public void onAlarmList(List<WristbandAlarm> list) {
            sendMessage(ManagerHandler.MSG_ALARM_LIST, list, -1, -1, 0);
        }

        @Override
        public void onBleState(boolean opened, int type) {
            // The boolean is boxed into obj and the type goes in arg1.
            sendMessage(ManagerHandler.MSG_BLE_STATE, opened, type, -1, 0);
        }

        @Override
        public void onBleStateChanged(boolean opened, int type) {
            sendMessage(ManagerHandler.MSG_BLE_STATE_CHANGED, opened, type, -1, 0);
        }

        @Override
        public void onRawData(byte[] rawPacket) {
            // Null or empty packets are dropped before either route.
            if (rawPacket == null || rawPacket.length <= 0) {
                return;
            }

            // During a sync, packets go straight to the sync helper on the calling thread, which
            // posts its results to the main thread. They never reach MSG_RAW_DATA.
            if (syncDataHelper.isReceiving()) {
                syncDataHelper.onRawPacket(rawPacket);
            } else {
                sendMessage(ManagerHandler.MSG_RAW_DATA, rawPacket, -1, -1, 0);
            }
        }

        @Override
        public void onDeviceReady() {
            sendMessage(ManagerHandler.MSG_DEVICE_READY, null, -1, -1, 0);
        }

        @Override
        public void onSyncError() {
            sendMessage(ManagerHandler.MSG_SYNC_ERROR, null, -1, -1, 0);
        }
    };

    /**
     * Connection results from ConnectHelper. Booleans become 1 or 0 in arg1 and arg2, because the
     * handler tests them against 1.
     */
    private ConnectorListener connectorListener = new ConnectorListener() {
        @Override
        public void onConnect(WristbandConfig config) {
            sendMessage(ManagerHandler.MSG_CONNECTED, config, -1, -1, 0);
        }

        @Override
        public void onConnectFailed(int errorType) {
            sendMessage(ManagerHandler.MSG_CONNECT_FAILED, null, errorType, -1, 0);
        }

        @Override
        public void onDisconnect(boolean isActive, boolean normal) {
            int active = isActive ? 1 : 0;
            int normal1 = normal ? 1 : 0;
            sendMessage(ManagerHandler.MSG_DISCONNECTED, null, active, normal1, 0);
        }
    };

    /**
     * Outcomes reported by TimeOutHelper for open requests and unbinding. Success rides in obj so
     * the handler can switch mode on it.
     */
    private TimeOutHelper.TimeOutHelperListener timeOutListener = new TimeOutHelper.TimeOutHelperListener() {
        @Override
        public void onOpenGSensor(boolean success) {
            sendMessage(ManagerHandler.MSG_GSENSOR_OPENED, success, -1, -1, 0);
        }

        @Override
        public void onOpenHealthyRealTimeData(int type, boolean success) {
            sendMessage(ManagerHandler.MSG_HEALTHY_REALTIME_OPENED, success, type, -1, 0);
        }

        @Override
        public void onUserUnBind(boolean normal) {
            sendMessage(ManagerHandler.MSG_USER_UNBIND, normal, -1, -1, 0);
        }
    };

    /**
     * Result lists are posted as Runnables so notify runs on the main thread, while start and end
     * go as messages. Both kinds enter the same queue, so calls made from one thread are delivered
     * in the order they were made.
     */
    private SyncDataHelper.SyncCallback syncCallback = new SyncDataHelper.SyncCallback() {
        @Override
        public void onEcgDataResult(final List<EcgBean> liveData) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyEcgData(liveData);
                }
            });
        }

        @Override
        public void onSleepTotalDataResult(final List<SleepTotalData> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifySleepTotalData(list);
                }
            });
        }

        @Override
        public void onSyncDataEnd(boolean success) {
            sendMessage(ManagerHandler.MSG_SYNC_END, success, -1, -1, 0);
        }

        @Override
        public void onSyncDataResult(final List<SyncRawData> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifySyncRawData(list);
                }
            });
        }

        @Override
        public void onSyncDataStart(int type) {
            sendMessage(ManagerHandler.MSG_SYNC_START, null, type, -1, 0);
        }

        @Override
        public void onTodayTotalDataResult(final TodayTotalData data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyTodayTotalData(data);
                }
            });
        }
    };

    /**
     * Every caller passes a delay of 0, so messages are queued at once; obtainMessage reuses
     * pooled Message objects.
     */
    private void sendMessage(int type, Object msgObj, int param1, int param2, long delayMillis) {
        Message message = handler.obtainMessage(type, param1, param2, msgObj);
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Saves the device name, address and raw version string only when a non-empty raw version and
     * a connected device both exist. Otherwise it logs if debug logging is on and leaves the
     * previous cache untouched. apply() writes in the background without blocking.
     */
    private void cacheLastConnectDevice(WristbandConfig config) {
        boolean debugEnable = WristbandApplication.isDebugEnable();
        if (config == null || config.getWristbandVersion() == null
                || TextUtils.isEmpty(config.getWristbandVersion().getRawVersion())) {
            if (debugEnable) {
                Log.e(TAG, "cacheLastConnectDevice error:null or empty raw version info");
            }
            return;
        }

        BluetoothDevice device = connector.getDevice();
        if (device == null) {
            if (debugEnable) {
                Log.e(TAG, "cacheLastConnectDevice error:no connected device");
            }
            return;
        }

        context.getSharedPreferences(LAST_CONNECT_SP, Context.MODE_PRIVATE).edit()
                .putString(KEY_DEVICE_NAME, device.getName())
                .putString(KEY_DEVICE_ADDRESS, device.getAddress())
                .putString(KEY_DEVICE_VERSION, config.getWristbandVersion().getRawVersion())
                .apply();
    }

    @Override
    public void close() {
        // Delegates to ConnectHelper; the handler also calls this right after reporting an unbind.
        connectionManager.close();
    }

    @Override
    public boolean closeGSensor() {
        // The close command goes out only when connected. The timeout is reset and the closed
        // event posted in every case, so this always returns true and the handler always leaves
        // G-sensor mode.
        if (isConnect()) {
            connector.queryState50();
        }
        timeOutHelper.resetGSensor();
        sendMessage(ManagerHandler.MSG_GSENSOR_CLOSED, null, -1, -1, 0);
        return true;
    }

    @Override
    public boolean closeHealthyRealTimeData(int type) {
        // Types 0 to 4 each send a matching off command; any other type sends nothing. Either way
        // the timeout is cancelled, the closed event is posted and true is returned.
        if (isConnect()) {
            switch (type) {
                case 0:
                    connector.setSportSwitchOff();
                    break;
                case 1:
                    connector.setHeartRateOff();
                    break;
                case 2:
                    connector.setSleepSwitchOff();
                    break;
                case 3:
                    connector.setBloodOxygenOff();
                    break;
                case 4:
                    connector.setStressOff();
                    break;
            }
        }
        timeOutHelper.cancelTimeout(type);
        sendMessage(ManagerHandler.MSG_HEALTHY_REALTIME_CLOSED, null, type, -1, 0);
        return true;
    }

    @Override
    public boolean cmd_exitSleepMonitor() {
        // As in the other cmd methods, && short-circuits: when disconnected the connector is not
        // called and false comes back. Otherwise the connector call's own result is returned.
        return isConnect() && connector.queryState35();
    }

    @Override
    public boolean cmd_findWristband() {
        return isConnect() && connector.queryState39();
    }

    @Override
    public boolean cmd_requestAlarmList() {
        return isConnect() && connector.queryUserInfo();
    }

    @Override
    public boolean cmd_requestBattery() {
        return isConnect() && connector.queryHealthyConfig();
    }

    @Override
    public boolean cmd_requestEnterOTA() {
        return isConnect() && connector.queryDeviceState();
    }

    @Override
    public boolean cmd_requestNotificationConfig() {
        return isConnect() && connector.queryDeviceInfo();
    }

    @Override
    public boolean cmd_requestWristbandConfig() {
        return isConnect() && connector.queryFunctionConfig();
    }

    @Override
    public boolean cmd_requestWristbandVersion() {
        return isConnect() && connector.queryState17();
    }

    @Override
    public boolean cmd_sendWristbandNotification(WristbandNotification notification) {
        return isConnect() && connector.sendNotification(notification);
    }

    @Override
    public boolean cmd_setAlarmList(List<WristbandAlarm> list) {
        return isConnect() && connector.setAlarms(list);
    }

    @Override
    public boolean cmd_setBloodPressureConfig(BloodPressureConfig config) {
        // The config goes to ConnectHelper before the connection check, so it is stored even when
        // false is returned.
        connectionManager.setBloodPressure(config);
        return isConnect() && connector.setBloodPressureConfig(config);
    }

    @Override
    public boolean cmd_setCameraStatus(boolean status) {
        return isConnect() && connector.setWeatherSwitch(status);
    }

    @Override
    public boolean cmd_setDrinkWaterConfig(DrinkWaterConfig config) {
        WristbandConfig cacheWristbandConfig = connectionManager.getConfig();
        // The payload depends on the cached connection config. If its version reports
        // isNewTurnWristLightingEnabled, the whole byte array is sent; otherwise only the first
        // byte. With no cached config the short form is used. The same flag goes to
        // setTurnWristLighting.
        boolean support7 = cacheWristbandConfig != null && cacheWristbandConfig.getWristbandVersion().isNewTurnWristLightingEnabled();
        byte[] data = support7 ? config.getBytes() : new byte[]{config.getBytes()[0]};
        return isConnect() && connector.setTurnWristLighting(support7, data);
    }

    @Override
    public boolean cmd_setFunctionConfig(FunctionConfig config) {
        return isConnect() && connector.setFunctionConfig(config);
    }

    @Override
    public boolean cmd_setHealthyConfig(HealthyConfig config) {
        return isConnect() && connector.setHealthyConfig(config);
    }

    @Override
    public boolean cmd_setLanguage(byte lang) {
        return isConnect() && connector.setUnit(lang);
    }

    @Override
    public boolean cmd_setNotificationConfig(NotificationConfig config) {
        return isConnect() && connector.setNotificationConfig(config);
    }

    @Override
    public boolean cmd_setPageConfig(PageConfig config) {
        return isConnect() && connector.setPageConfig(config);
    }

    @Override
    public boolean cmd_setSedentaryConfig(SedentaryConfig config) {
        return isConnect() && connector.setSedentaryConfig(config);
    }

    @Override
    public boolean cmd_setTurnWristLightingConfig(TurnWristLightingConfig config) {
        return isConnect() && connector.setTurnWristLightingConfig(config);
    }

    @Override
    public boolean cmd_setUserInfo(boolean male, Date birthday, int height, int weight) {
        // The profile is stored in ConnectHelper regardless of connection state, like the blood
        // pressure and wear-side values.
        connectionManager.setProfile(male, birthday, height, weight);
        return isConnect() && connector.setUserProfile(male, birthday, height, weight);
    }

    @Override
    public boolean cmd_setWearWay(boolean leftHand) {
        connectionManager.setWearLeft(leftHand);
        return isConnect() && connector.setHeartRateSwitch(leftHand);
    }

    @Override
    public boolean cmd_setWeather(int min, int max, String city) {
        return isConnect() && connector.sendReminder(min, max, city);
    }

    @Override
    public void connectWithBind(BluetoothDevice device, IWristbandUser user) {
        // The outcome arrives later through connectorListener, not as a return value.
        connectionManager.connectWithBind(device, user);
    }

    @Override
    public void connectWithBind(String mac, IWristbandUser user) {
        connectionManager.connectWithBind(mac, user);
    }

    @Override
    public void connectWithLogin(BluetoothDevice device, IWristbandUser user) {
        connectionManager.connectWithLogin(device, user);
    }

    @Override
    public void connectWithLogin(String mac, IWristbandUser user) {
        connectionManager.connectWithLogin(mac, user);
    }

    ConnectHelper getConnectionManager() {
        return connectionManager;
    }

    /**
     * Each getter returns an empty string when nothing has been cached yet.
     */
    String getLastDeviceName() {
        return context.getSharedPreferences(LAST_CONNECT_SP, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_NAME, "");
    }

    String getLastDeviceAddress() {
        return context.getSharedPreferences(LAST_CONNECT_SP, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_ADDRESS, "");
    }

    String getLastDeviceVersion() {
        return context.getSharedPreferences(LAST_CONNECT_SP, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_VERSION, "");
    }

    @Override
    public boolean isConnect() {
        return connectionManager.isConnect();
    }

    @Override
    public boolean openGSensor() {
        return isConnect() && connector.queryState49();
    }

    @Override
    public boolean openHealthyRealTimeData(int type) {
        // Returns the connector's result for types 0 to 4; an unknown type or no connection gives
        // false. The opened event is posted only from timeOutListener, never here.
        if (isConnect()) {
            switch (type) {
                case 0:
                   return connector.setSportSwitchOn();
                case 1:
                   return connector.setHeartRateOn();
                case 2:
                    return connector.setSleepSwitchOn();
                case 3:
                    return connector.setBloodOxygenOn();
                case 4:
                    return connector.setStressOn();
            }
        }
        return false;
    }

    @Override
    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    @Override
    public boolean syncData() {
        // While SyncDataHelper reports isReceiving, raw packets bypass the handler (see
        // onRawData).
        return isConnect() && syncDataHelper.startSync();
    }

    @Override
    public boolean userUnBind() {
        return isConnect() && connector.queryState3();
    }

    /**
     * Holds the manager only through a weak reference, so queued messages don't keep it alive;
     * messages handled after it is collected are ignored.
     */
    private static class ManagerHandler extends Handler {

        private static final int MSG_CONNECTED = 0;
        private static final int MSG_DISCONNECTED = 1;
        private static final int MSG_CONNECT_FAILED = 2;
        private static final int MSG_BLE_STATE = 3;
        private static final int MSG_BLE_STATE_CHANGED = 4;
        private static final int MSG_ALARM_LIST = 5;
        private static final int MSG_NOTIFICATION_CONFIG = 6;
        private static final int MSG_VERSION = 7;
        private static final int MSG_WRISTBAND_CONFIG = 8;
        private static final int MSG_PROGRESS = 9;
        private static final int MSG_RESET = 10;
        private static final int MSG_USER_UNBIND = 11;
        private static final int MSG_HEALTHY_REALTIME_OPENED = 12;
        private static final int MSG_HEALTHY_REALTIME_CLOSED = 13;
        private static final int MSG_HEALTH_DATA = 14;
        private static final int MSG_DEVICE_READY = 15;
        private static final int MSG_SYNC_START = 16;
        private static final int MSG_SYNC_END = 17;
        private static final int MSG_SYNC_ERROR = 18;
        private static final int MSG_GSENSOR_OPENED = 19;
        private static final int MSG_GSENSOR_CLOSED = 20;
        private static final int MSG_RAW_DATA = 21;

        /**
         * pendingMode tells MSG_RAW_DATA which notify method gets a packet. It is read and written
         * only inside handleMessage, on the main thread.
         */
        private static final int MODE_IDLE = 0;
        private static final int MODE_HEALTHY = 1;
        private static final int MODE_GSENSOR = 2;
        private int pendingMode = MODE_IDLE;

        private WeakReference<WristbandManager> managerRef;

        public ManagerHandler(Looper looper, WristbandManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            WristbandManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case MSG_CONNECTED:
                    // config is dereferenced directly, so onConnect must deliver a non-null
                    // config. The device is cached and the sync helper receives the version before
                    // listeners hear of the connection.
                    WristbandConfig config = (WristbandConfig) msg.obj;
                    //连接成功，缓存当前连接手环
                    manager.cacheLastConnectDevice(config);
                    manager.syncDataHelper.applyVersion(config.getWristbandVersion());
                    manager.notifyConnected(config);
                    break;
                case MSG_DISCONNECTED:
                    manager.notifyDisconnected(msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case MSG_CONNECT_FAILED:
                    manager.notifyConnectFailed(msg.arg1);
                    break;
                case MSG_BLE_STATE:
                    manager.notifyBleState((Boolean) msg.obj, msg.arg1);
                    break;
                case MSG_BLE_STATE_CHANGED:
                    manager.notifyBleStateChanged((Boolean) msg.obj, msg.arg1);
                    break;
                case MSG_ALARM_LIST:
                    manager.notifyAlarmList((List<WristbandAlarm>) msg.obj);
                    break;
                case MSG_NOTIFICATION_CONFIG:
                    manager.notifyNotificationConfig((NotificationConfig) msg.obj);
                    break;
                case MSG_VERSION:
                    manager.notifyVersion((WristbandVersion) msg.obj);
                    break;
                case MSG_WRISTBAND_CONFIG:
                    manager.notifyWristbandConfig((WristbandConfig) msg.obj);
                    break;
                case MSG_PROGRESS:
                    manager.notifyProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_RESET:
                    // After listeners are told of the reset, a queryState43 command is sent to the
                    // device.
                    manager.notifyReset();
                    manager.connector.queryState43();
                    break;
                case MSG_USER_UNBIND:
                    manager.notifyUserUnBind((Boolean) msg.obj);
                    //手环解绑了，那么断开连接
                    manager.close();
                    break;
                case MSG_HEALTHY_REALTIME_OPENED:
                    int type = msg.arg1;
                    boolean success = (boolean) msg.obj;
                    manager.notifyHealthyRealTimeOpened(type, success);
                    // Only a successful open of type 4 routes raw packets to the healthy listener
                    // and turns auto reconnect on; other types are only reported.
                    if (success && type == 4) {
                        pendingMode = MODE_HEALTHY;
                        manager.connector.setAutoReconnect(true);
                    }
                    break;
                case MSG_HEALTHY_REALTIME_CLOSED:
                    manager.notifyHealthyRealTimeClosed(msg.arg1);
                    // Any closed type clears the mode and turns auto reconnect off.
                    manager.connector.setAutoReconnect(false);
                    pendingMode = MODE_IDLE;
                    break;
                case MSG_HEALTH_DATA:
                    int[] data = (int[]) msg.obj;
                    // Arrays of any other length are dropped without notice.
                    if (data != null && data.length == 5) {
                        manager.notifyHealthData(data[0], data[1], data[2], data[3], data[4]);
                    }
                    break;
                case MSG_DEVICE_READY:
                    manager.notifyDeviceReady();
                    break;
                case MSG_SYNC_START:
                    manager.notifySyncStart(msg.arg1);
                    break;
                case MSG_SYNC_END:
                    manager.notifySyncEnd((Boolean) msg.obj);
                    break;
                case MSG_SYNC_ERROR:
                    manager.notifySyncError();
                    break;
                case MSG_RAW_DATA:
                    // In idle mode raw packets are discarded; packets received during a sync never
                    // get here.
                    switch (pendingMode) {
                        case MODE_HEALTHY:
                            byte[] packet = (byte[]) msg.obj;
                            manager.notifyHealthyRawData(packet);
                            break;
                        case MODE_GSENSOR:
                            byte[] packet2 = (byte[]) msg.obj;
                            manager.notifyGSensorRawData(packet2);
                            break;
                        default:
                            break;
                    }
                    break;
                case MSG_GSENSOR_OPENED:
                    //实时数据开启
                    boolean open = (boolean) msg.obj;
                    manager.notifyGSensorOpened(open);
                    // A successful open routes later raw packets to the G-sensor listener,
                    // replacing a healthy mode if one was set, and turns auto reconnect on.
                    if (open) {
                        pendingMode = MODE_GSENSOR;
                        manager.connector.setAutoReconnect(true);
                    }
                    break;
                case MSG_GSENSOR_CLOSED:
                    manager.notifyGSensorClosed();
                    // closeGSensor posts this unconditionally, so the mode is always reset.
                    pendingMode = MODE_IDLE;
                    manager.connector.setAutoReconnect(false);
                    break;
                default:
                    break;
            }
        }
    }
}
