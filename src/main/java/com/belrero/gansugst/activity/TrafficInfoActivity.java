/*
 * Shows a paged list of traffic events fetched from TrafficWS.getTrafficEvents, ten at a time.
 * pullToLoadData and loadMoreData both set the page number in index and send the same request.
 * handleJsonData parses the reply into eventMDLs, clearing it first only when index is 1, and then
 * refreshes the adapter. Tapping a row opens EventDetailActivity with that event's id and the type
 * "event".
 */
package com.belrero.gansugst.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.model.EventMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.widget.MaxLineTextView;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoActivity extends BaseRefreshActivity {
    CommonAdapter adapter;
    List<EventMDL> eventMDLs;
    /**
     * 1-based page number sent with each request; handleJsonData also reads it to decide whether
     * to replace or append.
     */
    int index = 1;
    /**
     * Page size passed with every request.
     */
    int size = 10;

    @Override
    protected void initViewData() {
        setTitle("路况信息");
        hideBaseLine();

        lv_load_more.setDivider(null);

        eventMDLs = new ArrayList<>();
        // Each field is shown only when non-empty and hidden otherwise, so a row's visibility
        // depends only on the item it is bound to.
        adapter = new CommonAdapter<EventMDL>(this, R.layout.item_event_list, eventMDLs) {
            @Override
            protected void convert(ViewHolder holder, EventMDL item, int position) {
                // Color.parseColor throws on a colour string it cannot parse. The inner catch keeps
                // that from skipping the row's later fields.
                try {
                    if (!TextUtils.isEmpty(item.getReportout())) {
                        holder.setVisible(R.id.tvReportOut, true);
                        MaxLineTextView maxLineTextView = (MaxLineTextView) holder.getView(R.id.tvReportOut);
                        maxLineTextView.setMText(item.getReportout());
                    } else {
                        holder.setVisible(R.id.tvReportOut, false);
                    }
                    if (!TextUtils.isEmpty(item.getEventcausename())) {
                        holder.setVisible(R.id.tvTrafficType, true);
                        holder.setText(R.id.tvTrafficType, item.getEventcausename());
                        try {
                            // Both colours come from the item as colour strings; if the font
                            // colour fails to parse, the background is not set either, but the
                            // text set above stays.
                            holder.setTextColor(R.id.tvTrafficType, Color.parseColor(item.getFontcolor()));
                            holder.setBackgroundColor(R.id.tvTrafficType, Color.parseColor(item.getBgcolor()));
                        } catch (Exception e) {

                        }
                    } else {
                        holder.setVisible(R.id.tvTrafficType, false);
                    }
                    if (!TextUtils.isEmpty(item.getOcctime())) {
                        holder.setVisible(R.id.tvTime, true);
                        holder.setText(R.id.tvTime, item.getOcctime());
                    } else {
                        holder.setVisible(R.id.tvTime, false);
                    }
                } catch (Exception e) {

                }
            }
        };
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes straight into eventMDLs, the same list the adapter
                // draws from.
                EventMDL eventMDL = eventMDLs.get(i);
                if(eventMDL == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("eventid", eventMDL.getEventid());
                bundle.putString("type", "event");
                openActivity(EventDetailActivity.class, bundle);
            }
        });
        lv_load_more.setAdapter(adapter);
    }

    @Override
    protected void loadMoreData() {
        // The page number is advanced before the request, so the first load-more after a pull asks
        // for index 2.
        index++;
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(index, size, "", ""), TrafficWS.getTrafficEvents);
    }

    @Override
    public void pullToLoadData() {
        // This resets index to the first page and requests it, so the list is replaced.
        index = 1;
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(index, size, "", ""), TrafficWS.getTrafficEvents);
    }

    @Override
    protected void handleJsonData(JSONObject json, String method) {
        // Replies for any other method are ignored here.
        if (method.equalsIgnoreCase(TrafficWS.getTrafficEvents)) {
            List<EventMDL> list = FastJsonUtils.parseDataArrayJSON(json, EventMDL.class);
            // An empty or missing page changes nothing: on a refresh the old rows stay, and on a
            // load-more the list is left as it was.
            if (FastJsonUtils.listHasData(list)) {
                // Example: after a pull index is 1, so the old rows are dropped and the ten new
                // ones shown; after one load-more index is 2, and the next ten are appended behind
                // them.
                if (index == 1)
                    eventMDLs.clear();
                eventMDLs.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void jsonStatuFail(JSONObject json, String method) {
        // Only delegates to the base handling.
        super.jsonStatuFail(json, method);
    }
}
