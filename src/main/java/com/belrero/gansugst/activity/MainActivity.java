/*
 * Runs the app's home screen: a news banner, a flipping strip of traffic-event notices, a
 * horizontal video list, weather entry points and a menu and tab bar that open other screens.
 * onCreate sets up lists, the shared click listener, views and the adapter in a fixed order. It
 * builds a local user and requests the remote config. Every network reply comes back through
 * OnHttpTaskComplete, which picks a handler by the API name passed as the request tag.
 * Pull-to-refresh is the only path in this class that reloads the banner, events and videos. A
 * shared counter, loadindex, closes the loading dialog after three callbacks of any kind.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.weather.WeatherSearch;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.GlideImageLoader;
import com.belrero.gansugst.adapter.VideosAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.common.LogFunctionEnum;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.ConfigMDL;
import com.belrero.gansugst.model.MainNewsMDL;
import com.belrero.gansugst.model.NewsAndVideoMDL;
import com.belrero.gansugst.model.TrafficEventMDL;
import com.belrero.gansugst.model.UserMDL;
import com.belrero.gansugst.model.VideoMDL;
import com.belrero.gansugst.util.ImeiUtil;
import com.belrero.gansugst.util.PermissionUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.util.ToastUtil;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.LiveWS;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.gansugst.webservice.SysWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.gansugst.widget.ADShowDialog;
import com.belrero.gansugst.widget.MyViewFlipper;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.activity.ActivityUtil;
import com.belrero.lib.util.file.FileUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.PointView;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.dialog.LoadingDialog;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.locmap.model.LocationMDL;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    private LinearLayoutManager layoutManager;
    /**
     * The activity's own loading dialog, used only for refreshes. showLoading creates it lazily
     * and endLoading nulls it after dismissing. It is separate from the dialog that DialogHelper
     * shows for live info and resource downloads.
     */
    private LoadingDialog dialog;

    /**
     * 自动轮换时间间隔
     */
    private final int ADTime=5000;
    /**
     * Banner of top news images; adapteMainPage sets its height to half the screen width.
     */
    private Banner vpAds;
    private View vPlayDraw;
    private MaterialPullToRefreshLayout mprl_ptr_framelayout;
    private ImageView ivTrafficIcon;
    private TextView tvRoadTitle;
    private TextView tvDirection;
    private TextView tvCity;
    private TextView tvTemperature;
    private TextView tvWeather;
    private TextView tvAdsTitle;
    private RecyclerView recycler_view;
    private LinearLayout llWeather;
    private PointView pvTitle;
    /**
     * Holds one notice view per traffic event, in the same order as trafficEventMDLs, so a flipper
     * position maps to an event by index.
     */
    private MyViewFlipper vfTraffic;
    private ToggleButton tbTrafficPlay;
    private LinearLayout llTrafficTip;
    private ImageView ivWeather;
    private RadioButton rbtab0;
    private RadioButton rbtab1;
    private RadioButton rbtab2;
    private RadioButton rbtab3;
    private LinearLayout ll_menu1;
    private LinearLayout ll_menu2;
    private LinearLayout ll_menu3;
    private LinearLayout ll_menu4;
    private LinearLayout ll_menu5;
    private LinearLayout ll_gstq;
    private LinearLayout ll_gszx;
    /**
     * Time of the last exit-hint toast, in milliseconds; onBackPressed compares it with the
     * current time to detect a second press within two seconds.
     */
    private long nowtime = 0;
    /**
     * Taken from the launch extras; only the value "1" turns on the press-back-twice-to-exit
     * behaviour, and "0" is the default.
     */
    private String mainmenu="0";
    private View.OnClickListener onClickListener;
    /**
     * Set true when the play toggle stops the flipper on an event that has report text, and false
     * when the toggle resumes flipping.
     */
    private boolean isReading=false;
    /**
     * Index of the flipper child shown when the play toggle was last switched on, wrapped into the
     * event list's range if needed.
     */
    private int currentIndex=0;

    /**
     * Holds a single boolean under GlobalData.Location_isOPen; a missing key reads as true,
     * meaning the location explanation and permission request have not yet been shown.
     */
    private SharedPreferences locationSp;
    private String city;
    /**
     * Road-weather page address taken from the getRoadWeather reply; while it is empty, both
     * weather entries show a toast instead of opening a page.
     */
    private String weatherurl;
    private WeatherSearch mWeatherSearch;//天气搜索类
    private SharedPreferences svgSp;
    private List<String> images;
    private List<String> titles;
    private List<Integer> delaytimes;

    /**
     * Event list shared by handleTraffic, the flipper page listener and the play toggle; its
     * contents are replaced on each events reply, but the list object itself is kept.
     */
    List<TrafficEventMDL> trafficEventMDLs;
    /**
     * Remembers the tapped live video while the getLiveInfo request is pending, so that the reply
     * can open the player with its title, id and url.
     */
    private VideoMDL selectVideoMDL;
    private List<VideoMDL> videos;
    private VideosAdapter videosAdapter;
    /**
     * Counts network callbacks since the last refresh; at three it resets to zero and closes the
     * refresh loading dialog.
     */
    private int loadindex=0;
    /**
     * Event whose notice the flipper is showing now; a tap on the flipper opens its detail page.
     */
    private TrafficEventMDL curmdl=null;
    /**
     * Once created, later ad replies are ignored, so the ad popup appears at most once for each
     * instance of this activity.
     */
    private ADShowDialog adShow;
    boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below depend on their order; moving one can leave a field null when a later
        // step uses it.
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_main);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mainmenu = bundle.getString("mainmenu", "0");
        }
        // Must be set before any menu click, since the location-permission branches read it.
        locationSp = getSharedPreferences(GlobalData.Location_isOPen, MODE_PRIVATE);
        // Creates the lists before initAdapter hands the videos list to the adapter; it also fires
        // the config request that handleConfig answers.
        initList();
        // onClickListener has to exist before assignView attaches it; with the order reversed,
        // each view would get a null listener.
        initListener();
        assignView();
        // Needs recycler_view from assignView and the videos list from initList.
        initAdapter();
        initAD();
        setStatusBarColor(R.color.white);
        statusBarLightMode(this);
        // Sets CurrApplication.userMDL before any click handler or live request reads its
        // useruuid.
        autoLogin();
        getWeather();
        // Runs after assignView, because it resizes vpAds and recycler_view.
        adapteMainPage();
    }

    /**
     * Sets the banner height and the video list height from the screen size.
     */
    private void adapteMainPage(){
        LinearLayout ll_menus=(LinearLayout) findViewById(R.id.ll_menus);
        LinearLayout llTitle=(LinearLayout) findViewById(R.id.llTitle);
        int width=SystemUtil.getScreenWidth(this);
        int height=SystemUtil.getScreenHeight(this);
        int menuheight=0;
        // A third of the height left after the menu row and the title bar; for example (1920 - 200
        // - 100) / 3 = 540 pixels.
        menuheight=(height-ll_menus.getHeight()-llTitle.getHeight())/3;
        ViewGroup.LayoutParams params= vpAds.getLayoutParams();
        // Multiplying before dividing keeps the integer math exact enough: a width of 1080 gives
        // 1080 * 8 / 16 = 540.
        params.height=width*8/16;
        vpAds.setLayoutParams(params);
        ViewGroup.LayoutParams params1= recycler_view.getLayoutParams();
        params1.height=menuheight;
        recycler_view.setLayoutParams(params1);
    }

    /**
     * Shows the city from the app-wide location when there is one, and toasts if that city is
     * empty. With no location yet, it shows a fixed default city label and starts locating through
     * openLocation(null).
     */
    private void getWeather(){
        if(CurrApplication.mlocation!=null){
            if(!TextUtils.isEmpty(CurrApplication.mlocation.getCity())){
                city = CurrApplication.mlocation.getCity();
                tvCity.setText(city);

            }else{
                ToastUtil.show(this,"找不到当前所在城市");
            }

        }else{
            tvCity.setText("兰州市");
            openLocation(null);
        }
    }
    /**
     * Left empty, so a location result does not update the city label here; onResume calls
     * getWeather again when location permission is granted.
     */
    @Override
    public void afterLocation(LocationMDL location) {
    }

    private void loadWeatherData(String code) {

    }

    private void initAdapter() {

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        videosAdapter = new VideosAdapter(this, videos);
        // Videos with an empty url only get a toast. Link type "3" first asks the server for live
        // info, and the player opens in OnHttpTaskComplete. Any other type opens
        // LiveDetailActivity directly.
        videosAdapter.setOnitemClickListner(new VideosAdapter.MyItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the same list the adapter displays, because the adapter was
                // built on this videos list.
                VideoMDL videoMDL = videos.get(position);
                if(!TextUtils.isEmpty(videoMDL.videourl)){
                    if (videoMDL.linktype.equals("3")) {
                        selectVideoMDL = videoMDL;
                        getLiveInfo(videoMDL.videoid);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", videoMDL.title);
                        bundle.putString("playid", videoMDL.videoid);
                        bundle.putString("url", videoMDL.videourl);
                        ActivityUtil.openActivity(MainActivity.this, LiveDetailActivity.class, bundle);
                    }

                }else{
                    DialogHelper.showShortTost(MainActivity.this,"播放地址为空");
                }
            }
        });
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(videosAdapter);
    }

    private void getLiveInfo(String videoid) {
        // Sends an empty user id when no user is set; autoLogin normally sets one during onCreate.
        String userid = CurrApplication.userMDL == null?"":CurrApplication.userMDL.useruuid;
        DialogHelper.showLoading(this,"");
        // The method name is passed again as the third argument; it is the tag that
        // OnHttpTaskComplete compares to route the reply.
        doRequest(LiveWS.getLiveInfo, LiveWS.getLiveInfoParams(videoid,userid),LiveWS.getLiveInfo);

    }

    /**
     * Builds the current user locally, with no login request. It reads the stored device id and
     * user name.
     */
    private void autoLogin() {
        String useruuid = (String) SPUtils.get(this, GlobalData.sp_deviceid, "");
        String phone = (String) SPUtils.get(this, GlobalData.sp_username, "");
        // Runs on first launch only. It makes an 8-character suffix with SecureRandom over 36
        // symbols (digits and capital letters). The device id is the ImeiUtil value followed by
        // that suffix, and the user name is "APP" followed by the same suffix, for example
        // "APPK3Z09QAB". Both are saved, so later launches reuse them.
        if (TextUtils.isEmpty(useruuid)) {
            StringBuilder sb = new StringBuilder();
            String allChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 8; i++) {
                sb.append(allChar.charAt(random.nextInt(allChar.length())));
            }

            useruuid = ImeiUtil.getMyImei(this) + sb.toString();
            phone = "APP" + sb.toString();
            SPUtils.put(this, GlobalData.sp_deviceid, useruuid);
            SPUtils.put(this, GlobalData.sp_username, phone);

        }
        // The remaining fields are set to empty strings; only useruuid and the name come from
        // storage.
        UserMDL userMDL=new UserMDL();
        userMDL.useruuid=useruuid;
        userMDL.nickname=phone;
        userMDL.headpic="";
        userMDL.phone=phone;
        userMDL.pushid="";
        userMDL.userid="";
        CurrApplication.userMDL=userMDL;


    }


    /**
     * One listener serves every clickable view and picks its branch by view id. Some branches set
     * logcode, and the step at the end sends a logFunction usage request whenever logcode is not
     * empty.
     */
    private void initListener(){
        onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String logcode="";

                // When switched on, the flipper stops only if the shown event has report text; an
                // empty list leaves it flipping. When switched off, flipping resumes.
                if(view.getId()==R.id.tbTrafficPlay){
                    if(tbTrafficPlay.isChecked()){
                        currentIndex = vfTraffic.getDisplayedChild();
                        if(FastJsonUtils.listHasData(trafficEventMDLs) && currentIndex<trafficEventMDLs.size()){
                            TrafficEventMDL mdl = trafficEventMDLs.get(currentIndex);
                            if(mdl != null && !TextUtils.isEmpty(mdl.reportout)){
                                isReading=true;
                                vfTraffic.stopFlipping();
                            }
                        }else if(FastJsonUtils.listHasData(trafficEventMDLs)){
                            // Wraps an index that is past the list's end; with 3 events and a
                            // displayed child of 4, 4 % 3 = 1 selects the second event.
                            currentIndex = currentIndex%trafficEventMDLs.size();
                            TrafficEventMDL mdl = trafficEventMDLs.get(currentIndex);
                            if(mdl != null && !TextUtils.isEmpty(mdl.reportout)){
                                isReading=true;
                                vfTraffic.stopFlipping();
                            }
                        }
                    }else{
                        isReading=false;
                        vfTraffic.startFlipping();
                    }
                }else if(view.getId() == R.id.vfTraffic){

                    // Opens the event detail only when an event is current and has an id;
                    // otherwise the tap does nothing.
                    if(curmdl != null && !TextUtils.isEmpty(curmdl.eventid)){
                        Bundle bundle = new Bundle();
                        bundle.putString("eventid",curmdl.eventid);
                        bundle.putString("type","event");
                        openActivity(EventDetailActivity.class,bundle);
                    }
                }else if(view.getId()==R.id.llWeather){

                    // Only possible after getRoadWeather has returned a url.
                    if(!TextUtils.isEmpty(weatherurl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title","高速天气");
                        bundle.putString("url", weatherurl);
                        openActivity(WebViewActivity.class, bundle);
                    }else{
                        showShortToast("正确获取数据，请稍后再试");
                    }
                }else if(view.getId()==R.id.ll_menu1){
                    // Without location permission, the explanation dialog and request (code 1)
                    // appear only the first time. Later clicks open SaveActivity directly.
                    // onPermissionsGranted and onPermissionsDenied both open it as well, so the
                    // screen opens either way.
                    if (EasyPermissions.hasPermissions(MainActivity.this, needPermission)) {
                        openActivity(SaveActivity.class);
                    } else {
                        if (locationSp.getBoolean(GlobalData.Location_isOPen, true)) {
                            SharedPreferences.Editor editor = locationSp.edit();
                            editor.putBoolean(GlobalData.Location_isOPen, false);
                            // commit writes synchronously, so the flag is stored as false before
                            // the request starts and the prompt is not shown again.
                            editor.commit();
                            showMcDialog("位置信息", getResources().getString(R.string.permission_tips_location));
                            EasyPermissions.requestPermissions(MainActivity.this, "用于获取当前位置", 1, needPermission);
                        }else{
                            openActivity(SaveActivity.class);
                        }
                    }

                }else if(view.getId()==R.id.ll_menu2){

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "路径路费");
                    bundle.putString("url", GlobalData.TrafficPrice);
                    openActivity(WebViewActivity.class, bundle);
                }else if(view.getId()==R.id.ll_menu3){

                    // This branch sends its usage log right away with the user's uuid. The
                    // permission flow below matches menu 1, but with request code 0 and
                    // ServiceListActivity.
                    logcode=LogFunctionEnum.服务区.getCode();
                    if(!TextUtils.isEmpty(logcode) && CurrApplication.userMDL!=null)
                        doRequest(SysWS.logFunction, SysWS.logFunctionParams(logcode,"Android", CurrApplication.userMDL.useruuid), SysWS.logFunction);
                    if (EasyPermissions.hasPermissions(MainActivity.this, needPermission)) {
                        openActivity(ServiceListActivity.class);
                    }else {
                        if (locationSp.getBoolean(GlobalData.Location_isOPen, true)) {
                            SharedPreferences.Editor editor = locationSp.edit();
                            editor.putBoolean(GlobalData.Location_isOPen, false);
                            editor.commit();
                            showMcDialog("位置信息", getResources().getString(R.string.permission_tips_location));
                            // Request code 0 tells the permission callbacks to open
                            // ServiceListActivity.
                            EasyPermissions.requestPermissions(MainActivity.this, "", 0, needPermission);
                        }else{
                            openActivity(ServiceListActivity.class);
                        }
                    }

                }else if(view.getId()==R.id.ll_menu4){

                    // Only sets logcode; the shared step at the end of this listener sends the
                    // usage log.
                    logcode=LogFunctionEnum.ETC服务.getCode();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "ETC服务");
                    bundle.putString("url", GlobalData.etcService);
                    openActivity(WebViewActivity.class, bundle);

                }else if(view.getId()==R.id.ll_menu5){
                    openActivity(AllMenuActivity.class);
                }else if(view.getId() == R.id.rbtab0){//首页

                }else if(view.getId() == R.id.rbtab1){//路况

                    openActivity(HighwayTrafficTabActivity.class);
                }else if(view.getId() == R.id.rbtab2){//直播
                    openActivity(RoadConditionLiveActivity.class);
                }else if(view.getId() == R.id.rbtab3){//我的
                    openActivity(UserCenterActivity.class);
                }else if(view.getId() == R.id.ll_gszx){

                    logcode=LogFunctionEnum.高速资讯.getCode();
                    openActivity(MainNewsActivity.class);
                }else if(view.getId() == R.id.ll_gstq){

                    logcode=LogFunctionEnum.天气信息.getCode();
                    if(!TextUtils.isEmpty(weatherurl)){
                        Bundle bundle = new Bundle();
                        bundle.putString("title","高速天气");
                        bundle.putString("url", weatherurl);
                        openActivity(WebViewActivity.class, bundle);
                    }else{
                        showShortToast("正确获取数据，请稍后再试");
                    }
                }
                // Only the branches for menu 3, menu 4, news and weather set logcode, so only
                // those clicks reach the usage log here. Without a current user, an empty uuid is
                // sent.
                String userUUID = "";
                if(CurrApplication.userMDL!=null)
                    userUUID = CurrApplication.userMDL.useruuid;
                if(!TextUtils.isEmpty(logcode))
                    doRequest(SysWS.logFunction, SysWS.logFunctionParams(logcode,"Android",userUUID), SysWS.logFunction);
            }
        };


    }
    /**
     * Asks for the road-weather url each time the screen becomes visible, so weatherurl can fill
     * in after an earlier failure.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getRoadWeather();
    }
    private void getRoadWeather(){
        doRequest(NewsWS.getRoadWeather, NewsWS.getRoadWeatherParams(), NewsWS.getRoadWeather);
    }
    /**
     * Builds one flipper notice showing the given text. It inflates with no parent, so the layout
     * params are set here by hand; the 5-pixel top and bottom margins are raw pixels, not dp.
     */
    private View createNotice(Context context, String content) {
        View noticeView = LayoutInflater.from(context).inflate(
                R.layout.view_item_notice, null);
        TextView tvNotice = (TextView) noticeView
                .findViewById(R.id.tvContent);
        tvNotice.setText(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 5;
        params.topMargin = 5;
        noticeView.setLayoutParams(params);
        return noticeView;
    }

    /**
     * Finds every view, sets the flipper's slide-up animations, attaches the shared click
     * listener, and sets the flipper page listener and the pull-to-refresh handler.
     */
    private void assignView() {
        vpAds= (Banner) findViewById(R.id.vpAds);
        vPlayDraw = findViewById(R.id.vPlayDraw);
        mprl_ptr_framelayout = (MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
        tbTrafficPlay = (ToggleButton)findViewById(R.id.tbTrafficPlay);
        tvAdsTitle = (TextView) findViewById(R.id.tvAdsTitle);
        tvRoadTitle = (TextView) findViewById(R.id.tvRoadTitle);
        tvDirection = (TextView) findViewById(R.id.tvDirection);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvTemperature = (TextView) findViewById(R.id.tvTemperature);
        tvWeather = (TextView) findViewById(R.id.tvWeather);

        vfTraffic = (MyViewFlipper) findViewById(R.id.vfTraffic);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        pvTitle = (PointView) findViewById(R.id.pvTitle);
        ivTrafficIcon = (ImageView) findViewById(R.id.ivTrafficIcon);
        ivWeather = (ImageView) findViewById(R.id.ivWeather);

        rbtab0 = (RadioButton) findViewById(R.id.rbtab0);
        rbtab1 = (RadioButton) findViewById(R.id.rbtab1);
        rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
        rbtab3 = (RadioButton) findViewById(R.id.rbtab3);

        ll_menu1 = (LinearLayout) findViewById(R.id.ll_menu1);
        ll_menu2 = (LinearLayout) findViewById(R.id.ll_menu2);
        ll_menu3 = (LinearLayout) findViewById(R.id.ll_menu3);
        ll_menu4 = (LinearLayout) findViewById(R.id.ll_menu4);
        ll_menu5 = (LinearLayout) findViewById(R.id.ll_menu5);

        ll_gstq = (LinearLayout) findViewById(R.id.ll_gstq);
        ll_gszx = (LinearLayout) findViewById(R.id.ll_gszx);
        llWeather = (LinearLayout) findViewById(R.id.llWeather);
        llTrafficTip = (LinearLayout) findViewById(R.id.llTrafficTip);

        vfTraffic.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_up_in));
        vfTraffic.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_push_up_out));

        tbTrafficPlay.setOnClickListener(onClickListener);
        vfTraffic.setOnClickListener(onClickListener);

        ll_menu1.setOnClickListener(onClickListener);
        ll_menu2.setOnClickListener(onClickListener);
        ll_menu3.setOnClickListener(onClickListener);
        ll_menu4.setOnClickListener(onClickListener);
        ll_menu5.setOnClickListener(onClickListener);

        ll_gstq.setOnClickListener(onClickListener);
        ll_gszx.setOnClickListener(onClickListener);
        rbtab0.setOnClickListener(onClickListener);
        rbtab1.setOnClickListener(onClickListener);
        rbtab2.setOnClickListener(onClickListener);
        rbtab3.setOnClickListener(onClickListener);
        llWeather.setOnClickListener(onClickListener);
        // Turns the flipper position into an event index with a modulo; with 3 events, position 4
        // selects index 1. It then refreshes the image and text above the strip for that event.
        vfTraffic.onViewFlipperPageChangeListener = new MyViewFlipper.OnViewFlipperPageChangeListener() {
            @Override
            public void onPageChange(int position) {
                if(trafficEventMDLs!=null){
                    int k = position % trafficEventMDLs.size();
                    curmdl=trafficEventMDLs.get(k);
                    if(curmdl!=null)showTrafficTip(curmdl);
                }
            }
        };

        //初始化PullToRefreshLayout
        mprl_ptr_framelayout.disableWhenHorizontalMove(true);
        // initData only starts the requests, so refreshComplete ends the pull indicator at once.
        // The loading dialog from showLoading covers the wait for replies.
        mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler() {
            @Override
            public void onRefresh() {
                initData();
                mprl_ptr_framelayout.refreshComplete();
            }

        });

    }

    /**
     * Checks the home tab each time the screen resumes, so the tab bar shows home on return from
     * the tab screens opened by the other tabs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs getWeather again once location permission is granted, so the city label can change
        // from the default.
        if(PermissionUtil.checkAndUpdatePermissionStatus(this,Manifest.permission.ACCESS_FINE_LOCATION)){
            getWeather();
        }

        rbtab0.setChecked(true);
    }

    /**
     * Loads the event picture with rounded corners and fills the road and section lines.
     */
    private void showTrafficTip(TrafficEventMDL currentdto) {
        CurrApplication.imgHelper.loadRoundImage(this,currentdto.picurl,ivTrafficIcon,getResources().getDimensionPixelSize(R.dimen.space_3));
        // The road line is "short name 一 direction", or the short name alone; it is hidden when
        // there is no short name.
        if(!TextUtils.isEmpty(currentdto.shortname)){
            tvRoadTitle.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(currentdto.directionname)){
                tvRoadTitle.setText(currentdto.shortname + "一" + currentdto.directionname);
            }else{
                tvRoadTitle.setText(currentdto.shortname);
            }
        }else {
            tvRoadTitle.setVisibility(View.GONE);
        }

        // The section line is "start — end", or the start name alone; it is hidden when there is
        // no start node.
        if(!TextUtils.isEmpty(currentdto.startnodename)){
            tvDirection.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(currentdto.endnodename)) {
                tvDirection.setText(currentdto.startnodename + "—" + currentdto.endnodename);
            }else {
                tvDirection.setText(currentdto.startnodename);
            }
        }else {
            tvDirection.setVisibility(View.GONE);
        }
    }

    /**
     * 轮播图
     */
    private void initAD() {
        //设置轮播样式（不显示指示器）
        vpAds.setBannerStyle(0);
        //设置是否自动轮播
        vpAds.isAutoPlay(true);
        //设置自动轮播时间间隔
        vpAds.setDelayTime(ADTime);
        //设置图片加载器
        vpAds.setImageLoader(new GlideImageLoader());
        // The banner's built-in indicator is off, so this PointView acts as the page indicator;
        // handleNews sets its point count and onPageSelected moves its current point.
        pvTitle.setPointImage(R.drawable.selector_rb_point_etc_main);
    }

    /**
     * The lists are created empty and stay the same objects for the activity's life; the handlers
     * clear and refill them.
     */
    private void initList() {

        images = new ArrayList<String>();
        titles = new ArrayList<String>();
        delaytimes = new ArrayList<Integer>();
        trafficEventMDLs = new ArrayList<TrafficEventMDL>();
        videos = new ArrayList<VideoMDL>();

        doRequest(SysWS.getConfig, SysWS.getConfigParams(), SysWS.getConfig);
    }

    /**
     * Resets the callback counter and then sends exactly three counted requests (ad, events,
     * videos), which matches the threshold of three in the HTTP callbacks. downloadSvg runs apart
     * from them, in its own task with the DialogHelper dialog.
     */
    private void initData(){

        showLoading(this,"");
        loadindex=0;
        getAD();
        getEvent();
        getVideo();
        downloadSvg();
    }

    /**
     * Reuses the existing dialog if there is one, and only shows it when it is not already
     * showing. Any exception is swallowed, so a failure to show it does not stop the refresh.
     */
    private void showLoading(Context context, String title) {
        try {
            if (dialog == null) {
                dialog = new LoadingDialog(context, R.style.baseCustomDialog);
                dialog.initLoading();
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setMsg(title);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Nulls the dialog after dismissing it, so the next showLoading builds a fresh one.
     */
    private void endLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Downloads the resource package only when storage permissions are already granted and the
     * update flag is true; a missing flag counts as true. The task clears the flag after a
     * successful unzip, so later refreshes skip the download.
     */
    private void downloadSvg() {
        //下载并解压svg资源包
        if(EasyPermissions.hasPermissions(this, needPermissions)){
            svgSp =getSharedPreferences(GlobalData.File_Svg_Name,MODE_PRIVATE);
            boolean b = svgSp.getBoolean(GlobalData.Svg_isUpdate, true);
            if(b){
                updataTask dataTask = new updataTask();
                dataTask.execute(0);
            }
        }

    }

    /**
     * Storage permissions checked by downloadSvg. They are not requested here; without them the
     * download is skipped.
     */
    protected String[] needPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Downloads the resource file in the background, unzips it when it is a zip, and reports
     * progress as "done/total" strings that onProgressUpdate turns into dialog changes.
     */
    private class updataTask extends AsyncTask<Integer, String, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            String savePath ;
            //下载函数
            try {
                // "1/2" makes onProgressUpdate show the loading dialog, since 2 / 1 = 2 is not 1.
                publishProgress("1/2");
                String svgurl = svgSp.getString(GlobalData.Svg_Url, "");
                // With no stored url, nothing is downloaded; the task returns 1 and onPostExecute
                // closes the dialog.
                if(!TextUtils.isEmpty(svgurl)){
                    //首先判断sd卡是否存在
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        savePath = FileUtils.getSDPath(MainActivity.this) + "gansugstDownload";
                        URL url = new URL(svgurl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        InputStream is = null;
                        FileOutputStream fos = null;
                        File apkFile;
                        try {
                        conn.connect();
                        //获取文件总大小
                        conn.getContentLength();
                        //获取输入流
                        is = conn.getInputStream();
                        //进行缓冲
                        byte[] buffer = new byte[1024];

                        //目录不存在则创建
                        File dir = new File(savePath);
                        if (!dir.exists()) {
                            // mkdir creates only the last folder, so the parent path has to exist
                            // already.
                            dir.mkdir();
                        }

                        // The local name is the last path segment of the url's file part, so for
                        // example ".../res/svg.zip" is saved as svg.zip.
                        apkFile = new File(savePath, new File(url.getFile()).getName());
                        fos = new FileOutputStream(apkFile);
                        int numread = 0;
                        // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                        while ((numread = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, numread);
                        }

                        } finally {
                            //关闭输入流
                            if (fos != null) fos.close();
                            // The output stream is closed first and the connection last, even when
                            // the copy throws.
                            if (is != null) is.close();
                            conn.disconnect();
                        }
                        publishProgress("1/2");
                        // Only zip files are unpacked and mark the update done. Any other file
                        // type leaves the flag true, so the next refresh downloads it again.
                        if("zip".equals(FileUtils.getFileFormat(apkFile.getName()))){
                            try {
                                // If unzipping fails, the method returns before the flag is
                                // cleared, so the next refresh tries again.
                                FileUtils.upZipFile(apkFile,FileUtils.getSDPath(MainActivity.this)+ "gansugst/");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 1;
                            }

                            // The version stored under the latest-version key, or an empty string
                            // if none is stored, is copied to the local-version key. The update
                            // flag is cleared in the same edit.
                            String localSvgversion = svgSp.getString(GlobalData.Svg_Lastest_Verson,"");
                            SharedPreferences.Editor svgEdit = svgSp.edit();
                            svgEdit.putBoolean(GlobalData.Svg_isUpdate,false);
                            svgEdit.putString(GlobalData.Svg_Local_Verson,localSvgversion).commit();
                            svgEdit.commit();
                            // "2/2" gives 2 / 2 = 1 in onProgressUpdate, which closes the loading
                            // dialog.
                            publishProgress("2/2");
                        }
                    }
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Splits the "done/total" text and divides total by done with integers: "1/2" gives 2,
            // so the dialog is shown with that text; "2/2" gives 1, so it is closed.
            String[] values1 = values[0].split("/");
            if(values1.length==2){
                int param1 = StringUtils.Convert2Int(values1[0]);
                int param2 = StringUtils.Convert2Int(values1[1]);
                if(param2/param1 == 1){
                    DialogHelper.endLoading();
                }else{
                    DialogHelper.showLoading(MainActivity.this, "加载数据" + values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DialogHelper.endLoading();
        }
    }

    private void getVideo() {
        doRequest(HomeWS.getMainNewsAndVideo,HomeWS.getMainNewsAndVideoParams(),HomeWS.getMainNewsAndVideo);
    }

    /**
     * Clears the old notices and hides the tip before asking again, so stale events are not shown;
     * handleTraffic adds the new ones.
     */
    private void getEvent() {
        vfTraffic.removeAllViews();
        llTrafficTip.setVisibility(View.GONE);
        doRequest(HomeWS.getMainTrafficEvents,HomeWS.getMainTrafficEventsParams(), HomeWS.getMainTrafficEvents);
    }

    private void getAD() {
        doRequest(HomeWS.getAD,HomeWS.getADParams(),HomeWS.getAD);
    }

    /**
     * Network errors count toward the three callbacks that close the loading dialog. For example,
     * an ad success, an events failure and a video network error give 1, 2 and 3, and the dialog
     * closes.
     */
    @Override
    public void OnHttpNetWork(String method) {
        loadindex++;
        if(loadindex>=3){
            loadindex=0;
            endLoading();
        }
        super.OnHttpNetWork(method);
    }

    @Override
    public void OnHttpFailure(String method) {
        // Failures count the same way as network errors and successes; the counter does not check
        // which API answered.
        loadindex++;
        if(loadindex>=3){
            loadindex=0;
            endLoading();
        }
        super.OnHttpFailure(method);
    }

    @Override
    public void OnHttpTaskComplete(String result, String api) {
        super.OnHttpTaskComplete(result, api);
        loadindex++;
        if(loadindex>=3){
            loadindex=0;
            endLoading();
        }
        if(GlobalData.isDebug)
            Log.i("MainActivity", api + "----------" + result);
        DialogHelper.endLoading();
        JSONObject r = JSON.parseObject(result);
        // The config reply is handled here; none of the branches below match its tag, so nothing
        // more is done with it.
        if (api.equals(SysWS.getConfig) && FastJsonUtils.getJsonStatuByInt(r)) {
            handleConfig(r);
        }
        if(FastJsonUtils.getJsonStatuByInt(r)){
            // Replaces the current user with the server's user and saves its uuid.
            if (api.equals(UserWS.login)){
                UserMDL user = FastJsonUtils.parseDataObjectJSON(r, UserMDL.class);
                CurrApplication.userMDL=user;
                SPUtils.put(this,GlobalData.Login_Useruuid,user.useruuid);

            }else if(api.equals(HomeWS.getMainNewsAndVideo)){

                // The video list is replaced only when the reply has at least one video; an empty
                // list keeps the earlier items. The adapter holds this same list, so
                // notifyDataSetChanged is enough.
                NewsAndVideoMDL newsAndVideoMDL = FastJsonUtils.parseDataObjectJSON(r,NewsAndVideoMDL.class);
                if (newsAndVideoMDL != null) {
                    if(FastJsonUtils.listHasData(newsAndVideoMDL.video)){
                        videos.clear();
                        videos.addAll(newsAndVideoMDL.video);
                        videosAdapter.notifyDataSetChanged();
                    }

                    if(FastJsonUtils.listHasData(newsAndVideoMDL.topnews)){
                        handleNews(newsAndVideoMDL);
                    }
                }

            }else if(api.equals(HomeWS.getMainTrafficEvents)){
                // With events, the play toggle and the tip are shown and the flipper is filled.
                // With none, only the play toggle is hidden, because getEvent has already hidden
                // the tip.
                List<TrafficEventMDL> data = FastJsonUtils.parseDataArrayJSON(r,TrafficEventMDL.class);
                if(FastJsonUtils.listHasData(data)){
                    vPlayDraw.setVisibility(View.VISIBLE);
                    llTrafficTip.setVisibility(View.VISIBLE);
                    handleTraffic(data);
                }else{
                    vPlayDraw.setVisibility(View.GONE);
                }

            }else if(HomeWS.getAD.equals(api)){
                // Shows the ad popup only when the reply carries a head image, and never more than
                // once.
                if(adShow==null) {
                    BarMDL barMDL = FastJsonUtils.parseDataObjectJSON(r, BarMDL.class);
                    if (barMDL != null && !TextUtils.isEmpty(barMDL.getHeadimg())) {
                        adShow = new ADShowDialog(this);
                        adShow.showDialog(barMDL);
                    }
                }

            }else if(api.equals(NewsWS.getRoadWeather)){

                // Takes the road-weather page address from the reply's data field.
                weatherurl = r.getString("data");
            }else if(LiveWS.getLiveInfo.equals(api)){
                // Only the success status of this reply is used; the page is opened with the video
                // fields saved when the item was tapped.
                DialogHelper.endLoading();
                if(selectVideoMDL!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", selectVideoMDL.title);
                    bundle.putString("playid", selectVideoMDL.videoid);
                    bundle.putString("url", selectVideoMDL.videourl);
                    ActivityUtil.openActivity(this, WebViewActivity.class, bundle);
                }
            }else if (api.equals(UserWS.login)){
                UserMDL user = FastJsonUtils.parseDataObjectJSON(r, UserMDL.class);
                if(user != null){
                    SharedPreferences loginSP = getSharedPreferences(GlobalData.File_Login_Name,MODE_PRIVATE);
                    SharedPreferences.Editor localeditor = loginSP.edit();
                    CurrApplication.userMDL = user;
                    SPUtils.put(this,GlobalData.Login_Useruuid,user.useruuid);
                    localeditor.commit();
                    setResult(10000);
                }
            }
        }else {
            // Any reply without a success status, whatever its API, ends here.
            showErrorToast(r);
        }
    }

    /**
     * Replaces the event list's contents and adds one notice per event. A notice with empty text
     * stands in for an event with no report, so view index and event index stay the same.
     */
    private void handleTraffic(List<TrafficEventMDL> data) {

        if(trafficEventMDLs!=null){
            trafficEventMDLs.clear();
        }
        trafficEventMDLs.addAll(data);

        for (TrafficEventMDL item:trafficEventMDLs){
            View noticeView;
            if(!TextUtils.isEmpty(item.reportout)){
                noticeView = createNotice(this, item.reportout);
            }else {
                noticeView=createNotice(this,"");
            }
            vfTraffic.addView(noticeView);
        }
        // Fills the tip for the first event now, because the flipper page listener only runs when
        // the page changes.
        showTrafficTip(data.get(0));
        vfTraffic.startFlipping();
    }

    /**
     * Rebuilds three parallel lists (images, titles and delays) in topnews order, so index i in
     * each refers to the same news item. It then loads them into the banner and sets the click and
     * page listeners.
     */
    private void handleNews( final NewsAndVideoMDL newsAndVideoMDL) {

        if(titles != null){
            titles.clear();
        }else{
            titles = new ArrayList<String>();
        }
        if(images != null){
            images.clear();
        }else{
            images = new ArrayList<String>();
        }
        if(delaytimes != null){
            delaytimes.clear();
        }else{
            delaytimes = new ArrayList<Integer>();
        }

        for(MainNewsMDL newMDL:newsAndVideoMDL.topnews){
            images.add(newMDL.headpic);
            titles.add(newMDL.title);
            delaytimes.add(newMDL.delaytime);
        }
        vpAds.setImages(images );
        pvTitle.setPoints(images.size());
        pvTitle.setCurrPoint(0);
        //设置轮播要显示的标题和图片对于的标题
        vpAds.setBannerTitles(titles);
        vpAds.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes topnews directly. The item opens through openActivity
                // with a BarMDL, and an empty nav defaults to "H5".
                MainNewsMDL item = newsAndVideoMDL.topnews.get(position);
                if(item!=null && !TextUtils.isEmpty(item.target)){
                    BarMDL barMDL=new BarMDL();
                    barMDL.target=item.target;
                    barMDL.headimg=item.headpic;
                    if(!TextUtils.isEmpty(item.nav))
                        barMDL.nav=item.nav;
                    else
                        barMDL.nav="H5";
                    if(!TextUtils.isEmpty(item.title))
                        barMDL.title=item.title;
                    openActivity(barMDL);
                }
            }
        });


        vpAds.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Banner positions are read as one ahead of the item index, so position 1 shows
                // item 0's title and point; position 0 is skipped.
                if(position>0) {
                    try {
                        if (titles != null &&titles.size()>(position - 1)) {
                            if (!TextUtils.isEmpty(titles.get(position - 1)))
                                tvAdsTitle.setText(titles.get(position - 1));
                            else
                                tvAdsTitle.setText("");
                        }
                        pvTitle.setCurrPoint(position - 1);
                        // Delays are in seconds: 8 gives 8000 ms, and 0 or less falls back to
                        // ADTime (5000 ms). Errors from a missing index or a null delay are
                        // swallowed by the catch.
                        int delaytime = delaytimes.get(position - 1);
                        if (delaytime > 0) {
                            vpAds.setDelayTime(delaytime * 1000);
                        } else {
                            vpAds.setDelayTime(ADTime);
                        }
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpAds.start();
    }


    /**
     * With mainmenu "1", a press more than 2 seconds after the last hint shows the hint again and
     * records the time; a press within 2 seconds falls through to the normal back. For example,
     * presses at 0 ms and 1500 ms leave the screen, while a press at 2500 ms shows the hint again.
     * Any other mainmenu value goes back at once.
     */
    @Override
    public void onBackPressed() {

        if(!TextUtils.isEmpty(mainmenu) && mainmenu.equals("1") && System.currentTimeMillis()-nowtime>=2000){
            nowtime = System.currentTimeMillis();
            showShortToast(getString(R.string.toast_main_exit));
        } else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Location permissions checked and requested by the menu 1 and menu 3 branches.
     */
    protected String[] needPermission = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,

    };

    /**
     * Closes the explanation dialog from showMcDialog. Request code 111 starts locating, code 0
     * opens the service list and code 1 opens SaveActivity.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        if (mcDialog != null) {
            mcDialog.dismiss();

        }
        if(i==111){
            openLocation(null);
        }
        if(i==0){
            openActivity(ServiceListActivity.class);
        }else if(i==1){
            openActivity(SaveActivity.class);
        }
    }

    /**
     * Opens the same screens as when the permission is granted, so both features can be reached
     * without location permission.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (mcDialog != null) {
            mcDialog.dismiss();

        }
        if(i==0){
            openActivity(ServiceListActivity.class);
        }else if(i==1){
            openActivity(SaveActivity.class);
        }
    }

    /**
     * Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
     * run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Parses the data array into ConfigMDL only to check that it is not empty, then scans the raw
     * JSON for the first entry whose conf_name is "android" and stores its conf_ver as the online
     * version code.
     */
    private void handleConfig(JSONObject r) {
        Log.e("qqqqq","r:"+r.toJSONString());
        List<ConfigMDL> mdls = FastJsonUtils.parseDataArrayJSON(r,ConfigMDL.class);
        if(FastJsonUtils.listHasData(mdls)){
            JSONArray jsonArray =r.getJSONArray("data");
            for(int i=0;i<jsonArray.size();i++){
                JSONObject object =jsonArray.getJSONObject(i);
                if(object.getString("conf_name").equals("android")){
                    String online_code = object.getString("conf_ver");
                    CurrApplication.setOnlineVersionCode(online_code);
                    break;
                }
            }
        }
    }

}
