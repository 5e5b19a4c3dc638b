package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.landicorp.android.landibandb3sdk.FakeB3Band;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Lakala band handler syncs last night's sleep, today's steps and the heart rate into the
 * app's JSON through the band SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class LakalaMeSdkInfoTest {
    private final List<String> messages = new CopyOnWriteArrayList<>();

    @Test
    public void syncsSleepStepsAndHeartRate() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FakeB3Band band = new FakeB3Band(context);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar today = Calendar.getInstance();
        // last evening 22:00-23:00 light, 23:00-23:30 deep; tonight 00:00-02:00 deep, 02:00-06:30 light
        band.tags.put(0xDF5F, new byte[]{(byte) 0xDF, 0x41});
        band.tags.put(0xDF41, new byte[]{(byte) (yesterday.get(Calendar.YEAR) - 2000), (byte) (yesterday.get(Calendar.MONTH) + 1),
                (byte) yesterday.get(Calendar.DAY_OF_MONTH), 22, 0, 23, 0, 1, 23, 0, 23, 30, 2});
        band.tags.put(0xDF40, new byte[]{(byte) (today.get(Calendar.YEAR) - 2000), (byte) (today.get(Calendar.MONTH) + 1),
                (byte) today.get(Calendar.DAY_OF_MONTH), 0, 0, 2, 0, 2, 2, 0, 6, 30, 1});
        // today 1000 walk + 200 run steps; step length 70 / 100 cm; heart rate 72
        band.tags.put(0xDF20, new byte[]{26, 3, 5, 8, 0x03, (byte) 0xE8, 0, (byte) 200});
        band.tags.put(0xDF06, new byte[]{70, 100});
        band.tags.put(0xDF64, new byte[]{72});
        LakalaMeSdkInfo lakala = new LakalaMeSdkInfo(context);
        lakala.setDevice("LKL-B3", FakeB3Band.ADDRESS);
        PersonBean person = new PersonBean();
        person.setSex(1);
        person.setHeight(170);
        person.setWeight(60);
        person.setAge(30);
        lakala.setUserData(person);
        lakala.enableNotificationOfCharacteristic(new IDeviceCallback() {
            @Override
            public void connectStateCallback(boolean isConnected) {
            }

            @Override
            public void deviceMsgCallBack(int type, Object objValue) {
            }

            @Override
            public void onParseCallback(int type, String parseJsonMsg, boolean isSuccess) {
                messages.add(parseJsonMsg);
            }

            @Override
            public void bluetoothStateCallback(boolean isOpen) {
            }
        });

        lakala.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }
        }, null, null, null);
        for (int i = 0; i < 400 && messages.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(3, messages.size());
        JSONObject sleep = new JSONObject(messages.get(0));
        assertEquals(2, sleep.getInt("deviceType"));
        assertEquals(1800 + 7200, sleep.getInt("deepSleep"));
        assertEquals(3600 + 16200, sleep.getInt("lightSleep"));
        assertTrue(sleep.getString("start_at").length() > 0);
        JSONObject steps = new JSONObject(messages.get(1));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(1200, steps.getInt("step"));
        // (1000 * 70 + 200 * 100) cm
        assertEquals(900, steps.getInt("dist"));
        // (1000 + 200 * 1.3) * 40 cal for a 60 kg, 170 cm man: 50.4 kcal
        assertEquals(50, steps.getInt("calorie"));
        assertEquals("2026-03-05", steps.getString("startMinutes"));
        JSONObject heart = new JSONObject(messages.get(2));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(72, heart.getInt("HeartRate"));

        // a second sync reports the same night, not twice its sleep
        lakala.getData();
        assertEquals(sleep.toString(), messages.get(3));
    }
}
