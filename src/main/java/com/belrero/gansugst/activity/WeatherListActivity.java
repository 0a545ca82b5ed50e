/*
 * Shows expressway weather rows (highway, high and low temperature, weather, tip) in the refresh
 * list supplied by BaseRefreshActivity. Each pull-to-refresh empties the list, shows a spinner and
 * requests the whole set again. handleJsonData then appends the parsed rows or switches the page
 * to its no-data state.
 */
package com.belrero.gansugst.activity;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.model.WeatherListMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class WeatherListActivity extends BaseRefreshActivity {
    List<WeatherListMDL> datas;
    CommonAdapter<WeatherListMDL> adapter;

    @Override
    protected void initViewData() {
        setTitle("高速天气列表");
        datas = new ArrayList<>();
        adapter = new CommonAdapter<WeatherListMDL>(this, R.layout.item_weather_list, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, WeatherListMDL item, int position) {
                viewHolder.setText(R.id.tv_highway, item.highway);
                viewHolder.setText(R.id.tv_hightemp, item.hightemp);
                viewHolder.setText(R.id.tv_lowtemp, item.lowtemp);
                viewHolder.setText(R.id.tv_weather, item.weather);
                viewHolder.setText(R.id.tv_tip, item.tip);
            }
        };
        lv_load_more.setAdapter(adapter);
    }

    @Override
    public void pullToLoadData() {
        // Clearing and notifying before the request keeps rows from the previous refresh from
        // appearing twice once the new ones are appended.
        datas.clear();
        adapter.notifyDataSetChanged();
        DialogHelper.showLoading(this,"");
        doRequest(TrafficWS.getHighWayWeather, TrafficWS.getHighWayWeatherParams(), TrafficWS.getHighWayWeather);
    }

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void handleJsonData(JSONObject json, String apiName) {
        // Replies for other api names are ignored; an empty list shows the no-data state instead
        // of leaving the list blank.
        if (apiName.equals(TrafficWS.getHighWayWeather)) {
            List<WeatherListMDL> list = FastJsonUtils.parseDataArrayJSON(json, WeatherListMDL.class);
            if (FastJsonUtils.listHasData(list)) {
                datas.addAll(list);
                adapter.notifyDataSetChanged();
            } else setPageLoadNodata();
        }
    }
}
