package com.zalsarel.lib.core.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zalsarel.android.api.ble.scanner.jb.TypeManufacturerData;
import com.zalsarel.lib.core.scan.protocal.DTOManafactureBase;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;
import com.zalsarel.lib.core.utils.Trace;

/**
 * Scans for scales with the adapter's LE scan. The advertised name tells the model ("MO", "M1",
 * "M2"); its manufacturer data is handed on with the scale's MAC address.
 */
public class MODeviceScanner {

    public interface DeviceScanListener {
        void onDeviceScanned(String deviceName, String version, DTOManafactureBase rawData);
    }

    private static final int AD_TYPE_MANUFACTURER_DATA = 0xff;

    private final Context mContext;
    private ScanFilter mScanFilter = new ScanFilter();
    private DeviceScanListener mListener;

    public MODeviceScanner(Context context) {
        mContext = context;
    }

    public void setScanFilter(ScanFilter filter) {
        mScanFilter = filter == null ? new ScanFilter() : filter;
    }

    public void setDeviceScanListener(DeviceScanListener listener) {
        mListener = listener;
    }

    private BluetoothAdapter getAdapter() {
        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void startScan() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Trace.e("Bluetooth is off, no scale scan");
            return;
        }
        adapter.startLeScan(mLeScanCallback);
    }

    public void stopScan() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (name == null || name.length() < 2 || !mScanFilter.accept(device.getAddress())) {
                return;
            }
            byte[] data = manufacturerData(scanRecord);
            String version = name.substring(0, 2).toUpperCase();
            DTOManafactureBase rawData;
            if (data == null) {
                return;
            } else if ("MO".equals(version) && data.length >= 6) {
                rawData = new DTOScaleManafactureV1(data);
            } else if ("M1".equals(version) && data.length >= 6) {
                rawData = new DTOScaleManafactureV2(data);
            } else if ("M2".equals(version) && data.length >= 6) {
                rawData = new DTOScaleManafactureV3(data);
            } else {
                return;
            }
            if (mListener != null) {
                mListener.onDeviceScanned(device.getAddress(), version, rawData);
            }
        }
    };

    /** The manufacturer data of an advertisement: its AD structures are length, type, payload. */
    private static byte[] manufacturerData(byte[] scanRecord) {
        int offset = 0;
        while (scanRecord != null && offset + 1 < scanRecord.length) {
            int length = scanRecord[offset] & 0xff;
            if (length == 0) {
                break;
            }
            if ((scanRecord[offset + 1] & 0xff) == AD_TYPE_MANUFACTURER_DATA) {
                return new TypeManufacturerData(scanRecord, offset + 2, length - 1).getBytes();
            }
            offset += length + 1;
        }
        return null;
    }
}
