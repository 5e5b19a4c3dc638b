package com.zalvelio.sportwatch.ble.action.step.entity;

import com.zalvelio.sportwatch.ble.action.entity.BaseFileHolder;

/**
 * A day's step file on the watch: 5-byte name code (yy, MM, dd, timezone).
 */
public class FileStepSummaryHolder extends BaseFileHolder {
}
