/*
 * Shows the details of one road event or plan. onCreate reads "eventid", "gaodeid" and "type" from
 * the intent extras. loadData then requests the detail through doRequest, and OnHttpTaskComplete
 * sends a successful reply to handleEventDetail, which fills the text views and places a marker on
 * the map. The MyMapView needs its lifecycle calls forwarded from onResume, onPause and onDestroy.
 * A touch listener keeps the outer ScrollView from stealing drags that start on the map.
 */
package com.belrero.gansugst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.EventTypeEnum;
import com.belrero.gansugst.model.EventDetailMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.locmap.widget.MyMapView;

public class EventDetailActivity extends BaseActivity {

    Context context;

    private TextView tvRoadName,  // 高速路名称
            tvForecast, // 预计恢复时间
            tvRoadTraffic, // 道路拥堵情况
            tvEventStatus, // 事件状态
            tvStation, // 收费站
            tvContent, // 路况内容
            tvStartEnd, // 始末站
    tvStartTime, // 发生时间
    tvcontinuedtime,//持续时间
    tvjammiles,//拥堵里程
    tvaverageminspeel; //平均时速


    int roadoldid;
    /**
     * Holds the "type" extra. It picks the forecast label ("event" or "plan"), and it disables
     * sharing in onRightClick when it is empty or "gaode".
     */
    String type;
    private ToggleButton tbNotice;
    private ImageView ivRoadIcon; // 路线图标

    private MyMapView myMapView;

    String useruuid,gaodeid;
    com.belrero.lib.adapter.rv.CommonAdapter rvAdapter;
    CommonAdapter lvAdapter;

    /**
     * Starts as "" so that the TextUtils.isEmpty checks work before the extras are read.
     */
    String eventid = "";
    int direct = 1;
    EventDetailMDL item;

    private ScrollView svContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_event_detail);
        setShowNoNetPage(true);
        setShowNoNetToast(false);
        context = this;
        setTitle("事件详情");
        assignViews();
        useruuid = CurrApplication.getInstance().userMDL == null ? "" : CurrApplication.getInstance().userMDL.useruuid;

        // MyMapView must receive onCreate with the saved state before any overlay or camera call
        // in handleEventDetail.
        myMapView.onCreate(savedInstanceState);
        eventid = getIntent().getExtras().getString("eventid");
        gaodeid = getIntent().getExtras().getString("gaodeid");
        type=getIntent().getExtras().getString("type");
        // This only sets the initial visibility. handleEventDetail resets the forecast view later
        // from whether planenddate is empty, whatever the type is.
        if(!TextUtils.isEmpty(type)&&type.equals("gaode")){
            tvForecast.setVisibility(View.GONE);
        }else{
            tvForecast.setVisibility(View.VISIBLE);
        }
        // Nothing is requested when both ids are empty, so the page stays as the base activity
        // left it.
        if (!TextUtils.isEmpty(eventid) || !TextUtils.isEmpty(gaodeid)) {
            loadData();
        }
        myMapView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On ACTION_DOWN the parent ScrollView is told not to intercept, so a drag on
                    // the map pans the map instead of scrolling the page. ACTION_UP gives
                    // interception back. Returning false lets the map still handle the event
                    // itself.
                    svContent.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    svContent.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
    private void assignViews() {
        myMapView = (MyMapView) findViewById(R.id.myMapView);
        ivRoadIcon = (ImageView) findViewById(R.id.ivRoadIcon);
        tvRoadName = (TextView) findViewById(R.id.tvRoadName);
        tvForecast= (TextView) findViewById(R.id.tvForecast);
        tvRoadTraffic = (TextView) findViewById(R.id.tvRoadTraffic);
        tvEventStatus = (TextView) findViewById(R.id.tvEventStatus);
        tvStation= (TextView) findViewById(R.id.tvStation);
        tbNotice = (ToggleButton) findViewById(R.id.tbNotice);
        tvContent= (TextView) findViewById(R.id.tvContent);
        tvStartEnd= (TextView) findViewById(R.id.tvStartEnd);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvcontinuedtime = (TextView) findViewById(R.id.tvcontinuedtime);
        tvjammiles = (TextView) findViewById(R.id.tvjammiles);
        tvaverageminspeel = (TextView) findViewById(R.id.tvaverageminspeel);
        svContent = (ScrollView) findViewById(R.id.sv_content);
        tbNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle's click handler has no effect in either checked state.
                if (tbNotice.isChecked()) {
                } else {
                    if (tbNotice.isChecked()) {
                    } else {

                    }
                }

            }
        });
    }

    private void loadData() {
        setPageLoading();
        // eventid takes precedence, and gaodeid is sent only when eventid is empty. For example,
        // eventid "" with gaodeid "g1" requests "g1".
        getEventDetail(TextUtils.isEmpty(eventid) ? gaodeid : eventid);
    }

    @Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
        // Pressing refresh on the base page (for example the no-network page enabled in onCreate)
        // repeats the same request with the same ids.
        loadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        myMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMapView.onDestroy();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Sharing is skipped for an empty type or for "gaode". Otherwise it needs the event
        // content text loaded by handleEventDetail, and a toast is shown when that text is empty.
        if(TextUtils.isEmpty(type)||type.equals("gaode")){
            return;
        }
        if(tvContent==null || TextUtils.isEmpty(tvContent.getText().toString())){
            showShortToast("暂无该事件分享内容");
            return;
        }
    }

    private void getEventDetail(String eventid) {
        String url = TrafficWS.getEventDetail;
        // The service constant serves both as the request URL and as the tag that
        // OnHttpTaskComplete compares to route the reply.
        doRequest(url, TrafficWS.getEventDetailParams(eventid, useruuid), TrafficWS.getEventDetail);
    }

    @Override
    public void OnHttpTaskComplete(String result, String url) {
        super.OnHttpTaskComplete(result, url);
        JSONObject json = JSON.parseObject(result);
        // The loading state is ended before the status check, so it clears for both successful and
        // failed replies.
        setPageEndLoading();
        // A failed status only shows an error toast, and the views keep whatever they showed
        // before.
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            if (url.equals(TrafficWS.getEventDetail)) {
                handleEventDetail(json);
            }
        } else {
            showErrorToast(json);
        }
    }

    private void handleEventDetail(JSONObject json) {
        // A null parse result falls through to setPageLoadNodata, which this class overrides to
        // show the ended-event picture.
        item = FastJsonUtils.parseDataObjectJSON(json, EventDetailMDL.class);
        if (item != null) {
            String name = "";
            if (!TextUtils.isEmpty(item.getShortname())) {
                name = item.getShortname();
            }
            // The title is built as short name, two spaces, direction, then stake. For example,
            // "G30", "东向" and "K100" give "G30  东向K100". When the direction contains "双向" the
            // stake is left out, and without a direction the stake is never added.
            if (!TextUtils.isEmpty(item.getDirectionname())) {
                if (!TextUtils.isEmpty(name)) {
                    name += "  " + item.getDirectionname();
                } else {
                    name = item.getDirectionname();
                }
                if (!item.getDirectionname().contains("双向")) {
                    if (!TextUtils.isEmpty(item.getCenterstake())) {
                        name += item.getCenterstake();
                    }
                }
            }
            tvRoadName.setText(name);
            if (!TextUtils.isEmpty(item.getStartnodename())
                    && !TextUtils.isEmpty(item.getEndnodename())) {
                tvStartEnd.setText(item.getStartnodename() + " - "
                        + item.getEndnodename());
            } else {
                tvStartEnd.setText("");
            }
            // The label prefix depends on type. For any type other than "event" or "plan", the
            // view is shown but its text is not set here.
            if (!TextUtils.isEmpty(item.getPlanenddate())) {
                tvForecast.setVisibility(View.VISIBLE);
                if("event".equals(type)){
                    tvForecast.setText("预计恢复时间: " + item.getPlanenddate());
                }else if("plan".equals(type)){
                    tvForecast.setText("预计结束时间: " + item.getPlanenddate());
                }
            } else {
                tvForecast.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getReportout())) {
                tvContent.setText(""+item.getReportout());
            } else {
                tvContent.setText("");
            }

            if (!TextUtils.isEmpty(item.getStatusname())) {
                tvEventStatus.setText(""+item.getStatusname());
                // The traffic colour is set only when a status name exists: green for "畅通", orange
                // for any other traffic name.
                if("畅通".equals(item.getTrafficname())){
                    tvRoadTraffic.setTextColor(getResources().getColor(R.color.green));
                }else{
                    tvRoadTraffic.setTextColor(getResources().getColor(R.color.orange));
                }

            } else {
                tvEventStatus.setText("");
            }
            if (!TextUtils.isEmpty(item.getTrafficname())) {
                tvRoadTraffic.setText(""+item.getTrafficname());

            } else {
                tvRoadTraffic.setText("");
            }

            if (!TextUtils.isEmpty(item.getStartend())) {
                tvStation.setText(""+item.getStartend());
            } else {
                tvStation.setText("");
            }
            if (!TextUtils.isEmpty(item.getHeadpic())) {
                CurrApplication.imgHelper.loadImage(this,item.getHeadpic(),ivRoadIcon);
            }
            // Empty values for jam length, average speed, start time and duration are shown as "0"
            // rather than left blank.
            if (TextUtils.isEmpty(item.getJammiles())) {
                tvjammiles.setText("0");
            } else {
                tvjammiles.setText(""+item.getJammiles());
            }
            if (TextUtils.isEmpty(item.getAveragespeed())) {
                tvaverageminspeel.setText("0");
            } else {
                tvaverageminspeel.setText(""+item.getAveragespeed());
            }
            if (TextUtils.isEmpty(item.getOcctime())) {
                tvStartTime.setText("0");
            } else {
                tvStartTime.setText(""+item.getOcctime());
            }
            if (TextUtils.isEmpty(item.getContinuedtime())) {
                tvcontinuedtime.setText("0");
            } else {
                tvcontinuedtime.setText(""+item.getContinuedtime());
            }
            // The map is shown only when both coordinates are strictly positive. A zero or
            // negative latitude or longitude hides it.
            if (item.getLatitude() > 0 && item.getLongitude() > 0) {
                myMapView.setVisibility(View.VISIBLE);
                int imgRes = R.mipmap.ic_map_poi_event;
                // Construction events (the 施工事件 code) get the plan icon. Traffic events and any
                // other or empty type keep the event icon set as the default above.
                if (!TextUtils.isEmpty(item.getEventtype()) && item.getEventtype().equals(EventTypeEnum.施工事件.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_plan;
                } else {
                    if (!TextUtils.isEmpty(item.getEventtype()) && item.getEventtype().equals(EventTypeEnum.交通事件.getCode())) {
                        imgRes = R.mipmap.ic_map_poi_event;
                    }
                }
                myMapView.addOverlay(item.getLatitude(), item.getLongitude(), imgRes);
                // The camera moves to the same point as the marker, so the marker is centred when
                // the map appears.
                myMapView.animateMapStatus(item.getLatitude(), item.getLongitude());
            } else {
                myMapView.setVisibility(View.GONE);
            }
            roadoldid = item.getRoadoldid();
        } else {
            setPageLoadNodata();
        }
    }

    @Override
    protected void setPageLoadNodata() {
        // Replaces the base no-data page with a picture and a message saying the event has ended.
        setPagePic(R.mipmap.ic_event_nothing, "该事件已结束，请返回刷新页面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
