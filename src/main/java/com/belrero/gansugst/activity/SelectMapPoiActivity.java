/*
 * Lets the user pick a point by panning the map, shows a reverse-geocoded name and district for
 * it, and on confirm stores it. Home and company points are inserted into the database as
 * NaviPoiMDL records, and start or end points go to GlobalData. init centers on
 * CurrApplication.mlocation and looks that point up. onCameraChange then tracks the map target and
 * disables confirm, onCameraChangeFinish looks the target up, and searchListener fills the panel
 * and re-enables confirm.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.CameraPositionMDL;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.RegeocodeResultMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectMapPoiActivity extends BaseActivity {
	
	Button btn_back;
	LinearLayout llBottom;
	MyMapView myMapView;
	TextView tv_name,tv_address,tv_ok;
	LocationMDL mLocation;
	/**
	 * The point being chosen; it is null only when no location was known at startup.
	 */
	LatLngMDL mypoi;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_select_mapoi);
        init();
        // The map view needs onCreate, onResume, onPause and onDestroy forwarded from this
        // activity.
        myMapView.onCreate(savedInstanceState);
        myMapView.setAutoLocation(true);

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
    private void init(){
    	myMapView = (MyMapView)findViewById(R.id.myMapView);
    	tv_name=(TextView)findViewById(R.id.tv_name);
    	tv_address=(TextView)findViewById(R.id.tv_address);
    	tv_ok=(TextView)findViewById(R.id.tv_ok);
    	btn_back=(Button)findViewById(R.id.btn_back);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
    	mLocation=CurrApplication.mlocation;
    	if (mLocation!=null){
    		// The camera listener is registered only when a location exists; without one mypoi
    		// stays null and confirming does nothing.
    		myMapView.animateMapStatus(mLocation.getLatitude(),mLocation.getLongitude());
    		mypoi=new LatLngMDL(mLocation.getLatitude(), mLocation.getLongitude());
    		// First reverse lookup for the starting point, so the panel is filled before any map
    		// move.
    		LocationHelper.getInstance(this).getRegeocodeAddress(mypoi.getLatitude(), mypoi.getLongitude(), 1000, "autonavi", searchListener);
    		myMapView.setOnCameraChangeListener(new MyMapView.OnCameraChangeListener() {
				
				@Override
				public void onCameraChangeFinish(CameraPositionMDL cameraPosition) {
					 // Looks up mypoi, which onCameraChange has already set to the latest target.
					 LocationHelper.getInstance(SelectMapPoiActivity.this).getRegeocodeAddress(mypoi.getLatitude(), mypoi.getLongitude(), 1000, "autonavi", searchListener);
				}
				
				@Override
				public void onCameraChange(CameraPositionMDL cameraPosition) {
					mypoi=cameraPosition.getTarget();
					// While the map moves, confirm is disabled and the panel shows a placeholder;
					// onRegeocodeSearched(RegeocodeResultMDL) re-enables it.
					tv_ok.setClickable(false);
					tv_address.setText("正在定位...");
					tv_name.setText("");
				}
			});
    	}
    	myMapView.setZoomSize(18);
       // Consumes every touch on the bottom panel so it is not passed on to views beneath it.
       llBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        myMapView.initListener();
        tv_ok.setOnClickListener(clickListener);
        btn_back.setOnClickListener(clickListener);

    }
    private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_back){
				finish();
			}
			else if(v.getId() == R.id.tv_ok){
				if (mypoi == null) {
					return;
				}
				PoiInfoMDL poiInfo = new PoiInfoMDL();
				// Name and address are copied from what the panel currently shows, so they reflect
				// the last completed lookup.
				poiInfo.setAddress(tv_address.getText().toString());
				poiInfo.setName(tv_name.getText().toString());
                poiInfo.setLatitude(mypoi.getLatitude());
                poiInfo.setLongitude(mypoi.getLongitude());
                // The city is parsed from the name field, not the address.
                poiInfo.setCity(getCityFromAddress(poiInfo.getName()));

                // Home and company: the point is saved as a NaviPoiMDL record of that type, and
                // the screen closes only if insert returns true; a failed insert leaves it open.
                if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Home){
					GlobalData.startPoi=poiInfo;
					NaviPoiMDL NaviPoi = new NaviPoiMDL();
					NaviPoi.endlat = GlobalData.startPoi.getLatitude();
					NaviPoi.endlon = GlobalData.startPoi.getLongitude();
					NaviPoi.endname = GlobalData.startPoi.getName();
					NaviPoi.type = String.valueOf(NaviStartEndActivity.Type_Home);

					boolean flag = CurrApplication.daoUtils.insert(NaviPoi);
					if (flag)
						finish();
				}else if(GlobalData.Navi_Type == NaviStartEndActivity.Type_Company){
					GlobalData.startPoi=poiInfo;
					NaviPoiMDL NaviPoi = new NaviPoiMDL();
					NaviPoi.endlat = GlobalData.startPoi.getLatitude();
					NaviPoi.endlon = GlobalData.startPoi.getLongitude();
					NaviPoi.endname = GlobalData.startPoi.getName();
					NaviPoi.type = String.valueOf(NaviStartEndActivity.Type_Company);
					boolean flag = CurrApplication.daoUtils.insert(NaviPoi);
					if (flag)
						finish();
				}else{

					// Start and end are two separate checks; once both endpoints are set the route
					// screen opens with the end name, otherwise this screen closes.
					if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Start){
						GlobalData.startPoi=poiInfo;
					}if (GlobalData.Navi_Type == NaviStartEndActivity.Type_End){
						GlobalData.endPoi=poiInfo;
					}
					if (GlobalData.startPoi!=null&&GlobalData.endPoi!=null){
						Bundle args = new Bundle();
						args.putString("endname", GlobalData.endPoi.getName());
						openActivity(MultiRouteResultActivity.class, args);
					}else{
						finish();
					}
				}
			}
		}
	};
     private String getCityFromAddress(String placeAddress) {
         String city = null;

         // Greedy group takes the text between the first 省 and the last 市 ("A省B市C" gives "B");
         // null is returned when there is no match.
         String regex = "省(.*)市";
         Pattern pattern = Pattern.compile(regex);
         Matcher matcher = pattern.matcher(placeAddress);
         if (matcher.find()) {
             city =  matcher.group(1);
         }
         return city;
     }
     private LocationHelper.OnGeocodeSearchListener searchListener=new LocationHelper.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearchedFail(String message) {
		}
		
		@Override
		public void onRegeocodeSearched(String[] names) {
			// Only the first name is shown; a null or empty array leaves the name line unchanged.
			if (names!=null&&names.length>0)
			  tv_name.setText(names[0]);
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResultMDL result) {
			// The address line shows only the district of the result.
			tv_address.setText(result.getDistrict());
			tv_ok.setClickable(true);
		}
	};
    /**
     * 保存目的地为了导航缓存到数据库
     * @param naviPoiMDL
     */
    private void saveToDB(NaviPoiMDL naviPoiMDL){

        // Closes the screen only when the insert succeeds.
        boolean flag = CurrApplication.daoUtils.insert(naviPoiMDL);
        if (flag)
        finish();
    }
}
