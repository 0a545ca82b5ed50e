/*
 * Shows the user's bound ETC cards as pages in a ViewPager, with a row of dot indicators, and
 * routes the menu taps to the query, recharge, trip and card-list screens. loadData posts the
 * fetchMyCards request. OnHttpTaskComplete stores the returned list in cards, and getCardList
 * rebuilds the pages and dots from it, ending with a page that opens the binding screen. The card
 * list is fetched again on resume whenever GlobalData.isNeedUpdateEtc has been set, which the
 * binding screen does after a successful bind.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.MarginPagerAdapter;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.CardBean;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 陇通卡首页
 */

public class ETCActivity extends BaseNfcActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private LinearLayout llLoad;
    private LinearLayout llRecharge;
    private LinearLayout llQuery;
    private TextView tvMyETCCard;
    private ViewPager vpCardList;
    private LinearLayout llPoint;
    private Tag tag;


    private TextView tvRecharge, tvLoad, tvQuery;
    /**
     * Preferences file holding a single flag, keyed by GlobalData.BluTh_isOPen, that records
     * whether the location permission prompt may still be shown; CheckPermissions reads it and
     * clears it.
     */
    private SharedPreferences svgSp;

    /**
     * Cards from the last successful fetch, in server order; the card at index 0 is the one passed
     * to the order list.
     */
    private List<CardBean> cards;
    /**
     * First card of the first non-empty fetch; it is assigned only while null, so later reloads
     * keep the earlier card.
     */
    private CardBean cardMDL;

    private MarginPagerAdapter pagerAdapter;
    /**
     * Pages backing pagerAdapter: one inflated view per card plus a trailing bind page, cleared
     * and refilled by getCardList before notifyDataSetChanged.
     */
    private List<View> views;

    private static final int REQUEST_CODE = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc);
        setTitle("ETC服务");
        svgSp = getSharedPreferences(GlobalData.BluTh_isOPen, MODE_PRIVATE);
        setRightText("", R.mipmap.ic_etc_list);
        initView();
        initListener();
        loadData();
        Log.d("测试", "1111");

    }

    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Asks for location permission at most once. The flag defaults to true and is written false
     * before the request, so from then on a missing permission is passed over and the pay-type
     * screen opens anyway. The granted and denied callbacks also open ETCPayTypeActivity, so every
     * path ends on that screen.
     */
    private void CheckPermissions() {

        if (EasyPermissions.hasPermissions(this, needPermissions)) {
            openActivity(ETCPayTypeActivity.class);
        } else {
            if (svgSp.getBoolean(GlobalData.BluTh_isOPen, true)) {
                SharedPreferences.Editor editor = svgSp.edit();
                editor.putBoolean(GlobalData.BluTh_isOPen, false);
                // commit writes synchronously, so the flag is stored before the permission request
                // is issued.
                editor.commit();
                EasyPermissions.requestPermissions(this, "", PERMISSON_REQUESTCODE, needPermissions);
            } else {
                openActivity(ETCPayTypeActivity.class);
            }
        }
    }

    private void initView() {
        llLoad = (LinearLayout) findViewById(R.id.llLoad);
        llRecharge = (LinearLayout) findViewById(R.id.llRecharge);
        llQuery = (LinearLayout) findViewById(R.id.llQuery);
        tvMyETCCard = (TextView) findViewById(R.id.tvMyETCCard);
        vpCardList = (ViewPager) findViewById(R.id.vpCardList);
        llPoint = (LinearLayout) findViewById(R.id.llPoint);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        tvLoad = (TextView) findViewById(R.id.tvLoad);
        tvQuery = (TextView) findViewById(R.id.tvQuery);

        cards = new ArrayList<>();
        views = new ArrayList<>();

        // Keeps up to three pages on each side of the current one alive while swiping; the 15dp
        // page margin spaces the cards apart.
        vpCardList.setOffscreenPageLimit(3);
        vpCardList.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.space_15));
        pagerAdapter = new MarginPagerAdapter(views);
        vpCardList.setAdapter(pagerAdapter);

    }

    private void initListener() {
        llQuery.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
        llLoad.setOnClickListener(this);
        tvMyETCCard.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvLoad.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        // The title bar's right-hand icon, set in onCreate, opens the card list just as
        // tvMyETCCard does.
        getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ETCCardListActivity.class);
            }
        });

    }

    /**
     * Without a user uuid no request is made and the pager keeps whatever pages it already has;
     * the reply is handled in OnHttpTaskComplete under the fetchMyCards action.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(CurrApplication.getInstance().getUseruuid())) {
            DialogHelper.showLoading(this, "");
            doNoSecurityPost(QuancunWS.base_url + ETCCardWS.fetchMyCards,
                    ETCCardWS.fetchMyCardsParams(CurrApplication.getInstance().getUseruuid()), ETCCardWS.fetchMyCards);
        } else {
            showShortToast("登录信息失效，请重新登录");
        }

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.llQuery:
            case R.id.tvQuery:
                // The order list needs a card, so with none loaded the user is told to bind one
                // first; only the first card is passed, under key "data".
                if (cards != null && cards.size() > 0) {
                    bundle.putSerializable("data", cards.get(0));
                    openActivity(MyOrderListActivity.class, bundle);
                } else {
                    showShortToast("您还没有绑定陇通卡，请绑定后重试");
                }
                break;
            // The llRecharge row goes through the one-time location permission prompt, while the
            // tvRecharge label opens the pay-type screen directly.
            case R.id.llRecharge:
                CheckPermissions();
                break;
            case R.id.tvRecharge:
                openActivity(ETCPayTypeActivity.class);
                break;
            case R.id.llLoad:
            case R.id.tvLoad:
                bundle.putString("url", GlobalData.ETC_trip);
                openActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tvMyETCCard:
                openActivity(ETCCardListActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each successful bind triggers a single refetch;
        // the first load already happens in onCreate.
        if (GlobalData.isNeedUpdateEtc) {
            GlobalData.isNeedUpdateEtc = false;
            loadData();
        }
    }

    @Override
    public void OnHttpTaskComplete(String json, String action) {
        super.OnHttpTaskComplete(json, action);
        try {
            JSONObject datas = JSONObject.parseObject(json);
            // A false status flag or any other action leaves cards and the pager unchanged; a
            // parse error lands in the catch and shows a busy message.
            if (FastJsonUtils.getJsonStatuBoolean(datas)) {
                if (ETCCardWS.fetchMyCards.equalsIgnoreCase(action)) {
                    cards = FastJsonUtils.parseDataArrayJSON(datas, CardBean.class);
                    getCardList();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("系统繁忙，请稍后重试");
        }
    }

    /**
     * Rebuilds pages and dots from cards. Each card adds one page and one dot through setCardInfo,
     * then a bind page and its dot are appended, so n cards give n+1 pages. A null cards list
     * still yields the lone bind page.
     */
    private void getCardList() {
        try {
            views.clear();
            llPoint.removeAllViews();
            if (cards != null) {
                if (cards.size() > 0) {
                    if (cardMDL == null) {
                        cardMDL = cards.get(0);
                    }
                }
                for (CardBean card : cards) {
                    setCardInfo(card);
                }
            }
            View v = LayoutInflater.from(this).inflate(R.layout.item_etc_binding, null, false);
            ImageView ivBinding = v.findViewById(R.id.ivBinding);
            ivBinding.setImageResource(R.mipmap.ic_etc_nocard);
            ivBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(ETCBandingActivity.class);
                }
            });
            views.add(v);
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.bg_round_gray_shape);
            view.setPadding(getResources().getDimensionPixelOffset(R.dimen.space_5), 0,
                    getResources().getDimensionPixelOffset(R.dimen.space_5), 0);
            llPoint.addView(view);

            // Page width is 1 for up to two pages and 0.9 beyond, so the next page peeks in. One
            // card plus the bind page gives 2 pages at full width; two cards give 3 pages at 0.9.
            if (views.size() <= 2) {
                pagerAdapter.setPageWidth(1f);
            } else {
                pagerAdapter.setPageWidth(0.9f);

            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置卡片信息
     *
     * @param mdl
     */
    private void setCardInfo(final CardBean mdl) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_cardinfo, null, false);
        LinearLayout llCardType = v.findViewById(R.id.llCardType);
        TextView tvCardType = v.findViewById(R.id.tvCardType);
        TextView tvCardNo = v.findViewById(R.id.tvCardNo);

        TextView tvLicense = v.findViewById(R.id.tvLicense);
        tvCardNo.setText(mdl.getCardno());
        // Card type "22" gets the stored-value label and its own header background; every other
        // value, including null, falls to the other label and the blue background.
        if ("22".equals(mdl.getCardtype())) {
            tvCardType.setText("储值卡");
            llCardType.setBackgroundResource(R.mipmap.bg_etc_card_top1);
        } else {
            tvCardType.setText("记账卡");
            llCardType.setBackgroundResource(R.mipmap.bg_etc_card_top_blue1);
        }
        llCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens only when a user model is present; the card is passed
                // under key "mdl".
                if (mdl != null && CurrApplication.userMDL != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mdl", mdl);
                    openActivity(ETCCardDetailActivity.class, bundle);
                }
            }
        });

        tvLicense.setText(mdl.getCarno());
        views.add(v);
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.bg_round_gray_shape);
        view.setPadding(getResources().getDimensionPixelOffset(R.dimen.space_5), 0,
                getResources().getDimensionPixelOffset(R.dimen.space_5), 0);
        llPoint.addView(view);

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openActivity(ETCPayTypeActivity.class);
    }

    /**
     * A refusal still proceeds to the pay-type screen, so the location permission never blocks
     * recharging.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        openActivity(ETCPayTypeActivity.class);
    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
