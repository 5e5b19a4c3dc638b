package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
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
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioUserSetting;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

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

    private void discovered(BluetoothDevice device) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(intent);
        PlayedDevice.idle(0);
    }
}
