package com.zalvelio.sportwatch.ble.callback;

/**
 * Heart-rate listener kept by BleManager2; nothing in the SDK calls it yet.
 */
public interface OnHeartRateListener {
}
