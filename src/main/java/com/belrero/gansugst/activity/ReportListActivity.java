/*
 * Shows a paged list of traffic reports fetched through TrafficWS.getTrafficReport, with a
 * floating add button that opens ReportActivity for a logged-in user. Pull-to-refresh, the base
 * refresh button and a resume while GlobalData.isReportRefresh is set all request page 1, while
 * load-more requests the page after the last one that returned rows. handleJsonData replaces or
 * appends rows in mylist, the list the adapter was built on, and decides whether more pages may be
 * loaded.
 */
package com.belrero.gansugst.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ReportAdapter;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.ReportMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路况报料
 */
public class ReportListActivity extends BaseRefreshActivity {
    ReportAdapter adapter;
    List<ReportMDL> mylist;
    /**
     * Page number of the request in flight; handleJsonData reads it to tell a first-page reload
     * from an append.
     */
    private int index = 1;
    private int size = 10;
    /**
     * Last page that returned rows, so an empty or failed page does not advance paging.
     */
    private int loadedIndex = 1;

    @Override
    protected void initViewData() {
        setTitle("路况报料");
        // initData must run first so the adapter is built on the non-null list that handleJsonData
        // later clears and fills in place.
        initData();
        initView();
    }

    private void initView() {
        adapter = new ReportAdapter(this, mylist);
        lv_load_more.setAdapter(adapter);
        addView();
    }

    private void initData() {
        mylist = new ArrayList<ReportMDL>();
    }

    private void addView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_report, null);
        RelativeLayout rlBackgroundView = (RelativeLayout) view.findViewById(R.id.rlRootView);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no logged-in user the tap does nothing.
                if (CurrApplication.getInstance().userMDL != null) {
                    openActivity(ReportActivity.class);
                }
            }
        });
        rlBackgroundView.setGravity(Gravity.BOTTOM);
        addBaseFontView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalData.isReportRefresh) {
            // The flag is reset before reloading so one set of the flag causes one reload.
            GlobalData.isReportRefresh = false;
            pullToLoadData();
        }
    }

    @Override
    protected void loadMoreData() {
        // Built from loadedIndex rather than index, so if page 4 came back empty, loadedIndex
        // stays 3 and the next load-more asks for page 4 again.
        index = loadedIndex + 1;
        Map<String, String> params = TrafficWS.getTrafficReportParams(index, size);
        doRequest(TrafficWS.getTrafficReport, params, TrafficWS.getTrafficReport);
    }

    @Override
    public void pullToLoadData() {
        index = 1;
        Map<String, String> params = TrafficWS.getTrafficReportParams(index, size);
        doRequest(TrafficWS.getTrafficReport, params, TrafficWS.getTrafficReport);
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String apiName) {
        DialogHelper.endLoading();
        if (apiName.equals(TrafficWS.getTrafficReport)) {
            List<ReportMDL> reportData = FastJsonUtils.parseDataArrayJSON(jsonObject, ReportMDL.class);
            if (FastJsonUtils.listHasData(reportData)) {
                // A first-page result replaces the list instead of appending to it.
                if (index == 1) {
                    if (mylist != null) {
                        mylist.clear();
                    } else {
                        mylist = new ArrayList<ReportMDL>();
                    }
                }
                mylist.addAll(reportData);
                // Only pages with rows are recorded as loaded.
                loadedIndex = index;
                adapter.notifyDataSetChanged();
                if (index == 1) {
                    lv_load_more.startAnimation(this);//如果是第1页，需要加载动画
                }
                // With size 10, a page of 7 rows is taken as the last page, while a full page of
                // 10 leaves load-more enabled.
                if (reportData.size() < size) {
                    lv_load_more.setCanLoadMore(false);
                } else {
                    lv_load_more.setCanLoadMore(true);
                }
            } else {
                // An empty first page shows the no-data page. An empty page at any index stops load-more.
                if (index == 1) {
                    setPageLoadNodata();
                    setPagePic(R.mipmap.ic_base_error, "暂无数据");
                }
                lv_load_more.setCanLoadMore(false);
            }
            lv_load_more.setLoadComplete();
        }
    }

    @Override
    protected void jsonStatuFail(JSONObject json, String apiName) {
        super.jsonStatuFail(json, apiName);
    }

    @Override
    protected void onBaseRefresh(View view) {
        super.onBaseRefresh(view);
        // The loading dialog is closed at the start of handleJsonData.
        DialogHelper.showLoading(this, "正在加载...");
        pullToLoadData();
    }

    @Override
    protected void onBaseBack(View view) {
        super.onBaseBack(view);
        finish();
    }
}
