/*
 * Provides a pull-to-refresh list screen that subclasses fill in. onCreate inflates the shared
 * layout and lets the subclass set up its views. It then wires a pull gesture to pullToLoadData
 * and reaching the list end to loadMoreData. Each HTTP reply arrives in OnHttpTaskComplete, which
 * sends a successful status to handleJsonData and a failed one to jsonStatuFail, then ends the
 * refresh animation. The pull layout stays disabled from the start of a refresh until one second
 * after a reply, so a second pull cannot start while a request is running.
 */
package com.belrero.gansugst.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.widget.loadmore.LoadMoreListView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.widget.pulltorefresh.PtrHandler;

public abstract class BaseRefreshFragment extends BaseFragment {
	protected LoadMoreListView lv_load_more;
	protected MaterialPullToRefreshLayout mprl_ptr_framelayout;
	protected PtrHandler ptrHandler;//下拉出来图的function

	private View view;
	protected RelativeLayout rlParent;
	protected FrameLayout flTop;
	protected FrameLayout flBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = setBaseContentLayout(R.layout.activity_base_pull_listview);
		rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
		flTop = (FrameLayout) view.findViewById(R.id.flTop);
		flBottom = (FrameLayout) view.findViewById(R.id.flBottom);


		mprl_ptr_framelayout = (MaterialPullToRefreshLayout) view.findViewById(R.id.mprl_ptr_framelayout);
		lv_load_more = (LoadMoreListView) view.findViewById(R.id.lv_load_more);
		// Views are found before this call, so subclasses may use them; the refresh and load-more
		// handlers are attached afterwards.
		initViewData();
		mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler() {
			@Override
			public void onRefresh() {
				pullToLoadData();
				// Disabling the layout blocks further pulls; the delayed runnable in
				// OnHttpTaskComplete or jsonStatuFail turns it back on.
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
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		LogUtil.i("type",result);
		JSONObject dataJson = JSON.parseObject(result);
		if(FastJsonUtils.getJsonStatuByInt(dataJson)){
			handleJsonData(dataJson,type);
		}else{
			jsonStatuFail(dataJson,type);
		}

		mprl_ptr_framelayout.refreshComplete();
		// The no-argument Handler posts to the calling thread's Looper, so this must run on a
		// thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mprl_ptr_framelayout.setEnabled(true);
			}
		},1000);
	};

	protected void jsonStatuFail(JSONObject dataJson, String type){
		mprl_ptr_framelayout.refreshComplete();
		// A failed status also stops further paging, so the list requests no more pages until
		// setCanLoadMore(true) is called again.
		lv_load_more.setCanLoadMore(false);
		lv_load_more.setLoadComplete();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mprl_ptr_framelayout.setEnabled(true);
			}
		},1000);
	}

	protected abstract void handleJsonData(JSONObject dataJson, String type);

	protected abstract void initViewData();

	public abstract void pullToLoadData();

	protected abstract void loadMoreData();
}
