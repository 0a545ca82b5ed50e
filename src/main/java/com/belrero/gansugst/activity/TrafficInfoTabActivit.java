/*
 * Hosts a tabbed ViewPager of TrafficInfoFragment pages, and each page is told which list to show
 * by a "type" argument. initViewPager must run before initTabs, because the tabs are built from
 * its adapter and labelled from its titles array. When the launching intent carries "from" equal
 * to "1", the first page and its title are left out, giving three tabs instead of four. Pressing
 * back runs the default handling and then posts a "finish" MessageEvent on the default EventBus.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.fragment.TrafficInfoFragment;
import com.belrero.gansugst.model.MessageEvent;
import com.belrero.lib.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TrafficInfoTabActivit extends BaseActivity {
    private TabLayout tabs;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentAdapter adapter;
    private FragmentManager fm;

    private TrafficInfoFragment trafficConditionFragment;
    private TrafficInfoFragment warningFragment;
    private TrafficInfoFragment eventFragment;
    private TrafficInfoFragment planFragment;

    private String[] titles;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("路况信息");
        setBaseContentLayout(R.layout.activity_traffic_info_tab);
        hideBaseLine();

        initViewPager();
        initTabs();
    }

    private void initViewPager() {
        Bundle bundle = getIntent().getExtras();
        // from stays null when the intent has no extras, which selects the four-tab layout.
        if (bundle != null)
            from = bundle.getString("from");

        trafficConditionFragment = new TrafficInfoFragment();
        warningFragment = new TrafficInfoFragment();
        eventFragment = new TrafficInfoFragment();
        planFragment = new TrafficInfoFragment();

        Bundle bundle5 = new Bundle();
        bundle5.putString("type", "1006003");
        trafficConditionFragment.setArguments(bundle5);

        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "1006004");
        warningFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "1006001");
        eventFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "1006002");
        planFragment.setArguments(bundle3);

        viewPager = findViewById(R.id.viewPager);
        fm = getSupportFragmentManager();
        fragments = new ArrayList<>();

        // titles and fragments are built in step, with three or four entries each, so tab i is
        // labelled with titles[i].
        if (!TextUtils.isEmpty(from) && "1".equals(from)) {
            titles = new String[]{"预警信息", "突发事件", "计划施工"};
        } else {
            titles = new String[]{"实时路况", "预警信息", "突发事件", "计划施工"};
            fragments.add(trafficConditionFragment);
        }
        fragments.add(warningFragment);
        fragments.add(eventFragment);
        fragments.add(planFragment);

        adapter = new FragmentAdapter(fm, fragments);
        viewPager.setAdapter(adapter);

    }

    private void initTabs() {
        tabs = findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setupWithViewPager(viewPager);

        // The loop below relies on the adapter producing exactly one tab per fragment, which
        // matches titles.length.
        tabs.setTabsFromPagerAdapter(adapter);
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default back handling has run.
        EventBus.getDefault().post(new MessageEvent("finish"));
    }
}
