package com.bm.doctor.bean;

import java.util.List;

/**
 * Top level of the earnings tree; monthsName comes from the "month" list and yearEarnCount from
 * yearMoney.money.
 */
public class YearEntity {
    private String yearName;
    private List<MonthEntity> monthsName;
    private String yearEarnCount;

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public List<MonthEntity> getMonthsName() {
        return monthsName;
    }

    public void setMonthsName(List<MonthEntity> monthsName) {
        this.monthsName = monthsName;
    }

    public String getYearEarnCount() {
        return yearEarnCount;
    }

    public void setYearEarnCount(String yearEarnCount) {
        this.yearEarnCount = yearEarnCount;
    }
}
