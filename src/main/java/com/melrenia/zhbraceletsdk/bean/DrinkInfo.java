package com.melrenia.zhbraceletsdk.bean;

/**
 * 喝水提醒
 */
public class DrinkInfo {
    private int drinkStartHour;
    private int drinkStartMin;
    private int drinkEndHour;
    private int drinkEndMin;
    private int drinkPeriod;
    private int drinkEnable;

    public DrinkInfo(int drinkStartHour, int drinkStartMin, int drinkEndHour, int drinkEndMin, int drinkPeriod, int drinkEnable) {
        this.drinkStartHour = drinkStartHour;
        this.drinkStartMin = drinkStartMin;
        this.drinkEndHour = drinkEndHour;
        this.drinkEndMin = drinkEndMin;
        this.drinkPeriod = drinkPeriod;
        this.drinkEnable = drinkEnable;
    }

    public int getDrinkStartHour() {
        return drinkStartHour;
    }

    public int getDrinkStartMin() {
        return drinkStartMin;
    }

    public int getDrinkEndHour() {
        return drinkEndHour;
    }

    public int getDrinkEndMin() {
        return drinkEndMin;
    }

    public int getDrinkPeriod() {
        return drinkPeriod;
    }

    public int getDrinkEnable() {
        return drinkEnable;
    }
}
