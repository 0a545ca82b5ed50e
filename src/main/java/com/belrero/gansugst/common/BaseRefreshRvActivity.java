/*
 * A pull-to-refresh paging base, like the list version, but built on a LoadMoreRecyclerView with
 * its own layout and public view fields. A pull only calls pullToLoadData, and the layout is never
 * disabled. Each response goes to handleJsonData when its status is good and to jsonStatuFail when
 * it is not, and either way the refresh animation ends afterward. Network errors and failures are
 * handled by BaseActivity alone.
 */
package com.belrero.gansugst.common;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.loadmore.LoadMoreRecyclerView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.widget.pulltorefresh.PtrHandler;

public abstract class BaseRefreshRvActivity extends BaseActivity {
    public MaterialPullToRefreshLayout mprl_ptr_framelayout;
    public LoadMoreRecyclerView lv_load_more;
    public PtrHandler ptrHandler;
    public RelativeLayout rlNoData,rl_rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_base_pull_recyclerview);
        mprl_ptr_framelayout = (MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
        lv_load_more = (LoadMoreRecyclerView) findViewById(R.id.lv_load_more);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);
        rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);
        // Called before the handlers are attached, as in the list version.
        initViewData();
        mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler(){
            @Override
            public void onRefresh() {
                pullToLoadData();
            }
        });

        lv_load_more.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * 初始化view
     */
    protected abstract void initViewData();

    @Override
    public void OnHttpTaskComplete(String json, String tag) {
        // The response is parsed here without first passing through BaseActivity's
        // OnHttpTaskComplete.
        JSONObject jsonObject = JSON.parseObject(json);
        boolean statu = FastJsonUtils.getJsonStatuByInt(jsonObject);
        if (statu) {
            handleJsonData(jsonObject, tag);
        } else {
            jsonStatuFail(jsonObject, tag);
        }
        mprl_ptr_framelayout.refreshComplete();
    }

    protected void jsonStatuFail(JSONObject jsonObject, String tag) {
        // This default only stops further load-more calls. The refresh animation is ended by
        // OnHttpTaskComplete after this returns.
        lv_load_more.setCanLoadMore(false);
    }

    /**
     * 处理json数据
     *
     * @param jsonObject 返回的json数据
     * @param tag        请求接口标识
     */
    protected abstract void handleJsonData(JSONObject jsonObject, String tag);

    /**
     * 加载更多数据
     */
    protected abstract void loadMoreData();

    /**
     * 下拉加载加载数据
     */
    public abstract void pullToLoadData();
}
