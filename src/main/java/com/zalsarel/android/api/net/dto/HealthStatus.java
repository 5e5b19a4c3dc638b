package com.zalsarel.android.api.net.dto;

/**
 * Where a body value lies against its reference range.
 */
public enum HealthStatus {
    LOW, NORMAL, HIGH
}
