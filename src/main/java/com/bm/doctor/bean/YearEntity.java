package com.bm.doctor.bean;

import java.util.List;

/**
 * Top level of the earnings tree; months comes from the "month" list and yearEarnCount from
 * yearMoney.money.
 */
public class YearEntity {
    private String yearName;
    private List<MonthEntity> months;
    private String yearEarnCount;

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public List<MonthEntity> getMonths() {
        return months;
    }

    public void setMonths(List<MonthEntity> months) {
        this.months = months;
    }

    public String getYearEarnCount() {
        return yearEarnCount;
    }

    public void setYearEarnCount(String yearEarnCount) {
        this.yearEarnCount = yearEarnCount;
    }
}
