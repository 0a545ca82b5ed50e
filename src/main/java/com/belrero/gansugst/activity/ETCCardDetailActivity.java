/*
 * Shows one bound ETC card, passed in as a serialized CardBean under the "mdl" extra, and lets the
 * user open recharge, open order history or unbind it. onCreate builds the confirmation dialog
 * first, then init reads the card, fills the views and wires the buttons. The unbind button only
 * opens the dialog, and the dialog's OK button sends the unbind POST. The reply arrives in
 * OnHttpTaskComplete, which on success raises the shared GlobalData update flag and closes the
 * screen, and on failure toasts the server's msg.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.CardBean;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

public class ETCCardDetailActivity extends BaseActivity {
    private LinearLayout llCard;
    private TextView tvLicecse, tvCardtype, tvCardnum, tvCardmoney, tvRecharge, tvTime, tvStatus, tvCheck;
    private Button btnUnbind;
    /**
     * Card being shown; it is read once in init and used by every click handler and by unbind, so
     * it must be set before any of them run.
     */
    CardBean mdl;
    private Dialog unBindDialog;
    /**
     * Text view inside the unbind dialog, refilled with the card number each time the dialog is
     * opened.
     */
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etccarddetail);
        setTitle("卡片详情");
        // initDialog runs before init wires the unbind button, because that handler uses
        // unBindDialog and tvContent.
        initDialog();
        init();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mdl = (CardBean) bundle.getSerializable("mdl");
        }
        llCard = (LinearLayout) this.findViewById(R.id.ll_card);
        tvLicecse = (TextView) findViewById(R.id.tv_license);
        tvCardtype = (TextView) findViewById(R.id.tv_card_type);
        tvCardnum = (TextView) findViewById(R.id.tv_card_num);
        tvCardmoney = (TextView) findViewById(R.id.tv_card_money);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvCheck = (TextView) findViewById(R.id.tv_check);
        btnUnbind = (Button) findViewById(R.id.btn_unbind);

        // Card type "22" gets the stored-value label, a hidden balance text and a red background;
        // every other type gets the account-card label, a visible balance and a blue background.
        if ("22".equals(mdl.getCardtype())) {
            tvCardtype.setText("储值卡");
            tvCardmoney.setVisibility(View.GONE);
            llCard.setBackground(getResources().getDrawable(R.mipmap.ic_etcdetail_red));
        } else {
            tvCardtype.setText("记账卡");
            tvCardmoney.setVisibility(View.VISIBLE);
            llCard.setBackground(getResources().getDrawable(R.mipmap.ic_etcdetail_blue));
        }
        tvCardnum.setText(mdl.getCardno());
        tvTime.setText(mdl.getBindtime());
        tvLicecse.setText(mdl.getCarno());
        // Unknown status codes are shown as they are
        String statusStr = mdl.getStatus();
        switch (statusStr) {
            case "1":
                // Only the normal status changes the text colour; the other known codes change the
                // label but keep the layout's colour.
                tvStatus.setTextColor(getResources().getColor(R.color.deep_green));
                statusStr = "正常";
                break;
            case "2":
                statusStr = "有卡挂起";
                break;
            case "3":
                statusStr = "无卡挂起";
                break;
            case "4":
                statusStr = "有卡注销";
                break;
            case "5":
                statusStr = "无卡注销";
                break;
            case "6":
                statusStr = "卡挂失";
                break;
        }

        tvStatus.setText(statusStr);

        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Recharge passes only the card number to the payment-type screen, not the whole
                // bean.
                bundle.putString("cardno", mdl.getCardno());
                openActivity(ETCPayTypeActivity.class, bundle);
            }
        });
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ETCCardDetailActivity.this, MyOrderListActivity.class);
                Bundle bundle = new Bundle();
                // Order history receives the whole CardBean under "data", unlike recharge, which
                // sends just the number.
                bundle.putSerializable("data", mdl);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvContent.setText(mdl.getCardno());
                unBindDialog.show();
            }
        });

    }

    private void unbind() {
        // Posts the unbind request for the shown card; the result is handled in OnHttpTaskComplete
        // under the unbindCard tag.
        doNoSecurityPost(QuancunWS.base_url + ETCCardWS.unbindCard, ETCCardWS.unbindCardParams(mdl.getCardno()), ETCCardWS.unbindCard);
    }

    private void initDialog() {
        unBindDialog = new Dialog(this, R.style.motorway_dialog);
        View dialog = View.inflate(this, R.layout.dialog_unbind_card, null);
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
                unbind();
            }
        });
        unBindDialog.setContentView(dialog);
    }

    @Override
    public void OnHttpTaskComplete(String response, String tag) {
        super.OnHttpTaskComplete(response, tag);
        // The loading indicator is ended on every reply, success or not, before the body is
        // parsed.
        DialogHelper.endLoading();
        JSONObject o = JSONObject.parseObject(response);
        if (FastJsonUtils.getJsonStatuBoolean(o)) {
            if (ETCCardWS.unbindCard.equalsIgnoreCase(tag)) {
                showShortToast("解绑成功");
                // The shared flag is raised before finishing, so the screen closes once the card
                // is no longer bound.
                GlobalData.isNeedUpdateEtc = true;
                finish();
            } else if (ETCCardWS.canStoreAmount.equalsIgnoreCase(tag)) {
                AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(o, AccountQueryBean.class);
                if (bean == null) {
                    showShortToast("获取账户余额失败，请重试！");
                    return;
                }
                String card_status = bean.getCardStatus();
                String amount = bean.getRechargeAmountAll();

                // An empty or missing amount leaves the previous balance text in place; otherwise
                // the amount goes through TopUpUtil.divideHundred and is prefixed with a yuan
                // sign.
                if (!TextUtils.isEmpty(amount)) {
                    tvCardmoney.setText("余额:  ￥" + TopUpUtil.divideHundred(amount));
                }
            }
        } else {
            // Any unsuccessful status, whatever the tag, toasts the server's msg field.
            String errString = FastJsonUtils.getErrorString(o, "msg");
            showShortToast(errString);
        }
    }

}
