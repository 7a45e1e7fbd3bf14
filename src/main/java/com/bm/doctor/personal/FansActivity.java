/*
 * Shows the doctor's followers as a paged pull-to-refresh list and prints the total count in the
 * heading. doctorId is read from preferences and reused on later loads. Each reply replaces or
 * extends data depending on the status flag, updates tv_fans and rebuilds the adapter. The footer
 * is locked once data.size() reaches totalSize.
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
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.FansAdapter;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.GetFansListRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: Fans activity
 * @该类的功能描述 粉丝界面
 */
@InjectLayer(value = R.layout.ac_fans)
public class FansActivity extends BaseActivity {
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    ImageButton ibtn_back;
    @InjectView(pull = true, down = true)
    ListView lv;
    @InjectView
    private TextView tv_fans;
    // 列表加载
    private int currentPage = 1;
    private int totalSize = 0;
    private final int DEFAULT = 0;
    private final int REFRESHING = 1;
    private int status = DEFAULT;
    List<LinkedTreeMap<String, String>> data;
    private String doctorId;
    FansAdapter adapter;

    @InjectInit
    private void init() {
        data = new ArrayList<>();
        loadData(currentPage);
    }

    private void loadData(int currentPage) {
        // The preference is read only while doctorId is empty, so an empty stored value is read
        // again on every load.
        if (doctorId == null || "".equals(doctorId)) {
            doctorId = getValueBySPF("doctorId", "");
        }
        GetFansListRequest bean = new GetFansListRequest();
        bean.setDoctorId(doctorId);
        bean.setRows("10");
        bean.setPage(currentPage + "");
        DataService.getInstance().doctorNet(handler_request,
                "getFansList", bean);
    }

    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_back:

            finishCurrentAc();
            break;
        }
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // A pull-down sets REFRESHING, so the first reply after it starts a new list instead of
        // appending.
        if (status == REFRESHING) {
            data = new ArrayList<>();
            status = DEFAULT;
        }
        LinkedTreeMap<String, Object> map = this.getDataMap(bundle);
        if (map != null) {
            try {
                // A non-numeric total becomes 0, which shows a count of 0 and locks the footer
                // below.
                totalSize = Integer.parseInt(map.get("total").toString());
            } catch (NumberFormatException e) {
                totalSize = 0;
            }
            // The heading shows the server total, not the loaded row count: after one page of a
            // 23-follower list it reads 23 while data holds 10.
            tv_fans.setText("粉丝量(" + totalSize + ")");
            if (map.get("rows") != null) {
                data.addAll((List) map
                        .get("rows"));
            }

            // More rows remain while totalSize exceeds data.size(), so only then is the footer
            // left enabled.
            if (totalSize <= data.size()) {
                stopPull();
                PullToRefreshManager.getInstance().footerUnable();
            } else {
                stopPull();
            }
            FansAdapter adapter = new FansAdapter(this, data);
            lv.setAdapter(adapter);

        }

    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
        // Steps back after a failed pull-up, so the same page is requested next time. Page 1 stays
        // as it is.
        if (currentPage > 1) {
            currentPage--;
        }

        // Either locks the footer for a complete list or ends both refresh animations so the user
        // can pull again.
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
            // The page advances only while rows remain; loadData still runs afterwards.
            if (totalSize > data.size()) {
                currentPage++;
            }
            break;
        case 2: // 下拉刷新

            // Pull-down restarts at page 1 and re-enables a footer that an earlier complete list
            // locked.
            status = REFRESHING;
            currentPage = 1;
            PullToRefreshManager.getInstance().footerEnable();
            break;
        }
        loadData(currentPage);
    }

}
