package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each setting to the band as JSON under its event; every call returns the result of
 * Protocol.WriteJsonData.
 */
public class ProtocolSetCmd {
    private static ProtocolSetCmd instance;

    private ProtocolSetCmd() {
    }

    public static synchronized ProtocolSetCmd getInstance() {
        if (instance == null) {
            instance = new ProtocolSetCmd();
        }
        return instance;
    }

    private int write(Object obj, ProtocolEvt evt) {
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(obj)), evt.toIndex());
    }

    public int ProtocolSetUserInfo(Userinfos userinfos) {
        return write(userinfos, ProtocolEvt.SET_CMD_USER_INFO);
    }

    public int ProtocolSetTime(SystemClock clock) {
        return write(clock, ProtocolEvt.SET_CMD_TIME);
    }

    public int ProtocolSetGoal(Goal goal) {
        return write(goal, ProtocolEvt.SET_CMD_SPORT_GOAL);
    }

    public int ProtocolSetAlarm(AlarmNotify alarm) {
        return write(alarm, ProtocolEvt.SET_CMD_ALARM);
    }

    /** Clears the band's alarm list. */
    public int ProtooclCleanAlarm() {
        return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                ProtocolEvt.SET_CMD_ALARM.toIndex(), 0, 0);
    }

    /** Tells the band that the alarm list is complete. */
    public int ProtocolSetAlarmEnd() {
        return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                ProtocolEvt.SYNC_EVT_ALARM_SYNC_COMPLETE.toIndex(), 0, 0);
    }

    public int ProtocolSetLongSit(LongSit longSit) {
        return write(longSit, ProtocolEvt.SET_CMD_LONG_SIT);
    }

    public int ProtocolSetAntiLoast(AntilostInfos infos) {
        return write(infos, ProtocolEvt.SET_CMD_LOST_FIND);
    }

    public int ProtocolSetFindPhoneOnOff(FindPhoneOnOff findPhoneOnOff) {
        return write(findPhoneOnOff, ProtocolEvt.SET_CMD_FIND_PHONE);
    }

    public int ProtocolSetMusicOnoff(MusicOnoff musicOnoff) {
        return write(musicOnoff, ProtocolEvt.SET_CMD_MUSIC_ONOFF);
    }

    public int ProtocolSetDoNotDisturb(DoNotDisturb doNotDisturb) {
        return write(doNotDisturb, ProtocolEvt.SET_CMD_DO_NOT_DISTURB);
    }

    public int ProtocolSetDispLayMode(DisplayMode displayMode) {
        return write(displayMode, ProtocolEvt.SET_CMD_DISPLAY_MODE);
    }

    public int ProtocolSetHandParam(HandParam handParam) {
        return write(handParam, ProtocolEvt.SET_CMD_HAND);
    }

    public int ProtocolSetOneKeySos(OneKeySos oneKeySos) {
        return write(oneKeySos, ProtocolEvt.SET_CMD_ONEKEY_SOS);
    }

    public int ProtocolRealTimeSensorDataStatus(RealTimeSensorDataStatus status) {
        return write(status, ProtocolEvt.SET_CMD_REAL_TIME_SENSOR_DATA);
    }

    /** An incoming call: the caller's name and number. */
    public int ProtocolSetCallEvt(byte[] name, byte[] num) {
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("name", new String(name, StandardCharsets.UTF_8));
        call.put("number", new String(num, StandardCharsets.UTF_8));
        return write(call, ProtocolEvt.SET_NOTICE_CALL);
    }

    /** A message of the given type (SMS, mail, chat apps) with its text, sender and number. */
    public int ProtocolSetNoticeEvt(int type, byte[] content, byte[] name, byte[] num) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", type);
        msg.put("content", new String(content, StandardCharsets.UTF_8));
        msg.put("name", new String(name, StandardCharsets.UTF_8));
        msg.put("number", new String(num, StandardCharsets.UTF_8));
        return write(msg, ProtocolEvt.SET_NOTICE_MSG);
    }
}
