/*
 * Routes requests to the shared HeartBreathDeviceManager and its answers back to callers. Each
 * request stores its IResultCallback under a short type code before asking the manager to act, and
 * the IBaseCallback registered in the constructor hands each CallbackData to the callback stored
 * under its code, usually removing it so a request is answered once. Except the two stream starts,
 * a request is ignored while one with the same code is pending. Connection changes reach
 * registered listeners and trigger login after connect, and a firmware upgrade sends the image in
 * chunks on its own thread with progress reports.
 */
package com.pelrerex.sdk;

import android.content.Context;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDeviceManager;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket;
import com.pelrerex.sdk.core.heartbreath.domain.BatteryBean;
import com.pelrerex.sdk.core.heartbreath.domain.EnvironmentData;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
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

public class HeartBreathDeviceHelper {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Obtained from getInstance; the algorithm-init flag lives in it rather than in this helper.
     */
    private HeartBreathDeviceManager deviceMgr;
    // pending result callbacks, keyed by callback type
    private HashMap<Short, IResultCallback> callbacks = new HashMap<Short, IResultCallback>();
    /**
     * Listeners for connection changes; additions skip null and entries already present.
     */
    private final ArrayList<IConnectionStateCallback> connectionStateCallbacks = new ArrayList<IConnectionStateCallback>();

    /**
     * True when no login is in flight. It starts true so the first CONNECTED sends a login, goes
     * false when that login is sent, and returns to true on the login result or a disconnect, so
     * repeated CONNECTED events send no second login.
     */
    private boolean loginComplete = true;
    private int userId;
    /**
     * Set by login; upgradeDevice reads its first two characters as firmware version bytes, so
     * login must have run with a name of at least two characters first.
     */
    private String deviceName;

    protected HeartBreathDeviceHelper(Context context) {
        deviceMgr = HeartBreathDeviceManager.getInstance(context);
        // Field initializers run before this body, so callback is already built here even though
        // it is declared below.
        deviceMgr.registCallBack(callback);
    }

    private IBaseCallback callback = new IBaseCallback() {

        @Override
        public void onStateChanged(IDeviceManager deviceMgr, CONNECTION_STATE connectionState) {
            // Listeners hear every state change before the helper acts on it.
            for (IConnectionStateCallback callback : connectionStateCallbacks) {
                if (callback != null) {
                    callback.onStateChanged(deviceMgr, connectionState);
                }
            }

            if (connectionState == CONNECTION_STATE.DISCONNECT) {
                // A disconnect ends any pending login with status 3 and lets the next connect log
                // in again.
                loginComplete = true;
                if (callbacks.containsKey((short) 1000)) {
                    resultCallback((short) 1000, 3, null);
                }
            } else if (connectionState == CONNECTION_STATE.CONNECTED) {
                if (loginComplete) {
                    loginComplete = false;
                    HeartBreathDeviceHelper.this.deviceMgr.login(deviceName, userId);
                }
            }
        }

        @Override
        public void onResultCallback(CallbackData callbackData) {

            if (callbackData.getCallbackType() == 1000) {
                // Login result: reopen login for the next connect, then answer and drop the login
                // callback.
                loginComplete = true;
                resultCallback(callbackData);
            } else if (callbackData.getCallbackType() == 2005 || callbackData.getCallbackType() == 2007
                    || callbackData.getCallbackType() == 2001) {
                // delivered to the real-time data callback, which stays registered
                IResultCallback resultCallback = callbacks.get((short) 2005);

                // Types 2007 and 2001 also reach the callback that startRealTimeData stored under
                // 2005.
                if (resultCallback != null) {
                    resultCallback.onResultCallback(callbackData);
                }
            } else if (callbackData.getCallbackType() == 2006) {
                // Removing the stream callback before answering the stop request means stream
                // packets arriving later are dropped.
                callbacks.remove((short) 2005);

                resultCallback(callbackData);
            } else if (callbackData.getCallbackType() == 2009 || callbackData.getCallbackType() == 2011) {

                // delivered to the original data callback, which stays registered
                IResultCallback originalResultCall = callbacks.get((short) 2009);
                if (originalResultCall != null) {
                    originalResultCall.onResultCallback(callbackData);
                }
            } else if (callbackData.getCallbackType() == 2010) {

                // Clearing the manager's flag after ending the filter makes the next
                // startOriginalData run filterInit again.
                deviceMgr.setAlgorithmInit(false);
                AlgorithmUtils.filterEnd();

                callbacks.remove((short) 2009);

                resultCallback(callbackData);
            } else {
                // Any other type is a one-shot answer to the request stored under the same code.
                resultCallback(callbackData);
            }
        }
    };

    public void addConnectionStateCallback(IConnectionStateCallback callback) {
        if (callback != null && !connectionStateCallbacks.contains(callback)) {
            connectionStateCallbacks.add(callback);
        }
    }

    public void removeConnectionStateCallback(IConnectionStateCallback callback) {
        connectionStateCallbacks.remove(callback);
    }

    public boolean isConnected() {
        return deviceMgr.isConnected();
    }

    /**
     * identifer becomes the user id for login. Name and id are saved before the device type is
     * checked; an unknown type fails at once with status 5, which also frees code 1000 for another
     * attempt.
     */
    public void login(String deviceName, String macAddress, String deviceType, int identifer, int connectMode, IResultCallback resultCallback) {
        if (!callbacks.containsKey((short) 1000)) {
            callbacks.put((short) 1000, resultCallback);

            this.deviceName = deviceName;
            this.userId = identifer;
            DeviceType type = DeviceType.getDeviceType(deviceType);
            if (type == null) {
                resultCallback((short) 1000, 5, null);
                return;
            }
            // The login itself is sent later, from onStateChanged, once the manager reports
            // CONNECTED.
            deviceMgr.connectDevice(macAddress, type, connectMode);
        }
    }

    public void getBattery(int timeout, IResultCallback<BatteryBean> resultCallback) {
        if (!callbacks.containsKey((short) 2008)) {
            callbacks.put((short) 2008, resultCallback);

            deviceMgr.electrGet(timeout);
        }
    }

    public void getDeviceVersion(int timeout, IResultCallback<String> resultCallback) {
        if (!callbacks.containsKey((short) 1001)) {
            callbacks.put((short) 1001, resultCallback);

            deviceMgr.getDeviceVersion(timeout);
        }
    }

    public void setAutoCollection(boolean enable, int sensitivity, int standTime, int snoreTime, int timeout, IResultCallback<Void> resultCallback) {
        if (!callbacks.containsKey((short) 2000)) {
            callbacks.put((short) 2000, resultCallback);

            deviceMgr.setAutoStart(enable, sensitivity, standTime, snoreTime, timeout);
        }
    }


    public void startCollection(int timeout, IResultCallback<Void> resultCallback) {
        if (!callbacks.containsKey((short) 2003)) {
            callbacks.put((short) 2003, resultCallback);

            deviceMgr.collectStart(timeout);
        }
    }

    public void stopCollection(int timeout, IResultCallback<Void> resultCallback) {
        if (!callbacks.containsKey((short) 2004)) {
            callbacks.put((short) 2004, resultCallback);

            deviceMgr.collectStop(timeout);
        }
    }

    public void getCollectionStatus(int timeout, IResultCallback<Byte> resultCallback) {
        if (!callbacks.containsKey((short) 2002)) {
            callbacks.put((short) 2002, resultCallback);

            deviceMgr.collectStatusGet(timeout);
        }
    }

    public void startRealTimeData(int timeout, IResultCallback<RealTimeData> resultCallback) {
        // No pending check: calling again replaces the stream callback, and the last one stored
        // receives the data.
        callbacks.put((short) 2005, resultCallback);

        deviceMgr.realDataView(timeout);
    }

    public void stopRealTimeData(int timeout, IResultCallback<Void> resultCallback) {
        if (!callbacks.containsKey((short) 2006)) {
            callbacks.put((short) 2006, resultCallback);

            deviceMgr.realDataStopView(timeout);
        }
    }

    public void startOriginalData(int timeout, IResultCallback<OriginalData> resultCallback) {
        callbacks.put((short) 2009, resultCallback);
        // The filter is set up only while the manager reports it uninitialised; the 2010 stop
        // result tears it down.
        if (!deviceMgr.isAlgorithmInit()) {
            AlgorithmUtils.filterInit();
            deviceMgr.setAlgorithmInit(true);
        }

        deviceMgr.startSeeRawData(timeout);
    }

    public void stopOriginalData(int timeout, IResultCallback<Void> resultCallback) {
        if (!callbacks.containsKey((short) 2010)) {
            callbacks.put((short) 2010, resultCallback);

            deviceMgr.stopSeeRawData(timeout);
        }
    }

    /**
     * If the file is null, missing or cannot be opened, the callback is stored and then answered
     * at once with status 1, which removes it again.
     */
    public void upgradeDevice(long selfId, long friendid, File file, IResultCallback<Integer> resultCallback) {
        if (callbacks.containsKey((short) 1003)) {
            return;
        }

        try {
            if (file != null && file.exists()) {
                InputStream is = new FileInputStream(file);
                // An existing file goes to the stream overload, which stores the callback itself.
                upgradeDevice(selfId, friendid, is, resultCallback);
                return;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        callbacks.put((short) 1003, resultCallback);
        resultCallback((short) 1003, 1, null);
    }

    public void upgradeDevice(long selfId, long friendId, InputStream is, IResultCallback resultCallback) {
        if (callbacks.containsKey((short) 1003)) {
            return;
        }
        callbacks.put((short) 1003, resultCallback);

        if (is == null) {
            resultCallback((short) 1003, 1, null);
            return;
        }

        if (!deviceMgr.checkBluetoothState((short) 1003)) {
            return;
        }

        int len = 0;
        try {
            // available() is taken as the full image length; on IOException it stays 0 and the
            // upgrade fails with status 1.
            len = is.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log(TAG + " upgradeDevice len:" + len);
        if (len <= 0) {
            resultCallback((short) 1003, 1, null);
            return;
        }

        final InputStream inputStream = is;
        // Firmware version bytes come from the first two characters of the saved device name; the
        // hardware version is sent as zeros.
        HeartBreathDevicePacket.Version firmware = new HeartBreathDevicePacket.Version((byte) deviceName.charAt(0), (byte) deviceName.charAt(1));
        HeartBreathDevicePacket.Version hardware = new HeartBreathDevicePacket.Version((byte) 0x00, (byte) 0x00);
        // The int casts keep the low 32 bits of each id.
        final HeartBreathDevicePacket.UpdateSummary summary = new HeartBreathDevicePacket.UpdateSummary(firmware, hardware, len, (int) (selfId & 0xffffffff), (int) (friendId & 0xffffffff));

        new Thread() {
            @Override
            public void run() {
                // From here the work runs on the new thread, so the upgrade callback is invoked
                // there too; the summary is sent with a 2000 ms timeout before any data.
                boolean s = deviceMgr.sendUpdateSummarySync(summary, 2000);
                LogUtil.log(TAG + " upgradeDevice res:" + s);
                if (s) {
                    try {
                        int length = summary.length;
                        int allLen = length;
                        int read;
                        int offset = 0;
                        int preProgress = -1;
                        int curProgress = 0;
                        // send the firmware in chunks of at most 512 bytes
                        while (length > 0) {
                            // A 1300-byte image goes out as 512, 512 and 276 bytes at offsets 0,
                            // 512 and 1024.
                            read = length > 512 ? 512 : length;
                            byte[] b = new byte[read];
                            int filled = 0;
                            // read may return fewer bytes than asked, so this fills the whole
                            // chunk; an early end of stream throws and the upgrade fails with
                            // status 1.
                            while (filled < read) {
                                int n = inputStream.read(b, filled, read - filled);
                                if (n < 0) {
                                    throw new IOException("unexpected end of firmware stream");
                                }
                                filled += n;
                            }
                            DataPacket.UpdateDetail detail = new DataPacket.UpdateDetail(offset, (short) (read & (0xffffffff)), b);
                            boolean result;
                            // The last chunk, 512 bytes or fewer, gets 6000 ms instead of 2000.
                            if (length > 512) {
                                result = deviceMgr.sendUpdateDetailSync(detail, 2000);
                            } else {
                                result = deviceMgr.sendUpdateDetailSync(detail, 6000);
                            }
                            if (result) {
                                offset += read;

                                length -= read;
                                // Percent of bytes sent, truncated: after the first chunk of 1300,
                                // (1300 - 788) / 1300 * 100 gives 39.
                                curProgress = (int) ((float) (allLen - length) / allLen * 100);

                                // Progress goes out with status 0 only when the whole percent
                                // rises, and the callback stays stored meanwhile.
                                if (curProgress > preProgress) {
                                    IResultCallback callback = callbacks.get((short) 1003);
                                    if (callback != null) {
                                        CallbackData callbackData = new CallbackData();
                                        callbackData.setStatus(0);
                                        callbackData.setResult(curProgress);
                                        callback.onResultCallback(callbackData);
                                    }
                                    preProgress = curProgress;
                                }
                                // At 100 the entry is removed, so the last progress report doubles
                                // as completion and any later failure report finds no callback.
                                if (preProgress == 100) {
                                    callbacks.remove((short) 1003);
                                }
                            } else {
                                // A rejected chunk stops sending; the bytes left make the check
                                // below report status 1.
                                break;
                            }
                        }
                        inputStream.close();
                        LogUtil.log(TAG + " upgradeDevice remain:" + length);
                        if (length > 0) {
                            resultCallback((short) 1003, 1, null);
                        }
                    } catch (Exception e) {
                        // Any exception closes the stream and reports status 1, unless 100 was
                        // already reached and the entry is gone.
                        e.printStackTrace();
                        LogUtil.log(TAG + " upgradeDevice exception:" + e.getMessage());
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                        resultCallback((short) 1003, 1, null);
                    }
                } else {
                    // The summary was not accepted, so no data is sent and status 1 is reported.
                    resultCallback((short) 1003, 1, null);
                }
            }

        }.start();
    }

    /**
     * sex goes to the sleep analysis of each night.
     */
    public void historyDownload(int startDate, int endDate, int sex, IResultCallback<List<HistoryData>> resultCallback) {
        if (!callbacks.containsKey((short) 2013)) {
            callbacks.put((short) 2013, resultCallback);

            deviceMgr.downHistory(startDate, endDate, sex);
        }
    }

    public void getEnvironmentalData(int timeout, IResultCallback<EnvironmentData> resultCallback) {
        if (!callbacks.containsKey((short) 2016)) {
            callbacks.put((short) 2016, resultCallback);

            deviceMgr.getEnvironmentData(timeout);
        }
    }


    public void disconnect() {
        // If the manager then reports DISCONNECT, a pending login is answered with status 3.
        deviceMgr.disconnect();
    }
    
    /**
     * Remove-then-deliver keeps each answer one-shot; the CallbackData built here carries only
     * status and result, not a callback type.
     */
    private synchronized void resultCallback(short callbackType, int result, Object obj) {
        IResultCallback callback = callbacks.remove(callbackType);
        if (callback != null) {
            CallbackData callbackData = new CallbackData();
            callbackData.setStatus(result);
            callbackData.setResult(obj);
            callback.onResultCallback(callbackData);
        }
    }

    private synchronized void resultCallback(CallbackData callbackData) {
        // Looks up by the type carried in the data itself.
        IResultCallback callback = callbacks.remove(callbackData.getCallbackType());
        if (callback != null) {
            callback.onResultCallback(callbackData);
        }
    }

}
