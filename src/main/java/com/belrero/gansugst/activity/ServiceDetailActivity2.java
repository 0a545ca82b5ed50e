/*
 * Shows the details of one service area, whose "up" and "down" travel directions come from a first
 * request and then gain fuel data from a second request before they are displayed. onCreate reads
 * the poiid, coordinates and distance from the intent extras, attaches a single
 * ServiceDetailFragment, and wires the navigation button and the direction tabs. onStart then
 * starts loading, so the data is fetched again each time the activity becomes visible.
 * OnHttpTaskComplete chains the two requests by their request codes and passes the merged model to
 * handlerGetServiceDetailInfo. The tab listener and that handler share serviceDetailMDL, which
 * stays null until the merged result is stored.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.fragment.ServiceDetailFragment;
import com.belrero.gansugst.model.ServiceDetailMDL2;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.LocationMDL;


public class ServiceDetailActivity2 extends BaseActivity {

    /**
     * Service-area identifier sent as the parameter of both detail requests; getPoiid exposes it
     * to other code.
     */
    String poiid;

    public String getPoiid() {
        return poiid;
    }

    String title;
    private ImageView ivTop;
    private RadioGroup rgTab;
    private RadioButton rb1;
    private RadioButton rb2;
    private Button bt1;
    private Button btnNavi;
    FrameLayout flContent;
    /**
     * latitude and longitude default to -1 when the extra is missing; only values above zero count
     * as usable, both for showing the navigation button and for navigating.
     */
    private double latitude;
    private double longitude;
    /**
     * Distance in km shown on the navigation button only when it is positive; it defaults to -1.
     */
    private int dis;

    ServiceDetailFragment serviceDetailFragment;
    ServiceDetailFragment rightFragment;
    /**
     * Holds the first response's model while the fuel request is pending; the fuel data is merged
     * into it in place.
     */
    ServiceDetailMDL2 mdl;
    /**
     * Set only by handlerGetServiceDetailInfo; until then the tab listener ignores checks.
     */
    ServiceDetailMDL2 serviceDetailMDL;
    private NaviHelper naviHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_service_detail2);
        // Order matters: the extras must be read before assignViews, because the button's
        // visibility depends on the coordinates, and the fragment must exist before any setData
        // call.
        getIntentData();
        initFragment();
        assignViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refetches both requests whenever the activity
        // returns to the foreground.
        loadData();
    }

    private void getIntentData() {
        naviHelper = NaviHelper.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            poiid = bundle.getString("poiid", "");
            latitude = bundle.getDouble("latitude", -1);
            longitude = bundle.getDouble("longitude", -1);
            dis = bundle.getInt("dis", -1);
        } else {
            // With no extras the activity finishes, but setTitle below still runs with a null
            // title.
            finish();
        }
        setTitle(title);
    }

    private void assignViews() {
        ivTop = (ImageView) findViewById(R.id.iv_top);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        bt1 = (Button) findViewById(R.id.bt_1);
        btnNavi = (Button) findViewById(R.id.btn_navi);
        flContent = (FrameLayout) findViewById(R.id.fl_fragment);

        // Example: latitude 36.1, longitude 103.8 and dis 12 show the button with a 12 km
        // distance; dis -1 leaves the layout's text; latitude -1 hides the button.
        if (latitude > 0 && longitude > 0) {
            btnNavi.setVisibility(View.VISIBLE);
            if (dis > 0) {
                btnNavi.setText("开始导航，距离" + dis + "km");
            }
        } else {
            btnNavi.setVisibility(View.GONE);
        }

        // With a cached location in CurrApplication.mlocation navigation starts at once; otherwise
        // locating is started, and afterLocation finishes the job.
        btnNavi.setOnClickListener(view -> {
            if (CurrApplication.mlocation != null) {
                toNavi();
            } else {
                openLocation(null);
            }

        });


        // Switching tabs swaps both the header image and the fragment content to the chosen
        // direction.
        rgTab.setOnCheckedChangeListener((radioGroup, i) -> {
            if (serviceDetailMDL == null) {
                return;
            }
            if (i == R.id.rb_1) {
                CurrApplication.imgHelper.loadImage(ServiceDetailActivity2.this, serviceDetailMDL.up.picurl, ivTop, R.mipmap.bg_service_detail, R.mipmap.bg_service_detail);
                serviceDetailFragment.setData(serviceDetailMDL.up, serviceDetailMDL.up.brief, "up");
            } else if (i == R.id.rb_2) {
                CurrApplication.imgHelper.loadImage(ServiceDetailActivity2.this, serviceDetailMDL.down.picurl, ivTop, R.mipmap.bg_service_detail, R.mipmap.bg_service_detail);
                serviceDetailFragment.setData(serviceDetailMDL.down, serviceDetailMDL.down.brief, "down");
            }
        });
    }

    private void toNavi() {
        // Routes from the cached current position to the service area; the trailing 0 is passed
        // unchanged to NaviHelper.navi.
        if (latitude > 0 && longitude > 0) {
            naviHelper.navi(CurrApplication.mlocation.getLatitude(),
                    CurrApplication.mlocation.getLongitude(), latitude, longitude, 0);
        } else {
            showShortToast("获取服务区经失败，请稍后重试。");
        }
    }

    @Override
    public void afterLocation(LocationMDL mLoc) {
        super.afterLocation(mLoc);
        // Only a fix with positive coordinates is accepted; it stops locating, caches the fix for
        // later clicks and starts navigation, while a rejected fix leaves locating running.
        if (mLoc != null && mLoc.getLatitude() > 0 && mLoc.getLongitude() > 0) {
            closeLocation();
            CurrApplication.mlocation = mLoc;
            toNavi();
        }
    }

    @Override
    public void afterLocationFail() {
        super.afterLocationFail();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location is closed only when the activity is finishing, so a merely hidden activity
        // keeps any running location request.
        if (isFinishing()) {
            closeLocation();
        }
    }

    private void initFragment() {
        serviceDetailFragment = new ServiceDetailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, serviceDetailFragment).commit();
    }

    private void loadData() {
        // The dialog is dismissed in OnHttpTaskComplete on success and on failure alike.
        DialogHelper.showLoading(this, "");
        // The request code equals the endpoint constant, which routes the response to the first
        // branch below.
        doRequest(TrafficWS.getServiceUpDownDetailInfo, TrafficWS.getServiceDetailParams(poiid), TrafficWS.getServiceUpDownDetailInfo);
    }

    @Override
    public void OnHttpTaskComplete(String object, String requestCode) {
        super.OnHttpTaskComplete(object, requestCode);
        DialogHelper.endLoading();
        JSONObject mjson = JSON.parseObject(object);
        if (FastJsonUtils.getJsonStatuByInt(mjson)) {
            // First step: parse the up/down model, and start the fuel request only if parsing gave
            // a model; otherwise show the no-data page.
            if (requestCode.equals(TrafficWS.getServiceUpDownDetailInfo)) {
                mdl = FastJsonUtils.parseDataObjectJSON(mjson, ServiceDetailMDL2.class);
                if (mdl != null) {
                    // The fuel endpoint is tagged with the getServiceDetailInfo code, so its
                    // response enters the second branch; no loading dialog covers this request.
                    doRequest(TrafficWS.getServicePetrol, TrafficWS.getServiceDetailParams(poiid), TrafficWS.getServiceDetailInfo);
                } else {
                    setPageLoadNodata();
                }
            } else if (requestCode.equals(TrafficWS.getServiceDetailInfo) && mdl != null) {
                ServiceDetailMDL2 mdl2 = FastJsonUtils.parseDataObjectJSON(mjson, ServiceDetailMDL2.class);
                // Because mdl is non-null here, this runs when the fuel data can't be parsed:
                // every "gasstation" service entry in each present direction gets val "0", and the
                // model is shown without fuel fields.
                if (mdl == null || mdl2 == null) {
                    if (mdl.up != null)
                    for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.up.service) {
                        if (serviceBean.type.equals("gasstation")) {
                            serviceBean.val = "0";
                        }
                    }
                    if (mdl.down != null)
                    for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.down.service) {
                        if (serviceBean.type.equals("gasstation")) {
                            serviceBean.val = "0";
                        }
                    }
                    handlerGetServiceDetailInfo(mdl);
                } else {
                    // Since && binds tighter than ||, fuel data is missing only when the direction
                    // is absent or both oil fields are null; for example, diesel alone still
                    // copies petrol_open, petroloil and dieseloil into mdl.up.
                    if (mdl2.up == null || mdl2.up.petroloil == null && mdl2.up.dieseloil == null) {
                        if (mdl.up != null)
                        for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.up.service) {
                            if (serviceBean.type.equals("gasstation")) {
                                serviceBean.val = "0";
                            }
                        }
                    } else {
                        if (mdl.up != null) {
                            mdl.up.petrol_open = mdl2.up.petrol_open;
                            mdl.up.petroloil = mdl2.up.petroloil;
                            mdl.up.dieseloil = mdl2.up.dieseloil;
                        }
                    }
                    // Same rule for the down direction.
                    if (mdl2.down == null || mdl2.down.petroloil == null && mdl2.down.dieseloil == null) {
                        if (mdl.down != null)
                        for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.down.service) {
                            if (serviceBean.type.equals("gasstation")) {
                                serviceBean.val = "0";
                            }
                        }

                    } else {
                        if (mdl.down != null) {
                            mdl.down.petrol_open = mdl2.down.petrol_open;
                            mdl.down.petroloil = mdl2.down.petroloil;
                            mdl.down.dieseloil = mdl2.down.dieseloil;
                        }
                    }
                    handlerGetServiceDetailInfo(mdl);
                }
            }
        } else {
            if (requestCode.equals(TrafficWS.getServiceUpDownDetailInfo)) {
                // A failed first request shows the error picture with the server's "msg" text.
                setPagePic(R.mipmap.ic_base_error, FastJsonUtils.getErrorString(mjson, "msg"));
            } else if (requestCode.equals(TrafficWS.getServiceDetailInfo)) {
                // A failed fuel request marks petrol as not open and zeroes the gas-station
                // entries in both directions, and the page is still shown.
                if (mdl.up != null) {
                    mdl.up.petrol_open = "0";
                }
                if (mdl.down != null) {
                    mdl.down.petrol_open = "0";
                }
                if (mdl.up != null)
                    for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.up.service) {
                        if (serviceBean.type.equals("gasstation")) {
                            serviceBean.val = "0";
                        }
                    }
                if (mdl.down != null)
                    for (ServiceDetailMDL2.Bean.ServiceBean serviceBean : mdl.down.service) {
                        if (serviceBean.type.equals("gasstation")) {
                            serviceBean.val = "0";
                        }
                    }
                handlerGetServiceDetailInfo(mdl);
            }

        }
    }

    @Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
        // A refresh reruns the whole two-request chain.
        loadData();
    }

    @Override
    protected void onBaseBack(View v) {
        super.onBaseBack(v);
        finish();
    }

    private void handlerGetServiceDetailInfo(ServiceDetailMDL2 mdl) {
        // Storing the model enables the tab listener, which otherwise returns early.
        serviceDetailMDL = mdl;
        // With only the up direction, the tabs are hidden and their listener is removed, and a
        // single button carries the direction label.
        if (serviceDetailMDL.down == null) {
            rgTab.setOnCheckedChangeListener(null);
            rgTab.setVisibility(View.INVISIBLE);
            bt1.setText(mdl.up.direction);
            bt1.setVisibility(View.VISIBLE);
            serviceDetailFragment.setData(serviceDetailMDL.up, serviceDetailMDL.up.brief, "up");
            CurrApplication.imgHelper.loadImage(this, serviceDetailMDL.up.picurl, ivTop);
        } else if (serviceDetailMDL.up == null) {
            rgTab.setOnCheckedChangeListener(null);
            rgTab.setVisibility(View.INVISIBLE);
            bt1.setText(mdl.down.direction);
            bt1.setVisibility(View.VISIBLE);
            serviceDetailFragment.setData(serviceDetailMDL.down, serviceDetailMDL.down.brief, "down");
            CurrApplication.imgHelper.loadImage(this, serviceDetailMDL.down.picurl, ivTop);
        } else {
            // Both directions: the tabs get the direction labels, and the overall picture loads if
            // one is present.
            rb1.setText(serviceDetailMDL.up.direction);
            rb2.setText(serviceDetailMDL.down.direction);
            if (!TextUtils.isEmpty(serviceDetailMDL.picurl)) {
                CurrApplication.imgHelper.loadImage(this, serviceDetailMDL.picurl, ivTop);
            }
            // If a tab is checked, its direction's picture is loaded into the same header after
            // the overall one; with no tab checked, only the overall picture shows.
            if (rgTab.getCheckedRadioButtonId() == R.id.rb_1) {
                serviceDetailFragment.setData(serviceDetailMDL.up, serviceDetailMDL.up.brief, "up");
                CurrApplication.imgHelper.loadImage(this, serviceDetailMDL.up.picurl, ivTop);
            } else if (rgTab.getCheckedRadioButtonId() == R.id.rb_2) {
                serviceDetailFragment.setData(serviceDetailMDL.down, serviceDetailMDL.down.brief, "down");
                CurrApplication.imgHelper.loadImage(this, serviceDetailMDL.down.picurl, ivTop);
            }
        }
    }

}
