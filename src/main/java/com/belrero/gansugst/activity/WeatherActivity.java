/*
 * Shows a city weather screen: a header with current conditions, a two-page pager with a three-day
 * and a seven-day forecast, a warning line, and a link to a road-weather web page. onCreate wires
 * the listeners and views. It then resolves a city from the stored location, a fresh location fix
 * or the city picker, and sends a city weather request and a road-weather URL request through
 * doRequest. Both replies come back to OnHttpTaskComplete, keyed by method name, which refills the
 * three shared lists and pushes each entry into fixed per-day views by its index. Swiping pages
 * redraws the header from the first entry of that page's list.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.MyViewPagerAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.handler.MainHandler;
import com.belrero.gansugst.model.WarningMDL;
import com.belrero.gansugst.model.WeatherMDL;
import com.belrero.gansugst.model.WeatherWarningMDL;
import com.belrero.gansugst.util.WeatherUtils;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.widget.PointView;
import com.belrero.locmap.model.LocationMDL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherActivity extends BaseActivity {

	private LinearLayout llLeft;
	private TextView tvTitle;
	private ViewPager vpForcast;
	/**
	 * Warnings from the latest city reply; cleared and refilled together with threeList and
	 * sevenList in OnHttpTaskComplete.
	 */
	List<WarningMDL> warningList;
	
	private TextView tvWeatherTemperature;
	private TextView tvWeather;
	private TextView tvWeather2;
	
	private TextView tvWarnContent;
	private TextView tvWarnMore;
	
	private ImageView ivWeatherIcon;
	private PointView pointview;

	private View.OnClickListener onClickListenr;

	/**
	 * Only element 0 is read by showThreeTemp; the list is refilled before handleThree runs, so
	 * the header shows the new reply.
	 */
	List<WeatherMDL> threeList;		//三天的数据
	List<WeatherMDL> sevenList;		//七天的数据

	/**
	 * Pager pages in order: index 0 is threeView and index 1 is sevenView, which the position
	 * checks in onPageSelected rely on.
	 */
	private List<View> views;
	private MyViewPagerAdapter viewsAdapter;

	private View threeView;
	private ImageView ivThreeWeatherIcon1;
	private ImageView ivThreeWeatherIcon2;
	private ImageView ivThreeWeatherIcon3;
	
	private TextView tvThreeForecastTime1;
	private TextView tvThreeForecastTime2;
	private TextView tvThreeForecastTime3;
	
	private TextView tvThreeWeatherMin1;
	private TextView tvThreeWeatherMin2;
	private TextView tvThreeWeatherMin3;
	
	private TextView tvThreeWeatherMax1;
	private TextView tvThreeWeatherMax2;
	private TextView tvThreeWeatherMax3;
	

	private View sevenView;
	
	private ImageView ivSevenWeatherIcon1;
	private ImageView ivSevenWeatherIcon2;
	private ImageView ivSevenWeatherIcon3;
	private ImageView ivSevenWeatherIcon4;
	private ImageView ivSevenWeatherIcon5;
	private ImageView ivSevenWeatherIcon6;
	private ImageView ivSevenWeatherIcon7;
	
	private TextView tvSevenForecastTime1;
	private TextView tvSevenForecastTime2;
	private TextView tvSevenForecastTime3;
	private TextView tvSevenForecastTime4;
	private TextView tvSevenForecastTime5;
	private TextView tvSevenForecastTime6;
	private TextView tvSevenForecastTime7;

	private TextView tvSevenWeatherMin1;
	private TextView tvSevenWeatherMin2;
	private TextView tvSevenWeatherMin3;
	private TextView tvSevenWeatherMin4;
	private TextView tvSevenWeatherMin5;
	private TextView tvSevenWeatherMin6;
	private TextView tvSevenWeatherMin7;
	
	private TextView tvSevenWeatherMax1;
	private TextView tvSevenWeatherMax2;
	private TextView tvSevenWeatherMax3;
	private TextView tvSevenWeatherMax4;
	private TextView tvSevenWeatherMax5;
	private TextView tvSevenWeatherMax6;
	private TextView tvSevenWeatherMax7;
	
	/**
	 * City name as shown in the title, possibly ending in 市; it is also the value passed to
	 * WarningActivity.
	 */
	private String city;
	/**
	 * Set when no location is stored yet, so afterLocation knows to rerun initData once a fix
	 * arrives; it is cleared before that rerun so later fixes do not reload again.
	 */
	private boolean reloadAfterLocation = false;
	private ImageView ivWeatherList;
	/**
	 * Road-weather page URL from the data field of the road-weather reply; it stays null until
	 * that reply succeeds, and the list icon shows a toast meanwhile.
	 */
	private String weatherurl;
	/**
	 * Latest parsed city reply, kept so the warning link can check for warnings. A reply that
	 * parses to null sets it to null but leaves the lists and views unchanged.
	 */
	private WeatherWarningMDL weatherWarningMDL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_weather);
		setStatusBarColor(R.color.weather_blue);
		// initListener must run before assignView, which attaches onClickListenr to the views; the
		// reverse order would attach null listeners. assignView must run before initData because
		// getCityData writes to tvTitle.
		initListener();
		assignView();
		initData();
		// Sent independently of the city request; its reply only fills weatherurl.
		getRoadWeather();
	}

	// 初始化数据
	private void initData() {
		// With a stored location, the city defaults to Lanzhou and is replaced by the located city
		// only when the province name contains Gansu, so a user located elsewhere still sees
		// Lanzhou. Without a location, the lookup waits for afterLocation.
		if(CurrApplication.mlocation != null){
			city = "兰州市";
			if(!TextUtils.isEmpty(CurrApplication.mlocation.getProvince())&&CurrApplication.mlocation.getProvince().contains("甘肃")){
				city = CurrApplication.mlocation.getCity();
			}
			getCityData();
		}else{
			reloadAfterLocation = true;
			openLocation(null);
		}
	}
	
	/**
	 * Shows the full name in the title, then requests the report with 市 removed: "兰州市" becomes
	 * "兰州", and an empty city falls back to "兰州". String.replace removes every 市, not only a
	 * trailing one.
	 */
	private void getCityData(){
		tvTitle.setText(city);
		String cityname = "兰州";
		if(!TextUtils.isEmpty(city)){
			cityname = city;
			if(cityname.contains("市")){
				cityname = cityname.replace("市","");
			}			
		}
		// The method name is passed again as the request tag, and OnHttpTaskComplete compares
		// against that tag to route the reply.
		doRequest(TrafficWS.getWeaterReportByCity, TrafficWS.getWeaterReportByCityParams(cityname), TrafficWS.getWeaterReportByCity);
	}

	private void getRoadWeather() {
		doRequest(NewsWS.getRoadWeather, NewsWS.getRoadWeatherParams(), NewsWS.getRoadWeather);
	}
	
	private void initListener() {
		// One listener serves all four clickable views and dispatches on view id.
		onClickListenr = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.llLeft) {
					finish();
				} else if(v.getId() == R.id.tvTitle){
					Intent intent = new Intent();
					intent.setClass(WeatherActivity.this,
							ChooseCityActivity.class);
					// The chosen city comes back in onActivityResult under the "city" extra.
					startActivityForResult(intent, REQUEST_CHOOSE_CITY);
				} else if(v.getId() == R.id.tvWarnMore){			//预警信息的更多
					// The warning page opens only when the last city reply carried at least one
					// warning; otherwise a no-warning toast is shown.
					if(weatherWarningMDL != null && FastJsonUtils.listHasData(weatherWarningMDL.getWarning())){
						Bundle bundle = new Bundle();
						bundle.putSerializable("city", city);
						openActivity(WarningActivity.class, bundle);	
					}else{
						showShortToast(getString(R.string.label_weather_nowarning));
					}
				} else if(v.getId() == R.id.iv_weather_list){
					// weatherurl is empty until the road-weather reply arrives, so an earlier tap
					// only shows a toast.
					if(!TextUtils.isEmpty(weatherurl)){
						Bundle bundle = new Bundle();
						bundle.putString("title", "公路天气");
						bundle.putString("url", weatherurl);
						openActivity(WebViewActivity.class, bundle);		
					}else{
						showShortToast("正确获取数据，请稍后再试");
					}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the city picker with a non-empty city triggers a new
		// request; the title changes at once, but the forecast views keep the old data until the
		// reply arrives.
		if (requestCode == REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
			String city = data.getStringExtra("city");
			if(!TextUtils.isEmpty(city)){
				this.city = city;
				getCityData();
			}
		}
	}

	/**
	 * Request code matched in onActivityResult for results from ChooseCityActivity.
	 */
	private final int REQUEST_CHOOSE_CITY = 1;

	private void assignView() {
		// The lists are created here, before any request is sent or any page can be selected, so
		// they are not null by the time the reply handlers or show methods read them.
		threeList = new ArrayList<WeatherMDL>();
		sevenList = new ArrayList<WeatherMDL>();
		warningList = new ArrayList<WarningMDL>();
		llLeft = (LinearLayout) findViewById(R.id.llLeft);
		vpForcast = (ViewPager) findViewById(R.id.vpForcast);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		tvWeatherTemperature = (TextView) findViewById(R.id.tvWeatherTemperature);
		tvWeather = (TextView) findViewById(R.id.tvWeather);
		tvWeather2 = (TextView) findViewById(R.id.tvWeather2);
		
		tvWarnContent = (TextView) findViewById(R.id.tvWarnContent);
		tvWarnMore = (TextView) findViewById(R.id.tvWarnMore);

		ivWeatherIcon = (ImageView) findViewById(R.id.ivWeatherIcon);

		pointview = (PointView) findViewById(R.id.pointview);
		ivWeatherList = (ImageView) findViewById(R.id.iv_weather_list);
		
		pointview.setPointImage(R.drawable.point_selector);
		
		llLeft.setOnClickListener(onClickListenr);
		tvTitle.setOnClickListener(onClickListenr);
		tvWarnMore.setOnClickListener(onClickListenr);
		// 设置更多天气
		ivWeatherList.setOnClickListener(onClickListenr);
		initPager();
	}
	
	private void initPager() {
		views = new ArrayList<View>();
		// The adapter is attached while views is still empty; the two pages are added below, and
		// notifyDataSetChanged tells the pager about them.
		viewsAdapter = new MyViewPagerAdapter(this, views);
		vpForcast.setAdapter(viewsAdapter);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		threeView = mInflater.inflate(R.layout.view_weather_three, null);
		sevenView = mInflater.inflate(R.layout.view_weather_seven, null);

		/*****************************3天布局********************************/
			//第一天
		tvThreeForecastTime1 = (TextView) threeView.findViewById(R.id.tvThreeForecastTime1);
		tvThreeWeatherMin1 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMin1);
		tvThreeWeatherMax1 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMax1);
		ivThreeWeatherIcon1 = (ImageView) threeView.findViewById(R.id.ivThreeWeatherIcon1);
			//第二天
		tvThreeForecastTime2 = (TextView) threeView.findViewById(R.id.tvThreeForecastTime2);
		tvThreeWeatherMin2 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMin2);
		tvThreeWeatherMax2 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMax2);
		ivThreeWeatherIcon2 = (ImageView) threeView.findViewById(R.id.ivThreeWeatherIcon2);
			//第三天
		tvThreeForecastTime3 = (TextView) threeView.findViewById(R.id.tvThreeForecastTime3);
		tvThreeWeatherMin3 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMin3);
		tvThreeWeatherMax3 = (TextView) threeView.findViewById(R.id.tvThreeWeatherMax3);
		ivThreeWeatherIcon3 = (ImageView) threeView.findViewById(R.id.ivThreeWeatherIcon3);
		
		/*****************************7天布局********************************/
			//第一天
		tvSevenForecastTime1 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime1);
		tvSevenWeatherMax1 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax1);
		tvSevenWeatherMin1 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin1);
		ivSevenWeatherIcon1 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon1);
			//第二天
		tvSevenForecastTime2 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime2);
		tvSevenWeatherMax2 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax2);
		tvSevenWeatherMin2 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin2);
		ivSevenWeatherIcon2 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon2);
			//第三天
		tvSevenForecastTime3 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime3);
		tvSevenWeatherMax3 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax3);
		tvSevenWeatherMin3 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin3);
		ivSevenWeatherIcon3 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon3);
			//第四天
		tvSevenForecastTime4 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime4);
		tvSevenWeatherMax4 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax4);
		tvSevenWeatherMin4 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin4);
		ivSevenWeatherIcon4 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon4);
			//第五天
		tvSevenForecastTime5 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime5);
		tvSevenWeatherMax5 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax5);
		tvSevenWeatherMin5 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin5);
		ivSevenWeatherIcon5 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon5);
			//第六天
		tvSevenForecastTime6 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime6);
		tvSevenWeatherMax6 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax6);
		tvSevenWeatherMin6 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin6);
		ivSevenWeatherIcon6 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon6);
			//第七天
		tvSevenForecastTime7 = (TextView) sevenView.findViewById(R.id.tvSevenForecastTime7);
		tvSevenWeatherMax7 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMax7);
		tvSevenWeatherMin7 = (TextView) sevenView.findViewById(R.id.tvSevenWeatherMin7);
		ivSevenWeatherIcon7 = (ImageView) sevenView.findViewById(R.id.ivSevenWeatherIcon7);
		
		// This order sets the page indexes: three-day at 0 and seven-day at 1, matching the
		// position checks in onPageSelected and the two points set on pointview.
		views.add(threeView);
		views.add(sevenView);
		viewsAdapter.notifyDataSetChanged();
		
		vpForcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator moves immediately, while the header refresh is posted to
				// MainHandler and runs as a separate task.
				pointview.setCurrPoint(position);
				// Both show methods read element 0 of their list and do nothing while that list
				// is empty.
				MainHandler.getInstance().post(new Runnable() {
					
					@Override
					public void run() {
						if(position == 0){		//第一页
							showThreeTemp();
						}else if(position == 1){//第二页
							showSevenTemp();
						}
					}
				});
				// Remembered so that a later reload can put the indicator back on the page in
				// view.
				curIndex = position;
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
		
	}
	/**
	 * Page index last selected; 0 until the user swipes.
	 */
	int curIndex = 0;
	
	/**
	 * Header for the seven-day page, taken from its first entry. The large number is the low
	 * temperature. For example, low 3 and high 12 give "3", the weather index followed by " 3℃",
	 * and "/12℃". An empty list returns and leaves the header as it was.
	 */
	private void showSevenTemp() {
		if(sevenList.isEmpty()){
			return;
		}
		WeatherMDL weatherMDL = sevenList.get(0);
		int currentTemperature = weatherMDL.getLow_temp();
		tvWeatherTemperature.setText(currentTemperature+"");
		tvWeather.setText(weatherMDL.getWeatherindex()+" "+weatherMDL.getLow_temp()+"℃");
		tvWeather2.setText("/"+weatherMDL.getHigh_temp()+"℃");
		WeatherUtils.showWeaherFlat(ivWeatherIcon, weatherMDL.getWeatherindex());
	}

	/**
	 * Same layout as showSevenTemp but taken from threeList. handleThree also calls it, so a fresh
	 * reply shows the three-day header whichever page is in view.
	 */
	private void showThreeTemp() {
		if(threeList.isEmpty()){
			return;
		}
		WeatherMDL weatherMDL = threeList.get(0);
		int currentTemperature = weatherMDL.getLow_temp();
		tvWeatherTemperature.setText(currentTemperature+"");
		tvWeather.setText(weatherMDL.getWeatherindex()+" "+weatherMDL.getLow_temp()+"℃");
		tvWeather2.setText("/"+weatherMDL.getHigh_temp()+"℃");
		WeatherUtils.showWeaherFlat(ivWeatherIcon, weatherMDL.getWeatherindex());
	}

	@Override
	public void OnHttpTaskComplete(String result, String methodName) {
		// Shared callback for both requests. A reply whose status check fails only shows an error
		// toast and changes no state.
		super.OnHttpTaskComplete(result, methodName);
		JSONObject json = JSON.parseObject(result);
		if (!FastJsonUtils.getJsonStatuByInt(json)) {
			showErrorToast(json);
		} else {
			if (methodName.equals(TrafficWS.getWeaterReportByCity)) {  //获取天气
				weatherWarningMDL = FastJsonUtils.parseDataObjectJSON(json, WeatherWarningMDL.class);
				if(weatherWarningMDL == null){
					return;
				}
				// Lists are cleared and refilled before the handle methods run because handleThree
				// calls showThreeTemp, which reads threeList rather than its argument.
				threeList.clear();
				sevenList.clear();
				warningList.clear();
				threeList.addAll(weatherWarningMDL.getThree());
				sevenList.addAll(weatherWarningMDL.getSeven());
				warningList.addAll(weatherWarningMDL.getWarning());
				handleThree(weatherWarningMDL.getThree());
				handleSeven(weatherWarningMDL.getSeven());
				handleWarning(weatherWarningMDL.getWarning());	
				// Two points for the two pages, with the current one restored from curIndex.
				pointview.setPoints(2);
				pointview.setCurrPoint(curIndex);
			} else if(methodName.equals(NewsWS.getRoadWeather)){
				// Stored for the iv_weather_list click; no view changes here.
				weatherurl = json.getString("data");
			}
		}
	}
	
	//处理预警
	private void handleWarning(List<WarningMDL> warningList) {
		// Only the first warning is shown. A missing or empty list, or a first warning with empty
		// content, falls back to the no-warning label.
		if(FastJsonUtils.listHasData(warningList)){
			WarningMDL warningMDL = warningList.get(0);
			if(!TextUtils.isEmpty(warningMDL.getIssue_content())){
				tvWarnContent.setText(warningMDL.getIssue_content());			
			}else{
				tvWarnContent.setText(getString(R.string.label_weather_nowarning));			
			}
		}else{
			tvWarnContent.setText(getString(R.string.label_weather_nowarning));			
		}
	}

	private void handleThree(List<WeatherMDL> three) {		//处理三天的数据
		// Rows are filled by list position, so only entries 0 to 2 reach a view; later entries
		// match no branch in the setters. Null entries are skipped and leave that day's previous
		// values.
		if(FastJsonUtils.listHasData(three)){
			showThreeTemp();
			for(int i = 0; i < three.size(); i++){
				WeatherMDL weatherMDL = three.get(i);
				if(weatherMDL == null){
					continue;
				}	
				// A day with an empty forecast time keeps its old label, while its temperatures
				// and icon are still updated.
				if(!TextUtils.isEmpty(weatherMDL.getForecasttime())){
					setThreeForecastTime(weatherMDL.getForecasttime(), i);//日期
				}
				setThreeHighTemp(weatherMDL.getHigh_temp(), i);			//最高温度
				setThreeLowTemp(weatherMDL.getLow_temp(), i);			//最低温度
				setThreeWeatherIcon(weatherMDL.getWeatherindex(), i);	//图标天气
			}
		}
	}

	private void handleSeven(List<WeatherMDL> seven) {
		// Fills up to seven day rows by position in the same way as handleThree, but without the
		// list check or the header refresh.
		for(int i = 0; i < seven.size(); i++){
			WeatherMDL weatherMDL = seven.get(i);
			if(weatherMDL == null){
				continue;
			}	
			if(!TextUtils.isEmpty(weatherMDL.getForecasttime())){
				setSevenForecastTime(weatherMDL.getForecasttime(), i);//日期
			}
			setSevenHighTemp(weatherMDL.getHigh_temp(), i);		//最高温度
			setSevenLowTemp(weatherMDL.getLow_temp(), i);		//最低温度
			setSevenWeatherIcon(weatherMDL.getWeatherindex(), i);	//图标天气
		}
	}
	
	//设置三天的图标
	private void setThreeWeatherIcon(String weatherindex, int i) {		
		if(i==0){		//第一天
			WeatherUtils.showWeaherFlat(ivThreeWeatherIcon1, weatherindex);
		}else if(i==1){	//第二天
			WeatherUtils.showWeaherFlat(ivThreeWeatherIcon2, weatherindex);
		}else if(i==2){	//第三天
			WeatherUtils.showWeaherFlat(ivThreeWeatherIcon3, weatherindex);
		}
	}

	//设置三天的最低温度
	private void setThreeLowTemp(int low_temp, int i) {		
		if(i==0){//第一天
			tvThreeWeatherMin1.setText(""+low_temp);
		}else if(i==1){//第二天
			tvThreeWeatherMin2.setText(""+low_temp);
		}else if(i==2){//第三天
			tvThreeWeatherMin3.setText(""+low_temp);
		}
	}

	//设置三天的最高温度
	private void setThreeHighTemp(int high_temp, int i) {		
		if(i==0){//第一天
			// The slash prefix makes the high read after the low: low -2 and high 8 show as "-2"
			// and "/8".
			tvThreeWeatherMax1.setText("/"+high_temp);
		}else if(i==1){//第二天
			tvThreeWeatherMax2.setText("/"+high_temp);
		}else if(i==2){//第三天
			tvThreeWeatherMax3.setText("/"+high_temp);
		}
	}

	//获取日期
	private void setThreeForecastTime(String forecasttime, int i) {		
		String time = DateTimeUtil.getFommateDate(forecasttime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String week = DateTimeUtil.getWeek(time);
		// The labels depend only on position i: 今天, 明天 and 后天 for entries 0, 1 and 2, whatever
		// date forecasttime holds.
		if(i==0){//第一天
			tvThreeForecastTime1.setText("今天");
		}else if(i==1){//第二天
			tvThreeForecastTime2.setText("明天");
		}else if(i==2){//第三天
			tvThreeForecastTime3.setText("后天");
		}
	}

	//设置七天的图标
	private void setSevenWeatherIcon(String weatherindex, int i) {	
		if(i==0){//第一天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon1, weatherindex);
		}else if(i==1){//第二天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon2, weatherindex);
		}else if(i==2){//第三天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon3, weatherindex);
		}else if(i==3){//第四天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon4, weatherindex);
		}else if(i==4){//第五天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon5, weatherindex);
		}else if(i==5){//第六天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon6, weatherindex);
		}else if(i==6){//第七天
			WeatherUtils.showWeaherFlat(ivSevenWeatherIcon7, weatherindex);
		}
	}

	//设置七天的最低温度
	private void setSevenLowTemp(int low_temp, int i) {		
		if(i==0){//第一天
			tvSevenWeatherMin1.setText(""+low_temp);
		}else if(i==1){//第二天
			tvSevenWeatherMin2.setText(""+low_temp);
		}else if(i==2){//第三天
			tvSevenWeatherMin3.setText(""+low_temp);
		}else if(i==3){//第四天
			tvSevenWeatherMin4.setText(""+low_temp);
		}else if(i==4){//第五天
			tvSevenWeatherMin5.setText(""+low_temp);
		}else if(i==5){//第六天
			tvSevenWeatherMin6.setText(""+low_temp);
		}else if(i==6){//第七天
			tvSevenWeatherMin7.setText(""+low_temp);
		}
	}

	//设置七天的最高温度
	private void setSevenHighTemp(int high_temp, int i) {		
		if(i==0){//第一天
			// Unlike the three-day row, the high here has no slash prefix.
			tvSevenWeatherMax1.setText(""+high_temp);
		}else if(i==1){//第二天
			tvSevenWeatherMax2.setText(""+high_temp);
		}else if(i==2){//第三天
			tvSevenWeatherMax3.setText(""+high_temp);
		}else if(i==3){//第四天
			tvSevenWeatherMax4.setText(""+high_temp);
		}else if(i==4){//第五天
			tvSevenWeatherMax5.setText(""+high_temp);
		}else if(i==5){//第六天
			tvSevenWeatherMax6.setText(""+high_temp);
		}else if(i==6){//第七天
			tvSevenWeatherMax7.setText(""+high_temp);
		}
	}

	//获取日期
	private void setSevenForecastTime(String forecasttime, int i) {		
		// forecasttime is read as "yyyy-MM-dd HH:mm:ss" and cut to its date part. The weekday
		// label that DateTimeUtil.getWeek derives from that date is shown, so each row follows the
		// reply's own date rather than its position.
		String time = DateTimeUtil.getFommateDate(forecasttime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String week = DateTimeUtil.getWeek(time);
		if(i==0){//第一天
			tvSevenForecastTime1.setText(week);
		}else if(i==1){//第二天
			tvSevenForecastTime2.setText(week);
		}else if(i==2){//第三天
			tvSevenForecastTime3.setText(week);
		}else if(i==3){//第四天
			tvSevenForecastTime4.setText(week);
		}else if(i==4){//第五天
			tvSevenForecastTime5.setText(week);
		}else if(i==5){//第六天
			tvSevenForecastTime6.setText(week);
		}else if(i==6){//第七天
			tvSevenForecastTime7.setText(week);
		}
	}

	// 当前日期往后 d 天是星期几
	private String getWeek(int d) {
		// Today's date is formatted and parsed back so the Calendar holds today; a parse failure
		// is only logged, and the Calendar keeps the current time, which falls on the same day.
		String dateStr = DateTimeUtil.getCurrTime("yyyy-MM-dd");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 把字符串转换为日期类型
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}// 通过Calendar获取星期
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day % 7 maps 1 to Sunday
		// through 6 to Friday, and 0 to Saturday. Example: Friday is 6, and with d = 2 the sum is
		// 8; 8 % 7 = 1 gives 周日. Saturday with d = 0 gives 7, which becomes 0 and gives 周六.
		int day = calendar.get(Calendar.DAY_OF_WEEK) + d;
		if (day % 7 == 0) {// 取模取余
			day = 0;
		}
		// The bare 周 is returned only when day % 7 is negative, which takes a d negative enough to
		// make day itself negative.
		String s = "周";
		if (day % 7 == 1) {// 判断获取的星期
			s = "周日";
		} else if (day % 7 == 2) {
			s = "周一";
		} else if (day % 7 == 3) {
			s = "周二";
		} else if (day % 7 == 4) {
			s = "周三";
		} else if (day % 7 == 5) {
			s = "周四";
		} else if (day % 7 == 6) {
			s = "周五";
		} else if (day % 7 == 0) {
			s = "周六";
		}
		return s;
	}

	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		// A null location is ignored and closeLocation is not called. On a fix, the location is
		// stored app-wide and locating stops; initData reruns only when it had been waiting for
		// this fix.
		if(location != null){
			CurrApplication.mlocation = location;
			closeLocation();
			if(reloadAfterLocation){
				reloadAfterLocation = false;
				initData();
			}
		}
	}
}
