package com.zalvelio.sportwatch.ble.command;

/**
 * A unit of work queued on the watch link (every BleAction is one).
 */
public interface BleCommand {
}
