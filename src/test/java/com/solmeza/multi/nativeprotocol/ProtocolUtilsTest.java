package com.solmeza.multi.nativeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.util.BleScanTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolUtilsTest {
    private static final String MAC = "C1:02:03:04:05:06";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ProtocolUtils.getInstance().init(app, true);
    }

    @Test
    public void scanFindsBandsAdvertisingTheService() {
        final List<BleDevice> found = new ArrayList<>();
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
                found.add(device);
            }

            @Override
            public void onFinish() {
            }
        });
        assertEquals(ProtocolUtils.SUCCESS, ProtocolUtils.getInstance().scanDevices(true));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        assertEquals(ProtocolUtils.RX_SERVICE_UUID,
                scanner.getActiveScans().get(0).scanFilters().get(0).getServiceUuid().getUuid());
        BluetoothDevice band = adapter.getRemoteDevice(MAC);
        for (ScanCallback cb : scanner.getScanCallbacks()) {
            cb.onScanResult(ScanSettingsCallbackType(), new ScanResult(band, null, -50, 0));
        }
        assertEquals(MAC, found.get(0).mDeviceAddress);
        assertTrue(ProtocolUtils.getInstance().isScanning());
    }

    private static int ScanSettingsCallbackType() {
        return android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
