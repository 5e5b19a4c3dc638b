package com.solmeza.multi.nativedatabase;

import java.util.List;

/**
 * A day's step summary with its items.
 */
public class HealthSportAndItems {
    public HealthSport healthSport;
    public List<HealthSportItem> items;

    public HealthSportAndItems() {
    }

    public HealthSportAndItems(HealthSport healthSport) {
        this.healthSport = healthSport;
    }
}
