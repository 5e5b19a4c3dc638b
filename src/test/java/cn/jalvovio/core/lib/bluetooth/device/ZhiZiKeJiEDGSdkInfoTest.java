package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.UUID;

/**
 * The ECG card: found by its service, connected by MAC; it streams ECG and heart-rate frames, and
 * after the set number of drawn frames the handler reports the session with the mean heart rate.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiZiKeJiEDGSdkInfoTest {
    private static final String NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";

    @Test
    public void scanConnectAndLiveEcg() throws Exception {
        PlayedDevice.bluetooth();
        ZhiZiKeJiEDGSdkInfo info = new ZhiZiKeJiEDGSdkInfo(RuntimeEnvironment.getApplication());
        PlayedDevice card = new PlayedDevice(info, "ECG-CARD", "C1:C2:C3:C4:C5:C6");
        HashMap found = card.scan();
        assertTrue(found.containsKey("ECG-CARD:C1:C2:C3:C4:C5:C6"));

        PersonBean person = new PersonBean();
        person.setBirthday("1990-05-20");
        person.setHeight(170);
        info.setUserData(person);
        info.setTime(1);
        info.setDeviceMac("C1:C2:C3:C4:C5:C6");
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(card);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                card.failures++;
            }
        }, null, null, null);
        card.gatt = shadowOf(card.device).getBluetoothGatts().get(0);
        BluetoothGattService service = PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb",
                NOTIFY, "0000fff2-0000-1000-8000-00805f9b34fb");
        shadowOf(card.gatt).addDiscoverableService(service);
        shadowOf(card.gatt).allowCharacteristicNotification(service.getCharacteristic(UUID.fromString(NOTIFY)));
        shadowOf(card.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);

        card.send(NOTIFY, "02 46");
        card.send(NOTIFY, "02 50");
        card.send(NOTIFY, "02 5A");
        StringBuilder ecg = new StringBuilder("01");
        for (int i = 0; i < 500; i++) {
            ecg.append(i % 100 == 0 ? " E8 03" : " 00 00");
        }
        for (int i = 0; i < 3; i++) {
            card.send(NOTIFY, ecg.toString());
        }
        long end = System.currentTimeMillis() + 10000;
        while (card.readings.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }

        assertEquals(1, card.readings.size());
        JSONObject session = new JSONObject(card.readings.get(0));
        assertEquals(13, session.getInt("deviceType"));
        assertEquals(80, session.getInt("avg_hr"));
        assertTrue(session.getString("ecg_img").endsWith(".png"));
    }
}
