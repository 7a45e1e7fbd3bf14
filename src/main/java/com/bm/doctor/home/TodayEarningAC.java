/*
 * Shows the signed-in doctor's earning records page by page, with the total amount, and lets the
 * doctor ask for a withdrawal. loadData sends a page request, and the response comes back through
 * requestSuccess or requestFail with a sign that tells record loads apart from "withdraw".
 * listCallBack, requestSuccess and requestFail share currentPage, totalSize, status and data. They
 * use these fields to decide whether to append to the list or restart it, and whether the
 * load-more footer stays enabled. A non-empty totalMoney from a record response is what lets the
 * withdraw button send a request.
 */
package com.bm.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.R;
import com.bm.doctor.adapter.TodayEarnListViewAdapter;
import com.bm.doctor.bean.DayEntity;
import com.bm.doctor.dialog.DialogRemind;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.PerDayMoneyRecordReques;
import com.bm.doctor.netbean.request.WithdrawRequest;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日收益界面
 */
@InjectLayer(R.layout.ac_today_earnings)
public class TodayEarningAC extends DoctorBaseActivity {

    @InjectView
    private TextView tv_earnAll; // 总收益view

    @InjectView(pull = true, down = true)
    private ListView lv_todayEarn;

    List<DayEntity> data;

    private String doctorId;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private FrontButton btn_getMoney;// 提现

    /**
     * Page number of the most recent record request, starting at 1; requestFail moves it back
     * after a failed load-more.
     */
    private int currentPage = 1;
    /**
     * Record count reported by the server in moneyInfo.total; once data holds at least this many
     * rows, the footer is disabled.
     */
    private int totalSize = 0;

    private final int DEFAULT = -1;
    private final int REFRESHING = 1;

    /**
     * Set to REFRESHING by a pull-down so that the next record response replaces data instead of
     * appending to it.
     */
    private int status = DEFAULT;

    String totalMoney = "";

    @InjectInit
    private void init() {
        setHeaderTitle("今日收益");

        loadData(currentPage);

        setRightText("总收益");

        data = new ArrayList<DayEntity>();
    }

    /**
     * The parameter hides the field of the same name, so callers must pass the page they want;
     * each request asks for 15 rows of that page.
     */
    private void loadData(int currentPage) {
        showPD();

        PerDayMoneyRecordReques bean = new PerDayMoneyRecordReques();

        doctorId = getValueBySPF("doctorId", "");

        bean.setRows("15");
        bean.setPage(currentPage + "");
        bean.setDoctorId(doctorId);

        DataService.getInstance().doctorNet(handler_request, "perDayMoneyRecord", bean);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if("withdraw".equals(sign)){
            new DialogRemind(this, R.style.MyDialog).show("温馨提示", "申请已经提交，请耐心等待");
        }else{
            // A pull-down refresh throws away the rows already loaded, so page 1 is not added
            // after stale entries.
            if (status == REFRESHING) {
                data = new ArrayList<>();
                status = DEFAULT;
            }
            LinkedTreeMap<String, Object> mapParent =  getDataMap(bundle);

            if(mapParent ==null)
                return ;

            if (mapParent.get("totalMoney") == null || "".equals(mapParent.get("totalMoney"))) {
                setText(tv_earnAll, "0");
            } else {
                // totalMoney keeps the raw amount, and a non-empty value is what allows withdrawal
                // in onClick.
                LinkedTreeMap<String, Object> totalMap = (LinkedTreeMap<String, Object>) mapParent.get("totalMoney");
                totalMoney =totalMap.get("totalMoney").toString() ;
                setText(tv_earnAll, Tools.isNull(totalMap.get("totalMoney").toString())?"0":totalMap.get("totalMoney") , "元");
            }

            // With no moneyInfo, totalSize becomes 0 but the list, the adapter and the pull state
            // are left as they were.
            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) mapParent.get("moneyInfo");

            if (map == null) {
                totalSize = 0;
            } else {
                try {
                    // A total that is not a number counts as 0, which makes the footer close after
                    // this page.
                    totalSize = Integer.parseInt(map.get("total").toString());
                } catch (NumberFormatException e) {
                    totalSize = 0;
                }

                List<LinkedTreeMap<String, String>> list = (List<LinkedTreeMap<String, String>>) map.get("rows");

                bindListView(list);

                // For example, with total 32 and 15 rows per page, data holds 15 and then 30, so
                // loading goes on; after page 3 it holds 32 and the footer is disabled.
                if (totalSize <= data.size()) {
                    stopPull();
                    PullToRefreshManager.getInstance().footerUnable();
                } else {
                    stopPull();
                }
            }
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {

        if(!"withdraw".equals(sign)){
            showToast("访问失败");

            // Moving the page back lets the next pull-up ask again for the page that failed, since
            // listCallBack adds one before loading; page 1 is never taken below 1.
            if (currentPage > 1) {
                currentPage--;
            }

            if (totalSize <= data.size()) {
                stopPull();
                PullToRefreshManager.getInstance().footerUnable();
            } else {
                PullToRefreshManager.getInstance().onFooterRefreshComplete();
                PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            }
        }else{
            showToast("提现失败");
        }

    }

    @InjectPullRefresh
    private void listCallBack(int type) {
        switch (type) {
            case 1: // 上拉加载更多
                // The page only moves forward while the server reports more rows than are loaded.
                if (totalSize > data.size()) {
                    currentPage++;
                }
                break;
            case 2: // 下拉刷新
                status = REFRESHING;
                currentPage = 1;

                // Turns the footer back on, which an earlier response may have disabled once every
                // row was loaded.
                PullToRefreshManager.getInstance().footerEnable();
                break;
        }

        // Every pull type ends in a request; an unknown type reloads currentPage with no other
        // change.
        loadData(currentPage);
    }


    /**
     * 绑定listView
     *
     * @param list 收益记录列表
     */
    private void bindListView(List<LinkedTreeMap<String, String>> list) {

        DayEntity entity;

        // Each row's createTime is cut down to its time of day, and "元" is added to the money
        // text.
        for (LinkedTreeMap<String, String> item : list) {
            entity = new DayEntity();

            entity.setAccName(item.get("nickname"));
            entity.setEarnCount(item.get("money") + "元");
            entity.setDateTime(StrUtils.getDateStr(item.get("createTime"), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

            data.add(entity);
        }

        // A new adapter is built over the whole accumulated list after each page, rather than
        // updating the old one.
        TodayEarnListViewAdapter adapter = new TodayEarnListViewAdapter(this, data);

        lv_todayEarn.setAdapter(adapter);
    }

    /**
     * 总收益响应事件
     */
    @Override
    protected void rightTitleOnclick() {
        super.rightTitleOnclick();
        startAc(new Intent(this, AllEarningsAC.class));
    }

    /**
     * 提现
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getMoney:
                // totalMoney stays empty until a response carries a totalMoney entry.
                if(totalMoney.length()>0){
                    WithdrawRequest  bean =  new WithdrawRequest();
                    bean.setMobile(getValueBySPF("mobile",""));
                    bean.setDoctorId(getValueBySPF("doctorId", ""));
                    // The reply arrives as sign "withdraw", so requestSuccess shows the submitted
                    // notice and requestFail shows the withdrawal failure toast.
                    DataService.getInstance().doctorNet(handler_request,"withdraw",bean);
                }else{
                    new DialogRemind(this, R.style.MyDialog).show("温馨提示","您暂无收益，无法提现");
                }

                break;
        }
    }

}
