package com.solmeza.multi.nativeprotocol;
import android.content.Context;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.mode.HealthModel;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProtocolUtils {
    private Context context;
    HeartRateModePresenter heartPresenter;
    private NoticePresenter noticePresenter;
    SleepPeriodPresenter sleepPeriodPresenter;
    private UnitPresenter unitPresenter;

    /**
     * 设置解除绑定
     */
    public int setUnBind(boolean clean) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("解除绑定");

            // The clean flag is stored before the unbind command goes out, so it is already set
            // when the device responds.
            BleSharedPreferences.getInstance().setCleanData(clean);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.BIND_CMD_REMOVE);

            // Only a non-SUCCESS result is reported to EventStat; the code is returned to the
            // caller either way.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(flag)) {
                EventStat.onUnbindFailed("error:" + flag);
            }

        } else {
            showMessage("解除绑定失败");
            // When not connected, nothing is sent and the result of isAvailable() is returned in
            // place of a command result. The same pattern is used by every command method below.
            return isAvailable();
        }

        return flag;
    }

    /**
     * 修改绑定设备的模式
     */
    public void setBindMode(int mode) {
        showMessage("设置绑定模式" + mode);
        Protocol.getInstance().SetMode(mode);

    }

    /**
     * 获取设备信息
     */
    public int getDeviceInfo() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送获取设备信息的命令");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET,
                    ProtocolEvt.GET_DEVICE_INFO);
        } else {
            showMessage("发送获取设备信息的命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 强制解绑
     */
    public void enforceUnBind() {
        enforceUnBind(true);
    }

    public void enforceUnBind(boolean clean) {
        showMessage("强制解绑");
        // Forced unbind only resets local state: bind mode 0, the bind flag cleared and the stored
        // address emptied. No unbind command is sent to the device.
        getInstance().setBindMode(0);

        BleSharedPreferences.getInstance().setIsBind(false);
        BleSharedPreferences.getInstance().setBindDeviceAddr("");

        setUnConnect();

    }

    public void deleteTodayData() {

        BasicInfos basicInfos = getInstance().getDeviceByDb();
        if (basicInfos != null && basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            // 设备580、固件版本号为0x0A时设置补丁
            Protocol.getInstance().SetPatch(1, false);
        }
        // Today's data is deleted first, then the notice, heart-rate mode, sleep period, hand
        // gesture and unit settings are removed.
        HealthModel.deleteTodayData(context);
        noticePresenter.removeNotice();
        heartPresenter.removeHeartRateMode();
        sleepPeriodPresenter.removeSleepPeriod();
        removeUpHandGestrue();
        unitPresenter.removeUnit();
    }

    /**
     * 一键删除今日数据
     */
    public void oneKeyDeleteTodayData() {
        int currYear = TimeUtils.getYear();
        int currMonth = TimeUtils.getMonth();
        int currDay = TimeUtils.getDay();
        // The three date fields go straight into the java.util.Date(int, int, int) constructor,
        // which counts the year from 1900 and the month from 0. The same values also reach
        // deleteActivityDataByDay unchanged, so any conversion has to be applied to both.
        Date currDate = new Date(currYear, currMonth, currDay);
        deleteHealthSport(currDate);//运动数据
        deleteHealthSportItem(currDate);//运动数据 明细
        deleteHealthSleep(currDate);//睡眠
        deleteHealthSleepItem(currDate);//睡眠明细
        deleteHeartRate(currDate);//心率
        deleteHealthRateItem(currDate);//心率明细
        deleteActivityDataByDay(currYear, currMonth, currDay);//活动数据
        deleteHealthBloodPressed(currDate);//血压
        deleteHealthBloodPressedItem(currDate);//血压明细

        // User info and the shared preference data are reset after the day's health records are
        // deleted, so a one-key delete clears more than today's data.
        deleteUserInfo();
        BleSharedPreferences.getInstance().onkeyReset();
    }

    /**
     * 添加消息提醒开关
     */
    public int addNotice(NoticeOnOff noticeOnOff) {
        DebugLog.d("PROTOCOL ===> 添加消息提醒开关" + GsonUtil.toJson(noticeOnOff));
        return noticePresenter.addNotice(noticeOnOff);
    }

    /**
     * 获取消息提醒开关
     */
    public NoticeOnOff getNotice() {
        return noticePresenter.getNotice();
    }

    /**
     * 开始测量血压
     */
    public void startMeasureBloodPressed() {
        // When the device is not connected, these blood-pressure methods only log; nothing is sent
        // and there is no return value to report it.
        showMessage("血压功能控制---开始测量", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            // BPMeasure argument values used here: 1 starts a measurement, 2 ends it and 3
            // requests the data. All three use SET_CMD_BP_MEASURE.
            BPMeasure bpMeasure = new BPMeasure(1);
            showMessage("开始测量json=" + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * 结束测量血压
     */
    public void endMeasureBloodPressed() {
        showMessage("血压功能控制---结束测量", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(2);
            showMessage("结束测量json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }


    /**
     * 获取血压数据
     */
    public void getBloodPressedData() {
        showMessage("血压功能控制---获取血压数据", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(3);
            showMessage("获取血压数据json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * 设置血压校准
     */
    public void setBloodPressedCalibrationCmd(int diastole, int shrink) {
        showMessage("设置血压校准---设置血压校准", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            // BPCalibration takes shrink before diastole, the reverse of this method's parameter
            // order.
            BPCalibration bpCalibration = new BPCalibration(1, shrink, diastole);
            showMessage("PROTOCOL ===> 血压校准json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
            writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    /**
     * 查询血压校准结果
     */
    public void queryBloodPressedCalibrationResult() {
        showMessage("血压校准---查询血压校准结果", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            // BPCalibration argument values used here: 1 sets a calibration with values and 2
            // queries the result. Both use SET_CMD_BP_CAL.
            BPCalibration bpCalibration = new BPCalibration(2);
            showMessage("血压校准json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
            writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    /**
     * 开始音乐播放控制
     */
    public int startMusic() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送开始音乐播放控制命令");

            // The control status is stored before the command is sent, whatever result sysEvtSet
            // returns.
            BleSharedPreferences.getInstance().setMusicControlStatus(true);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_MUSIC_START);
        } else {
            showMessage("发送开始音乐播放控制命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 停止音乐播放控制
     */
    public int stopMusic() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送停止音乐播放控制命令");

            BleSharedPreferences.getInstance().setMusicControlStatus(false);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_MUSIC_STOP);
        } else {
            showMessage("发送停止音乐播放控制命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取音乐播放控制状态
     */
    public boolean getMusicControlStatus() {
        // The stored control status counts only while the music switch is on; otherwise this
        // always reports false.
        if (getMusicOnoff()) {
            return BleSharedPreferences.getInstance().getMusicControlStatus();
        } else {
            return false;
        }
    }

    /**
     * 音乐播放开关
     */
    public int setMusicOnoff(boolean isOpen) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送设置音乐播放开关命令");

            MusicOnoff musicOnoff = new MusicOnoff(getBindId(), isOpen);
            // The switch is saved to the database before the command is sent, so the stored value
            // persists even if sending fails.
            DBHelper.getInstance().addMusicOnoff(musicOnoff);
            flag = ProtocolSetCmd.getInstance().ProtocolSetMusicOnoff(musicOnoff);
        } else {
            showMessage("发送设置音乐播放开关命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取音乐播放开关
     */
    public boolean getMusicOnoff() {
        showMessage("获取音乐播放开关");

        MusicOnoff musicOnoff = DBHelper.getInstance().getMusicOnoff(getBindId());

        if (musicOnoff != null) {
            return musicOnoff.getOnOff();
        } else {
            return false;
        }
    }


    /**
     * 开始拍照
     */
    public int startPhoto() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("拍照控制");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_PHOTO_START);
        } else {
            showMessage("拍照控制失败");
            return isAvailable();
        }

        return flag;
    }


    /**
     * 停止拍照
     */
    public int stopPhoto() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("停拍照控制");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_PHOTO_STOP);
        } else {
            showMessage("停拍照控制失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 寻找手机开关
     */
    public int setFindPhone(boolean isOpen) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送寻找手机开关的命令");

            FindPhoneOnOff findPhoneOnOff = new FindPhoneOnOff(getBindId(), isOpen);
            DBHelper.getInstance().addFindPhone(findPhoneOnOff);
            flag = ProtocolSetCmd.getInstance().ProtocolSetFindPhoneOnOff(findPhoneOnOff);
        } else {
            showMessage("发送寻找手机开关的命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取寻找手机开关
     */
    public FindPhoneOnOff getFindPhone() {
        showMessage("获取寻找手机开关");

        FindPhoneOnOff findPhoneOnOff = DBHelper.getInstance().getFindPhone(getBindId());

        if (findPhoneOnOff != null) {
            return findPhoneOnOff;
        } else {
            // The fallback object is returned with the switch off and is not written to the
            // database.
            return new FindPhoneOnOff(getBindId(), false);
        }
    }


    /**
     * 开始寻找设备
     */
    public int startFindDevice() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("开始寻找设备");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START);
        } else {
            showMessage("开始寻找设备失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 停止寻找设备
     */
    public int stopFindDevice() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("停止寻找设备");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_FIND_DEVICE_STOP);
        } else {
            showMessage("停止寻找设备失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 设置久坐
     *
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     * @param Interval
     * @param isOPen
     * @param weeks
     */
    public int setLongsit(int startHour, int startMinute, int endHour,
                          int endMinute, int Interval, boolean isOPen,
                          boolean[] weeks) {
        int flag;

        if (isConnectSuccess()) {

            showMessage("设置久坐");

            LongSit longSit = new LongSit();
            longSit.setDId(getBindId());
            longSit.setStartHour(startHour);
            longSit.setStartMinute(startMinute);
            longSit.setEndHour(endHour);
            longSit.setEndMinute(endMinute);
            longSit.setRepetitions(LongSit.tobytes(weeks, isOPen));
            longSit.setInterval(Interval);

            // Update when a record already exists, so each bind id keeps one long-sit record.
            if (DBHelper.getInstance().isLongSitSaved(getBindId())) {
                DBHelper.getInstance().updataLongSit(longSit);
            } else {
                DBHelper.getInstance().addLongSit(longSit);
            }
            // The record is saved locally before sending; a failed send does not roll back the
            // database.
            flag = ProtocolSetCmd.getInstance().ProtocolSetLongSit(longSit);
        } else {
            showMessage("设置久坐失败");
            return isAvailable();
        }

        return flag;
    }

    public int setLongsit(LongSit longSit, boolean isOn, boolean[] weeks) {
        if (longSit != null) {
            // Only times and interval are taken from the passed object. The switch and weekdays
            // come from isOn and weeks, and the object's repetitions are ignored.
            return setLongsit(longSit.getStartHour(), longSit.getStartMinute(),
                    longSit.getEndHour(), longSit.getEndMinute(),
                    longSit.getInterval(), isOn, weeks);
        } else {
            showMessage("设置久坐失败");
            return isAvailable();
        }
    }

    /**
     * 获取保存的久坐信息
     */
    public com.solmeza.multi.entity.LongSit getLongSit() {
        showMessage("获取久坐信息");

        LongSit longSit = DBHelper.getInstance().getLongSit(getBindId());

        if (longSit != null) {
            com.solmeza.multi.entity.LongSit longSit1 = new com.solmeza.multi.entity.LongSit();
            longSit1.setdId(longSit.getDId());
            longSit1.setEndHour(longSit.getEndHour());
            longSit1.setEndMinute(longSit.getEndMinute());
            longSit1.setInterval(longSit.getInterval());
            longSit1.setOnOff(getOnOff(longSit.getRepetitions()));
            longSit1.setStartHour(longSit.getStartHour());
            longSit1.setStartMinute(longSit.getStartMinute());
            longSit1.setWeeks(getWeeks(longSit.getRepetitions()));
            return longSit1;
        } else {
            // Defaults used when nothing is stored for this bind id: 09:00 to 20:00, interval 15,
            // switched off, no weekdays. This default is not saved to the database.
            return new com.solmeza.multi.entity.LongSit(getBindId(), 9, 0, 20, 0, 15, false, getWeeks());
        }

    }

    /**
     * 获取周开关
     */
    public boolean[] getWeeks(int repetitions) {
        showMessage("获取周开关");

        boolean[] booleans = new boolean[7];

        // Repetition byte layout: bit 0 is the master switch and bits 1 to 7 are the seven
        // weekdays, so bit i maps to booleans[i - 1]. For example, repetitions = 0x07 (binary 0000
        // 0111) gives on = true and weeks = {true, true, false, false, false, false, false}. Bits
        // above 7 are ignored.
        for (int i = 1; i < 8; i++) {
            if (((repetitions >> i) & 0x01) == 1) {
                booleans[i - 1] = true;
            }
        }

        return booleans;

    }

    /**
     * 获取默认周开关
     */
    private boolean[] getWeeks() {
        boolean[] booleans = new boolean[7];

        for (int i = 0; i < 7; i++) {
            booleans[i] = false;
        }

        return booleans;

    }

    /**
     * 获取总开关
     */
    private boolean getOnOff(int repetitions) {
        showMessage("获取总开关");
        // Only bit 0 is read here; the weekday bits decoded by getWeeks(int) do not affect the
        // master switch.
        return ((repetitions) & 0x01) == 1;
    }

    /**
     * 设置时间
     */
    public int setClock() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("设置时间");
            // The clock sent to the device is taken from the current time at the moment of the
            // call.
            SystemClock clock = new SystemClock().getCurrentClock(true);
            flag = ProtocolSetCmd.getInstance().ProtocolSetTime(clock);
        } else {
            showMessage("设置时间失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 设置运动目标
     */
    public int setSportGoal(int step) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送设置运动目标命令");

            // getGoal() reads the sport and sleep goals from Userinfos before the new step value
            // is saved. The step field is then overwritten, so only the sleep goal keeps the
            // stored value.
            Goal goal = getGoal();
            goal.setSport_step(step);

            Userinfos userinfos = getUserinfos();
            userinfos.setSportData(step);
            // Userinfos is saved before the goal is sent, so the local value changes even if the
            // device command fails.
            upDataUserInfo(userinfos);
            flag = ProtocolSetCmd.getInstance().ProtocolSetGoal(goal);
        } else {
            showMessage("发送设置运动目标命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取运动目标
     */
    public int getSportGoal() {
        showMessage("获取运动目标");
        return getUserinfos().getSportData();
    }


    /**
     * 设置睡眠目标
     */
    public void setSleepGoal(int sleep) {
        showMessage("设置睡眠目标");

        Userinfos userinfos = getUserinfos();
        userinfos.setSleepData(sleep);
        upDataUserInfo(userinfos);
    }

    /**
     * 获取睡眠目标
     */
    public int getSleepGoal() {
        showMessage("获取睡眠目标");
        return getUserinfos().getSleepData();
    }

    /**
     * 获取运动和睡眠目标
     */
    private Goal getGoal() {
        // The goal is built from the stored Userinfos values, so it reflects whatever was last
        // saved through upDataUserInfo.
        return new Goal(getBindId(), getSportGoal(), getSleepGoal());
    }

    /**
     * 设置闹钟
     */
    public int setAlarm(List<Alarm> mlistAlarms) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("设置闹钟");

            // Clear the device's alarm list first, so that what follows fully replaces it rather
            // than merging with old entries.
            ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
            // All seven entries start false; tobyte(booleans, false) then encodes an alarm with no
            // weekdays and the master switch off.
            boolean[] booleans = new boolean[7];
            for (int i = 0; i < 7; i++) {
                booleans[i] = false;
            }
            if (mlistAlarms != null && mlistAlarms.size() > 0) {//当集合不为空的时候
                List<AlarmNotify> alarms = DBHelper.getInstance().getAllAlarms(getBindId());
                // Before the database is cleared, every stored alarm is re-sent with all weekdays
                // off and the master switch off. Any slot the new list does not reuse then ends up
                // disabled on the device.
                if (alarms != null && alarms.size() > 0) {
                    for (AlarmNotify al : alarms) {
                        al.setAlarmRepetitions(AlarmNotify.tobyte(booleans, false));
                        //调用接口，发送数据
                        ProtocolSetCmd.getInstance().ProtocolSetAlarm(al);
                    }
                }
                // The database is cleared only after the old alarms have been sent disabled.
                // Swapping these steps would leave no record of which slots to switch off.
                DBHelper.getInstance().clearAlarms();
                // Each alarm is sent to the device before it is written to the database. isSync is
                // set to true whether or not the send succeeds.
                for (Alarm alarm : mlistAlarms) {
                    AlarmNotify alarmNotify = new AlarmNotify();
                    alarmNotify.setDId(getBindId());
                    alarmNotify.setIsSync(true);
                    alarmNotify.setAlarmId(alarm.getAlarmId());
                    alarmNotify.setAlarmHour(alarm.getAlarmHour());
                    alarmNotify.setAlarmMinute(alarm.getAlarmMinute());
                    alarmNotify.setAlarmStatus(85);
                    alarmNotify.setAlarmSnoozeDuration(0);
                    alarmNotify.setAlarmType(AlarmNotify.getType(alarm.getAlarmType()));
                    alarmNotify.setAlarmRepetitions(AlarmNotify.tobyte(alarm.getWeek(), alarm.isOff_on()));
                    //调用接口
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                    DBHelper.getInstance().addAlarm(alarmNotify);
                }

                // Only the end-of-alarm command's result becomes the return value. Results from
                // the individual ProtocolSetAlarm calls are discarded.
                flag = ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            } else {//集合为空时发送默认闹钟
                // With a null or empty list, ids 1 to 10 are each overwritten with a placeholder
                // alarm at 08:30 that has no weekdays and the master switch off. The database is
                // then emptied.
                for (int i = 1; i <= 10; i++) {
                    //调用接口
                    AlarmNotify alarmNotify = new AlarmNotify(getBindId(), i, false, 170, 7, 8, 30, AlarmNotify.tobyte(booleans, false), 0);
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                }
                DBHelper.getInstance().clearAlarms();
                flag = ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }

        } else {
            showMessage("设置闹钟失败");
            return isAvailable();
        }

        return flag;
    }


    /**
     * 获取所有闹钟
     */
    public List<Alarm> getAllAlarms() {
        showMessage("获取所有闹钟");

        List<AlarmNotify> alarmNotifies = DBHelper.getInstance().getAllAlarms(getBindId());

        if (alarmNotifies != null && alarmNotifies.size() > 0) {
            List<Alarm> list = new ArrayList<Alarm>();
            for (int i = 0; i < alarmNotifies.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(alarmNotifies.get(i).getAlarmHour());
                alarm.setAlarmMinute(alarmNotifies.get(i).getAlarmMinute());
                alarm.setAlarmType(alarmNotifies.get(i).getAlarmType());
                alarm.setOff_on(getOnOff(alarmNotifies.get(i).getAlarmRepetitions()));
                alarm.setWeek(getWeeks(alarmNotifies.get(i).getAlarmRepetitions()));
                alarm.setSync(alarmNotifies.get(i).getIsSync());
                alarm.setAlarmId(alarmNotifies.get(i).getAlarmId());
                list.add(alarm);
            }
            return list;
        } else {
            // Returns null, not an empty list, when no alarms are stored, so callers must check
            // for null.
            return null;
        }

    }

    /**
     * 设置各项单位
     */
    public int setUnit() {
        showMessage("设置单位");
        return unitPresenter.setUnit();

    }

    /**
     * 设置各项单位
     */
    public int setUnit(Units units, boolean isWriteAll) {
        showMessage("设置单位");
        return unitPresenter.setUnit(units, isWriteAll);

    }

    /**
     * 设置各项单位
     */
    public int setUint(int userUnit,
                       int sleepNotification,
                       int trackCompleteNotification,
                       int readCompleteNotification
    ) {
        showMessage("设置单位");
        return unitPresenter.setUint(userUnit, sleepNotification, trackCompleteNotification, readCompleteNotification);

    }

}
