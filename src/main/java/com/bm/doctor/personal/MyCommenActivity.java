/*
 * Shows the logged-in doctor's comments in a pull-to-refresh list, 10 per page, next to the total
 * count the server reports. On init it first posts a message-count update through initRed, then
 * asks DataService for page 1, and the reply comes back through the overridden requestSuccess or
 * requestFail. listCallBack moves currentPage and sets status before each reload. requestSuccess
 * reads status to decide whether to drop the old rows or append the new page. The fields data,
 * currentPage, totalSize and status are shared state between the list's pull callbacks and the
 * network callbacks.
 */
package com.bm.doctor.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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
import com.bm.doctor.adapter.CommentAdapter;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.GetDoctorCommentRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:我的点评页面
 */
@InjectLayer(R.layout.ac_mycomment)
public class MyCommenActivity extends BaseActivity {

    /**
     * Rows gathered across all loaded pages, one Gson field map per comment; a pull-down reply
     * swaps in a new list rather than clearing this one.
     */
    List<LinkedTreeMap<String, String>> data;
    @InjectView(pull = true, down = true)
    ListView lv;
    @InjectView
    private TextView tv_count;

    /**
     * One-based page number sent to the server: a pull-up raises it, a pull-down resets it to 1,
     * and a failed request lowers it again.
     */
    private int currentPage = 1;
    /**
     * Total record count from the last successful reply; comparing it with data.size() decides
     * whether any pages remain.
     */
    private int totalSize = 0;
    private final int DEFAULT = 0;
    private final int REFRESHING = 1;
    /**
     * A pull-down sets this to REFRESHING so that the next successful reply replaces data instead
     * of appending to it.
     */
    private int status = DEFAULT;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageButton ibtn_back;


    CommentAdapter adapter;

    /**
     * The binder on ibtn_back finds this method by the name given in its annotation, so renaming
     * it breaks the back button.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            default:
                break;
        }
    }

    @InjectInit
    private void init() {

        // data must exist before loadData, because every reply appends to it.
        data = new ArrayList<>();
        initRed();
        loadData(currentPage);
    }

    private void initRed() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", getValueBySPF("doctorId", ""));
        params.put("appType", "2");
        params.put("selectType", "2");
        AjaxCallBack callback = new AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity result) {
                switch (result.getStatus()) {
                case 0:
                    System.out.println("平台消息网络成功");
                    break;
                case 1:
                    showToast("访问网络失败");
                    break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        };
        // The reply is only logged or shown as a toast and never touches the list.
        FastHttp.ajax("http://203.0.113.10/xmys//app/messageCount/saveMessage", params, callback);
    }

    /**
     * The parameter hides the field of the same name, and callers pass that field, so the request
     * is always for the current page, at 10 rows per page.
     */
    public void loadData(int currentPage) {
        showPD();
        String doctorId = getValueBySPF("doctorId", "");
        GetDoctorCommentRequest bean = new GetDoctorCommentRequest();
        bean.setDoctorId(doctorId);
        bean.setRows("10");
        bean.setPage(currentPage + "");
        DataService.getInstance().doctorNet(handler_request, "getDoctorComment", bean);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // Resetting here, before the new rows are added, is what makes a pull-down show only page
        // 1 instead of page 1 appended to the old rows.
        if (status == REFRESHING) {
            data = new ArrayList<LinkedTreeMap<String, String>>();
            status = DEFAULT;
        }
        LinkedTreeMap<String, Object> map = getDataMap(bundle);
        if (null != map) {
            try {
                // A total that is not an integer gives 0, and 0 is at most data.size(), so the
                // footer below is disabled.
                totalSize = Integer.parseInt(map.get("total").toString());
            } catch (NumberFormatException e) {
                totalSize = 0;
            }
            if(map.get("rows")!=null){
                data.addAll((List<LinkedTreeMap<String, String>>) map.get("rows"));
            }
            // Example: with a total of 23 and 10 rows per page, page 2 leaves 20 rows, which is
            // less than 23, so only the pull stops; page 3 brings 23 rows and also disables the
            // load-more footer.
            if (totalSize <= data.size()) {
                stopPull();
                PullToRefreshManager.getInstance().footerUnable();
            } else {
                stopPull();
            }
            adapter = new CommentAdapter(this, data);
            // Shows the server total, not the number of rows loaded so far.
            tv_count.setText(String.valueOf(totalSize));
            lv.setAdapter(adapter);
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
        // Undoes the increment made by the pull-up, so the next pull-up asks for the same page
        // again; the page never drops below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        // The footer follows the same rule as on success; otherwise both refresh animations are
        // ended so the list can be pulled again.
        if (totalSize <= data.size()) {
            stopPull();
            PullToRefreshManager.getInstance().footerUnable();
        } else {
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        }
    }

    /**
     * A pull-up (type 1) moves to the next page only while rows remain, e.g. total 15 with 10
     * loaded asks for page 2; a pull-down (type 2) restarts at page 1.
     */
    @InjectPullRefresh
    private void listCallBack(int type) {
        switch (type) {
            case 1: {// 上啦
                if (totalSize > data.size()) {
                    currentPage++;
                }
                break;
            }
            case 2: {// 下拉
                status = REFRESHING;
                currentPage = 1;
                // Turns the footer back on in case an earlier reply disabled it when the last page
                // was reached.
                PullToRefreshManager.getInstance().footerEnable();
                break;
            }
        }
        loadData(currentPage);
    }

}
