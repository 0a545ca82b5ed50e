/*
 * Lists road events for the ids passed in the intent extras. loadData sends the "ids" and
 * "poiType" extras to getPoiInfoByIDs. OnHttpTaskComplete replaces the contents of eventMDLs and
 * notifies the adapter, which binds each RoadEventMDL to an item_event row. Tapping a row opens
 * EventDetailActivity with that event's id and type "event".
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.commonenum.EventTypeEnum;
import com.belrero.gansugst.model.RoadEventMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends BaseActivity {

    private int index = 1, size = 100;
    List<RoadEventMDL> eventMDLs;
    CommonAdapter adapter;
    private ListView listView;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.view_list);
        setTitle("事件列表");
        init();
        loadData();
    }

    private void init() {
        listView = (ListView) findViewById(R.id.lvList);
        eventMDLs = new ArrayList<>();
        // The adapter wraps eventMDLs itself, so clearing or filling that list and calling
        // notifyDataSetChanged is how rows change.
        adapter = new CommonAdapter<RoadEventMDL>(this, R.layout.item_event, eventMDLs) {
            @Override
            protected void convert(ViewHolder holder, RoadEventMDL s, int position) {
                // Any exception while binding a row is caught here. The fields of that row after
                // the failing one stay as they were, and the list keeps drawing.
                try {
                    // Construction events show "施工中". Every other type, including an empty one,
                    // shows "处理中".
                    if (!TextUtils.isEmpty(s.getEventtype()) && s.getEventtype().equals(EventTypeEnum.施工事件.getCode())) {
                        holder.setText(R.id.tvSchedule,"施工中");
                    }else{
                        holder.setText(R.id.tvSchedule,"处理中");
                    }
                    // The road name is shown only when both the short name and the direction are
                    // present.
                    if (!TextUtils.isEmpty(s.getShortname()) && !TextUtils.isEmpty(s.getDirectionname())) {
                        holder.setText(R.id.tvRoadName, s.getShortname() + "  " + s.getDirectionname());
                    } else {
                        holder.setText(R.id.tvRoadName, "");
                    }
                    // Null node names are concatenated as they are, with no empty check like the
                    // road name has.
                    holder.setText(R.id.tvStation, s.getStartnodename() + "-" + s.getEndnodename());
                    holder.setText(R.id.tvContent, s.getTip());
                    holder.setText(R.id.tvStack, s.getEndstake());
                    if (!TextUtils.isEmpty(s.getOcctime())) {
                        holder.setText(R.id.tvTime, s.getOcctime());
                    } else {
                        holder.setText(R.id.tvTime, "");
                    }
                    holder.setImageByUrl(R.id.ivRoadIcon, s.getHeadpic());
                } catch (Exception e) {
                }

            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The position indexes eventMDLs directly, which matches the rows because the
                // adapter shows that same list in order.
                b.putString("eventid", eventMDLs.get(position).getEventid());
                b.putString("type", "event");

                openActivity(EventDetailActivity.class, b);
            }
        });
        listView.setAdapter(adapter);
    }

    public void loadData() {
        setPageLoading();
        Bundle extras=getIntent().getExtras();
        // Without any extras no request is made and the no-data page is shown at once.
        if(extras!=null){
            String pois = extras.getString("ids");
            String poiType=extras.getString("poiType");
            doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(poiType, pois), TrafficWS.getPoiInfoByIDs);
        }else{
            setPageLoadNodata();
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String url) {
        super.OnHttpTaskComplete(result, url);
        JSONObject json = FastJsonUtils.string2JSON(result);
        // Ending the loading state and refreshing the list happen only for a successful status. A
        // failed status leaves the page as it was.
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            setPageEndLoading();
            if (url.equals(TrafficWS.getPoiInfoByIDs)) {
                List<RoadEventMDL> list = FastJsonUtils.parseDataArrayJSON(json, RoadEventMDL.class);
                // The old items are cleared first, so each reply replaces the list rather than
                // appending to it. An empty reply leaves the list empty and shows the error
                // picture with no text.
                eventMDLs.clear();
                if (FastJsonUtils.listHasData(list)) {
                    eventMDLs.addAll(list);
                }else{
                   setPagePic(R.mipmap.ic_base_error,"");
                }

                adapter.notifyDataSetChanged();
            }
        }
    }
}
