package com.zalvelio.sportwatch.ble.callback;

public interface OnSyncTimeListener {
    void onSyncTime(boolean synced);
}
