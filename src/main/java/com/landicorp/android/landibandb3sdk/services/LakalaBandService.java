/*
 * Wraps one device object, obtained from LakalaBand.getInstance, and turns its operations into
 * instance methods for connecting, device info, health and sport settings and records, reminders,
 * file writes, card-slot APDU exchange and factory reset. Most methods pass their arguments
 * straight to band and return its answer unchanged. Several record getters turn raw bytes into LD
 * beans through generateFromLandiBytes and return null when that parsing throws. Firmware updates
 * go through a separate updater singleton over a BLE raw channel and report to the caller's
 * listener. powerOn and powerOff share a lock and a counter, and the nested EMV facade calls
 * static EmvTradeApi methods without touching band.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.Context;
import android.util.Log;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.utils.ArraysUtils;
import com.landicorp.android.landibandb3sdk.utils.ByteUtils;
import com.landicorp.band.EmvTradeApi;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.FileType;
import com.landicorp.lklB3.GetDeviceInfo;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.lklB3.StepLenght;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LakalaBandService {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name rather
     * than this one.
     */
    private final String tag=getClass().getSimpleName();
    /**
     * Assigned once in the constructor; the few methods that test it for null return a default (0,
     * false or null) instead of calling through.
     */
    private LakalaBand band;
    private Context context;
    /**
     * Holds the callback of the firmware update in progress; set when updateFirmware starts and
     * set back to null by its onError or onComplete.
     */
    private com.landicorp.update.listener.UpdateListener updateListener;
    private EmvApi emvApi;
    /**
     * Monitor shared by powerOn and powerOff, so the counter change and the slot power call happen
     * as one step with respect to each other.
     */
    private Object lock = new Object();
    /**
     * Net count of powerOn calls minus powerOff calls; changed only while holding lock and allowed
     * to go below zero.
     */
    private int powerOnCount = 0;

    /**
     * The context is kept because updateFirmware passes it to the firmware updater; the band
     * singleton and the EMV facade are both created here.
     */
    public LakalaBandService(Context context) {
        this.context = context;
        band = LakalaBand.getInstance(context);
        emvApi = new EmvApiImpl();
    }

    public EmvApi getEmvApi() {
        return emvApi;
    }

    /**
     * Returns at once; whether the link came up is reported only through the listener.
     */
    public void connect(String address, BluetoothConnectListener listener) {
        Log.e(tag,"connect" + address);
        band.connectDevice(address, listener);
    }

    /**
     * Blocks until the band reports success or gives up after retryTimes attempts of up to timeout
     * each, and returns that boolean.
     */
    public boolean connectSyncWithRetry(String address, int timeout, int retryTimes) {
        return band.connectDeviceSync(address, timeout, retryTimes);
    }

    public void connectWithRetry(String address, int timeout, int retryTimes, BluetoothConnectListener listener) {
        Log.e(tag,"connect" + address+"timeout:"+timeout+"retryTimes+"+retryTimes);
        band.connectDevice(address, timeout, retryTimes, listener);
    }

    public void disconnect() {
        band.disconnectLink();
    }

    public boolean connectSync(String address) {
        return band.connectDeviceSync(address);
    }

    public boolean isConnected() {
        return band.isConnected();
    }

    public int getBattery() {
        return band.getBattery();
    }

    /**
     * Copies each field of the band's GetDeviceInfo into a new LDDeviceInfo; csn comes from the
     * lakalasn field. Returns null when the band returns no info. When bandCap is null the
     * capability object is never set on the result.
     */
    public LDDeviceInfo getDeviceInfo() {
        GetDeviceInfo di = band.getDeviceInfo();
        if (di == null) {
            return null;
        }
        LDDeviceInfo deviceInfo = new LDDeviceInfo();
        deviceInfo.setSn(di.sn);
        deviceInfo.setAppVersion(di.appVersion);
        deviceInfo.setProdAllocation(di.prodAllocation);
        deviceInfo.setFirmwareVersion(di.firmwareVersion);
        deviceInfo.setKsn(di.ksn);
        deviceInfo.setCsn(di.lakalasn);
        deviceInfo.setBandAllocation(di.bandAllocation);
        deviceInfo.setBandType(di.bandType);
        deviceInfo.setCardScriptVersion(di.cardScirptVer);
        if (di.bandCap != null) {
            LDDeviceInfo.LDDeviceCapability ldDeviceCapability = new LDDeviceInfo.LDDeviceCapability();
            ldDeviceCapability.setSupportBlueTooth(di.bandCap.supportBlueTooth);
            ldDeviceCapability.setSupportUSB(di.bandCap.supportUSB);
            ldDeviceCapability.setSupportSE(di.bandCap.supportSE);
            ldDeviceCapability.setSupportLCD(di.bandCap.supportLCD);
            ldDeviceCapability.setSupportGsensor(di.bandCap.supportGsensor);
            ldDeviceCapability.setSupportHeart(di.bandCap.supportHeart);
            ldDeviceCapability.setSupportLongSitRemind(di.bandCap.supportLongSitRemind);
            ldDeviceCapability.setSupportCallInRemind(di.bandCap.supportCallInRemind);
            ldDeviceCapability.setSupportMsgInRemind(di.bandCap.supportMsgInRemind);
            ldDeviceCapability.setSupportHandUpRemind(di.bandCap.supportHandUpRemind);
            ldDeviceCapability.setSupportLostRemind(di.bandCap.supportLostRemind);
            ldDeviceCapability.setSupportWeChatSport(di.bandCap.supportWeChatSport);
            ldDeviceCapability.setSupportDoubleNums(di.bandCap.supportDoubleNums);
            ldDeviceCapability.setSupportRunningMode(di.bandCap.supportRunningMode);
            deviceInfo.setDeviceCapability(ldDeviceCapability);

        }
        return deviceInfo;
    }

    /**
     * Passes the parameter's fields to the static calorie formula and narrows its result with an
     * int cast, so a fractional value such as 123.9 becomes 123. parameter must be non-null.
     */
    public int calculateCalorie(LDCalCalorieParameter parameter) {
        return (int) LakalaBand.getCalorie(parameter.isFemale(),
                parameter.getHeight(),
                parameter.getWeight(),
                parameter.getAge(),
                parameter.getRunsteps(),
                parameter.getWalksteps()
        );
    }

    public void findBracelet(byte[] data) {
        band.findBracelet(data);
    }

    public void setSystemTime(Date date) {
        band.setSysTime(date);
    }

    /**
     * hostId goes through StringUtil.hexStr2Bytes, so it is expected as a hex string; the band's
     * binding result is returned as is.
     */
    public boolean bindDevice(String hostId) {
        byte[] data = StringUtil.hexStr2Bytes(hostId);
        boolean ret = band.deviceBinding(data);
        return ret;
    }

    /**
     * The target is cast to short before it becomes two bytes, so values above 32767 wrap: 40000
     * is sent as the short -25536, bytes 0x9C40.
     */
    public void setSportTarget(int target) {
        byte[] data = ByteUtils.shortToByteArray((short) target);
        band.setCurrentSportTarget(data);
    }

    /**
     * Returns 10000 when the band gives no data; otherwise the bytes are decoded with
     * ByteUtils.bytesToInt.
     */
    public int getSportTarget() {
        byte[] data = band.getCurrentSportTarget();
        if (data == null) {
            return 10000;
        } else {
            return ByteUtils.bytesToInt(data);
        }
    }

    public void setSittingRemind(byte[] data) {
        band.setSittingRemind(data);
    }

    public byte[] getSittingRemind() {
        return band.getSittingRemind();
    }

    /**
     * Reads the TLV block for a fixed tag and returns the raw bytes, including null if the band
     * returns null.
     */
    public byte[] getTlvSettings() {
        byte[] data = band.getTLVData(57151);
        return data;
    }

    /**
     * Reads the current day's record from a fixed TLV tag; any exception while parsing, including
     * one caused by a null byte array, yields null instead of a half-filled record.
     */
    public LDSportRecord getSportRecord() {
        byte[] bytes = band.getTLVData(57120);
        LDSportRecord record = new LDSportRecord();
        try {
            record.generateFromLandiBytes(bytes);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    public LDStepSize getStepSize() {
        StepLenght stepLenght = band.getStepLenght();
        if (stepLenght == null) {
            return null;
        }
        LDStepSize stepSize = new LDStepSize();
        stepSize.setWalkStep(stepLenght.walk);
        stepSize.setRunStep(stepLenght.run);
        return stepSize;
    }

    public boolean startRealTimeHeartRate() {
        return band.startRealTimeHeartRate();
    }

    public boolean stopRealTimeHeartRate() {
        return band.stopRealTimeHeartRate();
    }

    public void setAppData(String appData) {
        band.setAppData(appData);
    }

    public String getAppData() {
        if (band == null) {
            return null;
        }
        return band.getAppData();
    }

    public void setHealthDataListener(HeathDataChangeListener listener) {
        if (band == null) {
            return;
        }
        band.setHeathDataChangeListener(listener);
    }

    public int getHeartRateWarningValue() {
        if (band != null) {
            return band.getHeartRateWarningValue();
        }
        return 0;
    }

    public boolean setHeartRateWarningValue(byte value) {
        if (band != null) {
            return band.setHeartRateWarningValue(value);
        }
        return false;
    }

    /**
     * The flag is logged as a one-byte hex string before the null check, so the log entry appears
     * even when nothing is sent.
     */
    public void setRunningDisplayFlag(byte runningDisplayFlag) {
        byte[] data = new byte[1];
        data[0] = runningDisplayFlag;
        Log.e("setRunningDisplayFlag", com.landicorp.utils.ByteUtils.byteArray2HexString(data));
        if (band != null) {
            band.setRunningDisplayFlag(runningDisplayFlag);
        }
    }

    public byte getRunningDisplayFlag() {
        if (band != null) {
            return band.getRunningDisplayFlag();
        }
        return 0;
    }

    /**
     * Unlike getSportRecord, the caller's offset is passed unchanged as the tag to getTLVData;
     * parsing and the null-on-exception rule are the same.
     */
    public LDSportRecord getHistorySportRecord(int offset) {
        byte[] bytes = band.getTLVData(offset);
        LDSportRecord record = new LDSportRecord();
        try {
            record.generateFromLandiBytes(bytes);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    public void setHistorySportRecord(int offset) {
        band.setHistorySportRecord(offset);
    }

    public byte[] getTlvConfig() {
        byte[] data = band.getTLVData(57183);
        return data;
    }

    public LDSleepRecord getSleepRecord() {
        byte[] bytes = band.getTLVData(57152);
        LDSleepRecord record = new LDSleepRecord();
        try {
            record.generateFromLandiBytes(bytes);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * dayOffset is used directly as the TLV tag, as in getHistorySportRecord; a parse failure
     * returns null.
     */
    public LDSleepRecord getHistorySleepRecord(int dayOffset) {
        byte[] bytes = band.getTLVData(dayOffset);
        LDSleepRecord record = new LDSleepRecord();
        try {
            record.generateFromLandiBytes(bytes);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    public void setHistorySleepRecord(int offset) {
        band.setHistorySleepRecord(offset);
    }

    public byte[] getRemind() {
        return band.getRemind();
    }

    public void setRemind(byte[] data) {
        band.setRemind(data);
    }

    public byte[] getBalanceRemind() {
        return band.getBalanceRemind();
    }

    public void setBalanceRemind(byte[] remind) {
        band.setBalanceRemind(remind);
    }

    /**
     * record must be non-null; it is serialised with toLandiBytes and written to slot clockNum.
     */
    public void setAlarmClock(int clockNum, LDAlarmClockRecord record) {
        byte[] bytes = record.toLandiBytes();
        band.setAlarmClock(clockNum, bytes);
    }

    /**
     * Returns null when the slot's bytes cannot be parsed, for example when the band returns null.
     */
    public LDAlarmClockRecord getAlarmClock(int clockNum) {
        byte[] bytes = band.getAlarmClock(clockNum);
        LDAlarmClockRecord record = new LDAlarmClockRecord();
        try {
            record.generateFromLandiBytes(bytes);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * SEX_MALE is written as 0 and every other value, null included, as 1; a null birthday is sent
     * as an empty string, so the params never carry a null birthday.
     */
    public void setPersonalInfo(LDPersonalInfo info) {
        com.landicorp.command.PersonalParams pa = new com.landicorp.command.PersonalParams();
        pa.height = info.getHeight();
        pa.weight = info.getWeight();
        if (info.getSex() == LDPersonalInfo.SEX.SEX_MALE) {
            pa.sex = 0;
        } else {
            pa.sex = 1;
        }
        String birthday = info.getBirthday();
        if (birthday != null) {
            pa.birthday = birthday;
        } else {
            pa.birthday = "";
        }
        band.setPersonalParams(pa);
    }

    /**
     * Reads sex 0 back as male, the mapping that setPersonalInfo writes. pa is dereferenced
     * without a null check.
     */
    public LDPersonalInfo getPersonalInfo() {
        LDPersonalInfo landiPersonInfo = new LDPersonalInfo();
        com.landicorp.command.PersonalParams pa = band.getPersonalParams();
        landiPersonInfo.setHeight(pa.height);
        landiPersonInfo.setWeight(pa.weight);
        if (pa.sex == 0) {
            landiPersonInfo.setSex(LDPersonalInfo.SEX.SEX_MALE);
        } else {
            landiPersonInfo.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
        }
        landiPersonInfo.setBirthday(pa.birthday);
        return landiPersonInfo;
    }

    public void setCallRemind(byte[] data) {
        band.setCallRemind(data);
    }

    public void setShortMsgRemind(byte[] data) {
        band.setShortMsgRemind(data);
    }

    public void setSocialRemind(byte[] data) {
        band.setSocialRemind(data);
    }

    /**
     * Reads the whole trade-record file (second argument null) and parses it into a list; any
     * parse exception returns null.
     */
    public List<LDConsumeRecord> getTradeRecords() {
        byte[] bytes = band.readFilesOrRecords(FileType.TRADE_RECORD, null);
        try {
            List<LDConsumeRecord> records = LDConsumeRecord.generateRecordsFromLandiBytes(bytes);
            return records;
        } catch (Exception e) {
            return null;
        }
    }

    public void deleteTradeRecords() {
        band.delFilesOrRecords(FileType.TRADE_RECORD);
    }

    /**
     * Same pattern as getTradeRecords for the heart-rate file: null on any parse exception.
     */
    public ArrayList<LDHeartRateRecord> getHeartRateRecords() {
        byte[] bytes = band.readFilesOrRecords(FileType.HEART_RECORD, null);
        try {
            ArrayList<LDHeartRateRecord> heartRateRecords = LDHeartRateRecord.generateRecordsFromLandiBytes(bytes);
            return heartRateRecords;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No try/catch here, so an exception from parseRecordList reaches the caller instead of
     * becoming null.
     */
    public ArrayList<LDRunningRecord> getRunningRecords() {
        byte[] runningRecords = band.readFilesOrRecords(FileType.RUNNING_RECORD, null);
        return LDRunningRecord.parseRecordList(runningRecords);
    }

    public boolean deleteRunningRecords() {
        return band.delFilesOrRecords(FileType.RUNNING_RECORD);
    }

    public boolean deleteHeartRateRecords() {
        return band.delFilesOrRecords(FileType.HEART_RECORD);
    }

    /**
     * Targets the device by address over the BLE vendor raw channel, wraps the caller's listener
     * and starts the update in duplex mode. listener must be non-null, because each callback calls
     * it. A second call replaces updateListener with a new wrapper.
     */
    public void updateFirmware(String deviceAddr, String path, final LDUpdateFirmwareListener listener) {
        com.landicorp.firmware.updater.FirmwareUpdater updater = com.landicorp.firmware.updater.FirmwareUpdater.getInstance();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
        deviceInfo.setIdentifier(deviceAddr);
        // Each callback logs, then forwards; on error and on completion the field is cleared
        // before the caller is told, so updateListener is already null when the caller's listener
        // runs.
        updateListener = new com.landicorp.update.listener.UpdateListener() {
            @Override
            public void onProgress(float v) {
                Log.e(tag, "Update Progress:" + v);
                listener.updateProgress(v);

            }

            @Override
            public void onError(int error) {
                Log.e(tag, "Update Error:" + error);
                updateListener = null;
                listener.updateError(error);
            }

            @Override
            public void onComplete() {
                Log.e(tag, "Update Success:");
                updateListener = null;
                listener.updateComplete();
            }
        };
        updater.startUpdate(context,
                path,
                deviceInfo,
                updateListener,
                true,
                true,
                null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
    }

    public void writePowerUpLogo(String path) {
        band.writeFile(FileType.POWERUP_LOGO, path);
    }

    public void writeCardScript(String path) {
        band.writeFile(FileType.CARD_SCIRPT, path);
    }


    public void writePowerUpLogo(byte[] data) {
        band.writeFile(FileType.POWERUP_LOGO, data);
    }

    public void writeCardScript(byte[] data) {
        band.writeFile(FileType.CARD_SCIRPT, data);
    }

    public LDCardScriptFile getCardScript() {
        byte[] data = band.readFilesOrRecords(FileType.CARD_SCIRPT, null);
        LDCardScriptFile cardScript = new LDCardScriptFile();
        try {
            cardScript.generateFromLandiBytes(data);
        } catch (Exception e) {
            cardScript = null;
        }
        return cardScript;
    }

    public void  flushBalance() {
        band.flushBalance(null);
    }

    /**
     * Joins each entry's toLandiBytes output in list order with ArraysUtils.mergeByteArray. An
     * empty list leaves data null, so the call behaves like flushBalance(). aids must be non-null.
     */
    public void flushAidBalance(List<LDAIDEntry> aids) {
        byte[] data = null;
        for(LDAIDEntry entry:aids) {
            byte[] item = entry.toLandiBytes();
            if (data != null) {
                data = ArraysUtils.mergeByteArray(data,item);
            } else {
                data = item;
            }
        }
        band.flushBalance(data);
    }

    /**
     * Sends one APDU to the chosen slot and returns the band's response; a null response is logged
     * but still returned, so callers must check it.
     */
    public byte[] communicate(ICCardSlot icCardSlot, byte[] apdu) {
       byte[]data = band.communication(icCardSlot, apdu);
       if(data==null){
            Log.e(tag,"response apdu is null");
        }
       return data;
    }

    /**
     * Counts the power-on and returns the band's power-on answer; the count rises even if the band
     * returns null.
     */
    public byte[] powerOn(ICCardSlot icCardSlot) {
        synchronized (lock) {
            powerOnCount++;
            return band.powerOn(icCardSlot);
        }
    }

    /**
     * Decrements without a floor, so calling this more often than powerOn makes powerOnCount
     * negative.
     */
    public void powerOff(ICCardSlot icCardSlot) {
        synchronized (lock) {
            powerOnCount--;
            band.poweroff(icCardSlot);
        }

    }

    public boolean writeSel78(byte area, byte[] data) {
        return band.sel78Write(area,data);
    }

    public byte[] readSel78(byte area) {
        return band.sel78Read(area);
    }

    public void setBluetoothSpeed(byte data) {
        band.setBlueToothSpeed(data);
    }

    public void setMerchantName(String name) {
        band.setMerchantName(name);
    }

    public void setBatchNumber(String batchNum) {
       band.setBatchNum(batchNum);
    }

    public String getBatchNumber() {
        return band.getBatchNum();
    }
    public byte[] getNoonBreak() {
        return band.getNoonBreak();
    }

    public void setNoonBreak(byte[] noonBreak) {
        band.setNoonBreak(noonBreak);
    }

    public byte[] getHandUpCtrl() {
        return band.getHandUpCtrl();
    }

    public void setHandUpCtrl(byte[] handUpCtrl) {
       band.setHandUpCtrl(handUpCtrl);
    }

    public void setHandUpBackLightTime(int time) {
        band.setHandUpBackLightTime(time);
    }

    public int getHandUpBackLightTime() {
        return band.getHandUpBackLightTime();
    }

    public void setTouchBackLightTime(int time) {
        band.setTouchBackLightTime(time);
    }

    public int getTouchBackLightTime() {
        return band.getTouchBackLightTime();
    }

    public void setSysDormantTime(int clockTime,int lcdTime,int sysTime){
        band.setSysDormantTime(clockTime,lcdTime,sysTime);
    }

    public void setDisplayFlag(byte flag) {
        band.setDisplayFlag(flag);
    }
    public byte getDisplayFlag() {
        return band.getDisplayFlag();
    }

    public int getHeartRate() {
        return band.getHearRate();
    }

    /**
     * Adds the confirm values into one int and sends it as bytes; {1, 2, 3} sends 6 and an empty
     * array sends 0. Sums past Integer.MAX_VALUE wrap around, as int arithmetic does.
     */
    public void restoreFactory(int[] confirmArray) {
        int all = 0;
        for (int i = 0; i < confirmArray.length; i++) {
            all += confirmArray[i];
        }
        byte[] conformBytes = ByteUtils.intToByteArray(all);
        band.restoreFactory(conformBytes);
    }

    public void cancelCommand() {
        if (band != null) {
            band.cancelCommand();
        }
    }

    /**
     * Inner class with no state of its own: each method forwards to the static EmvTradeApi call of
     * the same purpose and returns its int result code, with output written into the caller's
     * ByteArrayOutputStream.
     */
    public class EmvApiImpl implements EmvApi {

        @Override
        public int getKernelVersion(int id, ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvGetKernelVersion(id, byteArrayOutputStream);
        }

        @Override
        public int init() {
            return EmvTradeApi.emvInit();
        }

        @Override
        public int getTradeLog(ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvGetTradeLog(byteArrayOutputStream);
        }

        @Override
        public int addAidItem(byte[] bytes) {
            // The one-argument form passes 0 as the second argument, so it matches
            // addAidItem(bytes, 0).
            return EmvTradeApi.emvAddAidItem(bytes, 0);
        }

        @Override
        public int clearAids() {
            return EmvTradeApi.emvClearAids();
        }


        @Override
        public int addPuk(byte[] bytes) {
            return EmvTradeApi.emvAddPuk(bytes);
        }

        @Override
        public int clearPuks() {
            return EmvTradeApi.emvClearPuks();
        }

        @Override
        public int addAidItem(byte[] bytes, int i) {
            return EmvTradeApi.emvAddAidItem(bytes, i);
        }

        @Override
        public int startTrade(int tradeType, int trType, byte[] amount, int easyCount, ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvStartTrade(tradeType, trType, amount, easyCount, byteArrayOutputStream);
        }

        @Override
        public int continueTrade(int tradeCode, ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvContinueTrade(tradeCode, byteArrayOutputStream);
        }

        @Override
        public int secondIssuance(byte[] bytes, ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvSecondIssuance(bytes, byteArrayOutputStream);
        }

        @Override
        public int stop() {
            return EmvTradeApi.emvStop();
        }

        @Override
        public int getDolData(byte[] bytes, ByteArrayOutputStream byteArrayOutputStream) {
            return EmvTradeApi.emvGetDolData(bytes, byteArrayOutputStream);
        }
    }

}
