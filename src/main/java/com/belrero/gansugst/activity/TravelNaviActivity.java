/*
 * Shows the travel spots in GlobalData.travelMDLs as markers on a traffic-enabled map, and lets
 * the user open a spot's details or start navigation to it. The order of calls in onCreate
 * matters: initListener builds the click listener before initView attaches it, initView builds the
 * marker listener before initMapView registers it, and initData needs the map view that
 * initMapView looks up. Each marker carries a "nav,target,lat,lon" tag. Tapping a marker parses
 * that tag into a BarMDL and into mlat/mlon, which the detail panel's distance text and the
 * navigation button then use. The map is fitted to the markers half a second after they are shown.
 */
package com.belrero.gansugst.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseWebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.TravelMDL;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

public class TravelNaviActivity extends BaseWebViewActivity {
    private ImageView ivSaveBack, ivNaviClose, ivNavihighwayNavi, ivIconDetail;
    private Button btn_condition;
    private ImageView btn_menu;

    private LinearLayout ll_search;
    private TextView tvName, tvNaviAddress, tvGotoDeatail;
    private RelativeLayout rl_navi_detail;
    private View vNaviDeatailDraw;
    private View.OnClickListener clickListener;

    private MyMapView myMapView;
    private MyMapView.OnMarkerClickListener markerClickListener;
    private List<MarkerMDL> markerMDLs;
    private boolean isChecked = true;
    private NaviHelper naviHelper;
    private List<LatLngMDL> latLngMDLs;
    /**
     * Coordinates of the last tapped marker whose tag had at least four parts with non-empty
     * coordinates; they stay 0 until then.
     */
    private double mlat, mlon;
    /**
     * Milliseconds to wait before the map is fitted to the marker bounds.
     */
    private long delaytime = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_navi_highway);
        initListener();
        initView();
        initMapView(savedInstanceState);
        initData();
    }

    private void initListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View notifyView) {
                // A single listener serves the back, close and navigate buttons, telling them
                // apart by view id.
                if (notifyView.getId() == R.id.ivSaveBack) {
                    finish();
                } else if (notifyView.getId() == R.id.ivNaviClose) {
                    // Closing hides both the navigate button and the detail panel; they come back
                    // on the next marker tap.
                    ivNavihighwayNavi.setVisibility(View.GONE);
                    rl_navi_detail.setVisibility(View.GONE);
                } else if (notifyView.getId() == R.id.ivNavihighwayNavi) {
                    if (CurrApplication.mlocation != null) {
                        // Navigation starts only with a known current location and a tapped target
                        // whose latitude and longitude are both above 0; otherwise the tap does
                        // nothing.
                        if (mlat > 0 && mlon > 0)
                            naviHelper.navi(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(), mlat, mlon, 0);
                    }
                }
            }
        };
    }

    private void initView() {
        naviHelper = NaviHelper.getInstance(this);
        markerMDLs = new ArrayList<>();
        markerClickListener = new MyMapView.OnMarkerClickListener() {
            @Override
            public View onMarkerClick(MarkerMDL marker, int type, String extra) {
                BarMDL barMDL = new BarMDL();
                String[] tag = null;
                String m = (String) marker.getTag();
                // The tag is split on commas in the same order initData builds it: nav, target,
                // latitude, longitude.
                if (m != null)
                    tag = m.split(",");
                // Four or more parts set nav, target and, when both coordinate parts are
                // non-empty, mlat/mlon; for example "n,t,35.5,104.5" gives mlat 35.5 and mlon
                // 104.5. Two or three parts set only nav and target. One part sets nav with an
                // empty target.
                if (tag != null && tag.length > 3) {
                    barMDL.nav = tag[0];
                    barMDL.target = tag[1];
                    if (!TextUtils.isEmpty(tag[2]) && !TextUtils.isEmpty(tag[3])) {
                        mlat = StringUtils.Convert2Double(tag[2]);
                        mlon = StringUtils.Convert2Double(tag[3]);
                    }
                } else if (tag != null && tag.length > 1) {
                    barMDL.nav = tag[0];
                    barMDL.target = tag[1];
                } else if (tag != null && tag.length == 1) {
                    barMDL.nav = tag[0];
                    barMDL.target = "";
                }
                barMDL.title = marker.getTitle();

                if (marker != null) {
                    // An empty target shows the panel without the go-to-detail link.
                    showNaviDetail(marker, barMDL, TextUtils.isEmpty(barMDL.target) ? false : true);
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
        rl_navi_detail = (RelativeLayout) findViewById(R.id.rl_navi_detail);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        btn_condition = (Button) findViewById(R.id.btn_condition);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        vNaviDeatailDraw = findViewById(R.id.vNaviDeatailDraw);
        ll_search.setVisibility(View.GONE);
        btn_condition.setVisibility(View.GONE);
        btn_menu.setVisibility(View.GONE);
        ivSaveBack.setVisibility(View.VISIBLE);
        ivSaveBack.setOnClickListener(clickListener);
        ivNavihighwayNavi.setOnClickListener(clickListener);
        ivNaviClose.setOnClickListener(clickListener);
    }

    //设置导航详情
    private void showNaviDetail(MarkerMDL marker, final BarMDL barMDL, boolean isTravel) {
        ivNavihighwayNavi.setVisibility(View.VISIBLE);
        rl_navi_detail.setVisibility(View.VISIBLE);
        ivIconDetail.setImageResource(R.mipmap.ic_map_poi_travel);
        //设置名字
        tvName.setText(marker.getTitle());
        //设置距离
        if (CurrApplication.mlocation != null && CurrApplication.mlocation.getLatitude() > 0 && CurrApplication.mlocation.getLongitude() > 0)
            tvNaviAddress.setText("距离该位置" + getDistance(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude(), mlat, mlon) + "km");
        else
            tvNaviAddress.setText("定位中...");
        if (isTravel) {
            tvGotoDeatail.setVisibility(View.VISIBLE);
            vNaviDeatailDraw.setVisibility(View.VISIBLE);
            tvGotoDeatail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The BarMDL captured for this marker is what the detail screen is opened
                    // with.
                    openActivity(barMDL);
                }
            });
        } else {
            tvGotoDeatail.setVisibility(View.GONE);
            vNaviDeatailDraw.setVisibility(View.GONE);
        }
    }

    //计算距离
    private String getDistance(double lat1, double lng1, double lat2, double lng2) {
        String disStr = "0";
        // Returns "0" when no shared location exists, even if coordinates were passed in.
        if (CurrApplication.mlocation != null) {
            float[] f = new float[1];
            Location.distanceBetween(lat1, lng1, lat2, lng2, f);
            //保留小数点后2位
            disStr = "" + (float) ((int) f[0] / 10 / 100.0);
        }
        return disStr;
    }

    private void initData() {
        for (TravelMDL travelMDL : GlobalData.travelMDLs) {
            if (latLngMDLs != null) {
                latLngMDLs.clear();
            } else {
                latLngMDLs = new ArrayList<>();
            }
            // Only spots with latitude and longitude both above 0 get a marker; the tag written
            // here is the format onMarkerClick parses.
            if (travelMDL.getLatitude() > 0 && travelMDL.getLongitude() > 0) {
                MarkerMDL markerMDL = myMapView.addOverlay(travelMDL.getLatitude(), travelMDL.getLongitude(), R.mipmap.ic_map_poi_travel);
                markerMDL.setTitle(travelMDL.getTitle());
                markerMDL.setTag(travelMDL.getNav() + "," + travelMDL.getTarget() + "," + travelMDL.getLatitude() + "," + travelMDL.getLongitude());
                markerMDLs.add(markerMDL);
            }
        }
        showMarkers(markerMDLs);
    }

    private void initMapView(Bundle savedInstanceState) {
        myMapView = (MyMapView) findViewById(R.id.myMapView);
        myMapView.onCreate(savedInstanceState);
        myMapView.setOnMarkerClickListener(markerClickListener);
        // Live traffic is drawn on the map layer.
        myMapView.setTrafficEnabled(true);
        if (CurrApplication.getInstance().mlocation != null) {
            // The user's icon is placed only if a location was already stored before this screen
            // opened.
            myMapView.addLocationIcon(new LatLngMDL(CurrApplication.getInstance().mlocation.getLatitude(), CurrApplication.getInstance().mlocation.getLongitude()));
        }
        // The map starts at a fixed centre and zoom 6 until the delayed fit in showMarkers
        // reframes it to the markers.
        myMapView.animateMapStatus(36.059622, 103.834333, 6.0f);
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

    private void showMarkers(List<MarkerMDL> markers) {
        if (latLngMDLs != null) {
            // The list is reset on each call so the bounds cover only the markers passed in this
            // time.
            latLngMDLs.clear();
        } else {
            latLngMDLs = new ArrayList<>();
        }
        for (MarkerMDL markerMDL : markers) {
            // Every marker is made visible, but only those with positive coordinates count toward
            // the bounds.
            myMapView.setVisible(markerMDL, true);
            if (markerMDL.getLatitude() > 0 && markerMDL.getLongitude() > 0) {
                LatLngMDL latLngMDL = new LatLngMDL(markerMDL.getLatitude(), markerMDL.getLongitude());
                latLngMDLs.add(latLngMDL);
            }
        }
        // The runnable reads latLngMDLs when it fires after delaytime, not when it is posted, so a
        // later call that clears the list before then changes what gets framed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myMapView.includeLatLngBounds(latLngMDLs);
            }
        }, delaytime);
    }
}
