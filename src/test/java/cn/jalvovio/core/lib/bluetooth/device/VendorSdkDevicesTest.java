package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.lanya.open.YCBGSdkInfo;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioUserSetting;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One job per handler that drives a vendor SDK: the handler, built as BleManager builds it, meets its
 * device through the SDK and turns the SDK's results into the JSON reading MiaoBleManager reads.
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
    private MMBluetooth bluetooth;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        bluetooth = PlayedDevice.bluetooth();
    }

    /** The last reading; the empty JSON that parse returns after handing a frame to the SDK is skipped. */
    private static JSONObject last(PlayedDevice device) throws Exception {
        for (int i = device.readings.size() - 1; i >= 0; i--) {
            if (!"{}".equals(device.readings.get(i))) {
                return new JSONObject(device.readings.get(i));
            }
        }
        return new JSONObject();
    }

    @Test
    public void bosmaThermometerReportsTheLiveTemperatureAndAnswersTheDevice() throws Exception {
        PlayedDevice device = new PlayedDevice(new BosmaThermometerSdkInfo(context, bluetooth), "Bosma-T", MAC);
        device.connect(PlayedDevice.service(UART, UART_WRITE, UART_NOTIFY));
        BleParseFactory.getTherHandle().play(21002, new TherRealTimeBean("a5020b", new TempBean(37.1f, "08:00")));
        device.send(UART_NOTIFY, "A5 21 01 73");
        JSONObject reading = last(device);
        assertEquals(5, reading.getInt("deviceType"));
        assertEquals("37.1", reading.getString("temperature"));
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x02, 0x0B}, shadowOf(device.gatt).getLatestWrittenBytes());
    }

    @Test
    public void bosmaScaleReportsWeightWithBmiThenBodyComposition() throws Exception {
        PlayedDevice device = new PlayedDevice(new BosmaWeightSdkInfo(context, bluetooth), "JustFit", MAC);
        device.connect(PlayedDevice.service(UART, UART_WRITE, UART_NOTIFY));
        BleParseFactory.getHandle().play(30001, 130f);
        BleParseFactory.getHandle().play(30002, new MeasureResp("65.0", "20.5", "2.8", "55.1", "22.5", "1500", "40"));
        device.send(UART_NOTIFY, "10 82");
        JSONObject weight = last(device);
        assertEquals(1, weight.getInt("operationType"));
        assertEquals(65.0, weight.getDouble("weight"), 0.001);
        assertEquals(65 / (1.7 * 1.7), weight.getDouble("bmi"), 0.01);
        device.send(UART_NOTIFY, "10 83");
        JSONObject body = last(device);
        assertEquals(7, body.getInt("deviceType"));
        assertEquals(2, body.getInt("operationType"));
        assertEquals("20.5", body.getString("inFat"));
        assertEquals(26.0, body.getDouble("muscle"), 0.001);
    }

    @Test
    public void maiBoBoFindsTheMonitorOverClassicBluetoothAndReportsBloodPressure() throws Exception {
        final MaiBoBoSdkInfo info = new MaiBoBoSdkInfo(context, bluetooth);
        final PlayedDevice played = new PlayedDevice(info, "BP-88", MAC);
        final HashMap[] found = new HashMap[1];
        IScanCallback scan = new IScanCallback() {
            @Override
            public void onScanResult(HashMap map) {
                found[0] = map;
            }

            @Override
            public void onScanResultId(HashMap map) {
            }
        };
        info.scanBluetooth(scan, 10000);
        discovered(played.device);
        PlayedDevice.idle(10000);
        assertTrue(found[0].containsKey("BP-88:" + MAC));

        info.setDevice("BP-88", MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(played);
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }
        }, scan, null, null);
        discovered(played.device);
        BluetoothManager monitor = BluetoothManager.getInstance(context);
        long end = System.currentTimeMillis() + 10000;
        while (!monitor.isConnectBT() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            monitor.playConnected(played.device);
        }
        monitor.playResult(new MeasurementResult(128, 82, 70));
        JSONObject reading = last(played);
        assertEquals(3, reading.getInt("deviceType"));
        assertEquals(128, reading.getInt("gaoya"));
        assertEquals(82, reading.getInt("diya"));
        assertEquals(70, reading.getInt("xinlv"));
        assertTrue(!monitor.isConnectBT());
    }

    @Test
    public void biolightDopplerReportsTheFetalHeartRate() throws Exception {
        PlayedDevice device = new PlayedDevice(new BaolaiteFetusSdkInfo(context, bluetooth), "BLT_WF1", MAC);
        device.connect(PlayedDevice.service("0000ffe0-0000-1000-8000-00805f9b34fb", FFF4));
        ResolveWf100.play(142);
        device.send(FFF4, "AA 08 8E");
        JSONObject reading = last(device);
        assertEquals(12, reading.getInt("deviceType"));
        assertEquals(142, reading.getInt("fetal_hr"));
    }

    @Test
    public void biolightDopplerWithoutAMacIsFoundByItsName() throws Exception {
        BaolaiteFetusSdkInfo info = new BaolaiteFetusSdkInfo(context, bluetooth);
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
        PlayedDevice device = new PlayedDevice(new YCBGSdkInfo(context, bluetooth), "YICHENG-BG", MAC);
        assertTrue(device.scan().containsKey("YICHENG-BG:" + MAC));
        String measurement = "00002a18-0000-1000-8000-00805f9b34fb";
        device.connect(PlayedDevice.service("00001808-0000-1000-8000-00805f9b34fb", measurement));
        device.send(measurement, "02 01 00 EA 07 0C 0E 08 00 00 3D C0 11");
        JSONObject reading = last(device);
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(6.1, reading.getDouble("glucoseValue"), 0.001);
    }

    @Test
    public void mioBandReportsTodaysActivityAndTheLiveHeartRate() throws Exception {
        MioUserSetting.ADLTodayData today = new MioUserSetting.ADLTodayData();
        today.step = 8200;
        today.calorie = 250000;
        today.rmr = 50000;
        today.dist = 6100;
        MioDeviceConnection.playTodayADLRecord(today);
        PlayedDevice device = new PlayedDevice(new MIOSdkInfo(context, bluetooth), "MIO ALPHA2", MAC);
        device.connect(PlayedDevice.service(HEART_RATE, HEART_RATE_MEASUREMENT));
        device.send(HEART_RATE_MEASUREMENT, "00 48");
        JSONObject heart = last(device);
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(72, heart.getInt("HeartRate"));
        long end = System.currentTimeMillis() + 10000;
        while (last(device).optInt("deviceType") != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        JSONObject sport = last(device);
        assertEquals(8200, sport.getInt("step"));
        assertEquals("300.0", sport.getString("calorie"));
        assertEquals(6100, sport.getInt("dist"));
    }

    @Test
    public void ttshBandSyncsStepsSleepAndHeartRate() throws Exception {
        String today = CalendarUtils.getCalendar(0);
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(today, 2000, 100, 1.5f, 20, 4500, 130, 2.7f, 60));
        WriteCommandToBLE.playSleep(new SleepTimeInfo(today, 23 * 60, 7 * 60, 150, 300, 1, 480,
                new int[]{1, 0}, new int[]{150, 300}, new int[]{23 * 60, 150}));
        WriteCommandToBLE.playRates(new RateOneDayInfo(today, 78, 72));
        WriteCommandToBLE.playRate(80);
        PlayedDevice band = connectBand(new TTSHSdkInfo2(context, bluetooth), "MH28B");

        JSONObject steps = readings(band, 1).get(0);
        assertEquals(6500, steps.getInt("step"));
        assertEquals(230, steps.getInt("calorie"));
        assertEquals(4200, steps.getDouble("dist"), 0.01);
        assertEquals(today, steps.getString("startMinutes"));
        JSONObject sleep = readings(band, 2).get(0);
        assertEquals(150 * 60, sleep.getInt("deepSleep"));
        assertEquals(300 * 60, sleep.getInt("lightSleep"));
        assertEquals(480 * 60, sleep.getDouble("duration"), 0.01);
        assertEquals(30 * 60, sleep.getDouble("takeOff"), 0.01);
        List<JSONObject> heart = readings(band, 8);
        assertEquals(72, heart.get(0).getInt("HeartRate"));
        assertEquals(80, heart.get(1).getInt("HeartRate"));
    }

    @Test
    public void ttshFirstBandSyncsStepsAndSleep() throws Exception {
        String today = CalendarUtils.getCalendar(0);
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(today, 0, 0, 0f, 0, 3000, 90, 2f, 40));
        WriteCommandToBLE.playSleep(new SleepTimeInfo(today, 22 * 60 + 30, 6 * 60 + 30, 95, 300, 0, 480,
                new int[]{1}, new int[]{480}, new int[]{22 * 60 + 30}));
        PlayedDevice band = connectBand(new TTSHSdkInfo1(context, bluetooth), "M6");
        assertEquals(3000, readings(band, 1).get(0).getInt("step"));
        JSONObject sleep = readings(band, 2).get(0);
        assertEquals(95 * 60, sleep.getInt("deepSleep"));
        assertEquals(395 * 60, sleep.getLong("effectDuration"));
    }

    @Test
    public void sdkResultsStopOnceBleManagerDropsTheHandler() throws Exception {
        TTSHSdkInfo1 info = new TTSHSdkInfo1(context, bluetooth);
        PlayedDevice band = connectBand(info, "M6");
        info.delectConnectLinstance();
        WriteCommandToBLE.playSteps(new StepOneDayAllInfo(CalendarUtils.getCalendar(0), 0, 0, 0f, 0, 1200, 40, 0.8f, 15));
        WriteCommandToBLE.getInstance(context).syncAllStepData();
        assertTrue(readings(band, 1).isEmpty());
    }

    /** The band accepts the handler's connection (as BleManager makes it) and shows a service. */
    private PlayedDevice connectBand(final DeviceInfo info, String name) {
        final PlayedDevice band = new PlayedDevice(info, name, MAC);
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
        BluetoothGatt gatt = shadowOf(band.device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(PlayedDevice.service(UART, UART_WRITE, UART_NOTIFY));
        shadowOf(band.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);
        return band;
    }

    private static List<JSONObject> readings(PlayedDevice device, int deviceType) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String reading : device.readings) {
            JSONObject json = new JSONObject(reading);
            if (json.optInt("deviceType") == deviceType) {
                found.add(json);
            }
        }
        return found;
    }

    private void discovered(BluetoothDevice device) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(intent);
        PlayedDevice.idle(0);
    }
}
