package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The rules the device jobs rest on: MAC scan timeout, a lost link, writes without a
 * link, and the standard-profile decoding of the handlers written for this layer.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLayerTest {
    private static final String MAC = "11:22:33:44:55:66";
    private static final String BP_SERVICE = "00001810-0000-1000-8000-00805f9b34fb";
    private static final String BP_MEASUREMENT = "00002a35-0000-1000-8000-00805f9b34fb";
    private Context context;
    private MMBluetooth bluetooth;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        bluetooth = PlayedDevice.bluetooth();
    }

    @Test
    public void connectByMacFailsWhenTheDeviceIsNotSeen() {
        PlayedDevice device = new PlayedDevice(new YuWellBPInfo(context, bluetooth), "Yuwell-BP", MAC);
        device.info.setDeviceMac(MAC);
        device.info.connectDevice(new cn.jalvovio.core.lib.bluetooth.MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onConnectFailure(cn.jalvovio.core.lib.bluetooth.exception.BleException exception) {
                device.failures++;
            }
        }, null, null, null);
        PlayedDevice.idle(10000);
        assertEquals(1, device.failures);
        assertFalse(device.info.isConnected());
    }

    @Test
    public void lostLinkIsAConnectFailureAndWritesThenReportDisconnected() {
        PlayedDevice device = new PlayedDevice(new YuWellBPInfo(context, bluetooth), "Yuwell-BP", MAC);
        device.connect(PlayedDevice.service(BP_SERVICE, BP_MEASUREMENT));
        assertTrue(device.info.isConnected());
        shadowOf(device.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(133, ((ConnectException) device.connectFailure).getGattStatus());
        assertFalse(device.info.isConnected());
        assertTrue(shadowOf(device.gatt).isClosed());
        device.info.writeDataToCharacteristic(device, new byte[]{1});
        assertEquals(Boolean.FALSE, device.connectStates.get(0));
    }

    @Test
    public void standardBloodPressureFramesWithAndWithoutTimeStamp() throws Exception {
        KangTaiSdkInfoNew info = new KangTaiSdkInfoNew(context, bluetooth);
        JSONObject stamped = new JSONObject(info.parse(4, "06 78 00 50 00 5D 00 E8 07 0C 0E 0A 00 00 48 00 "));
        assertEquals(120, stamped.getInt("gaoya"));
        assertEquals(80, stamped.getInt("diya"));
        assertEquals(72, stamped.getInt("xinlv"));
        // kPa with exponent -1: 0xF0A0 is 160 x 10^-1 kPa, 120 mmHg
        JSONObject plain = new JSONObject(info.parse(4, "05 A0 F0 6B F0 70 F0 48 00 "));
        assertEquals(120, plain.getInt("gaoya"));
        assertEquals(80, plain.getInt("diya"));
        assertEquals(72, plain.getInt("xinlv"));
    }

    @Test
    public void standardOximeterSkipsValuesNotReady() throws Exception {
        KangTaiSPO2HSdkInfo info = new KangTaiSPO2HSdkInfo(context, bluetooth);
        JSONObject reading = new JSONObject(info.parse(4, "00 62 00 48 00 "));
        assertEquals(98, reading.getInt("spO2"));
        assertEquals(72, reading.getInt("heartRate"));
        assertNull(info.parse(4, "00 FF 07 FF 07 "));
    }

    @Test
    public void standardThermometerInCelsiusAndFahrenheit() throws Exception {
        WellaRixPregnancySdkInfo info = new WellaRixPregnancySdkInfo(context, bluetooth);
        assertEquals("36.95", new JSONObject(info.parse(4, "00 6F 0E 00 FE ")).getString("temperature"));
        assertEquals("37.00", new JSONObject(info.parse(4, "01 DA 03 00 FF ")).getString("temperature"));
    }

    @Test
    public void biolandGlucoseUsesTheGlucoseBranch() throws Exception {
        BioLandBGInfo info = new BioLandBGInfo(context, bluetooth);
        assertTrue(info.checkName("Bioland-BGM-01"));
        JSONObject reading = new JSONObject(info.parse(4, "55 0E 03 00 00 00 00 00 00 6C 00 00 "));
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(6.0, reading.getDouble("glucoseValue"), 0.001);
    }
}
