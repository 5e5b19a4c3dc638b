package com.evmero.protocol;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.IAlarmDataListener;
import com.evmero.protocol.listener.data.IAllSetDataListener;
import com.evmero.protocol.listener.data.IBPDetectDataListener;
import com.evmero.protocol.listener.data.IBPSettingDataListener;
import com.evmero.protocol.listener.data.ICameraDataListener;
import com.evmero.protocol.listener.data.ICountDownListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IDrinkDataListener;
import com.evmero.protocol.listener.data.IFindDeviceDatalistener;
import com.evmero.protocol.listener.data.IHRVOriginDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.listener.data.ILongSeatDataListener;
import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISpo2hOriginDataListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.listener.data.IWomenDataListener;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.model.settings.BpSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.model.settings.ReadSleepSetting;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.operate.HRVOriginOperate;
import com.evmero.protocol.operate.OadUpDateCheckOprate;
import com.evmero.protocol.operate.OriginOperate;
import com.evmero.protocol.operate.SleepOperate;
import com.evmero.protocol.operate.Spo2hOriginOperate;
import com.evmero.protocol.operate.SportModelOriginOprate;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.profile.VPProfileUtil;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SDK 的入口：搜索、连接手表，所有操作由这里发出。手表的回复按指令头（VPProfileUtil）分给对应的
 * 操作对象（VPOperateFactory）和调用时传入的监听；分多包、多天的读取（睡眠、原始数据）由同一个操作
 * 对象接着处理
 */
public class VPOperateManager {
    private static volatile VPOperateManager mVPOperateManager;
    private final Context mContext;
    private final BluetoothClient mBluetoothClient;
    private final VPOperateFactory mVPOperateFactory = new VPOperateFactory();
    /**
     * 每个操作的最新监听，按 action 保存
     */
    private final Map<String, IListener> mListeners = new HashMap<>();
    /**
     * 多包读取中的操作对象，按 action 保存
     */
    private final Map<String, VPOperateAbstarct> mReadings = new HashMap<>();
    private String mGattAddress;

    private VPOperateManager(Context context) {
        mContext = context.getApplicationContext();
        mBluetoothClient = new BluetoothClient(mContext);
        mVPOperateFactory.setContext(mContext);
    }

    public static VPOperateManager getMangerInstance(Context context) {
        if (mVPOperateManager == null) {
            synchronized (VPOperateManager.class) {
                if (mVPOperateManager == null) {
                    mVPOperateManager = new VPOperateManager(context);
                }
            }
        }
        return mVPOperateManager;
    }

    //-----------------------------搜索、连接------------------------------------

    public void startScanDevice(SearchResponse searchResponse) {
        mBluetoothClient.search(new SearchRequest.Builder().searchBluetoothLeDevice(10000).build(), searchResponse);
    }

    public void stopScanDevice() {
        mBluetoothClient.stopSearch();
    }

    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        mBluetoothClient.registerConnectStatusListener(mac, listener);
    }

    public void registerBluetoothStateListener(IABluetoothStateListener listener) {
        mBluetoothClient.registerBluetoothStateListener(listener);
    }

    /**
     * 连接成功后打开手表数据的通知，之后才可以发指令
     */
    public void connectDevice(final String mac, final IConnectResponse connectResponse, final INotifyResponse notifyResponse) {
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(2).setConnectTimeout(20000).build();
        mBluetoothClient.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                VPLogger.i("连接结果:" + code);
                if (code == Constants.REQUEST_SUCCESS) {
                    mGattAddress = mac;
                    mBluetoothClient.notify(mac, VPProfile.BATTERY_SERVICE_UUID, VPProfile.BATTERY_READ_UUID, new BleNotifyResponse() {
                        @Override
                        public void onNotify(UUID service, UUID character, byte[] value) {
                            handlerNotify(character, value);
                        }

                        @Override
                        public void onResponse(int code) {
                            notifyResponse.notifyState(code);
                        }
                    });
                }
                connectResponse.connectState(code, profile, VpSpGetUtil.getVpSpVariInstance(mContext).isOadModel());
            }
        });
    }

    public void disconnectWatch(final IBleWriteResponse response) {
        if (mGattAddress == null) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        final String mac = mGattAddress;
        mGattAddress = null;
        mVPOperateFactory.createOperate("change_watch_language_oprate").disconnectDevice(mBluetoothClient, mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                mBluetoothClient.disconnect(mac);
                response.onResponse(code);
            }
        });
    }

    /**
     * 手表的数据：睡眠与原始数据交给正在读取的操作对象，其余按 action 新建操作对象处理
     */
    private void handlerNotify(UUID character, byte[] value) {
        if (value.length == 0) {
            return;
        }
        String action = VPProfileUtil.getAction(character, value);
        VPLogger.i("onNotify,action=" + action + ",value=" + VpBleByteUtil.byte2HexForShow(value));
        IListener listener = mListeners.get(action);
        VPOperateAbstarct reading = mReadings.get(action);
        if (reading instanceof SleepOperate) {
            ((SleepOperate) reading).handler(value, (ISleepDataListener) listener);
        } else if (reading instanceof OriginOperate) {
            ((OriginOperate) reading).handler(value, (IOriginDataListener) listener);
        } else if (reading != null) {
            reading.handler(value, listener);
        } else if (listener != null && VPProfileUtil.isContainAction(action)) {
            mVPOperateFactory.createOperate(action).handler(value, listener);
        }
    }

    private VPOperateAbstarct operate(String action, IListener listener) {
        if (listener != null) {
            mListeners.put(action, listener);
        }
        return mVPOperateFactory.createOperate(action);
    }

    private VPOperateAbstarct reading(String action, VPOperateAbstarct operate, IListener listener) {
        operate.setContext(mContext);
        mListeners.put(action, listener);
        mReadings.put(action, operate);
        return operate;
    }

    private BleWriteResponse write(final IBleWriteResponse response) {
        return new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                response.onResponse(code);
            }
        };
    }

    //-----------------------------密码、个人信息------------------------------------

    /**
     * 验证密码并同步时间；之后读取手表的消息提醒表与个性化设置。功能表由手表在验证后推送
     */
    public void confirmDevicePwd(IBleWriteResponse response, IPwdDataListener pwdDataListener, IDeviceFuctionDataListener functionDataListener,
                                 ISocialMsgDataListener socialMsgDataListener, ICustomSettingDataListener customSettingDataListener,
                                 String pwd, boolean is24Hourmodel) {
        mListeners.put("device_function", functionDataListener);
        Calendar now = Calendar.getInstance();
        DeviceTimeSetting timeSetting = new DeviceTimeSetting(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), is24Hourmodel);
        operate("pwd_comfirm_oprate", pwdDataListener).confirmDevicePwd(mBluetoothClient, mGattAddress, write(response), pwd, true, timeSetting);
        operate("device_msg_oprate", socialMsgDataListener).readSocialMsg(mBluetoothClient, mGattAddress, write(response));
        operate("custom_setting_oprate", customSettingDataListener).readCustomSetting(mBluetoothClient, mGattAddress, write(response));
    }

    public void syncPersonInfo(IBleWriteResponse response, IPersonInfoDataListener listener, PersonInfoData personInfoData) {
        operate("person_info_oprate", listener).syncPersonInfo(mBluetoothClient, mGattAddress, write(response), personInfoData);
    }

    //-----------------------------计步、睡眠、心率------------------------------------

    public void readSportStep(IBleWriteResponse response, ISportDataListener listener) {
        operate("read_current_sport_oprate", listener).readSportStep(mBluetoothClient, mGattAddress, write(response));
    }

    /**
     * 读取睡眠：day 为从今天往前的第几天，watchDataDay 为手表存储的天数
     */
    public void readSleepDataSingleDay(IBleWriteResponse response, ISleepDataListener listener, int day, int watchDataDay) {
        SleepOperate sleepOperate = (SleepOperate) reading("read_battery_sleep", new SleepOperate(), listener);
        sleepOperate.readOriginDataBySetting(mBluetoothClient, mGattAddress, write(response), new ReadSleepSetting(day, true, watchDataDay));
    }

    /**
     * 开始测量心率：测量中标志打开，手表的心率回复才交给监听
     */
    public void startDetectHeart(IBleWriteResponse response, IHeartDataListener listener) {
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectHeart(true);
        operate("heart_read_oprate", listener).startDetectHeart(mBluetoothClient, mGattAddress, write(response));
    }

    public void stopDetectHeart(IBleWriteResponse response) {
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectHeart(false);
        operate("heart_read_oprate", null).stopDetectHeart(mBluetoothClient, mGattAddress, write(response));
    }

    //-----------------------------手表设置------------------------------------

    public void settingAlarm(IBleWriteResponse response, IAlarmDataListener listener, List<AlarmSetting> alarmSettings) {
        operate("alarm_oprate", listener).settingAlarm(mBluetoothClient, mGattAddress, write(response), alarmSettings);
    }

    public void readAlarm(IBleWriteResponse response, IAlarmDataListener listener) {
        operate("alarm_oprate", listener).readAlarm(mBluetoothClient, mGattAddress, write(response));
    }

    /**
     * 血压测量的进度与结果，测量中的标志由 BPOperater 维护
     */
    public void startDetectBP(IBleWriteResponse response, IBPDetectDataListener listener, EBPDetectModel model) {
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(true);
        operate("bp_oprate", listener).startDetectBP(mBluetoothClient, mGattAddress, write(response), model);
    }

    public void stopDetectBP(IBleWriteResponse response, EBPDetectModel model) {
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
        operate("bp_oprate", null).stopDetectBP(mBluetoothClient, mGattAddress, write(response), model);
    }

    public void settingDetectBP(IBleWriteResponse response, IBPSettingDataListener listener, BpSetting bpSetting) {
        operate("bp_model_setting_oprate", listener).settingDetectBP(mBluetoothClient, mGattAddress, write(response), bpSetting);
    }

    public void readDetectBP(IBleWriteResponse response, IBPSettingDataListener listener) {
        operate("bp_model_setting_oprate", listener).readDetectBp(mBluetoothClient, mGattAddress, write(response));
    }

    public void settingLongSeat(IBleWriteResponse response, LongSeatSetting longSeatSetting, ILongSeatDataListener listener) {
        operate("long_seat_oprate", listener).settingLongSeat(mBluetoothClient, mGattAddress, write(response), longSeatSetting);
    }

    public void readLongSeat(IBleWriteResponse response, ILongSeatDataListener listener) {
        operate("long_seat_oprate", listener).readLongSeat(mBluetoothClient, mGattAddress, write(response));
    }

    public void readDrinkData(IBleWriteResponse response, IDrinkDataListener listener) {
        operate("drink_oprate", listener).readDrinkData(mBluetoothClient, mGattAddress, write(response));
    }

    public void settingFindDevice(IBleWriteResponse response, IFindDeviceDatalistener listener, boolean isOpen) {
        operate("find_watch_by_phon_oprate", listener).settingFindDevice(mBluetoothClient, mGattAddress, write(response), isOpen);
    }

    public void readFindDevice(IBleWriteResponse response, IFindDeviceDatalistener listener) {
        operate("find_watch_by_phon_oprate", listener).readFindDevice(mBluetoothClient, mGattAddress, write(response));
    }

    public void startCamera(IBleWriteResponse response, ICameraDataListener listener) {
        operate("take_photo_oprate", listener).startCamera(mBluetoothClient, mGattAddress, write(response));
    }

    public void stopCamera(IBleWriteResponse response, ICameraDataListener listener) {
        operate("take_photo_oprate", listener).stopCamera(mBluetoothClient, mGattAddress, write(response));
    }

    public void settingDeviceLanguage(IBleWriteResponse response, ILanguageDataListener listener, ELanguage language) {
        operate("change_watch_language_oprate", listener).settingDeviceLanguage(mBluetoothClient, mGattAddress, write(response), language);
    }

    public void settingWomenState(IBleWriteResponse response, IWomenDataListener listener, WomenSetting womenSetting) {
        operate("women_mense_setting_oprate", listener).settingWomenState(mBluetoothClient, mGattAddress, write(response), womenSetting);
    }

    public void readWomenState(IBleWriteResponse response, IWomenDataListener listener) {
        operate("women_mense_setting_oprate", listener).readWomenState(mBluetoothClient, mGattAddress, write(response));
    }

    public void settingCountDown(IBleWriteResponse response, CountDownSetting countDownSetting, ICountDownListener listener) {
        operate("count_down_oprate", listener).settingCountDownSetting(mBluetoothClient, mGattAddress, write(response), countDownSetting);
    }

    public void readCountDown(IBleWriteResponse response, ICountDownListener listener) {
        operate("count_down_oprate", listener).readCountDownSetting(mBluetoothClient, mGattAddress, write(response));
    }

    public void settingAllSet(IBleWriteResponse response, IAllSetDataListener listener, AllSetSetting allSetSetting) {
        operate("all_setting_oprate", listener).settingAllset(mBluetoothClient, mGattAddress, write(response), allSetSetting);
    }

    public void changeCustomSetting(IBleWriteResponse response, ICustomSettingDataListener listener, CustomSetting customSetting) {
        operate("custom_setting_oprate", listener).changeCustomSetting(mBluetoothClient, mGattAddress, write(response), customSetting);
    }

    public void settingSocialMsg(IBleWriteResponse response, ISocialMsgDataListener listener, FunctionSocailMsgData socailMsgData) {
        operate("device_msg_oprate", listener).settingSocialMsg(mBluetoothClient, mGattAddress, write(response), socailMsgData);
    }

    public void sendSocialMsgContent(IBleWriteResponse response, ContentSetting contentSetting) {
        operate("device_msg_oprate", null).sendSocialMsgContent(mBluetoothClient, mGattAddress, write(response), contentSetting);
    }

    //-----------------------------原始数据------------------------------------

    /**
     * 5分钟原始数据，从今天起读 watchDataDay 天
     */
    public void readOriginData(IBleWriteResponse response, IOriginDataListener listener, int watchDataDay) {
        OriginOperate originOperate = (OriginOperate) reading("read_battery_original", new OriginOperate(), listener);
        originOperate.readOriginDataBySetting(mBluetoothClient, mGattAddress, write(response), new ReadOriginSetting(0, 1, false, watchDataDay));
    }

    public void readSpo2hOrigin(IBleWriteResponse response, ISpo2hOriginDataListener listener, int watchDataDay) {
        Spo2hOriginOperate operate = (Spo2hOriginOperate) reading("read_battery_spo2h_original", new Spo2hOriginOperate(), listener);
        operate.readSpo2hDataBySetting(mBluetoothClient, mGattAddress, write(response), new ReadOriginSetting(0, 1, false, watchDataDay));
    }

    public void readHRVOrigin(IBleWriteResponse response, IHRVOriginDataListener listener, int watchDataDay) {
        HRVOriginOperate operate = (HRVOriginOperate) reading("hrv_origan_oprate", new HRVOriginOperate(), listener);
        operate.readHrvDataBySetting(mBluetoothClient, mGattAddress, write(response), new ReadOriginSetting(0, 1, false, watchDataDay));
    }

    public void readSportModelOrigin(IBleWriteResponse response, ISportModelOriginListener listener) {
        reading("sport_model_origin_oprate", new SportModelOriginOprate(), listener).readSportModelOrigin(mBluetoothClient, mGattAddress, write(response));
    }

    //-----------------------------固件升级------------------------------------

    /**
     * 向服务器查询手表的新固件，需要时下载并校验，校验无误后让手表进入升级模式
     */
    public void checkVersionAndFile(OadSetting oadSetting, OnUpdateCheckListener listener) {
        new OadUpDateCheckOprate(mContext, oadSetting, listener).getDeviceVersion();
    }

    public void enterOad(VPOperateAbstarct oadOperate, IBleWriteResponse response) {
        oadOperate.enterOad(mBluetoothClient, mGattAddress, write(response));
    }
}
