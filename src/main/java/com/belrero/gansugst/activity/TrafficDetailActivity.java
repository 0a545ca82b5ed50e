/*
 * Shows one traffic event: it reads eventid from the launching intent, requests the event detail
 * with the user's uuid when logged in, and fills the map marker, road, stake range, time, type
 * badge and report text from the returned model. The embedded MyMapView is given onCreate with the
 * saved state and then receives the activity's resume, pause and destroy calls. The broadcast
 * button only toggles an icon and animation, with the state held in isPlay.
 */
package com.belrero.gansugst.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.TrafficDetailMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.locmap.widget.MyMapView;

public class TrafficDetailActivity extends BaseActivity {

    private ImageView ivRoadIcon;
    private TextView tvRoadName,tvStation;
    private TextView tv_miles,tv_time,tv_type;
    private TextView tvContent;
    /**
     * Set from the intent extras in loadData.
     */
    String eventid = "";
    private MyMapView myMapView;
    /**
     * Stays empty for guests; filled from CurrApplication.userMDL when a user is logged in.
     */
    String useruuid = "";
    /**
     * Flipped by each tap on ll_broadcast while the animated icon is on or off.
     */
    boolean isPlay = false;

    ImageView iv_broadcast;
    LinearLayout ll_broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_traffic_detail);
        setTitle("事件详情");
        // The map gets its saved state before the request is sent, so it is ready when the
        // response adds an overlay.
        initMapView(savedInstanceState);
        initView();
        loadData();

    }

    private void initMapView(Bundle savedInstanceState) {
        myMapView = (MyMapView) findViewById(R.id.myMapView);
        myMapView.onCreate(savedInstanceState);
    }

    private void initView() {
        ivRoadIcon = (ImageView) findViewById(R.id.ivRoadIcon);
        tvRoadName = (TextView) findViewById(R.id.tvRoadName);
        tvStation = (TextView) findViewById(R.id.tvStation);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_miles = (TextView) findViewById(R.id.tv_miles);
        ll_broadcast = (LinearLayout) findViewById(R.id.ll_broadcast);
        iv_broadcast = (ImageView) findViewById(R.id.iv_broadcast);
        ll_broadcast.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_broadcast){
                if (!isPlay){
                    // Playing starts only when report text is shown; an empty tvContent leaves the
                    // button idle.
                    if (!TextUtils.isEmpty(tvContent.getText().toString())){
                        isPlay = true;
                        iv_broadcast.setImageResource(R.drawable.ic_event_broadcast_play);
                        // ic_event_broadcast_play must be an animation-list drawable, otherwise
                        // this cast throws.
                        animationDrawable = (AnimationDrawable) iv_broadcast.getDrawable();
                        animationDrawable.start();
                    }
                }else {
                    isPlay = false;
                    // Stopping swaps in a static icon, which replaces the animated drawable.
                    iv_broadcast.setImageResource(R.mipmap.ic_event_play2);
                }
            }
        }
    };
    private AnimationDrawable animationDrawable;

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        // The extras must carry eventid; getExtras returns null when the intent has none.
        eventid = bundle.getString("eventid");
        if (CurrApplication.userMDL != null)
            useruuid = CurrApplication.userMDL.useruuid;
        doRequest(TrafficWS.getEventDetail, TrafficWS.getEventDetailParams(eventid, useruuid), TrafficWS.getEventDetail);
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
    public void OnHttpTaskComplete(String response, String function) {
        super.OnHttpTaskComplete(response, function);
        JSONObject json = JSON.parseObject(response);
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            // On success, the data object becomes a TrafficDetailMDL; otherwise an error toast is
            // shown.
            TrafficDetailMDL mdl = FastJsonUtils.parseToObject(json, TrafficDetailMDL.class,"data");
            showData(mdl);
        } else {
            showErrorToast(json);
        }
    }

    private void showData(TrafficDetailMDL mdl) {

        double lat = StringUtils.Convert2Double(mdl.latitude);
        double lng = StringUtils.Convert2Double(mdl.longitude);
        // The map is made visible only for positive coordinates.
        if (lat > 0 && lng > 0){
            myMapView.setVisibility(View.VISIBLE);
            // eventtype is matched case-insensitively against three PoiTypeEnum codes to pick the
            // marker; an unmatched type still centres the map at zoom 18 without a marker.
            if (mdl.eventtype.equalsIgnoreCase(PoiTypeEnum.交通事件.getCode()))
                myMapView.addOverlay(lat, lng, R.mipmap.ic_map_event_marker);
            else if (mdl.eventtype.equalsIgnoreCase(PoiTypeEnum.施工事件.getCode()))
                myMapView.addOverlay(lat, lng, R.mipmap.ic_map_con_marker);
            else if (mdl.eventtype.equalsIgnoreCase(PoiTypeEnum.管制事件.getCode()))
                myMapView.addOverlay(lat, lng, R.mipmap.ic_map_control_marker);
            myMapView.animateMapStatus(lat, lng, 18f);
        }

        if (!TextUtils.isEmpty(mdl.headpic))
            CurrApplication.imgHelper.loadImage(this, mdl.headpic, ivRoadIcon);

        // A null or empty direction becomes "", so the road line then ends with the separator.
        String directionName = mdl.directionname != null && !TextUtils.isEmpty(mdl.directionname) ? mdl.directionname : "";
        if (!TextUtils.isEmpty(mdl.shortname))
            tvRoadName.setText(mdl.shortname + "——" + directionName);//高速名字+方向
        if (!TextUtils.isEmpty(mdl.reportout))
            tvContent.setText("                   "+mdl.reportout);

        // The type badge is set only when there is a background colour, and fontcolor applies only
        // in that case; Color.parseColor throws IllegalArgumentException on an unparsable string.
        if (!TextUtils.isEmpty(mdl.bgcolor)) {
            int bgcolor1 = Color.parseColor(mdl.bgcolor);
            if (!TextUtils.isEmpty(mdl.fontcolor)) {
                int bgcolor2 = Color.parseColor(mdl.fontcolor);
                tv_type.setTextColor(bgcolor2);
            }
            tv_type.setBackgroundColor(bgcolor1);
            tv_type.setText(mdl.eventcasename);
        }
        tv_time.setText(mdl.occtime);
        if (!TextUtils.isEmpty(mdl.startstake)) {
            // Decimal stakes become K notation: start 12.5 and end 13.2 give K12+5-K13+2, and
            // without an end the text is K12+5.
            String startStake = "K" + mdl.startstake.replace(".", "+");
            String endStake = TextUtils.isEmpty(mdl.endstake) ? "" : "K" + mdl.endstake.replace(".", "+");
            tv_miles.setText(TextUtils.isEmpty(endStake) ? startStake : startStake + "-" + endStake);
        }
        // The station range shows only when both node names are present.
        if (mdl.startnodename!=null&&mdl.endnodename!=null&&!TextUtils.isEmpty(mdl.startnodename)&&!TextUtils.isEmpty(mdl.endnodename)){
            tvStation.setText(mdl.startnodename + "-" + mdl.endnodename);
        }
    }
}
