package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.zalvelio.sportwatch.ble.assist.ActivityCallback;

/**
 * Asks the user, through AsistActivity, to turn Bluetooth on, then starts the scan or reports that Bluetooth stays off.
 */
final class SearchStartCallback implements ActivityCallback {
    final BluetoothLESearcher owner;

    SearchStartCallback(BluetoothLESearcher owner) {
        this.owner = owner;
    }

    void request() {
        AsistActivity.setPendingCallback(this);
        Intent intent = new Intent(BleManager2.getApplication(), AsistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BleManager2.getApplication().startActivity(intent);
    }

    @Override
    public void attach(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AsistActivity.setPendingCallback(null);
        new DelayedSearchTask(this, resultCode == Activity.RESULT_OK).run();
    }
}
