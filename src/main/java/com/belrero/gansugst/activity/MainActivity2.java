/*
 * Runs the app's home screen, which loads several kinds of highway data in parallel and shows
 * them: a news banner, a flipper of traffic events, counts of three event types, a list of nearby
 * services, live weather and a one-time ad dialog. Each request goes through the inherited
 * doRequest with a tag string, and all replies come back to OnHttpTaskComplete, which routes on
 * that tag to a handler that fills views or fields. Location is read from the shared
 * CurrApplication.mlocation; when it is missing, Lanzhou defaults are used and afterLocation
 * repeats the weather and service lookups once a fix arrives. Pull-to-refresh re-runs getData,
 * while the road-weather link is fetched again on every onStart.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.GlideImageLoader;
import com.belrero.gansugst.adapter.ServiceAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.ConfigMDL;
import com.belrero.gansugst.model.EventMDL;
import com.belrero.gansugst.model.MainNewsMDL;
import com.belrero.gansugst.model.NewsAndVideoMDL;
import com.belrero.gansugst.model.ServiceMDL;
import com.belrero.gansugst.model.ServiceRoadsMDL;
import com.belrero.gansugst.model.TrafficEventMDL;
import com.belrero.gansugst.model.UserMDL;
import com.belrero.gansugst.util.ImeiUtil;
import com.belrero.gansugst.util.PermissionUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.util.StatusBarUtils;
import com.belrero.gansugst.util.ToastUtil;
import com.belrero.gansugst.util.WeatherUtils;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.gansugst.webservice.SysWS;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.widget.ADShowDialog;
import com.belrero.gansugst.widget.MyViewFlipper;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.ScrollViewListView;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LocationMDL;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity2 extends BaseActivity implements View.OnClickListener, WeatherSearch.OnWeatherSearchListener {
    private SmartRefreshLayout smartrefreshlayout;
    /**
     * Storage permission group, kept separate from the Wi-Fi and location group below.
     */
    protected String[] needPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    protected String[] needPermission = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private WeatherSearchQuery mquery;//天气查询条件
    private WeatherSearch mweathersearch;//查询对象
    private List<TrafficEventMDL> trafficEventMDLs;
    private List<ServiceMDL> services;
    private ADShowDialog adShow;
    private ImageView ivWeather;
    private TextView tvWeather;
    private TextView tvCity;
    private TextView tvTrafficControl;
    private TextView tvRoadworkEvent;
    private TextView tvTrafficAccident;
    private LinearLayout ll_traffic_report;
    private RadioButton rbtab0;
    private RadioButton rbtab1;
    private RadioButton rbtab2;
    private RadioButton rbtab3;
    private TextView tvMenu1;
    private TextView tvMenu2;
    private TextView tvMenu3;
    private TextView tvMenu4;
    private TextView tvMenu5;
    /**
     * images, titles and delaytimes are parallel lists that handleNews rebuilds together, so index
     * k in each refers to the same top-news item.
     */
    private List<String> images;
    private List<String> titles;
    private List<Integer> delaytimes;
    private MyViewFlipper vfTraffic;
    private ScrollViewListView lvNearbyList;
    private ServiceAdapter serviceAdapter;
    private String city;
    private ConstraintLayout llHighwayAccident;
    /**
     * Default banner slide time in milliseconds, used at setup and whenever a news item gives no
     * positive delay of its own.
     */
    private final int ADTime = 5000;
    private Banner vpAds;
    /**
     * Road-weather page URL taken from the getRoadWeather reply; it stays null until that reply
     * arrives.
     */
    private String weatherurl;
    /**
     * Time of the last back press that showed the exit toast, compared against a 2000 ms window in
     * onBackPressed.
     */
    private long nowtime = 0;
    /**
     * Event currently shown by the traffic flipper, set by its page listener and opened by
     * toTrafficDetail.
     */
    private TrafficEventMDL curmdl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        StatusBarUtils.transparencyBar(this);
        // The order matters: views must be found before listeners are attached, and initData
        // creates the lists and adapter that the later request handlers write into.
        initView();
        initListener();
        initData();
        autoLogin();//自动登录
        // The banner is styled and given its image loader here, before getData's news reply
        // reaches handleNews and calls setImages and start.
        initAD();//广告
        getData();
        getRoads();
    }

    /**
     * Fires four independent requests; the replies can arrive in any order, and each is handled by
     * its own branch in OnHttpTaskComplete.
     */
    private void getData() {
        getAD();
        getEvent();
        getVideo();
        getTrafficCount();
    }

    private void initView() {
        tvCity = findViewById(R.id.tv_city);
        tvWeather = findViewById(R.id.tv_weather);
        ivWeather = findViewById(R.id.iv_weather);
        tvTrafficControl = findViewById(R.id.tv_traffic_control);
        tvRoadworkEvent = findViewById(R.id.tv_roadwork_event);
        tvTrafficAccident = findViewById(R.id.tv_traffic_accident);
        ll_traffic_report = findViewById(R.id.ll_traffic_report);
        vpAds = findViewById(R.id.vpAds);
        rbtab0 = findViewById(R.id.rbtab0);
        rbtab1 = findViewById(R.id.rbtab1);
        rbtab2 = findViewById(R.id.rbtab2);
        rbtab3 = findViewById(R.id.rbtab3);
        tvMenu1 = findViewById(R.id.tv_menu1);
        tvMenu2 = findViewById(R.id.tv_menu2);
        tvMenu3 = findViewById(R.id.tv_menu3);
        tvMenu4 = findViewById(R.id.tv_menu4);
        tvMenu5 = findViewById(R.id.tv_menu5);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        lvNearbyList = findViewById(R.id.rv_nearby_list);
        llHighwayAccident = findViewById(R.id.ll_highway_accident);
        vfTraffic = findViewById(R.id.vfTraffic);
        // Both animations push upward, so each traffic notice slides up out of view as the next
        // one slides in from below.
        vfTraffic.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_up_in));
        vfTraffic.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_up_out));
    }

    private void initListener() {
        rbtab0.setOnClickListener(this);
        rbtab1.setOnClickListener(this);
        rbtab2.setOnClickListener(this);
        rbtab3.setOnClickListener(this);
        tvMenu1.setOnClickListener(this);
        tvMenu2.setOnClickListener(this);
        tvMenu3.setOnClickListener(this);
        tvMenu4.setOnClickListener(this);
        tvMenu5.setOnClickListener(this);
        llHighwayAccident.setOnClickListener(this);
        vfTraffic.setOnClickListener(this);
        ll_traffic_report.setOnClickListener(this);
        smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Maps the flipper's page position onto the event list by modulo, e.g. position 7 with 3
        // events gives index 1, so the index stays in range however many times the flipper has
        // cycled.
        vfTraffic.onViewFlipperPageChangeListener = position -> {
            if (null != trafficEventMDLs) {
                int i = position % trafficEventMDLs.size();
                TrafficEventMDL item = trafficEventMDLs.get(i);
                curmdl = item;
                if (item != null) {
                    showTrafficTip(item);
                }
            }
        };
    }

    private void initData() {
        // The AMap SDK needs privacy display and consent to be recorded before its map and search
        // services are used; these calls come before any weather search or service request is
        // made.
        com.amap.api.maps.MapsInitializer.updatePrivacyShow(this, true, true);
        com.amap.api.maps.MapsInitializer.updatePrivacyAgree(this, true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(this, true, true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(this, true);
        AMapUtilCoreApi.setCollectInfoEnable(false);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        delaytimes = new ArrayList<>();
        trafficEventMDLs = new ArrayList<>();
        services = new ArrayList<>();
        serviceAdapter = new ServiceAdapter(this, services);
        serviceAdapter.setShowContent(false);
        lvNearbyList.setAdapter(serviceAdapter);
        lvNearbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the tapped row by position in services, which is the same list object
                // the adapter displays.
                ServiceMDL mdl = services.get(i);
                if (mdl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("poiid", "" + mdl.getPoiid());
                    bundle.putDouble("latitude", mdl.getLatitude());
                    bundle.putDouble("longitude", mdl.getLongitude());
                    bundle.putInt("dis", mdl.getDis());
                    // The detail title prefers name, falls back to title, and is left out when
                    // both are empty.
                    if (!TextUtils.isEmpty(mdl.getName())) {
                        bundle.putString("title", mdl.getName());
                    } else if (!TextUtils.isEmpty(mdl.getTitle())) {
                        bundle.putString("title", mdl.getTitle());
                    }
                    openActivity(ServiceDetailActivity2.class, bundle);
                }
            }
        });
        getConfig();
    }

    private void initAD() {
        //设置banner样式
        vpAds.setBannerStyle(1);
        //设置是否自动轮播（不设置则默认自动）
        vpAds.isAutoPlay(true);
        //设置轮播时间
        vpAds.setDelayTime(ADTime);
        //设置图片加载器
        vpAds.setImageLoader(new GlideImageLoader());

    }

    /**
     * 获取服务列表和路段通行数
     */
    private void getRoads() {
        // With a known location, the nearby-service query uses its coordinates and shows a loading
        // dialog.
        if (CurrApplication.mlocation != null) {
            DialogHelper.showLoading(this, "");
            doRequest(TrafficWS.getServiceCountByRoad, TrafficWS.getServiceCountByRoadParams(CurrApplication.mlocation.getLatitude() + "", CurrApplication.mlocation.getLongitude() + ""), TrafficWS.getServiceCountByRoad);
        } else {
            //兰州市
            doRequest(TrafficWS.getServiceCountByRoad, TrafficWS.getServiceCountByRoadParams("36.06", "103.83"), TrafficWS.getServiceCountByRoad);
            openLocation(null);
            getService = true;
        }
    }

    /**
     * Set only when getRoads had to use the default coordinates; afterLocation clears it and
     * re-runs getRoads a single time.
     */
    private boolean getService = false;

    @Override
    public void onClick(View view) {
        Bundle bundle = null;
        // rbtab0 has no case because the first tab is this screen; the other tabs and menus open
        // their own activities.
        switch (view.getId()) {
            case R.id.ll_highway_accident:
                bundle = new Bundle();
                bundle.putString("from", "1");
                openActivity(HighwayTrafficTabActivity.class, bundle);
                break;
            case R.id.ll_traffic_report:
                bundle = new Bundle();
                bundle.putString("title", "高速天气");
                // Falls back to GlobalData.weather_details_url when the road-weather reply has not
                // arrived or its data was empty.
                bundle.putString("url", TextUtils.isEmpty(weatherurl) ? GlobalData.weather_details_url : weatherurl);
                openActivity(WebViewActivity.class, bundle);
                break;
            case R.id.rbtab1:
                openActivity(HighwayTrafficTabActivity.class);
                break;
            case R.id.rbtab2:
                openActivity(RoadConditionLiveActivity.class);
                break;
            case R.id.rbtab3:
                openActivity(UserCenterActivity.class);
                break;
            case R.id.tv_menu1://高速交通
                bundle = new Bundle();
                bundle.putString("from", "1");
                openActivity(HighwayTrafficTabActivity.class, bundle);
                break;
            case R.id.tv_menu2://实况路况
                bundle = new Bundle();
                bundle.putString("from", "2");
                openActivity(HighwayTrafficTabActivity.class, bundle);
                break;
            case R.id.tv_menu3://服务
                openActivity(ServiceListActivity.class);
                break;
            case R.id.tv_menu4://导航
                openActivity(MainNaviActivity.class);
                break;
            case R.id.tv_menu5://全部
                openActivity(AllMenuActivity.class);
                break;
            case R.id.vfTraffic:
                toTrafficDetail();
                break;
        }
    }

    private void toTrafficDetail() {
        // Does nothing until the flipper has shown an event whose eventid is non-empty.
        if (null != curmdl && !TextUtils.isEmpty(curmdl.eventid)) {
            Bundle bundle = new Bundle();
            bundle.putString("eventid", curmdl.eventid);
            bundle.putString("type", "event");
            openActivity(EventDetailActivity.class, bundle);
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        String deviceid = (String) SPUtils.get(this, GlobalData.sp_deviceid, "");
        String username = (String) SPUtils.get(this, GlobalData.sp_username, "");
        // A device id is made only once: 8 random characters from the 36-character base set are
        // appended to ImeiUtil's value, and the same 8 characters prefixed with "APP" become the
        // username; both are saved, so later launches reuse them.
        if (TextUtils.isEmpty(deviceid)) {
            String info = "";
            StringBuilder sb = new StringBuilder();
            String base = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            Random random = new Random();
            for (int i = 0; i < 8; i++) {
                int number = random.nextInt(base.length());
                sb.append(base.charAt(number));
            }
            info = sb.toString();
            deviceid = ImeiUtil.getMyImei(this) + info;
            username = "APP" + info;
            SPUtils.put(this, GlobalData.sp_deviceid, deviceid);
            SPUtils.put(this, GlobalData.sp_username, username);
        }
        // Builds an anonymous user from the stored id and name and publishes it through
        // CurrApplication.userMDL; the username also fills the phone field.
        UserMDL userMDL = new UserMDL();
        userMDL.useruuid = deviceid;
        userMDL.nickname = username;
        userMDL.headpic = "";
        userMDL.phone = username;
        userMDL.pushid = "";
        userMDL.userid = "";
        CurrApplication.userMDL = userMDL;
    }

    private void getWeather() {
        if (CurrApplication.mlocation != null) {
            // mcDialog is inherited from BaseActivity and is dismissed once a location exists.
            if (mcDialog != null) {
                mcDialog.dismiss();
            }
            // When the location carries no city, the city label and weather are left unchanged.
            if (!TextUtils.isEmpty(CurrApplication.mlocation.getCity())) {
                city = CurrApplication.mlocation.getCity();
                tvCity.setText(city);
                searchWeather(city);
            }
        } else {
            // Without a location, the weather for Lanzhou is shown and location is started, so
            // afterLocation can update it later.
            tvCity.setText("兰州市");
            searchWeather("兰州");
            openLocation(null);
        }
    }

    @Override
    public void afterLocation(LocationMDL locationMDL) {
        super.afterLocation(locationMDL);
        // A null result is ignored, and location keeps running until a non-null one arrives.
        if (locationMDL != null) {
            CurrApplication.mlocation = locationMDL;
            closeLocation();
            getWeather();
            if (getService) {
                getService = false;
                getRoads();
            }
        }
    }

    /**
     * 查询天气
     */
    private void searchWeather(String city) {
        // Only live weather is requested, and each call builds a new WeatherSearch; the result is
        // delivered asynchronously to onWeatherLiveSearched.
        mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        try {
            mweathersearch = new WeatherSearch(MainActivity2.this);
            mweathersearch.setOnWeatherSearchListener(this);
            mweathersearch.setQuery(mquery);
            mweathersearch.searchWeatherAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the road-weather URL is fetched again whenever the screen comes
        // back into view.
        getRoadWeather();
    }

    /**
     * onResume是每次都会加载的一个方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Weather is refreshed on resume only while fine-location permission is granted.
        if (PermissionUtil.checkAndUpdatePermissionStatus(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getWeather();
        }
        // Re-checks the home tab, since tapping another tab opens a separate activity and can
        // leave that tab checked.
        rbtab0.setChecked(true);
    }

    private void getConfig() {
        doRequest(SysWS.getConfig, SysWS.getConfigParams(), SysWS.getConfig);
    }

    /**
     * 获取顶部banner广告
     */
    private void getAD() {
        doRequest(HomeWS.getAD, HomeWS.getADParams(), HomeWS.getAD);
    }

    /**
     * 高速天气
     */
    private void getRoadWeather() {
        doRequest(NewsWS.getRoadWeather, NewsWS.getRoadWeatherParams(), NewsWS.getRoadWeather);
    }

    /**
     * 获取视频新闻
     */
    private void getVideo() {
        doRequest(HomeWS.getMainNewsAndVideo, HomeWS.getMainNewsAndVideoParams(), HomeWS.getMainNewsAndVideo);
    }

    /**
     * 主页面中轮播广告和事件显示
     */
    private void getEvent() {
        doRequest(HomeWS.getMainTrafficEvents, HomeWS.getMainTrafficEventsParams(), HomeWS.getMainTrafficEvents);
    }

    /**
     * 获取各种路况数量
     */
    private void getTrafficCount() {
        //获取高速交通事件
        //1006001	施工 1006002	事故 1006004	管制
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(1, 9999, "", "1006004"), TrafficWS.getTrafficEvents + "1006004");
        // All three counts hit the same endpoint with page 1 and size 9999, and differ only in
        // event type; the type is appended to the tag so each reply can be matched to its counter.
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(1, 9999, "", "1006001"), TrafficWS.getTrafficEvents + "1006001");
        doRequest(TrafficWS.getTrafficEvents, TrafficWS.getTrafficEventsParams(1, 9999, "", "1006002"), TrafficWS.getTrafficEvents + "1006002");
    }

    @Override
    public void OnHttpTaskComplete(String r, String requestMethodName) {
        // Every reply, whatever its tag, stops the refresh spinner, so a pull-to-refresh ends when
        // the first of its four replies comes back.
        super.OnHttpTaskComplete(r, requestMethodName);
        smartrefreshlayout.finishRefresh();
        JSONObject obj = JSON.parseObject(r);
        // The config branch sits outside the else-if chain below; its tag matches none of those
        // branches, so it is handled only here.
        if (requestMethodName.equals(SysWS.getConfig)) {
            if (FastJsonUtils.getJsonStatuByInt(obj)) {
                handleConfig(obj);
            }
        }
        // Every branch below runs only when getJsonStatuByInt accepts the reply; rejected replies
        // change nothing except the spinner.
        if (FastJsonUtils.getJsonStatuByInt(obj)) {
            if (requestMethodName.equalsIgnoreCase(TrafficWS.getTrafficEvents + "1006004")) {
                List<EventMDL> mdl = FastJsonUtils.parseDataArrayJSON(obj, EventMDL.class);
                if (mdl != null) {
                    // Each counter shows the number of events in the returned data array, e.g. 12
                    // records display "12".
                    tvTrafficControl.setText(mdl.size() + "");
                }
            } else if (requestMethodName.equals(TrafficWS.getTrafficEvents + "1006001")) {
                List<EventMDL> mdl = FastJsonUtils.parseDataArrayJSON(obj, EventMDL.class);
                if (mdl != null) {
                    tvRoadworkEvent.setText(mdl.size() + "");
                }
            } else if (requestMethodName.equals(TrafficWS.getTrafficEvents + "1006002")) {
                List<EventMDL> mdl = FastJsonUtils.parseDataArrayJSON(obj, EventMDL.class);
                if (mdl != null) {
                    tvTrafficAccident.setText(mdl.size() + "");
                }
            } else if (requestMethodName.equals(HomeWS.getMainNewsAndVideo)) {
                NewsAndVideoMDL mdl = FastJsonUtils.parseDataObjectJSON(obj, NewsAndVideoMDL.class);
                if (mdl != null) {
                    // When topnews is empty, the banner keeps whatever it showed before.
                    if (FastJsonUtils.listHasData(mdl.topnews)) {
                        handleNews(mdl);
                    }
                }
            } else if (HomeWS.getAD.equals(requestMethodName)) {
                // The ad dialog is built at most once per activity instance; after that, refreshes
                // skip this reply. If headimg is empty, no dialog is made and a later refresh can
                // still show one.
                if (adShow == null) {
                    BarMDL barMDL = FastJsonUtils.parseDataObjectJSON(obj, BarMDL.class);
                    if (barMDL != null && !TextUtils.isEmpty(barMDL.getHeadimg())) {
                        adShow = new ADShowDialog(this);
                        adShow.showDialog(barMDL);
                    }
                }
            } else if (requestMethodName.equals(TrafficWS.getServiceCountByRoad)) {
                handleServiceCount(obj);
            } else if (requestMethodName.equals(HomeWS.getMainTrafficEvents)) {
                List<TrafficEventMDL> mdl = FastJsonUtils.parseDataArrayJSON(obj, TrafficEventMDL.class);
                // Old notices are removed only when the new list has data, so an empty reply
                // leaves the current flipper content in place.
                if (FastJsonUtils.listHasData(mdl)) {
                    vfTraffic.removeAllViews();
                    handleTraffic(mdl);
                }
            } else if (requestMethodName.equals(NewsWS.getRoadWeather)) {
                // Stores the raw data string as the road-weather URL, which the traffic-report
                // click opens.
                weatherurl = obj.getString("data");
            }
        }
    }

    private void handleServiceCount(JSONObject obj) {
        ServiceRoadsMDL roadsMDL = FastJsonUtils.parseDataObjectJSON(obj, ServiceRoadsMDL.class);
        List<ServiceMDL> serviceMDLs = roadsMDL != null ? roadsMDL.getNear() : null;
        // The list is cleared even when the reply has no services, so stale rows disappear; when
        // there are services, the first one is flagged as top and nearest before the list is
        // copied in.
        services.clear();
        if (FastJsonUtils.listHasData(serviceMDLs)) {
            serviceMDLs.get(0).setTop(true);
            serviceMDLs.get(0).setNear(true);
            services.addAll(serviceMDLs);
        }
        serviceAdapter.notifyDataSetChanged();
    }

    private void handleTraffic(List<TrafficEventMDL> data) {
        if (null != trafficEventMDLs) {
            trafficEventMDLs.clear();
        }
        // The event list is replaced rather than added to, so the flipper's modulo mapping and the
        // views added below line up one-to-one.
        trafficEventMDLs.addAll(data);
        for (TrafficEventMDL item : trafficEventMDLs) {
            View v = null;
            // Every event gets a notice view, using an empty text when reportout is empty, so view
            // positions stay aligned with list indexes.
            if (!TextUtils.isEmpty(item.reportout)) {
                v = createNotice(this, item.reportout);
            } else {
                v = createNotice(this, "");
            }
            vfTraffic.addView(v);
        }
        vfTraffic.startFlipping();
    }

    private View createNotice(Context context, String text) {
        // The view is inflated without a parent, so its layout params are set here: full width,
        // wrapped height, with 5-pixel top and bottom margins.
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_notice, null);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 5;
        params.topMargin = 5;
        v.setLayoutParams(params);
        return v;
    }

    private void handleConfig(JSONObject obj) {
        Log.e("qqqqq", "r:" + obj.toJSONString());
        // The typed parse only checks that the array has data; the values are then read from the
        // raw data array, and the loop stops at the first entry whose conf_name is "android",
        // storing its conf_ver as the online version.
        List<ConfigMDL> configMDLs = FastJsonUtils.parseDataArrayJSON(obj, ConfigMDL.class);
        if (FastJsonUtils.listHasData(configMDLs)) {
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.size(); i++) {
                JSONObject innerObj = arr.getJSONObject(i);
                if (innerObj.getString("conf_name").equals("android")) {
                    CurrApplication.setOnlineVersionCode(innerObj.getString("conf_ver"));
                    break;
                }
            }
        }
    }

    private void handleNews(final NewsAndVideoMDL newsAndVideoMDL) {
        // Each list is cleared, or recreated if null, so the new topnews replace the old ones
        // instead of being added to them.
        if (titles != null) {
            titles.clear();
        } else {
            titles = new ArrayList<>();
        }
        if (images != null) {
            images.clear();
        } else {
            images = new ArrayList<>();
        }
        if (delaytimes != null) {
            delaytimes.clear();
        } else {
            delaytimes = new ArrayList<>();
        }
        for (MainNewsMDL item : newsAndVideoMDL.topnews) {
            images.add(item.headpic);
            titles.add(item.title);
            delaytimes.add(Integer.valueOf(item.delaytime));
        }
        vpAds.setImages(images);
        vpAds.setBannerTitles(titles);
        vpAds.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click handler captures this reply's topnews list, so a tap indexes into the
                // items that were used to build the banner.
                MainNewsMDL mdl = newsAndVideoMDL.topnews.get(position);
                if (mdl != null && !TextUtils.isEmpty(mdl.target)) {
                    BarMDL barMDL = new BarMDL();
                    barMDL.target = mdl.target;
                    barMDL.headimg = mdl.headpic;
                    if (!TextUtils.isEmpty(mdl.nav)) {
                        barMDL.nav = mdl.nav;
                    } else {
                        // Items without a nav value are opened as "H5".
                        barMDL.nav = "H5";
                    }
                    if (!TextUtils.isEmpty(mdl.title)) {
                        barMDL.title = mdl.title;
                    }
                    openActivity(barMDL);
                }
            }
        });
        vpAds.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page i reads delaytimes[i - 1], e.g. page 1 uses the first item's delay; a delay
                // of 8 sets 8000 ms, and zero or a negative value falls back to ADTime. Page 0 and
                // any lookup that throws leave the current delay unchanged.
                if (i > 0) {
                    try {
                        int t = delaytimes.get(i - 1);
                        if (t > 0) {
                            vpAds.setDelayTime(t * 1000);
                        } else {
                            vpAds.setDelayTime(ADTime);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpAds.start();
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        // Failure and network-error callbacks also stop the spinner, then show a toast that the
        // server is unavailable or the network has a problem.
        smartrefreshlayout.finishRefresh();
        this.showShortToast("服务器异常，请稍候再试");
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        smartrefreshlayout.finishRefresh();
        this.showShortToast("网络异常，请检查网络");
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press at least 2000 ms after the last toast, only shows the exit
        // hint; a second press within 2000 ms falls through to the default back action.
        if ((System.currentTimeMillis() - nowtime) >= 2000) {
            nowtime = System.currentTimeMillis();
            showShortToast(getString(R.string.toast_main_exit));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 实时天气回调
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        // Only rCode 1000 is treated as success; any other code is passed straight to
        // ToastUtil.show.
        if (rCode == 1000) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                // Shows the temperature and weather text, and passes the same weather text to
                // WeatherUtils to set the icon.
                tvWeather.setText(localWeatherLiveResult.getLiveResult().getTemperature() + "℃  " + localWeatherLiveResult.getLiveResult().getWeather());
                WeatherUtils.showWeaherBody(ivWeather, localWeatherLiveResult.getLiveResult().getWeather());
            } else {
                ToastUtil.show(MainActivity2.this, R.string.no_result);
            }
        } else {
            ToastUtil.show(MainActivity2.this, rCode);
        }
    }

    /**
     * 天气预报回调
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {

    }

    /**
     * Called by the flipper page listener with each non-null event; its body is empty, so a page
     * change only updates curmdl.
     */
    private void showTrafficTip(TrafficEventMDL item) {
    }
}
