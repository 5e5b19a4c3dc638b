/*
 * Drives MIO wearables through the MIO SDK behind the DeviceInfo contract. A scan works in one of
 * two modes. With no target address set, it collects every named device into mScanDeviceLists.
 * Once an advertised address matches the target, it builds a MioDeviceConnection, wires the
 * callback objects below, connects and stops scanning. scanStatus records whether the scan came
 * from scanBluetooth or connectDevice, so scan completion reports either the device list or a
 * connect failure. After connecting, a background thread requests today's activity record, then a
 * workout or Alpha2 record, then ends the sync; results are merged into the shared jsonObject and
 * passed to mIDeviceCallback.onParseCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.mioglobal.android.ble.sdk.MioBikeSensorCallBack;
import com.mioglobal.android.ble.sdk.MioBikeSensorInterface;
import com.mioglobal.android.ble.sdk.MioBikeSensorSetting;
import com.mioglobal.android.ble.sdk.MioDeviceCallBack;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioDeviceInterface;
import com.mioglobal.android.ble.sdk.MioDeviceManager;
import com.mioglobal.android.ble.sdk.MioUserSetting;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用 MIO SDK
 */
public class MIOSdkInfo extends DeviceInfo {

    /**
     * Connection to the matched device; it stays null until the scan callback finds the target
     * address, so isConnected reports false before then.
     */
    private MioDeviceConnection mMIODeviceConnection;
    /**
     * 当前设备信息
     */
    private String deviceName = "MIO";
    /**
     * Target address. While it is empty, scans only collect devices for the list; once it is set,
     * they look for this address in order to connect.
     */
    private String deviceMac = "";
    /**
     * Set once the target device is seen. It is cleared when a new scan starts, so a missed target
     * in that scan is reported.
     */
    private boolean find = false;
    /**
     * Device UID reported by OnDeviceConnected_MIO.
     */
    private String UID;
    /**
     * True only while connectDevice's reconnect thread is disconnecting and waiting, so
     * OnDeviceDisconnected_MIO does not report that deliberate disconnect as a connection failure.
     */
    private boolean isManualReconnect = false;

    /**
     * Average heart rate taken from the first qualifying workout or Alpha2 record of a sync.
     */
    private int HR = 0;
    /**
     * Payload shared by the sync callbacks. Today's activity values and then the heart rate go
     * into this same object, so the hr message also carries the earlier step, calorie and distance
     * keys. Keys are overwritten on each sync and never removed.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * Receives connection success and failure; set by connectDevice.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private MioDeviceManager mioDeviceManager;
    /**
     * Holds 0 after stopScanBluetooth, 1 during scanBluetooth and 2 during the scan started by
     * connectDevice; OnScanCompleted_MIO branches on it.
     */
    private int scanStatus = 0;

    //==============================================================================================
    //==============构造函数===========================================================================
    //==============================================================================================

    public MIOSdkInfo(Context context) {
        // Delegates with no MMBluetooth.
        this(context, null);
    }

    public MIOSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // The field initialisers have run by this point, so these calls push the default name and
        // empty address to the superclass as well.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // The scan callback field is an instance initialiser, so it is already assigned when it is
        // registered here.
        mioDeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
        mioDeviceManager.SetMioDeviceScanCallback_MIO(mioDeviceScanCallback);
    }

    @Override
    public void closeBluetoothGatt() {
        // Ends the SDK connection first, then also closes the GATT held by the MMBluetooth
        // instance for this context.
        if (null != mMIODeviceConnection) mMIODeviceConnection.Disconnect_MIO();
        MMBluetooth mBluetooth = MMBluetooth.getInstance(mContext);
        if (null != mBluetooth) {
            mBluetooth.closeBluetoothGatt();
        }
    }

    @Override
    public void stopScanBluetooth() {
        // Resetting to 0 makes a later OnScanCompleted_MIO only log, instead of reporting a result
        // or a failure.
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (null != mioDeviceManager) mioDeviceManager.StopDeviceScan_MIO();
    }

    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long duration) {
        this.mIScanCallback = mIScanCallback;
        scanStatus = 1;
        // Clearing find and the list makes each scan start fresh, so devices seen in an earlier
        // scan are not reported again.
        find = false;
        mScanDeviceLists.clear();
        // The SDK takes the duration in whole seconds: 10500 ms becomes 10, and anything under
        // 1000 ms becomes 0.
        mioDeviceManager.StartDeviceScan_MIO(mContext, 1, (int) (duration / 1000L));
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View customNfcView) {
        // Marks this scan as a connect attempt, so completing it without finding the target
        // address reports a connect failure rather than a scan list.
        this.scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        getBluetooth();
        BleLog.e(TAG, "connectDevice mMIODeviceConnection " + mMIODeviceConnection);
        // With a live connection, the existing connection object is reused instead of scanning
        // again.
        if (isConnected() && null != mMIODeviceConnection) {
            BleLog.e(TAG, "connectDevice isConnected ");
            // 已连接时先断开，等待后重新连接
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Set before disconnecting, so the disconnect event from this call is not
                    // passed to callback as a failure.
                    isManualReconnect = true;
                    closeBluetoothGatt();
                    try {
                        // The 3-second gap gives the disconnect time to settle before Connect_MIO
                        // is called again.
                        sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isManualReconnect = false;
                    // Reconnects the same connection object, whose callbacks are still the ones
                    // wired when it was first found.
                    mMIODeviceConnection.Connect_MIO(mContext);
                }
            }.start();
        } else {
            BleLog.e(TAG, "connectDevice bod 2");
            BleLog.e(TAG, "connectDevice bod 扫描 ");
            find = false;
            mScanDeviceLists.clear();
            // Connects by scanning: the scan callback connects when the target address appears,
            // and if the 20-second scan ends without it, the completion reports a connect failure.
            mioDeviceManager.StartDeviceScan_MIO(mContext, 1, 20);
        }
    }

    @Override
    public boolean isConnected() {
        BleLog.e(TAG, "isConnected 0");
        // Before any target has been matched there is no connection to ask.
        if (null == mMIODeviceConnection) return false;
        BleLog.e(TAG, "isConnected 1");
        return mMIODeviceConnection.isConnected();
    }

    @Override
    public void setDevice(String name, String address) {
        // Also updates the local name and address copies that the scan callback matches against
        // and the sync thread reads.
        super.setDevice(name, address);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + address);
        setDeviceName(name);
        setDeviceMac(address);
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        deviceMac = mac;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // No discovery work is done here; this only stores the callback that receives parsed
        // payloads.
        enableNotificationOfCharacteristic(mIDeviceCallback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        // Device commands go through the SDK connection instead; this method and the ones below
        // only remember the listener that later receives payloads.
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public String parse(int type, String dataString) {
        // Returns null for every input; payloads are built by the SDK callbacks below and
        // delivered already parsed.
        return null;
    }

    /**
     * Scan callback registered in the constructor; it collects or connects depending on whether a
     * target address is set.
     */
    MioDeviceManager.MioDeviceScanCallback mioDeviceScanCallback = new MioDeviceManager.MioDeviceScanCallback() {

        @Override
        public void OnDeviceFound_MIO(String deviceName, String deviceMac, String deviceUID, String deviceString, String dfuType, int rssi) {
            BleLog.e(TAG, "OnDeviceFound_MIO ");
            BleLog.e(TAG, "name " + deviceName + " address " + deviceMac
                    + " deviceUID " + deviceUID
                    + " device " + deviceString
                    + " dfuType " + dfuType
                    + " rssi " + rssi);
            // With no target address, only devices that advertise a name are listed.
            if (TextUtils.isEmpty(MIOSdkInfo.this.deviceMac)) {
                if (!TextUtils.isEmpty(deviceName)) {
                    final HashMap<String, Object> data = new HashMap<>();
                    // The SDK supplies no platform device object, so the entry carries null for
                    // it.
                    data.put("device", null);
                    data.put("name", deviceName);
                    data.put("mac", deviceMac);
                    data.put("deviceUID", deviceUID);
                    data.put("dfuType", dfuType);
                    data.put("rssi", rssi);
                    data.put("deviceString", deviceString);
                    BleLog.d(TAG, "device: " + deviceName + "  mac: " + deviceMac);
                    // The key joins name and address with a colon, so repeated advertisements of
                    // one device replace its entry and keep the latest rssi.
                    mScanDeviceLists.put(deviceName + ":" + deviceMac, data);
                }
            } else if (MIOSdkInfo.this.deviceMac.equals(deviceMac)) {
                // Setting find stops OnScanCompleted_MIO from reporting this scan as a failure or
                // a list.
                find = true;
                // A nameless advertisement keeps the stored name, which the sync reads later.
                if (deviceName != null) MIOSdkInfo.this.deviceName = deviceName;
                BleLog.e(TAG, "找到需要连接的设备在，准备连接*****************************" + deviceMac);
                BleLog.e(TAG, "找到需要连接的设备在，准备连接*****************************" + deviceName);
                // Builds the connection for the matched name and address. Its callbacks are all
                // set before Connect_MIO below, so connection events reach them.
                mMIODeviceConnection = mioDeviceManager.GetMioDeviceConnection_MIO(deviceName, deviceMac);
                // An empty or missing UID is passed on as null.
                if (!TextUtils.isEmpty(deviceUID) && null != mMIODeviceConnection) {
                    mMIODeviceConnection.setDeviceUID(deviceUID);
                } else {
                    mMIODeviceConnection.setDeviceUID(null);
                }
                // Names starting with MIOUP or ending with ALPHA2_OTA flag the connection for DFU
                // mode; any other name clears the flag.
                if (deviceName != null && (deviceName.startsWith("MIOUP") || deviceName.endsWith("ALPHA2_OTA")))
                    mMIODeviceConnection.setIsEnterDFUMode(true);
                else
                    mMIODeviceConnection.setIsEnterDFUMode(false);

                mMIODeviceConnection.setMioDeviceCallBack(mioDeviceCallBack);
                mMIODeviceConnection.SetBikeSensorCallBack_MIO(mioBikeSensorCallBack);
                mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(mioDeviceConnectionCallback);
                mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(mioDeviceHRMCallback);
                mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(mioDeviceRSSICallback);
                mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(mioDeviceBatteryCallback);

                mMIODeviceConnection.Connect_MIO(mContext);
                // Scanning stops as soon as the connection starts, so each scan connects at most
                // the first matching advertisement.
                mioDeviceManager.StopDeviceScan_MIO();

            }
        }

        @Override
        public void OnScanCompleted_MIO() {
            BleLog.e(TAG, "OnScanCompleted_MIO " + String.valueOf(mIScanCallback));
            // Without a scan listener nothing is reported, not even a connect failure.
            if (mIScanCallback == null) return;
            BleLog.e(TAG, "OnScanCompleted_MIO  1");
            if (!find) {
                BleLog.e(TAG, "OnScanCompleted_MIO  2");
                // A stopped scan only logs.
                if (scanStatus == 0)
                    BleLog.e(TAG, "OnScanCompleted_MIO  3");
                else {
                    // When a target is set, this branch is reached with scanStatus 2: the connect
                    // attempt failed. With scanStatus 1, or with no target, the collected list is
                    // delivered, even if it is empty.
                    if (!TextUtils.isEmpty(deviceMac) && scanStatus != 1) {
                        BleLog.e(TAG, "OnScanCompleted_MIO  5");
                        callback.onConnectFailure(new ConnectException(null, 0));
                    } else {
                        BleLog.e(TAG, "OnScanCompleted_MIO  4");
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }
        }

        @Override
        public void OnBluetoothClosed_MIO() {
            BleLog.e(TAG, "OnBluetoothClosed_MIO ");
            // Asks for Bluetooth to be turned on again.
            mioDeviceManager.enableBluetooth(mContext);
        }
    };

    /**
     * Receives the results of commands sent on the connection. Most entries only log; today's
     * activity, workout and Alpha2 records feed jsonObject, and DidEndSYNC closes the sync.
     */
    private MioDeviceCallBack mioDeviceCallBack = new MioDeviceCallBack() {
        // Counts qualifying records in the current sync so that only the first one sends the heart
        // rate; reset to 0 in DidEndSYNC.
        private int WorkoutRecordNumber = 0;

        @Override
        public void onGetUserInfo(MioUserSetting.UserInfo userinfo, byte l) {
            BleLog.e(TAG, "onGetUserInfo");
        }

        @Override
        public void onSetUserInfo(byte l) {
            BleLog.e(TAG, "onSetUserInfo");
        }

        @Override
        public void onSetDeviceName(byte l) {
            BleLog.e(TAG, "onSetDeviceName");
        }

        @Override
        public void onGetDeviceName(String devicename, byte l) {
            BleLog.e(TAG, "onGetDeviceName");
        }

        @Override
        public void onSetRTCTime(byte l) {
            BleLog.e(TAG, "onSetRTCTime");
        }

        @Override
        public void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte l) {
            BleLog.e(TAG, "onGetRTCTime");
        }

        @Override
        public void onSendGpsData(byte l) {
            BleLog.e(TAG, "onSendGpsData " + l);
        }

        @Override
        public void onSetDisplay(byte l) {
            BleLog.e(TAG, "onSetDisplay");
        }

        @Override
        public void onGetDisplay(MioUserSetting.FuseDisplay display, byte l) {
            BleLog.e(TAG, "onGetDisplay");
        }

        @Override
        public void onSetDailyGoal(byte l) {
            BleLog.e(TAG, "onSetDailyGoal");
        }

        @Override
        public void onGetDailyGoal(MioUserSetting.GoalSetting dailygoal, byte l) {
            BleLog.e(TAG, "onGetDailyGoal");
        }

        @Override
        public void onGetTodayADLRecord(MioUserSetting.ADLTodayData todayADLRecord, byte l) {
            BleLog.e(TAG, "onGetTodayADLRecord " + l);
            if (null != todayADLRecord){
                BleLog.e(TAG, "onGetTodayADLRecord  " + todayADLRecord.toString());
                BleLog.e(TAG, "onGetTodayADLRecord " + todayADLRecord.toString());
                BleLog.e(TAG, "onGetTodayADLRecord step "+ todayADLRecord.step);
                BleLog.e(TAG, "onGetTodayADLRecord calorie "+ todayADLRecord.calorie);
                BleLog.e(TAG, "onGetTodayADLRecord rmr "+ todayADLRecord.rmr);
                BleLog.e(TAG, "onGetTodayADLRecord dist "+ todayADLRecord.dist);
                try {
                    // deviceType 1 marks the activity payload; heart rate notifications use 8 in
                    // an object of their own.
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", todayADLRecord.step);
                    // Adds calorie and rmr, divides by 1000 and keeps one decimal: calorie 250000
                    // with rmr 1500000 gives 1750000, sent as 1750.0. The log line divides once
                    // more by 10, and that value is not sent.
                    double car = todayADLRecord.calorie + todayADLRecord.rmr;
                    car /= 1000.0f;
                    BleLog.e(TAG, " calorie ------------ " + car/10.0f);
                    jsonObject.put("calorie",new DecimalFormat(  "0.0").format(car));
                    jsonObject.put("dist", todayADLRecord.dist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent even when the record is null, carrying whatever jsonObject already holds.
            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        }

        @Override
        public void onResetTodayADLRecord(byte l) {
            BleLog.e(TAG, "onResetTodayADLRecord");
        }

        @Override
        public void onGetDeviceStatus(byte l, MioUserSetting.FuseDeviceStatus fuseStatus) {
            BleLog.e(TAG, "onGetDeviceStatus");
        }

        @Override
        public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData dailyADLData, short numberOfRecord, short recordNumber, byte status) {
            BleLog.e(TAG, "onGetRecordOfDailyADL  numberOfRecord " + numberOfRecord + "  recordIndex " + recordNumber + " respCode " + status);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.toString());
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.year);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.month);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.day);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.step);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.calorie);
            if (null != dailyADLData) BleLog.e(TAG, "onGetRecordOfDailyADL " + dailyADLData.dist);
            // Ends the sync as soon as a daily record arrives.
            mMIODeviceConnection.EndSYNC_MIO();
        }

        @Override
        public void onGetTotalNumbersOfWorkoutRecord(short address, byte l) {
            BleLog.e(TAG, "onGetTotalNumbersOfWorkoutRecord " + address);
        }

        @Override
        public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord, short numberOfRecord, short recordNumber, byte status) {
            BleLog.e(TAG, "onGetWorkoutRecord  " + numberOfRecord + "  " + recordNumber + " " + status);
            // Only a record whose index has reached the total qualifies: with 5 records, index 5
            // passes and index 3 does not. A total of 0 means there are no records.
            if (numberOfRecord != 0 && numberOfRecord <= recordNumber && workoutRecord != null) {
                if (workoutRecord != null && workoutRecord.workoutRecordSummary != null) {
                    // WorkoutRecordNumber is reset when a sync ends. Only the first qualifying
                    // record of each sync sets HR and sends a payload.
                    if (++WorkoutRecordNumber == 1) {
                        HR = workoutRecord.workoutRecordSummary.aHR;
                        try {
                            jsonObject.put("hr", HR);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                }
            }
        }

        @Override
        public void onDeleteRecord(MioUserSetting.RType rtype, MioUserSetting.DelOPType opType, byte status) {
            BleLog.e(TAG, "onDeleteRecord");
        }

        @Override
        public void onAirplaneModeEnable(byte l) {
            BleLog.e(TAG, "onAirplaneModeEnable");
        }

        @Override
        public void onGetExerciseSetting(MioUserSetting.ExerciseSetting exerciseSetting, byte status) {
            BleLog.e(TAG, "onGetExerciseSetting");
        }

        @Override
        public void onSetExerciseSetting(byte l) {
            BleLog.e(TAG, "onSetExerciseSetting");
        }

        @Override
        public void onGetUserScreen(MioUserSetting.UserScreenData userScreedata, byte status) {
            BleLog.e(TAG, "onGetUserScreen");
        }

        @Override
        public void onSetUserScreen(byte l) {
            BleLog.e(TAG, "onSetUserScreen");
        }

        @Override
        public void onGetAlpha2Record(MioUserSetting.ExerciseRecord workoutRecord, short numberOfRecord, short recordNumber, byte status) {
            BleLog.e(TAG, "onGetAlpha2Record Sync ");
            // Follows the same rule as onGetWorkoutRecord, but uses the exercise summary's average
            // heart rate; records before the last one are only logged.
            if (numberOfRecord != 0 && workoutRecord != null) {
                if (workoutRecord.exerciseSummary != null) BleLog.e(TAG, "onGetAlpha2Record  " + workoutRecord.exerciseSummary.averageHR);
                if (numberOfRecord <= recordNumber) {
                    BleLog.e(TAG, "onGetAlpha2Record  11111111111111111111");
                    if ( null != workoutRecord && workoutRecord.exerciseSummary != null) {
                        // Shares the counter with workout records, so one sync sends at most one
                        // hr payload from either source.
                        if (++WorkoutRecordNumber == 1) {
                            HR = workoutRecord.exerciseSummary.averageHR;
                            try {
                                jsonObject.put("hr", HR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            BleLog.e(TAG, "onGetAlpha2Record HR  " + HR);
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                    }
                }

            }
        }

        @Override
        public void onDeleteAlpha2Record(MioUserSetting.DelOPType delOPType, byte status) {
            BleLog.e(TAG, "onDeleteAlpha2Record");
        }

        @Override
        public void onSendRunCmd_MIO(byte l) {
            BleLog.e(TAG, "onSendRunCmd_MIO");
        }

        @Override
        public void onResumeDownLoadTask() {
            BleLog.e(TAG, "onResumeDownLoadTask");
        }

        @Override
        public void onSyncRecordTimeOut(int arg0) {
            BleLog.e(TAG, "onSyncRecordTimeOut");
        }

        @Override
        public void onSyscTimerSenserData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData data) {
            BleLog.e(TAG, "onSyscTimerSenserData_MIO");
        }

        @Override
        public void OnSyscDeviceSensorData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData data) {
            BleLog.e(TAG, "OnSyscDeviceSensorData_MIO");

        }

        @Override
        public void onSetStrideCali(byte arg0) {
            BleLog.e(TAG, "onSetStrideCali");
        }

        @Override
        public void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData data) {
            BleLog.e(TAG, "onGetStrideCali");
        }

        @Override
        public void onSendCMD(MioDeviceInterface.CMD_TYPE arg0, byte arg1) {
            BleLog.e(TAG, "onSendCMD");
        }

        @Override
        public void DidSetMisc1_MIO(byte arg0) {
            BleLog.e(TAG, "DidSetMisc1_MIO");
        }

        @Override
        public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data data, byte arg1) {
            BleLog.e(TAG, "DidGetMisc1_MIO");
        }

        @Override
        public void onGetVeloDeviceStatus(byte arg0, MioUserSetting.VeloDeviceStatus veloStatus) {
            BleLog.e(TAG, "onGetVeloDeviceStatus");
        }

        @Override
        public void onGetVeloRecord(MioUserSetting.VeloRecordData veloRecord, short arg1, short recordIndex, byte arg3) {
            BleLog.e(TAG, "onGetVeloRecord");
        }

        @Override
        public void onDeleteVeloRecord(MioUserSetting.RType rtype, MioUserSetting.DelOPType optype, byte arg2) {
            BleLog.e(TAG, "onDeleteVeloRecord");
        }

        @Override
        public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> arg0, byte arg1) {
            BleLog.e(TAG, "DidGetSleepTrackList_MIO  " + arg1);
        }

        @Override
        public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rtype, MioUserSetting.DelOPType optype, byte arg2) {
            BleLog.e(TAG, "DidDeleteAllActivityRecord_MIO");
        }

        @Override
        public void DidSetDeviceOption_MIO(byte t) {
            BleLog.e(TAG, "DidSetDeviceOption_MIO");
        }

        @Override
        public void DidGetDeviceOption_MIO(byte arg0, byte arg1) {
            BleLog.e(TAG, "DidGetDeviceOption_MIO");
        }

        @Override
        public void DidSendCMDTimeOut_MIO() {
            BleLog.e(TAG, "DidSendCMDTimeOut_MIO");
        }

        @Override
        public void DidEndSYNC(byte endValue) {
            BleLog.e(TAG, "DidEndSYNC");
            // Clearing the counter lets the next sync send its heart rate again.
            WorkoutRecordNumber = 0;
        }
    };

    /**
     * Bike sensor events are wired to the connection but only logged.
     */
    private MioBikeSensorCallBack mioBikeSensorCallBack = new MioBikeSensorCallBack() {
        @Override
        public void onBikeSensorScan(int arg0, int arg1, short arg2, short arg3) {
            BleLog.e(TAG, "onBikeSensorScan");
        }

        @Override
        public void onBikeSensorSetting(short arg0) {
            BleLog.e(TAG, "onBikeSensorSetting");
        }

        @Override
        public void onBikeSensorGetting(MioBikeSensorSetting bikeSensorSetting) {
            BleLog.e(TAG, "onBikeSensorGetting");
        }

        @Override
        public void onNotificationSensorData(short arg0, int arg1, int arg2) {
            BleLog.e(TAG, "onNotificationSensorData");
        }

        @Override
        public void onNotificationBikeSpeed(float arg0, float arg1) {
            BleLog.e(TAG, "onNotificationBikeSpeed");
        }

        @Override
        public void onNotificationBikeCadence(int arg0) {
            BleLog.e(TAG, "onNotificationBikeCadence");
        }

        @Override
        public void onVeloWorkModeSet(short arg0) {
            BleLog.e(TAG, "onVeloWorkModeSet");
        }

        @Override
        public void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType veolappType, MioBikeSensorInterface.BikeNum bikeNumum,
                MioUserSetting.VeloMemoryState memortstate, short wookmodel) {
            BleLog.e(TAG, "onVeloWorkModeGet");
        }
    };

    /**
     * Connection events: success starts the timed sync, and a disconnect reports failure unless a
     * manual reconnect is under way.
     */
    private MioDeviceConnection.MioDeviceConnectionCallback mioDeviceConnectionCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {
        @Override
        public void OnDeviceConnected_MIO(String devicename, String deviceUID) {
            BleLog.e(TAG, "OnDeviceConnected_MIO");
            UID = deviceUID;
            // Reports connection success and service discovery together, passing no gatt object.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            // 连接后依次读取今日活动数据和运动记录，最后结束同步
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Fixed waits pace the requests: 1 s before today's activity, 3 s before the
                    // record request and 12 s before ending the sync, about 16 s in all.
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleLog.e(TAG, "RestHRTakeMeasurement_MIO");
                    BleLog.e(TAG, "GetTodayADLRecord_MIO");
                    mMIODeviceConnection.GetTodayADLRecord_MIO();
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Names ending with FUSE use workout records, handled by onGetWorkoutRecord;
                    // every other name uses Alpha2 records, handled by onGetAlpha2Record.
                    // deviceName is the name kept from the scan match.
                    if (deviceName.endsWith("FUSE"))
                        BleLog.e(TAG, "GetWorkoutRecord_MIO " + mMIODeviceConnection.GetWorkoutRecord_MIO(false));
                    else
                        BleLog.e(TAG, "GetAlpha2Record_MIO " + mMIODeviceConnection.GetAlpha2Record_MIO(false));
                    try {
                        sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Ends the sync after the fixed wait, whether or not a record has been
                    // reported.
                    mMIODeviceConnection.EndSYNC_MIO();
                }
            }.start();
        }

        @Override
        public void OnDeviceDisconnected_MIO(String devicename, String deviceUID) {
            BleLog.e(TAG, "OnDeviceDisconnected_MIO");
            // callback stays null if connectDevice was never called; during a manual reconnect the
            // disconnect is expected and not reported.
            if (callback != null && !isManualReconnect) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        @Override
        public void OnBluetoothClosed_MIO(String devicename, String deviceUID) {
            BleLog.e(TAG, "OnBluetoothClosed_MIO");
        }
    };

    /**
     * Live heart rate values are sent one at a time in a fresh object with deviceType 8, kept
     * apart from the shared sync payload.
     */
    private MioDeviceConnection.MioDeviceHRMCallback mioDeviceHRMCallback = new MioDeviceConnection.MioDeviceHRMCallback() {
        @Override
        public void OnDeviceHRMChanged_MIO(int value) {
            BleLog.e(TAG, "测试心率返回  " + value);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", value);
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * RSSI changes are only logged.
     */
    private MioDeviceConnection.MioDeviceRSSICallback mioDeviceRSSICallback = new MioDeviceConnection.MioDeviceRSSICallback() {

        @Override
        public void OnDeviceRSSIChanged_MIO(int rssi) {
            BleLog.e(TAG, "OnDeviceRSSIChanged_MIO");
        }
    };

    /**
     * Battery changes are only logged.
     */
    private MioDeviceConnection.MioDeviceBatteryCallback mioDeviceBatteryCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {
        @Override
        public void OnDeviceBatteryChanged_MIO(int battery) {
            BleLog.e(TAG, "电量返回  " + battery);
        }
    };
}
