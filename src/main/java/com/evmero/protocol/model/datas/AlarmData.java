package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.operate.AlarmOperater.AOStatus;
import java.util.List;

/**
 * 闹钟的读取/设置结果：三个闹钟
 */
public class AlarmData {
    private AOStatus status;
    private List<AlarmSetting> alarmSettingList;

    public AOStatus getStatus() {
        return status;
    }

    public void setStatus(AOStatus status) {
        this.status = status;
    }

    public List<AlarmSetting> getAlarmSettingList() {
        return alarmSettingList;
    }

    public void setAlarmSettingList(List<AlarmSetting> alarmSettingList) {
        this.alarmSettingList = alarmSettingList;
    }
}
