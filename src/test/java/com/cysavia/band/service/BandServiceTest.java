package com.cysavia.band.service;

import static com.cysavia.band.ble.BleConst.*;
import static com.cysavia.band.service.PlayedBand.hex;
import static com.cysavia.band.service.PlayedBand.hexOf;
import static com.cysavia.band.service.PlayedBand.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import com.cysavia.band.ble.ByteUtil;
import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.MonitorBean;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.model.ThresholdBean;
import com.cysavia.band.model.UserInfoBean;
import com.cysavia.band.util.CodecUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import standin.BandSdkServer;

/**
 * The band SDK through its public API, with the band played over Robolectric's Bluetooth shadows.
 * The vendor-key licence check refuses (stand-in); the other tests begin behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BandServiceTest {
    BandService band = BandService.getInstance();
    PlayedBand played;
    BandSdkServer server;
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        played = new PlayedBand();
        server = new BandSdkServer(0);
        System.setProperty("host.api.band.example", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("host.api.band.example");
    }

    ICTDeviceScanBean scan(String serviceUuid16) throws Exception {
        List<ICTDeviceScanBean> found = new ArrayList<>();
        band.startScanWithICTBandType(new int[]{0}, found::add);
        played.advertise(serviceUuid16);
        band.stopScanning();
        return found.isEmpty() ? null : found.get(0);
    }

    void connect() throws Exception {
        band.connectICTBand(scan("11 23"), results::add);
        played.acceptConnection();
    }

    /** Connects and passes the PIN check. */
    void connectWithPassword() throws Exception {
        connect();
        band.requestAuthenticationPwd();
        idle(0);
        band.sendWithPwdToBand("3456", results::add);
        idle(0);
        played.send(AUTHENTICATION_RESULT_UUID, hex("01"));
    }

    byte[] written(UUID uuid) {
        return played.characteristic(uuid).getValue();
    }

    @Test
    public void licenceCheckRefusedDestroysTheSdk() throws Exception {
        band.initWithVendorKey(played.app, "cysavia", results::add);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(List.of(-1), results);
        try {
            band.startScanWithICTBandType(new int[]{0}, bean -> { });
            fail("a refused SDK still scans");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void scanReadsTheSerialNumberOfICTBandsOnly() throws Exception {
        played.initBehindLicence(band, results::add);
        ICTDeviceScanBean bean = scan("11 23");
        assertEquals("iCT-Band", bean.getDeviceName());
        assertEquals(PlayedBand.MAC, bean.getMacAddress());
        assertEquals("123456", bean.getSerialNumber());
        assertNull(scan("0d 18"));
    }

    @Test
    public void connectAndPasswordAuthenticationThenTimeSync() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        assertEquals(List.of(0, 0), results);
        assertEquals("33 34 35 36", hexOf(written(AUTHENTICATION_PWD_UUID)));
        byte[] time = written(DEVICE_INFO_CURRENT_TIME_UUID);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), time[0] * 100 + time[1]);
        assertEquals(1, band.retrieveConnectedBand().size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        played.initBehindLicence(band, results::add);
        connect();
        band.sendWithPwdToBand("9999", results::add);
        idle(0);
        played.send(AUTHENTICATION_RESULT_UUID, hex("00"));
        assertEquals(List.of(0, -1), results);
        try {
            band.getSportsData(sport -> { });
            fail("sport data without the PIN");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void measuresHeartRateAndSpO2() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        List<BodyInfoBean> measured = new ArrayList<>();
        band.beginMeasuring((short) 7, 0, measured::addAll);
        idle(0);
        assertEquals("00 07 00", hexOf(written(CHECKUP_PARAM_CHA_UUID)));
        // length, time 2026-03-04 05:06:07, parameter flag (2: heart rate, 3: SpO2), measure flag, ASCII value, '#'
        played.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 02 00 37 32 23"));
        played.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 03 00 39 38 23"));
        assertEquals(2, measured.size());
        assertEquals(2, measured.get(0).getBodyParID());
        assertEquals(72.0, measured.get(0).getBodyParValues(), 0);
        assertEquals(4, measured.get(1).getBodyParID());
        assertEquals(98.0, measured.get(1).getBodyParValues(), 0);
    }

    @Test
    public void aSecondSingleMeasurementWaitsForAllItsParameters() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        List<BodyInfoBean> first = new ArrayList<>();
        band.beginMeasuring((short) 6, 1, first::addAll);
        idle(0);
        played.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 02 00 37 32 23"));
        played.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 03 00 39 38 23"));
        assertEquals(2, first.size());

        List<BodyInfoBean> second = new ArrayList<>();
        band.beginMeasuring((short) 6, 1, second::addAll);
        idle(0);
        played.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 02 00 37 32 23"));
        assertTrue(second.isEmpty()); // SpO2 is still to come
    }

    @Test
    public void sportData() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        List<SportBean> sport = new ArrayList<>();
        band.getSportsData(sport::add);
        idle(0);
        byte[] body = "11234#2800#345.5#".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[body.length + 2];
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        played.send(WARNING_CHA_UUID, frame);
        assertEquals(1234, sport.get(0).getCrtSteps());
        assertEquals(800, sport.get(0).getDistance());
        assertEquals(45.5, sport.get(0).getCalorie(), 0);
    }

    @Test
    public void settingsReachTheBand() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        results.clear();

        UserInfoBean user = new UserInfoBean();
        user.setHeight(170);
        user.setWeight(60);
        user.setAgevalue(30);
        user.setSex(1);
        band.sendUserInfoToICTBand(user, results::add);
        idle(0);
        assertEquals("00 00 0c 01 00 aa 02 00 3c 03 00 1e 04 00 01", hexOf(written(WARNING_CHA_UUID)));

        ThresholdBean threshold = new ThresholdBean();
        threshold.setThresholdId(2);
        threshold.setLowLimt(40);
        threshold.setLittle(50);
        threshold.setBig(120);
        threshold.setHighLimt(150);
        band.sendThresholdToICTBand(List.of(threshold), results::add);
        idle(0);
        assertEquals("\0\u000f2#40#50#120#150", new String(written(SETTINGS_THRESHOLD_LIMIT_CHA_UUID), StandardCharsets.US_ASCII));

        MonitorBean monitor = new MonitorBean();
        monitor.setTimeinterval(600);
        monitor.setMonitorID(2);
        monitor.setParamType(6);
        band.sendMonitorToICTBand(monitor, results::add);
        idle(0);
        assertTrue(new String(written(MONITOR_TEMPLATE_SET_CHA_UUID), StandardCharsets.US_ASCII).endsWith("|0|0|#"));

        band.changeICTBandName("Morning", results::add);
        idle(0);
        assertEquals("Morning", band.retrieveConnectedBand().get(0).getDeviceName());
        assertEquals(List.of(0, 0, 0, 0), results);
    }

    @Test
    public void historySyncGoesToFiles() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        List<Integer> finished = new ArrayList<>();
        band.beginSyncData(new IBandService.ICTBandSyncDataListener() {
            @Override
            public void syncData(int type, List<BodyInfoBean> datas, int crtLen, int totalLen, String msg) {
            }

            @Override
            public void syncDataFinish(int state) {
                finished.add(state);
            }
        });
        idle(0);
        assertEquals("01", hexOf(written(DATA_SYNC_SWITCH_CHA_UUID)));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        byte[] payload = {1, 2, 3};
        byte[] crc = ByteUtil.short2Byte(CodecUtil.getCrc16(CodecUtil.getCrc32(payload)));
        // stage length (payload + CRC), data left, type 1, the band's time, a spare byte, payload, CRC16 of its CRC32
        byte[] head = {0, 5, 0, 0, 0, 3, 1, (byte) (yesterday.get(Calendar.YEAR) / 100), (byte) (yesterday.get(Calendar.YEAR) % 100),
                (byte) (yesterday.get(Calendar.MONTH) + 1), (byte) yesterday.get(Calendar.DAY_OF_MONTH), 8, 30, 0, 0};
        played.send(DATA_SYNC_DATA_CHA_UUID, ByteUtil.byteMerger(ByteUtil.byteMerger(head, payload), crc));
        assertEquals(List.of(0), finished);
        assertEquals("00 05", hexOf(written(DATA_SYNC_DONE_CHA_UUID)));

        List<String> files = new ArrayList<>();
        band.getMonitorDataFiles(files::addAll);
        assertEquals(1, files.size());
        assertTrue(files.get(0), new File(files.get(0)).getName().startsWith("_123456_"));
        byte[] file = Files.readAllBytes(new File(files.get(0)).toPath());
        assertArrayEquals(payload, ByteUtil.cutByte(file, 11, 14));
        band.delMonitorDataFiles(files, results::add);
        assertFalse(new File(files.get(0)).exists());
    }

    @Test
    public void batteryDetailsFirmwareCheckAndUpdate() throws Exception {
        played.initBehindLicence(band, results::add);
        connectWithPassword();
        List<Object> elec = new ArrayList<>();
        band.getICTBandElec(elec::add);
        idle(0);
        assertEquals("04", hexOf(written(WARNING_CHA_UUID)));
        played.send(DEVICE_INFO_ELECTRONIC_QUANTITY_UUID, hex("50"));
        assertEquals(List.of(80), elec);

        // a newer MB app module (600 bytes) is published
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/firmware/redhare_MB_APP_v2.bin?version=2.0").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[600]);
        assertEquals(200, put.getResponseCode());

        List<ICTDeviceDetailsBean> details = new ArrayList<>();
        played.characteristic(DEVICE_BASISINFO_CHA_UUID).setValue("64|H1|1.0|x|Acme|1.0".getBytes(StandardCharsets.UTF_8));
        band.getICTBandDetailsInfo(details::add);
        idle(0);
        // battery then the versions of ME, MD, MC, MB (3 bytes each), sent reversed
        played.send(DEVICE_INFO_ELECTRONIC_QUANTITY_UUID, ByteUtil.byteReverse(
                ByteUtil.byteMerger("1.01.01.01.0".getBytes(StandardCharsets.US_ASCII), hex("50"))));
        assertEquals("H1", details.get(0).gethWVersion());
        assertEquals("1.0", details.get(0).getFirmwareMCVersion());

        // the module is downloaded on the SDK's own thread
        List<Object> check = new ArrayList<>();
        for (int i = 0; i < 100 && !check.contains(0); i++) {
            Thread.sleep(50);
            idle(0);
            band.updateFiremareCheck(check::add);
        }
        assertTrue(check.contains(0));
        assertFalse(server.lastQuery, server.lastQuery.contains("sid"));

        List<Integer> update = new ArrayList<>();
        band.updateFiremare(new IBandService.ICTBandCouldUpdateFirmwareListener() {
            @Override
            public void updateResultState(int state) {
                update.add(state);
            }

            @Override
            public void updateProgress(int crtCnt, int totalCnt, int progress) {
                update.add(progress);
            }
        }, "sid1");
        idle(0);
        assertEquals("00 04 21 21 00 00", hexOf(written(FIRMWARE_UPDATE_CHA_UUID)));
        for (int frame = 0; frame < 3; frame++) { // the band is ready for the next frame
            played.send(FIRMWARE_UPDATE_CHA_UUID, hex("00 02 03 02"));
        }
        assertEquals("00 04 21 04 00 00", hexOf(written(FIRMWARE_UPDATE_CHA_UUID)));
        assertEquals(List.of(85, 100), update);

        // the band restarts; the SDK reconnects with the saved PIN and then reports the update done
        shadowOf(played.gatt).notifyDisconnection(PlayedBand.MAC);
        idle(0);
        played.acceptConnection();
        played.send(AUTHENTICATION_RESULT_UUID, hex("01"));
        assertEquals(List.of(85, 100, 0), update);
    }
}
