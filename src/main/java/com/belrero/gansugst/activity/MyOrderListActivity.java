/*
 * Shows the top-up orders for a single card, which arrives in the intent extras under "data".
 * Pull-to-refresh and load-more both call getOrderList, which posts the user uuid and card number
 * to the order-by-card endpoint. OnHttpTaskComplete clears the shared list, refills it from the
 * response's data array, toggles the no-data view, ends the refresh and notifies the adapter, so
 * every fetch replaces the whole list. The adapter renders each order row and shows "暂无" for empty
 * fields.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.CardBean;
import com.belrero.gansugst.model.OrderStatusMDL;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.webservice.OrderWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseRefreshActivity {
    private List<OrderStatusMDL> list;
    private CardBean card;
    private CommonAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void initViewData() {
        setTitle("充值圈存订单");
        list=new ArrayList<>();
        // If the extras or the "data" entry are missing, card stays null and getOrderList sends no
        // request.
        Bundle bundle=this.getIntent().getExtras();
        if (bundle != null) {
            card= (CardBean) bundle.getSerializable("data");
        }
        // Paging is turned off, so the list is only ever filled by a full fetch that replaces it.
        lv_load_more.setCanLoadMore(false);

        adapter=new CommonAdapter<OrderStatusMDL>(this,R.layout.item_my_orderlist,list) {
            @Override
            protected void convert(ViewHolder helper, OrderStatusMDL item, int position) {
                if(!TextUtils.isEmpty(item.getOrderno())){
                    helper.setText(R.id.tvOrderNo,item.getOrderno());
                }else{
                    helper.setText(R.id.tvOrderNo,"暂无");
                }
                if(!TextUtils.isEmpty(item.getCardid())){
                    helper.setText(R.id.tvCardNo,item.getCardid());
                }else{
                    helper.setText(R.id.tvCardNo,"暂无");
                }
                if(!TextUtils.isEmpty(item.getNumberplate())){
                    helper.setText(R.id.tvLicense,item.getNumberplate());
                }else{
                    helper.setText(R.id.tvLicense,"暂无");
                }
                if(!TextUtils.isEmpty(item.getPaytime())){
                    helper.setText(R.id.tvTime,item.getPaytime());
                }else{
                    helper.setText(R.id.tvTime,"暂无");
                }
                if(!TextUtils.isEmpty(item.getPaytype())){
                    // Only these three pay type codes set a label and icon. Any other code shows
                    // "暂无" with no icon.
                    switch (item.getPaytype()){
                        case "10101":
                            helper.setText(R.id.tvPayType,"微信支付");
                            helper.setImageDrawable(R.id.iv_paystatus,getResources().getDrawable(R.mipmap.ic_orderlist_weixin));
                            break;
                        case "10102":
                            helper.setText(R.id.tvPayType,"支付宝支付");
                            helper.setImageDrawable(R.id.iv_paystatus,getResources().getDrawable(R.mipmap.ic_orderlist_alipay));
                            break;
                        case "10103":
                            helper.setText(R.id.tvPayType,"银联支付");
                            helper.setImageDrawable(R.id.iv_paystatus,getResources().getDrawable(R.mipmap.ic_orderlist_yinlian));
                            break;
                        default:
                            helper.setText(R.id.tvPayType,"暂无");
                            helper.setImageDrawable(R.id.iv_paystatus,null);
                            break;
                    }
                }else{
                    helper.setText(R.id.tvPayType,"暂无");
                    helper.setImageDrawable(R.id.iv_paystatus,null);
                }
                // The click listener is set again on every bind, so a recycled row never keeps the
                // handler from an earlier item.
                TextView textView=(TextView) helper.getView(R.id.tvToPay);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到支付页面
                        openActivity(ETCPayTypeActivity.class);
                        finish();
                    }
                });
                // Status codes are turned into labels by getStatus; an empty status shows a blank
                // label.
                if(!TextUtils.isEmpty(item.getStatus())){
                    helper.setText(R.id.tvRefreshStarus,getStatus(item.getStatus()));
                }else{
                    helper.setText(R.id.tvRefreshStarus,"");
                }
                textView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(item.getPrice())){
                    // The raw price string goes through TopUpUtil.divideHundred before the ¥ sign
                    // is added.
                    helper.setText(R.id.tvMoney,"￥"+TopUpUtil.divideHundred(item.getPrice()));
                }else{
                    helper.setText(R.id.tvMoney,"暂无");
                }
            }
        };

        lv_load_more.setBackgroundColor(getResources().getColor(R.color.lightgray2));
        lv_load_more.setAdapter(adapter);
    }

    /**
     * Only codes "0", "1", "2" and "7" have labels; any other code, such as "3", gives an empty
     * string.
     */
    private String getStatus(String status){
        String result="";
        switch (status){
            case "0":
                result="取消";
                break;
            case "1":
                result="待支付";
                break;
            case "2":
                result="已支付";
                break;
            case "7":
                result="已退款";
                break;
        }
        return result;
    }
    /**
     * Left empty because this screen handles its responses in OnHttpTaskComplete.
     */
    @Override
    protected void handleJsonData(JSONObject jsonObject, String requestType) {

    }

    @Override
    protected void loadMoreData() {
        getOrderList();
    }

    @Override
    public void pullToLoadData() {
        getOrderList();
    }

    /**
     * Needs a non-empty user uuid and a card. With a uuid but no card, no request is sent and no
     * message is shown. The endpoint name also serves as the request type, which
     * OnHttpTaskComplete matches.
     */
    private void getOrderList(){
        if(!TextUtils.isEmpty( CurrApplication.getInstance().getUseruuid())){
            if(card!=null) {
                doNoSecurityPost(QuancunWS.base_url + OrderWS.getOrderByCard,
                        OrderWS.getOrderByCardParams(CurrApplication.getInstance().getUseruuid(),
                                card.getCarno()), OrderWS.getOrderByCard);
            }
        }else{
            showShortToast("登录信息失效，请重新登录");
        }
    }
    @Override
    public void OnHttpTaskComplete(String result, String requestType) {
        DialogHelper.endLoading();
        try {
            JSONObject jsonObject=JSONObject.parseObject(result);
            if(list!=null){
                // The list is cleared before the status check, so a response with a failing status
                // empties the list on screen.
                list.clear();
            }
            if(FastJsonUtils.getJsonStatuBoolean(jsonObject)){
                if(OrderWS.getOrderByCard.equals(requestType)){
                    List<OrderStatusMDL> temArray= FastJsonUtils.parseDataArrayJSON(jsonObject,OrderStatusMDL.class);
                    if(FastJsonUtils.listHasData(temArray)){
                        list.addAll(temArray);
                        tv_nodata.setVisibility(View.GONE);
                    }else{
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    // setLoadComplete runs only for a successful order-by-card response; other
                    // responses only end the pull refresh.
                    lv_load_more.setLoadComplete();
                }
            }
            // This runs for any parsed response; after an exception the catch below updates the
            // refresh indicator and adapter.
            mprl_ptr_framelayout.refreshComplete();
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            mprl_ptr_framelayout.refreshComplete();
            adapter.notifyDataSetChanged();
            showShortToast("系统繁忙，请稍后重试");
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
        showShortToast("系统繁忙，请稍后重试");
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
        showShortToast("网络异常，请检查网络");
    }
}
