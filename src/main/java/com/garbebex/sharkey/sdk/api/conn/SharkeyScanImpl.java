/*
 * Runs BLE scans for supported Sharkey devices and relays results to an IScanListener. scan stores
 * the listener, builds a UUID-to-type filter from the supported device types and starts a
 * BleScanner with this object as its callback. Found devices are converted and passed on with flag
 * 1, and stop codes 1, 2 or 3 become a call with null and 0.
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.connection.api.ScanResultListener;
import com.garbebex.sharkey.ble.conn.device.DeviceType;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.ble.BleScanner;
import com.garbebex.sharkey.config.DefaultDeviceTypeFilter;
import com.garbebex.sharkey.config.DeviceTypeFilter;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描
 */
public class SharkeyScanImpl implements ScanResultListener, ISharkeyScanApi {

    private DeviceTypeFilter deviceFilter = new DefaultDeviceTypeFilter();
    private BleScanner scanner;
    private IScanListener listener;

    /**
     * 扫描返回 （回调监听）
     */
    @Override
    public void onDeviceFound(SharkeyDevice device) {
        // Relies on scan having set listener first; each device is converted to a Sharkey before
        // being passed on.
        listener.onScan(SharkeyConverter.toSharkey(device), 1);
    }

    @Override
    public void onScanStopped(int errorCode) {
        // Stop codes other than 1, 2 and 3 produce no callback to the listener.
        if (errorCode == 1
                || errorCode == 2
                || errorCode == 3) {
            listener.onScan(null, 0);
        }
    }

    private Map<byte[], Integer> buildFilterMap() {
        // Keeps only DeviceType entries whose type is in the supported list, mapping each UUID
        // byte array to its type number.
        Map uuidAndTypes = new HashMap();
        List<DeviceType> deviceList = DeviceType.getAll();
        List<Integer> scanTypes = deviceFilter.getSupportTypes();

        for (DeviceType type : deviceList) {
            if (scanTypes.contains(type.getType())) {
                uuidAndTypes.put(type.getUuid(), type.getType());
            }
        }
        return uuidAndTypes;
    }

    @Override
    public void scan(IScanListener scanListener) {
        if (scanListener == null) {
            throw new IllegalArgumentException("IScanListener is null!");
        }
        listener = scanListener;

        // Each call creates a new BleScanner and replaces the field, excluding the MAC that the
        // listener reports.
        scanner = new BleScanner(buildFilterMap(), scanListener.exceptMac(), this);
        scanner.startScan();
    }

    public static ISharkeyScanApi createScanApi() {
        // Unlike the connection API, each call returns a new instance with its own scanner and
        // listener.
        return new SharkeyScanImpl();
    }
}
