package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.garbebex.sharkey.SharkeyBand;
import com.garbebex.sharkey.SharkeyBandTest;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.utils.DateUtils2;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SharkeyServer;

/**
 * The WoQi band handler turns the band's steps and sleep into the app's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class WoQiShouHuanSdkInfoTest {

    @After
    public void tearDown() {
        SharkeyFuncImpl.getIns().conn().disConnect();
        SharkeyBandTest.await(() -> SharkeyFuncImpl.getIns().conn().getSharkey() == null);
    }

    /**
     * A band not yet connected is scanned for and hand-shaken; the SDK server stand-in refuses the
     * app's licence, and the handler reports the connection failed.
     */
    @Test
    public void refusedHandShakeFailsTheConnection() throws Exception {
        SharkeyServer server = new SharkeyServer(0);
        System.setProperty("host.sharkey.vendor.example", server.url());
        try {
            WoQiShouHuanSdkInfo woqi = new WoQiShouHuanSdkInfo(RuntimeEnvironment.getApplication());
            shadowOf(SharkeyBand.adapter()).setEnabled(true);
            SharkeyBand band = new SharkeyBand();
            woqi.setDevice("W1", SharkeyBand.MAC);
            List<String> results = new CopyOnWriteArrayList<>();
            woqi.connectDevice(callback(results), null, null, null);
            band.advertise();
            SharkeyBandTest.await(() -> !results.isEmpty());
            assertEquals(Collections.singletonList("failure"), results);
            assertEquals(0, SharkeyFuncImpl.getIns().conn().getConnStatus());
        } finally {
            server.stop();
        }
    }

    private static MMBleGattCallback callback(List<String> results) {
        return new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                results.add("success");
            }

            @Override
            public void onConnectFailure(BleException exception) {
                results.add("failure");
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }
        };
    }

    @Test
    public void connectedBandReportsStepsAndSleep() throws Exception {
        WoQiShouHuanSdkInfo woqi = new WoQiShouHuanSdkInfo(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharkeyBand band = new SharkeyBand();
        band.sleepStart = DateUtils2.toMinutes(new Date()) - 600;
        band.sleepSamples = new byte[] { 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, (byte) 200, (byte) 200, (byte) 200 };
        SharkeyBandTest.connect(SharkeyFuncImpl.getIns());

        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
        woqi.setUserData(person);
        List<String> messages = new CopyOnWriteArrayList<>();
        woqi.enableNotificationOfCharacteristic(new IDeviceCallback() {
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
        List<String> results = new CopyOnWriteArrayList<>();
        woqi.connectDevice(callback(results), null, null, null);
        SharkeyBandTest.await(() -> messages.size() == 2);
        assertEquals(Collections.singletonList("success"), results);

        JSONObject steps = new JSONObject(messages.get(0));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals("10000", steps.getString("step"));
        assertEquals("8.6", steps.getString("dist"));
        assertEquals("400.0", steps.getString("calorie"));
        JSONObject sleep = new JSONObject(messages.get(1));
        assertEquals(2, sleep.getInt("deviceType"));
        assertEquals(30, sleep.getInt("deepSleep"));
        assertEquals(30, sleep.getInt("lightSleep"));
        assertEquals(band.sleepStart * 60000L, sleep.getLong("start_at"));
        assertEquals((band.sleepStart + 60) * 60000L, sleep.getLong("end_at"));
    }
}
