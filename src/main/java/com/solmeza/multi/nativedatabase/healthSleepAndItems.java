package com.solmeza.multi.nativedatabase;

import java.util.List;

/**
 * A night's sleep summary with its items.
 */
public class healthSleepAndItems {
    public healthSleep healthSleep;
    public List<healthSleepItem> items;

    public healthSleepAndItems() {
    }

    public healthSleepAndItems(healthSleep healthSleep) {
        this.healthSleep = healthSleep;
    }
}
