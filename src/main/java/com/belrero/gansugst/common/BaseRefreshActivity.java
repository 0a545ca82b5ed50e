/*
 * Base for paged list screens that wrap a LoadMoreListView in a pull-to-refresh layout. onCreate
 * sets the shared layout, binds its views and calls initViewData, and only then attaches the pull
 * and load-more handlers. A pull calls pullToLoadData and disables the layout. Reaching the end of
 * the list calls loadMoreData. Each HTTP result goes to handleJsonData when its status is good and
 * to jsonStatuFail when it is not. Every result path ends the refresh animation and enables
 * pulling again after 1000 ms.
 */
package com.belrero.gansugst.common;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.loadmore.LoadMoreListView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.widget.pulltorefresh.PtrHandler;

/**
 * 基础带分页下拉刷新界面
 *
 */
public abstract class BaseRefreshActivity extends BaseActivity {
    protected RelativeLayout rlParent;
    protected FrameLayout flTop;
    protected FrameLayout flBottom;
    protected FrameLayout flBottom2;
    protected TextView tv_nodata;
    protected MaterialPullToRefreshLayout mprl_ptr_framelayout;
    protected LoadMoreListView lv_load_more;
    protected PtrHandler ptrHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below depend on this layout, so they must come after this call.
        setBaseContentLayout(R.layout.activity_base_pull_listview);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        flTop = (FrameLayout) findViewById(R.id.flTop);
        flBottom = (FrameLayout) findViewById(R.id.flBottom);
        flBottom2 = (FrameLayout) findViewById(R.id.flBottom2);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        mprl_ptr_framelayout = (MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
        lv_load_more = (LoadMoreListView) findViewById(R.id.lv_load_more);
        // Views are bound but no handlers are attached yet, so subclasses can configure the views
        // here.
        initViewData();
        mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler(){
            @Override
            public void onRefresh() {
                // Pulling stays disabled until one of the HTTP callbacks enables it again after a
                // one-second delay.
                pullToLoadData();
                //添加防止重复点击
                mprl_ptr_framelayout.setEnabled(false);
            }
        });

        lv_load_more.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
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
        super.OnHttpTaskComplete(json, tag);
        // Both branches fall through to the refresh completion below.
        JSONObject jsonObject = JSON.parseObject(json);
        boolean statu = FastJsonUtils.getJsonStatuByInt(jsonObject);
        if (statu) {
            handleJsonData(jsonObject, tag);
        } else {
            jsonStatuFail(jsonObject, tag);
        }
        // On a failed status, jsonStatuFail has already done this and scheduled a re-enable, so
        // both happen twice in that case.
        mprl_ptr_framelayout.refreshComplete();
        // The one-second delay keeps a new pull from starting right after a result arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * This default stops further load-more calls and clears the load-more state. A subclass that
     * overrides it without calling super skips all of this.
     */
    protected void jsonStatuFail(JSONObject jsonObject, String tag) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.setEnabled(true);
            }
        }, 1000);
        mprl_ptr_framelayout.refreshComplete();
        lv_load_more.setCanLoadMore(false);
        lv_load_more.setLoadComplete();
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

    /**
     * 网络错误
     *
     * @param stringBody 错误信息
     */
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        // A network error and a general failure both stop paging and enable pulling again, the
        // same as a failed status.
        lv_load_more.setCanLoadMore(false);
        lv_load_more.setLoadComplete();
        mprl_ptr_framelayout.refreshComplete();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.setEnabled(true);
            }
        }, 1000);
    }

    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        lv_load_more.setCanLoadMore(false);
        lv_load_more.setLoadComplete();
        mprl_ptr_framelayout.refreshComplete();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.setEnabled(true);
            }
        }, 1000);
    }
}
