package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.util.BleLog2;

/**
 * Marks a resend of missing track packets ('C' 3) in the log.
 */
final class LocusResendRequest {
    LocusResendRequest() {
        BleLog2.debug("resend missing locus packets");
    }
}
