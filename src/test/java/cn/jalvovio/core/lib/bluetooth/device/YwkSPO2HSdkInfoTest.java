package cn.jalvovio.core.lib.bluetooth.device;

import static com.cysavia.band.ble.BleConst.*;
import static com.cysavia.band.service.PlayedBand.hex;
import static com.cysavia.band.service.PlayedBand.hexOf;
import static com.cysavia.band.service.PlayedBand.idle;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.cysavia.band.service.BandService;
import com.cysavia.band.service.PlayedBand;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The iCT SpO2 band through its handler: scan for the saved MAC, connect with the PIN from the serial
 * number, then SpO2, heart rate and steps as the app's JSON. The band SDK's licence check refuses
 * (stand-in), so the test begins behind it: the SDK as its check leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class YwkSPO2HSdkInfoTest {

    @Test
    public void bindsWithThePinThenReportsSpO2HeartRateAndSteps() throws Exception {
        PlayedBand band = new PlayedBand();
        band.initBehindLicence(BandService.getInstance(), code -> { });
        YwkSPO2HSdkInfo info = new YwkSPO2HSdkInfo(band.app);
        set(info, "bandService", BandService.getInstance());
        set(info, "neeInitSdk", false);
        PlayedDevice app = new PlayedDevice(info, "iCT-Band", PlayedBand.MAC);

        info.setDeviceMac(PlayedBand.MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                app.connectStates.add(true);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(app);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                app.failures++;
            }
        }, null, null, null);
        band.advertise("11 23");
        band.acceptConnection();
        idle(8000); // the PIN follows 8 s after the authentication request
        assertEquals("33 34 35 36", hexOf(band.characteristic(AUTHENTICATION_PWD_UUID).getValue()));
        band.send(AUTHENTICATION_RESULT_UUID, hex("01"));
        assertEquals(1, app.connectStates.size());

        band.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 02 00 37 32 23"));
        band.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 03 00 39 38 23"));
        byte[] sport = "11234#2800#345.5#".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[sport.length + 2];
        frame[1] = (byte) sport.length;
        System.arraycopy(sport, 0, frame, 2, sport.length);
        band.send(WARNING_CHA_UUID, frame);

        assertEquals(3, app.readings.size());
        JSONObject heart = new JSONObject(app.readings.get(0));
        assertEquals(9, heart.getInt("deviceType"));
        assertEquals(72, heart.getDouble("heartRate"), 0);
        JSONObject spO2 = new JSONObject(app.readings.get(1));
        assertEquals(98, spO2.getDouble("spO2"), 0);
        assertEquals(72, spO2.getDouble("heartRate"), 0);
        JSONObject steps = new JSONObject(app.readings.get(2));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(1234, steps.getInt("step"));
        assertEquals(800, steps.getInt("dist"));
        assertEquals(45.5, steps.getDouble("calorie"), 0);
        assertEquals(0, app.failures);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
