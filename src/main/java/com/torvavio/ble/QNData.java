package com.torvavio.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * One weighing: its items by type (2 weight kg, 3 BMI, 4 body fat %, 7 water %, 9 muscle %,
 * 10 bone kg, 12 BMR kcal).
 */
public class QNData {

    private final List<QNItemData> items = new ArrayList<>();

    public void add(QNItemData item) {
        items.add(item);
    }

    public List<QNItemData> getAll() {
        return items;
    }

    public static String getNameWithType(int type) {
        switch (type) {
            case 2:
                return "weight";
            case 3:
                return "bmi";
            case 4:
                return "body fat rate";
            case 7:
                return "body water rate";
            case 9:
                return "muscle rate";
            case 10:
                return "bone mass";
            case 12:
                return "bmr";
            default:
                return "";
        }
    }
}
