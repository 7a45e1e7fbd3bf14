/*
 * Shows the doctor's total earnings as a year, month and day tree that is filled lazily. On start
 * it sends userMoneyRecord with the stored doctorId and builds the year and month entries from the
 * reply, then creates OneLevelAdapter. Clicking a month row sends moneyRecord for that year and
 * month. Its reply becomes a day list attached to the remembered chosenMonth, and the adapter is
 * refreshed. Both requests share handler_request and are told apart by their sign in
 * requestSuccess.
 */
package com.bm.doctor.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.R;
import com.bm.doctor.adapter.OneLevelAdapter;
import com.bm.doctor.bean.ChildListener;
import com.bm.doctor.bean.DayEntity;
import com.bm.doctor.bean.MonthEntity;
import com.bm.doctor.bean.YearEntity;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.MoneyRecordRequest;
import com.bm.doctor.netbean.request.UserMoneyRecordRequest;
import com.bm.doctor.utils.StrUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.ac_all_earnings)
public class AllEarningsAC extends DoctorBaseActivity {
    @InjectView
    private ExpandableListView el_allEarning;

    /**
     * This same list object is passed to OneLevelAdapter, and day lists are later attached to its
     * entries in place. That is why a moneyRecord reply only needs notifyDataSetChanged and no new
     * adapter.
     */
    private List<YearEntity> dataYear;
    private List<MonthEntity> dataMonth;
    private List<DayEntity> dataDay;
    private OneLevelAdapter adapter;
    private String doctorId;
    /**
     * Both are set by requestDayData when the request is sent and read by getDayData when the
     * reply arrives. The days therefore land on whichever month was clicked last.
     */
    private YearEntity chosenYear;
    private MonthEntity chosenMonth;

    @InjectInit
    private void init() {
        setHeaderTitle("总收益");
        initData();
        // Removes the default expand and collapse arrow from group rows.
        el_allEarning.setGroupIndicator(null);
    }

    public void initData() {
        dataYear = new ArrayList<>();
        showPD();
        doctorId = getValueBySPF("doctorId", "");
        UserMoneyRecordRequest bean = new UserMoneyRecordRequest();
        bean.setDoctorId(doctorId);
        DataService.getInstance().commonNet(handler_request, "userMoneyRecord", bean);
    }


    ChildListener childListener = new ChildListener() {
        @Override
        public boolean childClickListener(View view,int groupPosition, int childPosition) {
            ListView eListView = (ListView) view.findViewById(R.id.el_item);
             // A tag of "G" marks a month click: that month's days are requested and true consumes
             // the click. Any other tag is treated as a day click, which only refreshes the
             // adapter and lets the click through.
             if(eListView.getTag().equals("G")){
                 //点击了月份
                 requestDayData(groupPosition, childPosition);
                 return true;
             }else{
                //点击了日期
                 adapter.notifyDataSetChanged();
                 return false;
             }
        }
    };


    /**
     * The positions index dataYear and then that year's months. For example, (0, 2) sends the
     * first year's name together with its third month's name.
     */
    private void requestDayData(int parentPosition,int position){
        showPD();
        chosenYear = dataYear.get(parentPosition);
        chosenMonth = chosenYear.getMonths().get(position);
        MoneyRecordRequest bean  = new MoneyRecordRequest();
        bean.setDoctorId(doctorId);
        bean.setYear(chosenYear.getYearName());
        bean.setMonth(chosenMonth.getMonthName());
        DataService.getInstance().commonNet(handler_request, "moneyRecord", bean);
    }


    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if ("userMoneyRecord".equals(sign)){
            LinkedTreeMap<String,Object> map = getDataMap(bundle);
            if (map != null) {
                getData(map);
                // The adapter exists only after this reply, and the moneyRecord branch below
                // relies on it.
                adapter = new OneLevelAdapter(this, dataYear,childListener);
                el_allEarning.setAdapter(adapter);
            }
        }
        if ("moneyRecord".equals(sign)){
            LinkedTreeMap<String,Object> map = getDataMap(bundle);
            if (map != null) {
                // The reply's "day" list replaces the chosen month's days entirely rather than
                // merging with them.
                getDayData((List<LinkedTreeMap<String,Object>>)map.get("day"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
    }
    public void getDayData(List<LinkedTreeMap<String, Object>> dayMaps) {
        dataDay = new ArrayList<>();
        for (LinkedTreeMap<String, Object> item : dayMaps) {
            DayEntity dEntity = new DayEntity();
            dEntity.setDayName(StrUtils.getValue(item, "dayData"));
            dEntity.setEarnCount(StrUtils.getValue(item, "money"));
            dataDay.add(dEntity);
        }
        chosenMonth.setDays(dataDay);
    }


    /**
     * Each entry of "rows" becomes one YearEntity. For example, yearMoney {"money":"120.00"} and
     * month [{"monthData":"3"},{"monthData":"4"}] give yearEarnCount "120.00" and two months named
     * "3" and "4", whose days stay null until clicked. A year whose yearMoney prints as an empty
     * string is skipped and never added.
     */
    private void  getData(LinkedTreeMap<String,Object> map){
        if(map.get("rows") != null){
            List<LinkedTreeMap<String,Object>> yearMaps = (List<LinkedTreeMap<String,Object>>)map.get("rows");
            for (LinkedTreeMap<String,Object> item:yearMaps){
                // A fresh list for every year, so no two years share one month list.
                dataMonth = new ArrayList<>();
                YearEntity yEntity = new YearEntity();
                String year = StrUtils.getValue(item, "year");
                yEntity.setYearName(year);
                if (item.get("yearMoney").toString().length() <= 0){
                    continue;
                }
                yEntity.setYearEarnCount(StrUtils.getValue((LinkedTreeMap)item.get("yearMoney"),"money"));
                List<LinkedTreeMap<String,Object>> monthMaps = (List<LinkedTreeMap<String,Object>>)item.get("month");
                for(LinkedTreeMap<String, Object> temp : monthMaps){
                    MonthEntity mEntity = new MonthEntity();
                    mEntity.setMonthName(StrUtils.getValue(temp, "monthData"));
                    dataMonth.add(mEntity);
                }
                yEntity.setMonths(dataMonth);
                dataYear.add(yEntity);
            }

        }

    }

}
