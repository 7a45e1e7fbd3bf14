/*
 * Middle level of the earnings tree: a month label and total, plus a list of DayEntity rows. That
 * list stays null until the earnings screen fetches that month's days and sets it.
 */
package com.bm.doctor.bean;

import java.util.List;

public class MonthEntity {
    private String monthName;
    private List<DayEntity> days;
    private String monthCount;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public  List<DayEntity> getDays() {
        return days;
    }

    public void setDays( List<DayEntity> days) {
        this.days = days;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }
}
