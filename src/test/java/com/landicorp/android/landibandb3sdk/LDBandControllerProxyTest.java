package com.landicorp.android.landibandb3sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDPBOCAccountInfo;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDLKLEMVFlowListener;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.util.ByteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The band SDK's jobs through LDBandControllerProxy, with the band played over GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class LDBandControllerProxyTest {
    private static final String AID = "A000000333010101";
    private Application context;
    private FakeB3Band band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        band = new FakeB3Band(context);
    }

    @Test
    public void connectsAndReadsBatteryDeviceInfoAndSetsClock() throws Exception {
        band.tags.put(0xDF01, new byte[]{85});
        LDBandControllerProxy proxy = band.connect(context);

        assertTrue(proxy.isDeviceConnect());
        assertEquals(85, proxy.getBattery());
        LDDeviceInfo info = proxy.getDeviceInfo();
        assertEquals("B3SN0001", info.getSn());
        assertEquals("2.1.0", info.getFirmwareVersion());
        assertTrue(info.getDeviceCapability().isSupportBlueTooth());
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.MARCH, 5, 9, 30, 15);
        proxy.setSysTime(date.getTime());
        assertEquals("20260305093015", band.clock);
        assertTrue(proxy.bindingDevice("A1:B2:C3:D4:E5:F6"));
        assertEquals("A1B2C3D4E5F6", ByteUtils.byteArray2HexString(band.tags.get(0xDF03)));
    }

    @Test
    public void readsStepsDistanceCalorieSleepAndHeartRate() throws Exception {
        // 5 March 2026: 08:00 1000 walk + 200 run steps, 09:00 500 walk steps
        band.tags.put(0xDF20, new byte[]{26, 3, 5, 8, 0x03, (byte) 0xE8, 0, (byte) 200, 9, 0x01, (byte) 0xF4, 0, 0});
        band.tags.put(0xDF06, new byte[]{70, 100});
        band.tags.put(0xDF64, new byte[]{72});
        band.tags.put(0xDF5F, new byte[]{(byte) 0xDF, 0x41});
        band.tags.put(0xDF41, new byte[]{26, 3, 4, 23, 0, 23, 40, 1, 23, 40, 2, 0, 2});
        LDBandControllerProxy proxy = band.connect(context);
        LDPersonalInfo me = new LDPersonalInfo();
        me.setHeight(170);
        me.setWeight(60);
        me.setSex(LDPersonalInfo.SEX.SEX_MALE);
        me.setBirthday("19900101");
        proxy.setPersonalInfo(me);

        LDSportRecord sport = proxy.getCurrentSportRecord();
        assertEquals(2026, sport.getYear());
        assertEquals(2, sport.getSportRecordItems().size());
        assertEquals(1000, sport.getSportRecordItems().get(0).getWalkSteps());
        assertEquals(70, proxy.getStepLength().getWalkStep());
        // (1500 * 70 + 200 * 100) cm
        assertEquals(1250, proxy.getCurrentDistance());
        // (1500 + 200 * 1.3) * 40 * 60 * 170 / 170 / 60 cal = 70.4 kcal
        assertEquals(70, proxy.getCurrentCalorie());
        assertEquals(72, proxy.getHeartRate());
        assertArrayEquals(new byte[]{(byte) 0xDF, 0x41}, proxy.getEffectiveSleepTagIndexs());
        LDSleepRecord night = proxy.getHistorySleepRecord(0xDF41);
        assertEquals(4, night.getDayOfMonth());
        assertEquals(LDSleepRecord.LDSleepStatus.SLEEP_STATUS_DEEP, night.getSleepRecordItems().get(1).getSleepStatus());
        assertNull(proxy.getCurrentSleepReocrd());
    }

    @Test
    public void keepsSettingsAndReminders() throws Exception {
        band.tags.put(0xDF0D, new byte[]{0, 0});
        LDBandControllerProxy proxy = band.connect(context);

        LDPersonalInfo me = new LDPersonalInfo();
        me.setHeight(165);
        me.setWeight(52);
        me.setSex(LDPersonalInfo.SEX.SEX_MALE);
        me.setBirthday("19920304");
        proxy.setPersonalInfo(me);
        LDPersonalInfo read = proxy.getPersonalInfo();
        assertEquals(LDPersonalInfo.SEX.SEX_MALE, read.getSex());
        assertEquals(165, read.getHeight());

        // call on, SMS off, QQ on: bits 0 and 2 of the band's low byte
        proxy.setRemind(new byte[]{1, 0, 1});
        assertArrayEquals(new byte[]{0, 5}, band.tags.get(0xDF0D));
        byte[] remind = proxy.getRemind();
        assertEquals(1, remind[0]);
        assertEquals(0, remind[1]);
        assertEquals(1, remind[2]);

        LDAlarmClockRecord alarm = new LDAlarmClockRecord();
        alarm.setEnabled(true);
        alarm.setHour(7);
        alarm.setMinute(15);
        alarm.setRepeat(0x1F);
        proxy.setAlarmClock(2, alarm);
        LDAlarmClockRecord back = proxy.getAlarmClock(2);
        assertEquals(7, back.getHour());
        assertEquals(0x1F, back.getRepeat());

        proxy.setSportGoals(8000);
        assertEquals(8000, proxy.getSportGoals());
        proxy.setHandUpCtrlLightTime(5);
        assertEquals(5, proxy.getHandUpCtrlLightTime());
        proxy.setNoonBreak(new byte[]{12, 0, 13, 30});
        assertArrayEquals(new byte[]{12, 0, 13, 30}, proxy.getNoonBreak());
        proxy.setDisplayFlag((byte) 3);
        assertEquals(3, proxy.getDisplayFlag());
    }

    @Test
    public void readsAndDeletesWalletRecords() throws Exception {
        // 2026-03-05 12:30:00, 15.00 yuan, type 1
        band.tags.put(0xDF13, new byte[]{26, 3, 5, 12, 30, 0, 0, 0, 0x05, (byte) 0xDC, 1});
        LDBandControllerProxy proxy = band.connect(context);

        List<LDConsumeRecord> records = proxy.getLocalConsumeRecords();
        assertEquals(1, records.size());
        assertEquals(1500, records.get(0).getAmount());
        assertEquals("20260305123000", records.get(0).getTime());
        proxy.deleteLocalConsumeRecords();
        assertEquals(0, proxy.getLocalConsumeRecords().size());

        LDAIDEntry entry = new LDAIDEntry();
        entry.setAID(ByteUtils.hexString2ByteArray(AID));
        proxy.flushBalance(new ArrayList<>(Collections.singletonList(entry)));
        assertEquals("08" + AID, ByteUtils.byteArray2HexString(band.tags.get(0xDF18)));
        proxy.setBatchNum("000123");
        assertEquals("000123", proxy.getBatchNum());
    }

    @Test
    public void flushesTheBalanceOfAnyList() throws Exception {
        LDBandControllerProxy proxy = band.connect(context);
        LDAIDEntry entry = new LDAIDEntry();
        entry.setAID(ByteUtils.hexString2ByteArray(AID));

        proxy.flushBalance(Collections.singletonList(entry));
        assertEquals("08" + AID, ByteUtils.byteArray2HexString(band.tags.get(0xDF18)));
    }

    @Test
    public void runsAnIcTransferWithTheCallersAnswers() throws Exception {
        band.card = FakeB3Band::pbocCard;
        final LDBandControllerProxy proxy = band.connect(context);
        proxy.getEMVTradeInterface().addAidItem(ByteUtils.hexString2ByteArray(AID), 0);
        final List<String> steps = new ArrayList<>();
        final LDPBOCAccountInfo[] account = new LDPBOCAccountInfo[1];

        proxy.icTransfer(AID, 0, "12.34", new LDLKLEMVFlowListener() {
            @Override
            public void onRequestSelectApplication(LDPBOCAccountInfo accountInfo) {
                steps.add("select");
                proxy.setSelectApplicationAid(AID);
            }

            @Override
            public void onRequestOnline(LDPBOCAccountInfo accountInfo) {
                steps.add("online");
                account[0] = accountInfo;
                proxy.doSecondIssuance("", "910A0102030405060708090A");
            }

            @Override
            public void onEmvFinished(boolean success, Bundle data) {
                steps.add("finished " + success);
            }

            @Override
            public void otherError(int code, String description) {
                steps.add("error " + code);
            }
        });

        assertEquals(Arrays.asList("select", "online", "finished true"), steps);
        assertEquals("6228480000000001", account[0].getAcctNo());
        assertEquals("291231", account[0].getExpiredDate());
        String field55 = ByteUtils.byteArray2HexString(account[0].getField55Data());
        assertTrue(field55, field55.contains("9F0206000000001234"));
        List<LDEMVTradeRecord> log = proxy.GetEMVLog("10");
        assertEquals(1, log.size());
        assertEquals(1234, log.get(0).getAmount());
        assertEquals("6228480000000001", proxy.getPBOCAccountInfo(AID).getPan());
    }

    @Test
    public void exchangesApdusAndSle7816Pages() throws Exception {
        band.card = FakeB3Band::pbocCard;
        band.tags.put(0xDF19, new byte[]{0x3B, 0x02, 0x14, 0x50});
        LDBandControllerProxy proxy = band.connect(context);

        assertArrayEquals(new byte[]{0x3B, 0x02, 0x14, 0x50}, proxy.powerOn(ICCardSlot.IC_SLOT_SLE));
        byte[] select = ByteUtils.hexString2ByteArray("00A4040008" + AID);
        assertTrue(ByteUtils.byteArray2HexString(proxy.execApdu(ICCardSlot.IC_SLOT_SLE, select)).endsWith("9000"));
        assertTrue(proxy.writeSEL7816((byte) 3, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{3, 1, 2, 3}, band.tags.get(0xDF1A));
    }

    @Test
    public void updatesFirmwareWithProgress() throws Exception {
        LDBandControllerProxy proxy = band.connect(context);
        byte[] image = new byte[1300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        File file = File.createTempFile("band", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        final List<Float> progress = new ArrayList<>();
        final boolean[] complete = {false};
        proxy.updateFirmware(FakeB3Band.ADDRESS, file.getPath(), new LDUpdateFirmwareListener() {
            @Override
            public void updateProgress(float value) {
                progress.add(value);
            }

            @Override
            public void updateComplete() {
                complete[0] = true;
            }

            @Override
            public void updateError(int error) {
                progress.add((float) -error);
            }
        });
        for (int i = 0; i < 600 && !complete[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(complete[0]);
        assertTrue(band.firmwareDone);
        assertArrayEquals(image, band.firmware.toByteArray());
        assertEquals(100f, progress.get(progress.size() - 1), 0.01);
    }

    @Test
    public void reportsASettingTheBandRefuses() throws Exception {
        band.refused.add(0xDF09);
        LDBandControllerProxy proxy = band.connect(context);

        assertFalse(proxy.setHeartRateWarningValue((byte) 150));
        assertTrue(proxy.startRealTimeHeartRate());
    }

    @Test
    public void endsAnIcTransferWithAnErrorWhenTheCardLacksTheApplication() throws Exception {
        final LDBandControllerProxy proxy = band.connect(context);
        proxy.getEMVTradeInterface().addAidItem(ByteUtils.hexString2ByteArray(AID), 0);
        final List<String> steps = new ArrayList<>();

        proxy.icTransfer(AID, 0, "1.00", new LDLKLEMVFlowListener() {
            @Override
            public void onRequestSelectApplication(LDPBOCAccountInfo accountInfo) {
                steps.add("select");
            }

            @Override
            public void onRequestOnline(LDPBOCAccountInfo accountInfo) {
                steps.add("online");
            }

            @Override
            public void onEmvFinished(boolean success, Bundle data) {
                steps.add("finished");
            }

            @Override
            public void otherError(int code, String description) {
                steps.add(description);
            }
        });

        assertEquals(Collections.singletonList("no application"), steps);
    }

    @Test
    public void reportsAFirmwareFileThatCannotBeRead() throws Exception {
        LDBandControllerProxy proxy = band.connect(context);
        final int[] error = {0};
        proxy.updateFirmware(FakeB3Band.ADDRESS, "/no/such/firmware.bin", new LDUpdateFirmwareListener() {
            @Override
            public void updateProgress(float value) {
            }

            @Override
            public void updateComplete() {
            }

            @Override
            public void updateError(int code) {
                error[0] = code;
            }
        });
        for (int i = 0; i < 200 && error[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, error[0]);
    }
}
