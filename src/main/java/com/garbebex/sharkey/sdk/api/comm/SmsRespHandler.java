package com.garbebex.sharkey.sdk.api.comm;

import com.garbebex.sharkey.device.command.SmsReminderResult;
import com.garbebex.sharkey.event.ble.ActiveResultEvent;

/**
 * Hands the SMS answers the band sends unasked to the listener.
 */
public class SmsRespHandler {
    private volatile ISmsRespListener listener;

    public void setListener(ISmsRespListener listener) {
        this.listener = listener;
    }

    public void onEventAsync(ActiveResultEvent event) {
        ISmsRespListener l = listener;
        if (l != null && event.getResp() instanceof SmsReminderResult) {
            l.onSmsResp(event.getResp().getData());
        }
    }
}
