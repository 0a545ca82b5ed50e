package com.belrero.gansugst.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.poisearch.PoiSearch;
import com.belrero.gansugst.adapter.PoiSearchAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.locmap.model.LocationMDL;

import java.util.List;

/**
 * 导航输入起始地检索页面
 */
public class NaviStartEndSearchActivity extends BaseActivity {
	String keyword;
	EditText et_Search;
	ListView lv_result;
	TextView tv_fav, tv_mappoi, tv_city;
	PoiSearchAdapter adapter;
	List<PoiInfoMDL> mylist;
	int pagesize = 100;
	/**
	 * Request code for the city chooser result. It only needs to be unique among this activity's
	 * requests.
	 */
	private static final int REQUEST_CHOOSE_CITY = 1;

	LocationMDL mLocation;

	private PoiSearch mPoiSearch;

	private boolean isSearchWordNull;

}
