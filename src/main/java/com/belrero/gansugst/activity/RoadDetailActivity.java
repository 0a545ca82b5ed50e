/*
 * Shows one motorway as two side-by-side columns of sections, one per travel direction, each row
 * carrying a traffic colour, a distance, and badges for events, construction, parking and service
 * areas. On creation it reads the title and road id from the intent extras and requests the road
 * detail. The response fills leftDataList and rightDataList, and a new MotorwayWatchAdapter is
 * built over them. Badge taps go through the shared onClickListener, which either opens an event
 * screen or sends a POI request; the reply, tagged "service" or "poi", opens a navigation screen
 * or a chooser dialog. Tapping an interchange's link road overwrites roadname and roadid and
 * reloads this same screen.
 */
package com.belrero.gansugst.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.CommonViewHolder;
import com.belrero.gansugst.adapter.DoubleListAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.dialog.RoadDetailDialog;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.MotorwaywatchMDL;
import com.belrero.gansugst.model.RoadPoiMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.ChoosePopupWindow;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 路段信息
 */
public class RoadDetailActivity extends BaseActivity {

	private ListView lv_road_watch;
	private TextView tv_backwards;
	private TextView tv_ahead;
	/**
	 * Default title, kept when the intent carries no extras or no "title" extra.
	 */
	String roadname = "高速快览";
	/**
	 * When this is null or empty, loadData sets the title but sends no request, so the list stays
	 * empty.
	 */
	String roadid;
	/**
	 * Stays empty when no user is stored in CurrApplication.userMDL.
	 */
	String useruuid = "";
	/**
	 * Replaced by a new instance on every successful road-detail response rather than updated in
	 * place.
	 */
	private MotorwayWatchAdapter motorwayWatchAdapter;
	/**
	 * Both lists are filled only by the road-detail response. The adapter finds rows by calling
	 * indexOf on these same lists, so they must hold the same instances that are passed to the
	 * adapter.
	 */
	private List<MotorwaywatchMDL> leftDataList;
	private List<MotorwaywatchMDL> rightDataList;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before loadData because the response handler writes to tv_backwards,
		// tv_ahead and lv_road_watch. initData must also run first, because it sets roadid, which
		// loadData checks.
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_motorway_watch);
		mContext=this;
		initView();
		initData();
		loadData();
	}
	
	private void initView(){
		lv_road_watch = (ListView)findViewById(R.id.lv_road_watch);
		tv_backwards = (TextView)findViewById(R.id.tv_backwards);
		tv_ahead = (TextView)findViewById(R.id.tv_ahead);
	}
	
	private void initData(){
		leftDataList = new ArrayList<>();
		rightDataList = new ArrayList<>();
		// Without extras the lists are still created, so the response handler can clear and fill
		// them, but roadid stays null.
		Bundle bundle = getIntent().getExtras();
		 if (bundle != null) {
				roadname=bundle.getString("title","高速快览");
				roadid=bundle.getString("roadoldid","");
				CurrApplication.getInstance();
				if(CurrApplication.userMDL!=null){
					useruuid = CurrApplication.userMDL.useruuid;
				}
		 }
	}
	
	private void loadData(){
		// The title is refreshed here because an interchange selection calls this method again
		// with a new roadname.
		setTitle(roadname+"");
		if(!TextUtils.isEmpty(roadid)){
			DialogHelper.showLoading(mContext, "");
			// The request URL constant doubles as the response tag, and OnHttpTaskComplete
			// compares against that same constant.
			doRequest(TrafficWS.fetchRoadsDetail, TrafficWS.fetchRoadsDetailParams(useruuid,roadid), TrafficWS.fetchRoadsDetail);
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case  R.id.tv_car_accident_left:
			case  R.id.tv_car_accident_right:
				// The tag is the comma-separated id list the adapter stored on the badge. A single
				// id opens the detail screen directly, while several open EventListActivity with
				// the whole list. For example, "12" goes to goClick and "12,15" goes to the list.
				String tag = (String)v.getTag();
				if(tag.split(",").length==1){
					goClick(tag, "event");
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("ids", tag);
					openActivity(EventListActivity.class, bundle);
				}
				
				break;
			// Parking and service-area badges both request the service-area POI type under the tag
			// "service", so their replies are handled identically.
			case R.id.tv_gas_station_left:   //服务区
			case R.id.tv_gas_station_right:	 //服务区
			case R.id.tv_park_left:
			case R.id.tv_park_right:
				String ids = (String)v.getTag();
				getPoiInfoByIDs( PoiTypeEnum.服务区.getCode(),ids,"service");
				break;
			// The tag here is the poiid set on the station name in disposeArcAction, and the reply
			// comes back under "poi".
			case R.id.tv_station_name:    //收费站
				String stringID = (String)v.getTag();
				getPoiInfoByIDs(PoiTypeEnum.收费站.getCode(),stringID,"poi");
				break;
			// The left and right construction cases differ only in that the right one also passes
			// isShowMap as false to the list screen.
			case R.id.tv_construction_accident_left:  //施工
				String planids = (String)v.getTag();
				if(planids.split(",").length==1){
					goClick(planids, "plan");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("ids", planids);
					bundle.putString("poiType",PoiTypeEnum.施工事件.getCode());
					openActivity(EventListActivity.class, bundle);
				}
				break;
			case R.id.tv_construction_accident_right: //施工
				String planidsss = (String)v.getTag();
				if(planidsss.split(",").length==1){
					goClick(planidsss, "plan");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("ids", planidsss);
					bundle.putBoolean("isShowMap", false);
					bundle.putString("poiType",PoiTypeEnum.施工事件.getCode());
					openActivity(EventListActivity.class, bundle);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Events and construction plans share EventDetailActivity and are told apart by type ("event"
	 * or "plan"). The map is always hidden.
	 */
	private void goClick(String eventid,String type){
		Bundle bundle = new Bundle();
		bundle.putString("eventid", eventid);
		bundle.putString("type", type);
		bundle.putBoolean("isShowMap", false);
		openActivity(EventDetailActivity.class, bundle);
	}
	/**
	 * The tag argument is what routes the reply in OnHttpTaskComplete.
	 */
	private void getPoiInfoByIDs(String poitype,String poiid,String tag){
		DialogHelper.showLoading(this, "");
		doRequest(TrafficWS.getPoiInfoByIDs, TrafficWS.getPoiInfoByIDsParams(poitype, poiid), tag);
	}
	@Override
	public void OnHttpTaskComplete(String response, String tag) {
		// The base handling runs first. After that, a response whose status check fails only shows
		// an error toast, whatever its tag.
		super.OnHttpTaskComplete(response, tag);
		JSONObject jsonObj = JSON.parseObject(response);
		if (FastJsonUtils.getJsonStatuByInt(jsonObj)) {
			if (tag.equals(TrafficWS.fetchRoadsDetail)) {
				String jsonstr = FastJsonUtils.getData(jsonObj);
				JSONObject jsonObject = JSON.parseObject(jsonstr);
				
				 // The payload holds the two column arrays under "left" and "right", plus the two
				 // direction captions.
				 String leftStr = jsonObject.getString("left");
				 String rightStr = jsonObject.getString("right");
				 List<MotorwaywatchMDL> leftObject = JSON.parseArray(leftStr, MotorwaywatchMDL.class);
				 List<MotorwaywatchMDL> rightObject = JSON.parseArray(rightStr, MotorwaywatchMDL.class);
				 String string = jsonObject.getString("direction1");
				 String string2 = jsonObject.getString("direction2");
				 // direction1 labels tv_backwards and direction2 labels tv_ahead.
				 tv_backwards.setText(string+"");
				 tv_ahead.setText(string2+"");
				 // The lists are cleared before refilling, so a reload after choosing an
				 // interchange road replaces the rows instead of appending to them.
				 leftDataList.clear();
				 rightDataList.clear();
				 // Entries with an empty name are dropped from both columns before display.
				 for (MotorwaywatchMDL watchMDL : leftObject) {
					 if (!TextUtils.isEmpty(watchMDL.getName())) {
						 leftDataList.add(watchMDL);
					}
				}
				 for (MotorwaywatchMDL watchMDL : rightObject) {
					 if (!TextUtils.isEmpty(watchMDL.getName())) {
						 rightDataList.add(watchMDL);
					}
					
				}
				 // The right column is reversed before it reaches the adapter. For example, a
				 // received order A, B, C is handed over as C, B, A.
				 Collections.reverse(rightDataList);
				 // A fresh adapter is built each time over the shared list instances, which
				 // initListData later searches with indexOf.
				 motorwayWatchAdapter = new MotorwayWatchAdapter(mContext,leftDataList,rightDataList,R.layout.item_motorway_watch);
				 lv_road_watch.setAdapter(motorwayWatchAdapter);
				 motorwayWatchAdapter.notifyDataSetChanged();
			}else if(tag.equals("service")){
				// An empty result does nothing. Exactly one result opens RoadpoiNaviActivity with
				// its id, type, title, coordinates, notreload set to true, and a BarMDL copying
				// title, nav and target. Several results are listed in RoadDetailDialog instead.
				List<RoadPoiMDL> roadPoiMDls = FastJsonUtils.parseDataArrayJSON(jsonObj,RoadPoiMDL.class);
				if (FastJsonUtils.listHasData(roadPoiMDls)) {
					if (roadPoiMDls.size()==1) {
						RoadPoiMDL poiMDL =roadPoiMDls.get(0); 
						BarMDL barMDL = new BarMDL();
						barMDL.title = poiMDL.title;
						barMDL.nav = poiMDL.nav;
						barMDL.target =poiMDL.target;
						Bundle bundle = new Bundle();
						bundle.putString("poiid", poiMDL.poiid);
						bundle.putString("poitype", poiMDL.poitype);
						bundle.putString("title", poiMDL.title);
						bundle.putDouble("lat", poiMDL.latitude);
						bundle.putDouble("lon",poiMDL.longitude);
						bundle.putBoolean("notreload", true);
						bundle.putSerializable("barmdl", barMDL);
						openActivity(RoadpoiNaviActivity.class, bundle);
					}else{
						RoadDetailDialog detailDialog = new RoadDetailDialog(this);
						detailDialog.setData(roadPoiMDls);
						detailDialog.show();
					}
				}
			}else if(tag.equals("poi")){
				// Same size rule as "service", except that a single toll station is opened through
				// the base openActivity(BarMDL) overload with only title, nav and target.
				List<RoadPoiMDL>roadPoiMDlList=FastJsonUtils.parseDataArrayJSON(jsonObj, RoadPoiMDL.class);
				if (FastJsonUtils.listHasData(roadPoiMDlList)) {
					if (roadPoiMDlList.size()==1) {
						RoadPoiMDL poiMDL =roadPoiMDlList.get(0); 
						BarMDL barMDL = new BarMDL();
						barMDL.title = poiMDL.title;
						barMDL.nav = poiMDL.nav;
						barMDL.target =poiMDL.target;
						openActivity(barMDL);
					}else{
						RoadDetailDialog detailDialog = new RoadDetailDialog(this);
						detailDialog.setData(roadPoiMDlList);
						detailDialog.show();
					}
				}
			}
		} else {
			showErrorToast(jsonObj);
		}
	}
	/**
	 * T is cast to MotorwaywatchMDL in initListData, so this adapter only works when both lists
	 * hold that type.
	 */
	private	class MotorwayWatchAdapter<T> extends DoubleListAdapter<T> {
		public MotorwayWatchAdapter(Context context, List<T> leftDatas,//左侧数据源
				List<T> rightDats,//右侧数据源
				int itemLayoutID) {//条目布局
			super(context, leftDatas, rightDats, itemLayoutID);
		}
		@Override
		public void initListData(CommonViewHolder holder, T left, T right) {
			// The left item is drawn from its own data. The right side is looked up by position in
			// rightDataList, and indexOf returns the first match, so two equal entries resolve to
			// the same position.
			MotorwaywatchMDL leftItem=(MotorwaywatchMDL) left;
			MotorwaywatchMDL rightitem = (MotorwaywatchMDL) right;
			disposeLeftData(holder, leftItem);
			int rightIndexOf = rightDataList.indexOf(rightitem);
				// For the last right item, the item itself supplies the badges. Otherwise the next
				// right item supplies them. For example, in [C, B, A] the row holding B shows A's
				// distance and badges, while the row holding A shows A's own.
				if (rightIndexOf == rightDataList.size()-1) {
					disposeRightData(holder, rightitem,rightitem);
				}else{
					MotorwaywatchMDL motorwaywatchMDL = rightDataList.get(rightIndexOf+1);
					disposeRightData(holder, motorwaywatchMDL,rightitem);
				}
			disposeArcAction(holder,leftItem,rightitem);
		}
		
		   /**
		    * 处理圆弧上的逻辑
		    * @param holder
		    * @param leftdata
		    * @param rightdata
		    */
		private void disposeArcAction(CommonViewHolder holder, MotorwaywatchMDL leftdata, MotorwaywatchMDL rightdata){
			// This index decides which arc pieces of the row are drawn. It is -1 if the item is
			// not found in leftDataList.
			int indexOf = leftDataList.indexOf(leftdata);
			LinearLayout linearLayoutdetail = (LinearLayout) holder.getView(R.id.ll_detail);
			TextView textView_stationname = (TextView) holder.getView(R.id.tv_station_name);
			TextView tv_left_Top = (TextView) holder.getView(R.id.tv_left_top);
			TextView tv_right_Top = (TextView) holder.getView(R.id.tv_right_top);
			TextView tv_left_down = (TextView) holder.getView(R.id.tv_left_down);
			TextView tv_right_down = (TextView) holder.getView(R.id.tv_right_down);
			TextView tv_left_line = (TextView) holder.getView(R.id.tv_road_lines_1);
			TextView tv_right_line = (TextView) holder.getView(R.id.tv_road_lines_2);
			TextView tv_left_station_name = (TextView) holder.getView(R.id.tv_left_station_name);
			TextView tv_right_station_name = (TextView) holder.getView(R.id.tv_right_station_name);
			TextView tv_left_down_name = (TextView) holder.getView(R.id.tv_left_down_name);
			TextView tv_right_down_name = (TextView) holder.getView(R.id.tv_right_down_name);
			TextView tv_left_hub_name = (TextView) holder.getView(R.id.tv_left_hub_direction);
			TextView tv_right_hub_name = (TextView) holder.getView(R.id.tv_right_hub_direction);
			textView_stationname.setText(leftdata.getName());
			textView_stationname.setTag(leftdata.getPoiid());
			textView_stationname.setOnClickListener(onClickListener);
			// The station name can be tapped only when the point type is empty, a toll station, or
			// a virtual toll station. A tap sends the stored poiid as a toll-station request.
			if (!TextUtils.isEmpty(leftdata.getPointtype())&&
					!leftdata.getPointtype().equals(PoiTypeEnum.收费站.getCode())&&!leftdata.getPointtype().equals(PoiTypeEnum.虚拟收费站.getCode())) {
				textView_stationname.setClickable(false);
			}else {
				textView_stationname.setClickable(true);
			}
			// Interchange rows show the link-road code and name on both sides. Tapping either code
			// label switches this screen to the linked road.
			if (!TextUtils.isEmpty(leftdata.getPointtype())&&leftdata.getPointtype().equals(PoiTypeEnum.互通立交.getCode())) {
				tv_left_line.setVisibility(View.VISIBLE);
				tv_right_line.setVisibility(View.VISIBLE);
				tv_left_station_name.setVisibility(View.VISIBLE);
				tv_right_station_name.setVisibility(View.VISIBLE);
				tv_left_down_name.setVisibility(View.VISIBLE);
				tv_right_down_name.setVisibility(View.VISIBLE);
				
				if (!TextUtils.isEmpty(leftdata.getLink_roadcode())) {
					tv_left_station_name.setText(leftdata.getLink_roadcode()+"");
					tv_right_station_name.setText(leftdata.getLink_roadcode()+"");
				}else{
					tv_left_station_name.setText("");
					tv_right_station_name.setText("");
				}
				// ids and names are comma-separated lists that pair up by position. The click
				// handlers below capture them as final values for this row.
				final String  ids = leftdata.getLink_roadid();
				final String names = leftdata.getLink_roadname();
				if (!TextUtils.isEmpty(names)) {
					tv_left_down_name.setText(names+"");
					tv_right_down_name.setText(names+"");
				}else{
					tv_left_down_name.setText("");
					tv_right_down_name.setText("");
				}
				tv_right_station_name.setOnClickListener(
	            		new View.OnClickListener(){
	                        @Override
	                        public void onClick(View v) {
	                        	// Nothing happens unless both lists are non-empty. One id reloads
	                        	// directly with that road. Several open a chooser listing the
	                        	// names, and the chosen index picks both name and id; for example,
	                        	// picking index 1 of ids "7,9" loads road 9 under the second name.
	                        	if (!TextUtils.isEmpty(ids)&&!TextUtils.isEmpty(names)) {
	                        		String[] idsarr = ids.split(",");
									String[] namearr = names.split(",");
									if (idsarr.length>1) {
										ChoosePopupWindow descPopupWindow = new ChoosePopupWindow();
									descPopupWindow.initPopupWindow((Activity)mContext, "请选择高速",
									        new ChoosePopupWindow.Itemclick() {
									            @Override
									            public void OnItemClickListener(int id) {
									            	roadname=namearr[id];
									            	roadid = idsarr[id];
									            	loadData();
									            }
									        });
									List<String> roadLevelDatas = new ArrayList<String>();
									for (int i = 0; i < idsarr.length; i++) {
										roadLevelDatas.add(namearr[i]);
									}
									descPopupWindow.showPopupWindow(roadLevelDatas);
									}else if (idsarr.length==1) {
										roadname=namearr[0];
										roadid = idsarr[0];
										loadData();
									}
								}
	                        }
						});
				// Same behaviour as the right-hand label: select or load the linked road, then
				// reload through loadData.
				tv_left_station_name.setOnClickListener(
	            		new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
	                        	if (!TextUtils.isEmpty(ids)&&!TextUtils.isEmpty(names)) {
	                        		String[] idsarr = ids.split(",");
									String[] namearr = names.split(",");
									   if (idsarr.length>1) {
											ChoosePopupWindow descPopupWindow = new ChoosePopupWindow();
										descPopupWindow.initPopupWindow((Activity)mContext, "请选择高速",
										        new ChoosePopupWindow.Itemclick() {
										            @Override
										            public void OnItemClickListener(int id) {
										            	roadname=namearr[id];
										            	roadid = idsarr[id];
										            	loadData();
										            }
										        });
										List<String> roadLevelDatas = new ArrayList<String>();
										for (int i = 0; i < idsarr.length; i++) {
											roadLevelDatas.add(namearr[i]);
										}
										descPopupWindow.showPopupWindow(roadLevelDatas);
										}else if (idsarr.length==1) {
											roadname=namearr[0];
											roadid = idsarr[0];
											loadData();
										}
								}
							}
						});
				// These are the interchange defaults. The position block further down can still
				// change the top and bottom arcs.
				tv_left_Top.setVisibility(View.VISIBLE);
				tv_right_Top.setVisibility(View.VISIBLE);
				tv_left_Top.setVisibility(View.VISIBLE);
				tv_right_down.setVisibility(View.VISIBLE);
			}else{
				// For non-interchange rows this branch leaves tv_left_down and tv_right_Top unset,
				// so their visibility comes only from the position block.
				tv_left_hub_name.setVisibility(View.INVISIBLE);
				tv_right_hub_name.setVisibility(View.INVISIBLE);
				tv_left_line.setVisibility(View.INVISIBLE);
				tv_right_line.setVisibility(View.INVISIBLE);
				tv_left_station_name.setVisibility(View.INVISIBLE);
				tv_right_station_name.setVisibility(View.INVISIBLE);
				tv_left_down_name.setVisibility(View.INVISIBLE);
				tv_right_down_name.setVisibility(View.INVISIBLE);
				tv_left_Top.setVisibility(View.INVISIBLE);
				tv_right_down.setVisibility(View.INVISIBLE);
			}
			// The last left item hides the whole detail strip. With a single item, index 0 is also
			// the last, so this check wins.
			if (indexOf ==leftDataList.size()-1) {
				linearLayoutdetail.setVisibility(View.GONE);
			}else{
				linearLayoutdetail.setVisibility(View.VISIBLE);
				// With exactly two items, index 0 is both first and second-to-last, and because
				// this check comes first, the first-item rule applies.
				if (indexOf ==0) {   //在左侧集合的第一个
					tv_left_Top.setVisibility(View.VISIBLE);  //左上需要绘图
					tv_right_Top.setVisibility(View.VISIBLE); //右上需要绘图
					// A following interchange draws the lower right arc, linking this row to the
					// next one.
					MotorwaywatchMDL leftWatchMDL = leftDataList.get(indexOf+1);
					if (!TextUtils.isEmpty(leftWatchMDL.getPointtype())&&leftWatchMDL.getPointtype().equals(PoiTypeEnum.互通立交.getCode())) {
						tv_right_down.setVisibility(View.VISIBLE); //右下绘图
					}else {
						tv_right_down.setVisibility(View.INVISIBLE);
					}
				}else if (indexOf ==leftDataList.size()-2) { //在左侧集合的倒数第二个
					tv_left_down.setVisibility(View.VISIBLE);
					tv_right_down.setVisibility(View.VISIBLE);
				}else {	
					// For a middle item, the upper left arc is drawn only when this item is an
					// interchange. The upper right and lower left arcs are always drawn, and the
					// lower right arc only when the next item is an interchange. For example, a
					// toll station followed by an interchange hides only the upper left arc.
					if (indexOf+1<leftDataList.size()) {
						MotorwaywatchMDL leftWatchMDL = leftDataList.get(indexOf+1);
						if (leftWatchMDL!=null) {
							if (!TextUtils.isEmpty(leftWatchMDL.getPointtype())&&leftWatchMDL.getPointtype().equals(PoiTypeEnum.互通立交.getCode())) {
								if (!TextUtils.isEmpty(leftdata.getPointtype())&&leftdata.getPointtype().equals(PoiTypeEnum.互通立交.getCode())) {
									tv_left_Top.setVisibility(View.VISIBLE);
								}else {
									tv_left_Top.setVisibility(View.INVISIBLE);
								}
								tv_right_Top.setVisibility(View.VISIBLE);
								tv_left_down.setVisibility(View.VISIBLE);
								tv_right_down.setVisibility(View.VISIBLE);
							}else {
								if (!TextUtils.isEmpty(leftdata.getPointtype())&&leftdata.getPointtype().equals(PoiTypeEnum.互通立交.getCode())) {
									tv_left_Top.setVisibility(View.VISIBLE);
								}else {
									tv_left_Top.setVisibility(View.INVISIBLE);
								}
								tv_right_Top.setVisibility(View.VISIBLE);
								tv_left_down.setVisibility(View.VISIBLE);
								tv_right_down.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		}
		
		  /**
		   * 处理右侧数据逻辑
		   * @param holder
		   * @param leftdata
		   * @param rightitem
		   */
		private void disposeRightData(CommonViewHolder holder, MotorwaywatchMDL leftdata,MotorwaywatchMDL rightitem) {
			TextView tv_left_road_jam = (TextView) holder.getView(R.id.tv_road_jam_right);
			ImageView iv_left_road_jam = (ImageView) holder.getView(R.id.iv_road_jam_right);
			LinearLayout linearLayoutleft = (LinearLayout) holder.getView(R.id.ll_road_speed_miles_right);
			LinearLayout linearLayouteventleft = (LinearLayout) holder.getView(R.id.ll_event_right);
			TextView tv_speed_miles=(TextView) holder.getView(R.id.tv_miles_right);
			TextView tv_car_accident=(TextView) holder.getView(R.id.tv_car_accident_right);
			TextView tv_construction_accident=(TextView) holder.getView(R.id.tv_construction_accident_right);
			TextView tv_park=(TextView) holder.getView(R.id.tv_park_right);
			TextView tv_gas_station=(TextView) holder.getView(R.id.tv_gas_station_right);
			// The traffic colour comes from the next right item, or from this item when it is the
			// last. This is the same choice initListData makes for the badges.
			int indexOf = rightDataList.indexOf(rightitem);
			if (indexOf<rightDataList.size()-1) {
				MotorwaywatchMDL motorData = rightDataList.get(indexOf+1);
				disposeRoadLine(indexOf,tv_left_road_jam, motorData, linearLayoutleft, linearLayouteventleft);
			}else{
				disposeRoadLine(indexOf,tv_left_road_jam, rightitem, linearLayoutleft, linearLayouteventleft);
			}
			
			// The distance text comes from leftdata, which initListData fills with the next right
			// item, not rightitem. An empty value clears the text.
			if (!TextUtils.isEmpty(leftdata.getDis())) {
				tv_speed_miles.setText(leftdata.getDis()+"Km");
			}else{
				tv_speed_miles.setText("");
			}
			// The full comma list goes into the tag unchanged. The shared click listener decides
			// between a detail screen and a list.
			if (!TextUtils.isEmpty(leftdata.getEventids())) {
				String[] eventids = leftdata.getEventids().split(",");
				tv_car_accident.setVisibility(View.VISIBLE);
				tv_car_accident.setTag(leftdata.getEventids());
				tv_car_accident.setOnClickListener(onClickListener);
			 }else {
				 tv_car_accident.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(leftdata.getPlanids())) {
				String[] planids = leftdata.getPlanids().split(",");
				tv_construction_accident.setVisibility(View.VISIBLE);
				tv_construction_accident.setTag(leftdata.getPlanids());
				tv_construction_accident.setOnClickListener(onClickListener);
			}else {
				tv_construction_accident.setVisibility(View.GONE);
			}
			
			// A parking badge triggers a service-area request, because the click listener maps the
			// parking ids to that type.
			if (!TextUtils.isEmpty(leftdata.getParkingids())) {
				tv_park.setVisibility(View.VISIBLE);
				tv_park.setTag(leftdata.getParkingids());
				tv_park.setOnClickListener(onClickListener);
			}else {
				tv_park.setVisibility(View.GONE);
			}
			// The tag holds the raw id string whether or not it contains a comma. getPoiInfoByIDs
			// receives it as is.
			if (!TextUtils.isEmpty(leftdata.getServicepoiids())) {
				tv_gas_station.setVisibility(View.VISIBLE);
				tv_gas_station.setOnClickListener(onClickListener);
				if (leftdata.getServicepoiids().contains(",")) {
					String [] service = leftdata.getServicepoiids().split(",");
					tv_gas_station.setTag(leftdata.getServicepoiids());
				}else {
					tv_gas_station.setTag(leftdata.getServicepoiids());
				}
			}else {
				tv_gas_station.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 处理左侧数据
		 * @param holder
		 * @param dao
		 */
		private void disposeLeftData(CommonViewHolder holder,MotorwaywatchMDL dao) {
			TextView tv_left_road_jam = (TextView) holder.getView(R.id.tv_road_jam_left);
			ImageView iv_left_road_jam = (ImageView) holder.getView(R.id.iv_road_jam_left);
			LinearLayout linearLayoutleft = (LinearLayout) holder.getView(R.id.ll_road_speed_miles_left);
			LinearLayout linearLayouteventleft = (LinearLayout) holder.getView(R.id.ll_event_left);
			TextView tv_speed_miles=(TextView) holder.getView(R.id.tv_miles_left);
			TextView tv_car_accident=(TextView) holder.getView(R.id.tv_car_accident_left);
			TextView tv_construction_accident=(TextView) holder.getView(R.id.tv_construction_accident_left);
			TextView tv_park=(TextView) holder.getView(R.id.tv_park_left);
			TextView tv_gas_station=(TextView) holder.getView(R.id.tv_gas_station_left);
            // Unlike the right column, the left row takes its colour, distance and badges from its
            // own item.
            int i=leftDataList.indexOf(dao);
			disposeRoadLine(i,tv_left_road_jam, dao, linearLayoutleft, linearLayouteventleft);
			if (!TextUtils.isEmpty(dao.getDis())) {
				tv_speed_miles.setText(dao.getDis()+"Km");
			}else{
				tv_speed_miles.setText("");
			}
			
			// The badge is shown only when event ids are present. The tag stores the whole list
			// for the click listener.
			if (!TextUtils.isEmpty(dao.getEventids())) {
				String[] eventids = dao.getEventids().split(",");
				tv_car_accident.setVisibility(View.VISIBLE);
				tv_car_accident.setTag(dao.getEventids());
				tv_car_accident.setOnClickListener(onClickListener);
			 }else {
				 tv_car_accident.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(dao.getPlanids())) {
				String[] planids = dao.getPlanids().split(",");
				tv_construction_accident.setVisibility(View.VISIBLE);
				tv_construction_accident.setTag(dao.getPlanids());
				tv_construction_accident.setOnClickListener(onClickListener);
			}else{
				tv_construction_accident.setVisibility(View.GONE);
			}
			
			// Parking ids are tagged like the others. A tap sends them as a service-area request.
			if (!TextUtils.isEmpty(dao.getParkingids())) {
				tv_park.setVisibility(View.VISIBLE);
				tv_park.setOnClickListener(onClickListener);
				tv_park.setTag(dao.getParkingids());
			}else{
				tv_park.setVisibility(View.GONE);
			}
			// Both branches store the same string. The tap routes it to the "service" request.
			if (!TextUtils.isEmpty(dao.getServicepoiids())) {
				tv_gas_station.setVisibility(View.VISIBLE);
				tv_gas_station.setOnClickListener(onClickListener);
				if (dao.getServicepoiids().contains(",")) {
					tv_gas_station.setTag(dao.getServicepoiids());
				}else {
					tv_gas_station.setTag(dao.getServicepoiids());
				}
			}else{
				tv_gas_station.setVisibility(View.GONE);
			}
		}
		
		/**
		  * 处理路线逻辑
		  * @param i  角标
		  * @param tv_left_road_jam
		  * @param leftdata
		  * @param linearLayoutleft
		  * @param linearLayouteventleft
		  */
		private void disposeRoadLine(int i,TextView tv_left_road_jam,MotorwaywatchMDL leftdata,LinearLayout linearLayoutleft,LinearLayout linearLayouteventleft){
			// A null item leaves the colour bar and both layouts exactly as they were.
			if (leftdata!=null) {
				if (!TextUtils.isEmpty(leftdata.getTrafficcolorcode())) {
					// The code is passed straight to Color.parseColor, which throws
					// IllegalArgumentException for a string it cannot parse.
					tv_left_road_jam.setBackgroundColor(Color.parseColor(leftdata.getTrafficcolorcode()));
					linearLayoutleft.setVisibility(View.VISIBLE);
					linearLayouteventleft.setVisibility(View.VISIBLE);
				}else{
					// An empty colour code falls back to a fixed colour. Both layouts are made
					// visible either way.
					tv_left_road_jam.setBackgroundColor(Color.parseColor("#00DC00"));
					linearLayoutleft.setVisibility(View.VISIBLE);
					linearLayouteventleft.setVisibility(View.VISIBLE);
				}
			} 
		}
	}
}
