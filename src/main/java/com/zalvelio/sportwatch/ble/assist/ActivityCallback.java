package com.zalvelio.sportwatch.ble.assist;

import android.app.Activity;
import android.content.Intent;

/**
 * Work that needs an Activity (for instance asking the user to turn Bluetooth on), run by AsistActivity.
 */
public interface ActivityCallback {
    void attach(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
