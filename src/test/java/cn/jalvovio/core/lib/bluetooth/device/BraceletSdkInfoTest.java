package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.garmetor.wristband.PlayedBand;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The FEIBITE band handler: it lists the band by name, binds it, and turns today's totals and the
 * measured heart rate into the app's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletSdkInfoTest {
    private final List<String> readings = Collections.synchronizedList(new ArrayList<>());
    private HashMap found;
    private int connected;

    @Test
    public void reportsStepsSleepAndHeartRate() throws Exception {
        PlayedBand.resetSdk();
        PlayedBand band = new PlayedBand();
        Context context = RuntimeEnvironment.getApplication();
        final BraceletSdkInfo info = new BraceletSdkInfo(context, null);
        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
        person.setBirthday("1990-05-01");
        info.setUserData(person);
        IScanCallback scan = new IScanCallback() {
            @Override
            public void onScanResult(HashMap map) {
                found = map;
            }

            @Override
            public void onScanResultId(HashMap map) {
            }
        };
        info.scanBluetooth(scan, 15000);
        band.advertise();
        assertEquals(PlayedBand.MAC, ((HashMap) found.get(PlayedBand.NAME + ":" + PlayedBand.MAC)).get("mac"));
        info.stopScanBluetooth();

        synchronized (band) {
            band.syncStream.add(new byte[]{0x20, 0, 0, 0x13, (byte) 0x88, 0, (byte) 210, 0x0D, (byte) 0xAC, 0, 90, 0, (byte) 200});
        }
        final IDeviceCallback device = new IDeviceCallback() {
            @Override
            public void connectStateCallback(boolean isConnected) {
            }

            @Override
            public void deviceMsgCallBack(int type, Object objValue) {
            }

            @Override
            public void onParseCallback(int type, String parseJsonMsg, boolean isSuccess) {
                readings.add(parseJsonMsg);
            }

            @Override
            public void bluetoothStateCallback(boolean isOpen) {
            }
        };
        info.setDeviceMac(PlayedBand.MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected++;
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(device);
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }
        }, scan, null, null);
        PlayedBand.idle(6000);
        band.advertise();
        assertTrue(PlayedBand.await(() -> readings.size() == 3));

        assertEquals(1, connected);
        assertEquals("100", band.boundUser);
        JSONObject sleep = new JSONObject(readings.get(0));
        assertEquals(2, sleep.getInt("deviceType"));
        assertEquals(90 * 60, sleep.getInt("deepSleep"));
        assertEquals(290 * 60, sleep.getInt("duration"));
        JSONObject steps = new JSONObject(readings.get(1));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(5000, steps.getInt("step"));
        assertEquals(210, steps.getInt("calorie"));
        assertEquals(3500, steps.getInt("dist"));
        JSONObject heart = new JSONObject(readings.get(2));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(72, heart.getInt("HeartRate"));
    }
}
