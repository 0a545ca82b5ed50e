/*
 * Hosts the no-card top-up screen as a single ETCNoCardPay1Fragment inside a ViewPager whose tab
 * bar is hidden. The card number and NFC tag from the launching intent are passed on to that
 * fragment only when a card number is present.
 */
package com.belrero.gansugst.activity;

import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.MyPagerAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.fragment.ETCNoCardPay1Fragment;

import java.util.ArrayList;

public class ETCNoCardInfoActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    /**
     * One title per fragment; the loop in setData expects at least as many tabs as titles.
     */
    private String[] titles = {"无卡充值"};
    private String cardno;
    private Tag tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_nocard_pay);
        setTitle("无卡充值");
        initView();
        setData();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // With only one page, the tab bar is hidden even though it is still wired to the pager
        // below.
        mTabLayout.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            cardno = extras.getString("cardno");
            tag = extras.getParcelable("NFC_TAG");
        }
    }

    private void setData() {
        fragments = new ArrayList<>();

        ETCNoCardPay1Fragment systemPayFragment = new ETCNoCardPay1Fragment();

        Bundle bundle1 = new Bundle();
        // The tag is forwarded only together with a non-empty card number; otherwise the fragment
        // gets an empty bundle.
        if(!TextUtils.isEmpty(cardno)) {
            bundle1.putString("cardno", cardno);
            bundle1.putParcelable("NFC_TAG", tag);
        }

        systemPayFragment.setArguments(bundle1);


        fragments.add(systemPayFragment);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        myPagerAdapter.setFragments(fragments);

        mViewPager.setAdapter(myPagerAdapter);

        // setupWithViewPager builds tabs from the adapter, which is why titles are applied
        // afterwards through getTabAt.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
