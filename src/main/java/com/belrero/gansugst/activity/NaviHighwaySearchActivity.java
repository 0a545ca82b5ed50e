/*
 * Provides a place-search screen where a city and a keyword are chosen and results are shown by
 * placing a PlaceFragment in fl_place. The city starts from the application's last location, and
 * ChooseCityActivity can replace it through an activity result.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.fragment.PlaceFragment;
import com.belrero.lib.widget.ClearEditText;

public class NaviHighwaySearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_city, tv_search;
    private ClearEditText cet_keyword;
    private String city;
    String keyword = "";
    private static final int REQUEST_CHOOSE_CITY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_navi_highway_search);
        setTitle("搜索");
        // init must run first, because initView uses the views it finds.
        init();
        initView();
    }

    private void initView() {
        cet_keyword.setFocus(true);
        Intent intent = getIntent();

        // With no location, tv_city keeps its layout text; a location with an empty city falls
        // back to "兰州".
        if (CurrApplication.mlocation != null) {
            if (!TextUtils.isEmpty(CurrApplication.mlocation.getCity())) {
                tv_city.setText(CurrApplication.mlocation.getCity());
            } else {
                tv_city.setText("兰州");
            }
        }
    }

    private void init() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_search = (TextView) findViewById(R.id.tv_search);
        cet_keyword = (ClearEditText) findViewById(R.id.cet_keyword);
        tv_city.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with a non-empty city changes the shown city.
        if (requestCode == REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
            String city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city)) {
                tv_city.setText(city);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_city == view.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, ChooseCityActivity.class);
            startActivityForResult(intent, REQUEST_CHOOSE_CITY);
        } else if (R.id.tv_search == view.getId()) {
            PlaceFragment placeFragment = new PlaceFragment();
            // An empty or blank keyword stops the search before any fragment is made active.
            if (TextUtils.isEmpty(cet_keyword.getText().toString().trim())) {
                showShortToast("请输入搜索关键字");
                return;
            }
            // The city comes from tv_city's text at tap time, so it reflects either the location
            // default or the last choice.
            placeFragment.city = city = tv_city.getText().toString().trim();
            placeFragment.keyword = keyword = cet_keyword.getText().toString().trim();
            // replace swaps out any earlier result fragment, so each search shows only the latest
            // results.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_place, placeFragment).commit();
        }
    }
}
