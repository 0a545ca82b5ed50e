/*
 * Shows a grid of feature entries and sends each tap to a screen, a WebViewActivity page or a
 * toast. If the entry has a log code, the tap is then logged to the server. Three entries (service
 * list, highway travel, navigation) need location. They open at once when permission is held;
 * otherwise a SharedPreferences flag decides whether to ask once through EasyPermissions, using
 * request codes 0, 1 and 2, whose callbacks open the same screens. The highway weather URL is
 * fetched on creation and kept in weatherurl, and network replies come back through
 * OnHttpTaskComplete, keyed by task name.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.common.LogFunctionEnum;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.gansugst.webservice.SysWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AllMenuActivity extends BaseActivity
    implements EasyPermissions.PermissionCallbacks {
    private TextView tvNavi, tvNews, tvPrice, tvServicearea, tvTrafficReport,tvServiceList,tvEtcservice,tvMultiservice,
        tvTravel,tvWeather,tvLightHouseb,tvFlightInformation,tvCarRental,tvEtc,tvTrafficVideo;
    /**
     * Empty until the getRoadWeather reply arrives. While it is empty, or if that request failed,
     * the weather entry falls back to GlobalData.weather_details_url.
     */
    private String weatherurl = "";
    private SharedPreferences locationSp;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_menu);
        setTitle("全部功能");
        // The preferences file and the key inside it share the name GlobalData.Location_isOPen.
        // The stored boolean is true while the permission prompt has not been shown yet.
        locationSp = getSharedPreferences(GlobalData.Location_isOPen, MODE_PRIVATE);
        init();

        // Runs after init, so the reply only needs to fill weatherurl. A tap before the reply
        // arrives still works through the fallback URL.
        getRoadWeather();
    }


    private void init() {
        tvNavi = (TextView) findViewById(R.id.tvNavi);
        tvNews = (TextView) findViewById(R.id.tvNews);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvServicearea = (TextView) findViewById(R.id.tvServicearea);
        tvServiceList = (TextView)findViewById(R.id.tvServiceList);
        tvEtcservice = (TextView)findViewById(R.id.tvEtcservice);
        tvMultiservice = (TextView)findViewById(R.id.tvMultiservice);
        tvTravel = (TextView)findViewById(R.id.tvTravel);
        tvWeather = (TextView)findViewById(R.id.tvWeather);
        tvLightHouseb = (TextView)findViewById(R.id.tvLightHouseb);
        tvFlightInformation = (TextView)findViewById(R.id.tvFlightInformation);
        tvCarRental = (TextView)findViewById(R.id.tvCarRental);
        tvEtc = (TextView)findViewById(R.id.tvEtc);
        tvTrafficReport = (TextView) findViewById(R.id.tvTrafficReport);
        tvTrafficVideo = (TextView) findViewById(R.id.tvTrafficVideo);
        tvNavi.setOnClickListener(clickListener);
        tvNews.setOnClickListener(clickListener);
        tvPrice.setOnClickListener(clickListener);
        tvServicearea.setOnClickListener(clickListener);
        tvServiceList.setOnClickListener(clickListener);
        tvEtcservice.setOnClickListener(clickListener);
        tvMultiservice.setOnClickListener(clickListener);
        tvTravel.setOnClickListener(clickListener);
        tvWeather.setOnClickListener(clickListener);
        tvLightHouseb.setOnClickListener(clickListener);
        tvFlightInformation.setOnClickListener(clickListener);
        tvCarRental.setOnClickListener(clickListener);
        tvEtc.setOnClickListener(clickListener);
        tvTrafficReport.setOnClickListener(clickListener);
        tvTrafficVideo.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {

            // Stays empty for entries with no log code (service area, traffic report and video,
            // ETC service, lighthouse, flights, car rental), which skips the log request at the
            // end.
            String function = "";

            if (view.getId() == R.id.tvPrice) {
                function= LogFunctionEnum.路径路费.getCode();
                Bundle bundle = new Bundle();
                bundle.putString("title", "路径路费");
                bundle.putString("url", GlobalData.route_toll_url);
                openActivity(WebViewActivity.class, bundle);
            } else if (view.getId() == R.id.tvEtc) {
                function=LogFunctionEnum.ETC服务.getCode();
                Bundle bundle = new Bundle();
                bundle.putString("title", "ETC服务");
                bundle.putString("url", "https://gst.example/AppServer/html/etcnotice.html");
                openActivity(WebViewActivity.class, bundle);
            }else if (view.getId() == R.id.tvServicearea) {
                openActivity(AskMeActivity.class);
            }else if (view.getId() == R.id.tvServiceList) {
                function=LogFunctionEnum.服务区.getCode();
                if (location()) {
                    openActivity(ServiceListActivity.class);
                } else {
                    // The default of true means a user who has never gone through getLocation gets
                    // asked. After the first request the flag is false, and later taps open the
                    // screen without asking, even if permission is still missing.
                    boolean isPermission = locationSp.getBoolean(GlobalData.Location_isOPen, true);
                    if (isPermission) {//第一次定位  询问是否允许定位
                        // onPermissionsGranted and onPermissionsDenied map request code 0 back to
                        // ServiceListActivity. Codes 1 and 2 below do the same for
                        // HighwayTravelActivity and MainNaviActivity.
                        getLocation(0);
                    } else {
                        openActivity(ServiceListActivity.class);
                    }

                }
            } else if (view.getId() == R.id.tvTrafficReport) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "2");
                openActivity(HighwayTrafficTabActivity.class, bundle);
            } else if (view.getId() == R.id.tvTrafficVideo) {
                openActivity(RoadConditionLiveActivity.class);
            } else if (view.getId() == R.id.tvEtcservice) {
                openActivity(ETCActivity.class);
            } else if (view.getId() == R.id.tvMultiservice) {
                function=LogFunctionEnum.多客服.getCode();
                openActivity(AskMeActivity.class);

            } else if (view.getId() == R.id.tvTravel) {
                function=LogFunctionEnum.高速旅游.getCode();
                if (location()) {
                    openActivity(HighwayTravelActivity.class);
                } else {
                    boolean isPermission = locationSp.getBoolean(GlobalData.Location_isOPen, true);
                    if (isPermission) {//第一次定位  询问是否允许定位
                        getLocation(1);
                    } else {
                        openActivity(HighwayTravelActivity.class);
                    }

                }
            } else if (view.getId() == R.id.tvWeather) {
                function=LogFunctionEnum.天气信息.getCode();
                Bundle bundle = new Bundle();
                bundle.putString("title", "高速天气");
                bundle.putString("url", TextUtils.isEmpty(weatherurl) ? GlobalData.weather_details_url : weatherurl);
                openActivity(WebViewActivity.class, bundle);
            } else if (view.getId() == R.id.tvNavi) {
                function=LogFunctionEnum.出行导航.getCode();
                if (location()) {
                    openActivity(MainNaviActivity.class);
                } else {
                    boolean isPermission = locationSp.getBoolean(GlobalData.Location_isOPen, true);
                    if (isPermission) {//第一次定位  询问是否允许定位
                        getLocation(2);
                    } else {
                        openActivity(MainNaviActivity.class);
                    }

                }
            } else if (view.getId() == R.id.tvNews) {
                function=LogFunctionEnum.高速资讯.getCode();
                openActivity(MainNewsActivity.class);
            }else if (view.getId() == R.id.tvLightHouseb){
                openActivity(LightHousebActivity.class);
            }else if(view.getId() == R.id.tvFlightInformation){
                Bundle bundle = new Bundle();
                bundle.putString("title", "航班信息");
                bundle.putString("url", GlobalData.flightInformation);
                openActivity(WebViewActivity.class, bundle);
            }else if(view.getId() == R.id.tvCarRental){
                showShortToast("敬请期待");
            }

            // Anonymous users send an empty uuid. The log request goes out only when a function
            // code was set above, together with the platform string "Android".
            String uuid="";
            if(CurrApplication.userMDL!=null)
                uuid=CurrApplication.userMDL.useruuid;
            if(!TextUtils.isEmpty(function))
                doRequest(SysWS.logFunction,SysWS.logFunctionParams(function,"Android", uuid),SysWS.logFunction);
        }
    };
    //权限验证

    protected String[] needPermission = {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * True only when both location permissions in needPermission, coarse and fine, are already
     * granted.
     */
    private Boolean location() {
        if (!EasyPermissions.hasPermissions(AllMenuActivity.this, needPermission)) {
            return false;
        }
        return true;
    }

    private void getLocation(int pas) {
        SharedPreferences.Editor editor = locationSp.edit();
        // The flag is cleared before the request, so the prompt counts as shown whatever the user
        // answers. commit writes it synchronously.
        editor.putBoolean(GlobalData.Location_isOPen, false);
        editor.commit();
        // The rationale string is empty, and the request code pas tells the callbacks which entry
        // started the request.
        EasyPermissions.requestPermissions(this, "", pas, needPermission);
    }

    /**
     * 获取高速天气地址
     */
    private void getRoadWeather(){
        doRequest(NewsWS.getRoadWeather, NewsWS.getRoadWeatherParams(),NewsWS.getRoadWeather);
    }

    @Override
    public void OnHttpTaskComplete(String jsonObject, String taskName) {
        super.OnHttpTaskComplete(jsonObject, taskName);
        // Ends the loading dialog for every reply, including the function-log requests, not only
        // the weather one.
        DialogHelper.endLoading();
        JSONObject json = JSON.parseObject(jsonObject);
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            if(taskName.equals(NewsWS.getRoadWeather)){
                // The "data" field is used directly as the weather page URL.
                weatherurl = json.getString("data");
            }
        }
    }


    /**
     * Unknown codes open nothing. Code 2 is checked by a separate if, but the codes are exclusive,
     * so at most one screen opens.
     */
    @Override public void onPermissionsGranted(int pas, List<String> list) {
        //权限同意之后
        if (pas == 0) {
            openActivity(ServiceListActivity.class);
        } else if (pas == 1) {
            openActivity(HighwayTravelActivity.class);
        }
        if (pas == 2) {
            openActivity(MainNaviActivity.class);
        }
    }

    /**
     * A denial opens the same screen as a grant, so the entry stays usable without location.
     */
    @Override public void onPermissionsDenied(int pas, List<String> list) {
        //权限拒绝之后
        if (pas == 0) {//定义一个权限失败的  直接跳转到服务区
            openActivity(ServiceListActivity.class);
        } else if (pas == 1) {
            openActivity(HighwayTravelActivity.class);
        } else if (pas == 2) {
            openActivity(MainNaviActivity.class);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
