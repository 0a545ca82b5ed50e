/*
 * Shows a highway map with toggleable layers of points of interest, and opens a detail screen when
 * a marker is tapped. onCreate binds the views and listeners in init, then sets up the map, then
 * requests the affected-POI list. Each layer toggle fetches its points once through doRequest; the
 * reply comes back in OnHttpTaskComplete, which turns it into markers kept in a per-type list.
 * Later toggles only show or hide those cached markers. mlat and mlon hold the coordinates of the
 * last chosen point and are shared by the distance text and the navigation button.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseWebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.AffectPoiMDL;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.MapPoiMDL;
import com.belrero.gansugst.model.WeatherStationMDL;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高速导航
 */
public class MainNaviActivity extends BaseWebViewActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ToggleButton btn_condition, btnEvent, btnConstruction, btnWeather, btnService, btnBridge,btnStation;
    private ImageButton btn_menu, btn_zoom_up, btn_zoom_down, btn_map_location;
    private ImageView iv_close, iv_navihightway_back, ivNavihighwayNavi,ivIconDetail,ivNaviClose;
    private MyMapView myMapView;
    private MyMapView.OnMarkerClickListener markerClickListener;
    private NaviHelper naviHelper;
    View view_menu,vNaviDeatailDraw;
    Animation menuAnimShow;
    Animation menuAnimHide;
    private LinearLayout ll_search,llWeatherDetail;
    private TextView tvWeatherRoadCondition,tvWeatherDampness,tvWeatherContent;
    private TextView tvSearch, tvGotoDeatail, tvName, tvNaviAddress;
    private RelativeLayout rl_navi_detail;
    private long nowtime = 0;
    /**
     * Launch mode read from the "mainmenu" extra. "1" hides both back buttons and makes
     * onBackPressed need a double press; any other value, including a missing extra, keeps the
     * back buttons.
     */
    private String mainmenu = "0";
    /**
     * Traffic-layer state pushed into btn_condition once the map exists.
     */
    private boolean isChecked = true;
    /**
     * Coordinates of the last selected point, filled from a marker tag or a weather station. They
     * stay 0 until then, and the navigation button does nothing while either is 0 or less.
     */
    private double mlat, mlon;
    /**
     * One cache per layer. An empty list means that layer was never loaded, so the toggle fetches
     * it; a non-empty list is shown again without a request.
     */
    private List<MarkerMDL> eventMarkers, conMarkers, tolMarkers, serMarkers, weatherMarkers, bridgeMarkers,affectPoiMarkers;
    /**
     * Points gathered by showMarkers for the delayed camera fit. It is a shared field, so each
     * showMarkers call clears and refills the same list.
     */
    private List<LatLngMDL> latLngMDLs;
    /**
     * Delay in milliseconds before the camera is fitted to newly shown markers.
     */
    private long delaytime = 500;

    private MarkerMDL mMarkerMDL=null;
    /**
     * Type of the marker whose info request is pending. handlePoiInfo reads it when the reply
     * arrives to choose how to parse it.
     */
    private String mPoiInfoType="";

    /**
     * Whether the location permission check still has to run. It is loaded from and saved to
     * shared preferences, so the check runs on only one resume across launches.
     */
    private boolean isNeedCheck=true;
    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of these calls matters. init assigns markerClickListener, which initMapView
        // then registers on the map, and the map must exist before btn_condition is checked.
        setBaseContentLayoutWithoutTitle(R.layout.activity_navi_highway);
        init();
        initMapView(savedInstanceState);
        initAffectedPoi();
    }

    SharedPreferences sp;

    private void initAffectedPoi() {
        // The third doRequest argument comes back as taskState in OnHttpTaskComplete. Passing the
        // endpoint name here routes the reply to handleAffectedPoi.
        DialogHelper.showLoading(this, "");
        doRequest(TrafficWS.getAffectedPoi, TrafficWS.getAffectedPoiParams(), TrafficWS.getAffectedPoi);
    }

    /**
     * Fetches one layer. The POI type code doubles as the task tag, so OnHttpTaskComplete can pick
     * the icon and cache list from it.
     */
    private void loadAllEvent(String poiType) {
        DialogHelper.showLoading(this, "");
        doRequest(TrafficWS.getMapPoi, TrafficWS.getMapPoiParams(poiType), poiType);
    }

    private void init() {
        sp = getSharedPreferences(GlobalData.File_Common_Name, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install runs the permission check on the first resume.
        isNeedCheck= sp.getBoolean(GlobalData.IS_NEED_CHECK_NAVI,true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        btn_condition = (ToggleButton) findViewById(R.id.btn_condition);
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        btn_zoom_up = (ImageButton) findViewById(R.id.btn_zoom_up);
        btn_zoom_down = (ImageButton) findViewById(R.id.btn_zoom_down);
        btn_map_location = (ImageButton) findViewById(R.id.btn_map_location);
        btnEvent = (ToggleButton) findViewById(R.id.btnEvent);
        btnConstruction = (ToggleButton) findViewById(R.id.btnConstruction);
        btnWeather = (ToggleButton) findViewById(R.id.btnWeather);
        btnService = (ToggleButton) findViewById(R.id.btnService);
        btnBridge = (ToggleButton) findViewById(R.id.btnBridge);
        btnStation = (ToggleButton) findViewById(R.id.btnStation);
        view_menu = (View) findViewById(R.id.view_menu);
        vNaviDeatailDraw = (View) findViewById(R.id.vNaviDeatailDraw);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        llWeatherDetail= (LinearLayout) findViewById(R.id.llWeatherDetail);
        tvWeatherRoadCondition = findViewById(R.id.tvWeatherRoadCondition);
        tvWeatherDampness = findViewById(R.id.tvWeatherDampness);
        tvWeatherContent = (TextView) findViewById(R.id.tvWeatherContent);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvGotoDeatail = (TextView) findViewById(R.id.tvGotoDeatail);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNaviAddress = (TextView) findViewById(R.id.tvNaviAddress);
        rl_navi_detail = (RelativeLayout) findViewById(R.id.rl_navi_detail);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_navihightway_back = (ImageView) findViewById(R.id.iv_navihighway_back);
        ivNavihighwayNavi = (ImageView) findViewById(R.id.ivNavihighwayNavi);
        ivIconDetail= (ImageView) findViewById(R.id.ivIconDetail);
        ivNaviClose= (ImageView) findViewById(R.id.ivNaviClose);
        ivNavihighwayNavi.setVisibility(View.GONE);
        vNaviDeatailDraw.setVisibility(View.GONE);
        eventMarkers = new ArrayList<>();
        conMarkers = new ArrayList<>();
        tolMarkers = new ArrayList<>();
        serMarkers = new ArrayList<>();
        weatherMarkers = new ArrayList<>();
        bridgeMarkers = new ArrayList<>();
        affectPoiMarkers=new ArrayList<>();
        latLngMDLs = new ArrayList<>();
        menuAnimShow = AnimationUtils.loadAnimation(this, R.anim.navi_menu_show_anim);
        menuAnimHide = AnimationUtils.loadAnimation(this, R.anim.navi_menu_hide_anim);
        // All seven toggles share one listener that branches on the view id.
        btn_condition.setOnCheckedChangeListener(changeListener);
        btnEvent.setOnCheckedChangeListener(changeListener);
        btnConstruction.setOnCheckedChangeListener(changeListener);
        btnWeather.setOnCheckedChangeListener(changeListener);
        btnService.setOnCheckedChangeListener(changeListener);
        btnBridge.setOnCheckedChangeListener(changeListener);
        btnStation.setOnCheckedChangeListener(changeListener);

        btn_menu.setOnClickListener(this);
        btn_zoom_up.setOnClickListener(this);
        btn_zoom_down.setOnClickListener(this);
        btn_map_location.setOnClickListener(this);

        // Checking these two toggles here fires changeListener, which starts the traffic-event and
        // construction-event requests at startup. This is safe before the map is created because,
        // with empty caches, those branches only call loadAllEvent.
        btnEvent.setChecked(true);
        btnConstruction.setChecked(true);
        iv_close.setOnClickListener(this);
        iv_navihightway_back.setOnClickListener(this);
        ivNavihighwayNavi.setOnClickListener(this);
        ivNaviClose.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvGotoDeatail.setOnClickListener(this);
        // Consumes every touch on the detail panel so taps on it do not reach the map underneath.
        rl_navi_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Marker taps close the menu and the detail panel, then send the user to a detail screen
        // chosen from the marker type. The type is either a PoiTypeEnum code or "affect," followed
        // by a code.
        markerClickListener = new MyMapView.OnMarkerClickListener() {
            @Override
            public View onMarkerClick(MarkerMDL markerMDL, int i, String s) {
                hideMenu();
                hideNaviDetail();
                if (markerMDL != null) {
                    if (!TextUtils.isEmpty(markerMDL.getType())) {

                        // Affected-POI markers carry an AffectPoiMDL as their tag, not a String.
                        // This branch must run before the String cast below, which would otherwise
                        // throw.
                        if(markerMDL.getType().contains("affect")){
                            AffectPoiMDL affectPoiMDL= (AffectPoiMDL) markerMDL.getTag();
                            Bundle bundle=new Bundle();
                            bundle.putString("poiid", markerMDL.getId());
                            bundle.putString("poitype", markerMDL.getType());
                            bundle.putString("title", markerMDL.getTitle());
                            bundle.putDouble("lat", markerMDL.getLatitude());
                            bundle.putDouble("lon", markerMDL.getLongitude());
                            bundle.putBoolean("notreload", true);
                            bundle.putSerializable("affectpoi", affectPoiMDL);
                            openActivity(RoadpoiNaviActivity.class, bundle);
                            return null;
                        }
                        // Other markers carry the tag string "nav,target,lat,lon" built in
                        // handleMappoi. For example, "x,y,36.1,103.8" splits into four parts, so
                        // nav="x", target="y", mlat=36.1 and mlon=103.8. Weather-station markers
                        // get no tag, so only the title is copied.
                        BarMDL barMDL = new BarMDL();
                        String tags = (String) markerMDL.getTag();
                        if (tags != null) {
                            String[] tag = tags.split(",");
                            if (tag.length > 3) {
                                barMDL.nav = tag[0];
                                barMDL.target = tag[1];
                                // Keeps the previous mlat and mlon when either coordinate part is
                                // empty.
                                if (!TextUtils.isEmpty(tag[2]) && !TextUtils.isEmpty(tag[3])) {
                                    mlat = StringUtils.Convert2Double(tag[2]);
                                    mlon = StringUtils.Convert2Double(tag[3]);
                                }
                            } else if (tag.length > 1) {
                                barMDL.nav = tag[0];
                                barMDL.target = tag[1];
                            }else if(tag.length==1){
                                barMDL.nav=tag[0];
                                barMDL.target="";
                            }
                        }
                        barMDL.title = markerMDL.getTitle();
                        // Traffic and construction events open through openActivity(barMDL). Every
                        // other type goes to RoadpoiNaviActivity with the marker's id, type, title
                        // and position.
                        if (markerMDL.getType().equals(PoiTypeEnum.交通事件.getCode()) || markerMDL.getType().equals(PoiTypeEnum.施工事件.getCode())) {
                            openActivity(barMDL);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("poiid", markerMDL.getId());
                            bundle.putString("poitype", markerMDL.getType());
                            bundle.putString("title", markerMDL.getTitle());
                            bundle.putDouble("lat", markerMDL.getLatitude());
                            bundle.putDouble("lon", markerMDL.getLongitude());
                            bundle.putBoolean("notreload", true);
                            bundle.putSerializable("barmdl", barMDL);
                            openActivity(RoadpoiNaviActivity.class, bundle);
                        }
                    }
                }
                return null;
            }
        };
        // Consumes touches on the side menu so they do not fall through to the map.
        view_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        naviHelper = NaviHelper.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mainmenu = bundle.getString("mainmenu", "0");
        }
        // A missing, empty or non-"1" mainmenu value counts as a pushed screen and shows the back
        // controls.
        if (TextUtils.isEmpty(mainmenu) || !mainmenu.equals("1")) {
            getLeftButton().setVisibility(View.VISIBLE);
            iv_navihightway_back.setVisibility(View.VISIBLE);
        } else {
            getLeftButton().setVisibility(View.GONE);
            iv_navihightway_back.setVisibility(View.GONE);
        }
        setRightMenuWidth();
    }

    /**
     * Sizes the side menu to 70 percent of the screen width; for example, a 1080 px screen gives
     * 756 px.
     */
    private void setRightMenuWidth() {
        ViewGroup.LayoutParams layoutParams= view_menu.getLayoutParams();
        int screenWidth= SystemUtil.getScreenWidth(this);
        layoutParams.width= (int) (screenWidth*0.7);
        view_menu.setLayoutParams(layoutParams);

    }

    private void getPoiInfoByIDsParams(MarkerMDL markerMDL) {
        DialogHelper.showLoading(this, "");
        mMarkerMDL=markerMDL;
        mPoiInfoType=markerMDL.getType();
        // The request is tagged with the endpoint name, so the reply reaches handlePoiInfo.
        doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(markerMDL.getType(),markerMDL.getId()), TrafficWS.getPoiInfoByIDs);
    }

    private void showNaviDetail(MarkerMDL markerMDL, BarMDL barMDL,boolean isShowDeatail) {
        ivNavihighwayNavi.setVisibility(View.VISIBLE);
        rl_navi_detail.setVisibility(View.VISIBLE);
        tvNaviAddress.setVisibility(View.VISIBLE);
        tvWeatherContent.setVisibility(View.GONE);
        llWeatherDetail.setVisibility(View.GONE);
        if (markerMDL.getType().equals(PoiTypeEnum.收费站.getCode())) {
            ivIconDetail.setImageResource(R.mipmap.ic_map_poi_station);
        } else if (markerMDL.getType().equals(PoiTypeEnum.服务区.getCode())) {
            ivIconDetail.setImageResource(R.mipmap.ic_map_poi_service);
        } else if (markerMDL.getType().equals(PoiTypeEnum.交通事件.getCode())) {
            ivIconDetail.setImageResource(R.mipmap.ic_map_poi_event);
            ivNavihighwayNavi.setVisibility(View.GONE);
        }else if (markerMDL.getType().equals(PoiTypeEnum.施工事件.getCode())) {
            ivIconDetail.setImageResource(R.mipmap.ic_map_poi_plan);
            ivNavihighwayNavi.setVisibility(View.GONE);
        }
        tvName.setText(markerMDL.getTitle());
        if(CurrApplication.mlocation!=null&&CurrApplication.mlocation.getLatitude()>0&&CurrApplication.mlocation.getLongitude()>0){
            tvNaviAddress.setText("距离该位置" + getDistance(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(),mlat,mlon) + "km");
        }else {
            tvNaviAddress.setText("定位中...");
        }

        if (isShowDeatail) {
            tvGotoDeatail.setVisibility(View.VISIBLE);
            vNaviDeatailDraw.setVisibility(View.VISIBLE);
            tvGotoDeatail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(barMDL);
                }
            });
        } else {
            tvGotoDeatail.setVisibility(View.GONE);
            vNaviDeatailDraw.setVisibility(View.GONE);
        }

    }

    /**
     * 获取两个位置间的距离
     */
    private  String getDistance(double old_lat,double old_lon,double new_lat,double new_lon){
        // The first two arguments are the current fix. The method converts metres to kilometres
        // and truncates to two decimals, and returns "0" when there is no fix.
        if(CurrApplication.mlocation!=null){
            float newDistance[]=new float[1];
            Location.distanceBetween(old_lat,old_lon,new_lat,new_lon,newDistance);
            // The cast truncates the metre distance to int, integer division by 10 drops another
            // digit, and dividing by 100.0 yields km. For example, 12345.6 m becomes 12345, then
            // 1234, then 12.34.
            return ((float) ((int) newDistance[0] / 10 / 100.0))+"";
        }else{
            return "0";
        }

    }

    private void initMapView(Bundle savedInstanceState) {
        myMapView = (MyMapView) this.findViewById(R.id.myMapView);
        myMapView.onCreate(savedInstanceState);
        myMapView.setOnMarkerClickListener(markerClickListener);
        // Done here rather than in init because the checked listener calls myMapView, which is
        // assigned only a few lines above.
        btn_condition.setChecked(isChecked);
        myMapView.setTrafficEnabled(true);
        // Shows the last known fix at once, if one exists; openLocation below asks for a fresh
        // one, delivered to afterLocation.
        if (CurrApplication.getInstance().mlocation != null) {
            myMapView.addLocationIcon(new LatLngMDL(CurrApplication.getInstance().mlocation.getLatitude(), CurrApplication.getInstance().mlocation.getLongitude()));
        }
        // Starts the camera at the fixed start point and zoom level, then outlines the named
        // district.
        myMapView.animateMapStatus(36.059622, 103.834333, 6f);    // 起始经纬度及显示级别
        myMapView.setDistrictWithBoundary("甘肃省", 10f, getResources().getColor(R.color.blue));
        openLocation(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myMapView.onResume();
        // Runs once. The flag is written to preferences with commit before being cleared in
        // memory, so later resumes and later launches skip the check.
        if(isNeedCheck) {
            checkPermissions(needPermissions);
            SharedPreferences.Editor editor=sp.edit();
            editor.putBoolean(GlobalData.IS_NEED_CHECK_NAVI, false);
            editor.commit();
            isNeedCheck=false;
        }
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

    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // For each POI toggle, checking shows the cached markers or, when the cache is empty,
            // fetches that layer. Unchecking hides the cached markers without removing them, so
            // turning the layer on again needs no request.
            if (R.id.btn_condition == buttonView.getId()) {
                myMapView.setTrafficEnabled(isChecked);
            } else if (R.id.btnEvent == buttonView.getId()) {
                if(isChecked){
                    if(eventMarkers.size()>0){
                        showMarkers(eventMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.交通事件.getCode());
                    }
                }else{
                    for (MarkerMDL marker : eventMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            } else if (R.id.btnConstruction == buttonView.getId()) {
                if(isChecked){
                    if(conMarkers.size()>0){
                        showMarkers(conMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.施工事件.getCode());
                    }
                }else{
                    for (MarkerMDL marker : conMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            } else if (R.id.btnStation == buttonView.getId()) {
                if(isChecked){
                    if(tolMarkers.size()>0){
                        showMarkers(tolMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.收费站.getCode());
                    }
                }else{
                    for (MarkerMDL marker : tolMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            }else if (R.id.btnService == buttonView.getId()) {
                if(isChecked){
                    if(serMarkers.size()>0){
                        showMarkers(serMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.服务区.getCode());
                    }
                }else{
                    for (MarkerMDL marker : serMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            } else if (R.id.btnWeather == buttonView.getId()) {
                if(isChecked){
                    if(weatherMarkers.size()>0){
                        showMarkers(weatherMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.气象站.getCode());
                    }
                }else{
                    for (MarkerMDL marker : weatherMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            } else if (R.id.btnBridge == buttonView.getId()) {
                if(isChecked){
                    if(bridgeMarkers.size()>0){
                        showMarkers(bridgeMarkers);
                    }else{
                        loadAllEvent(PoiTypeEnum.桥梁.getCode());
                    }
                }else{
                    for (MarkerMDL marker : bridgeMarkers) {
                        myMapView.setVisible(marker, false);
                    }
                }
            }
        }
    };

    //动态权限授权使用的代码  ====================================Start
    private void checkPermissions(String... permissions) {
        // Requests only the permissions that findDeniedPermissions returns, and makes no request
        // when that list is empty.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList&&needRequestPermissonList.size()>0) {// 如果没有授权的权限
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Adds a permission when it is not granted, or when the system reports that a rationale
        // should be shown for it.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    //动态权限授权使用的代码  ====================================End


    @Override
    public void afterLocation(LocationMDL locationMDL) {
        // On the first non-null fix, the method stores it application-wide, stops location updates
        // and refreshes the distance to mlat and mlon.
        super.afterLocation(locationMDL);
        if (locationMDL != null) {
            CurrApplication.mlocation = locationMDL;
            closeLocation();
            tvNaviAddress.setText("距离该位置" + getDistance(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(),mlat,mlon) + "km");
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_condition == view.getId()) {
            isChecked = !isChecked;
            btn_condition.setSelected(isChecked);
            myMapView.setTrafficEnabled(isChecked);
        } else if (R.id.btn_menu == view.getId()) {
            // The side menu is the end-side drawer; this click toggles it open or closed.
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        } else if (view.getId() == R.id.btn_zoom_up) {
            myMapView.zoomUp();
        } else if (view.getId() == R.id.btn_zoom_down) {
            myMapView.zoomDown();
        } else if (view.getId() == R.id.btn_map_location) {
            myLoaction();
        } else if (view.getId() == R.id.iv_close) {
            // Hides the menu and plays the hide animation on it and the show animation on the menu
            // button.
            hideMenu();
            view_menu.startAnimation(menuAnimHide);
            btn_menu.startAnimation(menuAnimShow);
        } else if (R.id.tvSearch == view.getId()) {
            openActivity(NaviStartEndActivity.class);
        } else if (R.id.iv_navihighway_back == view.getId()) {
            finish();
        } else if (R.id.ivNavihighwayNavi == view.getId()) {
            // Starts navigation from the current fix to the selected point, but only when both
            // exist with positive target coordinates.
            if (CurrApplication.mlocation != null && mlat > 0 && mlon > 0) {
                naviHelper.navi(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(), mlat, mlon, 0);
            }
        } else if (R.id.ivNaviClose == view.getId()) {
            hideNaviDetail();
        }
    }

    /**
     * With no stored fix, the method only starts locating, and the fix arrives later through
     * afterLocation. With a fix, it centres the map there and redraws the location icon.
     */
    public void myLoaction() {
        if (CurrApplication.getInstance().mlocation == null) {
            CurrApplication.locHelper.openLocation();
        } else {
            myMapView.animateMapStatus(CurrApplication.getInstance().mlocation.getLatitude(), CurrApplication.getInstance().mlocation.getLongitude());
            myMapView.addLocationIcon(new LatLngMDL(CurrApplication.getInstance().mlocation.getLatitude(), CurrApplication.getInstance().mlocation.getLongitude()));
        }
    }

    private void hideNaviDetail() {
        ivNavihighwayNavi.setVisibility(View.GONE);
        // Uses INVISIBLE rather than GONE, so the panel keeps its layout space while hidden.
        rl_navi_detail.setVisibility(View.INVISIBLE);
    }

    private void hideMenu() {
        view_menu.setVisibility(View.GONE);
        btn_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnHttpTaskComplete(String result, String taskState) {
        // Routes each reply by its task tag: a POI type code fills that layer's cache with its
        // icon, and the two endpoint names go to their own handlers. A failed status shows the
        // server error instead.
        super.OnHttpTaskComplete(result, taskState);
        JSONObject jsonObject = JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (taskState.equals(PoiTypeEnum.交通事件.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_event,eventMarkers);
            } else if (taskState.equals(PoiTypeEnum.施工事件.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_plan,conMarkers);
            } else if (taskState.equals(PoiTypeEnum.气象站.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_weather, weatherMarkers);
            } else if (taskState.equals(PoiTypeEnum.桥梁.getCode())||taskState.equals(PoiTypeEnum.隧道.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_bridge, bridgeMarkers);
            }else if (taskState.equals(PoiTypeEnum.服务区.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_service, serMarkers);
            }else if (taskState.equals(PoiTypeEnum.收费站.getCode())) {
                handleMappoi(taskState, jsonObject, R.mipmap.ic_map_poi_station, tolMarkers);
            }else if(taskState.equals(TrafficWS.getPoiInfoByIDs)){
                handlePoiInfo(jsonObject);
            }else if(taskState.equals(TrafficWS.getAffectedPoi)){
                handleAffectedPoi(jsonObject);
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    private void handleAffectedPoi(JSONObject jsonObject) {
        List<AffectPoiMDL> affectedPoi=FastJsonUtils.parseDataArrayJSON(jsonObject,AffectPoiMDL.class);
        // A reply with no data leaves the existing affected markers as they are.
        if(FastJsonUtils.listHasData(affectedPoi)){
            showAffectPoiMarker(affectedPoi);
        }
    }

    /**
     * Adds a marker for each affected POI with positive coordinates and a non-empty point type.
     * The icon is chosen from the type, and any unrecognised type falls back to the station icon.
     */
    private void showAffectPoiMarker(List<AffectPoiMDL> affectedPoi) {
        affectPoiMarkers.clear();
        for (AffectPoiMDL affect:affectedPoi)
        {
            if(affect.getLatitude()>0&&affect.getLongitude()>0){
                if(!TextUtils.isEmpty(affect.getPointtype())){
                    int iconID;
                    if (affect.getPointtype().equals(PoiTypeEnum.气象站.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_weather;
                    } else if (affect.getPointtype().equals(PoiTypeEnum.收费站.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_station;
                    } else if (affect.getPointtype().equals(PoiTypeEnum.交通事件.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_event;
                    } else if (affect.getPointtype().equals(PoiTypeEnum.施工事件.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_plan;
                    } else if (affect.getPointtype().equals(PoiTypeEnum.桥梁.getCode())||affect.getPointtype().equals(PoiTypeEnum.隧道.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_bridge;
                    }else if (affect.getPointtype().equals(PoiTypeEnum.服务区.getCode())) {
                        iconID=R.mipmap.ic_map_poi_affect_service;
                    } else {
                        iconID=R.mipmap.ic_map_poi_affect_station;
                    }
                    MarkerMDL markerMDL = myMapView.addOverlay(affect.getLatitude(), affect.getLongitude(), iconID);
                    // The "affect," prefix is what the marker click listener checks to open the
                    // affected-POI detail with the stored AffectPoiMDL tag.
                    markerMDL.setType("affect,"+affect.getPointtype());
                    markerMDL.setId(affect.getPoiid());
                    markerMDL.setTitle(affect.getName());
                    markerMDL.setTag(affect);
                    affectPoiMarkers.add(markerMDL);
                }
            }

        }
    }

    private void handlePoiInfo(JSONObject jsonObject) {
        // Only weather-station replies are handled here, and only the first station in the list is
        // shown.
        if(mPoiInfoType.equals(PoiTypeEnum.气象站.getCode())){
            List<WeatherStationMDL> weatherStationMDLList=FastJsonUtils.parseDataArrayJSON(jsonObject,WeatherStationMDL.class);
            if(FastJsonUtils.listHasData(weatherStationMDLList)){
                WeatherStationMDL weatherStationMDL=weatherStationMDLList.get(0);
                if(weatherStationMDL!=null){
                    showWeatherDetail(weatherStationMDL);
                }
            }
        }
    }

    /**
     * 气象站详情
     */
    private void showWeatherDetail(WeatherStationMDL mdl) {
        // Reuses the shared detail panel for a station. The station temperature goes in the title,
        // and the address line and the go-to-detail link are hidden. mlat and mlon are set to the
        // station, so the navigation button leads there.
        ivNavihighwayNavi.setVisibility(View.VISIBLE);
        rl_navi_detail.setVisibility(View.VISIBLE);
        llWeatherDetail.setVisibility(View.VISIBLE);
        tvWeatherContent.setVisibility(View.VISIBLE);
        ivIconDetail.setImageResource(R.mipmap.ic_map_poi_weather_station);
        tvName.setText(mdl.temp+"℃");
        if(!TextUtils.isEmpty(mdl.weatherphe))
            tvWeatherContent.setText(mdl.weatherphe+" "+mdl.mintemp+"℃～"+mdl.maxtemp+"℃");
        else
            tvWeatherContent.setText(mdl.mintemp+"℃～"+mdl.maxtemp+"℃");
        mlat=mdl.lat;
        mlon=mdl.lon;
        tvGotoDeatail.setVisibility(View.GONE);
        vNaviDeatailDraw.setVisibility(View.GONE);
        tvNaviAddress.setVisibility(View.GONE);
        tvWeatherDampness.setText("相对湿度:"+mdl.relhumi);
        tvWeatherRoadCondition.setText("当前路面状况:"+mdl.roadcondition);

    }

    /**
     * Makes every marker in the list visible but collects only positive coordinates for the camera
     * fit, so points at 0 or below are shown without affecting the zoom.
     */
    private void showMarkers(List<MarkerMDL> tempMarkers) {
        if(latLngMDLs!=null)
            latLngMDLs.clear();
        else
            latLngMDLs=new ArrayList<>();
        for(MarkerMDL marker:tempMarkers)
        {
            myMapView.setVisible(marker, true);
            if (marker.getLatitude() > 0 && marker.getLongitude() > 0) {
                LatLngMDL latlngmdl = new LatLngMDL(marker.getLatitude(), marker.getLongitude());
                latLngMDLs.add(latlngmdl);
            }
        }
        // The fit runs 500 ms later on this thread's message queue, after the just-added overlays
        // are on the map, and it reads the shared latLngMDLs at that time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myMapView.includeLatLngBounds(latLngMDLs);
            }
        }, delaytime);
    }

    /**
     * Turns one layer's reply into markers, skipping points with zero or negative coordinates. The
     * markers are appended to that layer's cache and then shown.
     */
    private void handleMappoi(String taskState,JSONObject jsonObject, int iconID,List<MarkerMDL> tempMarkers) {
        List<MapPoiMDL> mapPoiMDLS = FastJsonUtils.parseDataArrayJSON(jsonObject, MapPoiMDL.class);
        for (MapPoiMDL map : mapPoiMDLS) {
            if(latLngMDLs!=null)
                latLngMDLs.clear();
            else
                latLngMDLs=new ArrayList<>();
            if (map.latitude > 0 && map.longitude > 0) {
                MarkerMDL markerMDL = myMapView.addOverlay(map.latitude, map.longitude, iconID);
                markerMDL.setType(taskState);
                // Weather stations are keyed by station number and get no title or tag. Other
                // types use the business id, and their tag packs nav, target, latitude and
                // longitude, which the click listener splits apart again.
                if (taskState.equals(PoiTypeEnum.气象站.getCode())) {
                    markerMDL.setId(map.stationno);
                }else {
                    markerMDL.setId(map.businessid);
                    markerMDL.setTitle(map.title);
                    markerMDL.setTag(map.nav + "," + map.target + "," + map.latitude + "," + map.longitude);
                }
                tempMarkers.add(markerMDL);
            }
        }
        showMarkers(tempMarkers);
    }

    @Override
    public void onBackPressed() {
        // In main-menu mode a second press within 2000 ms exits. For example, a press at t shows
        // the toast; a press at t+1500 leaves; a press at t+2500 shows the toast again and
        // restarts the window.
        if (!TextUtils.isEmpty(mainmenu) && mainmenu.equals("1")) {
            if (System.currentTimeMillis() - nowtime < 2000) {
                super.onBackPressed();
            } else {
                nowtime = System.currentTimeMillis();
                showShortToast(getString(R.string.toast_main_exit));
            }
        } else {
            super.onBackPressed();
        }
    }
}
