/*
 * Wraps one shared SleepDotManager so each device request (login, battery, version,
 * auto-collection time, stop collection, collection status, sleep status, history download,
 * firmware upgrade) is sent with a caller callback stored under a request code, and a request
 * whose code is still pending is dropped without a reply. Results come back through the registered
 * IBaseCallback, which removes the callback whose code matches the result's type and invokes it
 * once. Connection changes are passed to every registered listener. A CONNECTED event sends the
 * login using the name and user id saved by login(), and a DISCONNECT fails a pending login with
 * status 3. Firmware upgrade streams the image in 512-byte chunks on a background thread and
 * reports percentage progress through the same callback.
 */
package com.pelrerex.sdk.sleepdot;

import android.content.Context;

import com.pelrerex.sdk.core.sleepdot.SleepDotManager;
import com.pelrerex.sdk.core.sleepdot.SleepDotPacket;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.core.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepDotHelper {

    /**
     * Shared helper, built on the first getInstance call; only the context given to that first
     * call is used.
     */
    private static SleepDotHelper instance;
    private final static String TAG = SleepDotHelper.class.getSimpleName();
    /**
     * Zero-length array used only as the lock object while creating the instance.
     */
    private static final byte[] mLock = new byte[0];

    // 回调类型，作为 callbacks 的键
    private static final short REQ_LOGIN = 1000;
    /**
     * These values must equal the callback type the manager puts in CallbackData, because
     * resultCallback(CallbackData) removes the pending entry by that type; REQ_UPGRADE is also
     * passed to checkBluetoothState.
     */
    private static final short REQ_DEVICE_VERSION = 1001;
    private static final short REQ_UPGRADE = 1003;
    private static final short REQ_AUTO_COLLECTION = 2000;
    private static final short REQ_SLEEP_STATUS = 2001;
    private static final short REQ_COLLECT_STATUS = 2002;
    private static final short REQ_STOP_COLLECTION = 2004;
    private static final short REQ_BATTERY = 2008;
    private static final short REQ_HISTORY_DOWNLOAD = 2013;

    private SleepDotManager sleepDotMgr;
    private String deviceName;
    private int userId;
    /**
     * At most one pending callback per request code. An entry lives from the request call until a
     * result for that code is delivered, so a second request with the same code in that window is
     * ignored and its callback never fires.
     */
    private HashMap<Short, IResultCallback> callbacks = new HashMap<>();
    /**
     * Listeners for every connection state change; null and duplicate listeners are refused when
     * added.
     */
    private final ArrayList<IConnectionStateCallback> connectionStateCallbacks = new ArrayList<>();
    /**
     * True while no login is in flight. The CONNECTED handler sends a login only when this is
     * true, so repeated CONNECTED events cannot send a second login before a login result or a
     * DISCONNECT resets it.
     */
    private boolean loginComplete = true;

    private SleepDotHelper(Context context) {
        sleepDotMgr = SleepDotManager.getInstance(context);
        // Routes all manager state changes and results into the callback field; without this
        // registration no stored callback would ever be invoked.
        sleepDotMgr.registCallBack(callback);
    }

    public static SleepDotHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new SleepDotHelper(context);
                }
            }
        }
        return instance;
    }

    public void addConnectionStateCallback(IConnectionStateCallback c) {
        if (c != null && !connectionStateCallbacks.contains(c)) {
            connectionStateCallbacks.add(c);
        }
    }

    public void removeConnectionStateCallback(IConnectionStateCallback c) {
        connectionStateCallbacks.remove(c);
    }

    public boolean isConnected() {
        return sleepDotMgr.isConnected();
    }

    /**
     * 连接并登录需要，测量开始前使用
     *
     * @param deviceName    设备名称
     * @param macAddress    设备mac地址
     * @param productModel  设备类型
     * @param userId        用户id
     * @param timeoutSecond 超时时间
     */
    public void login(String deviceName, String macAddress, String productModel, int userId, int timeoutSecond, IResultCallback<LoginBean> callback) {
        // Only the connection starts here. The login itself is sent from onStateChanged when
        // CONNECTED arrives, using the deviceName and userId saved below.
        if (!callbacks.containsKey(REQ_LOGIN)) {
            callbacks.put(REQ_LOGIN, callback);
            this.deviceName = deviceName;
            this.userId = userId;
            DeviceType deviceType = DeviceType.getDeviceType(productModel);
            // An unknown product model fails at once with status 5, which also removes the
            // callback just stored, so login can be called again.
            if (deviceType == null) {
                resultCallback(REQ_LOGIN, 5, null);
                return;
            }
            sleepDotMgr.connectDevice(macAddress, deviceType, timeoutSecond);
        }
    }

    public void getBattery(int timeoutSecond, IResultCallback callback) {
        if (!callbacks.containsKey(REQ_BATTERY)) {
            callbacks.put(REQ_BATTERY, callback);
            sleepDotMgr.electrGet(timeoutSecond);
        }
    }

    /**
     * 设备版本号
     */
    public void getDeviceVersion(int timeoutSecond, IResultCallback<String> callback) {
        if (!callbacks.containsKey(REQ_DEVICE_VERSION)) {
            callbacks.put(REQ_DEVICE_VERSION, callback);
            sleepDotMgr.getDeviceVersion(timeoutSecond);
        }
    }

    /**
     * 自动测量时间
     */
    public void setAutoCollection(int startHour, int startMinute, int endHour, int endMinute, IResultCallback callback) {
        // No timeout is passed here, so the entry stays until the manager reports a result of this
        // type.
        if (!callbacks.containsKey(REQ_AUTO_COLLECTION)) {
            callbacks.put(REQ_AUTO_COLLECTION, callback);
            sleepDotMgr.setAutoStart(startHour, startMinute, endHour, endMinute);
        }
    }

    public void stopCollection(int timeoutSecond, IResultCallback<Void> callback) {
        if (!callbacks.containsKey(REQ_STOP_COLLECTION)) {
            callbacks.put(REQ_STOP_COLLECTION, callback);
            sleepDotMgr.collectStop(timeoutSecond);
        }
    }

    public void getCollectionStatus(int timeoutSecond, IResultCallback<Byte> callback) {
        if (!callbacks.containsKey(REQ_COLLECT_STATUS)) {
            callbacks.put(REQ_COLLECT_STATUS, callback);
            sleepDotMgr.collectStatusGet(timeoutSecond);
        }
    }

    /**
     * 获取状态（入睡，清醒等）
     */
    public void getSleepStatus(int timeoutSecond, IResultCallback<SleepStatus> callback) {
        if (!callbacks.containsKey(REQ_SLEEP_STATUS)) {
            callbacks.put(REQ_SLEEP_STATUS, callback);
            sleepDotMgr.sleepStatusGet(timeoutSecond);
        }
    }

    public void upgradeDevice(long productId, long version, File file, IResultCallback<Integer> callback) {
        if (callbacks.containsKey(REQ_UPGRADE)) {
            return;
        }
        try {
            // An existing file is opened and handed to the stream overload, which stores the
            // callback itself. A null or missing file, or one that cannot be opened, stores the
            // callback and fails with status 1.
            if (file != null && file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                upgradeDevice(productId, version, stream, callback);
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        callbacks.put(REQ_UPGRADE, callback);
        resultCallback(REQ_UPGRADE, 1, null);

    }

    public void upgradeDevice(long productId, long version, final InputStream inputStream, IResultCallback<Integer> callback) {
        if (callbacks.containsKey(REQ_UPGRADE)) {
            return;
        }
        // Stored before any check so that every failure path below can report through
        // resultCallback.
        callbacks.put(REQ_UPGRADE, callback);
        if (inputStream == null) {
            resultCallback(REQ_UPGRADE, 1, null);
            return;
        }
        // On false this method returns without invoking the callback and leaves the REQ_UPGRADE
        // entry in place.
        if (!sleepDotMgr.checkBluetoothState(REQ_UPGRADE)) {
            return;
        }
        // available() is taken as the whole image length. An IOException leaves 0, which is
        // reported below as status 1.
        int available = 0;
        try {
            available = inputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log(TAG + " upgradeDevice len:" + available);
        if (available <= 0) {
            resultCallback(REQ_UPGRADE, 1, null);
            return;
        }

        // The int casts keep only the low 32 bits; for example, a productId of 0x100000002 becomes
        // 2.
        final SleepDotPacket.UpdateSummary summary = new SleepDotPacket.UpdateSummary((short) 0, available, (int) (productId & 0xffffffff), (int) (version & 0xffffffff));
        // The transfer runs off the caller's thread because every send waits up to its timeout (2
        // s, or 6 s for the last chunk, per the inline notes) for the device's reply.
        new Thread() {
            @Override
            public void run() {
                boolean sendSuc = sleepDotMgr.sendUpdateSummarySync(summary, 2000);
                LogUtil.log(TAG + " upgradeDevice sendSummary res:" + sendSuc);
                if (sendSuc) {
                    int offset = 0;
                    int len = summary.length;
                    int remain = len;
                    int curLen;
                    int percentPre = -1;
                    try {
                        // Splits the image into 512-byte chunks. For example, a length of 1300
                        // gives chunks of 512, 512 and 276 at offsets 0, 512 and 1024.
                        while (remain > 0) {
                            if (remain > 512) {
                                curLen = 512;
                            } else {
                                curLen = remain;
                            }

                            byte[] buff = new byte[curLen];
                            int readLen = 0;
                            // read may return fewer bytes than asked for, so it is repeated until
                            // the chunk is full. End of stream before that throws, and the catch
                            // below reports status 1.
                            while (readLen < curLen) {
                                int n = inputStream.read(buff, readLen, curLen - readLen);
                                if (n < 0) {
                                    throw new IOException("unexpected end of stream");
                                }
                                readLen += n;
                            }
                            DataPacket.UpdateDetail detail = new DataPacket.UpdateDetail(offset, (short) (curLen & 0xffff), buff);

                            boolean sendDetailSuc;
                            if (remain <= 512) {
                                //等待消息超时6s
                                sendDetailSuc = sleepDotMgr.sendUpdateDetailSync(detail, 6000);
                            } else {
                                //等待消息超时2s
                                sendDetailSuc = sleepDotMgr.sendUpdateDetailSync(detail, 2000);
                            }
                            if (sendDetailSuc) {
                                offset += curLen;
                                remain -= curLen;
                                // Example: with len 1300, after the first chunk remain is 788,
                                // giving 512/1300*100 = 39.38, which truncates to 39. Progress is
                                // sent only when percent rises, with status 0, and the entry is
                                // read rather than removed so later chunks can still report.
                                int percent = (int) ((len - remain) / (float) len * 100);
                                if (percent > percentPre) {
                                    percentPre = percent;
                                    IResultCallback iResultCallback = callbacks.get(REQ_UPGRADE);
                                    if (iResultCallback != null) {
                                        CallbackData data = new CallbackData();
                                        data.setStatus(0);
                                        data.setResult(percent);
                                        iResultCallback.onResultCallback(data);
                                    }
                                }
                                // Reaching 100 removes the entry. The 100% progress call is
                                // therefore the only success report, and later resultCallback
                                // calls for REQ_UPGRADE find nothing to invoke.
                                if (percentPre == 100) {
                                    callbacks.remove(REQ_UPGRADE);
                                }
                            } else {
                                // A chunk that is not acknowledged ends the loop with remain > 0,
                                // which is reported as status 1 after the stream is closed.
                                break;
                            }
                        }
                        inputStream.close();
                        LogUtil.log(TAG + " upgradeDevice remain:" + remain);
                        if (remain > 0) {
                            resultCallback(REQ_UPGRADE, 1, null);
                        }
                    } catch (Exception e) {
                        // Any read, send or close failure closes the stream and reports status 1
                        // if the entry is still pending.
                        e.printStackTrace();
                        LogUtil.log(TAG + " upgradeDevice exception:" + e.getMessage());
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                        resultCallback(REQ_UPGRADE, 1, null);
                    }
                } else {
                    // The device did not accept the summary, so no data is sent.
                    resultCallback(REQ_UPGRADE, 1, null);
                }
            }
        }.start();
    }

    public void historyDownload(int timeoutSecond, int second, IResultCallback<List<HistoryData>> callback) {
        if (!callbacks.containsKey(REQ_HISTORY_DOWNLOAD)) {
            callbacks.put(REQ_HISTORY_DOWNLOAD, callback);
            sleepDotMgr.downHistory(timeoutSecond, second);
        }
    }

    /**
     * 断开与设备的连接
     */
    public void disconnect() {
        // When the DISCONNECT event arrives, only a pending login is failed; other pending entries
        // stay registered.
        sleepDotMgr.disconnect();
    }


    private IBaseCallback callback = new IBaseCallback() {
        @Override
        public void onStateChanged(final IDeviceManager manager, CONNECTION_STATE connectionState) {
            LogUtil.log(TAG + " onStateChange state:" + connectionState);
            // Listeners are told about the change before the login handling below.
            for (IConnectionStateCallback c : connectionStateCallbacks) {
                if (c != null) {
                    c.onStateChanged(manager, connectionState); //调用监听者的回调函数,返回设备状态
                }
            }
            // Resetting the flag lets the next CONNECTED start a new login. A login still waiting
            // for its reply fails with status 3.
            if (connectionState == CONNECTION_STATE.DISCONNECT) {
                loginComplete = true;
                if (callbacks.containsKey(REQ_LOGIN)) {
                    resultCallback(REQ_LOGIN, 3, null);
                }
            } else if (connectionState == CONNECTION_STATE.CONNECTED) {
                if (loginComplete) {
                    loginComplete = false;
                    sleepDotMgr.login(deviceName, userId); //蓝牙连接成功,将开始登录
                }
            }

        }

        @Override
        public void onResultCallback(CallbackData data) {
            LogUtil.log(TAG + " onDataCallback " + data);
            // A login result of any status ends the in-flight login, so a later CONNECTED may log
            // in again.
            if (data.getCallbackType() == REQ_LOGIN) {
                loginComplete = true;
            }
            resultCallback(data);
        }
    };


    /**
     * The callback is removed before it is invoked, so it fires at most once, and it can issue a
     * new request with the same code from inside onResultCallback.
     */
    private synchronized void resultCallback(short cmd, int status, Object result) {
        IResultCallback callback = callbacks.remove(cmd);
        if (callback != null) {
            CallbackData data = new CallbackData();
            data.setStatus(status);
            data.setResult(result);
            callback.onResultCallback(data);
        }
    }

    /**
     * A result whose type has no pending entry, such as a second reply for the same code, is
     * dropped.
     */
    private synchronized void resultCallback(CallbackData data) {
        IResultCallback callback = callbacks.remove(data.getCallbackType());
        if (callback != null) {
            callback.onResultCallback(data);
        }
    }

}
