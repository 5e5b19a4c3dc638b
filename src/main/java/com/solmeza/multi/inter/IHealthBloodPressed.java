package com.solmeza.multi.inter;

import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;

import java.util.Date;
import java.util.List;

/**
 * Blood pressure records in the database: days, readings and their daily averages.
 */
public interface IHealthBloodPressed {
    void addHealthBloodPressed(HealthBloodPressed healthBloodPressed);
    void addHealthBloodPressedItem(HealthBloodPressedItem healthBloodPressedItem);
    HealthBloodPressed queryHealthBloodPressedByDate(Date date);
    List<HealthBloodPressed> queryAllHealthBloodPressed();
    List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month,int day);
    List<HealthBloodPressedItem> queryAllHealthBloodPressedItem();
    HealthBloodPressedItem queryHealthBloodPressedItemLast();
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekCount);
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date start, Date end);
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month);
    int getHealthBloodPressedItemAvgTotalSize();
    int getHealthBloodPressedItemAvgTotalPage();
    List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg();
    void deleteHealthBloodPressed(Date date);
    void deleteHealthBloodPressedItem(Date date);
    void deleteHealthBloodPressedItemAvg(Date date);
    void removeTodayBloodPressedData();
    HealthBloodPressedItem getFirstHealthBloodPressedItem();
    void deleteHealthBloodPressedByDate(Date date);
    void deleteHealthBloodPressedItemByDate(Date date, boolean is_to_server);
    HealthBloodPressedItem queryEveryDayHealthBloodPressedItemLast(int year, int month, int day);
}
