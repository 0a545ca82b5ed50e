/*
 * Paged news list that opens a tapped item in WebViewActivity. pullToLoadData clears mylist and
 * requests page 1, and loadMoreData raises pageindex and requests the next page. Both pass
 * NewsWS.getList as the request id. handleJsonData receives the reply, appends the rows to mylist,
 * which the adapter shares, and uses pageindex to handle the first page differently. When launched
 * with mainmenu "1", the back button is hidden and back must be pressed twice within two seconds
 * to leave.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.NewsAdapter;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.model.NewsMDL;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 高速资讯
 */
public class MainNewsActivity extends BaseRefreshActivity {
    private NewsAdapter adapter;

    /**
     * Time of the last back press that showed the exit toast. It starts the two-second window in
     * onBackPressed.
     */
    private long nowtime = 0;
    private String mainmenu = "0";
    public String type = "";
    /**
     * Rows requested per page. handleJsonData compares the returned count with a literal 10, so
     * both must change together.
     */
    public int size = 10;
    public int pageindex = 1;
    private String newstype = "";
    List<NewsMDL> mylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("高速资讯");

        mylist = new ArrayList<NewsMDL>();
        adapter = new NewsAdapter(this, mylist);
        lv_load_more.setAdapter(adapter);
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mylist directly, because the adapter displays that same
                // list.
                bundle.putString("url", mylist.get(position).target);
                bundle.putString("logo", mylist.get(position).headpic);
                bundle.putBoolean("showRight", true);
                if (!TextUtils.isEmpty(mylist.get(position).title))
                    bundle.putString("title", mylist.get(position).title);
                openActivity(WebViewActivity.class, bundle);
            }
        });

        // Load-more stays off until handleJsonData sees a full first page.
        lv_load_more.setCanLoadMore(false);
    }


    @Override
    protected void initViewData() {
        initData();
    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mainmenu = b.getString("mainmenu", "0");
        }
        // mainmenu "1" means the screen is shown as a tab, so there is nothing to go back to and
        // the left button is hidden.
        if (!TextUtils.isEmpty(mainmenu) && mainmenu.equals("1"))
            getLeftButton().setVisibility(View.GONE);
        else
            getLeftButton().setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadMoreData() {
        // pageindex rises before the request, so the replies arrive as pages 2, 3 and so on, and
        // handleJsonData treats them as later pages.
        pageindex += 1;
        doRequest(NewsWS.getList, NewsWS.getListParams(pageindex + "", size + "", newstype), NewsWS.getList);
    }

    @Override
    public void pullToLoadData() {
        if (mylist != null) {
            // The old rows are cleared and the adapter told at once, so stale items vanish while
            // page 1 loads.
            mylist.clear();
            adapter.notifyDataSetChanged();
        } else {
            mylist = new ArrayList<NewsMDL>();
        }
        pageindex = 1;
        DialogHelper.showLoading(this, "");
        doRequest(NewsWS.getList, NewsWS.getListParams(pageindex + "", size + "", newstype), NewsWS.getList);
    }

    @Override
    protected void handleJsonData(JSONObject json, String id) {
        setPageEndLoading();
        List<NewsMDL> rows = FastJsonUtils.parseDataArrayJSON(json, NewsMDL.class);
        if (FastJsonUtils.listHasData(rows)) {

            if (id.equals(NewsWS.getList)) {
                if (pageindex == 1) {
                    // Only the first row of page 1 is marked with showtype "2" for the adapter.
                    rows.get(0).showtype = "2";
                }
                mylist.addAll(rows);
                adapter.notifyDataSetChanged();
                if (pageindex == 1)
                    lv_load_more.startAnimation(this);
                // A short page means the server has no more. For example, 7 rows turns load-more
                // off, while exactly 10 leaves it on for another request.
                if (rows.size() < 10)
                    lv_load_more.setCanLoadMore(false);
                else
                    lv_load_more.setCanLoadMore(true);
            }

        } else {
            // An empty or unparsable page also turns load-more off.
            lv_load_more.setCanLoadMore(false);
        }
        lv_load_more.setLoadComplete();
        // The no-data state appears only when the first page is empty. An empty later page just
        // ends loading.
        if (pageindex == 1 && rows.size() == 0)
            setPageLoadNodata();
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mainmenu) && mainmenu.equals("1")) {
            // Example: a press at time t stores t and shows the toast. A press at t+1500 ms is
            // under 2000, so the screen exits. A press at t+2500 ms shows the toast again and
            // starts a new window.
            if ((System.currentTimeMillis() - nowtime) >= 2000) {
                nowtime = System.currentTimeMillis();
                showShortToast(getString(R.string.toast_main_exit));
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
