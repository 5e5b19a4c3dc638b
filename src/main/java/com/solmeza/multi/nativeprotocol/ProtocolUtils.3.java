package com.solmeza.multi.nativeprotocol;

import android.os.Build;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.TimeUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProtocolUtils {

    public final static UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");

    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int SUCCESS = 0;

    SleepPeriodPresenter sleepPeriodPresenter;

    public BleScanTool sTool = BleScanTool.getInstance();

    public boolean isRefused = false;

    enum SwitchStatus {
        START, ING, PAUSE, RESTORE, END
    }

    // app --ble发送//send--
    public int appSwitchDataStart(SwitchDataAppStart obj) {
        showMessage("app发送交换运动数据开始,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.START).toString(), MessageType.TYPE_SWITCH_DATA);

        // The year and month come from the phone clock, and only day and time come from obj. A
        // session started on the last day of a month and sent after midnight gets a stamp in the
        // new month.
        long date = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), obj.getDay(),
                obj.getHour(), obj.getMinute(), obj.getSecond());
        // This stamp keys the activity record. appSwitchDataEnd and bleSwitchDataIng find the
        // record again through getActivityDataTime, so it must be set before addActivityData and
        // before any later frame.
        setActivityDataTime(date);

        showMessage("app发送交换运动数据开始,mActivityDataTime=" + date, MessageType.TYPE_SWITCH_DATA);

        SportData sportData = new SportData();
        sportData.setdId(getBindId());
        sportData.setDate(date);
        sportData.setYear(TimeUtils.getYear());
        sportData.setMonth(TimeUtils.getMonth());
        sportData.setDay(obj.getDay());
        sportData.setHour(obj.getHour());
        sportData.setMinute(obj.getMinute());
        sportData.setSecond(obj.getSecond());
        sportData.setType(obj.getSportType());
        // The record is marked as started by the app, not the device, and saved by default.
        // appSwitchDataEnd overwrites the save flag with the value from the end frame.
        sportData.setDeviceSend(false);
        sportData.setIsSave(1);

        showMessage("app发送交换运动数据开始,data.toString() = " + sportData.toString(), MessageType.TYPE_SWITCH_DATA);

        addActivityData(sportData);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_STAERT);
    }

    // app --ble发送//send--
    public int appSwitchDataIng(SwitchDataAppIng obj) {
        showMessage("app发送交换运动数据,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_ING);
    }

    // app --ble发送//send--
    public int appSwitchPause(SwitchDataAppPause obj) {
        showMessage("app发起暂停交换数据---app暂停,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_PAUSE);
    }

    // app --ble发送//send--
    public int appSwitchRestore(SwitchDataAppRestore obj) {
        showMessage("app发起恢复交换数据---app恢复,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_RESTORE);
    }

    // app --ble发送//send--
    public int appSwitchDataEnd(SwitchDataAppEnd obj) {
        showMessage("app发送交换运动数据结束---app结束,GsonUtil.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        // A missing record, for example because the stored time was already reset to 0, skips the
        // update, and the end frame is still sent.
        ActivityData data = getActivityData(getActivityDataTime());

        if (data != null) {
            long start = getActivityDataTime();
            long end = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(),
                    TimeUtils.getHour(), TimeUtils.getMinute(), TimeUtils.getSecond());
            SportData activityData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            // Duration is wall-clock seconds between the stamp saved at start and now, e.g. start
            // 1000000 ms and end 1065000 ms gives 65. It includes any paused time and assumes the
            // session began in the current year and month.
            activityData.setDurations((int) ((end - start) / 1000));
            activityData.setCalories(obj.getCalories());
            activityData.setDistance(obj.getDistance());
            activityData.setIsSave(obj.getIs_save());
            data.setActivityData(GsonUtil.toJson(activityData));
            updateActivityData(data);
        }

        // Only a connected device gets the end frame. Otherwise the stored start time is cleared
        // here, so the next appSwitchDataEnd or bleSwitchDataIng looks up time 0 instead of this
        // session, and the returned code says why nothing was sent.
        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_APP_END);
        } else {
            // getInstance() is assumed to return the object whose stored time the other switch
            // methods read.
            getInstance().setActivityDataTime(0);
            return isAvailable();

        }

    }

    // app --ble发送//send--
    public int bleSwitchAppPause(SwitchDataAppBlePauseReply obj) {
        showMessage("app发起暂停交换数据---ble暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY);
    }

    // app --ble发送//send--
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply obj) {
        showMessage("app发起暂停交换数据---ble恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY);
    }

    // app --ble发送//send--
    public int bleSwitchAppEnd(SwitchDataAppBleEndReply obj) {
        showMessage("app发起暂停交换数据---ble结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_END_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataStart(SwitchDataBleStartReply obj) {
        showMessage("ble设备发送交换运动数据开始" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.START), MessageType.TYPE_SWITCH_DATA);

        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_START_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataIng(SwitchDataBleIngReply obj) {
        showMessage("ble设备发送交换运动数据进行中" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        // Only distance is refreshed on each in-progress frame. Duration and calories are filled
        // in by appSwitchDataEnd.
        ActivityData data = getActivityData(getActivityDataTime());

        if (data != null) {
            SportData activityData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            activityData.setDistance(obj.getDistance());
            // This goes through an updateActivityData overload that takes the SportData itself,
            // unlike appSwitchDataEnd, which writes the JSON back into the ActivityData row first.
            getInstance().updateActivityData(activityData);
        }

        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_ING_REPLY);

    }

    // ble --app发送//send--//recv--
    public int bleSwitchPauseReply(SwitchDataBlePauseReply obj) {
        showMessage("ble设备发送交换运动数据暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_PAUSE_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchRestoreReply(SwitchDataBleRestoreReply obj) {
        showMessage("ble设备发送交换运动数据恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_RESTORE_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataEnd(SwitchDataBleEndReply obj) {
        showMessage("ble设备发送交换运动数据结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        // The session key is cleared before the connection check, so a device-side end always
        // closes the session locally, even when the reply cannot be written.
        getInstance().setActivityDataTime(0);
        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_END_REPLY);
        } else {
            return isAvailable();
        }
    }

    public int scanDevices() {
        return scanDevices(true);
    }

    public int scanDevices(boolean enable) {

        // Xiaomi and Meizu phones scan for a longer period
        long scanPeriod = isExtendScan() ? 15000 : 12000;
        return scanDevices(enable, scanPeriod);
    }

    public int scanDevices(boolean enable, long period) {
        String message = "扫描设备的基本信息: 手机品牌 = " + PhoneSystemUtil.getPhoneDeviceBrand()
                + " , 手机型号 = " + PhoneSystemUtil.getPhoneSystemModel()
                + " , Android系统版本 = " + PhoneSystemUtil.getPhoneSystemVersion()
                + " , 扫描状态 = " + (enable ? "启动扫描" : "停止扫描");
        showMessage(message, MessageType.TYPE_BLUETHOOTH_CONNECT);

        // Scanning starts only with BLE supported and Bluetooth on. The return value is checked
        // again afterwards, so the caller sees the same error code even when no scan ran.
        if (checkBluethoothIsAvailable()) {
            // A live connection is dropped only when starting a scan, not when stopping one,
            // because a connected device normally stops advertising and would not be found.
            if (BleManager.getInstance().isConnBluetoothSuccess() && enable) {
                showMessage("设备已经被连接，强制断线", MessageType.TYPE_BLUETHOOTH_CONNECT);
                BleManager.getInstance().disconnectBluethoothConnection();
            }
            // Filtering by RX_SERVICE_UUID limits results to devices that advertise this service.
            sTool.scanLeDeviceByService(enable, RX_SERVICE_UUID, period);
        }
        return checkBluethoothConection();
    }

    public String getPhoneManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    private boolean isExtendScan() {
        List<String> extendScanBrands = new ArrayList<>();
        extendScanBrands.add("xiaomi");
        extendScanBrands.add("meizu");
        // The match uses the lowercased Build.MANUFACTURER and must equal a listed brand exactly,
        // so "Xiaomi" matches but a vendor string like "xiaomi inc" does not.
        return extendScanBrands.contains(getPhoneManufacturer());
    }

    public boolean isScanning() {
        return sTool.isScanning();
    }

    private boolean checkBluethoothIsAvailable() {
        return checkBluethoothConection() == SUCCESS;
    }

    /**
     * Support is tested before the power state, so a phone without BLE reports
     * DEVICE_NO_BLUEETOOTH and never BLUETOOTH_NOT_OPEN.
     */
    private int checkBluethoothConection() {
        if (!sTool.isSupportBLE()) {
            return DEVICE_NO_BLUEETOOTH;
        }
        if (!sTool.isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    public int setConnect() {
        showMessage("设置连接命令");
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_CONNECT);
    }

    public int setDisConnect() {
        showMessage("设置断开事件");
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_DISCONNECT);
    }

    public void setCanConnect(boolean canConnect) {
        showMessage("设置是否可以自动重连");
        BleSharedPreferences.getInstance().setIsCanConnect(canConnect);
    }

    public int isBluetoothOpen() {
        showMessage("判断蓝牙是否打开");
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        } else {
            return SUCCESS;
        }
    }

    /**
     * Reconnects only when a device is bound and Bluetooth is on. It returns quietly in every
     * other case.
     */
    private void isReconnect() {
        if (!BleSharedPreferences.getInstance().getIsBind()) {
            return;
        }

        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }
        showMessage("isReconnect");
        BleManager.getInstance().reConnect();
    }

    public void reConnect() {
        showMessage("重新连接");
        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }

        // Without a stored bound address there is nothing to reconnect to, so the request is
        // dropped with no error.
        String mac = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        showMessage("重新连接,macAddress = " + mac);
        BleManager.getInstance().reConnect();
    }

    public void connect(String address) {
        showMessage("连接设备,address = " + address);
        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }
        BleManager.getInstance().connect(address);
    }

    /**
     * Bluetooth being off takes priority over a missing connection. A null BleManager instance
     * counts as available and returns SUCCESS.
     */
    public int isAvailable() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }

        if (BleManager.getInstance() != null && !BleManager.getInstance().isDeviceConnected()) {
            return DEVICE_NOT_CONNECT;
        }

        return SUCCESS;

    }

    public void setUnConnect() {
        showMessage("设置断线");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void setNewUnConnect() {
        showMessage("设置断线");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public int getFunctionInfos() {
        if (isConnectSuccess()) {
            showMessage("发送获取功能列表的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_FUNC_TABLE_USER);
        }
        showMessage("发送获取功能列表的命令失败");
        return isAvailable();
    }

    /**
     * Despite the method name, the function table is read from shared preferences as JSON. It
     * returns null when nothing was ever saved.
     */
    public FunctionInfos getFunctionInfosByDb() {
        showMessage("从数据库中获取功能列表");
        String result = BleSharedPreferences.getInstance().getFunctionInfos();
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return GsonUtil.analysisJsonToObject(result, FunctionInfos.class);
    }

    public void addFunctionInfos(FunctionInfos infos) {
        showMessage("保存功能列表到数据库");
        BleSharedPreferences.getInstance().setFunctionInfos(GsonUtil.toJson(infos));
    }

    /**
     * sleepPeriodPresenter is never assigned in this class, so it must be set elsewhere before
     * this is called.
     */
    public SleepPeriod getSleepPeriod() {
        return sleepPeriodPresenter.getSleepPeriod();
    }

    public void addSleepPeriod(SleepPeriod sleepPeriod) {
        sleepPeriodPresenter.addSleepPeriod(sleepPeriod);
    }

    /**
     * The caller's object is changed in place: the device id, address and name are overwritten
     * with the currently bound values before it is stored.
     */
    public void addBasicInfos(BasicInfos infos) {
        infos.setDId(getBindId());
        infos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        infos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
        DBHelper.getInstance().addBasicInfos(infos);
    }

    public BasicInfos getDeviceByDb() {
        return DBHelper.getInstance().getBasicInfos(getBindId());
    }

    public void addRealTimeHealthData(RealTimeHealthData healthData) {
        showMessage("添加实时数据");
        DBHelper.getInstance().addRealTimeHealthData(healthData);
    }

    public RealTimeHealthData getRealTimeHealthDataByDb() {
        showMessage("获取实时数据");
        return DBHelper.getInstance().getRealTimeHealthData(getBindId());
    }

    /**
     * This clears the refusal flag and the previous bind result before the retry timer starts, so
     * an earlier rejection or success does not end the new attempt.
     */
    public void setBind() {
        showMessage("绑定设备，默认方式");
        isRefused = false;
        BleSharedPreferences.getInstance().setBindCmdRequestResult(false);
        RetryBindTimer.startBind();
    }

    public int setBind(DeviceBind obj) {
        if (isConnectSuccess()) {
            showMessage("绑定设备,obj = " + obj.toString());
            // The reboot count and the device-fetched flag are reset before every bind request,
            // including ones that then fail to send.
            Protocol.getInstance().reboot = 0;
            Protocol.getInstance().getDeviceSuccess = false;

            int result = writeJsonData(obj, ProtocolEvt.BIND_CMD_REQUEST);
            // Only a write failure is counted as a bind failure here. A device-side refusal
            // arrives later.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(result)) {
                EventStat.onBindFailed("error:" + result);
            }
            return result;
        }

        showMessage("绑定设备失败");
        return isAvailable();

    }

    public int setBindAuth(int[] code) {
        if (isConnectSuccess()) {
            showMessage("发送绑定确认命令");
            BindAuth obj = new BindAuth(code);
            // The auth code is stored as JSON before sending, so it is kept even when the write
            // fails.
            BleSharedPreferences.getInstance().setBindAuthCode(GsonUtil.toJson(obj));
            return writeJsonData(obj, ProtocolEvt.BIND_CMD_AUTH);
        }
        showMessage("发送绑定确认命令失败");
        return isAvailable();
    }

    public int reStartDevice() {
        if (isConnectSuccess()) {
            showMessage("发送重启设备命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.REBOOT_CMD);
        }
        showMessage("发送重启设备命令失败");
        return isAvailable();
    }

    /**
     * Sends the unbind with its flag set to true by default.
     */
    public int setUnBind() {
        return setUnBind(true);
    }

}
