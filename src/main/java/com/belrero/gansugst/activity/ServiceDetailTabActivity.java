/*
 * Hosts two embedded activities as tabs, ServiceDetailActivity for the introduction and
 * ServiceGasActivity for gas stations, each started with the service area's poiid and a title. The
 * RadioGroup main_radio drives the TabHost: a checked button id selects a tab index. On creation
 * it also sets a translucent status bar on newer API levels and blocks copy and paste through
 * UIUtils.
 */
package com.belrero.gansugst.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.gansugst.R;
import com.belrero.gansugst.util.UIUtils;

public class ServiceDetailTabActivity extends TabActivity
{
	TabHost mTabHost;
	RadioGroup main_radio;
	private String poiid = "";
    private Bundle pageBundle;

	@Override
		protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The translucent status flag is applied only above API 18 (JELLY_BEAN_MR2).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_tab_servicedetail);
        // A missing extras bundle is replaced by an empty one, so the title lookups in initTab
        // have a bundle to read.
        pageBundle = getIntent().getExtras();
        if (pageBundle == null)
        {
            pageBundle = new Bundle();
        }
		init();
		UIUtils.blockCopyAndPaste(this);
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Each radio id maps to the tab at the matching index; any other id is ignored.
			switch (checkedId)
			{
				case R.id.rbtab0 :
					mTabHost.setCurrentTab(0);
					break;
				case R.id.rbtab1 :
					mTabHost.setCurrentTab(1);
					break;
				case R.id.rbtab2 :
					mTabHost.setCurrentTab(2);
					break;
				default :
					break;
			}
		}
	};

	private void init()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// poiid keeps "" only when there are no extras; with extras but no "poiid" key,
			// Bundle.getString returns null.
			poiid = bundle.getString("poiid");
		}
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(mChangeRadio);
		initTab();
	}

	private void initTab()
	{
        {
            Bundle bundle = new Bundle();
            bundle.putString("poiid", poiid);
            // When the caller passed no title, both tabs fall back to the same default title.
            bundle.putString("title", pageBundle.getString("title") == null ? "详情" : pageBundle.getString("title"));
            Intent intent = new Intent(this, ServiceDetailActivity.class);
            intent.putExtras(bundle);
            // Tab order fixes the indices the radio listener uses: introduction is 0.
            mTabHost.addTab(mTabHost.newTabSpec("tab0").setIndicator("服务区介绍").setContent(intent));
        }

        {
            Bundle bundle = new Bundle();
            bundle.putString("poiid", poiid);
            bundle.putString("title", pageBundle.getString("title") != null ? pageBundle.getString("title") : "详情");
            Intent intent = new Intent(this, ServiceGasActivity.class);
            intent.putExtras(bundle);
            // The gas-station activity is tab 1.
            mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("加油站").setContent(intent));
        }
	}
}
