/*
 * Plans several driving routes from GlobalData.startPoi to GlobalData.endPoi on the map view,
 * shows at most three of them as strategy panels, and lets the user pick one, start navigation, or
 * mark the destination as a favourite. onCreate calls init, which binds the views, reads the saved
 * favourite state through daoUtils and registers both listeners. Each onResume starts a new search
 * through initRoute. The success callback passes the results to loadRouteResult, which fills the
 * panels, and then to selectRoute(0). loadRouteResult stores routes and routeIds, and selectRoute
 * reads them, so no selection takes effect before the first successful search.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.util.data.NumberUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.RouteOverLayMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiRouteResultActivity extends BaseActivity{

    MyMapView mymapview;
    TextView tv_strategy1,tv_strategy2,tv_strategy3;
    TextView tv_time1,tv_time2,tv_time3;
    TextView tv_mile1,tv_mile2,tv_mile3;
    TextView tv_cost;
    Button btn_navi,btn_location;
    ImageView iv_up,iv_down,iv_fav;
    LinearLayout ll_strategy2,ll_strategy3,ll_strategy1;
    LocationMDL mLocation;

    List<LatLngMDL> mWayPointList;
    List<LatLngMDL> sList;
    List<LatLngMDL> eList;

    /**
     * Route ids in the order the search returned them; index i belongs to panel i+1 and is the key
     * into routes.
     */
    int routeIds[];
    /**
     * Grows on every selectRoute call, so the overlay picked last always has a higher z-index than
     * any overlay picked before it.
     */
    int routeZIndex=0;
    HashMap<Integer, RouteOverLayMDL> routes;
    boolean isFirst=true;
    /**
     * Tracks whether item is stored as a type "1" record; the favourite click uses it to choose
     * between delete and insert.
     */
    boolean isFav=false;
    int strategy=0;
    /**
     * Favourite record for the current destination, either loaded in init or created by the
     * favourite click; a delete needs this same object.
     */
    NaviPoiMDL item=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_multirouteresult);
        setTitle("路线规划");
        // init must run before mymapview.onCreate because init is what assigns mymapview.
        init();

        mymapview.onCreate(savedInstanceState);
        mymapview.animateMapStatus(29.12,119.3,7.2f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mymapview.onResume();
        // Runs on every resume, so coming back to this screen repeats the search and replaces the
        // panel contents and stored routes.
        initRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mymapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mymapview.onPause();
        isFirst=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mymapview.onDestroy();
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Panels 1 to 3 map to indexes 0 to 2; selectRoute ignores these clicks until results
            // have arrived.
            if(v.getId()==R.id.ll_strategy1){
                selectRoute(0);
            }else if(v.getId()==R.id.ll_strategy2){
                selectRoute(1);
            }else if(v.getId()==R.id.ll_strategy3){
                selectRoute(2);
            }else if(v.getId()==R.id.btn_navi){
                // Saves a type "2" record with both start and end points; navigation starts and
                // the activity closes only if the insert returns true.
                NaviPoiMDL item=new NaviPoiMDL();
                item.startname=GlobalData.startPoi.getName();
                item.startlat=GlobalData.startPoi.getLatitude();
                item.startlon=GlobalData.startPoi.getLongitude();
                item.endname=GlobalData.endPoi.getName();
                item.endlat=GlobalData.endPoi.getLatitude();
                item.endlon=GlobalData.endPoi.getLongitude();
                item.type="2";
                if(CurrApplication.daoUtils.insert(item)){
                    mymapview.goNavi(true);
                    finish();
                }
            }else if(v.getId()==R.id.iv_down){
                mymapview.zoomDown();
            }else if(v.getId()==R.id.iv_up){
                mymapview.zoomUp();
            }else if(v.getId()==R.id.btn_location){
                // Uses the location captured once in init; the click does nothing when that
                // snapshot was null.
                if(mLocation!=null)
                    mymapview.onLocation(mLocation);
            }else if(v.getId()==R.id.iv_fav){
                // The icon and isFav change only when the DAO call succeeds, so a failed insert or
                // delete leaves the display as it was.
                if(isFav){
                    if(CurrApplication.daoUtils.delete(item)){
                        iv_fav.setImageResource(R.mipmap.ic_multiroute_fav_f2);
                        isFav=false;
                    }
                }else{
                    // The favourite record holds only the destination fields, which matches the
                    // endname and type 1 lookup in init.
                    item=new NaviPoiMDL();
                    item.endlat=GlobalData.endPoi.getLatitude();
                    item.endlon=GlobalData.endPoi.getLongitude();
                    item.endname=GlobalData.endPoi.getName();
                    item.type="1";
                    if(CurrApplication.daoUtils.insert(item)) {
                        iv_fav.setImageResource(R.mipmap.ic_multiroute_fav_f1);
                        isFav=true;
                    }

                }
            }
        }
    };


    MyMapView.MyMapNaviListener naviListener=new MyMapView.MyMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess(RouteOverLayMDL routeOverLayMDL) {

        }

        @Override
        public void onCalculateMultipleRoutesSuccess(HashMap<Integer, RouteOverLayMDL> overLayMDLHashMap, int[] routeIds) {
            // Closes the loading dialog opened in initRoute, fills the panels, and then highlights
            // the first route.
            DialogHelper.endLoading();
            loadRouteResult(overLayMDLHashMap,routeIds);
            selectRoute(0);

        }

        @Override
        public void onCalculateRouteFailure(int i) {
            // On failure the panels keep whatever they showed before; the toast shows the numeric
            // code from the map view.
            DialogHelper.endLoading();
            showShortToast("规划失败:"+i);
        }
    };

    private void init(){
        mymapview=findViewById(R.id.mymapview);
        mLocation=CurrApplication.mlocation;
        tv_strategy1=findViewById(R.id.tv_strategy1);
        tv_time1=findViewById(R.id.tv_time1);
        tv_mile1=findViewById(R.id.tv_mile1);
        tv_strategy2=findViewById(R.id.tv_strategy2);
        tv_time2=findViewById(R.id.tv_time2);
        tv_mile2=findViewById(R.id.tv_mile2);
        tv_strategy3=findViewById(R.id.tv_strategy3);
        tv_time3=findViewById(R.id.tv_time3);
        tv_mile3=findViewById(R.id.tv_mile3);

        btn_navi=findViewById(R.id.btn_navi);
        iv_fav=findViewById(R.id.iv_fav);
        tv_cost=findViewById(R.id.tv_cost);
        ll_strategy2=findViewById(R.id.ll_strategy2);
        ll_strategy3=findViewById(R.id.ll_strategy3);
        ll_strategy1=findViewById(R.id.ll_strategy1);
        btn_location=findViewById(R.id.btn_location);
        iv_up=findViewById(R.id.iv_up);
        iv_down=findViewById(R.id.iv_down);

        // Looks up the first type 1 record whose endname equals the destination name; when the
        // name is empty, the icon and isFav keep their initial values.
        String endName=GlobalData.endPoi.getName();
        if(!TextUtils.isEmpty(endName)){
            List<NaviPoiMDL> list=CurrApplication.daoUtils.queryBySQL(NaviPoiMDL.class,
                    "where endname=? and type=1",new String[]{endName});
            if(list!=null && list.size()>0){
                item=list.get(0);
            }
            if(item!=null){
                iv_fav.setImageResource(R.mipmap.ic_multiroute_fav_f1);
                isFav=true;
            }else{
                isFav=false;
                iv_fav.setImageResource(R.mipmap.ic_multiroute_fav_f2);
            }
        }

        ll_strategy1.setOnClickListener(clickListener);
        ll_strategy2.setOnClickListener(clickListener);
        ll_strategy3.setOnClickListener(clickListener);
        btn_navi.setOnClickListener(clickListener);
        btn_location.setOnClickListener(clickListener);
        iv_up.setOnClickListener(clickListener);
        iv_down.setOnClickListener(clickListener);
        mymapview.setMyMapNaviListener(naviListener);
        iv_fav.setOnClickListener(clickListener);
    }
    /**
     * Builds single-point start and end lists and an empty waypoint list. The map view turns the
     * five flags into a strategy value, which is kept in strategy and passed to the search.
     */
    private void initRoute(){

        sList = new ArrayList<LatLngMDL>();
        eList = new ArrayList<LatLngMDL>();
        mWayPointList=new ArrayList<LatLngMDL>();
        sList.add(new LatLngMDL(GlobalData.startPoi.getLatitude(),GlobalData.startPoi.getLongitude()));
        eList.add(new LatLngMDL(GlobalData.endPoi.getLatitude(),GlobalData.endPoi.getLongitude()));

        strategy = mymapview.getRouteStrategy(true, false, false, true, true);

        DialogHelper.showLoading(this,"正在规划路线");
        mymapview.searchMultiRoutes(sList,eList,mWayPointList,strategy);
    }
    /**
     * Stores the result map and ids for selectRoute, then fills one panel per returned route, up
     * to three; any routes after the third are never shown.
     */
    private void loadRouteResult(HashMap<Integer, RouteOverLayMDL> overLayMDLHashMap ,int[] routeIds){
        this.routeIds=routeIds;
        this.routes=overLayMDLHashMap;
        // With one route, panels 2 and 3 become INVISIBLE and keep their space. With two routes,
        // panel 3 becomes GONE.
        if(routeIds.length<=1){
            ll_strategy2.setVisibility(View.INVISIBLE);
            ll_strategy3.setVisibility(View.INVISIBLE);
        }else if(routeIds.length<=2){
            ll_strategy3.setVisibility(View.GONE);
        }
        long time=0;
        int dis=0;
        if(routeIds.length>=1) {
            RouteOverLayMDL route = routes.get(routeIds[0]);
            tv_strategy1.setText(getStrategyName(route.getStrategy(),0));// 方案类型

            // The route time is multiplied by 1000 before formatting, so 1800 becomes 1800000.
            time=route.getAllTime()*1000;
            tv_time1.setText(DateTimeUtil.strToTime(time));// 总
            dis=route.getAllLength();
            // Distance is divided by 1000 as a float, so 12345 becomes 12.345, which
            // NumberUtil.round then rounds to two places.
            tv_mile1.setText(NumberUtil.round(dis/1000f,2)+"公里");
        }
        if(routeIds.length>=2) {
            RouteOverLayMDL route = routes.get(routeIds[1]);
            tv_strategy2.setText(getStrategyName(route.getStrategy(),1));// 方案类型

            time=route.getAllTime()*1000;
            tv_time2.setText(DateTimeUtil.strToTime(time));// 总
            dis=route.getAllLength();
            tv_mile2.setText(NumberUtil.round(dis/1000f,2)+"公里");
            // Panels are made visible again here, so a later search that returns more routes
            // restores panels hidden by an earlier, shorter result.
            ll_strategy2.setVisibility(View.VISIBLE);
        }
        if(routeIds.length>=3) {
            RouteOverLayMDL route = routes.get(routeIds[2]);
            tv_strategy3.setText(getStrategyName(route.getStrategy(),2));// 方案类型
            time=route.getAllTime()*1000;
            tv_time3.setText(DateTimeUtil.strToTime(time));// 总
            dis=route.getAllLength();
            tv_mile3.setText(NumberUtil.round(dis/1000f,2)+"公里");
            ll_strategy3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * poi must be below routeIds.length. Does nothing until routes and routeIds are set by
     * loadRouteResult.
     */
    private void selectRoute(int poi){
        if(routeIds==null || routes==null){
            return;
        }
        // Every panel is first reset to the unselected colours and backgrounds; only the chosen
        // panel is restyled at the end.
        tv_mile1.setTextColor(getResources().getColor(R.color.lightgray));
        tv_strategy1.setTextColor(getResources().getColor(R.color.lightgray));
        tv_strategy1.setBackgroundResource(R.drawable.bg_halfroundretangle_lightgray_shape);
        ll_strategy1.setBackgroundResource(R.drawable.bg_roundretangle_lightgray_shape);
        tv_time1.setTextColor(getResources().getColor(R.color.darkgray));

        tv_mile2.setTextColor(getResources().getColor(R.color.lightgray));
        tv_strategy2.setTextColor(getResources().getColor(R.color.lightgray));
        tv_strategy2.setBackgroundResource(R.drawable.bg_halfroundretangle_lightgray_shape);
        ll_strategy2.setBackgroundResource(R.drawable.bg_roundretangle_lightgray_shape);
        tv_time2.setTextColor(getResources().getColor(R.color.darkgray));

        tv_mile3.setTextColor(getResources().getColor(R.color.lightgray));
        tv_strategy3.setTextColor(getResources().getColor(R.color.lightgray));
        tv_time3.setTextColor(getResources().getColor(R.color.darkgray));
        tv_strategy3.setBackgroundResource(R.drawable.bg_halfroundretangle_lightgray_shape);
        ll_strategy3.setBackgroundResource(R.drawable.bg_roundretangle_lightgray_shape);


        // Raised before use so the chosen overlay is drawn above every overlay selected earlier.
        routeZIndex++;

        // All overlays are dimmed to 0.7 first; only the chosen one is then set back to fully
        // opaque and raised.
        for(int i=0;i<routeIds.length;i++){
            RouteOverLayMDL routeover = routes.get(routeIds[i]);
            routeover.getRouteOverlay().setTransparency(0.7f);//其他路线半透明显示
        }
        RouteOverLayMDL routeover = routes.get(routeIds[poi]);
        routeover.getRouteOverlay().setTransparency(1.0f);
        routes.get(routeIds[poi]).getRouteOverlay().setZindex(routeZIndex);
        // The map view receives the route id from routeIds, not the panel index.
        mymapview.setSelectRoute(routeIds[poi]);

        // The toll is read from the chosen route's AMap navigation path as an int and shown in
        // whole yuan.
        int origFeeTmp = routes.get(routeIds[poi]).getRouteOverlay().getAMapNaviPath().getTollCost();//当前路线过路费
        tv_cost.setText("过路费"+origFeeTmp+"元");

        // Only values 0 to 2 get the highlight style; any other index leaves all panels
        // unselected.
        if(poi==0){
            tv_mile1.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy1.setTextColor(getResources().getColor(R.color.white));
            tv_time1.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy1.setBackgroundResource(R.drawable.bg_halfroundretangle_lightblue_shape);
            ll_strategy1.setBackgroundResource(R.drawable.bg_roundretangle_lightblue_white_shape);
        }else if(poi==1){
            tv_mile2.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy2.setTextColor(getResources().getColor(R.color.white));
            tv_time2.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy2.setBackgroundResource(R.drawable.bg_halfroundretangle_lightblue_shape);
            ll_strategy2.setBackgroundResource(R.drawable.bg_roundretangle_lightblue_white_shape);

        }else if(poi==2){
            tv_mile3.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy3.setTextColor(getResources().getColor(R.color.white));
            tv_time3.setTextColor(getResources().getColor(R.color.lightblue));
            tv_strategy3.setBackgroundResource(R.drawable.bg_halfroundretangle_lightblue_shape);
            ll_strategy3.setBackgroundResource(R.drawable.bg_roundretangle_lightblue_white_shape);
        }
    }
    /**
     * The label depends on both the strategy code and the panel position. For example, code 4
     * gives "时间最短" at position 0 but "躲避拥堵" at position 1, and code 12 is named only at position
     * 0. Position 2 always gives "方案3", and the final return is reached only for positions outside
     * 0 to 2.
     */
    private String getStrategyName(int strategy,int position){
        if(position==0){
            switch (strategy){
                case 12:
                    return "躲避拥堵";
                case 4:
                    return "时间最短";
                default:
                    return "方案1";
            }

        }else if(position==1){
            switch (strategy){
                case 4:
                    return "躲避拥堵";
                default:
                    return "方案2";
            }
        }else if(position==2){
            return "方案3";
        }
        return "时间最短";
    }
}
