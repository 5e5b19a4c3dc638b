package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.util.BleLog2;

/**
 * Marks a resend of missing check-in packets ('C' 6) in the log.
 */
final class CheckinResendRequest {
    CheckinResendRequest() {
        BleLog2.debug("resend missing checkin packets");
    }
}
