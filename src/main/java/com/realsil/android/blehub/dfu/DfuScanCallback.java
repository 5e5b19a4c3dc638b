/*
 * Watches LE scan results for the update target while the service is scanning. A device matches
 * when six bytes of its scan record, written as a colon separated hex address, equal
 * mDeviceAddress, or when its name equals the fixed target name. On a match it stores the device's
 * name and advertised address, stops the scan, sets isScanTheDevice and wakes any thread waiting
 * on scanLock.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Arrays;

class DfuScanCallback implements BluetoothAdapter.LeScanCallback {

    final DfuService service;

    DfuScanCallback(DfuService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!service.isScanning) {
            Log.e(DfuService.TAG, "is already stop the le scan, do not do anything");
            return;
        }
        if (scanRecord.length >= 30) {
            Log.d(DfuService.TAG, "onLeScan() - scanRecord data is : " + Arrays.toString(scanRecord));
            byte[] dataRecord = new byte[6];
            // Copies scan record bytes 25 through 30.
            System.arraycopy(scanRecord, 25, dataRecord, 0, 6);
            char[] ch = DfuService.Bytes2HexString(dataRecord).toCharArray();
            char[] manufacturerBeeDataAddress = new char[17];

            // Format the six bytes as a colon separated address
            for (int i = 0, j = 0; i < 17; i++) {
                if ((i + 1) % 3 == 0) {
                    manufacturerBeeDataAddress[i] = ':';
                } else {
                    manufacturerBeeDataAddress[i] = ch[j];
                    j++;
                }
            }
            Log.d(DfuService.TAG, "onLeScan() -  mDeviceAddress = " + service.mDeviceAddress
                    + " manufacturerDataAddress = " + String.valueOf(manufacturerBeeDataAddress));

            Log.d(DfuService.TAG, "onLeScan() - name = " + device.getName());
            String addr = String.valueOf(manufacturerBeeDataAddress)
                    .toUpperCase();

            if (addr.equals(service.mDeviceAddress) || "BeeTgt".equals(device.getName())) {
                service.mDeviceName = device.getName();
                // mTargetAddress is the address the device advertised under, which can differ from
                // the one carried in the scan record.
                service.mTargetAddress = device.getAddress();

                if (service.isScanning) {
                    service.stopScanDevice(false);
                }
                Log.d(DfuService.TAG, "onLeScan() - get BeeTgt device:" + service.mTargetAddress);

                synchronized (service.scanLock) {
                    service.isScanTheDevice = true;
                    service.scanLock.notifyAll();
                }
                return;
            }
        } else {
            Log.e(DfuService.TAG, "the scan data is not right, do nothing");
        }
    }
}
