/*
 * Turns device replies into results for the app's listeners. Each reply method takes one of three
 * inputs: a raw result code (0 becomes true, any other code false), a JSON string parsed by
 * GsonUtil into an entity, or an entity that is already built. Device info, function table and
 * live data are also stored through ProtocolUtils before listeners hear about them. Listeners come
 * from registries on Protocol and ProtocolUtils and are read fresh on every call. Some methods
 * call listeners directly on the calling thread, while others hand the loop to mHandler inherited
 * from BaseRunnable, so moving a method between the two changes when and where its listeners run.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.HIDInfoReply;
import com.solmeza.multi.entity.ShortcutReply;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.jsonprotocol.GetLiveDataReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared instance; the private constructor keeps other code from making a second one, so
 * every reply passes through the same object.
 */
public class CommonPresenter extends BaseRunnable {

    private static CommonPresenter instance;

    private CommonPresenter() {
    }

    /**
     * Synchronized so two threads calling for the first time cannot each build an instance; after
     * that the same object is returned.
     */
    public static synchronized CommonPresenter getInstance() {
        if (instance == null) {
            instance = new CommonPresenter();
        }
        return instance;
    }

    /**
     * Looks up the listener list held by Protocol on every call rather than caching it. Iterating
     * a CopyOnWriteArrayList walks a snapshot, so a listener added or removed during a
     * notification loop does not disturb that loop.
     */
    private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks() {
        return Protocol.getInstance().getProtocalCallBack();
    }

    //用户个人信息回调
    public void setUserInfoReply(int result) {
        // Runs listeners on the calling thread, unlike the methods that post through mHandler; for
        // example, result 0 is reported as true and 2 as false.
        if (getCallBacks() != null) {
            for (final ProtocalCallBack callBack : getCallBacks()) {
                callBack.setUserInfoReply(getCmdtReplyResult(result));
            }
        }
    }

    //设置单位的回复
    public void setUnitReply(int result) {

    }

    //设置手模式的回复
    public void setHandModeReply(int result) {
        if (getCallBacks() != null) {
            for (final ProtocalCallBack callBack : getCallBacks()) {
                callBack.setHandModeReply(getCmdtReplyResult(result));
            }
        }
    }

    //设置心率模式回复
    public void setHeartRateModeReply(int result) {

    }

    //设置计步目标的结果
    public void setSportGoalReply(int result) {
        if (getCallBacks() != null) {
            for (final ProtocalCallBack callBack : getCallBacks()) {
                callBack.setSportGoalReply(getCmdtReplyResult(result));
            }
        }
    }

    //开始拍照的回复
    public void setPhotoStartReply(int result) {

    }

    //停止拍照的回复
    public void setPhotoStopReply(int result) {

    }

    //start music的回复
    public void setMusicStartReply(int result) {

    }

    //stop music的回复
    public void setMusicStopReply(int result) {

    }

    //find phone的回复
    public void setFindPhoneReply(int result) {

    }

    //设置时钟的结果
    public void setClockReply(int result) {
        if (getCallBacks() != null) {
            for (final ProtocalCallBack callBack : getCallBacks()) {
                callBack.setClockReply(getCmdtReplyResult(result));
            }
        }
    }

    //设置长坐提醒的回复
    public void setLongSitReply(int result) {

    }

    //设置所有闹钟结束后的回复
    public void setAlarmSyncCompleteReply(int result) {

    }

    //设置闹钟的回复
    public void setAlarmReply(int result) {

    }

    //设置心率间隔的回复
    public void setHeartRateIntervalReply(int result) {

    }

    //设置运动模式回复
    public void setSportModeReply(int result) {

    }

    //获取设备的详细信息
    public void getDeviceInfoReply(String json) {
        // Empty or null input only logs, and no listener is told that the request produced
        // nothing.
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取设备信息json===" + json, MessageType.TYPE_JSON);
            // The parsed entity then gets local values set over it: the receipt time in
            // milliseconds, plus the bound address and device name kept in BleSharedPreferences,
            // so those three fields come from this phone whatever the JSON held.
            BasicInfos basicInfos = GsonUtil.analysisJsonToObject(json, BasicInfos.class);
            basicInfos.setSysTime(System.currentTimeMillis());
            basicInfos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
            basicInfos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
            ProtocolUtils.getInstance().showMessage("获取设备信息,basicInfos.toString() = " + basicInfos);
            // Storing and the patch and reboot checks all run before the listener loop, so
            // Protocol already reflects this reply when onDeviceInfo fires.
            ProtocolUtils.getInstance().addBasicInfos(basicInfos);
            // Only this exact pair of deivceId and firmwareVersion switches patch 1 on; nothing
            // here turns it off, so other devices leave the patch state as it was.
            if (basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
                Protocol.getInstance().SetPatch(1, true);
            }
            // Copied only when the value is 1, so a later reply carrying 0 never clears a 1
            // already set on Protocol.
            if (basicInfos.reboot == 1) {
                Protocol.getInstance().reboot = basicInfos.reboot;
            }
            if (getCallBacks() != null) {
                for (final ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onDeviceInfo(basicInfos);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("获取设备信息json为空", MessageType.TYPE_JSON);
        }

    }

    /**
     * Same steps as the JSON overload for an entity already built, except that listeners are
     * notified through mHandler, while storing and the patch and reboot checks still happen at
     * once on the calling thread.
     */
    public void getDeviceInfoReply(final BasicInfos basicInfos) {
        ProtocolUtils.getInstance().showMessage("获取设备信息", MessageType.TYPE_JSON);
        basicInfos.setSysTime(System.currentTimeMillis());
        basicInfos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        basicInfos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
        ProtocolUtils.getInstance().showMessage("获取设备信息,basicInfos.toString() = " + basicInfos);
        ProtocolUtils.getInstance().addBasicInfos(basicInfos);
        if (basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, true);
        }
        if (basicInfos.reboot == 1) {
            Protocol.getInstance().reboot = basicInfos.reboot;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onDeviceInfo(basicInfos);
                    }
                }
            }
        });

    }


    //获取设备的mac地址
    public void getMacAddressReply(String json, int result) {
        // The JSON is only logged and tested for emptiness; the flag listeners get comes from
        // result alone. For example, non-empty JSON with result 5 reports false, and empty JSON
        // reports nothing.
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取mac地址json===" + json, MessageType.TYPE_JSON);

            if (getCallBacks() != null) {
                for (final ProtocalCallBack callBack : getCallBacks()) {
                    callBack.getMacAddressReply(getCmdtReplyResult(result));
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("获取mac地址json为空", MessageType.TYPE_JSON);
        }
    }

    /**
     * The whole check runs inside the posted runnable, and unlike the JSON overload, an empty hex
     * string still notifies listeners, with false.
     */
    public void getMacAddressReply(final byte[] macAddr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The hex text serves only the log line and the empty test; listeners receive just
                // true or false, not the address.
                String json = ByteDataConvertUtil.bytesToHexString(macAddr);
                if (!TextUtils.isEmpty(json)) {
                    ProtocolUtils.getInstance().showMessage("获取mac地址json===" + json, MessageType.TYPE_JSON);
                    if (getCallBacks() != null) {
                        for (final ProtocalCallBack callBack : getCallBacks()) {
                            callBack.getMacAddressReply(true);
                        }
                    }
                } else {
                    ProtocolUtils.getInstance().showMessage("获取mac地址json为空", MessageType.TYPE_JSON);
                    if (getCallBacks() != null) {
                        for (final ProtocalCallBack callBack : getCallBacks()) {
                            callBack.getMacAddressReply(false);
                        }
                    }
                }
            }
        });
    }


    //音乐开关的回复
    public void setMusicOnoffReply(int result) {
        if (getCallBacks() != null) {
            for (final ProtocalCallBack callBack : getCallBacks()) {
                callBack.setMusicOnoffReply(getCmdtReplyResult(result));
            }
        }
    }


    //手环报警的回复
    public void setAntiLostReply(int result) {

    }

    //勿扰模式的回复
    public void setDoNotDisturbReply(int result) {

    }

    //获取功能表的回复
    public void functionTableReply(String json) {
        // Empty input only logs; onFuncTable is not called.
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取功能列表json===" + json, MessageType.TYPE_JSON);
            FunctionInfos functionInfos = GsonUtil.analysisJsonToObject(json, FunctionInfos.class);
            // Cleared first so the combined notice flag depends only on the eight per-app flags
            // below, not on any value the JSON gave it. The chain stops at the first true flag:
            // with only getWhatsapp true, the six checks before it fail and notice becomes true;
            // with all eight false it stays false.
            functionInfos.setNotice(false);
            if (functionInfos.getNoticeEmail()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getNoticeFacebook()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getNoticeQQ()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getNoticeSinaWeibo()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getNoticeTwitter()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getNoticeWeixin()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getWhatsapp()) {
                functionInfos.setNotice(true);
            } else if (functionInfos.getMessengre()) {
                functionInfos.setNotice(true);
            }
            ProtocolUtils.getInstance().showMessage("获取功能列表,replyData:" + functionInfos.toString(),
                    MessageType.TYPE_JSON);
            // Stored with the combined flag already set, before listeners are notified.
            ProtocolUtils.getInstance().addFunctionInfos(functionInfos);
            if (getCallBacks() != null) {
                for (final ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onFuncTable(functionInfos);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("获取功能列表json为空", MessageType.TYPE_JSON);
        }

    }


    /**
     * Flag combining and storing happen at once on the calling thread, and only the listener loop
     * is posted through mHandler. The eight checks copy those in the JSON overload, so a change to
     * one chain should be made to the other to keep both overloads in agreement.
     */
    public void functionTableReply(final FunctionInfos functionInfos) {
        functionInfos.setNotice(false);
        if (functionInfos.getNoticeEmail()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getNoticeFacebook()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getNoticeQQ()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getNoticeSinaWeibo()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getNoticeTwitter()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getNoticeWeixin()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getWhatsapp()) {
            functionInfos.setNotice(true);
        } else if (functionInfos.getMessengre()) {
            functionInfos.setNotice(true);
        }
        ProtocolUtils.getInstance().showMessage("获取功能列表,replyData:" + functionInfos.toString(),
                MessageType.TYPE_JSON);
        ProtocolUtils.getInstance().addFunctionInfos(functionInfos);


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onFuncTable(functionInfos);
                    }
                }
            }
        });


    }

    //获取设备当前心率计步数据的回复
    public void getLiveDataReply(String json) {
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取实时数据json:" + json);
            // Only five fields are copied from the parsed reply into a fresh RealTimeHealthData;
            // any other field of GetLiveDataReply is not passed on.
            GetLiveDataReply replyData = GsonUtil.analysisJsonToObject(json,
                    GetLiveDataReply.class);
            ProtocolUtils.getInstance().showMessage("获取实时数据replyData = " + replyData.toString(), MessageType.TYPE_JSON);
            RealTimeHealthData realTimeHealthData = new RealTimeHealthData();
            realTimeHealthData.heartRate = replyData.heartRate;
            realTimeHealthData.totalActiveTime = replyData.totalActiveTime;
            realTimeHealthData.totalCalories = replyData.totalCalories;
            realTimeHealthData.totalDistances = replyData.totalDistances;
            realTimeHealthData.totalStep = replyData.totalStep;
            // Tagged with the bind id from ProtocolUtils before it is stored and handed to
            // listeners.
            realTimeHealthData.setDId(ProtocolUtils.getInstance().getBindId());
            ProtocolUtils.getInstance().addRealTimeHealthData(realTimeHealthData);

            if (getCallBacks() != null) {
                for (final ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onLiveData(realTimeHealthData);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("获取实时数据json为空", MessageType.TYPE_JSON);
            // Unlike most JSON replies here, empty input still notifies listeners, with null, so
            // onLiveData implementations must accept null.
            if (getCallBacks() != null) {
                for (final ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onLiveData(null);
                }
            }
        }
    }


    /**
     * Here the bind id tagging and storing also run inside the posted runnable, so they happen
     * together with the notification rather than before this method returns.
     */
    public void getLiveDataReply(final RealTimeHealthData realTimeHealthData) {


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                realTimeHealthData.setDId(ProtocolUtils.getInstance().getBindId());
                ProtocolUtils.getInstance().addRealTimeHealthData(realTimeHealthData);

                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onLiveData(realTimeHealthData);
                    }
                }
            }
        });

    }

    //设置闹钟进度的回复
    public void setAlarmProgressReply(int result) {

    }

    //设置显示模式的回复
    public void setDisplayModeReply(int result) {
    }

    //抬手手势的回复
    public void setUpHandGestrueReply(final int result) {

        // result is final so the anonymous runnable can read it; it is converted to a boolean only
        // when the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.setUpHandGestrueReply(getCmdtReplyResult(result));
                    }
                }
            }
        });

    }

    //血压测量回复
    public void bloodPressedMeasureReply(String json) {
        // Declared final and assigned once on each branch so the posted runnable can capture it.
        // Empty input becomes null, and listeners still receive that null.
        final BPMeasureReply replyData;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("血压测量json:" + json, MessageType.TYPE_BP);
            replyData = GsonUtil.analysisJsonToObject(json,
                    BPMeasureReply.class);
            ProtocolUtils.getInstance().showMessage("血压测量回复replyData===" + replyData.toString(), MessageType.TYPE_BP);
        } else {
            replyData = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.bloodPressedMeasureReply(replyData);
                    }
                }
            }
        });
    }

    //血压校准回复
    public void bloodPressedCalibrationReply(String json) {
        // Same shape as the measure reply: parse on the calling thread, deliver through mHandler,
        // and pass null for empty input.
        final BPCalibrationReply replyData;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("血压校准数据json:" + json, MessageType.TYPE_BP);
            replyData = GsonUtil.analysisJsonToObject(json,
                    BPCalibrationReply.class);
            ProtocolUtils.getInstance().showMessage("血压校准数据回调replyData = " + replyData.toString(), MessageType.TYPE_BP);
        } else {
            replyData = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final ProtocalCallBack callBack : getCallBacks()) {
                        callBack.bloodPressedCalibration(replyData);
                    }
                }
            }
        });

    }


    /**
     * A single dial listener kept on Protocol, read again inside the runnable, so the one set at
     * delivery time is used.
     */
    private IWatchDialCallBack getIWatchDialCallBack() {
        return Protocol.getInstance().getIWatchDialCallBack();
    }

    //设置表盘回复
    public void setWatchDialReply(final int err) {
        // err is passed on unchanged rather than turned into a boolean as the setter replies are.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIWatchDialCallBack() != null) {
                    getIWatchDialCallBack().watchDialCallBack(err);
                }
            }
        });

    }

    private IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }

    //设置快捷方式回复
    public void setShortCutReply(String json) {
        // Null for empty input, delivered to the one shortcut listener if one is set when the
        // runnable runs.
        final ShortcutReply replyData;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("设置快捷方式json:" + json);
            replyData = GsonUtil.analysisJsonToObject(json, ShortcutReply.class);
            ProtocolUtils.getInstance().showMessage("设置快捷方式replyData = " + replyData.toString(), MessageType.TYPE_JSON);
        } else {
            replyData = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIShortCutCallBack() != null) {
                    getIShortCutCallBack().shortCutCallBack(replyData);
                }
            }
        });

    }


    /**
     * Unlike getCallBacks, this list is held by ProtocolUtils rather than Protocol.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
        return ProtocolUtils.getInstance().getExFunctionCallBacks();
    }

    //屏幕亮度回复
    public void getScreenBrightnessReply(final int err) {
        // The raw err value goes to every extended-function listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getExFunctionCallBacks() != null) {
                    for (final IExFunctionCallBack callBack : getExFunctionCallBacks()) {
                        callBack.setScreenBrightnessReply(err);
                    }
                }
            }
        });
    }

    private IGetHidInfoCallback getIGetHidInfoCallback() {
        return Protocol.getInstance().getIGetHidInfoCallback();
    }

    //获取HidInfo回复
    public void getHidInfoReply(String json) {
        // Null for empty input; parsing runs now, and only the hand-off to the HID listener is
        // posted.
        final HIDInfoReply replyData;
        if (!TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("获取HID信息json:" + json);
            replyData = GsonUtil.analysisJsonToObject(json, HIDInfoReply.class);
            ProtocolUtils.getInstance().showMessage("获取HID信息replyData = " + replyData.toString(), MessageType.TYPE_JSON);
        } else {
            replyData = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIGetHidInfoCallback() != null) {
                    getIGetHidInfoCallback().getHidInfo(replyData);
                }
            }
        });

    }

    /**
     * Maps the device status code to success: exactly 0 is true and every other value, negative
     * ones included, is false; for example, 0 gives true and 1 gives false.
     */
    private boolean getCmdtReplyResult(int error) {
        return error == 0 ? true : false;
    }
}
