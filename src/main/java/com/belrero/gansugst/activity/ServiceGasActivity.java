/*
 * Lists the gas-station entries for one service area, fetched once when the activity is created.
 * The adapter wraps mylist, so results are appended to that list and the adapter is notified. An
 * empty or failed result replaces the page with an error picture, and the message depends on
 * whether the title contains "停车区".
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ServiceGasAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.ServiceGasMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceGasActivity extends BaseActivity{

	ListView listView;
	List<ServiceGasMDL> mylist ;
	ServiceGasAdapter adapter;
	String poiid;

    private String title = "详情";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.view_list);
        Bundle bundle= getIntent().getExtras();
        if(bundle!= null) {
            // The title stays at its default when no extras are passed or the key is missing.
            title = bundle.getString("title", "详情");
        }
        setTitle(title);
		init();
	}
	
	private void init(){
		listView = (ListView)findViewById(R.id.lvList);
		listView.setDividerHeight(0);
		mylist = new ArrayList<ServiceGasMDL>();
		adapter = new ServiceGasAdapter(this, mylist);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		poiid = bundle.getString("poiid");

		// Loading runs only from onCreate, so returning to this activity does not refetch.
		this.loadData();
	}

	private void loadData(){
		this.doRequest(TrafficWS.getOilDetail, TrafficWS.getOilDetailParams(poiid),TrafficWS.getOilDetail);
	}

	@Override
	public void OnHttpTaskComplete(String object, String requestCode) {
		super.OnHttpTaskComplete(object, requestCode);
		JSONObject mjson = JSON.parseObject(object);
		if(FastJsonUtils.getJsonStatuByInt(mjson)){
			if(requestCode.equals(TrafficWS.getOilDetail)){
				List<ServiceGasMDL> list = FastJsonUtils.parseDataArrayJSON(mjson,
						ServiceGasMDL.class);
				if(FastJsonUtils.listHasData(list)){
					// The results are appended to the list the adapter holds; since the load runs
					// once per instance, entries are not duplicated.
					mylist.addAll(list);
					adapter.notifyDataSetChanged();
				}else{
                    // A title containing "停车区" selects the first message; an empty title or any
                    // other title selects the second.
                    if (!TextUtils.isEmpty(title) && title.contains("停车区"))
                    {
                        setPagePic(R.mipmap.ic_base_error, "该停车区暂无加油站详情");
                    }
                    else
                    {
                        setPagePic(R.mipmap.ic_base_error, "该服务区暂无加油站详情");
                    }
				}
			}
		}else{
			if(requestCode.equals(TrafficWS.getOilDetail)){
                if (!TextUtils.isEmpty(title) && title.contains("停车区"))
                {
                    setPagePic(R.mipmap.ic_base_error, "该停车区暂无加油站详情");
                }
                else
                {
                    setPagePic(R.mipmap.ic_base_error, "该服务区暂无加油站详情");
                }
			}
			// On failure the server's error is also shown as a toast, whatever the request code.
			showErrorToast(mjson);
		}
	}

}
