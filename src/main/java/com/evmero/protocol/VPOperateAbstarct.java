/*
 * Base class for every device operation. It supplies one concrete write path, send, and an empty
 * default for every command and reply hook, so a subclass overrides only the commands it handles.
 * VPOperateFactory creates the operators and passes in the Android Context through setContext.
 * Callers then invoke a command method with the BluetoothClient, the device MAC address and a
 * BleWriteResponse. Device replies are routed to one of the handler overloads. No state is kept
 * here beyond the Context.
 */
package com.evmero.protocol;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.base.IOperate;
import com.evmero.protocol.listener.data.IAlarm2DataReadListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.model.settings.BpSetting;
import com.evmero.protocol.model.settings.CheckWearSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.model.settings.HeartWaringSetting;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.model.settings.NightTurnWristSetting;
import com.evmero.protocol.model.settings.ScreenSetting;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.profile.VPProfileUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.List;

/**
 * 所有操作的抽象类，包含发起操作、处理操作响应
 */
public abstract class VPOperateAbstarct implements IOperate {

    /**
     * Android Context handed in through setContext, normally by VPOperateFactory when it creates
     * or returns the operator. It stays null until then, so a subclass that reads it earlier gets
     * null.
     */
    protected Context mContext;
    private static final String TAG = VPOperateAbstarct.class.getSimpleName();

    /**
     * Replaces the held context on each call. The factory calls this every time createOperate
     * returns an operator, so a reused operator ends up with the factory's latest context.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }


    /**
     * 向电池服务的配置特征值写入数据
     */
    @Override
    public int send(byte[] value, BluetoothClient client, String macAddress, BleWriteResponse response){
        // Logs the action name, resolved from the payload against VPProfile.BATTERY_READ_UUID,
        // together with a hex dump of the exact bytes before the write is queued.
        BluetoothLog.i("onWrite,action=" + VPProfileUtil.getAction(VPProfile.BATTERY_READ_UUID, value) + ",value=" + VpBleByteUtil.byte2HexForShow(value));
        // Queues a write of value to the battery config characteristic of the battery service on
        // the device at macAddress. Success or failure is reported later through response, not
        // through this method's return value.
        client.write(macAddress, VPProfile.BATTERY_SERVICE_UUID, VPProfile.BATTERY_CONFIG_UUID, value, response);

        // Returns 0 whatever happens to the write afterwards, so callers must wait for response to
        // learn the outcome.
        return 0;
    }

    /**
     * Reply hook required by IOperate. The default ignores the bytes, so an operator that does not
     * override it drops every reply routed to it.
     */
    @Override
    public void handler(byte[] value) {

    }

    /**
     * Listener-taking variant of the reply hook. It is also empty here, so the listener is never
     * called unless a subclass overrides this overload.
     */
    public void handler(byte[] value, IListener listener) {

    }


    /**
     * Every command method from here down is an empty default. Calling one on an operator that
     * does not override it writes nothing and never calls response, so the caller gets no callback
     * at all.
     */
    public void disconnectDevice(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void confirmDevicePwd(BluetoothClient client, String macAddress, BleWriteResponse response, String oldPwd, boolean isExist, DeviceTimeSetting deviceTimeSetting) {

    }


    public void modifyDeivcePwd(BluetoothClient client, String macAddress, BleWriteResponse response, String newPwd) {

    }


    public void syncPersonInfo(BluetoothClient client, String macAddress, BleWriteResponse response, PersonInfoData personInfoData) {

    }


    public void settingAlarm(BluetoothClient client, String macAddress, BleWriteResponse response, List<AlarmSetting> alarm6) {

    }


    public void readAlarm(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void sendSocialMsgContent(BluetoothClient client, String macAddress, BleWriteResponse response, ContentSetting contentSetting) {

    }


    public void readBattery(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingHeartWarning(BluetoothClient client, String macAddress, BleWriteResponse response, HeartWaringSetting heartWaringSetting) {

    }


    public void readHeartWarning(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    /**
     * Three overloads set night wrist turn: an on/off flag with start and end times, the flag
     * alone, or a NightTurnWristSetting. All three are empty here, so a subclass must override the
     * exact overload its callers use.
     */
    public void settingNightTurnWrist(BluetoothClient client, String macAddress, BleWriteResponse response, boolean open, TimeData start, TimeData end) {

    }

    public void settingNightTurnWrist(BluetoothClient client, String macAddress, BleWriteResponse response, boolean open) {

    }


    public void settingNightTurnWrist(BluetoothClient client, String macAddress, BleWriteResponse response, NightTurnWristSetting wristSetting) {

    }


    public void readNightTurnWrist(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readSportModelOrigin(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readSportModelState(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void startSportModel(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void stopSportModel(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readDrinkData(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readWomenState(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readSportStepWithSportmodel(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void readSportStep(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingWomenState(BluetoothClient client, String macAddress, BleWriteResponse response, WomenSetting womenSetting) {

    }


    public void startDetectFatigue(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void stopDetectFatigue(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingMultiAlarm(BluetoothClient client, String macAddress, BleWriteResponse response, Alarm2Setting alarm2is) {

    }


    /**
     * The multi-alarm read also takes a list and an IAlarm2DataReadListener. This default never
     * touches either of them, so the listener is not called.
     */
    public void readMultiAlarm(BluetoothClient client, String macAddress, BleWriteResponse response, List<Alarm2Setting> listWeek, IAlarm2DataReadListener iAlarm2DataReceiveListener) {

    }


    public void clearMultiAlarm(BluetoothClient client, String macAddress, BleWriteResponse response, Alarm2Setting alarm2is) {

    }


    public void changeCustomSetting(BluetoothClient client, String macAddress, BleWriteResponse response, CustomSetting customSetting) {

    }


    public void readCustomSetting(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingFindDevice(BluetoothClient client, String macAddress, BleWriteResponse response, boolean find) {

    }


    public void readFindDevice(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void offhookOrIdlePhone(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    /**
     * The screen style arrives as a bare int, and the default accepts any value without checking
     * its range.
     */
    public void settingScreenStyle(BluetoothClient client, String macAddress, BleWriteResponse response, int screenStyle) {

    }

    
    public void enterOad(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    
    public void settingCountDownSetting(BluetoothClient client, String macAddress, BleWriteResponse response, CountDownSetting countSetting) {

    }

    
    public void readCountDownSetting(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingSocialMsg(BluetoothClient client, String macAddress, BleWriteResponse response, FunctionSocailMsgData socailMsgData) {

    }


    public void readSocialMsg(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void settingDeviceLanguage(BluetoothClient client, String macAddress, BleWriteResponse response, ELanguage lan) {

    }


    /**
     * The EBPDetectModel is passed to both the start and the stop call, so each can name the
     * detection mode it applies to.
     */
    public void startDetectBP(BluetoothClient client, String macAddress, BleWriteResponse response, EBPDetectModel ePDetectModel) {

    }

    
    public void stopDetectBP(BluetoothClient client, String macAddress, BleWriteResponse response, EBPDetectModel ePDetectModel) {

    }

    
    public void readDetectBp(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    
    public void settingDetectBP(BluetoothClient client, String macAddress, BleWriteResponse response, BpSetting bpSetting) {

    }

    
    public void cancelAngioAdjust(BluetoothClient client, String macAddress, BleWriteResponse response, BpSetting bpSettings) {

    }

    
    public void settingLongSeat(BluetoothClient client, String macAddress, BleWriteResponse response, LongSeatSetting longSeatSetting) {

    }


    public void readLongSeat(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }



    public void readScreenLight(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    
    public void settingScreenLight(BluetoothClient client, String macAddress, BleWriteResponse response, ScreenSetting screenSetting) {

    }

    
    public void readScreenStyle(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    
    public void setttingCheckWear(BluetoothClient client, String macAddress, BleWriteResponse response, CheckWearSetting checkWearSetting) {

    }

    
    public void settingAllset(BluetoothClient client, String macAddress, BleWriteResponse response, AllSetSetting allSetSetting) {

    }

    
    public void startCamera(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    
    public void stopCamera(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void clearDeviceData(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    /**
     * The SpO2 and heart start/stop commands take no payload object, only the client, the address
     * and the response.
     */
    public void startDetectSPO2H(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void startDetectHeart(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }


    public void stopDetectSPO2H(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

    public void stopDetectHeart(BluetoothClient client, String macAddress, BleWriteResponse response) {

    }

}
