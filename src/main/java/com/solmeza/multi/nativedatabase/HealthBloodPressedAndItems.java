package com.solmeza.multi.nativedatabase;

import java.util.List;

/**
 * A day's blood pressure summary with its items.
 */
public class HealthBloodPressedAndItems {
    public HealthBloodPressed healthBloodPressed;
    public List<HealthBloodPressedItem> items;

    public HealthBloodPressedAndItems() {
    }

    public HealthBloodPressedAndItems(HealthBloodPressed healthBloodPressed) {
        this.healthBloodPressed = healthBloodPressed;
    }
}
