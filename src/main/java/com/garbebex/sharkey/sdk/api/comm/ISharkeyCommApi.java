package com.garbebex.sharkey.sdk.api.comm;

import com.garbebex.sharkey.sdk.api.comm.bean.AlarmBean;
import com.garbebex.sharkey.sdk.api.comm.bean.CityCodeRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.comm.bean.ElecQuantityRes;
import com.garbebex.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoRes;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;

import java.util.List;

/**
 * Commands to the connected band. A result code 0 means success; -1004 not connected.
 */
public interface ISharkeyCommApi {
    PedoRes getPedo(int day);

    ElecQuantityRes queryElecQuantity();

    CityCodeRes getCityCode();

    CmdRes eventReminder(long dateTime, String reminder);

    SleepDataBean getSleepData();

    CmdRes callReminder(String callTime, String callNumber, String phoneName);

    CmdRes changeLanguage();

    CmdRes setTime();

    CmdRes changeName(String deviceName);

    CmdRes smsReminder(int smsCount, int smsIndex, int smsType, String smsContent);

    void setSmsRespListener(ISmsRespListener listener);

    FirmwareVerRes getFirmwareVer();

    CmdRes setPedoAim(int smsPedoAim);

    CmdRes setAlarm(List<AlarmBean> alarmBeanList);
}
