package com.landicorp.lklB3;

import android.content.Context;
import android.util.Log;

import com.landicorp.ble.BleCommManager;
import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.ErrorReporter;
import com.landicorp.command.PersonalParams;
import com.landicorp.command.callback.DeviceInfoCallback;
import com.landicorp.command.callback.RawDataCallback;
import com.landicorp.command.callback.TagReadCallback;
import com.landicorp.command.callback.TagWriteCallback;
import com.landicorp.command.callback.TimeSyncCallback;
import com.landicorp.protocol.command.DeviceInfo;
import com.landicorp.protocol.command.DeviceInfoCommand;
import com.landicorp.protocol.command.RawDataCommand;
import com.landicorp.protocol.command.TagReadCommand;
import com.landicorp.protocol.command.TagWriteCommand;
import com.landicorp.protocol.command.TimeSyncCommand;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Lakala B3 band over the Landi BLE link (BleCommManager). Every setting, record and file
 * is a tag of the band read or written with an "LB" FB01 frame; device info is FF03, the clock
 * FF02 and card APDUs FFFF. Calls block until the band answers or the command times out.
 */
public class LakalaBand implements CommunicationCallBack {
    private static final String TAG = "LakalaBand";
    /** Current sport record; DF21..DF3E are the days before, DF3F lists the days kept. */
    private static final int TAG_SPORT = 0xDF20;
    /** Current sleep record; DF41..DF5E are the nights before, DF5F lists the nights kept. */
    private static final int TAG_SLEEP = 0xDF40;
    private static final int TAG_BATTERY = 0xDF01;
    private static final int TAG_FIND = 0xDF02;
    private static final int TAG_BIND = 0xDF03;
    private static final int TAG_SPORT_TARGET = 0xDF04;
    private static final int TAG_SITTING_REMIND = 0xDF05;
    private static final int TAG_STEP_LENGTH = 0xDF06;
    private static final int TAG_REALTIME_HEART_RATE = 0xDF07;
    private static final int TAG_APP_DATA = 0xDF08;
    private static final int TAG_HEART_RATE_WARN = 0xDF09;
    private static final int TAG_RUNNING_DISPLAY = 0xDF0A;
    private static final int TAG_CLEAR_SPORT = 0xDF0B;
    private static final int TAG_CLEAR_SLEEP = 0xDF0C;
    private static final int TAG_REMIND = 0xDF0D;
    private static final int TAG_BALANCE_REMIND = 0xDF0E;
    private static final int TAG_PERSONAL = 0xDF0F;
    private static final int TAG_CALL_REMIND = 0xDF10;
    private static final int TAG_SMS_REMIND = 0xDF11;
    private static final int TAG_SOCIAL_REMIND = 0xDF12;
    /** Files, in FileType order: DF13 trade records .. DF17 card script. */
    private static final int TAG_FILE = 0xDF13;
    private static final int TAG_FLUSH_BALANCE = 0xDF18;
    private static final int TAG_SE_POWER = 0xDF19;
    private static final int TAG_SEL7816 = 0xDF1A;
    private static final int TAG_BT_SPEED = 0xDF1B;
    private static final int TAG_MERCHANT = 0xDF1C;
    private static final int TAG_BATCH = 0xDF1D;
    private static final int TAG_NOON_BREAK = 0xDF1E;
    private static final int TAG_HAND_UP = 0xDF1F;
    private static final int TAG_HAND_UP_LIGHT_TIME = 0xDF60;
    private static final int TAG_TOUCH_LIGHT_TIME = 0xDF61;
    private static final int TAG_DORMANT_TIME = 0xDF62;
    private static final int TAG_DISPLAY_FLAG = 0xDF63;
    private static final int TAG_HEART_RATE = 0xDF64;
    private static final int TAG_RESTORE = 0xDF65;
    /** Alarms: DF70 + index. */
    private static final int TAG_ALARM = 0xDF70;

    private static LakalaBand instance;
    private BleCommManager link;
    private HeathDataChangeListener heathDataChangeListener;
    private final Object lock = new Object();
    private byte[] response;
    private boolean answered;
    private BluetoothConnectListener connectListener;

    private LakalaBand(Context context) {
        this.link = BleCommManager.getInstance(context);
    }

    public static synchronized LakalaBand getInstance(Context context) {
        if (instance == null) {
            instance = new LakalaBand(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Kilocalories burnt by the day's steps: 40 cal a walking step scaled by weight and height
     * (for a 170 cm man, 160 cm woman), running steps count 1.3 times, women 0.9 times.
     */
    public static double getCalorie(boolean isFemale, int height, int weight, int age, int runSteps, int walkSteps) {
        double base = isFemale ? 160.0 : 170.0;
        double heat = (walkSteps + runSteps * 1.3) * 40.0 * weight * height / base / 60.0;
        if (isFemale) {
            heat *= 0.9;
        }
        return heat / 1000;
    }

    // ---- connection ----

    public void connectDevice(String address, BluetoothConnectListener listener) {
        connectDevice(address, 6, 5, listener);
    }

    /**
     * Opens the link on a thread of its own and reports (true, 1) or (false, the link's error).
     */
    public void connectDevice(final String address, final int timeout, final int retryTimes,
                              final BluetoothConnectListener listener) {
        connectListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = open(address, timeout, retryTimes);
                if (listener != null) {
                    listener.isConnected(ret == 0, ret == 0 ? 1 : ret);
                }
            }
        }).start();
    }

    public boolean connectDeviceSync(String address) {
        return connectDeviceSync(address, 6, 5);
    }

    public boolean connectDeviceSync(String address, int timeout, int retryTimes) {
        return open(address, timeout, retryTimes) == 0;
    }

    private int open(String address, int timeout, int retryTimes) {
        return link.openDevice(address, this, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX,
                timeout, retryTimes);
    }

    public void disconnectLink() {
        link.closeDevice();
    }

    public boolean isConnected() {
        return link.isConnected();
    }

    public void cancelCommand() {
        link.cancelExchange();
        synchronized (lock) {
            answered = true;
            response = null;
            lock.notifyAll();
        }
    }

    public void setHeathDataChangeListener(HeathDataChangeListener listener) {
        this.heathDataChangeListener = listener;
    }

    // ---- frames ----

    /**
     * Sends one command and hands the band's reply to it; false when the band did not answer or
     * answered with an error status.
     */
    public synchronized boolean exchange(BaseCommandCell command) {
        final boolean[] failed = {false};
        command.errorReporter = new ErrorReporter() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "command error " + Integer.toHexString(code) + " " + message);
                failed[0] = true;
            }
        };
        byte[] frame = command.buildFrame();
        List<Byte> data = new ArrayList<Byte>();
        for (byte b : frame) {
            data.add(b);
        }
        byte[] reply;
        synchronized (lock) {
            answered = false;
            response = null;
            if (link.exchangeData(data, 30000, this) != 0) {
                return false;
            }
            long end = System.currentTimeMillis() + 30000;
            while (!answered && System.currentTimeMillis() < end) {
                try {
                    lock.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    return false;
                }
            }
            reply = response;
        }
        if (reply == null) {
            return false;
        }
        command.parseResponse(reply);
        return !failed[0];
    }

    public byte[] getTLVData(int tag) {
        final Map<Integer, byte[]> values = new HashMap<Integer, byte[]>();
        TagReadCommand command = new TagReadCommand();
        command.tags = Collections.singleton(tag);
        command.callback = new TagReadCallback() {
            @Override
            public void onSuccess(Map<Integer, byte[]> tagValues) {
                values.putAll(tagValues);
            }
        };
        exchange(command);
        return values.get(tag);
    }

    private boolean setTLVData(int tag, byte[] value) {
        TagWriteCommand command = new TagWriteCommand();
        command.tagValues = new HashMap<Integer, byte[]>();
        command.tagValues.put(tag, value);
        command.callback = new TagWriteCallback() {
            @Override
            public void onSuccess() {
            }
        };
        return exchange(command);
    }

    private int readInt(int tag) {
        byte[] v = getTLVData(tag);
        int value = 0;
        if (v != null) {
            for (byte b : v) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    private byte readByte(int tag) {
        byte[] v = getTLVData(tag);
        return v == null || v.length == 0 ? 0 : v[0];
    }

    private String readString(int tag) {
        byte[] v = getTLVData(tag);
        return v == null ? null : new String(v);
    }

    private static byte[] word(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    // ---- device ----

    public int getBattery() {
        return readInt(TAG_BATTERY);
    }

    public GetDeviceInfo getDeviceInfo() {
        final DeviceInfo[] info = new DeviceInfo[1];
        DeviceInfoCommand command = new DeviceInfoCommand();
        command.callback = new DeviceInfoCallback() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                info[0] = deviceInfo;
            }
        };
        if (!exchange(command) || info[0] == null) {
            return null;
        }
        DeviceInfo di = info[0];
        GetDeviceInfo result = new GetDeviceInfo();
        result.sn = di.valueFF0C;
        result.appVersion = di.valueFF04;
        result.prodAllocation = di.valueFF05;
        result.firmwareVersion = di.valueFF06;
        result.ksn = di.valueFF07;
        result.lakalasn = di.valueFF08;
        result.bandAllocation = di.valueFF0D;
        result.bandType = di.valueFF0F;
        result.cardScirptVer = di.valueFF1F;
        GetDeviceInfo.BandCapability cap = new GetDeviceInfo.BandCapability();
        cap.supportBlueTooth = di.capability.supportsBluetooth;
        cap.supportUSB = di.capability.supportsUsb;
        cap.supportHeart = di.capability.supportsHeartRate;
        cap.supportLCD = di.capability.supportsLcd;
        cap.supportSE = di.capability.supportsSecureElement;
        cap.supportGsensor = di.capability.supportsGyroscope;
        cap.supportRunningMode = di.capability.supportsRunning;
        cap.supportLongSitRemind = di.capability.reserved1;
        cap.supportCallInRemind = di.capability.reserved2;
        cap.supportMsgInRemind = di.capability.reserved3;
        cap.supportHandUpRemind = di.capability.reserved4;
        cap.supportLostRemind = di.capability.reserved5;
        cap.supportWeChatSport = di.capability.reserved6;
        cap.supportDoubleNums = di.capability.reserved7;
        result.bandCap = cap;
        return result;
    }

    /**
     * Sets the band clock, sent as "yyyyMMddHHmmss".
     */
    public void setSysTime(Date date) {
        TimeSyncCommand command = new TimeSyncCommand();
        command.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
        command.callback = new TimeSyncCallback() {
            @Override
            public void onSuccess() {
            }
        };
        exchange(command);
    }

    public void findBracelet(byte[] data) {
        setTLVData(TAG_FIND, data);
    }

    public boolean deviceBinding(byte[] hostId) {
        return setTLVData(TAG_BIND, hostId);
    }

    public void setBlueToothSpeed(byte speed) {
        setTLVData(TAG_BT_SPEED, new byte[]{speed});
    }

    public void restoreFactory(byte[] confirm) {
        setTLVData(TAG_RESTORE, confirm);
    }

    public void setAppData(String appData) {
        setTLVData(TAG_APP_DATA, appData.getBytes());
    }

    public String getAppData() {
        return readString(TAG_APP_DATA);
    }

    // ---- activity, sleep, heart ----

    public void setCurrentSportTarget(byte[] target) {
        setTLVData(TAG_SPORT_TARGET, target);
    }

    public byte[] getCurrentSportTarget() {
        return getTLVData(TAG_SPORT_TARGET);
    }

    public StepLenght getStepLenght() {
        byte[] v = getTLVData(TAG_STEP_LENGTH);
        if (v == null || v.length < 2) {
            return null;
        }
        StepLenght stepLenght = new StepLenght();
        stepLenght.walk = v[0] & 0xFF;
        stepLenght.run = v[1] & 0xFF;
        return stepLenght;
    }

    public void setHistorySportRecord(int index) {
        setTLVData(TAG_CLEAR_SPORT, word(index));
    }

    public void setHistorySleepRecord(int index) {
        setTLVData(TAG_CLEAR_SLEEP, word(index));
    }

    public int getHearRate() {
        return readInt(TAG_HEART_RATE);
    }

    public boolean startRealTimeHeartRate() {
        return setTLVData(TAG_REALTIME_HEART_RATE, new byte[]{1});
    }

    public boolean stopRealTimeHeartRate() {
        return setTLVData(TAG_REALTIME_HEART_RATE, new byte[]{0});
    }

    public int getHeartRateWarningValue() {
        return readInt(TAG_HEART_RATE_WARN);
    }

    public boolean setHeartRateWarningValue(byte value) {
        return setTLVData(TAG_HEART_RATE_WARN, new byte[]{value});
    }

    // ---- settings and reminders ----

    public void setSittingRemind(byte[] data) {
        setTLVData(TAG_SITTING_REMIND, data);
    }

    public byte[] getSittingRemind() {
        return getTLVData(TAG_SITTING_REMIND);
    }

    public byte[] getRemind() {
        return getTLVData(TAG_REMIND);
    }

    public void setRemind(byte[] data) {
        setTLVData(TAG_REMIND, data);
    }

    public byte[] getBalanceRemind() {
        return getTLVData(TAG_BALANCE_REMIND);
    }

    public void setBalanceRemind(byte[] data) {
        setTLVData(TAG_BALANCE_REMIND, data);
    }

    public void setAlarmClock(int index, byte[] record) {
        setTLVData(TAG_ALARM + index, record);
    }

    public byte[] getAlarmClock(int index) {
        return getTLVData(TAG_ALARM + index);
    }

    /**
     * On the band: height, weight, sex (0 male), birthday as ASCII.
     */
    public void setPersonalParams(PersonalParams params) {
        byte[] birthday = params.birthday.getBytes();
        byte[] data = new byte[3 + birthday.length];
        data[0] = (byte) params.height;
        data[1] = (byte) params.weight;
        data[2] = (byte) params.sex;
        System.arraycopy(birthday, 0, data, 3, birthday.length);
        setTLVData(TAG_PERSONAL, data);
    }

    public PersonalParams getPersonalParams() {
        byte[] data = getTLVData(TAG_PERSONAL);
        if (data == null || data.length < 3) {
            return null;
        }
        PersonalParams params = new PersonalParams();
        params.height = data[0] & 0xFF;
        params.weight = data[1] & 0xFF;
        params.sex = data[2];
        params.birthday = new String(data, 3, data.length - 3);
        return params;
    }

    public void setCallRemind(byte[] data) {
        setTLVData(TAG_CALL_REMIND, data);
    }

    public void setShortMsgRemind(byte[] data) {
        setTLVData(TAG_SMS_REMIND, data);
    }

    public void setSocialRemind(byte[] data) {
        setTLVData(TAG_SOCIAL_REMIND, data);
    }

    public void setRunningDisplayFlag(byte flag) {
        setTLVData(TAG_RUNNING_DISPLAY, new byte[]{flag});
    }

    public byte getRunningDisplayFlag() {
        return readByte(TAG_RUNNING_DISPLAY);
    }

    public byte[] getNoonBreak() {
        return getTLVData(TAG_NOON_BREAK);
    }

    public void setNoonBreak(byte[] data) {
        setTLVData(TAG_NOON_BREAK, data);
    }

    public byte[] getHandUpCtrl() {
        return getTLVData(TAG_HAND_UP);
    }

    public void setHandUpCtrl(byte[] data) {
        setTLVData(TAG_HAND_UP, data);
    }

    public void setHandUpBackLightTime(int time) {
        setTLVData(TAG_HAND_UP_LIGHT_TIME, new byte[]{(byte) time});
    }

    public int getHandUpBackLightTime() {
        return readInt(TAG_HAND_UP_LIGHT_TIME);
    }

    public void setTouchBackLightTime(int time) {
        setTLVData(TAG_TOUCH_LIGHT_TIME, new byte[]{(byte) time});
    }

    public int getTouchBackLightTime() {
        return readInt(TAG_TOUCH_LIGHT_TIME);
    }

    public void setSysDormantTime(int clockTime, int lcdTime, int sysTime) {
        setTLVData(TAG_DORMANT_TIME, new byte[]{(byte) clockTime, (byte) lcdTime, (byte) sysTime});
    }

    public void setDisplayFlag(byte flag) {
        setTLVData(TAG_DISPLAY_FLAG, new byte[]{flag});
    }

    public byte getDisplayFlag() {
        return readByte(TAG_DISPLAY_FLAG);
    }

    // ---- wallet and files ----

    /**
     * The second argument is unused and kept for callers that pass null.
     */
    public byte[] readFilesOrRecords(FileType type, byte[] param) {
        return getTLVData(TAG_FILE + type.ordinal());
    }

    public boolean delFilesOrRecords(FileType type) {
        return setTLVData(TAG_FILE + type.ordinal(), new byte[0]);
    }

    public void writeFile(FileType type, byte[] data) {
        setTLVData(TAG_FILE + type.ordinal(), data);
    }

    public void writeFile(FileType type, String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                off += in.read(data, off, data.length - off);
            }
        } catch (IOException e) {
            Log.e(TAG, "writeFile " + path, e);
            return;
        }
        writeFile(type, data);
    }

    public void flushBalance(byte[] aids) {
        setTLVData(TAG_FLUSH_BALANCE, aids == null ? new byte[0] : aids);
    }

    public void setMerchantName(String name) {
        setTLVData(TAG_MERCHANT, name.getBytes());
    }

    public void setBatchNum(String batchNum) {
        setTLVData(TAG_BATCH, batchNum.getBytes());
    }

    public String getBatchNum() {
        return readString(TAG_BATCH);
    }

    // ---- secure element ----

    /**
     * Sends an APDU to the SE and returns its response (data and status word).
     */
    public byte[] communication(ICCardSlot slot, byte[] apdu) {
        final byte[][] reply = new byte[1][];
        RawDataCommand command = new RawDataCommand();
        command.data = apdu;
        command.callback = new RawDataCallback() {
            @Override
            public void onSuccess(byte[] data) {
                reply[0] = data;
            }
        };
        exchange(command);
        return reply[0];
    }

    /**
     * Powers the SE on and returns its ATR.
     */
    public byte[] powerOn(ICCardSlot slot) {
        return getTLVData(TAG_SE_POWER);
    }

    public void poweroff(ICCardSlot slot) {
        setTLVData(TAG_SE_POWER, new byte[0]);
    }

    /**
     * Writes a page of the SLE card: page, data.
     */
    public boolean sel78Write(byte page, byte[] data) {
        byte[] v = new byte[data.length + 1];
        v[0] = page;
        System.arraycopy(data, 0, v, 1, data.length);
        return setTLVData(TAG_SEL7816, v);
    }

    /**
     * Reads a page of the SLE card: the page is written first, then read back.
     */
    public byte[] sel78Read(byte page) {
        if (!setTLVData(TAG_SEL7816, new byte[]{page})) {
            return null;
        }
        return getTLVData(TAG_SEL7816);
    }

    // ---- link events ----

    @Override
    public void onSendOK() {
    }

    /**
     * A message frame from the band announces changed health data.
     */
    @Override
    public void onProgress(byte[] data) {
        onHealthDataChange(data);
    }

    @Override
    public void onReceive(byte[] data) {
        synchronized (lock) {
            response = data;
            answered = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onHealthDataChange(byte[] data) {
        if (heathDataChangeListener != null) {
            heathDataChangeListener.onHeathDataChange(data);
        }
    }

    /**
     * Ends the waiting command; a lost connection (20) is also told to the connect listener.
     */
    @Override
    public void onError(int code, String msg) {
        Log.e(TAG, "link error " + code + " " + msg);
        synchronized (lock) {
            answered = true;
            response = null;
            lock.notifyAll();
        }
        if (code == 20 && connectListener != null) {
            connectListener.isConnected(false, code);
        }
    }

    @Override
    public void onTimeout() {
        onError(-1, "timeout");
    }
}
