/*
 * Lists the user's bound ETC cards and lets them search, refresh, add a card, open a card's
 * details, set a default card, query a balance, recharge or unbind. Each request is sent with its
 * web-service name as tag, and OnHttpTaskComplete dispatches the reply on that tag. The cards list
 * is shared with the adapter, so each change to it is followed by notifyDataSetChanged. Two index
 * fields carry state from a tap to its reply: position for the card awaiting unbind, and
 * currPosition for the card whose balance was requested. The full list is fetched again in
 * onResume, on pull-to-refresh and on load-more.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.ETCCardListAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.CardBean;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.lib.widget.loadmore.LoadMoreListView;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ETCCardListActivity extends BaseActivity {
    private EditText etSearchKey;
    private TextView tvNoData;
    private ImageButton ibSearch;
    /**
     * Last search text; loadData ignores it, so a resume or refresh brings back the full card list
     * instead of the filtered one.
     */
    private String keyword = "";
    private LoadMoreListView lvCardList;
    private SwipeRefreshLayout swipe;
    private ETCCardListAdapter cardListAdapter;
    private List<CardBean> cards;
    private Dialog unBindDialog;
    private TextView tvTitle, tvContent;
    /**
     * Index of the card whose unbind dialog is open; both the dialog's OK handler and the unbind
     * reply read it.
     */
    private int position;
    /**
     * Index of the card whose balance query is in flight, used to find the row when the reply
     * arrives.
     */
    private int currPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_card_list);
        setTitle("我的ETC");
        setRightText("添加新卡", 0);
        initView();
        initDialog();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect changes made while this screen was in
        // the background, such as a card bound through the right-hand button.
        loadData();
    }

    private void initView() {
        etSearchKey = (EditText) findViewById(R.id.et_search_key);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        ibSearch = (ImageButton) findViewById(R.id.ib_search);
        lvCardList = (LoadMoreListView) findViewById(R.id.lv_etc_card_list);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        cards = new ArrayList<>();
        // Load-more starts off and is switched on only once a fetch returns at least ten cards.
        lvCardList.setCanLoadMore(false);
        cardListAdapter = new ETCCardListAdapter(this, cards);
        lvCardList.setAdapter(cardListAdapter);
    }

    private void initDialog() {
        unBindDialog = new Dialog(this, R.style.motorway_dialog);
        View dialog = View.inflate(this, R.layout.dialog_unbind_card, null);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindDialog.dismiss();
                unbind(position);
            }
        });
        unBindDialog.setContentView(dialog);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        openActivity(ETCBandingActivity.class);
    }

    private void initListener() {
        ibSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, and an empty keyword is still sent; cards are cleared
                // first so that the results replace the old list.
                keyword = etSearchKey.getText().toString().trim();
                DialogHelper.showLoading(ETCCardListActivity.this, "");
                cards.clear();
                // Search goes through doRequest with the bare method name, while the other calls
                // use doNoSecurityPost and, except for setFrequentCard, prefix QuancunWS.base_url.
                doRequest(ETCCardWS.searchMyCards, ETCCardWS.searchMyCardsParams(CurrApplication.userMDL.useruuid, keyword), ETCCardWS.searchMyCards);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Load-more calls the same full fetch as refresh and sends no page parameter, so it
        // rereads the whole list rather than appending.
        lvCardList.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        lvCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped card is passed whole under the "mdl" key that ETCCardDetailActivity
                // reads.
                bundle.putSerializable("mdl", cards.get(position));
                openActivity(ETCCardDetailActivity.class, bundle);
            }
        });
        cardListAdapter.setOnUnBindListener(new ETCCardListAdapter.OnUnBindListener() {
            @Override
            public void onUnBind(int position) {
                CardBean mdl = cards.get(position);
                tvContent.setText(mdl.getCardno());
                // The index is stored in a field because the dialog's OK handler runs later and
                // receives no index; the explicit this avoids the parameter of the same name.
                ETCCardListActivity.this.position = position;
                unBindDialog.show();
            }

            @Override
            public void setDefaultCard(int position) {
                CardBean mdl = cards.get(position);
                DialogHelper.showLoading(ETCCardListActivity.this, "正在设置默认卡片");
                // Marks the card with flag "1"; on success the reply handler scrolls to the top
                // and fetches the list again.
                doNoSecurityPost(ETCCardWS.setFrequentCard, ETCCardWS.setFrequentCardParams(CurrApplication.userMDL.useruuid, mdl.getCardid(), "1"), ETCCardWS.setFrequentCard);
            }

            @Override
            public void balanceInquiry(int position) {
                CardBean mdl = cards.get(position);
                // The index is recorded before sending so the reply can find the row to update.
                currPosition = position;
                DialogHelper.showLoading(ETCCardListActivity.this, "正在查询账户余额");
                if (CurrApplication.userMDL != null) {
                    doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount, QuancunWS.canStoreAmountParams(
                            mdl.getCardno(),
                            "0",
                            CurrApplication.userMDL.useruuid,
                            "",
                            "1"
                    ), QuancunWS.canStoreAmount);
                }
            }

            @Override
            public void toRecharge(CardBean mdl) {
                Bundle bundle = new Bundle();
                bundle.putString("cardno", mdl.getCardno());
                openActivity(ETCPayTypeActivity.class, bundle);
            }
        });
    }

    private void loadData() {
        // Fetches every bound card of the current user; the reply replaces the whole list.
        DialogHelper.showLoading(this, "");
        doNoSecurityPost(QuancunWS.base_url + ETCCardWS.fetchMyCards, ETCCardWS.fetchMyCardsParams(CurrApplication.userMDL.useruuid), ETCCardWS.fetchMyCards);
    }

    private void unbind(int position) {
        DialogHelper.showLoading(this, "");
        // Uses the card at the index remembered when the dialog was opened.
        CardBean mdl = cards.get(position);
        doNoSecurityPost(QuancunWS.base_url + ETCCardWS.unbindCard, ETCCardWS.unbindCardParams(mdl.getCardno()), ETCCardWS.unbindCard);
    }

    @Override
    public void OnHttpTaskComplete(String response, String tag) {
        super.OnHttpTaskComplete(response, tag);
        // The pull-to-refresh spinner and the loading dialog are both stopped on every reply,
        // before parsing.
        swipe.setRefreshing(false);
        DialogHelper.endLoading();
        JSONObject o = JSONObject.parseObject(response);
        if (FastJsonUtils.getJsonStatuBoolean(o)) {
            if (ETCCardWS.fetchMyCards.equalsIgnoreCase(tag) || ETCCardWS.searchMyCards.equalsIgnoreCase(tag)) {
                List<CardBean> cardBeans = FastJsonUtils.parseDataArrayJSON(o, CardBean.class);
                // For both fetch and search the list is replaced, never appended to.
                cards.clear();
                if (cardBeans != null && cardBeans.size() > 0) {
                    hideNoDada();
                    // Fewer than ten cards turns load-more off; ten or more, for example 12, turns
                    // it on.
                    if (cardBeans.size() < 10) {
                        lvCardList.setCanLoadMore(false);
                    } else {
                        lvCardList.setCanLoadMore(true);
                    }
                    cards.addAll(cardBeans);
                } else {
                    showNoDada();
                    lvCardList.setCanLoadMore(false);
                }
                cardListAdapter.notifyDataSetChanged();
                lvCardList.setLoadComplete();
            } else if (QuancunWS.canStoreAmount.equalsIgnoreCase(tag)) {
                if (FastJsonUtils.getJsonStatuBoolean(o)) {
                    AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(o, AccountQueryBean.class);
                    String amount = bean.getAmount();
                    if (!TextUtils.isEmpty(amount)) {
                        // Updates the cached card in place so the adapter shows the balance
                        // without a new fetch; this relies on the list not changing between the
                        // query and its reply.
                        CardBean mdl = cards.get(currPosition);
                        mdl.setAssgin_amount(amount);
                        cards.set(currPosition, mdl);
                        cardListAdapter.notifyDataSetChanged();
                    }
                } else {
                    String errString = FastJsonUtils.getErrorString(o, "msg");
                    showShortToast(errString);
                }

            } else if (ETCCardWS.setFrequentCard.equalsIgnoreCase(tag)) {
                if (FastJsonUtils.getJsonStatuBoolean(o)) {
                    showShortToast("设置默认卡片成功");
                    // Scrolling to the top before reloading puts the view where the refreshed list
                    // starts.
                    lvCardList.setSelection(0);
                    loadData();
                } else {
                    String errString = FastJsonUtils.getErrorString(o, "msg");
                    showShortToast(errString);
                }
            } else if (ETCCardWS.unbindCard.equalsIgnoreCase(tag)) {
                if (FastJsonUtils.getJsonStatuBoolean(o)) {
                    showShortToast("解绑成功");
                    GlobalData.isNeedUpdateEtc = true;
                    // The row is removed locally instead of fetching again; position is the index
                    // saved when the dialog was opened.
                    cards.remove(position);
                    int sizecurr = cards.size();
                    // An emptied list switches to the no-data view and turns load-more off.
                    if (sizecurr == 0) {
                        showNoDada();
                        lvCardList.setCanLoadMore(false);
                    }
                    cardListAdapter.notifyDataSetChanged();
                } else {
                    String errString = FastJsonUtils.getErrorString(o, "msg");
                    showShortToast(errString);
                }
            }
        } else {
            String errString = FastJsonUtils.getErrorString(o, "msg");
            showShortToast(errString);
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        // A failed request still stops both spinners, so the screen does not stay busy.
        swipe.setRefreshing(false);
        DialogHelper.endLoading();
        showShortToast("系统繁忙，请稍后重试");
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        // Same clean-up as a server failure, with a network message instead.
        swipe.setRefreshing(false);
        DialogHelper.endLoading();
        showShortToast("网络异常，请检查网络");
    }

    private void showNoDada() {
        // While the no-data text shows, the swipe layout is gone, so pull-to-refresh is
        // unavailable until a resume or a search finds cards.
        tvNoData.setVisibility(View.VISIBLE);
        swipe.setVisibility(View.GONE);
    }

    private void hideNoDada() {
        tvNoData.setVisibility(View.GONE);
        swipe.setVisibility(View.VISIBLE);
    }


}
