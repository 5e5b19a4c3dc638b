package com.landicorp.android.landibandb3sdk.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.landicorp.android.landibandb3sdk.LDBandControllerProxy;
import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.services.commands.TripleStringBean;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The band service that LDBandControllerProxy, SeTransportImpl and the notification services talk
 * to. Each request message is run on the service's own thread against LakalaBandService and
 * answered through its replyTo, which ServiceClient waits for. It also forwards phone
 * notifications and incoming calls to the band, and reports the Bluetooth adapter's state to the
 * proxy's connect listener.
 */
public class LDDeviceOperatorServices extends Service {
    private static final String TAG = "LDDeviceOperatorService";
    public static boolean autoAdjustBTSpeed = false;

    private HandlerThread thread;
    private Messenger messenger;
    private LakalaBandService band;
    private DeviceAddressStore addressStore;
    private boolean reconnect = true;
    private LDBlueToothStateReceiver stateReceiver;
    private PhoneCallReminder callReminder;

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final TripleStringBean bean = (TripleStringBean) intent
                    .getSerializableExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION");
            if (bean == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    sendNotification(bean);
                }
            });
        }
    };

    private final BluetoothConnectListener connectListener = new BluetoothConnectListener() {
        @Override
        public void isConnected(boolean success, int callBackCode) {
            if (LDBandControllerProxy.mBluetoothConnectListener != null) {
                LDBandControllerProxy.mBluetoothConnectListener.isConnected(success, callBackCode);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        band = new LakalaBandService(this);
        addressStore = DeviceAddressStore.getInstance(getApplicationContext());
        thread = new HandlerThread(TAG);
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply(msg, handle(msg.what, msg.getData()));
            }
        });
        IntentFilter filter = new IntentFilter("com.landicorp.ios.LD_NOTIFICATION_BROADCAST");
        stateReceiver = new LDBlueToothStateReceiver();
        stateReceiver.setListener(new LDBlueToothStateReceiver.StateListener() {
            @Override
            public void onTurningOn() {
            }

            @Override
            public void onTurningOff() {
            }

            @Override
            public void onStateOn() {
                final String address = addressStore.getAddress();
                if (reconnect && address != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            band.connect(address, connectListener);
                        }
                    });
                }
            }

            @Override
            public void onStateOff() {
                if (LDBandControllerProxy.BTEventCBFlag) {
                    connectListener.isConnected(false, BluetoothAdapter.STATE_OFF);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
            registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        callReminder = new PhoneCallReminder(this);
        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephony.listen(callReminder, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.e(TAG, "no phone state permission, call reminder off");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(stateReceiver);
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callReminder, PhoneStateListener.LISTEN_NONE);
        } catch (SecurityException e) {
            Log.e(TAG, "no phone state permission");
        }
        thread.quitSafely();
        super.onDestroy();
    }

    private void post(Runnable task) {
        new Handler(thread.getLooper()).post(task);
    }

    private void reply(Message request, Bundle result) {
        if (request.replyTo == null) {
            return;
        }
        Message answer = Message.obtain();
        answer.what = request.what;
        answer.setData(result);
        try {
            request.replyTo.send(answer);
        } catch (RemoteException e) {
            Log.e(TAG, "reply " + request.what + " failed", e);
        }
    }

    /**
     * Tells the band who is calling.
     */
    public void sendIncomingCallName(String name) {
        byte[] text = (name == null ? "" : name).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[text.length + 1];
        System.arraycopy(text, 0, data, 1, text.length);
        band.setCallRemind(data);
    }

    /**
     * Tells the band how a call ended: 1 answered, 3 missed.
     */
    public void sendCallRemind(byte reminder) {
        band.setCallRemind(new byte[]{reminder});
    }

    /**
     * SMS goes to the band's SMS remind, the chat apps to its social remind, as "title\ntext".
     */
    void sendNotification(TripleStringBean bean) {
        byte[] data = (bean.getSecond() + "\n" + bean.getThird()).getBytes(StandardCharsets.UTF_8);
        if ("com.android.mms".equalsIgnoreCase(bean.getFirst())) {
            band.setShortMsgRemind(data);
        } else {
            band.setSocialRemind(data);
        }
    }

    private Bundle handle(int what, Bundle in) {
        Bundle out = new Bundle();
        in.setClassLoader(getClassLoader());
        EmvApi emv = band.getEmvApi();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        switch (what) {
            case 1: {
                String address = in.getString("KEY_ADDRESS");
                addressStore.saveAddress(address);
                band.connect(address, connectListener);
                break;
            }
            case 2:
                band.disconnect();
                break;
            case 3:
                out.putInt("KEY_BATTERY", band.getBattery());
                break;
            case 4:
                out.putParcelable("KEY_DEVICE_INFO", band.getDeviceInfo());
                break;
            case 6:
                band.findBracelet(in.getByteArray("KEY_FIND_DEVICE_PARAM"));
                break;
            case 7:
                band.setSystemTime((Date) in.getSerializable("KEY_SET_DATE_PARAM"));
                break;
            case 8:
                out.putBoolean("KEY_BIND_DEVICE_RESULT",
                        band.bindDevice(((String) in.getSerializable("KEY_BIND_DEVICE_PARAM")).replace(":", "")));
                break;
            case 9:
                band.setSportTarget(in.getInt("KEY_SET_SPORT_GOALS_PARAM"));
                break;
            case 10:
                out.putInt("KEY_GET_SPORT_GOALS_RESULT", band.getSportTarget());
                break;
            case 11:
                band.setSittingRemind(in.getByteArray("KEY_SET_SITTING_REMIND_PARAM"));
                break;
            case 12:
                out.putByteArray("KEY_GET_SITTING_REMIND_RESULT", band.getSittingRemind());
                break;
            case 13:
                out.putByteArray("KEY_GET_SPORT_TAGS_RESULT", band.getTlvSettings());
                break;
            case 14:
                out.putParcelable("KEY_GET_CURRENT_SPORT_RECORD_RESULT", band.getSportRecord());
                break;
            case 15:
                out.putParcelable("KEY_GET_STEP_SIZE_RESULT", band.getStepSize());
                break;
            case 16:
                out.putParcelable("KEY_GET_HISTORY_SPORT_RECORD_RESULT",
                        band.getHistorySportRecord(in.getInt("KEY_GET_HISTORY_SPORT_RECORD_PARAM")));
                break;
            case 17:
                band.setHistorySportRecord(in.getInt("KEY_CLEAR_SPORT_RECORD_PARAM"));
                break;
            case 18:
                out.putByteArray("KEY_GET_SLEEP_TAGS_RESULT", band.getTlvConfig());
                break;
            case 19:
                out.putParcelable("KEY_GET_CURRENT_SLEEP_RECORD_RESULT", band.getSleepRecord());
                break;
            case 20:
                out.putParcelable("KEY_GET_HISTORY_SLEEP_RECORD_RESULT",
                        band.getHistorySleepRecord(in.getInt("KEY_GET_HISTORY_SLEEP_RECORD_PARAM")));
                break;
            case 21:
                band.setHistorySleepRecord(in.getInt("KEY_CLEAR_SLEEP_RECORD_PARAM"));
                break;
            case 22:
                band.setRemind(in.getByteArray("KEY_SET_REMIND_PARAM"));
                break;
            case 23:
                out.putByteArray("KEY_GET_REMIND_RESULT", band.getRemind());
                break;
            case 24:
                band.setBalanceRemind(in.getByteArray("KEY_SET_BALANCE_REMIND_PARAM"));
                break;
            case 25:
                out.putByteArray("KEY_GET_BALANCE_REMIND_RESULT", band.getBalanceRemind());
                break;
            case 26:
                band.setAlarmClock(in.getInt("KEY_SET_ALARM_PARAM_INDEX"),
                        (LDAlarmClockRecord) in.getParcelable("KEY_SET_ALARM_PARAM_RECORD"));
                break;
            case 27:
                out.putParcelable("KEY_GET_ALARM_RESULT", band.getAlarmClock(in.getInt("KEY_GET_ALARM_PARAM_INDEX")));
                break;
            case 28:
                band.setPersonalInfo((LDPersonalInfo) in.getParcelable("KEY_SET_PERSONAL_INFO_PARAM"));
                break;
            case 29:
                out.putParcelable("KEY_GET_PERSONAL_INFO_RESULT", band.getPersonalInfo());
                break;
            case 30:
                band.setCallRemind(in.getByteArray("KEY_SET_CALL_REMIND_PARAM"));
                break;
            case 31:
                band.setShortMsgRemind(in.getByteArray("KEY_SET_SMS_REMIND_PARAM"));
                break;
            case 71:
                band.setSocialRemind(in.getByteArray("KEY_SET_SOCIAL_REMIND_PARAM"));
                break;
            case 32:
                out.putParcelableArrayList("KEY_GET_LOCAL_CONSUME_RESULT", toArrayList(band.getTradeRecords()));
                break;
            case 33:
                band.deleteTradeRecords();
                break;
            case 34:
                band.writePowerUpLogo(in.getString("KEY_WRITE_BOOT_LOGO_FILE_PARAM"));
                break;
            case 35:
                band.writeCardScript(in.getString("KEY_WRITE_CARD_SCRIPT_FILE_PARAM"));
                break;
            case 36:
                band.writePowerUpLogo(in.getByteArray("KEY_WRITE_BOOT_LOGO_DATA_PARAM"));
                break;
            case 37:
                band.writeCardScript(in.getByteArray("KEY_WRITE_CARD_SCRIPT_DATA_PARAM"));
                break;
            case 38:
                out.putParcelable("KEY_READ_CARD_SCRIPT_RESULT", band.getCardScript());
                break;
            case 39: {
                ArrayList<LDAIDEntry> entries = in.getParcelableArrayList("KEY_FLUSH_BALANCE_PARAM");
                if (entries == null) {
                    band.flushBalance();
                } else {
                    band.flushAidBalance(entries);
                }
                break;
            }
            case 41:
                out.putByteArray("KEY_EXEC_APDU_RESULT",
                        band.communicate(ICCardSlot.IC_SLOT_SLE, in.getByteArray("KEY_EXEC_APDU_PARAM")));
                break;
            case 42:
                out.putByteArray("KEY_POWER_SE_ATR", band.powerOn(ICCardSlot.IC_SLOT_SLE));
                break;
            case 43:
                band.powerOff(ICCardSlot.IC_SLOT_SLE);
                break;
            case 44: {
                ArrayList<LDEMVTradeRecord> logs = new ArrayList<LDEMVTradeRecord>();
                emv.getTradeLog(buffer);
                byte[] data = buffer.toByteArray();
                String num = in.getString("KEY_GET_EMV_LOG_PARAM");
                int max = num == null ? Integer.MAX_VALUE : Integer.parseInt(num.trim());
                for (int i = 0; i + LDEMVTradeRecord.SIZE <= data.length && logs.size() < max; i += LDEMVTradeRecord.SIZE) {
                    byte[] entry = new byte[LDEMVTradeRecord.SIZE];
                    System.arraycopy(data, i, entry, 0, entry.length);
                    logs.add(new LDEMVTradeRecord(entry));
                }
                out.putParcelableArrayList("KEY_GET_EMV_LOG_RESULT", logs);
                break;
            }
            case 46:
                out.putInt("KEY_GET_EMV_KERNEL_VERSION_RESULT_CODE",
                        emv.getKernelVersion(in.getInt("KEY_GET_EMV_KERNEL_VERSION_PARAM"), buffer));
                out.putByteArray("KEY_GET_EMV_KERNEL_VERSION_RESULT_OUT_VERSION", buffer.toByteArray());
                break;
            case 57:
                out.putInt("KEY_GET_EMV_KERNEL_VERSION_RESULT", emv.init());
                break;
            case 47:
                out.putInt("KEY_EMV_GET_TRADE_LOG_RESULT_CODE", emv.getTradeLog(buffer));
                out.putByteArray("KEY_EMV_GET_TRADE_LOG_RESULT_CARD_LOGS", buffer.toByteArray());
                break;
            case 48:
                out.putInt("KEY_EMV_ADD_AID_RESULT_CODE", emv.addAidItem(in.getByteArray("KEY_EMV_ADD_AID_PARAM")));
                break;
            case 49:
                out.putInt("KEY_EMV_CLEAR_AID_RESULT_CODE", emv.clearAids());
                break;
            case 50:
                out.putInt("KEY_EMV_ADD_PUK_RESULT_CODE", emv.addPuk(in.getByteArray("KEY_EMV_ADD_PUK_PARAM")));
                break;
            case 4147:
                out.putInt("KEY_EMV_CLEAR_PUK_RESULT_CODE", emv.clearPuks());
                break;
            case 52:
                out.putInt("KEY_EMV_ADD_AID_ITEM_RESULT_CODE", emv.addAidItem(
                        in.getByteArray("KEY_EMV_ADD_AID_ITEM_PARAM_AID"), in.getInt("KEY_EMV_ADD_AID_ITEM_PARAM_PART_SELECT")));
                break;
            case 53:
                out.putInt("KEY_EMV_START_TRADE_RESULT_CODE", emv.startTrade(
                        in.getInt("KEY_EMV_START_TRADE_PARAM_TRADE_TYPE"), in.getInt("KEY_EMV_START_TRADE_PARAM_AMOUNT"),
                        in.getByteArray("KEY_EMV_START_TRADE_PARAM_DATE"), in.getInt("KEY_EMV_START_TRADE_PARAM_FORCEONLINE"),
                        buffer));
                out.putByteArray("KEY_EMV_START_TRADE_RESULT_CANDIDATE_AIDS", buffer.toByteArray());
                break;
            case 54:
                out.putInt("KEY_EMV_CONTINUE_TRADE_RESULT_CODE",
                        emv.continueTrade(in.getInt("KEY_EMV_CONTINUE_TRADE_PARAM_AID_INDEX"), buffer));
                out.putByteArray("KEY_EMV_CONTINUE_TRADE_RESULT_CANDIDATE_AIDS", buffer.toByteArray());
                break;
            case 55:
                out.putInt("KEY_EMV_SECOND_ISSUANCE_RESULT_CODE",
                        emv.secondIssuance(in.getByteArray("KEY_EMV_SECOND_ISSUANCE_PARAM_ISSUE_DATA"), buffer));
                out.putByteArray("KEY_EMV_SECOND_ISSUANCE_RESULT_SCRIPT_DATA", buffer.toByteArray());
                break;
            case 56:
                out.putInt("KEY_EMV_STOP_RESULT_CODE", emv.stop());
                break;
            case 58:
                out.putInt("KEY_EMV_GET_DOL_DATA_RESULT_CODE", emv.getDolData(in.getByteArray("KEY_EMV_GET_DOL_DATA_PARAM"), buffer));
                out.putByteArray("KEY_EMV_GET_DOL_DATA_RESULT_DOL_DATA", buffer.toByteArray());
                break;
            case 59:
                updateFirmware(in.getString("KEY_UPDATE_FIRMWARE_PARAM_ADDRESS"), in.getString("KEY_UPDATE_FIRMWARE_PARAM_FILE_PATH"));
                break;
            case 60:
                out.putBoolean("KEY_IS_CONNNECT", band.isConnected());
                break;
            case 61: {
                String address = in.getString("KEY_CONNECT_DEVICE_SYNC_PARAM_ADDRESS");
                if (address == null) {
                    address = addressStore.getAddress();
                } else {
                    addressStore.saveAddress(address);
                }
                out.putBoolean("KEY_RESULT", address != null && band.connectSync(address));
                break;
            }
            case 62:
                autoAdjustBTSpeed = in.getBoolean("KEY_SET_BT_SPEED_AUTO_FLAG", autoAdjustBTSpeed);
                band.setBluetoothSpeed(in.getByte("KEY_SET_BT_SPEED_PARAM"));
                break;
            case 63:
                out.putBoolean("KEY_RESPONSE_WRITE_7816_RESULT", band.writeSel78(
                        in.getByte("KEY_REQUEST_WRITE_7816_PARAM_PAGE"), in.getByteArray("KEY_REQUEST_WRITE_7816_PARAM_DATA")));
                break;
            case 64:
                out.putByteArray("KEY_RESPONSE_READ_7816_RESULT", band.readSel78(in.getByte("KEY_REQUEST_READ_7816_PARAM_PAGE")));
                break;
            case 65:
                band.setMerchantName(in.getString("KEY_SET_MERCHANT_NAME_PARAM"));
                break;
            case 66:
                band.setBatchNumber(in.getString("KEY_SET_BATCH_NO_PARAM"));
                break;
            case 67:
                out.putString("KEY_GET_BATCH_NO_RESULT", band.getBatchNumber());
                break;
            case 68:
                out.putInt("KEY_GET_HEART_RATE_RESULT", band.getHeartRate());
                break;
            case 69: {
                int[] steps = currentSteps();
                LDStepSize size = band.getStepSize();
                int distance = 0;
                if (steps != null && size != null) {
                    distance = (steps[0] * size.getWalkStep() + steps[1] * size.getRunStep()) / 100;
                }
                out.putInt("KEY_GET_CURRENT_DISTANCE_RESULT", distance);
                break;
            }
            case 70:
                band.cancelCommand();
                break;
            case 72: {
                int[] steps = currentSteps();
                LDPersonalInfo info = band.getPersonalInfo();
                int calorie = 0;
                if (steps != null && info != null) {
                    calorie = band.calculateCalorie(new LDCalCalorieParameter(info.getSex() == LDPersonalInfo.SEX.SEX_FEMALE,
                            info.getHeight(), info.getWeight(), age(info.getBirthday()), steps[1], steps[0]));
                }
                out.putInt("KEY_GET_CURRENT_CALORIE_RESULT", calorie);
                break;
            }
            case 73:
                out.putBoolean("KEY_START_REALTIME_HEARTRATE", band.startRealTimeHeartRate());
                break;
            case 80:
                out.putBoolean("KEY_STOP_REALTIME_HEARTRATE", band.stopRealTimeHeartRate());
                break;
            case 81:
                out.putParcelableArrayList("KEY_GET_HEART_RATE_RECORDS", band.getHeartRateRecords());
                break;
            case 82:
                out.putBoolean("KEY_CLEAR_HEART_RATE_RECORDS", band.deleteHeartRateRecords());
                break;
            case 83:
                out.putByteArray("KEY_GET_NOONBREAK     ", band.getNoonBreak());
                break;
            case 84:
                band.setNoonBreak(in.getByteArray("KEY_SET_NOONBREAK     "));
                break;
            case 85:
                out.putByteArray("KEY_GET_HANDUPCTRL    ", band.getHandUpCtrl());
                break;
            case 86:
                band.setHandUpCtrl(in.getByteArray("KEY_SET_HANDUPCTRL    "));
                break;
            case 87: {
                int[] time = in.getIntArray("KEY_SET_SYSDORMANTTIME");
                band.setSysDormantTime(time[0], time[1], time[2]);
                break;
            }
            case 88:
                out.putByte("KEY_GET_DISPLAYFLAG   ", band.getDisplayFlag());
                break;
            case 89:
                band.setDisplayFlag(in.getByte("KEY_SET_DISPLAYFLAG   "));
                break;
            case 90:
                band.setHandUpBackLightTime(in.getInt("KEY_SET_HANDUPCTRL_LIGHTTIME"));
                break;
            case 91:
                out.putInt("KEY_GET_HANDUPCTRL_LIGHTTIME", band.getHandUpBackLightTime());
                break;
            case 92:
                band.setTouchBackLightTime(in.getInt("KEY_TOUCHBACK_LIGHTTIME"));
                break;
            case 93:
                out.putInt("KEY_TOUCHBACK_LIGHTTIME", band.getTouchBackLightTime());
                break;
            case 116:
                out.putBoolean("KEY_SET_HEARTRATE_WARNVALUE_RESULT",
                        band.setHeartRateWarningValue(in.getByte("KEY_HEART_RATE_WARN_VALUE")));
                break;
            case 117:
                out.putInt("KEY_HEART_RATE_WARN_VALUE", band.getHeartRateWarningValue());
                break;
            case 118:
                band.setRunningDisplayFlag(in.getByte("KEY_RUNNING_DISPLAY_FLAG"));
                break;
            case 119:
                out.putByte("KEY_RUNNING_DISPLAY_FLAG", band.getRunningDisplayFlag());
                break;
            case 120:
                out.putBoolean("KEY_CLEAR_RUNNING_RECORDS", band.deleteRunningRecords());
                break;
            case 121: {
                ArrayList<LDRunningRecord> records;
                try {
                    records = band.getRunningRecords();
                } catch (Exception e) {
                    records = null;
                }
                out.putParcelableArrayList("KEY_GET_RUNNING_RECORDS", records);
                break;
            }
            case 128:
                band.restoreFactory(in.getIntArray("KEY_RESTORE_FACTORY_TYPES"));
                break;
            case 144:
                out.putString("KEY_GET_APPDATA", band.getAppData());
                break;
            case 145:
                band.setAppData(in.getString("KEY_GET_APPDATA"));
                break;
            case 146:
                band.setHealthDataListener(new HeathDataChangeListener() {
                    @Override
                    public void onHeathDataChange(byte[] data) {
                        if (LDBandControllerProxy.HealthDataChangelistener != null) {
                            LDBandControllerProxy.HealthDataChangelistener.onHeathDataChange(data);
                        }
                    }
                });
                break;
            case 888:
                LDBandControllerProxy.BTEventCBFlag = in.getBoolean("bteventcbflag", LDBandControllerProxy.BTEventCBFlag);
                break;
            case 999:
                reconnect = in.getBoolean("reconnectFlag", reconnect);
                break;
            default:
                Log.e(TAG, "unknown request " + what);
                break;
        }
        return out;
    }

    /**
     * Today's walk and run steps summed over the current sport record; null without one.
     */
    private int[] currentSteps() {
        LDSportRecord record = band.getSportRecord();
        if (record == null) {
            return null;
        }
        int[] steps = new int[2];
        for (LDSportRecord.LDSportRecordItem item : record.getSportRecordItems()) {
            steps[0] += item.getWalkSteps();
            steps[1] += item.getRunSteps();
        }
        return steps;
    }

    private static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
    }

    private static <T> ArrayList<T> toArrayList(List<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }

    /**
     * Runs the update and sends the start, progress, success and failure broadcasts that
     * LDBandControllerProxy listens for.
     */
    private void updateFirmware(String address, String path) {
        sendBroadcast(new Intent("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareStartBroadCast"));
        band.updateFirmware(address, path, new LDUpdateFirmwareListener() {
            @Override
            public void updateProgress(float progress) {
                sendBroadcast(new Intent("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress")
                        .putExtra("UPDATE_FIRMWARE_PROGRESS_KEY", progress));
            }

            @Override
            public void updateComplete() {
                sendBroadcast(new Intent("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess"));
            }

            @Override
            public void updateError(int error) {
                sendBroadcast(new Intent("com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed")
                        .putExtra("UPDATE_FIRMWARE_ERROR_RESULT_KEY", error));
            }
        });
    }
}
