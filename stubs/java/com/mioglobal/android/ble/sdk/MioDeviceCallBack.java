// Stand-in for the Mio band SDK (no served package): the answers to the SDK's commands.
package com.mioglobal.android.ble.sdk;

import java.util.List;

public interface MioDeviceCallBack {
    void onGetUserInfo(MioUserSetting.UserInfo userinfo, byte l);

    void onSetUserInfo(byte l);

    void onSetDeviceName(byte l);

    void onGetDeviceName(String devicename, byte l);

    void onSetRTCTime(byte l);

    void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte l);

    void onSendGpsData(byte l);

    void onSetDisplay(byte l);

    void onGetDisplay(MioUserSetting.FuseDisplay display, byte l);

    void onSetDailyGoal(byte l);

    void onGetDailyGoal(MioUserSetting.GoalSetting dailygoal, byte l);

    void onGetTodayADLRecord(MioUserSetting.ADLTodayData todayADLRecord, byte l);

    void onResetTodayADLRecord(byte l);

    void onGetDeviceStatus(byte l, MioUserSetting.FuseDeviceStatus fuseStatus);

    void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData dailyADLData, short numberOfRecord, short recordNumber, byte status);

    void onGetTotalNumbersOfWorkoutRecord(short address, byte l);

    void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord, short numberOfRecord, short recordNumber, byte status);

    void onDeleteRecord(MioUserSetting.RType rtype, MioUserSetting.DelOPType opType, byte status);

    void onAirplaneModeEnable(byte l);

    void onGetExerciseSetting(MioUserSetting.ExerciseSetting exerciseSetting, byte status);

    void onSetExerciseSetting(byte l);

    void onGetUserScreen(MioUserSetting.UserScreenData userScreedata, byte status);

    void onSetUserScreen(byte l);

    void onGetAlpha2Record(MioUserSetting.ExerciseRecord workoutRecord, short numberOfRecord, short recordNumber, byte status);

    void onDeleteAlpha2Record(MioUserSetting.DelOPType delOPType, byte status);

    void onSendRunCmd_MIO(byte l);

    void onResumeDownLoadTask();

    void onSyncRecordTimeOut(int arg0);

    void onSyscTimerSenserData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData data);

    void OnSyscDeviceSensorData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData data);

    void onSetStrideCali(byte arg0);

    void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData data);

    void onSendCMD(MioDeviceInterface.CMD_TYPE arg0, byte arg1);

    void DidSetMisc1_MIO(byte arg0);

    void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data data, byte arg1);

    void onGetVeloDeviceStatus(byte arg0, MioUserSetting.VeloDeviceStatus veloStatus);

    void onGetVeloRecord(MioUserSetting.VeloRecordData veloRecord, short arg1, short recordIndex, byte arg3);

    void onDeleteVeloRecord(MioUserSetting.RType rtype, MioUserSetting.DelOPType optype, byte arg2);

    void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> arg0, byte arg1);

    void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rtype, MioUserSetting.DelOPType optype, byte arg2);

    void DidSetDeviceOption_MIO(byte t);

    void DidGetDeviceOption_MIO(byte arg0, byte arg1);

    void DidSendCMDTimeOut_MIO();

    void DidEndSYNC(byte endValue);
}
