package com.solmeza.multi.ble;

import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;

/**
 * Replies and data of the band: settings results, health data after a sync, live data, system
 * events and the exchange-sport frames.
 */
public interface ProtocalCallBack {
    void getMacAddressReply(boolean isSuccess);
    void onDeviceInfo(BasicInfos infos);
    void onHealthSport(HealthSport healthSport, HealthSportAndItems items);
    void onLiveData(RealTimeHealthData data);
    void onActivityData(SportData activityData, int dataCount);
    void getFitnessData(FitnessData pFitnessData);
    void setUpHandGestrueReply(boolean isSuccess);
    void healthData(byte[] byraw);
    void setHandModeReply(boolean isSuccess);
    void setClockReply(boolean isSuccess);
    void setSportGoalReply(boolean isSuccess);
    void setUserInfoReply(boolean isSuccess);
    void setCustomAntiLostSwitchReply(boolean isSuccess);
    void setCustomAntiLostParaReply(int paraValue, boolean isSuccess);
    void setMusicOnoffReply(boolean isSuccess);
    void setMaxHeartRateEarlyWarningReply();
    void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems);
    void onMacAddr(byte[] macAddr);
    void onWriteDataToBle(byte[] btWriteData);
    void onFuncTable(FunctionInfos functionInfo);
    void onHrSensorParam(HrSensorParam hrSensorParam);
    void onGsensorParam(GsensorParam gsensorParam);
    void onLogData(byte[] btData, boolean isSuccess);
    void bloodPressedCalibration(BPCalibrationReply reply);
    void bloodPressedMeasureReply(BPMeasureReply reply);
    void onSleepData(healthSleep sleep, healthSleepAndItems items);
    void onSensorData(byte[] data);
    void onBloodPressed(HealthBloodPressed pressed, HealthBloodPressedAndItems items);
    void onSysEvt(int evtBase, int evtType, int obj, int oType);
    void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status);
    void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status);
    void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status);
    void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status);
    void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status);
    void onSwitchDataAppBlePause(SwitchDataAppBlePause pause, int status);
    void onSwitchDataAppBleRestore(SwitchDataAppBleRestore restore, int status);
    void onSwitchDataAppBleEnd(SwitchDataAppBleEnd end, int status);
    void onSwitchDataBleStart(SwitchDataBleStart start, int status);
    void onSwitchDataBlePause(SwitchDataBlePause pause, int status);
    void onSwitchDataBleRestore(SwitchDataBleRestore restore, int status);
    void onSwitchDataBleEnd(SwitchDataBleEnd end, int status);
    void onSwitchDataBleIng(SwitchDataBleIng ing, int status);
}
