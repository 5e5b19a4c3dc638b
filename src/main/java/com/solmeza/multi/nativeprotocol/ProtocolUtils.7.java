package com.solmeza.multi.nativeprotocol;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.ExportJarFileConfig;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BaseCmdUtil;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolUtils {

    public static boolean DEBUG = false; // 是否打开jar包中的日志
    private static boolean LOG_OUT = false; // 是否开启添加的日志回调

    /** 传输成功 */
    public static int SUCCESS = 0;

    private IHealthBloodPressed bpPresenter;

    private LogOutListener mLogOutListener;//自定义日志接口

    private IGetLiveDataCallback iGetLiveDataCallback;

    /**
     * Every blood-pressure call below logs and then forwards to bpPresenter. None of them checks
     * for null, so bpPresenter must be set before any of them is used.
     */
    public void addHealthBloodPressedItem(HealthBloodPressedItem item) {
        // item.toString() is called before delegation, so a null item fails here with a
        // NullPointerException.
        showMessage("添加一条血压详情数据,item.toString() = " + item.toString());
        bpPresenter.addHealthBloodPressedItem(item);
    }

    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
        showMessage("查询所有的血压详情数据");
        return bpPresenter.queryAllHealthBloodPressedItem();
    }

    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day) {
        showMessage("查询某一天的血压详情数据,year = " + year + ",month = " + month + ",day =" + day);
        return bpPresenter.queryHealthBloodPressedItemsByDay(year, month, day);
    }

    public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
        showMessage("查询最近一次的血压详情数据");
        return bpPresenter.queryHealthBloodPressedItemLast();
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int week) {
        showMessage("查询一周的平均血压数据,week = " + week);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(week);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date startDate, Date endDate) {
        showMessage("查询一周的平均血压数据,startDate = " + startDate + ",endDate = " + endDate);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startDate, endDate);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                                                                int eDay) {
        showMessage("查询一周的平均血压数据,sYear = " + sYear + ",sMonth = " + sMonth + ",sDay = " + sDay + ",eYear = " + eYear + ",eMonth = "
                    + eMonth + ",eDay = " + eDay);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(sYear, sMonth, sDay, eYear, eMonth, eDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month) {
        showMessage("查询一月的平均血压数据,year = " + year + ",month = " + month);
        return bpPresenter.queryHealthBloodPressedItemAvgByMonth(year, month);
    }

    public int getHealthBloodPressedItemAvgTotalSize() {
        showMessage("查询平均血压总条数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalSize();
    }

    public int getHealthBloodPressedItemAvgTotalPage() {
        showMessage("查询平均血压总页数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalPage();
    }

    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
        showMessage("查询所有的平均血压数据");
        return bpPresenter.queryAllHealthBloodPressedItemsAvg();
    }

    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        showMessage("获取第一条血压详情数据");
        return bpPresenter.getFirstHealthBloodPressedItem();
    }

    public void deleteHealthBloodPressed(Date date) {
        showMessage("根据日期删除血压汇总数据");
        bpPresenter.deleteHealthBloodPressed(date);
    }

    public void deleteHealthBloodPressedItem(Date date) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItem(date);
    }

    public void deleteHealthBloodPressedItemAvg(Date date) {
        showMessage("根据日期删除血压平均数据");
        bpPresenter.deleteHealthBloodPressedItemAvg(date);
    }

    public void deleteHealthBloodPressedByDate(Date date) {
        showMessage("根据日期删除血压汇总数据");
        bpPresenter.deleteHealthBloodPressedByDate(date);
    }

    public void addHealthBloodPressed(HealthBloodPressed healthBloodPressed) {
        showMessage("添加血压汇总数据");
        bpPresenter.addHealthBloodPressed(healthBloodPressed);
    }

    public void deleteHealthBloodPressedItemByDate(Date date, boolean isMinute) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItemByDate(date, isMinute);
    }

    public HealthBloodPressed queryHealthBloodPressedByDate(Date date) {
        showMessage("根据日期获取血压数据汇总数据");
        return bpPresenter.queryHealthBloodPressedByDate(date);
    }

    public List<HealthBloodPressed> queryAllHealthBloodPressed() {
        showMessage("获取所有的血压数据汇总数据");
        return bpPresenter.queryAllHealthBloodPressed();
    }

    public BleScanTool sTool = BleScanTool.getInstance();

    public boolean isBluetoothConnection() {
        // True only when isAvailable() returns SUCCESS (0); any other code means not usable.
        if (SUCCESS == isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public void showMessage(Object msg) {
        showMessage(msg, MessageType.TYPE_COMMON);// 默认为通用回调的日志
    }

    public void showMessage(Object msg, MessageType type) {
        // A null message is neither forwarded nor logged.
        if (msg == null) {
            return;
        }
        // The listener callback sees every type except TYPE_BLUETHOOTH_CONNECT, and only when
        // LOG_OUT is on. File logging below still includes connect logs when DEBUG is off.
        if (LOG_OUT && type != MessageType.TYPE_BLUETHOOTH_CONNECT) {// 实时回调日志，不含通讯连接日志
            if (mLogOutListener != null) {
                mLogOutListener.logOut(msg.toString());
            }
        }

        // With DEBUG on, messages go to DebugLog and are not written to any log file. With DEBUG
        // off, each MessageType goes to its own file writer, and any type not listed is dropped.
        if (DEBUG) {
            DebugLog.d("PROTOCOL ===> " + msg.toString() + " ===> isAvailable() = " + isAvailable());
        } else {
            // 写入文件
            switch (type) {
                case TYPE_C_LIBRARY_REQUEST:
                    LogUtil.writeCRequestLog(msg.toString());
                    break;

                case TYPE_JSON:
                    LogUtil.writeJsonCallBackLog(msg.toString());
                    break;

                case TYPE_SYS_EVT:
                    LogUtil.writeSysEvtCallBackLog(msg.toString());
                    break;

                case TYPE_COMMON:
                    LogUtil.writeCommonCallBackLog(msg.toString());
                    break;

                case TYPE_DEVICE_INFO:
                    LogUtil.writeDeviceLogInfo(msg.toString());
                    break;

                case TYPE_BIND_INFO:
                    LogUtil.writeBindBandLog(msg.toString());
                    break;

                case TYPE_BLETHOOTH_RECEIVE_SEND_LOG:
                    LogUtil.writeBleReceiveSendLogInfo(msg.toString());
                    break;

                case TYPE_BLUETHOOTH_CONNECT:
                    LogUtil.writeBleConnectInfo(msg.toString());
                    break;

                case TYPE_SYNC_HEALTH:
                    LogUtil.writeSyncLog(msg.toString());
                    break;

                case TYPE_BP:
                    LogUtil.writeBpMeasureLog(msg.toString());
                    break;
                case TYPE_SWITCH_DATA:
                    LogUtil.writeGps(msg.toString());
                    break;

                default:
                    break;
            }
        }
    }

    public void setLogOutListener(LogOutListener mLogOutListener) {
        this.mLogOutListener = mLogOutListener;
    }

    enum SwitchStatus {
        START, ING, PAUSE, RESTORE, END;
    }

    /**
     * The object is turned into JSON and then into bytes, and sent under the event's index. The
     * return value is the code from Protocol.WriteJsonData.
     */
    private int writeJsonData(Object obj, ProtocolEvt protocolEvt) {
        return Protocol.getInstance().WriteJsonData(
            ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(obj)), protocolEvt.toIndex());
    }

    private int writeJsonData(ProtocolEvt protocolEvt) {
        // Gson serializes the String "{}" as a quoted JSON string, not as an empty object.
        return writeJsonData("{}", protocolEvt);
    }

    private int sysEvtSet(ProtocolEvt protocolEvt1, ProtocolEvt protocolEvt2) {
        // This overload sends both extra parameters as 0.
        return Protocol.getInstance().SysEvtSet(protocolEvt1.toIndex(), protocolEvt2.toIndex(), 0,
            0);
    }

    private int sysEvtSet(ProtocolEvt protocolEvt1, ProtocolEvt protocolEvt2, int iPara1, int iPara2) {
        return Protocol.getInstance().SysEvtSet(protocolEvt1.toIndex(), protocolEvt2.toIndex(),
            iPara1, iPara2);
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        return Protocol.getInstance().getIWatchDialCallBack();
    }

    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().setIActivityCallBack(iActivityCallBack);
    }

    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        Protocol.getInstance().setIShortCutCallBack(iShortCutCallBack);
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }

    public void removeIShortCutCallBack() {
        Protocol.getInstance().removeIShortCutCallBack();
    }

    public IGetLiveDataCallback getiGetLiveDataCallback() {
        return iGetLiveDataCallback;
    }

    public void setiGetLiveDataCallback(IGetLiveDataCallback iGetLiveDataCallback) {
        this.iGetLiveDataCallback = iGetLiveDataCallback;
    }

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().removeIActivityCallBack(iActivityCallBack);
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return Protocol.getInstance().getIActivityCallBack();
    }

    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        Protocol.getInstance().setIWatchDialCallBack(iWatchDialCallBack);
    }

    public void removeIWatchDialCallBack() {
        Protocol.getInstance().removeIWatchDialCallBack();
    }

    public void setISynConfigCallBack(ISynConfigCallBack iSynConfigCallBack) {
        Protocol.getInstance().setISynConfigCallBack(iSynConfigCallBack);
    }

    public void removeISynConfigCallBack() {
        // Unregisters by setting the callback to null, which leaves no sync-config listener.
        Protocol.getInstance().setISynConfigCallBack(null);
    }

    /**
     * Copy-on-write, so the list can be iterated while callbacks are added or removed.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<IExFunctionCallBack>();

    public CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
        return mExFunctionCallBacks;
    }

    public void setExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        // Duplicates and null are ignored, so each callback is held at most once.
        if ((iExFunctionCallBack != null) && (!mExFunctionCallBacks.contains(iExFunctionCallBack))) {
            mExFunctionCallBacks.add(iExFunctionCallBack);
        }
    }

    public void removeExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        if ((iExFunctionCallBack != null) && (mExFunctionCallBacks.contains(iExFunctionCallBack))) {
            mExFunctionCallBacks.remove(iExFunctionCallBack);
        }
    }

    public void clearExFunctionCallBack() {
        if ((mExFunctionCallBacks != null) && (mExFunctionCallBacks.size() > 0)) {
            // Removing while iterating is allowed because the iterator walks a snapshot of the
            // list.
            for (IExFunctionCallBack iExFunctionCallBack : mExFunctionCallBacks) {
                mExFunctionCallBacks.remove(iExFunctionCallBack);
            }
        }
    }

    /**
     * Registers the callback with Protocol and also passes the BleManager singleton to it.
     */
    public void setProtocalCallBack(ProtocalCallBack protocalCallBack) {
        BleManager bleCentralManager = BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(protocalCallBack, bleCentralManager);
    }

    public void removeProtocalCallBack(ProtocalCallBack protocalCallBack) {
        Protocol.getInstance().removeCallBack(protocalCallBack);
    }

    public void clearProtocalCallBack() {
        Protocol.getInstance().clearCallBack();
    }

    /**
     * Registers the commission callback with Protocol and passes the BleManager singleton, like
     * setProtocalCallBack.
     */
    public void setCommissionCallBack(CommissionCallBack commissionCallBack) {
        BleManager bleCentralManager = BleManager.getInstance();
        Protocol.getInstance().setCommissionCallBack(commissionCallBack, bleCentralManager);
    }

    public void removeCommissionCallBack(CommissionCallBack commissionCallBack) {
        Protocol.getInstance().removeCommissionCallBack(commissionCallBack);
    }

    public void clearCommissionCallBack() {
        Protocol.getInstance().clearCommissionCallBack();
    }

    public void setBleListener(AppBleListener bleListener) {
        BleManager.getInstance().setBleListener(bleListener);
    }

    public void removeListener(AppBleListener bleListener) {
        BleManager.getInstance().removeListener(bleListener);
    }

    public void clearListener() {
        BleManager.getInstance().clearListener();
    }

    public void setScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener) {
        sTool.addScanDeviceListener(scanDeviceListener);
    }

    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener) {
        sTool.removeScanDeviceListener(scanDeviceListener);
    }

    public void clearScanDeviceListener() {
        sTool.clearScanDeviceListener();
    }

    public void setIBindCodeCallBack(IBindCodeCallBack iBindCodeCallBack) {
        Protocol.getInstance().setIBindCodeCallBack(iBindCodeCallBack);
    }

    public void removeIBindCodeCallBack() {
        Protocol.getInstance().removeIBindCodeCallBack();
    }

    /**
     * Each of the following setters and getters sends only while a device is connected. Otherwise
     * it returns the isAvailable() code, so callers get an error code and no write happens.
     */
    public int setGSensorParam(GsensorParam gsensorParam) {
        if (isConnectSuccess()) {
            // Sent with VBUS_EVA_NONE, so this write carries no specific event index.
            return writeJsonData(gsensorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int setHRSensorParam(HrSensorParam hrSensorParam) {
        if (isConnectSuccess()) {
            return writeJsonData(hrSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int realTimeSensorDataStatus(RealTimeSensorDataStatus sensorDataStatus) {
        if (isConnectSuccess()) {
            showMessage("控制实时传感器数据");
            return ProtocolSetCmd.getInstance().ProtocolRealTimeSensorDataStatus(sensorDataStatus);
        } else {
            showMessage("控制实时传感器数据失败");
            return isAvailable();
        }
    }

    public int setMotorParam(MotorParam motorParam) {
        if (isConnectSuccess()) {
            return writeJsonData(motorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int getGSensorParam() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_GSENSOR_PARAM);
        } else {
            return isAvailable();
        }
    }

    public int getHRSensorParam() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_HR_SENSOR_PARAM);
        } else {
            return isAvailable();
        }
    }

    // iBeacon---------------------
    public void writeHead(IBeaconWriteHead head) {
        // The iBeacon calls return nothing, and when disconnected they only log.
        showMessage("写入head");
        if (isConnectSuccess()) {
            writeJsonData(head, ProtocolEvt.IBEACON_WRITE_HEAD);
        }
    }

    public void writeUuid(IBeaconWriteUUID uuid) {
        showMessage("写入UUid");
        if (isConnectSuccess()) {
            writeJsonData(uuid, ProtocolEvt.IBEACON_WRITE_UUID);
        }
    }

    public void writePassWord(IBeaconWritePassWord passWord) {
        showMessage("写入密码");
        if (isConnectSuccess()) {
            writeJsonData(passWord, ProtocolEvt.IBEACON_WRITE_PASSWORD);
        }
    }

    public void getHead() {
        showMessage("获取head");
        if (isConnectSuccess()) {
            // The get requests send an empty String through Gson, which serializes it as a quoted
            // JSON string.
            writeJsonData("", ProtocolEvt.IBEACON_GET_HEAD);
        }
    }

    public void getUuid() {
        showMessage("获取uuid");
        if (isConnectSuccess()) {
            writeJsonData("", ProtocolEvt.IBEACON_GET_UUID);
        }
    }

    // 心率预警值设置
    public void setMaxHeartRateEarlyWarning(int warning) {
        // When no device is connected this returns with no write and no saved preference, and the
        // caller gets no error code.
        if (!isConnectSuccess()) {
            return;
        }
        // Fixed 20-byte frame: two 0xF7 header bytes, the warning value in byte 2, and zeros after
        // it. Only the low byte of warning is sent, so 300 goes out as 0x2C.
        byte[] buf = new byte[20];
        buf[0] = (byte) 0xf7;
        buf[1] = (byte) 0xf7;
        buf[2] = (byte) warning;

        // The previous normal value is read before the new JSON is saved. If the order is swapped,
        // the old value is lost and replaced by the new warning.
        EarlyWarn earlyWarn = new EarlyWarn(warning, getMaxHeartRateEarlyWarning());

        String jsonString = GsonUtil.toJson(earlyWarn);

        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(jsonString);

        // The frame is written only after the preference is saved. If the write fails, the stored
        // value still holds the new warning.
        BleManager.getInstance().write(buf);
    }

    // 获取心率预警值
    public int getMaxHeartRateEarlyWarning() {
        // Returns the normal value from the stored EarlyWarn JSON, or 0 when nothing is stored or
        // the string is empty.
        String jsonString = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();

        if (!TextUtils.isEmpty(jsonString)) {

            EarlyWarn earlyWarn = GsonUtil.analysisJsonToObject(jsonString, EarlyWarn.class);

            return earlyWarn.getNormalValue();
        }
        return 0;
    }

    /**
     * 设置自定义防丢参数，其余参数为 0
     */
    public void setCustomAntiLostPara(int period, int sir) {
        // Delegates with setlower, rutx and vsetenable all set to 0, so their four payload bytes
        // are zero.
        setCustomAntiLostPara(period, sir, 0, 0, 0);
    }

    /**
     * 设置自定义防丢参数，后三个参数按两字节小端写入
     */
    public void setCustomAntiLostPara(int interval, int vsethigh, int setlower, int rutx,
                                      int vsetenable) {
        // When not connected the command is dropped silently, since this method returns nothing.
        if (!isConnectSuccess()) {
            return;
        }

        // Payload is 8 bytes: interval, vsethigh, then setlower, rutx and vsetenable as two bytes
        // each, low byte first. Only the low byte of interval and vsethigh is kept, so 300 is sent
        // as 0x2C. With setlower = 0x0102, param[2] = 0x02 and param[3] = 0x01.
        byte[] param = new byte[8];
        param[0] = (byte) interval;
        param[1] = (byte) vsethigh;
        param[2] = (byte) setlower;
        param[3] = (byte) (setlower >> 8);
        param[4] = (byte) rutx;
        param[5] = (byte) (rutx >> 8);
        param[6] = (byte) vsetenable;
        param[7] = (byte) (vsetenable >> 8);

        // 0x03 and 0xE1 go to BaseCmdUtil.createCmd as its two leading byte arguments, with the
        // 8-byte payload after them; the lost-reminder switch uses 0x03 with 0xE2.
        byte[] data = BaseCmdUtil.createCmd((byte) 0x03, (byte) 0xE1, param);

        BleManager.getInstance().write(data);
    }

    /**
     * 丢失提醒开关
     */
    public void setCustomAntiLostSwitch(boolean ison) {
        if (!isConnectSuccess()) {
            return;
        }

        // The switch is sent as a single payload byte, 0x01 when on and 0x00 when off.
        byte[] data = BaseCmdUtil.createCmd((byte) 0x03, (byte) 0xE2, (byte) (ison ? 0x01 : 0x00));

        BleManager.getInstance().write(data);
    }

    // 是否连接成功
    public boolean isDeviceConnected() {
        return BleManager.getInstance().isDeviceConnected();
    }

    // 是否蓝牙连接成功
    public boolean isConnBluetoothSuccess() {
        return BleManager.getInstance().isConnBluetoothSuccess();
    }

    // 是否连接成功
    public boolean isConnectSuccess() {
        // This returns the same result as isDeviceConnected(); both ask
        // BleManager.isDeviceConnected().
        return BleManager.getInstance().isDeviceConnected();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean getBluethoothEnable() {
        // Calls BluetoothAdapter.enable(), which asks the system to turn Bluetooth on; it is not
        // just a status query. It throws a NullPointerException on devices with no Bluetooth
        // adapter, because getDefaultAdapter() returns null there.
        return getBluetoothAdapter().enable();
    }

    public boolean isIsShowNormalTimeFormat() {
        return ExportJarFileConfig.isShowNormalTimeFormat();
    }
}
