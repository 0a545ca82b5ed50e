/*
 * Looks up road prices between two stations and shows them over a map. onCreate binds the views,
 * and init() ends by sending the price request for the "start" and "end" stations taken from the
 * intent extras. OnHttpTaskComplete ends the loading dialog and, on a successful status, passes
 * the reply to setData. setData fills the mileage and up to five coach and five truck price slots,
 * then calls loadRoute to frame both stations on the map. afterLocation separately marks the
 * user's own position when a location fix arrives.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.CoachMDL;
import com.belrero.gansugst.model.StationMDL;
import com.belrero.gansugst.model.TrafficPriceMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

public class TrafficPriceMapActivity extends BaseActivity {
    MyMapView myMapview;
    LinearLayout ll_result;
    RelativeLayout rl_amap;
    TextView tv_start;
    TextView tv_end, tv_mile;
    /**
     * Coach and truck price slots are filled by list position (index 0 to 4) in setData; until a
     * price arrives they keep whatever text the layout gives them.
     */
    TextView tvCoachMoney1, tvCoachMoney2, tvCoachMoney3, tvCoachMoney4, tvCoachMoney5;
    TextView tvTruckMoney1, tvTruckMoney2, tvTruckMoney3, tvTruckMoney4, tvTruckMoney5;
    /**
     * Origin station read from the "start" extra; its name is a request parameter and its
     * coordinates are one of the two points the map frames.
     */
    private StationMDL startItem;
    private StationMDL endItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("计算结果");
        setBaseContentLayout(R.layout.activity_trafficpricemap2);
        // init() already starts the request before the map view gets onCreate, so the map is only
        // framed later, once the response reaches setData.
        init();
        initMapView(savedInstanceState);
    }

    private void init() {
        myMapview = (MyMapView) findViewById(R.id.myMapview);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        rl_amap = (RelativeLayout) findViewById(R.id.rl_amap);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_mile = (TextView) findViewById(R.id.tv_mile);
        tvCoachMoney1 = (TextView) findViewById(R.id.tvCoachMoney1);
        tvCoachMoney2 = (TextView) findViewById(R.id.tvCoachMoney2);
        tvCoachMoney3 = (TextView) findViewById(R.id.tvCoachMoney3);
        tvCoachMoney4 = (TextView) findViewById(R.id.tvCoachMoney4);
        tvCoachMoney5 = (TextView) findViewById(R.id.tvCoachMoney5);
        tvTruckMoney1 = (TextView) findViewById(R.id.tvTruckMoney1);
        tvTruckMoney2 = (TextView) findViewById(R.id.tvTruckMoney2);
        tvTruckMoney3 = (TextView) findViewById(R.id.tvTruckMoney3);
        tvTruckMoney4 = (TextView) findViewById(R.id.tvTruckMoney4);
        tvTruckMoney5 = (TextView) findViewById(R.id.tvTruckMoney5);
        loadData();
    }

    private void initMapView(Bundle savedInstanceState) {
        // The map view needs the activity's create, resume, pause and destroy calls forwarded to
        // it, as the overrides below do.
        myMapview.onCreate(savedInstanceState);
        myMapview.initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myMapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myMapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMapview.onDestroy();
    }

    @Override
    public void afterLocation(LocationMDL mlocation) {
        super.afterLocation(mlocation);
        // Only a non-null fix is kept; it goes into CurrApplication.mlocation, which
        // TravelNaviActivity also reads for distances and navigation, and locating is then closed.
        if (mlocation != null) {
            CurrApplication.mlocation = mlocation;
            closeLocation();
            myMapview.addLocationIcon(new LatLngMDL(mlocation.getLatitude(), mlocation.getLongitude()), R.drawable.location_marker);
            myMapview.animateMapStatus(mlocation.getLatitude(), mlocation.getLongitude());
        }
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startItem = (StationMDL) bundle.getSerializable("start");
            endItem = (StationMDL) bundle.getSerializable("end");
        }
        tv_start.setText(startItem.getStationname());
        tv_end.setText(endItem.getStationname());
        DialogHelper.showLoading(this, "");
        // The endpoint constant doubles as the request code, and OnHttpTaskComplete compares
        // against it case-insensitively to send the reply to setData.
        doRequest(TrafficWS.setsearchPriceByStation, TrafficWS.setsearchPriceByStationParams(startItem.getStationname(), endItem.getStationname()), TrafficWS.setsearchPriceByStation);
    }

    private void loadRoute() {
        // The map is framed on just the start and end station coordinates passed to
        // includeLatLngBounds.
        LatLngMDL start = new LatLngMDL(startItem.getLatitude(), startItem.getLongitude());
        LatLngMDL end = new LatLngMDL(endItem.getLatitude(), endItem.getLongitude());
        List<LatLngMDL> includeLatlngList = new ArrayList<LatLngMDL>();
        List<LatLngMDL> redPointList = new ArrayList<LatLngMDL>();
        List<LatLngMDL> bluePointList = new ArrayList<LatLngMDL>();
        //添加起终点到地图
        includeLatlngList.add(start);
        includeLatlngList.add(end);
        bluePointList.add(end);
        redPointList.add(start);
        myMapview.includeLatLngBounds(includeLatlngList);
    }

    @Override
    public void OnHttpTaskComplete(String result, String requestcode) {
        super.OnHttpTaskComplete(result, requestcode);
        JSONObject jObj = JSONObject.parseObject(result);
        // Loading is ended for every reply before the status is checked; a failed status shows the
        // server's "msg" field as a short toast instead.
        DialogHelper.endLoading();
        if (FastJsonUtils.getJsonStatuByInt(jObj)) {
            if (requestcode.equalsIgnoreCase(TrafficWS.setsearchPriceByStation)) {
                setData(jObj);
            }
        } else {
            showShortToast(FastJsonUtils.getString(jObj, "msg"));
        }
    }

    private void setData(JSONObject jObj) {
        TrafficPriceMDL item = FastJsonUtils.parseDataObjectJSON(jObj, TrafficPriceMDL.class);
        if (item != null) {
            // Animates the result panel appearing inside the map container instead of letting it
            // pop in.
            TransitionManager.beginDelayedTransition(rl_amap);
            ll_result.setVisibility(View.VISIBLE);
            //客车
            if (FastJsonUtils.listHasData(item.getCoach())) {
                for (int i = 0; i < item.getCoach().size(); i++) {
                    CoachMDL coach = item.getCoach().get(i);
                    if (coach != null) {
                        if (i == 0) {
                            if (!TextUtils.isEmpty(coach.getMiles()))
                                tv_mile.setText(coach.getMiles());
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvCoachMoney1.setText("￥" + coach.getPrice());
                        } else if (i == 1) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvCoachMoney2.setText("￥" + coach.getPrice());
                        } else if (i == 2) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvCoachMoney3.setText("￥" + coach.getPrice());
                        } else if (i == 3) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvCoachMoney4.setText("￥" + coach.getPrice());
                        } else if (i == 4) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvCoachMoney5.setText("￥" + coach.getPrice());
                        }
                    }
                }
            }
            //货车
            if (FastJsonUtils.listHasData(item.getTruck())) {
                for (int i = 0; i < item.getTruck().size(); i++) {
                    CoachMDL coach = item.getTruck().get(i);
                    if (coach != null) {
                        if (i == 0) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvTruckMoney1.setText("￥" + coach.getPrice());
                        } else if (i == 1) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvTruckMoney2.setText("￥" + coach.getPrice());
                        } else if (i == 2) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvTruckMoney3.setText("￥" + coach.getPrice());
                        } else if (i == 3) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvTruckMoney4.setText("￥" + coach.getPrice());
                        } else if (i == 4) {
                            if (!TextUtils.isEmpty(coach.getPrice()))
                                tvTruckMoney5.setText("￥" + coach.getPrice());
                        }
                    }
                }
            }
        }
        // Runs even when the data object failed to parse, so any successful reply still frames the
        // two stations.
        loadRoute();
    }
}
