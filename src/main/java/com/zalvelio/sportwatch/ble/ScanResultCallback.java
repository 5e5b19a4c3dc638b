package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.util.BleLog2;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Hands each advertiser strong enough (BluetoothOptions' signal threshold) to ScanResultHandler as message 1.
 */
final class ScanResultCallback extends ScanCallback {
    final BluetoothLESearcher owner;

    ScanResultCallback(BluetoothLESearcher owner) {
        this.owner = owner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result.getRssi() >= owner.minRssi) {
            owner.scanHandler.obtainMessage(1, result.getRssi(), 0, result.getDevice()).sendToTarget();
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            onScanResult(0, result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        BleLog2.error("scan failed :" + errorCode);
        owner.finishSearch(true);
    }
}
