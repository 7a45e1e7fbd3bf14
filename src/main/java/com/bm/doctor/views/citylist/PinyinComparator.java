/*
 * Orders cities by their sort letters using plain String comparison, so the order follows
 * character codes.
 */
package com.bm.doctor.views.citylist;

import com.bm.doctor.bean.CityBean;

import java.util.Comparator;

/**
 * 按首字母排序，"#"(热门城市)排在最前。
 */
public class PinyinComparator implements Comparator<CityBean> {

    @Override
    public int compare(CityBean o1, CityBean o2) {
        // "#" 的字符值小于 A-Z，自然排在最前
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
