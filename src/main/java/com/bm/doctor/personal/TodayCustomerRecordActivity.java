/*
 * Lists the doctor's consultations under the "咨询中" title in a pull-to-refresh list, and routes a
 * tapped record to a screen chosen by the server. Two request marks share the overridden
 * callbacks: "perDayAdvisory" fetches list pages and "getAdvisoryInfo" fetches one record's
 * progress. Both requestSuccess and requestFail branch on that mark. onResume clears the list and
 * reloads every row shown so far in one request, so the list is restored whenever the screen comes
 * back. onItemClick stores the tapped row's userId, checkId and nickname in fields, because the
 * later "getAdvisoryInfo" reply reads them to fill the next screen's intent.
 */
package com.bm.doctor.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.bm.doctor.adapter.TodayAdapter;
import com.bm.doctor.home.CustomerInfoAC;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.ExaminProgressRequest;
import com.bm.doctor.netbean.request.PerDayAdvisoryRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.ac_question_record)
public class TodayCustomerRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows loaded so far; onResume clears it in place, and a pull-down reply replaces it with a
     * new list.
     */
    List<LinkedTreeMap<String, String>> data;
    @InjectView(pull = true, down = true)
    ListView lv;
    /**
     * Last page reached by paging in steps of 10 rows; onResume multiplies it by 10 to know how
     * many rows to reload.
     */
    private int currentPage = 1;
    private int totalSize = 0;
    /**
     * Here DEFAULT is -1; only the comparison with REFRESHING matters.
     */
    private final int DEFAULT = -1;
    private final int REFRESHING = 1;
    private int lvStatus = DEFAULT;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageButton ibtn_back;
    /**
     * These hold the row tapped last and are read only when its "getAdvisoryInfo" reply arrives.
     */
    private String checkId, userId;
    private String doctorId, nickname;
    @InjectView
    TextView tv_headTitle;

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            default:
                break;
        }
    }

    /**
     * No list request is made here; every list fill, including the first, comes from onResume.
     */
    @InjectInit
    private void init() {
        data = new ArrayList<>();
        tv_headTitle.setText("咨询中");
        initRed();
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: after paging to currentPage 3, this asks for page 1 with 30 rows. currentPage
        // stays 3, so the next pull-up asks for page 4 of 10, which is records 31 to 40.
        data.clear();
        // 从第一页起重新加载已经加载过的全部记录
        loadData(1, currentPage * 10);
    }

    private void initRed() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", getValueBySPF("doctorId", ""));
        params.put("appType", "2");
        params.put("selectType", "1");
        AjaxCallBack callback = new AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity result) {
                switch (result.getStatus()) {
                    case 0:
                        System.out.println("咨询网络成功");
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
        FastHttp.ajax("http://203.0.113.10/xmys//app/messageCount/saveMessage", params, callback);
    }

    /**
     * rows is variable so onResume can fetch several pages in one request, while paging always
     * passes 10.
     */
    private void loadData(int currentPage, int rows) {
        showPD();
        PerDayAdvisoryRequest bean = new PerDayAdvisoryRequest();
        doctorId = getValueBySPF("doctorId", "");
        bean.setDoctorId(doctorId);
        bean.setRows(rows + "");
        bean.setPage(currentPage + "");
        bean.setType("1");
        DataService.getInstance().doctorNet(handler_request, "perDayAdvisory", bean);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        LinkedTreeMap<String, Object> map = getDataMap(bundle);

        // Only list replies change data; "getAdvisoryInfo" replies fall through to the routing
        // below.
        if (null != map && "perDayAdvisory".equals(sign)) {
            // After a pull-down the old rows are dropped before page 1 is added.
            if (lvStatus == REFRESHING) {
                data = new ArrayList<>();
                lvStatus = DEFAULT;
            }

            try {
                totalSize = Integer.parseInt(map.get("total").toString());
            } catch (NumberFormatException e) {
                totalSize = 0;
            }
            if(map.get("rows")!=null){
                data.addAll((List<LinkedTreeMap<String, String>>) map.get("rows"));
            }
            // Example: with a total of 25, the footer is disabled once 25 rows are loaded; before
            // that only the pull animation stops.
            if (totalSize <= data.size()) {
                stopPull();
                PullToRefreshManager.getInstance().footerUnable();
            } else {
                stopPull();
            }
            TodayAdapter adapter = new TodayAdapter(this, data);
            lv.setAdapter(adapter);
        }


        // Routing depends on checkSchedule; if parsing throws, status stays 0 and the "wait" toast
        // is shown.
        if ("getAdvisoryInfo".equals(sign)) {
            int status = 0;
            try {
                status = Integer.parseInt(map.get("checkSchedule").toString());
            } catch (Exception e) {
            }

            // The branches cover these values: 9 or 99 opens chat; anything below 5 shows a toast;
            // 5 to 8 opens CustomerInfoAC; 10 opens chat with isEnd true; any other value, such as
            // 11 or 50, asks first and then opens chat.
            if (status == 99 || status == 9) {
                Intent intent = new Intent(TodayCustomerRecordActivity.this, ChatActivty.class);
                intent.putExtra("userId", userId);
                intent.putExtra("nickname", nickname);
                intent.putExtra("checkId", checkId);
                startAc(intent);
            } else if (status < 5) {
                showToast("请等待用户做完望闻问切");
            } else if (4 < status && status < 9) {
                Intent intent = new Intent(TodayCustomerRecordActivity.this, CustomerInfoAC.class);
                intent.putExtra("userId", userId);
                intent.putExtra("checkId", checkId);
                startAc(intent);
            } else if (status == 10) {
                Intent intent = new Intent(TodayCustomerRecordActivity.this, ChatActivty.class);
                intent.putExtra("userId", userId);
                intent.putExtra("nickname", nickname);
                intent.putExtra("checkId", checkId);
                intent.putExtra("isEnd", true);
                startAc(intent);
            } else {// 去聊天界面
                // The dialog has only a confirm button, and the chat opens only after it is
                // pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(TodayCustomerRecordActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您已诊断该患者，将进入聊天咨询界面");
                builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TodayCustomerRecordActivity.this, ChatActivty.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("checkId", checkId);
                        startAc(intent);
                    }
                });
                builder.show();
            }
        }

    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
        // 只有翻页的请求失败时退回上一页
        if ("perDayAdvisory".equals(sign) && currentPage > 1) {
            currentPage--;
        }
        // When rows remain, both indicators are ended so the list can be pulled again.
        if (totalSize <= data.size()) {
            stopPull();
            PullToRefreshManager.getInstance().footerUnable();
        } else {
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        }
    }

    /**
     * A pull-up advances the page only while rows remain, and a pull-down resets to page 1 with
     * the footer re-enabled; both then request 10 rows.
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
                lvStatus = REFRESHING;
                currentPage = 1;
                PullToRefreshManager.getInstance().footerEnable();
                break;
            }
        }
        loadData(currentPage, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's values are stored before the request because requestSuccess reads these
        // fields, not the row, when the reply arrives.
        userId = data.get(position).get("userId");
        checkId = data.get(position).get("checkId");
        nickname = data.get(position).get("nickname");
        ExaminProgressRequest bean = new ExaminProgressRequest();
        bean.setCheckId(data.get(position).get("checkId"));
        showPD();
        // The "getAdvisoryInfo" mark sends the reply to the routing branch of requestSuccess and
        // keeps it out of the list handling.
        DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/advisory/", handler_request, "getAdvisoryInfo", bean);
    }
}
