package com.bm.doctor.bean;

import java.util.List;

/**
 * One month row of the earnings tree, nested under a YearEntity.
 */
public class MonthEntity {
    private String monthName;
    private List<DayEntity> daysName;
    private String monthCount;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    /**
     * Null until a moneyRecord response fills this month's days.
     */
    public  List<DayEntity> getDaysName() {
        return daysName;
    }

    public void setDaysName( List<DayEntity> daysName) {
        this.daysName = daysName;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }
}
