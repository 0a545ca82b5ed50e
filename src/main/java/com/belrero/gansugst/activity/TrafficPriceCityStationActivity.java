/*
 * Station picker that shows cities in a left list and the selected city's stations in a right
 * list. The order of calls in onCreate matters: initListener creates clickListener before addTop
 * attaches it to the search button, and init finds flTop before addTop inflates the search bar
 * into it. initData sends a request with an empty keyword and sets the tip text from the
 * "stationType" extra, and each search sends the typed keyword to the same service. Every
 * successful reply replaces both lists and selects the first city. Tapping a station returns it
 * with result code 200 and finishes.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.CityAdapter;
import com.belrero.gansugst.adapter.StationAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.StationCityMDL;
import com.belrero.gansugst.model.StationMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.widget.ReactionListView;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class TrafficPriceCityStationActivity extends BaseActivity {
    private ReactionListView lv_leftList;
    private ReactionListView lv_rightList;
    private TextView tvStationTip;
    private FrameLayout flTop;

    private List<StationCityMDL> stationCityMDLs;
    private List<StationMDL> stations;

    private CityAdapter cityAdapter;
    private StationAdapter stationAdapter;

    private int curposition = 0;

    /**
     * Defaults to the start code when the intent has no extras; an extras bundle without the key
     * makes getInt return 0, so neither tip label is set.
     */
    private int stationType = 1208;
    private final int CITY_START_STATION_REQUEST_CODE = 1208;
    private final int CITY_END_STATION_REQUEST_CODE = 1209;

    private String keyword = "";
    EditText et_search;
    Button btn_ok;
    View view_search;
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("路径路费");
        setBaseContentLayout(R.layout.activity_trafficprice_citystation);

        initListener();
        init();

        addTop();

        initData();
    }

    private void addTop() {
        view_search = LayoutInflater.from(this).inflate(R.layout.view_search, null);
        flTop.addView(view_search);
        flTop.setVisibility(View.VISIBLE);

        et_search = view_search.findViewById(R.id.et_search);
        btn_ok = view_search.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(clickListener);
    }

    private void initData() {
        // The request is sent before the extras are read; the tip text does not depend on the
        // reply.
        doRequest(TrafficWS.searchStationByCity, TrafficWS.searchStationByCityParams(""), TrafficWS.searchStationByCity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            stationType = bundle.getInt("stationType");
        if (stationType == CITY_START_STATION_REQUEST_CODE) {
            tvStationTip.setText(getString(R.string.label_trafficprice_start));
        } else if (stationType == CITY_END_STATION_REQUEST_CODE) {
            tvStationTip.setText(getString(R.string.label_trafficprice_end));
        }
    }

    private void initListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is sent as typed, including an empty string, and the keyboard is
                // closed first.
                keyword = et_search.getText().toString();
                SystemUtil.closeSoftKeyboard(TrafficPriceCityStationActivity.this, et_search);
                doRequest(TrafficWS.searchStationByCity, TrafficWS.searchStationByCityParams(keyword), TrafficWS.searchStationByCity);
            }
        };
    }

    private void init() {
        lv_leftList = (ReactionListView) findViewById(R.id.lv_leftList);
        lv_rightList = (ReactionListView) findViewById(R.id.lv_rightList);
        tvStationTip = (TextView) findViewById(R.id.tvStationTip);
        flTop = (FrameLayout) findViewById(R.id.flTop);


        stationCityMDLs = new ArrayList<>();
        stations = new ArrayList<>();

        cityAdapter = new CityAdapter(this, stationCityMDLs);
        stationAdapter = new StationAdapter(this, stations);

        cityAdapter.onCityItemClickListener = new CityAdapter.OnCityItemClickListener() {
            @Override
            public void onCityClick(int position) {
                // Selection is exclusive: every city is cleared before the tapped one is marked,
                // so tapping index 2 after index 0 leaves only index 2 selected.
                for (StationCityMDL stationCityMDL : stationCityMDLs) {
                    stationCityMDL.setSelected(false);
                }
                curposition = position;
                stationCityMDLs.get(position).setSelected(true);
                cityAdapter.notifyDataSetChanged();

                // The right list is refilled from the tapped city's own stations, replacing
                // whatever was shown.
                stations.clear();
                stations.addAll(stationCityMDLs.get(position).getStations());
                stationAdapter.notifyDataSetChanged();
            }
        };

        stationAdapter.onStationItemClickListener = new StationAdapter.OnStationItemClickListener() {
            @Override
            public void onStationClick(int position) {
                Intent intent = new Intent();
                // The extra name "station" and result code 200 are what TrafficPriceActivity reads
                // back.
                intent.putExtra("station", stations.get(position));
                setResult(200, intent);
                finish();
            }
        };

        lv_leftList.setAdapter(cityAdapter);
        lv_rightList.setAdapter(stationAdapter);
    }

    @Override
    public void OnHttpTaskComplete(String response, String method) {
        super.OnHttpTaskComplete(response, method);
        JSONObject json = JSON.parseObject(response);
        // method is not checked, so replies to both the first load and a search land here; a
        // failed status or an empty list leaves both lists as they were.
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            List<StationCityMDL> list = FastJsonUtils.parseDataArrayJSON(json,
                    StationCityMDL.class);
            if (FastJsonUtils.listHasData(list)) {
                stationCityMDLs.clear();
                // The first city is marked selected before it is copied in, so the highlighted
                // city matches the stations put in the right list.
                list.get(0).setSelected(true);
                stationCityMDLs.addAll(list);

                stations.clear();
                stations.addAll(list.get(0).getStations());

                cityAdapter.notifyDataSetChanged();
                stationAdapter.notifyDataSetChanged();
            }
        }
    }
}
