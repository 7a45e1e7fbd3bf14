/*
 * Holds one day's row in the earnings tree as strings. The earnings screen here fills only dayName
 * and earnCount, from the "dayData" and "money" keys, and leaves accName and dateTime unset.
 */
package com.bm.doctor.bean;

public class DayEntity {
    private String dayName;
    private String earnCount;
    private String accName;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getEarnCount() {
        return earnCount;
    }

    public void setEarnCount(String earnCount) {
        this.earnCount = earnCount;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    private String dateTime;
}
