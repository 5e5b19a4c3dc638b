package cn.jalvovio.core.lib.bluetooth.device;

import static com.zalvelio.sportwatch.ble.FakeWatch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.FakeWatch;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sport-watch handler finds the watch by its MAC, syncs its clock and turns its steps and heart rate into the
 * app's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class EzonSdkInfoTest {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Boolean> connects = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        BleManager2.getInstance().destroy();
    }

    private EzonSdkInfo ezon(String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EzonSdkInfo ezon = new EzonSdkInfo(RuntimeEnvironment.getApplication());
        PersonBean person = new PersonBean();
        person.setHeight(170);
        ezon.setUserData(person);
        ezon.setDevice("EZON_INFO", mac);
        ezon.enableNotificationOfCharacteristic(new IDeviceCallback() {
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
        ezon.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                connects.add(true);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                connects.add(false);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }
        }, new IScanCallback() {
            @Override
            public void onScanResult(HashMap map) {
            }

            @Override
            public void onScanResultId(HashMap map) {
            }
        }, null, null);
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        return ezon;
    }

    @Test
    public void connectedWatchReportsStepsAndHeartRate() throws Exception {
        ezon("C0:11:22:33:44:55");
        new FakeWatch("C0:11:22:33:44:55", "G2_A1B2").advertise();
        await(() -> messages.size() == 2);
        JSONObject steps = new JSONObject(messages.get(0));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(600, steps.getInt("step"));
        assertEquals(95, steps.getInt("calorie"));
        // step length from the height: 7 * 170 / 14 = 85 cm
        assertEquals(510, steps.getInt("dist"));
        JSONObject heart = new JSONObject(messages.get(1));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(80, heart.getInt("HeartRate"));
        assertEquals(List.of(true), connects);
    }

    @Test
    public void withoutAMacNoWatchIsConnected() {
        ezon("");
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55", "G2_A1B2");
        watch.advertise();
        await(() -> connects.size() == 1);
        assertEquals(List.of(false), connects);
        assertTrue(shadowOf(watch.device).getBluetoothGatts().isEmpty());
    }
}
