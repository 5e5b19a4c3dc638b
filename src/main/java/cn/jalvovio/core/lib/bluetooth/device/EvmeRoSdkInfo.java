/*
 * Connects to the vendor's wristbands through the VPOperateManager SDK, then reads their data in a
 * fixed chain of steps and hands each result to the app as a JSON string. A scan lists devices
 * whose names match a model filter. After a good connect, confirmDevicePwd runs first and the
 * Handler runs the later steps: personal info, then steps, then sleep, then a single heart-rate
 * reading. Each step starts the next from its SDK listener or from a delayed message, so only one
 * read runs at a time. Every reading goes to mIDeviceCallback, which the IDeviceCallback methods
 * set.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.orhanobut.logger.Logger;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.util.VPLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the SDK's listener-based API to the DeviceInfo contract, so callers use the same scan,
 * connect and callback methods as for any other device.
 */
public class EvmeRoSdkInfo extends DeviceInfo {
    private final String TAG = EvmeRoSdkInfo.class.getSimpleName();

    private Context mContext;
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Fetched once in the constructor with the application context and used to connect, disconnect
     * and register listeners; the read steps call getMangerInstance(mContext) again for each
     * command.
     */
    private VPOperateManager mVpoperateManager;
    /**
     * Set by connectDevice; the connect-status listener below reports disconnects through it.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    /**
     * One shared write acknowledgment, passed with every command in the read chain; it only logs
     * the status code the SDK returns.
     */
    private WriteResponse writeResponse = new WriteResponse();
    /**
     * Number of days of sleep data to read; it stays 3 until the device's function data in
     * confirmDevicePwd replaces it, and getSleepData passes it to the SDK.
     */
    int watchDataDay = 3;
    /**
     * Each message starts one step of the post-connect chain, and each step queues the next, so
     * the reads never overlap. What 1, 2 and 4 trigger comes from confirmDevicePwd, syncPersonInfo
     * and getSleepData, and 3 (stop heart detection) from getHeartRate. The Handler binds to the looper of
     * the thread that builds this object, so construction has to happen on a thread that has one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value other than 1 to 4 is ignored.
            switch (msg.what){
                case 1:
                    syncPersonInfo();
                    break;
                case 2:
                    getStep();
                    break;
                case 3:
                    // Sent only after a finished heart reading has been reported, so detection
                    // stops once a value is out.
                    VPOperateManager.getMangerInstance(mContext).stopDetectHeart(writeResponse);
                    break;
                case 4:
                    //获取心跳
                    getHeartRate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs the status of every command written; it does not act on errors.
     */
    class WriteResponse implements IBleWriteResponse {
        @Override
        public void onResponse(int i) {
            Logger.t(TAG).i("write cmd status:" + i);
        }
    }

    public EvmeRoSdkInfo(Context ctx) {
        // Passes null for MMBluetooth; the SDK manager does the Bluetooth work here.
        this(ctx, null);
    }

    public EvmeRoSdkInfo(Context ctx, MMBluetooth mMBluetooth) {
        super(ctx, mMBluetooth);
        this.mContext = ctx;

        // Pushes the field defaults into the superclass setters, so the base class and this class
        // start with the same name and MAC.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // Asks for the manager with the application context rather than the given one; the
        // Bluetooth on/off listener is registered from construction on, before any scan or
        // connect.
        mVpoperateManager=VPOperateManager.getMangerInstance(ctx.getApplicationContext());
        VPLogger.setDebug(true);
        registerBluetoothStateListener();
    }



    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Drops the link through the SDK after the base class has closed its side; the reply is
        // ignored.
        mVpoperateManager.disconnectWatch(new IBleWriteResponse() {
            @Override
            public void onResponse(int i) {

            }
        });
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // Goes through the overridden setters so the local deviceMac, which connectDevice uses,
        // matches the base class's value.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void scanBluetooth(final IScanCallback iScanCallback, long mScanTimeout) {
        mIScanCallback = iScanCallback;
        // Cleared first, so each scan reports only the devices seen in that scan.
        mScanDeviceLists.clear();
        VPOperateManager.getMangerInstance(mContext.getApplicationContext()).startScanDevice(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                String name = searchResult.getName();
                // Adverts with no name are skipped, since the model filter below needs a name.
                if (name == null) {
                    return;
                }

                // Plain substring match: any name that contains one of the four model codes,
                // anywhere in it, is kept.
                if (name.contains("B16") || name.contains("B15") || name.contains("B30") || name.contains("W30")) {
                    String deviceName = searchResult.getName();
                    String deviceMac = searchResult.getAddress();

                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // The "device" slot is always null here; consumers get only "name" and "mac".
                    hashMap.put("device", null);
                    hashMap.put("name", deviceName);
                    hashMap.put("mac", deviceMac);

                    // The key joins name and MAC, e.g. name B30 and MAC M give "B30:M"; when a
                    // device is seen again, the entry stored first is kept.
                    if (!mScanDeviceLists.containsKey(deviceName + ":" + deviceMac)) {
                        mScanDeviceLists.put(deviceName + ":" + deviceMac, hashMap);
                    }

                    // The whole accumulated map is sent on every match, so the caller sees the
                    // list grow as devices turn up.
                    if (iScanCallback != null) {
                        iScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                // A stopped or cancelled search sends the final map once more.
                if (iScanCallback != null) {
                    iScanCallback.onScanResult(mScanDeviceLists);
                }
            }

            @Override
            public void onSearchCanceled() {
                if (iScanCallback != null) {
                    iScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, final Activity mActivity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // Registered before connecting, so a later drop of the link reaches callback even after
        // the connect reply has come.
        mVpoperateManager.registerConnectStatusListener(deviceMac,mBleConnectStatusListener);
        // 连接设备
        Log.i(TAG, "connectDevice====" + deviceMac);
        mVpoperateManager.connectDevice(deviceMac, new IConnectResponse() {
            @Override
            public void connectState(int i, BleGattProfile bleGattProfile, boolean b) {
                Log.i(TAG, "i====" + i);
                Logger.t(TAG).i("i=======" + i);
                // Status 0 is success: the callback gets connect-success and then
                // services-discovered, and only after that does the read chain start with
                // confirmDevicePwd.
                if (i == 0) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);

                    confirmDevicePwd();
                } else {
                    Logger.t(TAG).i("连接失败");
                    // Any non-zero status is reported as a connect failure, and the read chain
                    // does not start.
                    callback.onConnectFailure(null);
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                BleLog.i(TAG, "notifyState====" + state);
            }
        });
    }

    /**
     * 信任密码
     */
    private void confirmDevicePwd() {
        Log.i(TAG, "confirmDevicePwd====");
        // Sends the password check with "0000" and false; of the four listeners, all of them log
        // and only the function-support one changes state.
        VPOperateManager.getMangerInstance(mContext).
            confirmDevicePwd(writeResponse
                ,new IPwdDataListener() {
                        @Override
                        public void onPwdDataChange(PwdData pwdData) {
                            String result = "PwdData:\n" + pwdData.toString();
                            Logger.t(TAG).i(result);
                        }
                }
                , new IDeviceFuctionDataListener() {
                    @Override
                    public void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {
                        String result = "FunctionDeviceSupportData:\n" + functionDeviceSupportData.toString();
                        Logger.t(TAG).i(result);
                        EFunctionStatus newCalcSport = functionDeviceSupportData.getNewCalcSport();
                        if (newCalcSport != null) {
                            boolean support = newCalcSport.equals(EFunctionStatus.SUPPORT);
                        }
                        // Replaces the default day count, so the sleep read later in the chain
                        // asks for as many days as the device reports.
                        watchDataDay = functionDeviceSupportData.getWathcDay();
                    }
                }, new ISocialMsgDataListener() {
                    @Override
                    public void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData) {
                        String result = "FunctionSocailMsgData:\n" + socailMsgData.toString();
                        Logger.t(TAG).i(result);
                    }
                }, new ICustomSettingDataListener() {
                    @Override
                    public void OnSettingDataChange(CustomSettingData customSettingData) {
                        String result = "FunctionCustomSettingData:\n" + customSettingData.toString();
                        Logger.t(TAG).i(result);
                    }
                }, "0000", false
        );
        // The next step is timed, not driven by a reply: syncPersonInfo runs 5000 ms after this
        // call whether or not the listeners above have fired.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * 同步个人信息
     */
    private void syncPersonInfo() {
        Log.i(TAG, "syncPersonInfo====");
        // Builds PersonInfoData from personBean, which the base class holds; sex 1 maps to WOMEN
        // and any other value to MAN, and 8000 is passed as the last field.
        VPOperateManager.getMangerInstance(mContext).syncPersonInfo(writeResponse
                , new IPersonInfoDataListener() {
                    @Override
                    public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                        String result = "同步个人信息:\n" + eOprateStauts.toString();
                        Log.i(TAG, result);
                        // Only a reply from the device moves the chain on: getStep runs 100 ms
                        // later.
                        mHandler.sendEmptyMessageDelayed(2, 100);
                    }
                }
                , new PersonInfoData(personBean.getSex() == 1 ? ESex.WOMEN : ESex.MAN, personBean.getHeight(), personBean.getWeight(),
                        personBean.getAge(), 8000)
        );
    }


    /**
     * 获取运动步数
     */
    private void getStep() {
        Log.i(TAG, "getStep====");
        VPOperateManager.getMangerInstance(mContext).readSportStep(writeResponse, new ISportDataListener() {
            @Override
            public void onSportDataChange(SportData sportData) {
                String result = "当前计步:\n" + sportData.getStep();
                BleLog.i(TAG, result);

                // deviceType 1 marks a step reading for the receiver; the object carries step,
                // calorie and dist.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", sportData.getStep());
                    jsonObject.put("calorie", sportData.getKcal());
                    // Distance is scaled by 1000, so a getDis() of 2.5 is sent as 2500.0.
                    jsonObject.put("dist", sportData.getDis() * 1000.0);
                } catch (JSONException e) {
                    // If a put fails, the trace is printed and the partly filled object is still
                    // sent.
                    e.printStackTrace();
                }
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(),
                            true);
                }

                // Sleep is read straight from this listener, not through the Handler, so it starts
                // right after the step reading is sent.
                getSleepData();
            }
        });
    }

    /**
     * 同步睡眠数据
     */
    private void getSleepData() {
        Log.i(TAG, "getSleepData====");
        VPOperateManager.getMangerInstance(mContext)
                .readSleepDataSingleDay(writeResponse
                    , new ISleepDataListener() {
                            @Override
                            public void onSleepDataChange(SleepData sleepData) {
                                // Each SleepData the SDK delivers is sent as its own JSON message,
                                // so reading several days can send several messages.
                                String result = "睡眠数据-返回:" + sleepData.toString();
                                Logger.t(TAG).i(result);

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("deviceType", 2);
                                    // All times are scaled by 60. For deep 120, light 200 and
                                    // total 360 the values sent are deepSleep 7200, lightSleep
                                    // 12000, effectDuration 19200, duration 21600 and takeOff
                                    // (360−120−200)×60 = 2400.
                                    jsonObject.put("deepSleep", sleepData.getDeepSleepTime() * 60);
                                    jsonObject.put("lightSleep", sleepData.getLowSleepTime() * 60);
                                    jsonObject.put("effectDuration", (sleepData.getDeepSleepTime() + sleepData.getLowSleepTime()) * 60);
                                    jsonObject.put("duration", sleepData.getAllSleepTime() * 60);
                                    jsonObject.put("takeOff", (sleepData.getAllSleepTime()
                                            - sleepData.getDeepSleepTime() - sleepData.getLowSleepTime()) * 60);
                                    // start_at and end_at are the getTime values of the
                                    // fall-asleep and wake-up dates.
                                    jsonObject.put("start_at", sleepData.getSleepDown().getUtilDate().getTime());
                                    jsonObject.put("end_at", sleepData.getSleepUp().getUtilDate().getTime());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mIDeviceCallback != null) {
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(),
                                            true);
                                }
                            }

                            @Override
                            public void onSleepProgress(float progress) {
                                String result = "睡眠数据-读取进度:progress=" + progress;
                                Logger.t(TAG).i(result);
                            }

                            @Override
                            public void onSleepProgressDetail(String day, int packagenumber) {
                                String result = "睡眠数据-读取进度:day=" + day + ",packagenumber=" + packagenumber;
                                Logger.t(TAG).i(result);
                            }

                            @Override
                            public void onReadSleepComplete() {
                                Logger.t(TAG).i("睡眠数据-读取结束");
                                // Heart detection starts only after the SDK reports that the whole
                                // sleep read has ended, 100 ms later.
                                mHandler.sendEmptyMessageDelayed(4, 100);
                            }
                        }
                    , 1, watchDataDay);
    }

    /**
     * 测量心率：手表测到的心率作为读数发出，之后停止测量
     */
    private void getHeartRate(){
        BleLog.i(TAG, "getHeartRate====");
        // Starts detection on the watch; the listener may be called several times while it
        // measures.
        VPOperateManager.getMangerInstance(mContext).startDetectHeart(writeResponse, new IHeartDataListener() {
            @Override
            public void onDataChange(HeartData heartData) {
                // Only a finished reading is sent; busy and wear-error replies are not readings.
                if (heartData.getHeartStatus() != HeartOperater.HeartStatus.STATE_HEART_NORMAL) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // deviceType 8 marks a heart reading, with the value under "HeartRate".
                    jsonObject.put("deviceType", 8);
                    jsonObject.put("HeartRate", heartData.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(),
                            true);
                }
                // Stop is sent through the Handler with no delay, so the stop command runs after
                // this listener has returned.
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 注册监听bluetooth的开启状态变化
     */
    private void registerBluetoothStateListener() {
        // The listener only logs whether Bluetooth is on or off; it does not change the connection
        // or the read chain.
        mVpoperateManager.registerBluetoothStateListener(mBluetoothStateListener);
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // This and the other IDeviceCallback methods below only store the callback; the payload
        // arguments are not used, and the JSON readings from the read chain go to the callback
        // stored last.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] value) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] value) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public String parse(int action, String value) {
        // Readings arrive already parsed through the SDK listeners, so this returns null for any
        // action and value.
        return null;
    }


    /************************* init listener 连接****************************************/
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            Logger.t(TAG).i("open=" + openOrClosed);
        }
    };

    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: connected, 32: disconnected
            if (status == 16) {
                Logger.t(TAG).i("STATUS_CONNECTED");
            } else if (status == 32) {
                Logger.t(TAG).i("STATUS_DISCONNECTED");
                // A reported disconnect reaches the callback as a connect failure, the same call a
                // failed connect makes.
                callback.onConnectFailure(null);
            }
        }
    };
}
