package cn.jalvovio.core.lib.bluetooth.device;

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
import android.content.pm.PackageManager;

import com.dortano.handler.SN_MainHandler;
import com.dortano.handler.SN_MainHandlerTest;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.GlucoseCloud;

/** DORTANO_AIR_BG_BT (95): the glucose SDK found, connected and read as BleManager drives it. */
@RunWith(RobolectricTestRunner.class)
public class SannuoBGSdkInfoTest {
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
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SN_MainHandlerTest.reset();
        SannuoBGSdkInfo info = new SannuoBGSdkInfo(app, PlayedDevice.bluetooth());
        PlayedDevice meter = new PlayedDevice(info, "WEIXIN-BG", "C0:26:DA:00:12:34");
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter.device);

        final List<String> scans = new ArrayList<>();
        info.scanBluetooth(new IScanCallback() {
            @Override
            public void onScanResult(HashMap map) {
                scans.add(String.valueOf(map.keySet()));
            }

            @Override
            public void onScanResultId(HashMap map) {
            }
        }, 3000);
        PlayedDevice.idle(100);
        app.sendBroadcast(found);
        PlayedDevice.idle(100);
        assertEquals("[[WEIXIN-BG:C0:26:DA:00:12:34]]", scans.toString());

        info.setDeviceMac("C0:26:DA:00:12:34");
        info.connectDevice(null, null, null, null);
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
        assertTrue(SN_MainHandler.getBlueToothInstance(app).isConnected());

        // the meter asks for a test strip: the SDK first asks its cloud for the app's licence, which refuses
        BluetoothGattCharacteristic notify = airSync.getCharacteristics().get(1);
        notify.setValue(SN_MainHandlerTest.bytes("53 4e 06 00 00 03 00 00 09"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        SN_MainHandlerTest.await(() -> !SN_MainHandler.getBlueToothInstance(app).isConnected());
        assertTrue(cloud.requests.get(0).startsWith("/auth "));
        assertEquals("[]", meter.readings.toString());
    }
}
