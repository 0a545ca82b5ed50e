/*
 * Hosts four screens as tabs of a TabHost and switches between them with a bottom RadioGroup.
 * initTab adds the tabs in a fixed order: MainActivity, MainNaviActivity,
 * RoadConditionLiveActivity, UserCenterActivity. The radio listener maps rbtab0 to rbtab3 onto tab
 * indexes 0 to 3, so the two orders must stay in step.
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
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.util.UIUtils;

/**
 * 底部TAB
 * 
 */
@SuppressWarnings("deprecation")
public class MainMenuTabActivity extends TabActivity {

	TabHost mTabHost;
	RadioGroup main_radio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 4.4以上启用全屏透明状态栏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}

		// The layout must be set before init, because getTabHost and findViewById both look inside
		// it.
		setContentView(R.layout.activity_tab_mainmenu);
		init();
		getSPData();
		UIUtils.blockCopyAndPaste(this);
	}

	private void getSPData() {
		getSharedPreferences(GlobalData.File_Common_Name, MODE_PRIVATE);
	}

	// 初始化
	private void init() {
		mTabHost = this.getTabHost();

		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(mChangeRadio);
		initTab();

	}

	// 初始化
	private void initTab() {
		Intent intent = new Intent(this, MainActivity.class);
		// Each tab's intent carries mainmenu "1". MainNewsActivity reads the same flag to hide its
		// back button and to need a second back press before it exits.
		intent.putExtra("mainmenu", "1");
		mTabHost.addTab(mTabHost.newTabSpec("tab0").setIndicator("首页")
				.setContent(intent));

		Intent intent1 = new Intent(this, MainNaviActivity.class);
		intent1.putExtra("mainmenu", "1");
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("路况")
				.setContent(intent1));

		Intent intent2 = new Intent(this, RoadConditionLiveActivity.class);
		intent2.putExtra("mainmenu", "1");
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("直播")
				.setContent(intent2));

		Intent t4 = new Intent(this, UserCenterActivity.class);
		t4.putExtra("mainmenu", "1");
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("我")
				.setContent(t4));
	}

	// tab改变事件
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio id selects the tab added at the same position in initTab. For example,
			// rbtab2 shows tab index 2, the live screen.
			if (checkedId == R.id.rbtab0) {
				mTabHost.setCurrentTab(0);
			} else if (checkedId == R.id.rbtab1) {
				mTabHost.setCurrentTab(1);
			} else if (checkedId == R.id.rbtab2) {
				mTabHost.setCurrentTab(2);
			} else if (checkedId == R.id.rbtab3) {
				mTabHost.setCurrentTab(3);
			}
		}
	};
}
