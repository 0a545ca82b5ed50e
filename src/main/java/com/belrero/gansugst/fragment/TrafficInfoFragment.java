/*
 * Shows a paged list of traffic events of one type, taken from the arguments, ten per page.
 * Pulling to refresh resets to page 1 and clears the list. Loading more advances the page; both
 * send the same request to the traffic service. handleJsonData then replaces or extends eventMDLs
 * and turns further loading on or off. Tapping a row opens its event detail, except for type
 * "1006003".
 */
package com.belrero.gansugst.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.EventDetailActivity;
import com.belrero.gansugst.model.EventMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.widget.MaxLineTextView;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoFragment extends BaseRefreshFragment {
    /**
     * index is the page last requested, starting at 1; size is both the page size sent and the
     * threshold for deciding whether more pages exist.
     */
    int index = 1,size = 10;
    /**
     * type is sent with every request and compared on tap. If the arguments lack it, it stays
     * null.
     */
    String type;
    CommonAdapter adapter;
    List<EventMDL> eventMDLs;
    @Override
    protected void initViewData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        // Removing the divider leaves row spacing to the item layout.
        lv_load_more.setDivider(null);
        eventMDLs = new ArrayList<>();
        adapter = new CommonAdapter<EventMDL>(getContext(),R.layout.item_event_list,eventMDLs) {
            @Override
            protected void convert(ViewHolder holder, EventMDL mdl, int position) {
                // Any exception while binding, for example Color.parseColor rejecting a missing or
                // malformed colour, is swallowed. The row is left as far as it got.
                try {
                    // Each optional field is hidden when empty. Setting visibility in both
                    // branches keeps a reused row from showing an earlier event's value.
                    if(!TextUtils.isEmpty(mdl.getReportout())){
                        holder.setVisible(R.id.tvReportOut,true);
                        MaxLineTextView tvReportOut = holder.getView(R.id.tvReportOut);
                        tvReportOut.setMText(mdl.getReportout());
                    }else {
                        holder.setVisible(R.id.tvReportOut,false);
                    }

                    if(!TextUtils.isEmpty(mdl.getOcctime())){
                        holder.setVisible(R.id.tvTime,true);
                        holder.setText(R.id.tvTime,mdl.getOcctime());
                    }else {
                        holder.setVisible(R.id.tvTime,false);
                    }

                    if(!TextUtils.isEmpty(mdl.getEventcausename())){
                        holder.setVisible(R.id.tvTrafficType,true);
                        holder.setText(R.id.tvTrafficType,mdl.getEventcausename());
                        // The badge's text and background colours come from colour strings on the
                        // event. They are parsed on every bind.
                        holder.setTextColor(R.id.tvTrafficType, Color.parseColor(mdl.getFontcolor()));
                        holder.setBackgroundColor(R.id.tvTrafficType,Color.parseColor(mdl.getBgcolor()));
                    }else {
                        holder.setVisible(R.id.tvTrafficType,false);
                    }

                }catch (Exception e){

                }
            }
        };
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventMDL mdl = eventMDLs.get(position);
                if(mdl != null){
                    // Events of type "1006003" stay in the list but do not open a detail screen.
                    if(!type.equals("1006003")){
                        Bundle bundle = new Bundle();
                        bundle.putString("eventid",mdl.getEventid());
                        bundle.putString("type","event");
                        openActivity(EventDetailActivity.class,bundle);
                    }
                }
            }
        });
        lv_load_more.setAdapter(adapter);
    }

    @Override
    protected void loadMoreData() {
        // The page number is raised before the request, so the reply is handled as a later page
        // and appended.
        index++;
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(index,size,"",type),TrafficWS.getTrafficEvents);
    }

    @Override
    public void pullToLoadData() {
        // Resets to page 1 and empties the list immediately, so old rows are gone while the
        // refresh is loading.
        index = 1;
        eventMDLs.clear();
        adapter.notifyDataSetChanged();
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(index,size,"",type),TrafficWS.getTrafficEvents);
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String apiurl) {
        // Only replies from the event endpoint change the list; replies from other endpoints only
        // end the loading state below.
        if(apiurl.equalsIgnoreCase(TrafficWS.getTrafficEvents)){
            List<EventMDL> list = FastJsonUtils.parseDataArrayJSON(jsonObject,EventMDL.class);
            if(FastJsonUtils.listHasData(list)){
                // Page 1 replaces whatever is in the list; later pages append.
                if(index == 1){
                    eventMDLs.clear();
                }
                eventMDLs.addAll(list);
                adapter.notifyDataSetChanged();
                // The list animation runs only when a first page arrives.
                if(index == 1)
                lv_load_more.startAnimation(getContext());

                // A short page means the last page: 7 items with size 10 turns loading more off,
                // while a full 10 leaves it on.
                if(list.size() < size){
                    lv_load_more.setCanLoadMore(false);
                }else {
                    lv_load_more.setCanLoadMore(true);
                }
            }else {
                // An empty first page shows the placeholder picture and text. An empty later page
                // only stops further loading.
                if(index == 1){
                    setPagePic(R.mipmap.ic_base_error,"暂无数据哟...");
                }
                lv_load_more.setCanLoadMore(false);
            }
        }
        // Runs for every reply, including ones from other endpoints, to end the pull or load-more
        // indicator.
        lv_load_more.setLoadComplete();
    }

    @Override
    protected void jsonStatuFail(JSONObject jsonObject, String apiurl) {
        // Failure handling is left to the base class unchanged.
        super.jsonStatuFail(jsonObject, apiurl);
    }

}
