/*
 * Sends commands to the currently connected wearable device and reports each outcome as a result
 * bean holding a numeric code plus any returned data. Each public method follows the same pattern.
 * It checks the connection through getConnectedDevice, checks the arguments (throwing
 * IllegalArgumentException), builds a command object and calls sendSync. A null reply is then
 * mapped to an error code. One shared instance is created under a lock, and its constructor
 * registers an SMS response handler on the default EventBus; setSmsRespListener later plugs a
 * listener into that same handler.
 */
package com.garbebex.sharkey.sdk.api.comm;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.device.command.CallReminderCmd;
import com.garbebex.sharkey.device.command.CallReminderResult;
import com.garbebex.sharkey.device.command.ChangeDeviceNameResp;
import com.garbebex.sharkey.device.command.ChangeLanguageResult;
import com.garbebex.sharkey.device.command.ControlCmd;
import com.garbebex.sharkey.device.command.DeviceNameCmd;
import com.garbebex.sharkey.device.command.ElecQueryCmd;
import com.garbebex.sharkey.device.command.ElecQueryResult;
import com.garbebex.sharkey.device.command.EventReminderResult;
import com.garbebex.sharkey.device.command.ForwardCmd;
import com.garbebex.sharkey.device.command.ForwardResp;
import com.garbebex.sharkey.device.command.GetCityCodeCmd;
import com.garbebex.sharkey.device.command.GetCityCodeResult;
import com.garbebex.sharkey.device.command.GetSleepCmd;
import com.garbebex.sharkey.device.command.NotifyCmd;
import com.garbebex.sharkey.device.command.PedoReadCmd;
import com.garbebex.sharkey.device.command.PedoReadResult;
import com.garbebex.sharkey.device.command.SetAlarmCmd;
import com.garbebex.sharkey.device.command.SetAlarmResult;
import com.garbebex.sharkey.device.command.SetPedoAimCmd;
import com.garbebex.sharkey.device.command.SetPedoAimResult;
import com.garbebex.sharkey.device.command.SetTimeResult;
import com.garbebex.sharkey.device.command.SleepResult;
import com.garbebex.sharkey.device.command.SmsReminderCmd;
import com.garbebex.sharkey.device.command.SmsReminderResult;
import com.garbebex.sharkey.device.command.SyncTimeCmd;
import com.garbebex.sharkey.ble.device.comm.cmd.city.SetCityCodeCmd;
import com.garbebex.sharkey.ble.device.comm.cmd.city.SetCityCodeResult;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.utils.DateUtils2;
import com.garbebex.sharkey.sdk.api.comm.bean.AlarmBean;
import com.garbebex.sharkey.sdk.api.comm.bean.CityCodeRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.comm.bean.ElecQuantityRes;
import com.garbebex.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.garbebex.sharkey.sdk.api.comm.bean.NfcConfRes;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoRes;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyCommApiImpl implements ISharkeyCommApi {
    /**
     * Shared instance, null until getInstance first creates it.
     */
    private static ISharkeyCommApi instance;
    private static final Logger LOG = LoggerFactory.getLogger(SharkeyCommApiImpl.class.getSimpleName());
    /**
     * Guards creation of the shared instance so two threads cannot each build one.
     */
    private static final Object LOCK = new Object();

    /**
     * 短信回复
     */
    private SmsRespHandler smsRespHandler;

    /**
     * Only reached from getInstance, so the SMS handler is registered with the default EventBus
     * once for the single instance rather than once per caller.
     */
    private SharkeyCommApiImpl() {
        smsRespHandler = new SmsRespHandler();
        EventBus.getDefault().register(smsRespHandler);
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops a second thread that also saw null from building another instance and
     * registering a second SMS handler.
     */
    public static ISharkeyCommApi getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SharkeyCommApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public PedoRes getPedo(int day) {
        PedoRes pedoRes = new PedoRes();
        if (day < 1 || day > 7) {
            LOG.error("arg must be 1-7 days!");
            throw new IllegalArgumentException("arg must be 1-7 days!");
        }
        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("NOT CONNECT!");
            pedoRes.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return pedoRes;
        }
        List<PedoData> pedoInfos = new ArrayList<PedoData>();
        // Motion type 1 devices keep run and walk counts apart, so both lists must be fetched
        // before any PedoData is built.
        if (device.getMotionType() == 1) {
            // run and walk counts are read separately
            PedoReadCmd pedoReadCmd = new PedoReadCmd(day, 2);
            PedoReadResult pedoReadResult = pedoReadCmd.sendSync();
            if (null == pedoReadResult) {
                pedoRes.setRes(pedoReadCmd.getResult());
                return pedoRes;
            }
            if (pedoReadResult.isError()) {
                pedoRes.setRes(-1005);
                return pedoRes;
            }
            List<PedoReadResult.PedoItem> items = pedoReadResult.getItems();

            PedoReadCmd pedoReadCmd2 = new PedoReadCmd(day, 3);
            PedoReadResult pedoReadResult2 = pedoReadCmd2.sendSync();
            if (null == pedoReadResult2) {
                pedoRes.setRes(pedoReadCmd2.getResult());
                return pedoRes;
            }
            if (pedoReadResult2.isError()) {
                pedoRes.setRes(-1005);
                return pedoRes;
            }
            List<PedoReadResult.PedoItem> items2 = pedoReadResult2.getItems();
            // Pairing is by position, so both lists must have equal length; for example, 7 run
            // items against 6 walk items is rejected with -1000 instead of pairing days wrongly.
            if (items.size() != items2.size()) {
                LOG.error("RUN and WALK NUM DIFF!");
                pedoRes.setRes(-1000);
                return pedoRes;
            }
            for (int i = 0; i < items.size(); i++) {
                PedoData pedoData = new PedoData();
                pedoData.setRunNumData(items.get(i).getNumData());
                pedoData.setWalkNumData(items2.get(i).getNumData());
                pedoInfos.add(pedoData);
            }
        } else {
            PedoReadCmd pedoReadCmd = new PedoReadCmd(day, 1);
            PedoReadResult pedoReadResult = pedoReadCmd.sendSync();
            if (null == pedoReadResult) {
                pedoRes.setRes(pedoReadCmd.getResult());
                return pedoRes;
            }
            if (pedoReadResult.isError()) {
                pedoRes.setRes(-1005);
                return pedoRes;
            }
            List<PedoReadResult.PedoItem> items = pedoReadResult.getItems();
            for (int i = 0; i < items.size(); i++) {
                PedoData pedoData = new PedoData();
                pedoData.setAllNumData(items.get(i).getNumData());
                pedoInfos.add(pedoData);
            }
        }
        // An empty reply counts as failure, so a result of 0 guarantees at least one entry in
        // pedoInfos.
        if (pedoInfos.size() == 0) {
            LOG.error("pedo size 0!");
            pedoRes.setRes(-1000);
            return pedoRes;
        }
        pedoRes.setRes(0);
        pedoRes.setPedoInfos(pedoInfos);
        LOG.info("getPedo ok!");
        return pedoRes;
    }

    @Override
    public ElecQuantityRes queryElecQuantity() {
        ElecQuantityRes res = new ElecQuantityRes();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setElecQuantity(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        // The device state decides whether a battery query may be sent now; -1001 is the same
        // refusal code changeName uses.
        if (!device.getDeviceState().canQueryElec()) {
            res.setElecQuantity(-1001);
            return res;
        }

        ElecQueryCmd cmd = new ElecQueryCmd();
        ElecQueryResult cmdRes = cmd.sendSync();
        if (null == cmdRes) {
            res.setRes(cmd.getResult());
            return res;
        }
        res.setRes(0);
        res.setElecQuantity(cmdRes.getElecQuantity());

        return res;
    }

    @Override
    public CityCodeRes getCityCode() {
        CityCodeRes res = new CityCodeRes();

        if (!isConnected()) {
            LOG.error("NOT CONNECT!");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        GetCityCodeCmd cmd = new GetCityCodeCmd();
        GetCityCodeResult cmdRes = cmd.sendSync();
        if (null == cmdRes) {
            res.setRes(cmd.getResult());
            return res;
        }
        res.setRes(0);
        res.setCityCode(cmdRes.getCityCode());

        return res;
    }

    /**
     * Passes raw bytes through to the device unchanged and returns the raw response bytes with
     * code 0, or the command's result code when no reply arrives.
     */
    private NfcConfRes forwardCmd(byte[] cmdData) {
        NfcConfRes res = new NfcConfRes();
        ForwardCmd forwardCmd = new ForwardCmd(cmdData);
        ForwardResp forwardResp = forwardCmd.sendSync();
        if (null == forwardResp) {
            res.setRes(forwardCmd.getResult());
            return res;
        }
        res.setRes(0);
        res.setRespData(forwardResp.getRespData());

        return res;
    }

    @Override
    public CmdRes eventReminder(long dateTime, String reminder) {
        CmdRes res = new CmdRes();
        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }
        if (null == reminder || reminder.length() == 0) {
            throw new IllegalArgumentException("reminderContent is null");
        }
        // The device's current notify setting travels with the reminder, so the command reflects
        // whatever the device state reports at send time.
        boolean enabled = device.getDeviceState().isNotifyEnabled();
        try {
            EventReminderResult result = new NotifyCmd(dateTime, reminder, enabled).sendSync();
            if (result != null) {
                LOG.debug("EventReminderCmd success");
                res.setRes(0);
            } else {
                LOG.debug("EventReminderCmd fail");
            }
        } catch (Exception e) {
            LOG.error("EventReminderCmd error!", e);
        }

        return res;
    }

    @Override
    public SleepDataBean getSleepData() {
        SleepDataBean res = new SleepDataBean();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        byte motionType;
        int sleepType;
        if (1 == device.getMotionType()) {
            motionType = (byte) 0x01;
            sleepType = 1;
        } else if (2 == device.getMotionType()) {
            motionType = 0x00;
            sleepType = 0;
        } else {
            LOG.error("type = " + device.getMotionType() + "Unknown motion type");
            res.setRes(-1000);
            return res;
        }

        try {
            // The first request carries a zero token; its reply supplies the token that the second
            // request must present.
            GetSleepCmd sleepCmd = new GetSleepCmd(motionType, (short) 0, (short) 0);
            SleepResult sleepData = sleepCmd.sendSync();
            if (sleepData == null) {
                res.setRes(-1002);
                return res;
            }

            // second request fetches the data using the token of the first response
            GetSleepCmd sleepData2Cmd = new GetSleepCmd(motionType, (short) 0, sleepData.getToken());
            SleepResult sleepData2 = sleepData2Cmd.sendSync();
            if (sleepData2 == null) {
                res.setRes(-1002);
                return res;
            }

            // The start time is stored as minutes via DateUtils2.toMinutes, and the raw sleep
            // bytes are passed through undecoded.
            res.setStartMinutes(DateUtils2.toMinutes(sleepData2.getStartTime()));
            res.setRawData(sleepData2.getRawData());
            res.setType(sleepType);
            res.setRes(0);
        } catch (Exception e) {
            LOG.error("getSleepData error!", e);
        }

        return res;
    }

    @Override
    public CmdRes callReminder(String callTime, String callNumber, String phoneName) {
        CmdRes res = new CmdRes();

        if (!isConnected()) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        if (null == callTime || callTime.length() == 0) {
            throw new IllegalArgumentException("callTime is null");
        }
        // StringUtils.isBlank treats null, empty and whitespace-only as blank, so at least one of
        // name and number must contain visible characters.
        if (StringUtils.isBlank(phoneName) && StringUtils.isBlank(callNumber)) {
            throw new IllegalArgumentException("phoneName and callNumber is null");
        }
        String reminderContent = "";
        if (!StringUtils.isBlank(phoneName)) {
            reminderContent = reminderContent + phoneName + "\n";
        }
        reminderContent = reminderContent + callTime + "\n";
        if (!StringUtils.isBlank(callNumber)) {
            reminderContent = reminderContent + callNumber;
        }

        try {
            CallReminderResult result = new CallReminderCmd(reminderContent).sendSync();
            if (result != null) {
                LOG.debug("callReminder success");
                res.setRes(0);
            } else {
                LOG.debug("callReminder fail");
            }
        } catch (Exception e) {
            LOG.error("callReminder error!", e);
        }

        return res;
    }

    @Override
    public CmdRes changeLanguage() {
        CmdRes res = new CmdRes();

        if (!isConnected()) {
            LOG.error("NOT CONNECT!");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        byte languageType = ControlCmd.onMode;
        if (Locale.getDefault().getDisplayLanguage().equals("中文")) {
            languageType = ControlCmd.offMode;
        }
        try {
            ChangeLanguageResult result = new ControlCmd(languageType).sendSync();
            if (result != null) {
                LOG.debug("change language info success");
                res.setRes(0);
            } else {
                LOG.debug("change language info fail");
            }
        } catch (Exception e) {
            LOG.error("change language info error!", e);
        }

        return res;
    }

    /**
     * Sets the device's city code, which must be exactly 2 bytes. The length check runs after the
     * connection check, and the reply is cast to SetCityCodeResult.
     */
    private CmdRes setCityCode(byte[] cityCode) {
        CmdRes res = new CmdRes();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        if (null == cityCode || cityCode.length != 2) {
            throw new IllegalArgumentException("cityCode error!!");
        }

        try {
            SetCityCodeResult result = (SetCityCodeResult) new SetCityCodeCmd(cityCode).sendSync();
            if (result != null) {
                LOG.debug("setCityCode success");
                res.setRes(0);
            } else {
                LOG.debug("setCityCode fail");
            }
        } catch (Exception e) {
            LOG.error("setCityCode error!", e);
        }

        return res;
    }

    @Override
    public CmdRes setTime() {
        CmdRes res = new CmdRes();

        if (!isConnected()) {
            LOG.error("NOT CONNECT!");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        try {
            SetTimeResult result = (SetTimeResult) new SyncTimeCmd().sendSync();
            if (result != null) {
                LOG.debug("set time success");
                res.setRes(0);
            } else {
                LOG.debug("set time fail");
            }
        } catch (Exception e) {
            LOG.error("set time error!", e);
        }

        return res;
    }

    /**
     * Re-reads the device from SharkeyBleComm on every call, and treats only connection status 1
     * as connected. A device can therefore drop between this check and the later send.
     */
    private SharkeyDevice getConnectedDevice() {
        SharkeyDevice device = SharkeyBleComm.getDevice();
        if (device != null && device.getConnStatus() == 1) {
            return device;
        } else {
            return null;
        }
    }

    /**
     * Same test as getConnectedDevice, for methods that do not need the device object itself.
     */
    private boolean isConnected() {
        return getConnectedDevice() != null ? true : false;
    }

    @Override
    public CmdRes changeName(String deviceName) {
        CmdRes res = new CmdRes();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        if (null == deviceName || deviceName.length() == 0) {
            throw new IllegalArgumentException("deviceName is null");
        }
        byte[] name = null;
        try {
            // UTF-8 is required on every Java platform, so this encoding always succeeds and the
            // byte check below is always applied.
            name = deviceName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (name != null && name.length > 15) {
            throw new IllegalArgumentException("deviceName length error!");
        }

        if (!device.getDeviceState().canChangeName()) {
            res.setRes(-1001);
            return res;
        }

        // The original string, not the checked byte array, is handed to the command.
        ChangeDeviceNameResp cmdRes = (ChangeDeviceNameResp) new DeviceNameCmd(deviceName).sendSync();
        if (null == cmdRes) {
            res.setRes(-1002);
            return res;
        }
        res.setRes(0);

        return res;
    }

    @Override
    public CmdRes smsReminder(int smsCount, int smsIndex, int smsType, String smsContent) {
        CmdRes res = new CmdRes();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("no sharkeyDevice conn");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }
        if (smsCount <= 0 || smsIndex <= 0 || smsCount < smsIndex) {
            throw new IllegalArgumentException("smsCount smsIndex error! smsCount = " + smsCount + ",smsIndex=" + smsIndex);
        }
        if (smsType != 0 && smsType != 1) {
            throw new IllegalArgumentException("flag error! flag = " + smsType);
        }
        byte[] name = null;
        try {
            if (smsContent != null && smsContent.length() > 0) {
                name = smsContent.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (name != null && name.length > 150) {
            throw new IllegalArgumentException("deviceName smsData error!");
        }

        SmsReminderResult cmdRes = (SmsReminderResult) new SmsReminderCmd(smsCount, smsIndex, smsType, smsContent).sendSync();
        if (null == cmdRes) {
            res.setRes(-1002);
            return res;
        }
        res.setRes(0);

        return res;
    }

    @Override
    public void setSmsRespListener(ISmsRespListener listener) {
        smsRespHandler.setListener(listener);
    }

    @Override
    public FirmwareVerRes getFirmwareVer() {
        FirmwareVerRes res = new FirmwareVerRes();

        SharkeyDevice device = getConnectedDevice();
        if (null == device) {
            LOG.error("getFirmwareVer NOT CONNECT!");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }

        res.setRes(0);
        res.setFirmwareVer(device.getVersion());
        return res;
    }

    @Override
    public CmdRes setPedoAim(int smsPedoAim) {
        CmdRes res = new CmdRes();
        if (smsPedoAim <= 0 || smsPedoAim >= 100000) {
            LOG.error("smsPedoAim num arg between 1-99999!");
            throw new IllegalArgumentException("smsPedoAim num arg between 1-99999!");
        }
        if (getConnectedDevice() == null) {
            LOG.error("NOT CONNECT!");
            res.setRes(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return res;
        }
        SetPedoAimCmd setPedoAimCmd = new SetPedoAimCmd(smsPedoAim);
        SetPedoAimResult result = (SetPedoAimResult) setPedoAimCmd.sendSync();
        if (null == result) {
            res.setRes(setPedoAimCmd.getResult());
            return res;
        }
        res.setRes(0);

        return res;
    }

    @Override
    public CmdRes setAlarm(List<AlarmBean> alarmBeanList) {
        CmdRes res = new CmdRes();
        if (null == alarmBeanList || alarmBeanList.size() < 1 || alarmBeanList.size() > 4) {
            LOG.error("alarmBeanList is null or length error!");
            throw new IllegalArgumentException("alarmBeanList is null or length error!");
        }
        int i;
        // Starts as null because ArrayUtils.add on a null array returns a new one-element array,
        // so the first add creates the buffer.
        byte[] setAlarmBytes = null;
        for (i = 0; i < alarmBeanList.size(); i++) {
            AlarmBean alarmBean = alarmBeanList.get(i);
            if (alarmBean.getEnabled() != 0x00 && alarmBean.getEnabled() != 0x01) {
                LOG.error("Illegal alarm enabled state:" + alarmBean.getEnabled());
                throw new IllegalArgumentException("Illegal alarm enabled state:" + alarmBean.getEnabled());
            }
            if (alarmBean.getHours() < 0 || alarmBean.getHours() > 23) {
                LOG.error("Illegal alarm hours:" + alarmBean.getHours());
                throw new IllegalArgumentException("Illegal alarm hours:" + alarmBean.getHours());
            }
            if (alarmBean.getMinutes() < 0 || alarmBean.getMinutes() > 59) {
                LOG.error("Illegal alarm minutes:" + alarmBean.getMinutes());
                throw new IllegalArgumentException("Illegal alarm minutes:" + alarmBean.getMinutes());
            }
            // Rejects a repeat mode only when all four high bits are set: 0xF1 is rejected, 0x7F
            // and 0xE0 pass.
            if ((byte) (alarmBean.getRepeatMode() & 0xf0) == (byte) 0xf0) {
                LOG.error("Illegal alarm repeatMode:" + alarmBean.getRepeatMode());
                throw new IllegalArgumentException("Illegal alarm repeatMode:" + alarmBean.getRepeatMode());
            }
            // The slot number is 1-based and follows list position, so reordering the list moves
            // alarms between device slots.
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, (byte) (i + 1));
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, (byte) alarmBean.getEnabled());
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, (byte) alarmBean.getHours());
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, (byte) alarmBean.getMinutes());
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, alarmBean.getRepeatMode());
        }
        // unused alarm slots are filled with zeros
        for (i = alarmBeanList.size(); i < 4; i++) {
            setAlarmBytes = ArrayUtils.add(setAlarmBytes, (byte) (i + 1));
            setAlarmBytes = ArrayUtils.addAll(setAlarmBytes, new byte[] {0x00, 0x00, 0x00, 0x00});
        }

        // A missing reply is reported as -1002 rather than the command's own result code.
        SetAlarmResult result = (SetAlarmResult) new SetAlarmCmd(setAlarmBytes).sendSync();
        if (null == result) {
            res.setRes(-1002);
            return res;
        }
        res.setRes(0);

        return res;
    }
}
