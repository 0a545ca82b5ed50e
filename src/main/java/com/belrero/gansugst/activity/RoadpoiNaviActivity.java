/*
 * Shows one road point of interest, traffic-affecting event or weather station on a map, with a
 * detail bar that gives the distance from the current location and a button that starts navigation
 * to it. onCreate sets up the listeners, the views and the map, then initData takes one of two
 * paths. It either builds the marker straight from the intent extras, or it asks TrafficWS for the
 * point and draws it when OnHttpTaskComplete returns. Two pieces of state are shared by every
 * step: poitype picks the icons and decides what a marker tap opens, and mlat/mlon hold the target
 * used for the distance text and for navigation.
 */
package com.belrero.gansugst.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseWebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.AffectPoiMDL;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.RoadPoiMDL;
import com.belrero.gansugst.model.WeatherStationMDL;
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
 * Relies on BaseWebViewActivity for doRequest, openLocation, closeLocation and the afterLocation
 * and OnHttpTaskComplete callbacks it overrides below.
 */
public class RoadpoiNaviActivity extends BaseWebViewActivity {
    private MyMapView myMapView;
    private ImageButton btn_menu, btn_zoom_up, btn_zoom_down, btn_map_location;
    private Button btn_condition;
    private ImageView ivSaveBack;
    private LinearLayout ll_search, llWeatherDetail;
    private boolean isChecked = true;
    private View.OnClickListener clickListener;
    private MyMapView.OnMarkerClickListener markerClickListener;
    /**
     * Holds the markers added by showPoisMarker, in the order they were added. initData reads
     * element 0 of it, and showMarkers fits the camera to all of them.
     */
    private List<MarkerMDL> markerMDLs;
    /**
     * Delay in milliseconds before showMarkers fits the camera to the markers.
     */
    private long delaytime = 500;
    /**
     * Default to "" when missing from the extras, so the equals and contains checks on poitype in
     * the click listener, showNaviDetail and showPoisMarker work even when no type was passed.
     */
    private String poiid = "", poitype = "";
    private BarMDL mbarMDL;
    /**
     * Target coordinates for the distance text and the navigation button. They are overwritten by
     * whichever marker, tap or weather station was handled last, and a value of 0 or below
     * disables navigation.
     */
    private double mlat, mlon;
    private RelativeLayout rl_navi_detail, rlAffectDialog;
    private ImageView ivNavihighwayNavi, ivIconDetail, ivNaviClose;
    private TextView tvName, tvNaviAddress, tvGotoDeatail, tvWeatherContent, tvWeatherDampness,
            tvWeatherRoadCondition;
    private String title;
    private NaviHelper naviHelper;
    /**
     * Reused by showMarkers; it is cleared and refilled on each call rather than replaced.
     */
    private List<LatLngMDL> latLngMDLs;
    private View vNaviDeatailDraw;
    /**
     * Set only on the notreload path for "affect" types. showAffectPoiDialog reads it again on
     * each marker tap.
     */
    private AffectPoiMDL affectPoiMDL;
    //事件公告dialog Start
    TextView tvRoadName,tvContent,tvTime;
    /**
     * Container that receives one red TextView per reason from addReasonText.
     */
    LinearLayout llReason;
    ImageView ivClose,ivAffectIcon;
    //事件公告dialog End
    private WeatherStationMDL weatherStationMDL;//气象站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_navi_highway);
        // The order matters: initView attaches clickListener, so initListener must run first.
        // initMapView registers markerClickListener and initData uses markerMDLs, and both of
        // those are created in initView.
        initListener();
        initView();
        initMapView(savedInstanceState);
        initData();
    }

    /**
     * Does nothing when the intent has no extras, which leaves the map at its starting view with
     * no marker.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            poiid = bundle.getString("poiid", "");
            poitype = bundle.getString("poitype", "");
            boolean notReload = bundle.getBoolean("notreload", false);
            // Weather stations always take the request path, even with notreload set, because the
            // station readings come only from the server.
            if (notReload && !poitype.equals(PoiTypeEnum.气象站.getCode())) {
                // Event types carry the whole AffectPoiMDL in the extras, so the marker and the
                // event dialog are shown with no request. If the model is missing, nothing is
                // shown.
                if (poitype.contains("affect")) {
                    affectPoiMDL = (AffectPoiMDL) bundle.getSerializable("affectpoi");
                    if (affectPoiMDL != null) {
                        showAffectMarker();

                        showAffectPoiDialog();
                    }
                } else {
                    // Other types get the coordinates and title as separate extras, and mbarMDL
                    // must be present because its nav and target fields are read below.
                    mbarMDL = (BarMDL) bundle.getSerializable("barmdl");
                    mlat = bundle.getDouble("lat");
                    mlon = bundle.getDouble("lon");
                    title = bundle.getString("title", "");
                    // Wraps the passed point in a one-item list so it goes through the same marker
                    // path as server results. The item carries no title, so showPoisMarker leaves
                    // the marker title unset.
                    List<RoadPoiMDL> roadPoiMDLs = new ArrayList<RoadPoiMDL>();
                    RoadPoiMDL roadPoiMDL = new RoadPoiMDL();
                    roadPoiMDL.setLatitude(mlat);
                    roadPoiMDL.setLongitude(mlon);
                    roadPoiMDL.nav = mbarMDL.nav;
                    roadPoiMDL.target = mbarMDL.target;
                    roadPoiMDLs.add(roadPoiMDL);
                    if (FastJsonUtils.listHasData(roadPoiMDLs)) {
                        showPoisMarker(roadPoiMDLs);
                    }
                    // showPoisMarker skips points whose latitude or longitude is 0 or below, so
                    // markerMDLs can still be empty here. When it is not, the title from the
                    // extras is put on the first marker and the bar is shown again with it.
                    if (markerMDLs.size() > 0) {
                        markerMDLs.get(0).setTitle(title);
                        showNaviDetail(markerMDLs.get(0), mbarMDL, false);
                    }
                }
            } else {
                // poitype is passed both as the request type and as the flag, and
                // OnHttpTaskComplete uses that flag to choose how to parse the reply.
                getPoiInfoByIDs(poitype, poiid, poitype);
            }
        }
    }

    /**
     * Draws the event marker only when both coordinates are positive and a point type is set. An
     * unmatched type keeps the toll-station event icon.
     */
    private void showAffectMarker() {
        if (affectPoiMDL.getLatitude() > 0 && affectPoiMDL.getLongitude() > 0
                && !TextUtils.isEmpty(affectPoiMDL.getPointtype())) {
            int imgRes = R.mipmap.ic_map_poi_affect_station;
            if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.气象站.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_weather;
            } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.收费站.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_station;
            } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.交通事件.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_event;
            } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.施工事件.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_plan;
            } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.桥梁.getCode()) || affectPoiMDL
                    .getPointtype().equals(PoiTypeEnum.隧道.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_bridge;
            } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.服务区.getCode())) {
                imgRes = R.mipmap.ic_map_poi_affect_service;
            }
            MarkerMDL markerMDL = myMapView.addOverlay(affectPoiMDL.getLatitude(), affectPoiMDL.getLongitude(),
                    imgRes);
            // Prefixing "affect," keeps this marker's type from equalling any plain PoiTypeEnum
            // code that showNaviDetail compares against. The tag holds the whole model, not the
            // comma string that other markers carry.
            markerMDL.setType("affect," + affectPoiMDL.getPointtype());
            markerMDL.setId(affectPoiMDL.getPoiid());
            markerMDL.setTitle(affectPoiMDL.getName());
            markerMDL.setTag(affectPoiMDL);
        }
    }

    /**
     * Passes no icon URL, so showDialog picks a local icon from the point type.
     */
    private void showAffectPoiDialog() {
        showDialog(affectPoiMDL, null);
    }

    /**
     * Looks up the event dialog's child views once. Closing the dialog only hides rlAffectDialog,
     * so its texts and reason views stay in place for the next showDialog call.
     */
    private void initAffectPoiDialog() {
        tvRoadName = (TextView) findViewById(R.id.tvRoadName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llReason = (LinearLayout) findViewById(R.id.llReason);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivAffectIcon=(ImageView)findViewById(R.id.ivAffectIcon);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlAffectDialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One shared handler for every button, dispatched on the view id. Ids that match no branch are
     * ignored.
     */
    private void initListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivSaveBack) {
                    finish();
                } else if (v.getId() == R.id.btn_zoom_up) {
                    myMapView.zoomUp();
                } else if (v.getId() == R.id.btn_zoom_down) {
                    myMapView.zoomDown();
                } else if (v.getId() == R.id.btn_map_location) {
                    myLoaction();
                } else if (v.getId() == R.id.ivNaviClose) {
                    ivNavihighwayNavi.setVisibility(View.GONE);
                    rl_navi_detail.setVisibility(View.GONE);
                } else if (v.getId() == R.id.ivNavihighwayNavi) {
                    // Navigation starts only once a location fix exists and the target has
                    // positive coordinates. Otherwise the tap does nothing.
                    if (CurrApplication.mlocation != null &&
                            mlat > 0 && mlon > 0) {
                        naviHelper.navi(CurrApplication.mlocation
                                        .getLatitude(),
                                CurrApplication.mlocation
                                        .getLongitude(),
                                mlat, mlon, 0);
                    }
                }
            }
        };
    }

    /**
     * Creates markerMDLs and markerClickListener before the map exists. initMapView later hands
     * this listener to the map.
     */
    private void initView() {
        naviHelper = NaviHelper.getInstance(RoadpoiNaviActivity.this);
        markerMDLs = new ArrayList<MarkerMDL>();
        // What a tap shows depends on the activity's poitype, not on the tapped marker. Every
        // marker on this screen comes from the same type, so the result is the same for any of
        // them. The listener always returns null.
        markerClickListener = new MyMapView.OnMarkerClickListener() {
            @Override
            public View onMarkerClick(MarkerMDL marker, int id, String title) {
                if (!TextUtils.isEmpty(poitype) && poitype.equals(PoiTypeEnum.气象站.getCode())) {
                    showWeatherDetail(weatherStationMDL);
                } else if (poitype.contains("affect")) {
                    showAffectPoiDialog();
                } else {
                    BarMDL barMDL = new BarMDL();
                    // For markers from showPoisMarker, the tag is "nav,target,lat,lon". For
                    // example "A,B,36.5,103.8" splits into four parts, so nav=A and target=B, and
                    // mlat/mlon become 36.5 and 103.8 before the bar is drawn.
                    String nav = (String) marker.getTag();
                    if (nav != null) {
                        String[] strNav = nav.split(",");
                        // With fewer than four parts the coordinates are left as they were. Two or
                        // three parts fill nav and target, and a single part fills nav with an
                        // empty target.
                        if (strNav.length > 3) {
                            barMDL.nav = strNav[0];
                            barMDL.target = strNav[1];
                            if (!TextUtils.isEmpty(strNav[2])
                                    && !TextUtils.isEmpty(strNav[3])) {
                                mlat = StringUtils.Convert2Double(strNav[2]);
                                mlon = StringUtils.Convert2Double(strNav[3]);
                            }
                        } else if (strNav.length > 1) {
                            barMDL.nav = strNav[0];
                            barMDL.target = strNav[1];
                        } else if (strNav.length == 1) {
                            barMDL.nav = strNav[0];
                            barMDL.target = "";
                        }
                    }
                    // The title is copied for completeness, but with isShow false the bar's detail
                    // link stays hidden, so this BarMDL is not used further.
                    barMDL.title = marker.getTitle();
                    showNaviDetail(marker, barMDL, false);
                }
                return null;
            }
        };
        ivNavihighwayNavi = (ImageView) findViewById(R.id.ivNavihighwayNavi);
        ivIconDetail = (ImageView) findViewById(R.id.ivIconDetail);
        ivSaveBack = (ImageView) findViewById(R.id.ivSaveBack);
        ivNaviClose = (ImageView) findViewById(R.id.ivNaviClose);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNaviAddress = (TextView) findViewById(R.id.tvNaviAddress);
        tvGotoDeatail = (TextView) findViewById(R.id.tvGotoDeatail);
        tvWeatherContent = (TextView) findViewById(R.id.tvWeatherContent);

        tvWeatherDampness = (TextView) findViewById(R.id.tvWeatherDampness);
        tvWeatherRoadCondition = (TextView) findViewById(R.id.tvWeatherRoadCondition);
        rl_navi_detail = (RelativeLayout) findViewById(R.id.rl_navi_detail);//长条显示详情
        rlAffectDialog = (RelativeLayout) findViewById(R.id.rlAffectDialog);//弹出事件公告详情
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        llWeatherDetail = (LinearLayout) findViewById(R.id.llWeatherDetail);
        btn_condition = (Button) findViewById(R.id.btn_condition);
        btn_menu = (ImageButton) findViewById(R.id.btn_menu);
        btn_zoom_up = (ImageButton) findViewById(R.id.btn_zoom_up);
        btn_zoom_down = (ImageButton) findViewById(R.id.btn_zoom_down);
        btn_map_location = (ImageButton) findViewById(R.id.btn_map_location);
        vNaviDeatailDraw = (View) findViewById(R.id.vNaviDeatailDraw);
        // Hides the search, condition and menu controls of the shared map layout, because this
        // screen shows a single point and only needs the back button.
        ll_search.setVisibility(View.GONE);
        btn_condition.setVisibility(View.GONE);
        btn_menu.setVisibility(View.GONE);
        ivSaveBack.setVisibility(View.VISIBLE);
        ivSaveBack.setOnClickListener(clickListener);
        ivNavihighwayNavi.setOnClickListener(clickListener);
        ivNaviClose.setOnClickListener(clickListener);
        btn_zoom_up.setOnClickListener(clickListener);
        btn_zoom_down.setOnClickListener(clickListener);
        btn_map_location.setOnClickListener(clickListener);
        /****事件公告dialog Start****/
        initAffectPoiDialog();
        /****事件公告dialog End****/
    }

    /**
     * With no fix yet, this only starts locating, and the camera does not move. With a fix, it
     * centres the map on it and draws the location icon.
     */
    public void myLoaction() {
        // 如果为空，重新定位
        if (CurrApplication.getInstance().mlocation == null) {
            CurrApplication.getInstance().locHelper.openLocation();
        } else {
            myMapView.animateMapStatus(CurrApplication.getInstance().mlocation.getLatitude(),
                    CurrApplication.getInstance().mlocation.getLongitude());
            myMapView.addLocationIcon(new LatLngMDL(CurrApplication.getInstance().mlocation.getLatitude(),
                    CurrApplication.getInstance().mlocation.getLongitude()));
        }
    }

    /**
     * reasonsCount is the reason count of the latest showDialog call. addCount counts reason views
     * added so far and is never reset.
     */
    private int reasonsCount = 0, addCount = 0;

    /**
     * 公告弹出Dialog
     *
     * @param affectPoiMDL
     */
    public void showDialog(AffectPoiMDL affectPoiMDL, String icon) {
        // Name and content are set only when they are non-empty, so an empty value leaves the text
        // from an earlier dialog in place. The dialog becomes visible even when the model is null.
        if (affectPoiMDL != null) {
            if (!TextUtils.isEmpty(affectPoiMDL.getName())) {
                tvRoadName.setText(affectPoiMDL.getName());
            }
            if (!TextUtils.isEmpty(affectPoiMDL.getContent())) {
                tvContent.setText(affectPoiMDL.getContent());
            }
            if (!TextUtils.isEmpty(affectPoiMDL.getReason())) {
                llReason.setVisibility(View.VISIBLE);
                // split drops trailing empty strings, so a reason made only of commas gives an
                // empty array and falls to the branch below, which shows the raw string as one
                // reason.
                String arrReason[] = affectPoiMDL.getReason().split(",");
                if (arrReason != null && arrReason.length > 0) {
                    reasonsCount = arrReason.length;
                    for (String reason : arrReason) {
                        addReasonText(reason);
                    }
                } else {
                    // Covers the empty-array case from split, showing the whole reason string
                    // unchanged as a single entry.
                    String strReason = affectPoiMDL.getReason();
                    reasonsCount = 1;
                    addReasonText(strReason);
                }
            } else {
                llReason.setVisibility(View.GONE);
            }
            // A remote icon URL takes priority; otherwise the point type chooses a local icon,
            // with the service icon as the default. If neither exists, the icon from the previous
            // dialog stays.
            if (!TextUtils.isEmpty(icon)) {
                CurrApplication.imgHelper.loadImage(RoadpoiNaviActivity.this, icon, ivAffectIcon);
            } else if (!TextUtils.isEmpty(affectPoiMDL.getPointtype())) {
                int imgRes = R.mipmap.ic_map_poi_affect_service;
                if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.交通事件.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_event;
                } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.施工事件.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_plan;
                } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.桥梁.getCode()) || affectPoiMDL
                        .getPointtype().equals(PoiTypeEnum.隧道.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_bridge;
                } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.服务区.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_service;
                } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.收费站.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_station;
                } else if (affectPoiMDL.getPointtype().equals(PoiTypeEnum.气象站.getCode())) {
                    imgRes = R.mipmap.ic_map_poi_affect_weather;
                }
                ivAffectIcon.setImageResource(imgRes);
            }
        }
        // Shown whether or not the fields above were filled; the close button hides it again.
        rlAffectDialog.setVisibility(View.VISIBLE);
    }

    /**
     * 事件原因通用方法
     *
     * @param reason
     */
    private void addReasonText(String reason) {
        // Adds a view only while addCount differs from reasonsCount. For "a,b" on a first call,
        // addCount goes 0→1→2 and two views are added. Calling again with two reasons finds
        // addCount equal to 2, so nothing more is added. Earlier views are never removed from
        // llReason.
        if (addCount != reasonsCount || reasonsCount == 0) {
            addCount++;
            TextView tvReason = new TextView(RoadpoiNaviActivity.this);
            // setTextSize takes sp, so the pixel dimension is turned back into a
            // density-independent value before it is applied.
            tvReason.setTextSize(SystemUtil.px2dip(RoadpoiNaviActivity.this,
                    getResources()
                            .getDimensionPixelSize(R.dimen.font_12)));
            tvReason.setTextColor(getResources().getColor(R.color.white));
            tvReason.setBackgroundColor(getResources()
                    .getColor(R.color.red));
            tvReason.setPadding(getResources()
                    .getDimensionPixelSize(R.dimen.space_5), getResources
                    ()
                    .getDimensionPixelSize(R.dimen.space_0), getResources
                    ()
                    .getDimensionPixelSize(R.dimen.space_5), getResources
                    ()
                    .getDimensionPixelSize(R.dimen.space_0));
            tvReason.setText(reason);

            llReason.addView(tvReason);
        }
    }

    /**
     * 显示气象
     */
    private void showWeatherDetail(WeatherStationMDL mdl) {
        // Hides the navigation button, so the bar for a weather station shows readings only. mdl
        // must not be null because its fields are read directly.
        ivNavihighwayNavi.setVisibility(View.GONE);
        rl_navi_detail.setVisibility(View.VISIBLE);
        llWeatherDetail.setVisibility(View.VISIBLE);
        tvWeatherContent.setVisibility(View.VISIBLE);
        ivIconDetail.setImageResource(R.mipmap.ic_map_poi_weather_station);
        tvName.setText(mdl.temp + "℃");
        if (!TextUtils.isEmpty(mdl.weatherphe)) {
            // With weather text, mintemp 2 and maxtemp 9, the line reads "<text> 2℃～9℃". Without
            // weather text it reads only "2℃～9℃".
            tvWeatherContent.setText(mdl.weatherphe + " " + mdl.mintemp + "℃～" + mdl.maxtemp + "℃");
        } else {
            tvWeatherContent.setText(mdl.mintemp + "℃～" + mdl.maxtemp + "℃");
        }
        // The station coordinates become the target, so a later distance update measures to the
        // station.
        mlat = mdl.lat;
        mlon = mdl.lon;
        tvGotoDeatail.setVisibility(View.GONE);
        vNaviDeatailDraw.setVisibility(View.GONE);
        tvNaviAddress.setVisibility(View.GONE);
        tvWeatherDampness.setText("相对湿度:" + mdl.relhumi);
        tvWeatherRoadCondition.setText("当前路面状况:" + mdl.roadcondition);
    }

    /**
     * isShow controls the link to the detail page, and every call in this class passes false, so
     * that link stays hidden.
     */
    private void showNaviDetail(MarkerMDL marker, final BarMDL barMDL, boolean isShow) {
        ivNavihighwayNavi.setVisibility(View.VISIBLE);
        rl_navi_detail.setVisibility(View.VISIBLE);
        tvNaviAddress.setVisibility(View.VISIBLE);
        tvWeatherContent.setVisibility(View.GONE);
        llWeatherDetail.setVisibility(View.GONE);
        // marker.getType() must not be null. For markers from showPoisMarker it holds poitype, so
        // the icon here matches the one on the map.
        if (marker.getType().equals(PoiTypeEnum.收费站.getCode())) {
            ivIconDetail
                    .setImageResource(R.mipmap.ic_map_poi_station);
        } else if (marker.getType().equals(PoiTypeEnum.服务区.getCode())) {
            ivIconDetail
                    .setImageResource(R.mipmap.ic_map_poi_service);
        } else if (marker.getType().equals(PoiTypeEnum.桥梁.getCode()) || marker.getType().equals(PoiTypeEnum
                .隧道.getCode())) {
            ivIconDetail
                    .setImageResource(R.mipmap.ic_map_poi_bridge);
        } else {
            // Types that match none of the codes above fall back on the same "100300" substring
            // check that showPoisMarker uses for its icon.
            if (poitype.contains("100300")) {
                ivIconDetail
                        .setImageResource(R.mipmap.ic_map_poi_service);
            } else {
                ivIconDetail
                        .setImageResource(R.mipmap.ic_map_poi_station);
            }
        }
        tvName.setText(marker.getTitle());
        // The distance is shown only when there is a fix with positive coordinates. Otherwise a
        // placeholder appears, and a location request is started whose result afterLocation writes
        // into the same field.
        if (CurrApplication.mlocation != null && CurrApplication.mlocation.getLatitude() > 0 && CurrApplication
                .mlocation.getLongitude()
                > 0) {
            tvNaviAddress.setText("距离该位置"
                    + getDistance(CurrApplication
                    .mlocation.getLatitude(), CurrApplication
                    .mlocation.getLongitude(), mlat, mlon) + "km");
        } else {
            tvNaviAddress
                    .setText("定位中...");
            openLocation(null);
        }
        // The click listener captures this BarMDL, so each call with isShow true replaces the link
        // target.
        if (isShow) {
            tvGotoDeatail.setVisibility(View.VISIBLE);
            vNaviDeatailDraw.setVisibility(View.VISIBLE);
            tvGotoDeatail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(barMDL);
                }
            });
        } else {
            tvGotoDeatail.setVisibility(View.GONE);
            vNaviDeatailDraw.setVisibility(View.GONE);
        }
    }

    private String getDistance(double lat1, double lon1, double lat2,
                               double lon2) {
        // The null check is on the stored global fix, not on the arguments, so callers pass that
        // fix's own coordinates.
        if (CurrApplication.mlocation != null) {
            float distance = 0;
            float[] results = new float[1];
            Location.distanceBetween(lat1, lon1, lat2, lon2, results);
            // Truncates the metres to whole tens and shows them as kilometres with two decimals.
            // For example, 12345.6 m becomes int 12345, then 1234, then 12.34, giving "12.34".
            distance = (float) ((int) results[0] / 10 / 100.00);
            return distance + "";
        } else {
            return "0";
        }
    }

    @Override
    public void afterLocation(LocationMDL locationMDL) {
        super.afterLocation(locationMDL);
        if (locationMDL != null) {
            CurrApplication.mlocation = locationMDL;
            closeLocation();
            tvNaviAddress.setText("距离该位置"
                    + getDistance(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(), mlat, mlon)
                    + "km");
        }
    }

    private void getPoiInfoByIDs(String type, String id, String poiType) {
        DialogHelper.showLoading(this, "");
        // A loading dialog opens first, and the reply arrives in OnHttpTaskComplete with poiType
        // as its flag.
        doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(type, id), poiType);
    }

    @Override
    public void OnHttpTaskComplete(String json, String flag) {
        super.OnHttpTaskComplete(json, flag);
        // Nothing is drawn when the reply's status check fails.
        JSONObject jsonObject = JSON.parseObject(json);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            // For weather stations only the first station is used. It is stored before
            // showPoisMarker runs, so that method can show its readings again instead of a
            // navigation bar.
            if (flag.equals(PoiTypeEnum.气象站.getCode())) {
                List<WeatherStationMDL> weatherStationMDLs = FastJsonUtils.parseDataArrayJSON
                        (jsonObject, WeatherStationMDL.class);
                if (FastJsonUtils.listHasData(weatherStationMDLs)) {
                    weatherStationMDL = weatherStationMDLs.get(0);
                    if (weatherStationMDL != null) {
                        showWeatherDetail(weatherStationMDL);
                    }
                    // The station becomes a one-item RoadPoiMDL list carrying only its
                    // coordinates, so it reuses the same marker path as other points.
                    List<RoadPoiMDL> roadPoiMDLs = new ArrayList<RoadPoiMDL>();
                    RoadPoiMDL roadPoiMDL = new RoadPoiMDL();
                    roadPoiMDL.setLatitude(weatherStationMDLs.get(0).lat);
                    roadPoiMDL.setLongitude(weatherStationMDLs.get(0).lon);
                    roadPoiMDLs.add(roadPoiMDL);
                    if (FastJsonUtils.listHasData(roadPoiMDLs)) {
                        showPoisMarker(roadPoiMDLs);
                    }
                }
            } else if (flag.equals(poitype)) {
                // Matches because the request passed poitype as its flag. Every returned point
                // with positive coordinates becomes a marker.
                List<RoadPoiMDL> roadPoiMDLs = FastJsonUtils.parseDataArrayJSON(
                        jsonObject, RoadPoiMDL.class);
                if (FastJsonUtils.listHasData(roadPoiMDLs)) {
                    showPoisMarker(roadPoiMDLs);
                }
            }
        }
    }

    private void showPoisMarker(List<RoadPoiMDL> roadPoiMDLs) {
        int imgRes = R.mipmap.ic_map_poi_station;
        // Toll stations keep the default station icon; the other types choose their own icons.
        if (poitype.equals(PoiTypeEnum.收费站.getCode())) {

        } else if (poitype.equals(PoiTypeEnum.桥梁.getCode()) || poitype.equals(PoiTypeEnum.隧道.getCode())) {
            imgRes = R.mipmap.ic_map_poi_bridge;
        } else if (poitype.contains("100300")) {
            imgRes = R.mipmap.ic_map_poi_service;
        } else if (poitype.equals(PoiTypeEnum.气象站.getCode())) {
            imgRes = R.mipmap.ic_map_poi_weather;
        }
        // Points whose latitude or longitude is 0 or below are skipped. For each point that is
        // drawn, the detail bar is filled again, so the bar and mlat/mlon end up on the last valid
        // point.
        for (RoadPoiMDL poi : roadPoiMDLs) {
            if (poi.getLatitude() > 0 && poi.getLongitude() > 0) {
                MarkerMDL markerMDL = myMapView.addOverlay(poi.getLatitude(),
                        poi.getLongitude(), imgRes);
                markerMDL.setTitle(poi.title);
                // Packs four fields into one comma-separated string that the marker click listener
                // splits back into nav, target and coordinates.
                String tag = poi.nav + "," + poi.target + "," + poi.getLatitude() + "," + poi.getLongitude();
                markerMDL.setTag(tag);
                // The type is the activity's poitype, which showNaviDetail compares against
                // PoiTypeEnum codes to pick the bar icon.
                markerMDL.setType(poitype);
                markerMDLs.add(markerMDL);
                BarMDL barMDL = new BarMDL();
                if (tag != null) {
                    String[] strNav = tag.split(",");
                    if (strNav.length > 3) {
                        barMDL.nav = strNav[0];
                        barMDL.target = strNav[1];
                        if (!TextUtils.isEmpty(strNav[2])
                                && !TextUtils.isEmpty(strNav[3])) {
                            mlat = StringUtils.Convert2Double(strNav[2]);
                            mlon = StringUtils.Convert2Double(strNav[3]);
                        }
                    } else if (strNav.length > 1) {
                        barMDL.nav = strNav[0];
                        barMDL.target = strNav[1];
                    } else if (strNav.length == 1) {
                        barMDL.nav = strNav[0];
                        barMDL.target = "";
                    }
                }
                barMDL.title = poi.title;
                // A weather station shows its readings when the station model has been loaded.
                // Other types show the navigation bar without the detail link.
                if (poitype.equals(PoiTypeEnum.气象站.getCode())) {
                    if (weatherStationMDL != null) {
                        showWeatherDetail(weatherStationMDL);
                    }
                } else {
                    showNaviDetail(markerMDL, barMDL, false);
                }
            }
        }
        // Runs even when no point was drawn; the bounds list is then empty.
        showMarkers(markerMDLs);
    }

    /**
     * 初始化地图
     */
    @SuppressWarnings("deprecation")
    private void initMapView(Bundle savedInstanceState) {
        // The map view is created with the saved state here, and onResume, onPause and onDestroy
        // below pass the later lifecycle steps on to it.
        myMapView = (MyMapView) super.findViewById(R.id.myMapView);
        myMapView.onCreate(savedInstanceState);
        myMapView.setOnMarkerClickListener(markerClickListener);
        myMapView.setTrafficEnabled(true);
        if (CurrApplication.getInstance().mlocation != null) {
            myMapView.addLocationIcon(new LatLngMDL(CurrApplication.getInstance().mlocation.getLatitude(),
                    CurrApplication.getInstance().mlocation.getLongitude()));
        }
        // Starts from fixed coordinates at zoom level 6. showMarkers later refits the camera once
        // markers exist.
        myMapView.animateMapStatus(36.059622, 103.834333, 6);
        // Requests a location fix at start so the distance and navigation have a starting point.
        // afterLocation stores the result and stops further updates.
        openLocation(null);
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

    /**
     * Makes every marker in the list visible and gathers the positive coordinates for fitting the
     * camera.
     */
    private void showMarkers(List<MarkerMDL> markerMDLs) {
        if (latLngMDLs != null) {
            latLngMDLs.clear();
        } else {
            latLngMDLs = new ArrayList<LatLngMDL>();
        }
        for (MarkerMDL markerMDL : markerMDLs) {
            myMapView.setVisible(markerMDL, true);
            if (markerMDL.getLatitude() > 0 && markerMDL.getLongitude() > 0) {
                LatLngMDL latLngMDL = new LatLngMDL(markerMDL.getLatitude(),
                        markerMDL.getLongitude());
                latLngMDLs.add(latLngMDL);
            }
        }
        // The runnable reads the latLngMDLs field when it runs, not a copy. If showMarkers is
        // called again within delaytime, both runnables fit the camera to the newer list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                myMapView.includeLatLngBounds(latLngMDLs);
            }
        }, delaytime);
    }
}
