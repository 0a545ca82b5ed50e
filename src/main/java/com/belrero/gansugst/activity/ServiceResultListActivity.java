/*
 * Lists the service areas on one road, identified by the roadoldid extra that ServiceListActivity
 * passes, and opens a detail screen when one is tapped. initViewData reads the extras, sets up the
 * adapter and then requests the list. OnHttpTaskComplete routes the reply to a handler that
 * replaces the list contents.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ServiceAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.ServiceMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceResultListActivity extends BaseActivity {

	private ListView lvList;
	private ServiceAdapter serviceAdapter;
	private List<ServiceMDL> services;
	/**
	 * Stays "" when the activity is started without extras, and is then sent as-is in the request.
	 */
	private String roadoldid = "";
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_list);
		assignView();
		initViewData();
	}

	private void assignView() {
		lvList = (ListView) findViewById(R.id.lvList);
	}

	private void initViewData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			roadoldid = bundle.getString("roadoldid", "");
			// The "服务区" default applies only when extras exist but lack a title; with no extras
			// the title stays "".
			title = bundle.getString("title", "服务区");
		}
		setTitle(title);
		services = new ArrayList<ServiceMDL>();
		serviceAdapter = new ServiceAdapter(this, services);
		lvList.setAdapter(serviceAdapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes services directly, since the list has no header rows.
				ServiceMDL mdl = services.get(arg2);
				if (mdl != null) {
					Bundle bundle = new Bundle();
					// Appending "" turns the poiid into a string whatever its type is.
					bundle.putString("poiid", mdl.getPoiid() + "");
					bundle.putDouble("latitude", mdl.getLatitude());
					bundle.putDouble("longitude", mdl.getLongitude());
					bundle.putInt("dis", mdl.getDis());
					// The name wins over the title; when both are empty the detail screen gets no
					// title key.
					if (!TextUtils.isEmpty(mdl.getName())) {
						bundle.putString("title", mdl.getName());
					} else if (!TextUtils.isEmpty(mdl.getTitle())) {
						bundle.putString("title", mdl.getTitle());
					}
					openActivity(ServiceDetailActivity2.class, bundle);
				}
			}
		});

		// The request is made after the adapter is attached, so the reply can refresh the rows.
		getServiceByRoadoldid(roadoldid);
	}

	private void getServiceByRoadoldid(String roadoldid) {
		DialogHelper.showLoading(this, "");
		doRequest(TrafficWS.getServiceListByRoadid,
				TrafficWS.getServiceListByRoadidParams(roadoldid),
				TrafficWS.getServiceListByRoadid);
	}

	@Override
	public void OnHttpTaskComplete(String response, String actiontype) {
		super.OnHttpTaskComplete(response, actiontype);
		JSONObject jsonObject = JSON.parseObject(response);
		if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
			handleJsonData(jsonObject, actiontype);
		} else {
			showErrorToast(jsonObject);
		}
	}

	private void handleJsonData(JSONObject jsonObject, String actiontype) {
		// Only the road-service action is handled; other replies are ignored.
		if (actiontype.equals(TrafficWS.getServiceListByRoadid)) {
			handleServiceListByRoadid(jsonObject);
		}
	}

	private void handleServiceListByRoadid(JSONObject jsonObject) {
		List<ServiceMDL> list = FastJsonUtils.parseDataArrayJSON(jsonObject,
				ServiceMDL.class);
		// The list is replaced rather than appended to, and an empty or failed parse leaves it
		// empty.
		services.clear();
		if (FastJsonUtils.listHasData(list)) {
			services.addAll(list);
		}
		serviceAdapter.notifyDataSetChanged();
	}

}
