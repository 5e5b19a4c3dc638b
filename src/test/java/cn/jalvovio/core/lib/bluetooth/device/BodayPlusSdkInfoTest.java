package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import cc.norvaria.sdk.ble.manger.PlayedGarment;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The BODY_CLOTH garment through its SDK, played over GATT (PlayedGarment). */
@RunWith(RobolectricTestRunner.class)
public class BodayPlusSdkInfoTest {
    private static final String MAC = "00:11:22:33:44:81";
    private PlayedGarment garment;
    private BodayPlusSdkInfo info;
    private PlayedDevice played;

    @Before
    public void setUp() {
        garment = new PlayedGarment(MAC);
        info = new BodayPlusSdkInfo(RuntimeEnvironment.getApplication());
        played = new PlayedDevice(info, "BodyP" + PlayedGarment.SN, MAC);
        garment.awaitRegistered();
    }

    @After
    public void tearDown() {
        // as BleManager ends a session: the listener goes and the garment is let go
        info.closeBluetoothGatt();
        garment.awaitLetGo();
    }

    @Test
    public void scanListsTheGarment() {
        final HashMap[] found = {null};
        info.scanBluetooth(new IScanCallback() {
            public void onScanResult(HashMap map) {
                found[0] = map;
            }

            public void onScanResultId(HashMap map) {
            }
        }, 10000);
        garment.advertise(garment.device);
        PlayedGarment.await(() -> found[0] != null);
        assertEquals(MAC, ((HashMap) found[0].get("BodyP" + PlayedGarment.SN + ":" + MAC)).get("mac"));
    }

    @Test
    public void garmentFoundByMacReportsHeartAndBreathRates() throws Exception {
        final boolean[] connected = new boolean[1];
        info.setDeviceMac(MAC);
        info.onServicesDiscovered(played);
        info.connectDevice(new MMBleGattCallback() {
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected[0] = true;
            }

            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }

            public void onConnectFailure(BleException exception) {
            }
        }, null, null, null);
        garment.advertise(garment.device);
        garment.accept(1);
        // bonded, then the ECG channel is switched on
        garment.answerUntil(() -> connected[0] && garment.received("A0 0C 00 07 01 00 01 00"));
        garment.sendBody(72, 16);
        PlayedGarment.await(() -> played.readings.size() == 2);
        JSONObject heart = new JSONObject(played.readings.get(0));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(72, heart.getInt("HeartRate"));
        assertEquals(16, new JSONObject(played.readings.get(1)).getInt("breath_times"));
    }
}
