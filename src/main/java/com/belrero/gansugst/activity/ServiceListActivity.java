/*
 * Shows the roads near the user with their service-area counts, plus a list of nearby service
 * areas, and lets the user search service areas by keyword. onCreate wires the views and then
 * calls getRoads, which uses the application-wide location, or fixed coordinates plus a location
 * request when none is known yet. afterLocation stores the fix and repeats the query once. Each
 * server reply reaches OnHttpTaskComplete, which routes it by action type to a handler that
 * refills the serviceRoads and services lists behind the two adapters. A search empties the road
 * list, and pressing back while searching reloads the roads instead of closing the screen.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ServiceAdapter;
import com.belrero.gansugst.adapter.ServiceRoadAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.ServiceMDL;
import com.belrero.gansugst.model.ServiceRoadMDL;
import com.belrero.gansugst.model.ServiceRoadsMDL;
import com.belrero.gansugst.util.UIUtils;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.ScrollViewListView;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BaseActivity {

	private FrameLayout flTop;
	private ScrollViewListView lvList;
	private ScrollViewListView lvRoadList;
	private ServiceRoadAdapter serviceRoadAdapter;
	private ServiceAdapter serviceAdapter;
	/**
	 * The adapter holds this same instance, so handlers clear and refill it rather than
	 * reassigning it, then call notifyDataSetChanged.
	 */
	private List<ServiceRoadMDL> serviceRoads;
	/**
	 * Shared with serviceAdapter in the same way, and filled either by the nearby-services reply
	 * or by keyword search results.
	 */
	private List<ServiceMDL> services;

	View view_search;
	EditText et_search;
	Button btn_ok;
	/**
	 * Set when roads were requested without a location, so that afterLocation runs getRoads again
	 * exactly once.
	 */
	private boolean getService = false;
	/**
	 * True from a keyword search until the next back press, which then restores the road view
	 * instead of finishing.
	 */
	private boolean isSearching=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_service_list);
		assignView();
		initViewData();
		addTop();
		// This must come after initViewData, because the response handlers notify adapters that
		// are created there.
		getRoads();
	}

	private void assignView() {
		flTop = (FrameLayout) findViewById(R.id.flTop);
		lvList = (ScrollViewListView) findViewById(R.id.lvList);
		lvRoadList = (ScrollViewListView) findViewById(R.id.lvRoadList);
	}

	private void initViewData() {
		setTitle("服务区");
		hideBaseLine();
		lvRoadList.setDivider(null);
		serviceRoads = new ArrayList<ServiceRoadMDL>();
		services = new ArrayList<ServiceMDL>();
		serviceAdapter = new ServiceAdapter(this, services);
		lvList.setAdapter(serviceAdapter);
		serviceRoadAdapter = new ServiceRoadAdapter(this, serviceRoads);
		lvRoadList.setAdapter(serviceRoadAdapter);
		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row, and rows map one-to-one onto serviceRoads since no
				// headers are added.
				ServiceRoadMDL mdl = serviceRoads.get(arg2);
				if (mdl != null) {
					// Only a positive count opens the road's list: "3" opens it, while "0" or an
					// empty count shows the toast.
					if (!TextUtils.isEmpty(mdl.getSerivecount())&&StringUtils.Convert2Int(mdl.getSerivecount())>0) {
						Bundle bundle = new Bundle();
						bundle.putString("roadoldid", mdl.getRoadoldid());
						if (!TextUtils.isEmpty(mdl.getShortname())){
							bundle.putString("title", mdl.getShortname());
						}
						openActivity(ServiceResultListActivity.class, bundle);
					}else{
						showShortToast("该路段暂无服务区");
					}
				}
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ServiceMDL mdl = services.get(arg2);
				if (mdl != null) {
					Bundle bundle = new Bundle();
					// Appending "" turns the poiid into a string whatever its type is.
					bundle.putString("poiid", mdl.getPoiid() + "");
					bundle.putDouble("latitude", mdl.getLatitude());
					bundle.putDouble("longitude", mdl.getLongitude());
					bundle.putInt("dis", mdl.getDis());
					// The name is preferred, with the title as fallback; if both are empty no
					// title key is put.
					if (!TextUtils.isEmpty(mdl.getName())) {
						bundle.putString("title", mdl.getName());
					} else if (!TextUtils.isEmpty(mdl.getTitle())) {
						bundle.putString("title", mdl.getTitle());
					}
					openActivity(ServiceDetailActivity2.class, bundle);
				}
			}
		});
	}

	private void addTop() {
		view_search = LayoutInflater.from(this).inflate(R.layout.view_search,
				null);
		flTop.addView(view_search);
		flTop.setVisibility(View.VISIBLE);
		et_search = (EditText) view_search.findViewById(R.id.et_search);
		UIUtils.setEditTextBlock(et_search);
		btn_ok = (Button) view_search.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// btn_ok is the only view given this listener.
			if (id == R.id.btn_ok) {
				// 收起软键盘
				SystemUtil.closeSoftKeyboard(ServiceListActivity.this, et_search);
				String keyword = et_search.getText().toString();
				getServiceByKeyword(keyword);
				isSearching=true;
			}

		}
	};

	private void getServiceByKeyword(String keyword) {
		DialogHelper.showLoading(this, "");
		// The last argument is the tag that comes back as actiontype, and handleJsonData compares
		// it to route the reply.
		doRequest(TrafficWS.searchServiceByKeyWord,
				TrafficWS.searchServiceByKeyWordParams(keyword),
				TrafficWS.searchServiceByKeyWord);
	}

	private void getRoads() {
		// The coordinates are sent as strings built by concatenation.
		if (CurrApplication.mlocation != null) {
			DialogHelper.showLoading(this, "");
			doRequest(TrafficWS.getServiceCountByRoad, TrafficWS
					.getServiceCountByRoadParams(
							CurrApplication.mlocation.getLatitude() + "",
							CurrApplication.mlocation.getLongitude() + ""), TrafficWS.getServiceCountByRoad);
		} else {
			// No location yet: query with default coordinates and reload once a fix arrives
			doRequest(TrafficWS.getServiceCountByRoad,
					TrafficWS.getServiceCountByRoadParams("36.06", "103.83"),
					TrafficWS.getServiceCountByRoad);
			// This starts a location request; the fix is delivered to afterLocation.
			openLocation(null);
			getService = true;
		}
	}

	@Override
	public void OnHttpTaskComplete(String response, String actiontype) {
		super.OnHttpTaskComplete(response, actiontype);
		JSONObject jsonObject = JSON.parseObject(response);
		// On a failed status only an error toast is shown, and both lists keep their current
		// contents.
		if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
			handleJsonData(jsonObject, actiontype);
		} else {
			showErrorToast(jsonObject);
		}
	}

	private void handleJsonData(JSONObject jsonObject, String actiontype) {
		// Replies with any other action type are ignored.
		if (actiontype.equals(TrafficWS.getServiceCountByRoad)) {
			handleServiceCount(jsonObject);
		} else if (actiontype.equals(TrafficWS.searchServiceByKeyWord)) {
			handleServiceListByKeyword(jsonObject);
		}
	}

	private void handleServiceListByKeyword(JSONObject jsonObject) {
		List<ServiceMDL> list = FastJsonUtils.parseDataArrayJSON(jsonObject,
				ServiceMDL.class);
		// Clearing the roads hides the road list while search results are shown.
		serviceRoads.clear();
		services.clear();
		if (FastJsonUtils.listHasData(list)) {
			// The first result is flagged top with near false, which sets it apart from the nearby
			// list; an empty result leaves both lists empty.
			list.get(0).setTop(true);
			list.get(0).setNear(false);
			services.addAll(list);
		}
		serviceAdapter.notifyDataSetChanged();
		serviceRoadAdapter.notifyDataSetChanged();
	}

	private void handleServiceCount(JSONObject jsonObject) {
		ServiceRoadsMDL mdl = FastJsonUtils.parseDataObjectJSON(jsonObject,
				ServiceRoadsMDL.class);
		// A missing data object is tolerated and treated as no roads and no nearby services.
		List<ServiceRoadMDL> roads = mdl != null ? mdl.getRoad() : null;
		List<ServiceMDL> near = mdl != null ? mdl.getNear() : null;
		serviceRoads.clear();
		services.clear();
		if (FastJsonUtils.listHasData(roads)) {
			serviceRoads.addAll(roads);
		}
		if (FastJsonUtils.listHasData(near)) {
			// The first nearby service is flagged top and near.
			near.get(0).setTop(true);
			near.get(0).setNear(true);
			services.addAll(near);
		}
		serviceAdapter.notifyDataSetChanged();
		serviceRoadAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterLocation(LocationMDL mlocation) {
		super.afterLocation(mlocation);
		if (mlocation != null) {
			// Saved application-wide, so the repeated getRoads takes the located branch.
			CurrApplication.mlocation=mlocation;
			closeLocation();
			// Clearing the flag before the call keeps later location callbacks from re-querying.
			if (getService) {
				getService = false;
				getRoads();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isSearching){
			isSearching=false;
			// The road view is restored by re-requesting it, since the search cleared
			// serviceRoads.
			getRoads();
		}else{
			super.onBackPressed();
		}
	}

}
