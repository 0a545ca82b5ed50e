/*
 * Lets the user pick a start station and an end station, each through
 * TrafficPriceCityStationActivity, and then opens TrafficPriceMapActivity with both. The request
 * code of each pick is also passed as the "stationType" extra, so the picker knows which end it is
 * choosing. onActivityResult uses the same code to put the returned StationMDL in the start or end
 * slot. A pick whose name equals the other slot's name, ignoring case, is dropped. The query
 * button does nothing until both stations are set.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.StationMDL;

public class TrafficPriceActivity extends BaseActivity {
    /**
     * These two codes must match the values TrafficPriceCityStationActivity compares its
     * "stationType" extra with.
     */
    private final int CITY_START_STATION_REQUEST_CODE = 1208;
    private final int CITY_END_STATION_REQUEST_CODE = 1209;

    private TextView tvStart;
    private TextView tvEnd;
    private LinearLayout llStart;
    private LinearLayout llEnd;
    private Button btnQuery;

    private View.OnClickListener onClickListener;

    private StationMDL startItem;
    private StationMDL endItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("路径路费");
        setBaseContentLayout(R.layout.activity_trafficprice);

        initOnclickListener();
        init();
    }

    private void initOnclickListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.llStart) {
                    Intent intent = new Intent(TrafficPriceActivity.this, TrafficPriceCityStationActivity.class);
                    intent.putExtra("stationType", CITY_START_STATION_REQUEST_CODE);
                    startActivityForResult(intent, CITY_START_STATION_REQUEST_CODE);
                } else if (view.getId() == R.id.llEnd) {
                    Intent intent = new Intent(TrafficPriceActivity.this, TrafficPriceCityStationActivity.class);
                    intent.putExtra("stationType", CITY_END_STATION_REQUEST_CODE);
                    startActivityForResult(intent, CITY_END_STATION_REQUEST_CODE);
                } else if (view.getId() == R.id.btnQuery) {
                    // Both stations are sent as Serializable extras under "start" and "end"; if
                    // either is missing, the tap is ignored.
                    if (startItem != null && endItem != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("start", startItem);
                        bundle.putSerializable("end", endItem);
                        openActivity(TrafficPriceMapActivity.class, bundle);
                    }
                }
            }
        };
    }

    private void init() {
        llStart = (LinearLayout) findViewById(R.id.llStart);
        llEnd = (LinearLayout) findViewById(R.id.llEnd);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        btnQuery = (Button) findViewById(R.id.btnQuery);

        llStart.setOnClickListener(onClickListener);
        llEnd.setOnClickListener(onClickListener);
        btnQuery.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CITY_START_STATION_REQUEST_CODE) {
            // 200 is the result code the picker sets alongside the "station" extra when a station
            // is tapped; any other result code leaves the slot unchanged.
            if (resultCode == 200 && data != null) {
                StationMDL station = (StationMDL) data.getSerializableExtra("station");
                if (station != null) {
                    // The new start is checked against the current end; for example, choosing the
                    // same station name for both leaves tvStart and startItem as they were.
                    if (judgeStartAndEnd(station, endItem)) {
                        tvStart.setText(station.getStationname());
                        startItem = station;
                    }
                }
            }
        } else if (requestCode == CITY_END_STATION_REQUEST_CODE) {
            if (resultCode == 200 && data != null) {
                StationMDL station = (StationMDL) data.getSerializableExtra("station");
                if (station != null) {
                    if (judgeStartAndEnd(startItem, station)) {
                        tvEnd.setText(station.getStationname());
                        endItem = station;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when both stations and both names are non-null and the names match
     * ignoring case. A missing station or name counts as allowed, so the first pick always passes.
     */
    private boolean judgeStartAndEnd(StationMDL start, StationMDL end) {
        if (start != null && end != null
                && start.getStationname() != null && end.getStationname() != null) {
            if (start.getStationname().equalsIgnoreCase(end.getStationname())) {
                return false;
            }
        }
        return true;
    }
}
