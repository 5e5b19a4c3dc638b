/*
 * Nordic DFU service for firmware updates; tapping its notification opens NotificationActivity.
 */
package cc.norvaria.sdk.ble.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class OTAService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
