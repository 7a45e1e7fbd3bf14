/*
 * Holds four amount totals as strings, one for each numbered slot, with no logic beyond getters
 * and setters.
 */
package com.bm.doctor.bean;

public class RedBeen {

    /**
     * secondCount : 0.00
     * forthCount : 0.00
     * thirdCount : 0.00
     * firstCount : 0.00
     */

    private String secondCount;
    /**
     * Amounts are kept as text, so a value like 0.00 keeps both decimals exactly as received
     * instead of becoming a double.
     */
    private String forthCount;
    private String thirdCount;
    private String firstCount;

    public String getSecondCount() {
        return secondCount;
    }

    public void setSecondCount(String secondCount) {
        this.secondCount = secondCount;
    }

    public String getForthCount() {
        return forthCount;
    }

    public void setForthCount(String forthCount) {
        this.forthCount = forthCount;
    }

    public String getThirdCount() {
        return thirdCount;
    }

    public void setThirdCount(String thirdCount) {
        this.thirdCount = thirdCount;
    }

    public String getFirstCount() {
        return firstCount;
    }

    public void setFirstCount(String firstCount) {
        this.firstCount = firstCount;
    }
}
