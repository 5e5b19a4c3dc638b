/*
 * Handles one system event from the native protocol layer on a worker thread, using the base,
 * type, error and value captured at construction. Events on the request base ask the app for a
 * setting. For most of them the handler reads the stored value back through ProtocolUtils and
 * sends it to the device, then tells the config-sync listener. Every other base is a notice: it
 * routes the error code to a presenter or updates sync and bind state in Protocol and
 * BleSharedPreferences. It then posts the raw event to all registered ProtocalCallBack listeners
 * on mHandler. Counters kept on the instance live only as long as the single event it handles.
 */
package com.solmeza.multi.nativeprotocol;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each instance carries one event; the four values are fixed at construction and read by run, the
 * handlers and the posted listener task.
 */
public class CallBackSysEvtRunnable extends BaseRunnable {
    private int evt_base;
    private int evt_type;
    private int error;
    private int value;
    /**
     * Counts failed config-sync notices seen by this instance; it is reset to zero when an unbind
     * notice arrives.
     */
    private int synchUnitCount = 0;
    /**
     * Counts restart notices handled by this instance.
     */
    private int reBootTime = 0;

    public CallBackSysEvtRunnable(int evt_base, int evt_type, int error, int value) {
        super();
        this.evt_base = evt_base;
        this.evt_type = evt_type;
        this.error = error;
        this.value = value;
    }

    public void run() {
        // An event whose type or base is zero is dropped entirely: nothing is logged, no handler
        // runs and no listener is notified.
        if (evt_type != 0 && evt_base != 0) {
            ProtocolEvt protocolEvt = ProtocolEvt.valueOf(evt_type);
            ProtocolUtils.getInstance().showMessage("处理SysEvt事件回调处理--->>> " + "evt_base = " + ProtocolEvt.valueOf(evt_base) + ", evt_type = " + protocolEvt + ", error = " + error,MessageType.TYPE_SYS_EVT);
            // Only the request base goes to the request handler, and that path never notifies the
            // ProtocalCallBack listeners. Every other base is treated as a notice, and notices are
            // broadcast.
            if (evt_base == ProtocolEvt.EVT_BASE_REQUEST.toIndex()) {
                handleCLibraryRequest(protocolEvt);
            } else {
                handleNoticeRequest(protocolEvt, error);
            }
        }
    }

    /**
     * 处理C库请求
     */
    private void handleCLibraryRequest(ProtocolEvt protocolEvt) {
        // Most cases answer the library by re-sending the app's current stored value for the named
        // setting. The library asks, and the app supplies what it has kept, so the device is
        // brought back in line.
        switch (protocolEvt) {
            case JSON_SET_SCREEN_BRIGHTNESS:
                ProtocolUtils.getInstance().setScreenBrightness(ProtocolUtils.getInstance().getScreenBrightness());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  获取设备信息", MessageType.TYPE_SYS_EVT);
                break;
            case BIND_CMD_AUTH:
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  断线重连都会发出绑定确认的C库请求", MessageType.TYPE_SYS_EVT);
                // Auth codes are only supplied while the app thinks it is bound. An empty stored
                // code returns at once, which also skips the synConfig callback at the end of this
                // method.
                if (BleSharedPreferences.getInstance().getIsBind()) {
                    String bindAuthCode = BleSharedPreferences.getInstance().getBindAuthCode();
                    if (TextUtils.isEmpty(bindAuthCode)) {
                        return;
                    }
                    // The stored code is the JSON form of a BindAuth, and only its int array is
                    // passed on.
                    BindAuth bindAuth = (BindAuth) GsonUtil.analysisJsonToObject(bindAuthCode, BindAuth.class);
                    int[] auth_code = bindAuth.getAuth_code();
                    ProtocolUtils.getInstance().setBindAuth(auth_code);
                    ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  绑定确认请求", MessageType.TYPE_SYS_EVT);
                }
                break;
            case GET_DEVICE_INFO:
                ProtocolUtils.getInstance().getDeviceInfo();
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  获取设备信息", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_TIME:
                ProtocolUtils.getInstance().setClock();
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置系统时间", MessageType.TYPE_SYS_EVT);
                break;
            case GET_FUNC_TABLE:
                ProtocolUtils.getInstance().getFunctionInfos();
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  获取功能列表", MessageType.TYPE_SYS_EVT);
                break;
            case GET_MAC_ADDR:
                ProtocolUtils.getInstance().getMacAddress();
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  获取mac地址", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_USER_INFO:
                Userinfos userinfos = ProtocolUtils.getInstance().getUserinfos();
                ProtocolUtils.getInstance().setUserinfo(userinfos);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置用户信息", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_UINT:
                ProtocolUtils.getInstance().setDefaultUnit();
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置单位", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_SPORT_GOAL:
                Userinfos userinfos1 = ProtocolUtils.getInstance().getUserinfos();
                // Only the sportData field of the stored user info is sent as the goal.
                ProtocolUtils.getInstance().setSportGoal(userinfos1.sportData);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置目标", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_LOST_FIND:
                AntilostInfos antilostInfos = ProtocolUtils.getInstance().getAntilostInfos();
                ProtocolUtils.getInstance().setAntilost(antilostInfos.getMode());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置防丢开关", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_ALARM:
                List<Alarm> alarmList = ProtocolUtils.getInstance().getAllAlarms();
                ProtocolUtils.getInstance().setAlarm(alarmList);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置闹钟", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_LONG_SIT:
                LongSit longSitInfo = ProtocolUtils.getInstance().getLongSit();
                ProtocolUtils.getInstance().setLongsit(longSitInfo.getStartHour(), longSitInfo.getStartMinute(), longSitInfo.getEndHour(),
                        longSitInfo.getEndMinute(), longSitInfo.getInterval(), longSitInfo.isOnOff(), longSitInfo.getWeeks());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置久坐提醒", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_FIND_PHONE:
                FindPhoneOnOff findPhoneOnOff = ProtocolUtils.getInstance().getFindPhone();
                ProtocolUtils.getInstance().setFindPhone(findPhoneOnOff.getOnOff());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置寻找手机开关", MessageType.TYPE_SYS_EVT);
                break;
            case SET_HEART_RATE_MODE:
                ProtocolUtils.getInstance().setHeartRateMode(ProtocolUtils.getInstance().getHeartRateModeNew());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置心率模式", MessageType.TYPE_SYS_EVT);
                break;
            case SET_UP_HAND_GESTURE:
                ProtocolUtils.getInstance().setUpHandGestrue(ProtocolUtils.getInstance().getUpHandGestrue());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置抬碗识别", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_DO_NOT_DISTURB:
                // When no do-not-disturb record is stored, a fresh one is sent with the flag false
                // and all four time fields zero, so the device still gets a definite answer.
                if (ProtocolUtils.getInstance().getDoNotDisturb() != null) {
                    ProtocolUtils.getInstance().setDisturbMode(ProtocolUtils.getInstance().getDoNotDisturb());
                } else {
                    ProtocolUtils.getInstance().setDisturbMode(new DoNotDisturb(0L, false, 0, 0, 0, 0));
                }
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置勿扰模式", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_MUSIC_ONOFF:
                ProtocolUtils.getInstance().setMusicOnoff(ProtocolUtils.getInstance().getMusicOnoff());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置音乐开关", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_DISPLAY_MODE:
                ProtocolUtils.getInstance().setDisplayMode(ProtocolUtils.getInstance().getDisplayMode());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置显示模式", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_ONEKEY_SOS:
                ProtocolUtils.getInstance().setSos(BleSharedPreferences.getInstance().getSos());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置紧急求助", MessageType.TYPE_SYS_EVT);
                break;
            case JSON_SET_WEATHER_SWITCH:
                ProtocolUtils.getInstance().setWeatherOnOff(BleSharedPreferences.getInstance().getWeatherSwitch());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置天气开关", MessageType.TYPE_SYS_EVT);
                break;
            case SET_HEART_RATE_INTERVAL:
                HeartRateInterval heartRateInterval = ProtocolUtils.getInstance().getHeartRateInterval();
                // Thresholds are 85%, 70% and 50% of the stored maximum, truncated toward zero. A
                // maximum of zero is treated as 200. For example, 180 gives 153, 126 and 90; 0
                // gives 170, 140 and 100. The computed thresholds are written into the stored
                // object itself before it is sent.
                if (heartRateInterval != null) {
                    int maxValue = heartRateInterval.getMaxValue();
                    int tempMaxValue = maxValue != 0 ? maxValue : 200;
                    heartRateInterval.setLimintThreshold((int) (tempMaxValue * 0.85));
                    heartRateInterval.setAerobicThreshold((int) (tempMaxValue * 0.7));
                    heartRateInterval.setBurnFatThreshold((int) (tempMaxValue * 0.5));
                } else {
                    // With no stored record, a new one gets a maximum of 200 and fixed thresholds
                    // of 168, 126 and 105, and is tied to the current bind id.
                    heartRateInterval = new HeartRateInterval();
                    heartRateInterval.setMaxValue(200);
                    heartRateInterval.setLimintThreshold(168);
                    heartRateInterval.setAerobicThreshold(126);
                    heartRateInterval.setBurnFatThreshold(105);
                    heartRateInterval.setDId(ProtocolUtils.getInstance().getBindId());
                }

                ProtocolUtils.getInstance().setHeartRateInterval(heartRateInterval);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置心率区间", MessageType.TYPE_SYS_EVT);
                break;
            case JSON_SET_SPORT_MODE_SELECT:
                SportModeSelectBool sportModeSelectBool = ProtocolUtils.getInstance().getSportModeSelectBool();
                FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
                boolean isSpecial = false;

                // A device whose sport_show_num is 3 or 4 gets only walk, run and bike switched
                // on, plus fitness when it is 4. Flags already true in the stored selection stay
                // true. Any other device, or one with no stored function info, gets the fixed set
                // from getSportModeSelectBoolMevis.
                if (functionInfos != null && (functionInfos.sport_show_num == 3 || functionInfos.sport_show_num == 4)) {
                    isSpecial = true;
                }
                ProtocolUtils.getInstance().showMessage("设置运动模式,isSpecial==" + isSpecial);
                if (isSpecial) {
                    sportModeSelectBool.sport_type0_walk = true;
                    sportModeSelectBool.sport_type0_run = true;
                    sportModeSelectBool.sport_type0_by_bike = true;
                    // functionInfos cannot be null here, because isSpecial is only set when it was
                    // non-null.
                    if (functionInfos.sport_show_num == 4) {
                        sportModeSelectBool.sport_type1_fitness = true;
                    }
                } else {
                    sportModeSelectBool = getSportModeSelectBoolMevis(sportModeSelectBool);
                }

                ProtocolUtils.getInstance().setSportMode(sportModeSelectBool);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置运动模式", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_WATCH_DIAL:
                WatchDial watchDial = ProtocolUtils.getInstance().getWatchDial();
                ProtocolUtils.getInstance().setWatchDial(watchDial);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置表盘", MessageType.TYPE_SYS_EVT);
                break;
            case SET_CMD_SHORTCUT:
                Shortcut shortcut = ProtocolUtils.getInstance().getShortCut();
                ProtocolUtils.getInstance().setShortCut(shortcut);
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置快捷", MessageType.TYPE_SYS_EVT);
                break;
            case JSON_SET_SLEEP_PERIOD:
                ProtocolUtils.getInstance().addSleepPeriod(ProtocolUtils.getInstance().getSleepPeriod());
                ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  睡眠检测设置", MessageType.TYPE_SYS_EVT);
                break;
            default:
                break;
        }
        // Runs after every request case that reaches the end of the switch, including the default
        // for unknown events, so a listener can react to each request the library makes.
        if (Protocol.getInstance().getISynConfigCallBack() != null) {
            Protocol.getInstance().getISynConfigCallBack().synConfig();
        }
    }

    // 默认不需要屏蔽
    private List<ProtocolEvt> cancelCallBackList() {
        List<ProtocolEvt> list = new ArrayList<ProtocolEvt>();
        return list;
    }

    /**
     * 处理通知请求,一般在这里处理C库标志值
     * @param protocolEvt  事件类型
     * @param error  事件返回结果
     */
    private void handleNoticeRequest(ProtocolEvt protocolEvt, int error) {
        List<ProtocolEvt> cancelList = cancelCallBackList();
        if (cancelList.contains(protocolEvt)) {
            return;
        }
        // 按事件在 ProtocolEvt 中的序号分发
        switch (protocolEvt.ordinal()) {
            // 闹钟回调
            case 7:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟进度", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAlarmProgressReply(error);
                break;
            case 3:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟完成", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAlarmSyncCompleteReply(error);
                break;
            case 15:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAlarmReply(error);
                break;
            // 设置运动目标回调
            case 20:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置运动目标", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setSportGoalReply(error);
                break;
            // 设置久坐提醒
            case 16:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>久坐提醒", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setLongSitReply(error);
                break;
            // 设置防丢
            case 17:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>防丢提醒", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAntiLostReply(error);
                break;
            // 寻找手机
            case 18:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>寻找手机", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setFindPhoneReply(error);
                break;
            // 设置左右手
            case 24:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置左右手", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setHandModeReply(error);
                break;
            // 设置时间
            case 19:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置时间", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setClockReply(error);
                break;
            // 设置用户信息回调
            case 22:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>用户信息", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setUserInfoReply(error);
                // When the stored preference links user info and goal, each user-info reply is
                // followed by pushing the stored sport goal, so the goal is sent after the user
                // info.
                if(BleSharedPreferences.getInstance().getUserInfoAndGoal()){
                    int sportGoalNum = ProtocolUtils.getInstance().getUserinfos().getSportData();
                    ProtocolUtils.getInstance().setSportGoal(sportGoalNum);
                }
                break;
            // 设置运动模式
            case 44:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>> 设置运动模式", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setSportModeReply(error);
                break;
            // 设置配置信息同步完成
            case 4:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置配置信息同步完成", MessageType.TYPE_SYS_EVT);
                // The restart-command flag is cleared whether or not the sync succeeded; the
                // notices at ordinals 64, 65 and 67 are what set it.
                BleSharedPreferences.getInstance().setIsRebootCmd(false);
                if (error == 0) {
                    EventStat.onSyncSuccess("sync_config");
                    BleSharedPreferences.getInstance().setIsRebootCmd(false);
                    FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
                    // After a good config sync, a device with a timeline gets a JSON request for
                    // the activity count. Otherwise health sync starts only if Protocol.sysConfi
                    // was set. sysConfi is cleared on success only, so after a failed sync it
                    // still triggers the health sync on a later success.
                    if (functionInfos != null && functionInfos.isTimeLine()) {
                        ProtocolUtils.getInstance().showMessage("处理通知请求--->>>发送获取活动数命令", MessageType.TYPE_SYS_EVT);
                        writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
                    } else if (Protocol.getInstance().sysConfi) {
                        ProtocolUtils.getInstance().StartSyncHealthData();
                    }
                    Protocol.getInstance().sysConfi = false;
                } else {
                    // A failed config sync only logs and reports with the error code; no retry is
                    // started here.
                    synchUnitCount++;
                    ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步配置超时...." + "synchUnitCount:" + synchUnitCount, MessageType.TYPE_SYS_EVT);
                    EventStat.onSyncFailed("sync_config", "error:" + error);
                }
                break;
            case 11:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>快速同步配置完成(每次连接)", MessageType.TYPE_SYS_EVT);
                break;
            // 设置同步健康数据完成
            case 5:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步健康数据完成", MessageType.TYPE_SYS_EVT);
                // This runs before the sync flag is cleared, so a device reset seen during the
                // sync leads to a log fetch.
                findRebootAndGetDeviceLog();
                if (ProtocolUtils.getInstance().isSupportTimeLine()) {
                    Protocol.getInstance().setIsSyncHealth(false);
                } else {
                    Protocol.getInstance().setIsSyncHealth(false);
                }
                // The raw error is mapped through ProtocolError.valueOf, and anything other than
                // SUCCESS counts as a failure for the stats.
                if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
                    EventStat.onSyncFailed("sync_health", "error:" + error);
                } else {
                    EventStat.onSyncSuccess("sync_health");
                }
                // The presenter is told the sync finished whether it succeeded or failed.
                HealthDataPresenter.getInstance().syncHealthDataCompleteReply();
                break;
            // 同步健康进度
            case 6:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>正在同步健康数据", MessageType.TYPE_SYS_EVT);
                // Progress uses the value field, not the error code.
                HealthDataPresenter.getInstance().syncHealthDataProgressReply(value);
                break;
            // 活动项全部同步完成
            case 134:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>活动项全部同步完成", MessageType.TYPE_SYS_EVT);
                findRebootAndGetDeviceLog();
                Protocol.getInstance().setIsSyncHealth(false);
                // The activity data time is reset to zero before the presenter is told, so
                // anything the presenter starts sees the reset time.
                ProtocolUtils.getInstance().setActivityDataTime(0);
                ActivityDataPresenter.getInstance().syncActivityDataCompleteReply();
                if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
                    EventStat.onSyncFailed("sync_activity", "error:" + error);
                } else {
                    EventStat.onSyncSuccess("sync_activity");
                }
                break;
            // 同步活动数据超时
            case 133:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步活动数据超时", MessageType.TYPE_SYNC_HEALTH);
                ActivityDataPresenter.getInstance().syncActivityDataTimeOutReply();
                // A timeout is recorded with a fixed error string, not the event's own error code.
                EventStat.onSyncFailed("sync_activity", "error:13");
                break;
            case 75:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐开始", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicStartReply(error);
                break;
            case 76:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐结束", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicStopReply(error);
                break;
            case 77:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>app开启相机", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setPhotoStartReply(error);
                break;
            case 78:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>app关闭相机", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setPhotoStopReply(error);
                break;
            case 33:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>显示模式", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setDisplayModeReply(error);
                break;
            case 31:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>勿扰模式", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setDoNotDisturbReply(error);
                break;
            case 32:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐开关", MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicOnoffReply(error);
                break;
            // 解除绑定
            case 49:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>解除绑定", MessageType.TYPE_SYS_EVT);
                BasicInfos basicInfos = ProtocolUtils.getInstance().getDeviceByDb();
                if (null != basicInfos) {
                    // For a stored device that has exactly these id and firmware values, patch 1
                    // is switched off before the result is checked, whether or not the unbind
                    // succeeded.
                    if (basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
                        Protocol.getInstance().SetPatch(1, false);
                    }
                }
                if (error == ProtocolUtils.SUCCESS) {
                    EventStat.onUnbindSuccess();
                    // Local bind state is torn down only when the unbind succeeded and the stored
                    // remove flag is set. This resets offsets, deletes today's data if cleaning is
                    // enabled, disconnects, and sets bind mode 0. It also clears the bound flag,
                    // the stored address and the SOS switch, and marks the next run as first.
                    if (BleSharedPreferences.getInstance().getIsBindRemoveHande()) {
                        ProtocolUtils.getInstance().resetOffset();
                        boolean isSupportRemoveHealth = BleSharedPreferences.getInstance().isCleanData();
                        if (isSupportRemoveHealth) {
                            ProtocolUtils.getInstance().deleteTodayData();
                        }
                        ProtocolUtils.getInstance().setUnConnect();
                        ProtocolUtils.getInstance().setBindMode(0);
                        BleSharedPreferences.getInstance().setIsBind(false);
                        BleSharedPreferences.getInstance().setBindDeviceAddr("");
                        BleSharedPreferences.getInstance().setIsFirst(true);
                        BleSharedPreferences.getInstance().setSos(false);
                    }
                } else {
                    EventStat.onUnbindFailed("error:" + error);
                }
                // The failed-config counter restarts after any unbind notice, whether it succeeded
                // or failed.
                synchUnitCount = 0;
                break;
            // 绑定结果
            case 48:
                if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
                    EventStat.onBindFailed("error:" + error);
                } else {
                    EventStat.onBindSuccess();
                }
                break;
            case 64:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>请求进入升级模式", MessageType.TYPE_SYS_EVT);
                // Both upgrade-mode requests and a restart mark a restart command as pending. The
                // next config-sync-complete notice clears it.
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                break;
            case 65:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>直接进入升级模式,忽略电量", MessageType.TYPE_SYS_EVT);
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                break;
            case 67:
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>重启设备", MessageType.TYPE_SYS_EVT);
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                reBootTime++;
                break;
            default:
                break;
        }
        // Listeners are called through mHandler, after the switch, for every notice that was not
        // filtered out. Those without a matching case are included, and each listener receives the
        // original four values. Iteration over the CopyOnWriteArrayList uses a snapshot, so
        // listeners that register or unregister during the broadcast do not break the loop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<ProtocalCallBack> protocalCallBacks = Protocol.getInstance().getProtocalCallBack();
                if (protocalCallBacks != null) {
                    for (ProtocalCallBack callback : protocalCallBacks) {
                        callback.onSysEvt(evt_base, evt_type, error, value);
                    }
                }
            }
        });
    }

    /**
     * Checks the reset flag kept on Protocol, and only acts when it is exactly 1. The flag is set
     * back to 0 first, so a second completion notice does not fetch the log again. It then logs
     * the current link state, asks the device for its log, and marks isGetDeviceLog so the log
     * reply can be recognised.
     */
    private void findRebootAndGetDeviceLog() {
        ProtocolUtils.getInstance().showMessage("处理通知请求--->>>复位检查 reboot:" + Protocol.getInstance().reboot,MessageType.TYPE_DEVICE_INFO);
        if (Protocol.getInstance().reboot == 1) {
            Protocol.getInstance().reboot = 0;
            ProtocolUtils.getInstance().showMessage("处理通知请求--->>>发现复位了，获取设备日志", MessageType.TYPE_DEVICE_INFO);
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("\n蓝牙连接状态:" + BleManager.getInstance().isDeviceConnected());
            sBuffer.append("\n app 收到重启标志");
            sBuffer.append("\n 开始获取手环函数日志");
            ProtocolUtils.getInstance().showMessage("处理通知请求--->>>" + sBuffer.toString(), MessageType.TYPE_DEVICE_INFO);
            ProtocolUtils.getInstance().getLog();
            Protocol.getInstance().isGetDeviceLog = true;
        }
    }

    /**
     * Switches on a fixed set of eight sport types in the given object and returns the same
     * instance; flags it does not name keep their current values.
     */
    private SportModeSelectBool getSportModeSelectBoolDefault(SportModeSelectBool sportModeSelect) {
        sportModeSelect.sport_type0_walk = true;
        sportModeSelect.sport_type0_run = true;
        sportModeSelect.sport_type0_by_bike = true;
        sportModeSelect.sport_type2_basketball = true;
        sportModeSelect.sport_type0_on_foot = true;
        sportModeSelect.sport_type0_badminton = true;
        sportModeSelect.sport_type1_fitness = true;
        sportModeSelect.sport_type1_treadmill = true;
        return sportModeSelect;
    }

    /**
     * Switches on basketball, walk, run, on-foot, bike, tennis, dance and football in the given
     * object, without clearing other flags. It returns the same instance, so the caller's
     * reference and the result are one object.
     */
    private SportModeSelectBool getSportModeSelectBoolMevis(SportModeSelectBool sportModeSelect) {
        sportModeSelect.sport_type2_basketball = true;
        sportModeSelect.sport_type0_walk = true;
        sportModeSelect.sport_type0_run = true;
        sportModeSelect.sport_type0_on_foot = true;
        sportModeSelect.sport_type0_by_bike = true;
        sportModeSelect.sport_type2_tennis = true;
        sportModeSelect.sport_type3_dance = true;
        sportModeSelect.sport_type2_footballl = true;
        return sportModeSelect;
    }
}
