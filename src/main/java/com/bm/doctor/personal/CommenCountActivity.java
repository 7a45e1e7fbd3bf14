/*
 * Shows a doctor's received comments as a paged pull-to-refresh list, filtered by grade. init
 * reads the starting grade and the three summary counts from the launching Intent. It then loads
 * page 1 and sends a separate request to the message-count service. The three filter rows,
 * pull-down and pull-up each change currentPage, grade or status and then call loadData, whose
 * reply arrives in requestSuccess or requestFail. Those handlers extend or replace data, rebuild
 * the adapter, and switch the footer on or off by comparing totalSize with data.size().
 */
package com.bm.doctor.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.MyCommentAdapter;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.GetDoctorGradeRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(value = R.layout.ac_comment_count)
public class CommenCountActivity extends BaseActivity {
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    private ImageButton ibtn_back;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    private LinearLayout ll_good;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    private LinearLayout ll_dissatisfied;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    private LinearLayout ll_general;
    @InjectView
    private TextView txt_dissatisfied;
    @InjectView
    private TextView txt_general;
    @InjectView
    private TextView txt_good;

    @InjectView(pull = true, down = true)
    private ListView lv;
    @InjectView
    TextView tv_commentGood;
    @InjectView
    TextView tv_commentGeneral;
    @InjectView
    TextView tv_commentNoGood;

    /**
     * 1-based page number sent with each request. A filter tap or pull-down resets it to 1,
     * pull-up raises it, and a failed request lowers it again.
     */
    private int currentPage = 1;
    private String grade;
    private MyCommentAdapter adapter;
    /**
     * Row count the server reports for the current grade, compared with data.size() to decide
     * whether more pages exist.
     */
    private int totalSize = 0;

    // 列表加载

    private final int DEFAULT = 0;
    private final int REFRESHING = 1;

    /**
     * Set to REFRESHING before a request whose result must replace data. requestSuccess clears it
     * when it builds the fresh list, so the old rows stay on screen until the reply arrives.
     */
    private int status = DEFAULT;
    List<LinkedTreeMap<String, String>> data;

    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_back:
            finishCurrentAc();
            break;

        case R.id.ll_good:
            txt_general.setTextColor(getResources().getColor(R.color.brown_dark));
            txt_good.setTextColor(getResources().getColor(R.color.title_green));
            txt_dissatisfied.setTextColor(getResources().getColor(R.color.brown_dark));
            currentPage = 1;
            // Each filter row highlights its own label, restarts at page 1 and marks the load as a
            // refresh, so rows of the previous grade are dropped instead of mixed in.
            grade = "1";
            status = REFRESHING;
            loadData();

            break;

        case R.id.ll_general:
            txt_general.setTextColor(getResources().getColor(R.color.title_green));
            txt_good.setTextColor(getResources().getColor(R.color.brown_dark));
            txt_dissatisfied.setTextColor(getResources().getColor(R.color.brown_dark));
            currentPage = 1;
            grade = "2";
            status = REFRESHING;
            loadData();

            break;
        case R.id.ll_dissatisfied:
            txt_general.setTextColor(getResources().getColor(R.color.brown_dark));
            txt_good.setTextColor(getResources().getColor(R.color.brown_dark));
            txt_dissatisfied.setTextColor(getResources().getColor(R.color.title_green));
            currentPage = 1;
            grade = "3";
            status = REFRESHING;
            loadData();

            break;
        }
    }

    @InjectInit
    private void init() {
        data = new ArrayList<>();
        Intent intent = getIntent();
        String gradeExtra = intent.getStringExtra("grade");
        // On a fresh start grade is still null, so the Intent's "grade" extra picks the initial
        // filter.
        if (grade == null || "".equals(grade)) {
            grade = gradeExtra;
        }
        tv_commentGood.setText(intent.getStringExtra("good"));
        tv_commentGeneral.setText(intent.getStringExtra("general"));
        tv_commentNoGood.setText(intent.getStringExtra("noGood"));
        loadData();
        // Sent right after loadData without waiting for it. Its reply goes to callback, not to
        // requestSuccess.
        initRed();
    }

    /**
     * 消除红点
     */
    private void initRed() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", getValueBySPF("doctorId", ""));
        params.put("appType", "2");
        params.put("selectType", "4");
        FastHttp.ajax("http://203.0.113.10/xmys//app/messageCount/saveMessage", params, callback);
    }

    /**
     * Handles only the reply of initRed. Status 1 shows a network-failure toast and every other
     * status is ignored.
     */
    AjaxCallBack callback = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity result) {
            switch (result.getStatus()) {
            case 1:
                showToast("访问网络失败");
                break;
            }

        }

    };

    public void loadData() {
        showPD();

        String doctorId = getValueBySPF("doctorId", "");
        GetDoctorGradeRequest bean = new GetDoctorGradeRequest();
        bean.setDoctorId(doctorId);
        // Paging arithmetic with 10 rows per page: for a total of 25, pages 1, 2 and 3 bring
        // data.size() to 10, 20 and 25, and the footer is switched off after the third.
        bean.setRows("10");
        bean.setPage(currentPage + "");
        bean.setGrade(grade);
        DataService.getInstance().doctorNet(handler_request, "getDoctorGrade", bean);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // Checked before parsing, so a refresh starts from an empty list even when the reply
        // carries no rows.
        if (status == REFRESHING) {
            data = new ArrayList<>();
            status = DEFAULT;
        }
        LinkedTreeMap<String, Object> map = this.getDataMap(bundle);
        if (map != null) {
            try {
                // A non-numeric total falls back to 0, which makes the check below treat the list
                // as complete and lock the footer.
                totalSize = Integer.parseInt(map.get("total").toString());
            } catch (NumberFormatException e) {
                totalSize = 0;
            }
            if (map.get("rows") != null) {
                data.addAll((List) map.get("rows"));
            }

            // Footer is disabled once everything is loaded. With a total of 12 and 10 rows held it
            // stays enabled, so pull-up can fetch page 2.
            if (totalSize <= data.size()) {
                stopPull();
                PullToRefreshManager.getInstance().footerUnable();
            } else {
                // 切换评价等级后还有更多时，重新允许上拉加载
                PullToRefreshManager.getInstance().footerEnable();
                stopPull();
            }
            // Builds a new adapter over the whole accumulated list on every success instead of
            // updating the old one.
            adapter = new MyCommentAdapter(this, data);
            lv.setAdapter(adapter);

        }

    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
        // Undoes the increment made by a pull-up, so the next attempt asks for the same page
        // again. Page 1 is never lowered.
        if (currentPage > 1) {
            currentPage--;
        }

        // Same completeness test as on success. It either locks the footer or just ends both
        // refresh animations so the user can retry.
        if (totalSize <= data.size()) {
            stopPull();
            PullToRefreshManager.getInstance().footerUnable();
        } else {
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        }
    }

    @InjectPullRefresh
    private void listCallBack(int type) {
        switch (type) {
        case 1: // 上拉加载更多
            // The page advances only while rows remain, but loadData is called either way.
            if (totalSize > data.size()) {
                currentPage++;
            }
            break;
        case 2: // 下拉刷新

            // Pull-down keeps the current grade, restarts at page 1 and re-enables the footer that
            // a complete list may have switched off.
            status = REFRESHING;
            currentPage = 1;
            PullToRefreshManager.getInstance().footerEnable();
            break;
        }
        loadData();
    }

}
