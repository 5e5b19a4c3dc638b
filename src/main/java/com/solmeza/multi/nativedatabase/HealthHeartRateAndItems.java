package com.solmeza.multi.nativedatabase;

import java.util.List;

/**
 * A day's heart rate summary with its items.
 */
public class HealthHeartRateAndItems {
    public HealthHeartRate healthHeartRate;
    public List<HealthHeartRateItem> items;

    public HealthHeartRateAndItems() {
    }

    public HealthHeartRateAndItems(HealthHeartRate healthHeartRate) {
        this.healthHeartRate = healthHeartRate;
    }
}
