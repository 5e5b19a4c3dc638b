/*
 * Lets app code drive a background BLE service: init starts and binds BleService, and each public
 * command becomes a Message with a numeric code. The service can reply through replyMessenger,
 * which wraps a BleConnectionHandler, and the static notify methods fan events out to every
 * registered listener, while only one chosen listener gets execCallBack results. Commands go out
 * one at a time on a single-thread executor, and any issued before the service binds are dropped,
 * so init must run first.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.dfu.DfuHelperS02;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class BleConnectionManger implements ServiceConnection {

    /**
     * Created eagerly at class load, so the executor and replyMessenger exist before init is
     * called.
     */
    private static BleConnectionManger INSTANCE = new BleConnectionManger();
    private Application application;

    /** Messenger for communicating with service. */
    Messenger serviceMessenger = null;

    /**
     * Keyed by the listener's class name, so registering a second instance of the same class
     * replaces the first.
     */
    Map listeners = new HashMap();

    /**
     * Static yet assigned in the private constructor; only INSTANCE is ever constructed, so it is
     * set once.
     */
    private static Messenger replyMessenger;

    private ExecutorService executor;

    private BleConnectionInterface listener;

    private BleConnectionManger() {
        executor = Executors.newSingleThreadExecutor();
        replyMessenger = new Messenger(
                new BleConnectionHandler(this));
    }

    private void startAndBindService() {
        Intent intent = new Intent(application, BleService.class);
        // Starting as well as binding keeps the service running after an unbind; BIND_AUTO_CREATE
        // creates it if it is not already up.
        application.startService(intent);
        application.bindService(intent, this,
                Context.BIND_AUTO_CREATE);
    }

    private void sendMessage(final Message msg) {
        // Until onServiceConnected sets serviceMessenger, messages are discarded rather than
        // queued; the single thread keeps submitted messages in order.
        if (msg != null && serviceMessenger != null) {
            executor.execute(new MessageTask(this, msg));
        }
    }

    static void notifyReConnectDevice(BleConnectionManger manger, DeviceInfo info) {
        for (Map.Entry entry : (Set<Map.Entry>) manger.listeners.entrySet()) {
            ((BleConnectionInterface) entry.getValue()).bleReConnectDevice(info);
        }
    }

    static void notifyPowerLevel(BleConnectionManger manger, byte[] data) {
        // Only the first byte is passed on, so data must hold at least one byte.
        for (Map.Entry entry : (Set<Map.Entry>) manger.listeners.entrySet()) {
            ((BleConnectionInterface) entry.getValue()).blePowerLevel(data[0]);
        }
    }

    static void notifyCoreModule(BleConnectionManger manger, byte[] data) {
        for (Map.Entry entry : (Set<Map.Entry>) manger.listeners.entrySet()) {
            ((BleConnectionInterface) entry.getValue()).bleCoreModule(data[0]);
        }
    }

    static void notifyDeviceDisconnect(BleConnectionManger manger) {
        for (Map.Entry entry : (Set<Map.Entry>) manger.listeners.entrySet()) {
            ((BleConnectionInterface) entry.getValue()).bleDeviceDisconnect();
        }
    }

    static void notifyHeartDataError(BleConnectionManger manger) {
        for (Map.Entry entry : (Set<Map.Entry>) manger.listeners.entrySet()) {
            ((BleConnectionInterface) entry.getValue()).bleHeartDataError();
        }
    }

    public static BleConnectionManger getInstance() {
        return INSTANCE;
    }

    /**
     * 监听之,注册监听
     * @param ucl
     * @param change
     */
    public synchronized void addConnectionListener(
            BleConnectionInterface ucl, boolean change) {
        try {
            String claz = ucl.getClass().getName();
            listeners.put(claz, ucl);
            // The listener registered with change true becomes the sole receiver of execCallBack,
            // replacing any earlier one, while every registered listener still gets notify events.
            if (change) {
                listener = ucl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void autoConnectBle(MyBleDevice device) {
        Message msg = Message.obtain(null,
                32, device);
        sendMessage(msg);
    }

    public void autoConnectBle(String address) {
        Message msg = Message.obtain(null,
                31, address);
        sendMessage(msg);
    }

    public void changeBleName(String name) {
        Message msg = Message.obtain(null,
                23, name);
        sendMessage(msg);
    }

    public void clearAll() {
        // The disconnect message is queued ahead of code 30; listeners are cleared at once, so no
        // later notify call reaches them.
        disconnect();
        listeners.clear();
        listener = null;

        Message msg = Message.obtain(null, 30);
        sendMessage(msg);
    }

    public void connectDevice(MyBleDevice device) {
        Message msg = Message.obtain(null,
                12, device);
        sendMessage(msg);
    }

    /**
     * 执行 回调函数
     *
     * @param requestCode
     * @param resultCode
     */
    public void execCallBack(int requestCode, int resultCode) {
        // Goes only to the chosen listener, not the whole map, and does nothing when none is
        // chosen.
        if (listener != null) {
            listener.bleDataCallBack(requestCode, resultCode);
        }
    }

    public void fetchCoreMode() {
        Message msg = Message.obtain(null,
                18);
        sendMessage(msg);
    }

    public void fetchPowerLevel() {
        Message msg = Message.obtain(null,
                14);
        sendMessage(msg);
    }


    /**
     * Must come before any command, since startAndBindService uses this application and commands
     * are dropped until binding completes.
     */
    public void init(Application application) {
        this.application = application;
        startAndBindService();
    }

    /**
     * Called when the connection with the service is established.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the object we can use to
        // interact with the service. We are communicating with the
        // service using a Messenger, so here we get a client-side
        // representation of that from the raw IBinder object.
        serviceMessenger = new Messenger(service);
        Message msg = Message.obtain(null, 10);
        if (msg != null) {
            // replyTo tells the service where to send replies; serviceMessenger is already set, so
            // this first message passes the check in sendMessage.
            msg.replyTo = replyMessenger;
            sendMessage(msg);
        }
    }

    /**
     * Called when the connection with the service disconnects unexpectedly.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {

        // Starts and binds again, so onServiceConnected re-sends code 10 with the reply messenger
        // once the service is back.
        startAndBindService();

    }

    public synchronized void removeConnectionListener(
            BleConnectionInterface ucl) {
        try {
            String claz = ucl.getClass().getName();
            // Removal is by class name, so any instance of the same class unregisters the stored
            // one.
            if (listeners.containsKey(claz)) {
                listeners.remove(claz);
            }

            // Clears the chosen listener only when it is of the same class as ucl.
            if (listener.getClass().getName().equals(claz)) {
                listener = null;
            }
        } catch (Exception e) {
        }
    }

    public void searchDevice() {
        Message msg = Message.obtain(null, 11);
        sendMessage(msg);
    }

    public void sendUpdateBleStart() {
        Message msg = Message.obtain(null, 24);
        sendMessage(msg);
    }

    public void showUpdateResult() {
        Message msg = Message.obtain(null, 25);
        sendMessage(msg);
    }

    public void disconnect(){
        Message msg = Message.obtain(null, 13);
        sendMessage(msg);
    }

    public int startDfu(Context mContext, String mItemPath, String mItemName,
                        DfuProgressListener mDfuProgressListener) {
        // A new helper is built for each call, and its setZipFile result is returned unchanged.
        DfuHelperS02 dfuHelper = new DfuHelperS02(mContext);
        return dfuHelper.setZipFile(mItemPath, mItemName, mDfuProgressListener);
    }

    public void switchEcgChannel(boolean open) {
        Message msg = Message.obtain(null,
                29, open);
        sendMessage(msg);
    }

}
