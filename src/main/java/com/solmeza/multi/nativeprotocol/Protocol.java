/*
 * Singleton bridge between the device protocol: it declares the native protocol entry points and
 * holds the Java methods that hand results back to the app. Decoded results either go straight to
 * CommonPresenter on the calling thread, or are posted through mHandler and delivered to every
 * registered ProtocalCallBack in registration order. It also keeps a table of numbered timers:
 * callBackTimerCrate hands out an id, callBackTimerStart arms it, callBackTimerStop cancels it,
 * and when a timer fires ProtocolLibTimerHandler is called with that id. Device log retrieval is a
 * request loop driven by callBackHealth, handlerLog and a retry handler.
 */
package com.solmeza.multi.nativeprotocol;

import android.os.Handler;
import android.os.Message;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.ProtocolVersion;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class Protocol extends BaseRunnable {
    public static final int GET_LIVE_BP = 2;
    public static final int GET_LIVE_HR = 1;
    public static final int GET_LIVE_NONE = 0;
    public static final int HealthHealthRateItemSize = 2;
    public static final int HealthSleepItemSize = 2;
    public static final int HealthSportItemSize = 4;
    public static final int SYS_MODE_SET_BIND = 1;
    public static final int SYS_MODE_SET_NOBIND = 0;
    public static final int SYS_MODE_SET_OTA_MODE = 2;
    private static String TAG = Protocol.class.getSimpleName();
    private static Protocol instance;
    private boolean Debug = true;

    private Protocol() {
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances. Every
     * caller then shares the same listener lists and timer table. The thread that makes the first
     * call also creates logOutHandler.
     */
    public static synchronized Protocol getInstance() {
        if (instance == null) {
            instance = new Protocol();
        }
        return instance;
    }

    /**
     * Native ProtocolLib Methods
     */
    public native void ProtocolJNITest();

    public native void ProtocolSetLogEnable(boolean enable);

    public native void ProtocolGetVersion(ProtocolVersion version);

    // 定时器定时时间到之后执行
    public native int ProtocolLibTimerHandler(int Id);

    public native int callBackEnable();

    public native int SetPatch(int patch, boolean enable);

    public native int SetMode(int ModeID);

    public native int GetMode();


    /**
     * Writing Data (JNI Calling)
     * Read Data from MCU
     */
    public native int ReceiveDatafromBle(byte[] pDataFromBle);

    public native int WriteJsonData(byte[] str, int len);


    /*Blood Pressure Offset*/
    public native int SetSyncHealthOffset(int sys, int dia);
    /*
     * End Native ProtocolLib Methods
     */

    /**
     * function        : set syn config info
     * param           :--
     * return		ret    O -- success,else false
     */
    public native int StartSyncConfigInfo();

    /**
     * function        : stop syn config info
     * param           :--
     * return		ret    O -- success,else false
     */
    public native int StopSyncConfigInfo();

    /**
     * function        :  set sys action
     * param          :--event           eInEvtType
     * param          :--subEvent        eInEvtActionSub
     * param          :--actionType      eInEvtActionType
     * return        ret    O -- success,else false
     */
    public native int SysEvtSet(int event, int subEvent, int actionType, int dataValue);

    /**
     * function        : is syn config info
     * param           :--
     * return		 true -- is syning config info,else false
     */
    public native boolean isSyncConfigInfoing();

    /**
     * function : set syn health data
     * param   :--
     * return		ret    O -- success,else false
     */
    public native int StartSyncHealthData();

    /**
     * function : stop syn health data
     * param   :--
     * return		ret    O -- success,else false
     */
    public native int StopSyncHealthData();

    /**
     * function : start syn activity data
     * param   :--
     */
    public native int startSyncActivityData();

    /**
     * function : stop syn activity data
     * param   :--
     */
    public native int stopSyncActivityData();

    /**
     * function  : is syning activity data
     * param    :--
     */
    public native boolean getSyncActivityDataStatus();

    /**
     * function : is syning health data
     * param :--
     * return		 true -- is syning health data,else false
     */
    public native boolean isSyncHealthDataing();
    //end native method

    // 定义一个计时器及其运行状态，供协议库定时使用
    private class TimerStatus extends Timer {
        /**
         * True from a successful schedule until the task fires or is cancelled. Start and stop
         * only cancel a timer when this is true.
         */
        public boolean status;

        public TimerStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * run() is called directly, so the packet is handled synchronously on the calling thread, not
     * on a new thread or through mHandler.
     */
    public void CallBackJsonData(byte[] pSrcData, int srcLen, int jsonpacketID) {
        CallBackJsonRunnable task = new CallBackJsonRunnable(pSrcData, srcLen, jsonpacketID);
        task.run();
    }

    /**
     * Always returns 0, for both empty and non-empty input. pSrcData must not be null, because its
     * length is read first. The BLE write is issued on the caller's thread before listeners are
     * notified through mHandler, so onWriteDataToBle reports data that has already been handed to
     * BleManager.
     */
    public int CallBackWriteDataToBle(byte[] pSrcData) {
        ProtocolUtils.getInstance().showMessage("WriteBleDataCallBackRunnable data.lenth=" + pSrcData.length, MessageType.TYPE_COMMON);
        if (pSrcData.length == 0) {
            return 0;
        }
        // The same array is written and passed to listeners; it is not copied.
        final byte[] newData = pSrcData;
        ProtocolUtils.getInstance().showMessage("WriteBleDataCallBackRunnable write data : " + ByteDataConvertUtil.bytesToHexString(newData), MessageType.TYPE_COMMON);
        BleManager.getInstance().write(newData);
        mHandler.post(new Runnable() {//在主线程中调用

            @Override
            public void run() {
                if (mCallBacks != null) {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may
                    // register or unregister during delivery without a
                    // ConcurrentModificationException.
                    for (ProtocalCallBack mCallBack : mCallBacks) {
                        mCallBack.onWriteDataToBle(newData);
                    }
                }

            }
        });
        return 0;
    }

    /**
     * Like CallBackJsonData, the runnable executes synchronously on the caller's thread.
     */
    public void CallBackSysEvt(int event, int subEvent, int actionType, int dataValue) {
        CallBackSysEvtRunnable task = new CallBackSysEvtRunnable(event, subEvent, actionType, dataValue);
        task.run();
    }

    /**
     * These four forwarders call CommonPresenter directly on the calling thread, with no hop
     * through mHandler.
     */
    public void CallBackMacAddr(byte[] nNewmac) {
        CommonPresenter.getInstance().getMacAddressReply(nNewmac);
    }

    public void CallBackLiveData(RealTimeHealthData liveData) {
        CommonPresenter.getInstance().getLiveDataReply(liveData);
    }

    public void CallBackFuncTable(FunctionInfos functionTable) {
        CommonPresenter.getInstance().functionTableReply(functionTable);
    }

    public void CallBackDeviceInfo(BasicInfos deviceinfo) {
        CommonPresenter.getInstance().getDeviceInfoReply(deviceinfo);
    }

    /**
     * Listeners are posted the full packet before the header check. A packet starting 0x21 0x06 is
     * also routed to handlerLog, so health must hold at least 2 bytes, and log packets must hold
     * more (see handlerLog).
     */
    public void callBackHealth(byte[] health) {
        final byte[] value = health;
        mHandler.post(new Runnable() {//在主线程中调用
            @Override
            public void run() {
                if (mCallBacks != null) {
                    for (ProtocalCallBack mCallBack : mCallBacks) {
                        mCallBack.healthData(value);
                    }
                }
            }
        });
        //handle log
        if (health[0] == (byte) 0x21 && health[1] == (byte)0x06) {
            handlerLog(health);
        }
    }

    //处理日志
    private int timeLogOut = 0;
    /**
     * Retry timer for log requests. Each delivered message counts one timeout. Counts 1 to 3
     * resend the request through ProtocolUtils.getLog, and the fourth resets the counter to 0
     * without resending. handleMessage never schedules another message itself; a new one is armed
     * only when a further 0x55 reply arrives. Because the no-argument Handler binds to the current
     * thread's Looper, the first getInstance call must come from a thread that has one.
     */
    private Handler logOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeLogOut++;

            if (timeLogOut > 3) {
                timeLogOut = 0;
                return;
            }
            ProtocolUtils.getInstance().getLog();
            LogUtil.writeDeviceLogInfo("获取手环的函数超时了,超时次数:" + timeLogOut+"...继续发送");
        }
    };

    public boolean isSyncHealth = false;

    public boolean sysConfi = false;

    public int reboot = -1;

    /**
     * Byte 2 is the status of a log reply: 0xaa means the log is finished and 0x55 means this
     * packet carries a chunk with more to come. Any other value does nothing beyond removing the
     * pending timeout, which happens first in every case.
     */
    private void handlerLog(byte[] healthData) {
        logOutHandler.removeMessages(0);
        if (healthData[2] == (byte) 0xaa) {
            DebugLog.d("没有日志了.....");
            // Finishing order: clear the flag, reset the timeout count, tell listeners with (null,
            // false), send the clear command, then send the open command 500 ms later through
            // mHandler.
            isGetDeviceLog = false;
            LogUtil.writeDeviceLogInfo("获取手环的函数日志成功");
            timeLogOut = 0;
            onLongDataCallback(null, false);
            clearLog();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openLog();
                }
            }, 500);
            if (stringBuffer.length() > 0) {
                stringBuffer.delete(0, stringBuffer.length() - 1);
            }
        } else if (healthData[2] == (byte) 0x55) {//现在还有日志
            // The next chunk is requested and a 2000 ms timeout (message what 0) is armed before
            // this chunk is processed, so a lost reply triggers logOutHandler.
            DebugLog.d("i还有日志,继续发送获取日志命令.....");
            ProtocolUtils.getInstance().getLog();
            logOutHandler.sendEmptyMessageDelayed(0, 2000);//2s内没有收到回复则重新发送获取日志命令
            // Drops the 3 header bytes and the final byte; a 20-byte packet yields bytes 3 to 18,
            // which is 16 bytes. The packet needs at least 4 bytes, otherwise copyOfRange throws.
            // The String uses the platform default charset.
            byte[] newByte = Arrays.copyOfRange(healthData, 3, healthData.length - 1);
            LogUtil.writeDeviceLogInfo(new String(newByte));
            onLongDataCallback(newByte, true);
        }
    }

    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Sends a 20-byte frame whose first two bytes are the command header and whose remaining 18
     * bytes are zero. writeForce is used for this frame; openLog builds its frame the same way.
     */
    private void clearLog() {
        DebugLog.d(TAG + "清除函数日志");
        LogUtil.writeDeviceLogInfo("发送清除函数日志命令");
        byte[] datas = new byte[20];
        datas[0] = (byte) 0x21;
        datas[1] = (byte) 0x07;
        BleManager.getInstance().writeForce(datas);
    }

    private void openLog() {
        DebugLog.d(TAG + "打开函数日志");
        LogUtil.writeDeviceLogInfo("发送打开函数日志命令");
        byte[] datas = new byte[20];
        datas[0] = (byte) 0xf2;
        datas[1] = (byte) 0xf6;
        BleManager.getInstance().writeForce(datas);
    }

    public boolean isGetDeviceLog = false;

    public boolean getDeviceSuccess = false;

    /**
     * logData is null when isHaveData is false, which is the end-of-log notification from
     * handlerLog.
     */
    private void onLongDataCallback(final byte[] logData, final boolean isHaveData) {
        mHandler.post(new Runnable() {//在主线程中调用
            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.onLogData(logData, isHaveData);
                }
            }
        });
    }


    /**
     * The list index is the timer id. Entries are only appended or replaced, never removed, so an
     * id stays valid for the life of the singleton.
     */
    private List<TimerStatus> timerList = new ArrayList<>();


    public void setIsSyncHealth(boolean is) {
        isSyncHealth = is;
    }

    public boolean getIsSyncHealth() {
        return isSyncHealth;
    }

    /**
     * Returns the size before appending, so the first call returns 0 and the second returns 1.
     * Synchronizing on the instance orders this against start, stop and the expiry check.
     */
    public synchronized int callBackTimerCrate() {
        int id = timerList.size();
        timerList.add(new TimerStatus(false));
        DebugLog.d("callBackTimerCrate,ret id = " + id);
        ProtocolUtils.getInstance().showMessage("callBackTimerCrate,id === " + id, MessageType.TYPE_COMMON);
        return id;
    }

    /**
     * Ids at or beyond the table size are silently ignored. A negative id throws from get, which
     * the catch below logs. Each start builds a fresh Timer, because a cancelled java.util.Timer
     * cannot schedule again; a previous timer is cancelled only while it is still armed.
     */
    public synchronized void callBackTimerStart(final int id, final int timeOutMs) {
        ProtocolUtils.getInstance().showMessage("callBackTimerStart,timeOutMs === " + timeOutMs, MessageType.TYPE_COMMON);
        if (id >= timerList.size()) {
            return;
        }

        try {
            try {
                // 指定某个任务(task)在指定延迟(delay)MS 后进行调度一次
                final TimerStatus tss = new TimerStatus(false);
                TimerStatus old = timerList.get(id);
                if (old.status) {
                    old.cancel();
                    old.status = false;
                }
                timerList.set(id, tss);
                // Runs on the timer's own thread. Under the Protocol lock it checks that this
                // timer is still armed and still occupies slot id, which drops a firing that lost
                // a race with stop or restart, since cancel cannot stop a task already running.
                // The native handler is called after the lock is released.
                tss.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ProtocolUtils.getInstance().showMessage("callBackTimerStart,id === " + id, MessageType.TYPE_COMMON);
                        synchronized (Protocol.this) {
                            if (!tss.status || timerList.get(id) != tss) {
                                return;
                            }
                            tss.status = false;
                            timerList.set(id, tss);
                        }
                        ProtocolLibTimerHandler(id);
                    }
                }, timeOutMs);
                // Setting status after schedule is still ordered correctly. Even with timeOutMs 0
                // the task blocks on the monitor this method holds until it returns, so status is
                // true by then. A negative delay makes schedule throw, which is caught, and the
                // slot then holds the new, unarmed timer.
                tss.status = true;
                timerList.set(id, tss);
            } catch (Exception e) {
                ProtocolUtils.getInstance().showMessage("e.printStackTrace()===" + e.getMessage(),MessageType.TYPE_COMMON);
                e.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * Only an armed timer is cancelled, and out-of-range ids are ignored. The cancelled Timer
     * stays in its slot until the next start replaces it.
     */
    public synchronized void callBackTimerStop(int id) {
        DebugLog.d("callBackTimerStop ,id = " + id);
        if (id >= timerList.size()) {
            return;
        }
        TimerStatus tss = timerList.get(id);
        if (tss.status) {
            tss.cancel();
            tss.status = false;
            timerList.set(id, tss);
        }
    }

    /**
     * Single-listener slots: each setter replaces any earlier listener, and the remove methods set
     * the slot back to null.
     */
    public IGetHidInfoCallback iGetHidInfoCallback;

    public void setIGetHidInfoCallback(IGetHidInfoCallback iGetHidInfoCallback) {
        this.iGetHidInfoCallback = iGetHidInfoCallback;
    }

    public IGetHidInfoCallback getIGetHidInfoCallback() {
        return iGetHidInfoCallback;
    }

    public void removeIGetHidInfoCallback() {
        this.iGetHidInfoCallback = null;
    }


    private IShortCutCallBack iShortCutCallBack;

    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        this.iShortCutCallBack = iShortCutCallBack;
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return iShortCutCallBack;
    }

    private IWatchDialCallBack iWatchDialCallBack;

    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        this.iWatchDialCallBack = iWatchDialCallBack;
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        return iWatchDialCallBack;
    }

    public void removeIWatchDialCallBack() {
        this.iWatchDialCallBack = null;
    }

    public void removeIShortCutCallBack() {
        this.iShortCutCallBack = null;
    }

    /**************************************************************************************************************************************************
     ******************************************************************** 以下回调主要在手环BLE类回调******************************************************
     *******************************************************************************************************************************************/
    // 绑定码
    private IBindCodeCallBack iBindCodeCallBack;

    public void setIBindCodeCallBack(IBindCodeCallBack iBindCodeCallBack) {
        this.iBindCodeCallBack = iBindCodeCallBack;
    }

    public IBindCodeCallBack getIBindCodeCallBack() {
        return iBindCodeCallBack;
    }

    public void removeIBindCodeCallBack() {
        this.iBindCodeCallBack = null;
    }

    // onActivityResult
    private CopyOnWriteArrayList<IActivityCallBack> mIActivityCallBacks = new CopyOnWriteArrayList<IActivityCallBack>();

    /**
     * Null listeners and listeners already present by equals are ignored, so repeated registration
     * does not cause duplicate delivery.
     */
    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        if (iActivityCallBack != null && !mIActivityCallBacks.contains(iActivityCallBack)) {
            mIActivityCallBacks.add(iActivityCallBack);
        }
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return mIActivityCallBacks;
    }

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack) {
        if (iActivityCallBack != null && mIActivityCallBacks.contains(iActivityCallBack)) {
            mIActivityCallBacks.remove(iActivityCallBack);
        }
    }

    private ISynConfigCallBack iSynConfigCallBack;

    public void setISynConfigCallBack(ISynConfigCallBack synConfigCallBack) {
        this.iSynConfigCallBack = synConfigCallBack;
    }

    public ISynConfigCallBack getISynConfigCallBack() {
        return this.iSynConfigCallBack;
    }


    // 通用手环回调接口
    private CopyOnWriteArrayList<ProtocalCallBack> mCallBacks = new CopyOnWriteArrayList<ProtocalCallBack>();

    /**
     * Both overloads add the listener unless it is null or already registered. Order of
     * registration is the order of delivery.
     */
    public void setProtocalCallBack(ProtocalCallBack callBack, BleManager blemanager) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public CopyOnWriteArrayList<ProtocalCallBack> getProtocalCallBack() {
        return mCallBacks;
    }

    public void setProtocalCallBack(ProtocalCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    /**
     * Does nothing for null or when the list is empty; removal matches by equals.
     */
    public void removeCallBack(ProtocalCallBack callBack) {
        if (callBack != null && !mCallBacks.isEmpty()) {
            mCallBacks.remove(callBack);
        }
    }

    /**
     * Removing inside the loop is allowed because the iterator walks a snapshot. Each remove
     * copies the backing array, so clearing n listeners makes n copies.
     */
    public void clearCallBack() {
        for (ProtocalCallBack mCallBack : mCallBacks) {
            mCallBacks.remove(mCallBack);
        }
    }

    // 手环高级命令回调接口
    private CopyOnWriteArrayList<CommissionCallBack> mCommissionCallBack = new CopyOnWriteArrayList<CommissionCallBack>();

    public void setCommissionCallBack(CommissionCallBack commissionCallBack, BleManager blemanager) {
        if (commissionCallBack != null && !mCommissionCallBack.contains(commissionCallBack)) {
            mCommissionCallBack.add(commissionCallBack);
        }
    }

    public CopyOnWriteArrayList<CommissionCallBack> getCommissionCallBack() {
        return mCommissionCallBack;
    }

    public void removeCommissionCallBack(CommissionCallBack commissionCallBack) {
        if (commissionCallBack != null && !mCommissionCallBack.isEmpty()) {
            mCommissionCallBack.remove(commissionCallBack);
        }
    }

    public void clearCommissionCallBack() {
        for (CommissionCallBack commissionCallBack : mCommissionCallBack) {
            mCommissionCallBack.remove(commissionCallBack);
        }
    }

    /**
     * Packet layout: bytes 2 to 7 are the MAC in order, byte 8 is the status, bytes 9 and 10 are a
     * little-endian 16-bit sport value, byte 11 is the heart rate, and bytes 12 and 13 are a
     * little-endian calorie value. The packet must hold at least 14 bytes.
     */
    public void callBackFitnessData(byte[] fitnessData) {

        ProtocolUtils.getInstance().showMessage("设置获取健身数据的回复", MessageType.TYPE_COMMON);
        byte[] macArray = new byte[6];
        macArray[0] = fitnessData[2];
        macArray[1] = fitnessData[3];
        macArray[2] = fitnessData[4];
        macArray[3] = fitnessData[5];
        macArray[4] = fitnessData[6];
        macArray[5] = fitnessData[7];
        StringBuilder macStr = new StringBuilder("");
        // Each string from bytesToHexStrings is upper-cased and followed by a colon; the trailing
        // colon is then deleted, giving six colon-separated parts.
        String[] hexString = ByteDataConvertUtil.bytesToHexStrings(macArray);
        for (String str : hexString) {
            macStr.append(str.toUpperCase());
            macStr.append(":");
        }
        macStr.deleteCharAt(macStr.length() - 1);

        byte status = fitnessData[8];
        byte temp1 = fitnessData[9];
        byte temp2 = fitnessData[10];
        // Low byte first: byte 9 = 0x10 and byte 10 = 0x27 give 0x2710 = 10000. Masking with 0xFF
        // keeps bytes of 0x80 and above from sign-extending.
        int sportData = ((temp2 & 0xFF) << 8) | (temp1 & 0xFF);

        byte heartRate = fitnessData[11];
        temp1 = fitnessData[12];
        temp2 = fitnessData[13];
        int calory = ((temp2 & 0xFF) << 8) | (temp1 & 0xFF);
        final FitnessData fitness = new FitnessData();
        fitness.setMacAddress(macStr.toString());
        fitness.setStatus(status);
        fitness.setSportData(sportData);
        // Masked to unsigned, so 0xC8 becomes 200 rather than -56. The status is passed as the raw
        // byte.
        fitness.setHeartRate(heartRate & 0xFF);
        fitness.setCalory(calory);

        mHandler.post(new Runnable() {//在主线程中调用

            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.getFitnessData(fitness);
                }
            }
        });

    }


    /**
     * Copies the stored warning's tempValue into normalValue and saves it before listeners are
     * told. The stored JSON must parse to an EarlyWarn; a null result throws before any
     * notification.
     */
    public void callBackMaxHeartRateEarlyWarning() {
        String maxHeartRateEarlyWarning = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();
        EarlyWarn earlyWarn = GsonUtil.analysisJsonToObject(maxHeartRateEarlyWarning, EarlyWarn.class);
        earlyWarn.setNormalValue(earlyWarn.getTempValue());
        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(GsonUtil.toJson(earlyWarn));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.setMaxHeartRateEarlyWarningReply();
                }
            }
        });
    }

    /**
     * Byte 2 is passed through as the type, and byte 3 equal to 0x00 means success. The array
     * needs at least 4 bytes.
     */
    public void callBackSetCustomAntLiLostPara(byte[] em_data) {
        final byte type = em_data[2];
        final boolean isSuccess = (em_data[3] == (byte) 0x00);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.setCustomAntiLostParaReply(type, isSuccess);
                }
            }
        });

    }

    public void callBackSetCustomAntLiLostSwitch(byte[] em_data) {
        // Byte 2 equal to 0x00 means success, so the array needs at least 3 bytes.
        final boolean isSuccess = (em_data[2] == (byte) 0x00);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.setCustomAntiLostSwitchReply(isSuccess);
                }
            }
        });
    }

    /**
     * The array is not inspected here; every listener receives the same instance, posted through
     * mHandler.
     */
    public void onGsensorData(byte[] data) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack mCallBack : mCallBacks) {
                    mCallBack.onSensorData(data);
                }
            }
        });
    }

}
