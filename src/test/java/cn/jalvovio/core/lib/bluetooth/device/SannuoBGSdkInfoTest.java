package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import cn.jalvovio.lib.MiaoHealth;

import com.dortano.handler.SN_MainHandler;
import com.dortano.handler.SN_MainHandlerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GlucoseCloud;

/** DORTANO_AIR_BG_BT (95): the glucose SDK found and connected through MiaoHealth. */
@RunWith(RobolectricTestRunner.class)
public class SannuoBGSdkInfoTest {
    private static final String MAC = "C0:26:DA:00:12:34";
    GlucoseCloud cloud;

    @After
    public void tearDown() throws Exception {
        SN_MainHandlerTest.reset();
        cloud.stop();
    }

    @Test
    public void meterIsScannedAndConnectedButItsReadingsWaitForTheRefusedLicence() throws Exception {
        cloud = new GlucoseCloud(0);
        System.setProperty("host.glucose.vendor.example", cloud.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MiaoHealth health = PlayedDevice.health();
        SN_MainHandlerTest.reset();
        PlayedDevice meter = new PlayedDevice("WEIXIN-BG", MAC);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter.device);

        List<List<HashMap<String, String>>> scans = new ArrayList<>();
        health.scanBLEDevice(code(95), "", 3000, scans::add);
        PlayedDevice.idle(100);
        app.sendBroadcast(found);
        PlayedDevice.idle(100);
        assertEquals(List.of(List.of(Map.of("name", "WEIXIN-BG", "mac", MAC))), scans);

        PlayedDevice.Heard heard = meter.fetchedBy(health, 95, "DORTANO_AIR_BG");
        PlayedDevice.idle(100);
        app.sendBroadcast(found);
        PlayedDevice.idle(100);
        BluetoothGatt gatt = shadowOf(meter.device).getBluetoothGatts().get(0);
        BluetoothGattService airSync = SN_MainHandlerTest.airSync();
        shadowOf(gatt).addDiscoverableService(airSync);
        for (BluetoothGattCharacteristic c : airSync.getCharacteristics())
            shadowOf(gatt).allowCharacteristicNotification(c);
        shadowOf(meter.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(100);
        SN_MainHandlerTest.await(() -> SN_MainHandler.getBlueToothInstance(app).isConnected());

        // the meter asks for a test strip: the SDK first asks its cloud for the app's licence, which refuses
        BluetoothGattCharacteristic notify = airSync.getCharacteristics().get(1);
        notify.setValue(SN_MainHandlerTest.bytes("53 4e 06 00 00 03 00 00 09"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        SN_MainHandlerTest.await(() -> !SN_MainHandler.getBlueToothInstance(app).isConnected());
        assertTrue(cloud.requests.get(0).startsWith("/auth "));
        assertTrue(heard.beans.isEmpty());
    }
}
