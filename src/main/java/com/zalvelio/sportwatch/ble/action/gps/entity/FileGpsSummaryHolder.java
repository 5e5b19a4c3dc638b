package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.ble.action.entity.BaseFileHolder;

/**
 * A GPS workout on the watch: 7-byte name code (yy, MM, dd, HH, mm, timezone).
 */
public class FileGpsSummaryHolder extends BaseFileHolder {
}
