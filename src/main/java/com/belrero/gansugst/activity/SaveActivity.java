/*
 * Shows a map, waits for a location fix, sends that position to a rescue-information web service,
 * and fills a bottom panel with the road, station address and distance from the reply. onCreate
 * binds the views and then starts location with a loading dialog. afterLocation recenters the map,
 * sends the request and stops location, and OnHttpTaskComplete fills the panel. On a failed
 * lookup, OnHttpTaskComplete instead shows only the server message and sets gotocall. The call
 * button opens a tips dialog, or only a toast once gotocall is set, and the report button hands
 * the parsed SaveMDL to SaveReportActivity.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.dialog.NoticeDialog;
import com.belrero.gansugst.model.SaveMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SaveActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    private ImageView ivSaveBack;
    private ImageView ivRoadIcon;
    private ImageView ivSaveNotice;
    private TextView tvRoadName;
    private TextView tvSaveLocationContent;
    private TextView tvStackStation;
    private Button btnCall;
    private Button btnReport;
    private LinearLayout llSaveBottom;
    private LinearLayout llRoadStack;
    private LinearLayout llLocation;
    private NaviHelper naviHelper;
    private MyMapView myMapView;
    private double mlon, mlat;
    private SaveMDL saveMDL;
    private float locationzoom = 15;//当前地图比例
    private SharedPreferences svgSp;//是否请求开启定位服务标志
    private MyMapView.OnMarkerClickListener markerClickListener;
    private boolean gotocall = false;//是否直接进行拨号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_save);
        init();
        svgSp = getSharedPreferences(GlobalData.Location_isOPen, Context.MODE_PRIVATE);
        initMapView(savedInstanceState);
    }

    private void init() {
        naviHelper = NaviHelper.getInstance(this);
        ivSaveBack = (ImageView) findViewById(R.id.ivSaveBack);
        ivRoadIcon = (ImageView) findViewById(R.id.ivRoadIcon);
        ivSaveNotice = (ImageView) findViewById(R.id.ivSaveNotice);
        tvRoadName = (TextView) findViewById(R.id.tvRoadName);
        tvSaveLocationContent = (TextView) findViewById(R.id.tvSaveLocationContent);
        tvStackStation = (TextView) findViewById(R.id.tvStackStation);
        llSaveBottom = (LinearLayout) findViewById(R.id.llSaveBottom);
        llLocation = (LinearLayout) findViewById(R.id.llLocation);
        llRoadStack = (LinearLayout) findViewById(R.id.llRoadStack);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnReport = (Button) findViewById(R.id.btnReport);
        llSaveBottom.setVisibility(View.GONE);
        ivSaveBack.setOnClickListener(this);
        ivSaveNotice.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnReport.setOnClickListener(this);
    }

    private void initMapView(Bundle savedInstanceState) {
        myMapView = (MyMapView) findViewById(R.id.myMapView);
        myMapView.onCreate(savedInstanceState);
        myMapView.setTrafficEnabled(true);
        // Starts from a fixed wide view at zoom 6 so the map shows something before the first fix;
        // afterLocation recenters at locationzoom.
        myMapView.animateMapStatus(30.628884, 104.141085, 6);
        // This loading dialog is closed by afterLocation (valid or null fix) or by
        // onPermissionsDenied.
        DialogHelper.showLoading(this, "定位中");
        openLocation(null);
    }

    @Override
    public void afterLocation(LocationMDL locationMdl) {
        super.afterLocation(locationMdl);
        if (locationMdl != null) {
            // Both coordinates must be strictly positive; a fix such as latitude 0.0 and longitude
            // 104.1 is ignored, leaving the loading dialog up and location running until a later
            // callback passes.
            if (locationMdl.getLongitude() > 0 && locationMdl.getLatitude() > 0) {
                DialogHelper.endLoading();
                // Marker and map position come from CurrApplication.mlocation, not from the
                // locationMdl argument; the locals mlon and mlat shadow the fields of the same
                // names.
                myMapView.addLocationIcon(new LatLngMDL(CurrApplication.mlocation.getLatitude(), CurrApplication.mlocation.getLongitude()));
                double mlon = CurrApplication.mlocation.getLongitude();
                double mlat = CurrApplication.mlocation.getLatitude();
                myMapView.animateMapStatus(mlat, mlon, locationzoom);
                // Second loading phase, closed at the start of OnHttpTaskComplete. The request tag
                // equals the URL constant, which is how OnHttpTaskComplete recognises this
                // response.
                DialogHelper.showLoading(this, "获取救援信息");
                doRequest(TrafficWS.saveNewLocation, TrafficWS.saveNewLocationParams(mlon, mlat), TrafficWS.saveNewLocation);
                // Location is closed after the first result that passes the check, so at most one
                // request is sent.
                closeLocation();
            }
        } else {
            // A null result ends loading without a request, so the bottom panel stays hidden.
            DialogHelper.endLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity lifecycle forwarded to it: onCreate in initMapView, then
        // onResume, onPause and onDestroy here.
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
    public void onClick(View v) {
        if (R.id.ivSaveBack == v.getId()) {
            finish();
        } else if (R.id.btnCall == v.getId()) {
            // gotocall is set only when the rescue lookup fails; from then on the button shows a
            // toast instead of the tips dialog.
            if (gotocall) {
                showShortToast("请前往拨号界面拨打12122");
            } else {
                showCallWindow();
            }
        } else if (R.id.btnReport == v.getId()) {
            Bundle args = new Bundle();
            // Without a parsed result the report screen gets an empty bundle with no savemdl
            // entry.
            if (saveMDL != null)
                args.putSerializable("savemdl", saveMDL);
            openActivity(SaveReportActivity.class, args);
        }
    }

    private void showCallWindow() {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setButtonText("暂时不用", "继续拨号");
        // per only dismisses, while next also shows the dial toast; next is passed first to
        // setperClick and per second.
        NoticeDialog.DialogOnclick per = new NoticeDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                dialog.dismiss();
            }
        };
        NoticeDialog.DialogOnclick next = new NoticeDialog.DialogOnclick() {
            @Override
            public void PerDialogclick(Dialog dialog) {
                showShortToast("请前往拨号界面拨打12122");
                dialog.dismiss();
            }
        };
        dialog.setperClick(next, per);
        // tips stays empty when saveMDL is null or has no phonetips, and the dialog is then shown
        // with empty text.
        String tips = "";
        if (saveMDL != null) {
            if (!TextUtils.isEmpty(saveMDL.getPhonetips())) {
                tips += saveMDL.getPhonetips();
            }
            if (!TextUtils.isEmpty(saveMDL.getTipschange())) {
                // Every occurrence of tipschange inside phonetips is wrapped in a font tag whose
                // color is the decimal int getColor returns; phonetips "Call X now" with
                // tipschange "X" becomes "Call <font color='…'>X</font> now". If tipschange does
                // not occur, tips is unchanged.
                String noteHtml = "<font color='" + this.getResources().getColor(R.color.lightorange)
                        + "'>" + saveMDL.getTipschange() + "</font>";
                tips = tips.replace(saveMDL.getTipschange(), noteHtml);
                if (GlobalData.isDebug)
                    Log.i("base", tips);
            }
        }
        dialog.showDialog("温馨提示", tips);
    }

    @Override
    public void OnHttpTaskComplete(String json, String asyncTag) {
        super.OnHttpTaskComplete(json, asyncTag);
        // Loading is ended before any parsing, for every tag and both outcomes.
        DialogHelper.endLoading();
        JSONObject jo = JSON.parseObject(json);
        // On success the data object becomes saveMDL and fills the bottom panel; a null data
        // object returns early and leaves the panel hidden.
        if (FastJsonUtils.getJsonStatuByInt(jo)) {
            if (asyncTag.equals(TrafficWS.saveNewLocation)) {
                saveMDL = FastJsonUtils.parseDataObjectJSON(jo, SaveMDL.class);
                if (saveMDL == null)
                    return;
                llSaveBottom.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(saveMDL.getPicurl())) {
                    CurrApplication.imgHelper.loadRoundImage(this, saveMDL.getPicurl(), ivRoadIcon,
                            getResources().getDimensionPixelSize(R.dimen.space_5));
                }
                if (!TextUtils.isEmpty(saveMDL.getShortname())) {
                    tvRoadName.setText(saveMDL.getShortname());
                }
                String start = saveMDL.getStartstation();
                String end = saveMDL.getEndstation();
                // Null station names become empty strings so the highlight steps below skip them.
                if (start == null)
                    start = "";
                if (end == null)
                    end = "";
                if (!TextUtils.isEmpty(saveMDL.getStationaddress())) {
                    String content = saveMDL.getStationaddress();
                    // replace matches start as literal text. The end pass below runs over
                    // text that already contains the start font tag.
                    if (!TextUtils.isEmpty(start))
                        content = content.replace(start, "<font color='"
                                + this.getResources().getColor(R.color.lightorange)
                                + "'>" + start + "</font>");
                    if (!TextUtils.isEmpty(end))
                        content = content.replace(end, "<font color='"
                                + this.getResources().getColor(R.color.lightorange)
                                + "'>" + end + "</font>");
                    if (GlobalData.isDebug)
                        Log.i("base", content);
                    // Example: stationaddress "A to B" with start "A" and end "B" becomes
                    // "<font…>A</font> to <font…>B</font>", which Html.fromHtml renders with both
                    // names colored.
                    tvSaveLocationContent.setText(Html.fromHtml(content));
                }
                if (!TextUtils.isEmpty(saveMDL.getMiles())) {
                    tvStackStation.setText(saveMDL.getMiles());
                }
            }
        } else {
            // For a failed rescue lookup the panel is shown with only the road-name line, which
            // carries the server msg when present, and the report button is hidden.
            if (asyncTag.equals(TrafficWS.saveNewLocation)) {
                llSaveBottom.setVisibility(View.VISIBLE);
                ivRoadIcon.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);
                llRoadStack.setVisibility(View.GONE);
                btnReport.setVisibility(View.GONE);
                String msg = FastJsonUtils.getErrorString(jo, "msg");
                if (!TextUtils.isEmpty(msg)) {
                    tvRoadName.setText(msg);
                }
                // Switches the call button to the toast-only path in onClick.
                gotocall = true;
            } else {
                // Failures for other tags only show an error toast.
                showErrorToast(jo);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //权限通过后的回调
        if (mcDialog != null)
            mcDialog.dismiss();
        // Request code 111 reopens location through the shared locHelper once permission is
        // granted.
        if (requestCode == 111) {
            CurrApplication.locHelper.openLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (mcDialog != null)
            mcDialog.dismiss();
        // Without permission no fix arrives, so the pending loading dialog is ended here.
        DialogHelper.endLoading();
        showShortToast("暂未获取手机定位权限，功能暂无法使用！可前往“设置”更改配置。");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Coarse and fine location, the permissions this screen deals with.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };//定位权限

}
