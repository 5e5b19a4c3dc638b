package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.google.gson.JsonObject;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioUserSetting;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One job per device that a vendor SDK drives: MiaoHealth scans for and connects the device of a
 * device code, the handler meets it through the SDK and the SDK's results come to the listener as
 * beans.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorSdkDevicesTest {
    private static final String MAC = "11:22:33:44:55:66";
    private static final String UART = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String UART_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String UART_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    private Context context;
    private MiaoHealth health;
    private final PlayedDevice.Heard heard = new PlayedDevice.Heard();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        health = PlayedDevice.health();
    }

    /** Connects to MAC as the device of this connect type; the device advertises and accepts. */
    private PlayedDevice connect(int connectType, String name, String service, String... characteristics) {
        PlayedDevice device = new PlayedDevice(name, MAC);
        health.fetchBLEConnect(code(connectType), "VENDOR_SDK", MAC, PlayedDevice.user(), 1, null, null, heard);
        device.advertise();
        device.accept(PlayedDevice.service(service, characteristics));
        return device;
    }

    /** What scanBLEDevice lists after the device was seen. */
    private List<HashMap<String, String>> scan(int connectType, Runnable seen) {
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(connectType), "", 10000, found::add);
        seen.run();
        PlayedDevice.idle(10000);
        return found.get(found.size() - 1);
    }

    @Test
    public void bosmaThermometerReportsTheLiveTemperatureAndAnswersTheDevice() throws Exception {
        PlayedDevice device = connect(69, "Bosma-T", UART, UART_WRITE, UART_NOTIFY);
        BleParseFactory.getTherHandle().play(21002, new TherRealTimeBean("a5020b", new TempBean(37.1f, "08:00")));
        device.send(UART_NOTIFY, "A5 21 01 73");
        assertEquals(37.1, heard.reading(DataTypeEnum.DATA_TEMPERATURE).get("temperature").getAsDouble(), 0.001);
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x02, 0x0B}, shadowOf(device.gatt).getLatestWrittenBytes());
    }

    @Test
    public void bosmaScaleReportsWeightWithBmiThenBodyComposition() throws Exception {
        PlayedDevice device = connect(70, "JustFit", UART, UART_WRITE, UART_NOTIFY);
        BleParseFactory.getHandle().play(30001, 130f);
        BleParseFactory.getHandle().play(30002, new MeasureResp("65.0", "20.5", "2.8", "55.1", "22.5", "1500", "40"));
        device.send(UART_NOTIFY, "10 82");
        device.send(UART_NOTIFY, "10 83");
        List<JsonObject> readings = heard.readings(DataTypeEnum.DATA_SLIMMING);
        JsonObject weight = readings.get(0);
        assertEquals(1, weight.get("operationType").getAsInt());
        assertEquals(65.0, weight.get("weight").getAsDouble(), 0.001);
        assertEquals(65 / (1.7 * 1.7), weight.get("bmi").getAsDouble(), 0.01);
        JsonObject body = readings.get(1);
        assertEquals(2, body.get("operationType").getAsInt());
        assertEquals(20.5, body.get("fat_ratio").getAsDouble(), 0.001);
        assertEquals(26.0, body.get("muscle").getAsDouble(), 0.001);
    }

    @Test
    public void maiBoBoFindsTheMonitorOverClassicBluetoothAndReportsBloodPressure() throws Exception {
        PlayedDevice played = new PlayedDevice("BP-88", MAC);
        assertEquals(List.of(Map.of("name", "BP-88", "mac", MAC)), scan(45, () -> discovered(played.device)));

        health.fetchBLEConnect(code(45), "MAIBOBO_BLOODGLUCOSE", MAC, PlayedDevice.user(), 1, null, null, heard);
        discovered(played.device);
        BluetoothManager monitor = BluetoothManager.getInstance(context);
        long end = System.currentTimeMillis() + 10000;
        while (!monitor.isConnectBT() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            monitor.playConnected(played.device);
        }
        monitor.playResult(new MeasurementResult(128, 82, 70));
        JsonObject reading = heard.reading(DataTypeEnum.DATA_BLOOD_PRESSURE);
        assertEquals(128, reading.get("high_press").getAsInt());
        assertEquals(82, reading.get("low_press").getAsInt());
        assertEquals(70, reading.get("heart_rate").getAsInt());
        assertTrue(!monitor.isConnectBT());
    }

    @Test
    public void biolightDopplerReportsTheFetalHeartRate() throws Exception {
        PlayedDevice device = connect(102, "BLT_WF1", "0000ffe0-0000-1000-8000-00805f9b34fb", FFF4);
        ResolveWf100.play(142);
        device.send(FFF4, "AA 08 8E");
        assertEquals(142, heard.reading(DataTypeEnum.DATA_FETAL_HR).get("heart_rate").getAsInt());
    }

    /**
     * Direct: fetchBLEConnect refuses an empty MAC before any handler connects, so only the
     * handler itself meets a connect without one.
     */
    @Test
    public void biolightDopplerWithoutAMacIsFoundByItsName() throws Exception {
        BaolaiteFetusSdkInfo info = new BaolaiteFetusSdkInfo(context, PlayedDevice.bluetooth());
        PlayedDevice doppler = new PlayedDevice(info, "BLT_WF1", MAC);
        BluetoothDevice other = doppler.adapter.getRemoteDevice("66:55:44:33:22:11");
        shadowOf(other).setName("Other-BP");
        info.connectDevice(null, null, null, null);
        shadowOf(doppler.adapter).getSingleLeScanCallback().onLeScan(other, -50, new byte[0]);
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        shadowOf(doppler.adapter).getSingleLeScanCallback().onLeScan(doppler.device, -60, new byte[0]);
        assertEquals(1, shadowOf(doppler.device).getBluetoothGatts().size());
    }

    @Test
    public void yichengGlucoseMeterIsFoundByNameAndReportsItsMeasurement() throws Exception {
        PlayedDevice meter = new PlayedDevice("YICHENG-BG", MAC);
        assertEquals(List.of(Map.of("name", "YICHENG-BG", "mac", MAC)), scan(82, meter::advertise));
        String measurement = "00002a18-0000-1000-8000-00805f9b34fb";
        PlayedDevice device = connect(82, "YICHENG-BG", "00001808-0000-1000-8000-00805f9b34fb", measurement);
        device.send(measurement, "02 01 00 EA 07 0C 0E 08 00 00 3D C0 11");
        assertEquals(6.1, heard.reading(DataTypeEnum.DATA_BLOOD_GLUCOSE).get("glucose_value").getAsDouble(), 0.001);
    }

    @Test
    public void mioBandReportsTodaysActivityAndTheLiveHeartRate() throws Exception {
        MioUserSetting.ADLTodayData today = new MioUserSetting.ADLTodayData();
        today.step = 8200;
        today.calorie = 250000;
        today.rmr = 50000;
        today.dist = 6100;
        MioDeviceConnection.playTodayADLRecord(today);
        PlayedDevice device = connect(15, "MIO ALPHA2", HEART_RATE, HEART_RATE_MEASUREMENT);
        device.send(HEART_RATE_MEASUREMENT, "00 48");
        assertEquals(72, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());
        PlayedDevice.await(() -> !heard.readings(DataTypeEnum.DATA_SPORT).isEmpty(), 10000);
        JsonObject sport = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(8200, sport.get("steps").getAsInt());
        assertEquals(300.0, sport.get("calories").getAsDouble(), 0.001);
        assertEquals(6100, sport.get("distance").getAsInt());
    }

    @Test
    public void ttshBandSyncsStepsSleepAndHeartRate() throws Exception {
        String today = CalendarUtils.getCalendar(0);
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(today, 2000, 100, 1.5f, 20, 4500, 130, 2.7f, 60));
        WriteCommandToBLE.playSleep(new SleepTimeInfo(today, 23 * 60, 7 * 60, 150, 300, 1, 480,
                new int[]{1, 0}, new int[]{150, 300}, new int[]{23 * 60, 150}));
        WriteCommandToBLE.playRates(new RateOneDayInfo(today, 78, 72));
        WriteCommandToBLE.playRate(80);
        connectBand(74, "MH28B");

        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(6500, steps.get("steps").getAsInt());
        assertEquals(230, steps.get("calories").getAsInt());
        assertEquals(4200, steps.get("distance").getAsDouble(), 0.01);
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(150 * 60, sleep.get("deep_time").getAsInt());
        assertEquals(300 * 60, sleep.get("light_time").getAsInt());
        assertEquals(480 * 60, sleep.get("duration").getAsInt());
        List<JsonObject> heart = heard.readings(DataTypeEnum.DATA_HEART);
        assertEquals(72, heart.get(0).get("heart_rate").getAsInt());
        assertEquals(80, heart.get(1).get("heart_rate").getAsInt());
    }

    @Test
    public void ttshFirstBandSyncsStepsAndSleep() throws Exception {
        String today = CalendarUtils.getCalendar(0);
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(today, 0, 0, 0f, 0, 3000, 90, 2f, 40));
        WriteCommandToBLE.playSleep(new SleepTimeInfo(today, 22 * 60 + 30, 6 * 60 + 30, 95, 300, 0, 480,
                new int[]{1}, new int[]{480}, new int[]{22 * 60 + 30}));
        connectBand(73, "M6");
        assertEquals(3000, heard.reading(DataTypeEnum.DATA_SPORT).get("steps").getAsInt());
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(95 * 60, sleep.get("deep_time").getAsInt());
        assertEquals(395 * 60, sleep.get("effect_duration").getAsInt());
    }

    /**
     * Direct: through the manager, dropping the handler also closes the band's link, so no late
     * SDK result can be played to it there.
     */
    @Test
    public void sdkResultsStopOnceBleManagerDropsTheHandler() throws Exception {
        TTSHSdkInfo1 info = new TTSHSdkInfo1(context, PlayedDevice.bluetooth());
        PlayedDevice band = new PlayedDevice(info, "M6", MAC);
        info.setDeviceMac(MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(band);
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }
        }, null, null, null);
        band.accept(PlayedDevice.service(UART, UART_WRITE, UART_NOTIFY));
        info.delectConnectLinstance();
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(CalendarUtils.getCalendar(0), 0, 0, 0f, 0, 1200, 40, 0.8f, 15));
        WriteCommandToBLE.getInstance(context).syncAllStepData();
        assertTrue(band.readings.isEmpty());
    }

    /** The band accepts the handler's connection (by MAC, with no scan) and shows a service. */
    private void connectBand(int connectType, String name) {
        PlayedDevice band = new PlayedDevice(name, MAC);
        health.fetchBLEConnect(code(connectType), "JINGHONG", MAC, PlayedDevice.user(), 1, null, null, heard);
        band.accept(PlayedDevice.service(UART, UART_WRITE, UART_NOTIFY));
    }

    private void discovered(BluetoothDevice device) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(intent);
        PlayedDevice.idle(0);
    }
}
