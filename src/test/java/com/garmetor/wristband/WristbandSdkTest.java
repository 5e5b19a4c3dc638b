package com.garmetor.wristband;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.IWristbandUser;
import com.garmetor.wristband.bean.SleepTotalData;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.UpdateVersionInfo;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.config.DrinkWaterConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;
import com.garmetor.wristband.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.performer.SimplePerformerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WristbandFirmwareServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The wristband SDK through its public API (WristbandApplication), with a played band.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandSdkTest {
    private PlayedBand band;
    private IDeviceConnector connector;
    private IDevicePerformer performer;
    private final List<Object> connects = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> failures = Collections.synchronizedList(new ArrayList<>());
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    private final IWristbandUser user = new IWristbandUser() {
        @Override
        public String wristbandUserId() {
            return "user42";
        }

        @Override
        public boolean wristbandSex() {
            return true;
        }

        @Override
        public Date wristbandBirthday() {
            return new Date(90, 0, 1);
        }

        @Override
        public int wristbandHeight() {
            return 175;
        }

        @Override
        public int wristbandWeight() {
            return 70;
        }

        @Override
        public boolean wristbandWearLeft() {
            return true;
        }

        @Override
        public int wristbandSystolicPressure() {
            return 120;
        }

        @Override
        public int wristbandDiastolicPressure() {
            return 80;
        }
    };

    @Before
    public void setUp() throws Exception {
        PlayedBand.resetSdk();
        band = new PlayedBand();
        WristbandApplication.init(RuntimeEnvironment.getApplication());
        connector = WristbandApplication.getDeviceConnector();
        performer = WristbandApplication.getDevicePerformer();
        connector.addConnectorListener(new ConnectorListener() {
            @Override
            public void onConnect(WristbandConfig config) {
                connects.add(config);
            }

            @Override
            public void onConnectFailed(int errorCode) {
                failures.add(errorCode);
            }

            @Override
            public void onDisconnect(boolean isActive, boolean normal) {
            }
        });
        performer.addPerformerListener(new SimplePerformerListener() {
            @Override
            public void onSyncDataResult(List<SyncRawData> datas) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? datas : "off the main thread");
            }

            @Override
            public void onSyncDataTodayTotalData(TodayTotalData data) {
                results.add(data);
            }

            @Override
            public void onSyncDataSleepTotalData(List<SleepTotalData> list) {
                results.add(list);
            }

            @Override
            public void onSyncDataEcgData(List<EcgBean> list) {
                results.add(list.get(0));
            }

            @Override
            public void onSyncDataEnd(boolean success) {
                results.add(success);
            }

            @Override
            public void onResponseBattery(int percentage, int state) {
                results.add("battery " + percentage);
            }

            @Override
            public void onResultHealthyRealTimeData(int bpm, int sys, int dia, int spo2, int multi) {
                results.add("bpm " + bpm);
            }

            @Override
            public void onOpenHealthyRealTimeData(int type, boolean success) {
                results.add("open " + type + " " + success);
            }

            @Override
            public void onUserUnBind(boolean success) {
                results.add("unbind " + success);
            }
        });
    }

    private void bind() {
        connector.connectWithBind(band.device(), user);
        assertTrue(PlayedBand.await(() -> !connects.isEmpty() || !failures.isEmpty()));
        assertEquals(1, connects.size());
    }

    @Test
    public void scanFindsTheBand() {
        List<String> found = new ArrayList<>();
        WristbandApplication.getDeviceScanner().addScannerListener(new ScannerListener() {
            @Override
            public void onScan(ScanDeviceWrapper scanDeviceWrapper) {
                found.add(scanDeviceWrapper.getDevice().getName());
            }

            @Override
            public void onStop() {
                found.add("stop");
            }
        });
        WristbandApplication.getDeviceScanner().setScanPeriods(5000);
        assertTrue(WristbandApplication.getDeviceScanner().start());
        band.advertise();
        PlayedBand.idle(5000);
        assertEquals(List.of(PlayedBand.NAME, "stop"), found);
    }

    @Test
    public void bindThenLoginHandshake() {
        bind();
        assertEquals("user42", band.boundUser);
        // the handshake: user id, profile, wear hand, function config, time
        assertEquals(1, band.sent(3, 3).size());
        assertArrayEquals(new byte[]{1, (byte) (new Date().getYear() - 90), (byte) 175, 70}, band.sent(2, 16).get(0));
        assertEquals(1, band.sent(2, 1).size());
        assertTrue(connector.isConnect());
        assertEquals(64, DfuUpdateChecker.getCacheLastConnectDeviceVersion().length());

        connector.close();
        assertTrue(PlayedBand.await(() -> !connector.isConnect()));
        connector.connectWithLogin(band.device(), user);
        assertTrue(PlayedBand.await(() -> connects.size() == 2));
        assertEquals(1, band.sent(3, 1).size());
    }

    @Test
    public void loginOfAnotherUserIsRefused() {
        band.boundUser = "someone";
        connector.connectWithLogin(band.device(), user);
        assertTrue(PlayedBand.await(() -> !failures.isEmpty()));
        assertEquals(Integer.valueOf(5), failures.get(0));
        assertTrue(connects.isEmpty());
    }

    @Test
    public void connectsByAddressAndReconnectsAfterADrop() {
        band.boundUser = "user42";
        connector.connectWithLogin(PlayedBand.MAC, user);
        PlayedBand.idle(1000);
        band.advertise();
        assertTrue(PlayedBand.await(() -> connects.size() == 1));

        band.drop();
        assertTrue(PlayedBand.await(() -> connects.size() == 2));
        assertEquals(2, band.connections());
    }

    @Test
    public void syncsTodayHistorySleepAndHeartRate() {
        bind();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        int year = c.get(Calendar.YEAR) - 2000;
        int month = c.get(Calendar.MONTH) + 1;
        byte[] head = {0, 2, (byte) (year << 1 | month >> 3), (byte) ((month & 7) << 5 | c.get(Calendar.DAY_OF_MONTH)), 0x02, 0x1C, 0, 5};
        synchronized (band) {
            // steps: two 5-minute records of 120 and 80 steps from 09:00 yesterday
            band.syncStream.add(PlayedBand.concat(new byte[]{1}, PlayedBand.concat(head, new byte[]{0, 120, 0, 80})));
            // heart rate: 70 and 75
            band.syncStream.add(PlayedBand.concat(new byte[]{2}, PlayedBand.concat(head, new byte[]{70, 75})));
            // today: 5000 steps, 210 kcal, 3500 m, 90 min deep and 200 min light sleep
            band.syncStream.add(new byte[]{0x20, 0, 0, 0x13, (byte) 0x88, 0, (byte) 210, 0x0D, (byte) 0xAC, 0, 90, 0, (byte) 200});
            // ECG: three samples 4 ms apart, with heart rates 70, 71 and 72
            byte[] ecgHead = head.clone();
            ecgHead[1] = 3;
            ecgHead[7] = 4;
            band.syncStream.add(PlayedBand.concat(new byte[]{12}, PlayedBand.concat(ecgHead,
                    new byte[]{0, 10, 0, 70, 0, 20, 0, 71})));
            band.syncStream.add(new byte[]{12, 0, 30, 0, 72});
            // last night: 100 min deep, 250 min light
            band.syncStream.add(new byte[]{0x21, 0x65, 0, 0, 0, 0, 100, 0, (byte) 250});
        }
        assertTrue(performer.syncData());
        assertTrue(PlayedBand.await(() -> results.contains(true)));
        assertFalse(results.contains("off the main thread"));

        List<SyncRawData> steps = (List<SyncRawData>) results.get(0);
        assertEquals(0, steps.get(0).getType());
        assertEquals(120, steps.get(0).getValue());
        assertEquals(300, steps.get(1).getTimeStamp() - steps.get(0).getTimeStamp());
        List<SyncRawData> heart = (List<SyncRawData>) results.get(1);
        assertEquals(2, heart.get(0).getType());
        assertEquals(75, heart.get(1).getValue());
        TodayTotalData today = (TodayTotalData) results.get(2);
        assertEquals(5000, today.getSteps());
        assertEquals(3500, today.getDistance());
        assertEquals(200, today.getLightSleep());
        EcgBean ecg = (EcgBean) results.get(3);
        assertEquals(3, ecg.getItems().size());
        assertEquals(20, ecg.getItems().get(1).getEcg());
        assertEquals(71, ecg.getAverageHeartRate());
        assertEquals(72, ecg.getHighHeartRate());
        assertEquals(250, ((List<SleepTotalData>) results.get(4)).get(0).getLightSleep());

        assertTrue(performer.openHealthyRealTimeData(1));
        assertTrue(PlayedBand.await(() -> results.contains("bpm 72")));
    }

    @Test
    public void syncFailsWhenTheBandFallsSilent() {
        bind();
        band.endSync = false;
        synchronized (band) {
            band.syncStream.add(new byte[]{0x20, 0, 0, 0x13, (byte) 0x88});
        }
        assertTrue(performer.syncData());
        assertTrue(PlayedBand.await(() -> results.contains(false)));
        assertTrue(results.stream().noneMatch(r -> r instanceof TodayTotalData));
        // the transport frames again: the band's battery reply comes through
        assertTrue(performer.cmd_requestBattery());
        assertTrue(PlayedBand.await(() -> results.contains("battery 80")));
    }

    @Test
    public void bandSettingsReachTheBand() {
        bind();
        DrinkWaterConfig drink = new DrinkWaterConfig();
        drink.setEnable(true);
        drink.setInterval(60);
        assertTrue(performer.cmd_setDrinkWaterConfig(drink));
        HealthyConfig healthy = new HealthyConfig();
        healthy.setEnable(true);
        assertTrue(performer.cmd_setHealthyConfig(healthy));
        SedentaryConfig sedentary = new SedentaryConfig();
        sedentary.setEnable(true);
        assertTrue(performer.cmd_setSedentaryConfig(sedentary));
        TurnWristLightingConfig wrist = new TurnWristLightingConfig();
        wrist.setEnable(true);
        assertTrue(performer.cmd_setTurnWristLightingConfig(wrist));
        assertTrue(PlayedBand.await(() -> band.settings.containsKey(2 * 256 + 54)));

        // a band without the new turn-wrist format gets only the drink-water switch byte
        assertArrayEquals(new byte[]{1}, band.settings.get(2 * 256 + 29));
        assertArrayEquals(healthy.getBytes(), band.settings.get(2 * 256 + 28));
        assertArrayEquals(sedentary.getBytes(), band.settings.get(2 * 256 + 33));
        assertArrayEquals(wrist.getBytes(), band.settings.get(2 * 256 + 54));
    }

    @Test
    public void aCorruptedReplyIsRefusedAndSentAgain() {
        bind();
        band.corruptNextReply = true;
        assertTrue(performer.cmd_requestBattery());
        assertTrue(PlayedBand.await(() -> results.contains("battery 80")));
        assertEquals(1, band.nacks);
        assertEquals(1, results.stream().filter("battery 80"::equals).count());
    }

    @Test
    public void stressKeepAliveClosesStress() {
        bind();
        assertTrue(performer.openHealthyRealTimeData(4));
        assertTrue(PlayedBand.await(() -> results.contains("open 4 true")));
        PlayedBand.idle(30000);
        assertTrue(PlayedBand.await(() -> band.sent(5, 6).size() >= 2));
        assertArrayEquals(new byte[]{0, 0, 1, 1}, band.sent(5, 6).get(1));
    }

    @Test
    public void unbindClearsTheBandsUser() {
        bind();
        assertTrue(performer.userUnBind());
        assertTrue(PlayedBand.await(() -> results.contains("unbind true")));
        assertNull(band.boundUser);
    }

    @Test
    public void firmwareCheckFindsTheFirmwarePublishedForTheBandsVersion() throws Exception {
        bind();
        String current = DfuUpdateChecker.getCacheLastConnectDeviceVersion();
        String next = current.substring(0, 62) + "01";
        WristbandFirmwareServer server = new WristbandFirmwareServer(0);
        System.setProperty("host.dl.vendor.example", server.url());
        try {
            assertNull(DfuUpdateChecker.check());
            HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/firmware/band.bin?from=" + current
                    + "&to=" + next + "&name=HCK11S&note=fixes").openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                out.write(new byte[]{1, 2, 3});
            }
            assertEquals(201, put.getResponseCode());

            UpdateVersionInfo info = DfuUpdateChecker.check();
            assertEquals(next, info.getHardwareInfo());
            assertEquals("HCK11S", info.getHardwareName());
            assertEquals(server.url() + "/firmware/band.bin", info.getHardwareUrl());
        } finally {
            System.clearProperty("host.dl.vendor.example");
            server.stop();
        }
    }
}
