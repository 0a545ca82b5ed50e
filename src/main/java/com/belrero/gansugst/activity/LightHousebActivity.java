/*
 * Shows the exposure list from getLightHouseList ten items at a time. Each row shows a title and a
 * creation time, and tapping it opens the item's url in WebViewActivity. pullToLoadData and the
 * base refresh button request page 1 behind a loading dialog, and loadMoreData asks for the next
 * page. handleJsonData replaces the rows for page 1, appends them for later pages, and shows a
 * no-data picture when page 1 is empty.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.model.LightHouseMDL;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class LightHousebActivity extends BaseRefreshActivity {
    private List<LightHouseMDL> mylist;
    private CommonAdapter housebAdapter;

    /**
     * pageindex is the page last requested, and size is sent as the page size.
     */
    public int size = 10, pageindex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("曝光台");
    }

    @Override
    protected void initViewData() {
        mylist = new ArrayList<>();
        housebAdapter = new CommonAdapter<LightHouseMDL>(this, R.layout.item_light_houseb, mylist) {
            @Override
            protected void convert(ViewHolder holder, LightHouseMDL lightHouseMDL, int position) {
                holder.setText(R.id.tvTitle, lightHouseMDL.title);
                holder.setText(R.id.tvContent, lightHouseMDL.created);
            }
        };
        lv_load_more.setAdapter(housebAdapter);
        lv_load_more.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.space_1));
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LightHouseMDL mdl = mylist.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("url", mdl.url);
                openActivity(WebViewActivity.class, bundle);
            }
        });

    }

    @Override
    protected void loadMoreData() {
        pageindex++;
        doRequest(NewsWS.getLightHouseList,
                NewsWS.getLightHouseListParams("" + pageindex, "" + size),
                NewsWS.getLightHouseList);
    }

    @Override
    public void pullToLoadData() {
        // Creates the list if this method runs before initViewData.
        if (mylist == null)
            mylist = new ArrayList<>();
        pageindex = 1;
        DialogHelper.showLoading(this, "");
        doRequest(NewsWS.getLightHouseList,
                NewsWS.getLightHouseListParams("" + pageindex, "" + size),
                NewsWS.getLightHouseList);
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String webServiceName) {
        setPageEndLoading();
        DialogHelper.endLoading();
        List<LightHouseMDL> list = FastJsonUtils.parseDataArrayJSON(jsonObject, LightHouseMDL.class);
        if (FastJsonUtils.listHasData(list)) {
            if (webServiceName.equals(NewsWS.getLightHouseList)) {
                // Old rows are cleared only when page 1 returns data; an empty page 1 leaves them
                // in place but shows the no-data page.
                if (pageindex == 1) mylist.clear();
                mylist.addAll(list);
                if (pageindex == 1)
                    lv_load_more.startAnimation(this);

                // The limit here is a literal 10 rather than size. A page of 10 rows allows
                // another load, while a page of 9 ends paging.
                if (list.size() < 10)
                    lv_load_more.setCanLoadMore(false);
                else
                    lv_load_more.setCanLoadMore(true);
            }
        } else {
            lv_load_more.setCanLoadMore(false);
        }
        lv_load_more.setLoadComplete();
        housebAdapter.notifyDataSetChanged();
        // This check runs for any service name, after the adapter has been refreshed.
        if (pageindex == 1 && list.size() == 0) {
            setPageLoadNodata();
            setPagePic(R.mipmap.ic_base_error, "暂无数据");
        }

    }

    @Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
        pullToLoadData();
    }

    @Override
    protected void onBaseBack(View v) {
        super.onBaseBack(v);
        finish();
    }

}
