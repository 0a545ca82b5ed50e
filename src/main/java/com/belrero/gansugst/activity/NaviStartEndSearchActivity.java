/*
 * Searches places by keyword within a city using AMap PoiSearch and returns the picked place
 * through GlobalData, following the mode that NaviStartEndActivity set in GlobalData.Navi_Type.
 * Every text change starts a new asynchronous search, and only the reply to the latest search
 * fills the list, and only while the keyword is non-empty. The city label starts as the cached
 * location's city. Changing it through ChooseCityActivity reruns the search with the same keyword.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.PoiSearchAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.fragment.PlaceFragment;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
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
	/**
	 * Only the first page is requested, so at most 100 results appear.
	 */
	int pagesize = 100;
	private static final int REQUEST_CHOOSE_CITY = 1;

	/**
	 * This is a snapshot of the cached location taken in onCreate. It may be null, and it is
	 * passed to PlaceFragment.toPoiInfo with every result.
	 */
	LocationMDL mLocation;

	private PoiSearch mPoiSearch;

	/**
	 * Each search sets this flag, and the result callback reads it to drop replies that arrive
	 * after the box was emptied.
	 */
	private boolean isSearchWordNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_navi_startend_search);
		setTitle("搜索地点");
		et_Search = (EditText) findViewById(R.id.et_search);
		lv_result = (ListView) findViewById(R.id.lv_result);
		tv_fav = (TextView) findViewById(R.id.tv_fav);
		tv_mappoi = (TextView) findViewById(R.id.tv_mappoi);
		tv_city = (TextView) findViewById(R.id.tv_city);
		mLocation = CurrApplication.mlocation;
		if (mLocation != null && !TextUtils.isEmpty(mLocation.getCity())) {
			tv_city.setText(mLocation.getCity());
		}
		mylist = new ArrayList<PoiInfoMDL>();
		adapter = new PoiSearchAdapter(this, mylist);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(mylist.get(position));
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_fav) {
					openActivity(FavListActivity.class);
				} else if (v.getId() == R.id.tv_mappoi) {
					openActivity(SelectMapPoiActivity.class);
				} else if (v.getId() == R.id.tv_city) {
					startActivityForResult(new Intent(NaviStartEndSearchActivity.this, ChooseCityActivity.class), REQUEST_CHOOSE_CITY);
				}
			}
		};
		tv_fav.setOnClickListener(clickListener);
		tv_mappoi.setOnClickListener(clickListener);
		tv_city.setOnClickListener(clickListener);
		et_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is trimmed, so input made only of spaces counts as empty and clears
				// the list.
				keyword = s.toString().trim();
				search();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-searching requires RESULT_OK and a non-empty "city" extra. The new city is read from
		// the label inside search().
		if (requestCode == REQUEST_CHOOSE_CITY && resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("city"))) {
			tv_city.setText(data.getStringExtra("city"));
			search();
		}
	}

	/**
	 * Searches the keyword in the shown city; an empty keyword clears the list, and a reply that
	 * arrives after the keyword was cleared is dropped.
	 */
	private void search() {
		isSearchWordNull = TextUtils.isEmpty(keyword);
		if (isSearchWordNull) {
			mylist.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		// The empty second argument leaves the place type open, and the city is taken from the
		// label's text.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", tv_city.getText().toString());
		query.setPageSize(pagesize);
		query.setPageNum(1);
		mPoiSearch = null;
		try {
			mPoiSearch = new PoiSearch(this, query);
		} catch (AMapException e) {
			showShortToast(e.getMessage());
			return;
		}
		// Each callback captures its own PoiSearch. After typing "a" then "ab", the reply for "a"
		// finds currentSearch != mPoiSearch and is ignored, so a slow stale reply cannot overwrite
		// newer results.
		final PoiSearch currentSearch = mPoiSearch;
		mPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if (isSearchWordNull || currentSearch != mPoiSearch) {
					return;
				}
				mylist.clear();
				// Only rCode 1000 with a non-null result fills the list. Any other code leaves the
				// list empty and shows the not-found toast.
				if (rCode == 1000 && result != null) {
					for (PoiItem item : result.getPois()) {
						mylist.add(PlaceFragment.toPoiInfo(item, mLocation));
					}
				}
				adapter.notifyDataSetChanged();
				if (mylist.isEmpty()) {
					showShortToast("没有找到相关地点");
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem item, int rCode) {
			}
		});
		mPoiSearch.searchPOIAsyn();
	}

	/**
	 * Uses the place as GlobalData.Navi_Type says: 1 start, 2 end (routes open once both are set),
	 * 3 home, 4 company (kept in the database).
	 */
	private void choose(PoiInfoMDL poi) {
		if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Home || GlobalData.Navi_Type == NaviStartEndActivity.Type_Company) {
			NaviPoiMDL naviPoi = new NaviPoiMDL();
			naviPoi.endlat = poi.getLatitude();
			naviPoi.endlon = poi.getLongitude();
			naviPoi.endname = poi.getName();
			naviPoi.type = String.valueOf(GlobalData.Navi_Type);
			// If the insert fails, the screen stays open so the user can pick again.
			if (CurrApplication.daoUtils.insert(naviPoi)) {
				finish();
			}
			return;
		}
		// With Navi_Type -1 or any other value, neither slot is set, and the method only checks
		// whether both ends already exist.
		if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Start) {
			GlobalData.startPoi = poi;
		} else if (GlobalData.Navi_Type == NaviStartEndActivity.Type_End) {
			GlobalData.endPoi = poi;
		}
		// For example, picking an end while the start is still "my location" skips this branch and
		// opens route results.
		if (GlobalData.startPoi == null || GlobalData.endPoi == null) {
			finish();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("endname", GlobalData.endPoi.getName());
		openActivity(MultiRouteResultActivity.class, bundle);
		// Finishing after opening the routes means going back from the results returns to the
		// start/end page, not to this search.
		finish();
	}
}
