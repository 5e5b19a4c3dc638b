/*
 * Holds one measurement item: its type, the display name QNData gives that type, and either a
 * rounded float or a string value. A float for type 2 is rounded to two decimals and any other
 * type to one decimal; if rounding throws NumberFormatException, the value becomes 0.
 */
package com.torvavio.ble;

import com.torvavio.ble.utils.NumberConverter;

public class QNItemData {
    public int type;

    public String name;

    public float value;

    public String valueStr;


    public QNItemData(int type, double v) {
        // The double is narrowed to float first, then rounded by the float constructor.
        this(type, (float) v);
    }

    public QNItemData(int type, float value) {
        this.type = type;
        this.name = QNData.getNameWithType(type);

        try {
            if (type == 2) {
                value = NumberConverter.roundToTwoDecimals(value);
            } else {
                value = NumberConverter.roundToOneDecimal(value);
            }
        } catch (NumberFormatException e) {
            value = 0;
        }
        this.value = value;
    }

    public QNItemData(int type, String str) {
        this.type = type;
        this.name = QNData.getNameWithType(type);
        // value stays 0 in this form, so readers must check valueStr.
        valueStr = str;
    }
}
