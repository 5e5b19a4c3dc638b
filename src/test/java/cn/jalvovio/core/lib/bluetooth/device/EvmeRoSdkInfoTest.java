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

import com.evmero.protocol.PlayedWatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The BOZLUN watch handler: it finds the watch by name, connects, and after the password, person
 * info, steps, sleep and heart-rate chain has turned the watch's replies into the app's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class EvmeRoSdkInfoTest {
    private static final String MAC = "11:22:33:44:55:66";
    private final List<String> readings = new ArrayList<>();
    private HashMap found;

    @Test
    public void readsStepsSleepAndHeartRate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayedWatch watch = new PlayedWatch("B30-WATCH", MAC);
        final EvmeRoSdkInfo info = new EvmeRoSdkInfo(context, null);
        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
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
        info.scanBluetooth(scan, 10000);
        watch.advertise();
        assertEquals(MAC, ((HashMap) found.get("B30-WATCH:" + MAC)).get("mac"));

        info.setDevice("B30-WATCH", MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(new Readings());
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }
        }, scan, null, null);
        watch.accept();
        assertTrue(watch.writes.get(0).startsWith("A1 00 00 00 01"));
        watch.send("A1 00 00 01 1E 01 02", 20);
        watch.send("A7 01 00 03 04 00 03", 20);

        PlayedWatch.idle(5000);
        assertTrue(watch.lastWrite().startsWith("A3 AA 3C 14 01 40 1F"));
        watch.send("A3 01", 20);
        PlayedWatch.idle(100);
        assertEquals("A8 01", watch.lastWrite());
        watch.send("A8 00 D2 04 00 00 E8 03 00 00 2B 02", 20);
        JSONObject steps = new JSONObject(readings.get(0));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(1234, steps.getInt("step"));
        assertEquals(55.5, steps.getDouble("calorie"), 0.001);
        assertEquals(1000.0, steps.getDouble("dist"), 0.001);

        assertEquals("E0 01", watch.lastWrite());
        // 03-01 23:00 to 03-02 07:00; 24 x 5 min deep, 48 light, 96 in all, quality 3
        watch.sendSleepDay(new int[]{0, 3, 1, 23, 0, 3, 2, 7, 0, 24, 48, 3, 96});
        JSONObject sleep = new JSONObject(readings.get(1));
        assertEquals(2, sleep.getInt("deviceType"));
        assertEquals(7200, sleep.getInt("deepSleep"));
        assertEquals(14400, sleep.getInt("lightSleep"));
        assertEquals(28800, sleep.getInt("duration"));
        assertEquals(7200, sleep.getInt("takeOff"));
        Calendar down = Calendar.getInstance();
        down.clear();
        down.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 1, 23, 0, 0);
        assertEquals(down.getTimeInMillis(), sleep.getLong("start_at"));

        PlayedWatch.idle(100);
        assertEquals("D0 01", watch.lastWrite());
        watch.send("D0 48 00 00 00 00", 6);
        JSONObject heart = new JSONObject(readings.get(2));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(72, heart.getInt("HeartRate"));
        assertEquals("D0 00", watch.lastWrite());
        assertEquals(3, readings.size());
    }

    private class Readings implements IDeviceCallback {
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
    }
}
