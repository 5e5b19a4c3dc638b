package com.evmero.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.data.IDrinkDataListener;
import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.datas.AlarmData;
import com.evmero.protocol.model.datas.BpData;
import com.evmero.protocol.model.datas.CountDownData;
import com.evmero.protocol.model.datas.DrinkData;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.datas.LongSeatData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.WomenData;
import com.evmero.protocol.model.enums.EAllSetType;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.EWomenStatus;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.operate.AlarmOperater;
import com.evmero.protocol.operate.CameraOperater;
import com.evmero.protocol.operate.FindDeviceOperater;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.operate.LongSeatOperater;
import com.evmero.protocol.operate.WomenOperater;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.MultiAlarmSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.WatchFirmwareServer;

/**
 * The watch SDK's jobs through VPOperateManager, with the watch played through the Bluetooth shadows:
 * each call writes its command and the watch's reply reaches the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VPOperateManagerTest {
    private static final String MAC = "11:22:33:44:55:66";
    private final List<Object> got = new ArrayList<>();
    private final IBleWriteResponse written = code -> got.add("write " + code);
    private Context context;
    private PlayedWatch watch;
    private VPOperateManager manager;

    @Before
    public void connect() throws Exception {
        context = RuntimeEnvironment.getApplication();
        watch = new PlayedWatch("B16-WATCH", MAC);
        manager = VPOperateManager.getMangerInstance(context);
        manager.registerConnectStatusListener(MAC, new IABleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                got.add("status " + status);
            }
        });
        manager.connectDevice(MAC, (code, profile, isOad) -> got.add("connect " + code), state -> got.add("notify " + state));
        watch.accept();
        assertEquals(Arrays.asList("status 16", "connect 0", "notify 0"), got);
        got.clear();
    }

    @Test
    public void disconnectTellsTheWatchThenDrops() {
        manager.disconnectWatch(written);
        PlayedWatch.idle(0);
        assertEquals("AF 01", watch.lastWrite());
        assertEquals(Arrays.asList("status 32", "write 0"), got);
    }

    @Test
    public void lostLinkIsReported() {
        watch.drop();
        assertEquals(Arrays.asList("status 32"), got);
    }

    @Test
    public void passwordConfirmThenFunctionTable() {
        manager.confirmDevicePwd(written, got::add, got::add, got::add, got::add, "1234", true);
        PlayedWatch.idle(0);
        assertEquals(Arrays.asList("D2 04 00 01", "AD 02", "B8 02"),
                Arrays.asList(watch.writes.get(0).substring(3, 14), watch.writes.get(1), watch.writes.get(2)));
        watch.send("A1 D2 04 00", 20);
        assertEquals(EOprateStauts.OPRATE_FAIL, ((PwdData) got.get(3)).getStatus());
        watch.send("A1 D2 04 01 1E 01 02", 20);
        PwdData pwd = (PwdData) got.get(4);
        assertEquals(EOprateStauts.OPRATE_SUCCESS, pwd.getStatus());
        assertEquals("1.2", pwd.getDeviceVersion());
        watch.send("A7 01 01 07 05 02 04", 20);
        assertEquals(7, ((FunctionDeviceSupportData) got.get(5)).getWathcDay());
        VpSpGetUtil sp = VpSpGetUtil.getVpSpVariInstance(context);
        assertEquals(5, sp.getAllLength());
        assertEquals(4, sp.getSportModelDay());
        assertTrue(sp.isSupportCalcStepNew());
    }

    @Test
    public void personInfoSync() {
        manager.syncPersonInfo(written, got::add, new com.evmero.protocol.model.datas.PersonInfoData(ESex.WOMEN, 160, 50, 30, 6000));
        PlayedWatch.idle(0);
        assertTrue(watch.lastWrite().startsWith("A3 A0 32 1E 02 70 17"));
        watch.send("A3 00", 2);
        assertEquals(Arrays.asList("write 0", EOprateStauts.OPRATE_FAIL), got);
        assertEquals(160, VpSpGetUtil.getVpSpVariInstance(context).getPersonHeight());
    }

    @Test
    public void heartRepliesOnlyWhileDetecting() {
        watch.send("D0 48 00 00 00 00", 6);
        manager.startDetectHeart(written, got::add);
        PlayedWatch.idle(0);
        watch.send("D0 02 00 00 00 00", 6);
        watch.send("D0 48 00 00 00 01", 6);
        watch.send("D0 48 00 00 00 00", 6);
        manager.stopDetectHeart(written);
        PlayedWatch.idle(0);
        watch.send("D0 50 00 00 00 00", 6);
        assertEquals(Arrays.asList("D0 01", "D0 00"), watch.writes);
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_WEAR_ERROR, ((HeartData) got.get(1)).getHeartStatus());
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_BUSY, ((HeartData) got.get(2)).getHeartStatus());
        HeartData heart = (HeartData) got.get(3);
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_NORMAL, heart.getHeartStatus());
        assertEquals(72, heart.getData());
        assertEquals(5, got.size());
    }

    @Test
    public void sleepDayReportsEachValidNight() {
        final List<String> nights = new ArrayList<>();
        manager.readSleepDataSingleDay(written, new com.evmero.protocol.listener.data.ISleepDataListener() {
            @Override
            public void onSleepDataChange(com.evmero.protocol.model.datas.SleepData sleepData) {
                nights.add(sleepData.getSleepDown().getDateAndClockForDb().substring(5) + " " + sleepData.getAllSleepTime());
            }

            @Override
            public void onSleepProgress(float progress) {
            }

            @Override
            public void onSleepProgressDetail(String day, int packagenumber) {
            }

            @Override
            public void onReadSleepComplete() {
                nights.add("complete");
            }
        }, 0, 3);
        PlayedWatch.idle(0);
        assertEquals("E0 00", watch.lastWrite());
        watch.sendSleepDay(new int[]{0, 3, 1, 23, 0, 3, 2, 7, 0, 24, 48, 3, 96},
                new int[]{1, 3, 2, 13, 0, 3, 2, 12, 0, 2, 4, 3, 12},
                new int[]{2, 3, 2, 14, 0, 3, 2, 15, 30, 2, 4, 3, 18});
        assertEquals(Arrays.asList("03-01 23:00 480", "03-02 14:00 90", "complete"), nights);
    }

    @Test
    public void alarmsSetAndRead() {
        manager.settingAlarm(written, got::add, Arrays.asList(new AlarmSetting(450, true), new AlarmSetting(0, false), new AlarmSetting(1439, true)));
        manager.readAlarm(written, got::add);
        PlayedWatch.idle(0);
        assertEquals(Arrays.asList("AB 07 1E 01 00 00 00 17 3B 01 01", "AB 00 00 00 00 00 00 00 00 00 06"), watch.writes);
        watch.send("AB 01 07 1E 01 00 00 00 17 3B 01 06", 12);
        AlarmData alarms = (AlarmData) got.get(2);
        assertEquals(AlarmOperater.AOStatus.READ_SUCCESS, alarms.getStatus());
        assertEquals(450, alarms.getAlarmSettingList().get(0).getAlarmTime());
        assertTrue(alarms.getAlarmSettingList().get(2).isOpen());
    }

    @Test
    public void multiAlarmsAreKeptPerWatch() {
        MultiAlarmSp store = MultiAlarmSp.getInstance(context);
        Alarm2Setting alarm = new Alarm2Setting();
        alarm.setBluetoothAddress(MAC);
        alarm.setAlarmHour(7);
        // no repeat status and no one-off date
        store.saveMultiAlarmOne(alarm);
        // an alarm with no watch address is not kept, and the others stay
        store.saveMultiAlarmOne(new Alarm2Setting());
        assertEquals(7, store.getMultiAlarmSetting(MAC).get(0).getAlarmHour());
    }

    @Test
    public void bloodPressureResultEndsDetection() {
        manager.startDetectBP(written, got::add, EBPDetectModel.DETECT_MODEL_PRIVATE);
        PlayedWatch.idle(0);
        assertEquals("90 01 01", watch.lastWrite());
        watch.send("90 78 50 64 00 00", 6);
        BpData bp = (BpData) got.get(1);
        assertEquals(120, bp.getHighPressure());
        assertEquals(80, bp.getLowPressure());
        assertEquals(100, bp.getProgress());
        assertFalse(VpSpGetUtil.getVpSpVariInstance(context).isDetectingBp());
    }

    @Test
    public void settingsReplies() {
        manager.settingLongSeat(written, new LongSeatSetting(9, 16, 18, 30, 60, true), got::add);
        manager.settingFindDevice(written, got::add, true);
        manager.startCamera(written, got::add);
        manager.settingDeviceLanguage(written, got::add, ELanguage.ENGLISH);
        manager.settingCountDown(written, new CountDownSetting(1, 300, true, true), got::add);
        manager.settingAllSet(written, got::add, new AllSetSetting(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, 22, 0, 7, 0, 0, 1));
        PlayedWatch.idle(0);
        assertEquals(Arrays.asList("E1 09 10 12 1E 3C 01", "AE 01", "B6 01", "F4 01 01"), watch.writes.subList(0, 4));
        assertTrue(watch.writes.get(4).startsWith("B2 01 01 2C 01 00 01"));
        assertTrue(watch.writes.get(5).startsWith("B3 00 00 16 00 07 00 01"));
        got.clear();
        watch.send("E1 01 09 10 12 1E 3C 01 01", 9);
        watch.send("AE 01 01 01", 4);
        watch.send("B6 01 01", 3);
        watch.send("F4 01 01", 3);
        watch.send("B2 01 01 01 2C 01 00 01 00 00 00 01", 20);
        watch.send("B3 01 00 00 16 00 07 00 01", 20);
        assertEquals(LongSeatOperater.LSStatus.OPEN_SUCCESS, ((LongSeatData) got.get(0)).getStatus());
        assertEquals(16, ((LongSeatData) got.get(0)).getStartMinute());
        assertEquals(FindDeviceOperater.FDStatus.OPEN_SUCCESS, ((com.evmero.protocol.model.datas.FindDeviceData) got.get(1)).getStatus());
        assertEquals(CameraOperater.COStatus.OPEN_SUCCESS, got.get(2));
        assertEquals(ELanguage.ENGLISH, ((com.evmero.protocol.model.datas.LanguageData) got.get(3)).getLanguage());
        assertEquals(300, ((CountDownData) got.get(4)).getCountDownSecondWatch());
        assertEquals(22, ((com.evmero.protocol.model.datas.AllSetData) got.get(5)).getStartHour());
    }

    @Test
    public void womenStateSetting() {
        manager.settingWomenState(written, got::add, new WomenSetting(EWomenStatus.MENES, 28, 5, new TimeData(2018, 1, 1, 0, 0), null, null, ESex.WOMEN));
        PlayedWatch.idle(0);
        assertTrue(watch.lastWrite().startsWith("85 01 07 E2 01 01 1C 05 00"));
        watch.send("85 01 01", 20);
        assertEquals(WomenOperater.OperateStatus.SETTING_SUCCESS, ((WomenData) got.get(1)).getOprateStatus());
    }

    @Test
    public void drinkRecordsUntilComplete() {
        manager.readDrinkData(written, new IDrinkDataListener() {
            @Override
            public void onDrinkDataChange(int dataType, DrinkData drinkData) {
                got.add(drinkData.getDrinkLevel());
            }

            @Override
            public void onReadDrinkComplete() {
                got.add("complete");
            }
        });
        PlayedWatch.idle(0);
        assertEquals("D7 01", watch.lastWrite());
        watch.send("D7 01 01 02 03 01 16 00 00 00 03 02 06 00 02 00", 20);
        watch.send("D7 01 FF FF 0D 20 16 00 00 00 0D 21 06 00 01 01", 20);
        assertEquals(Arrays.asList("write 0", 2, "complete"), got);
    }

    @Test
    public void originDataByDay() {
        final List<OriginHalfHourData> halfHours = new ArrayList<>();
        manager.readOriginData(written, new IOriginDataListener() {
            @Override
            public void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage) {
            }

            @Override
            public void onReadOriginProgress(float progress) {
            }

            @Override
            public void onOringinFiveMinuteDataChange(OriginData originData) {
                got.add(originData.getRateValue());
            }

            @Override
            public void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData) {
                halfHours.add(originHalfHourData);
            }

            @Override
            public void onReadOriginComplete() {
                got.add("complete");
            }
        }, 1);
        PlayedWatch.idle(0);
        assertEquals("D1 01 00 00", watch.lastWrite());
        watch.send("D1 01 00 02 00 00 00 08 00 00 00 64 00 0A 46 78 50", 20);
        watch.send("D1 02 00 02 00 00 00 08 05 00 00 C8 00 14 4A 00 00", 20);
        assertEquals(Arrays.asList("write 0", 70, 74, "complete"), got);
        assertEquals(300, halfHours.get(0).getAllStep());
        assertEquals(72, halfHours.get(0).getHalfHourRateDatas().get(0).getRateValue());
    }

    /** Publishes a firmware file on the stand-in, as the vendor would. */
    private static void publish(WatchFirmwareServer server, String path, byte[] file) throws Exception {
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(file);
        assertEquals(201, put.getResponseCode());
    }

    @Test
    public void firmwareNoNewerVersion() throws Exception {
        WatchFirmwareServer server = new WatchFirmwareServer(0);
        System.setProperty("host.api.vendor.example", server.url());
        try {
            final java.util.concurrent.BlockingQueue<Integer> fails = new java.util.concurrent.LinkedBlockingQueue<>();
            OnUpdateCheckListener listener = new OnUpdateCheckListener() {
                @Override
                public void onNetVersionInfo(int deviceNumber, String deviceVersion, String des) {
                }

                @Override
                public void onCheckFail(int endState) {
                    fails.add(endState);
                }

                @Override
                public void onCheckSuccess(String oadFileName) {
                }

                @Override
                public void onDownLoadOadFile(float progress) {
                }
            };
            manager.checkVersionAndFile(new OadSetting(31, "1.0", "0"), listener);
            assertEquals(13, (int) fails.poll(10, TimeUnit.SECONDS));
            publish(server, "/firmware/31/1.0", new byte[]{1});
            manager.checkVersionAndFile(new OadSetting(31, "1.0", "0"), listener);
            assertEquals(14, (int) fails.poll(10, TimeUnit.SECONDS));
            // versions compare part by part: 9.10 is older than 10.1
            publish(server, "/firmware/31/9.10", new byte[]{1});
            manager.checkVersionAndFile(new OadSetting(31, "10.1", "0"), listener);
            assertEquals(14, (int) fails.poll(10, TimeUnit.SECONDS));
        } finally {
            System.clearProperty("host.api.vendor.example");
            server.stop();
        }
    }

    @Test
    public void firmwareCheckDownloadsAndEntersOad() throws Exception {
        WatchFirmwareServer server = new WatchFirmwareServer(0);
        System.setProperty("host.api.vendor.example", server.url());
        try {
            byte[] firmware = "firmware 1.2".getBytes("UTF-8");
            publish(server, "/firmware/30/1.2?des=fixes", firmware);
            final CountDownLatch done = new CountDownLatch(1);
            manager.checkVersionAndFile(new OadSetting(30, "1.0", "0"), new OnUpdateCheckListener() {
                @Override
                public void onNetVersionInfo(int deviceNumber, String deviceVersion, String des) {
                    got.add(deviceNumber + " " + deviceVersion + " " + des);
                }

                @Override
                public void onCheckFail(int endState) {
                    got.add("fail " + endState);
                    done.countDown();
                }

                @Override
                public void onCheckSuccess(String oadFileName) {
                    got.add("success " + new java.io.File(oadFileName).length());
                    done.countDown();
                }

                @Override
                public void onDownLoadOadFile(float progress) {
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            for (int i = 0; i < 50 && watch.writes.isEmpty(); i++) {
                Thread.sleep(100);
                PlayedWatch.idle(0);
            }
            assertEquals(Arrays.asList("30 1.2 fixes", "success " + firmware.length), got);
            assertEquals("A2 01", watch.lastWrite());
            assertTrue(VpSpGetUtil.getVpSpVariInstance(context).isOadModel());
        } finally {
            System.clearProperty("host.api.vendor.example");
            server.stop();
        }
    }
}
