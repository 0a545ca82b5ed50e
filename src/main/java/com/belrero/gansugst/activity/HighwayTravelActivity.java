/*
 * Shows a paged list of travel items from getTravelInfo, ten per page, filtered by four header
 * radio buttons: nearby by coordinates (rb1), hot items (rb2), scenic spots (rb3) and food
 * specialities (rb4). Changing the filter or pulling to refresh empties the list and reloads page
 * 1, while loading more increments the page. handleJsonData appends each response and decides
 * whether more pages exist. For the nearby filter without a known location, getData starts
 * locating and afterLocation reloads page 1 with the position found. Rows can start navigation,
 * and the title-bar button hands the whole list to a navigation screen.
 */
package com.belrero.gansugst.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.TravelAdapter;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.NewsTypeEnum;
import com.belrero.gansugst.model.TravelMDL;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HighwayTravelActivity extends BaseRefreshActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Page number sent to the service, starting at 1.
     */
    private int index = 1;
    /**
     * Page size; a response with exactly this many items enables loading more.
     */
    private int size = 10;
    private List<TravelMDL> mylist;
    private TravelAdapter travelAdapter;
    private View headerView;
    private RadioButton rb1, rb2, rb3, rb4;
    private RadioGroup rgTravelType;
    /**
     * The hot filter sets this to 1 and the other branches of getData never reset it; they send an
     * empty value instead.
     */
    private int ishot = 0;
    private String newstype = "";
    private double lat = 0.0, lon = 0.0;
    /**
     * Id of the checked filter button, which stays rb1 until the user changes the filter.
     */
    private int curSelectId = R.id.rb1;
    private NaviHelper naviHelper;


    @Override
    protected void initViewData() {
        assignView();
    }

    @Override
    protected void loadMoreData() {
        index++;
        getData();
    }

    @Override
    public void pullToLoadData() {
        index = 1;
        // The rows are cleared before the request so that the page-1 reply is not appended to old
        // data.
        mylist.clear();
        travelAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        if (curSelectId == R.id.rb1) {
            // Without a known location, this requests by type with coordinates "0","0" and starts
            // locating. afterLocation then empties the list and requests page 1 again by location.
            if(CurrApplication.mlocation != null) {
                lat=CurrApplication.mlocation.getLatitude();
                lon=CurrApplication.mlocation.getLongitude();
                newstype = "";
                doRequest(NewsWS.getTravelInfo,
                        NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "", "" + lat, "" + lon),
                        NewsWS.getTravelInfo);
            }else {
                newstype= NewsTypeEnum.旅游景点.getCode();
                doRequest(NewsWS.getTravelInfo,
                        NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "", "0", "0"),
                        NewsWS.getTravelInfo);
                openLocation(null);
            }
        } else if (curSelectId == R.id.rb2) {
            lat = 0.0;
            lon = 0.0;
            newstype = "";
            ishot = 1;
            doRequest(NewsWS.getTravelInfo,
                    NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "" + ishot, "" + lat, "" + lon),
                    NewsWS.getTravelInfo);
        } else if (curSelectId == R.id.rb3) {
            lat = 0.0;
            lon = 0.0;
            newstype = NewsTypeEnum.旅游景点.getCode();
            doRequest(NewsWS.getTravelInfo,
                    NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "", "" + lat, "" + lon),
                    NewsWS.getTravelInfo);
        } else if (curSelectId == R.id.rb4) {
            lat = 0.0;
            lon = 0.0;
            newstype = NewsTypeEnum.美食特产.getCode();
            doRequest(NewsWS.getTravelInfo,
                    NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "", "" + lat, "" + lon),
                    NewsWS.getTravelInfo);
        }

    }

    private void assignView() {
        mylist = new ArrayList<TravelMDL>();
        travelAdapter = new TravelAdapter(this, mylist);
        naviHelper = NaviHelper.getInstance(this);
        // Navigation starts only when the current location is known and the destination's latitude
        // and longitude are both positive; otherwise the click does nothing.
        travelAdapter.onTravelNaviClickListener = new TravelAdapter.OnTravelNaviClickListener() {
            @Override
            public void onTravelNaviClick(int position) {
                TravelMDL mdl = mylist.get(position);
                if (mdl != null) {
                    double toLat = mdl.getLatitude();
                    double toLon = mdl.getLongitude();
                    if(CurrApplication.mlocation!=null&&toLat > 0 && toLon > 0) {
                        naviHelper.navi(CurrApplication.mlocation.getLatitude(),CurrApplication.mlocation.getLongitude(),
                                toLat, toLon, 0);
                    }
                }
            }
        };
        lv_load_more.setAdapter(travelAdapter);
        setTitle("高速旅游");
        setRightText("", R.mipmap.ic_travel_right);
        addView();
    }

    private void addView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_header_travel, null);
        flTop.addView(headerView);
        rb1 = (RadioButton) headerView.findViewById(R.id.rb1);
        rb2 = (RadioButton) headerView.findViewById(R.id.rb2);
        rb3 = (RadioButton) headerView.findViewById(R.id.rb3);
        rb4 = (RadioButton) headerView.findViewById(R.id.rb4);
        rgTravelType = (RadioGroup) headerView.findViewById(R.id.rgTravelType);
        flTop.setVisibility(View.VISIBLE);
        rgTravelType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                curSelectId = checkedId;
                pullToLoadData();
            }
        });
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The list is shared through GlobalData even when it is empty, but the navigation screen
        // opens only if it has at least one item.
        GlobalData.travelMDLs = mylist;
        if (mylist.size() > 0)
        openActivity(TravelNaviActivity.class);
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String webServiceName) {
        if (webServiceName.equals(NewsWS.getTravelInfo)) {
            List<TravelMDL> list = FastJsonUtils.parseDataArrayJSON(jsonObject,
                    TravelMDL.class);
            if (FastJsonUtils.listHasData(list)) {
                mylist.addAll(list);
                travelAdapter.notifyDataSetChanged();
                // With size 10, a page of 10 items allows another load, while a page of 7 ends
                // paging and hides the load-more text.
                if (list.size() == size)
                    lv_load_more.setCanLoadMore(true);
                else {
                    lv_load_more.setCanLoadMore(false);
                    lv_load_more.hideLoadMoreText();
                }
            } else {
                lv_load_more.setCanLoadMore(false);
                lv_load_more.hideLoadMoreText();
            }
            // Ends the list's loading state whether or not any rows arrived.
            lv_load_more.setLoadComplete();
            travelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterLocation(LocationMDL locationMDL) {
        super.afterLocation(locationMDL);
        if(locationMDL != null) {
            CurrApplication.mlocation=locationMDL;
            // A location that arrives is cached for all filters, but only the nearby filter
            // reloads; the other filters just stop locating.
            if (curSelectId != R.id.rb1) {
                closeLocation();
                return;
            }
            lat=CurrApplication.mlocation.getLatitude();
            lon=CurrApplication.mlocation.getLongitude();
            newstype = "";
            ishot = 0;
            // Page 1 is reloaded from scratch, replacing the rows that were requested by type
            // before the location was known.
            index = 1;
            mylist.clear();
            travelAdapter.notifyDataSetChanged();
            doRequest(NewsWS.getTravelInfo,
                    NewsWS.getTravelInfoParams("" + index, "" + size, newstype, "" + ishot, "" + lat, "" + lon),
                    NewsWS.getTravelInfo);
            closeLocation();
        }else {
            // Without a location, the nearby filter requests the current page using fixed fallback
            // coordinates and no type.
            if (curSelectId == R.id.rb1)
            doRequest(NewsWS.getTravelInfo,
                    NewsWS.getTravelInfoParams("" + index, "" + size, "", "0", "36.06", "103.83"),
                    NewsWS.getTravelInfo);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
