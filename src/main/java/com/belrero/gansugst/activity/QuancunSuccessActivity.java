/*
 * Confirmation page that shows the card number, balance and charged amount from the launching
 * intent's extras. The OK button simply closes the page.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.quancun.TopUpUtil;

public class QuancunSuccessActivity extends BaseActivity {
    private TextView tv_cardno, tv_price, tv_charge_money;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_quancun_success);
        setTitle("圈存成功");
        initialize();
        setListener();
    }

    public void initialize() {
        tv_cardno = (TextView) this.findViewById(R.id.tvCardNo);
        tv_price = (TextView) this.findViewById(R.id.tv_price);
        tv_charge_money = (TextView) this.findViewById(R.id.tv_charge_money);
        btn_ok = findViewById(R.id.btn_ok);
        // Without extras, the labels keep their layout text and a toast reports the failure.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String cardno = extras.getString("cardNo");
            String balancestr = extras.getString("balance");
            String charge_money = extras.getString("chargeMoney");
            tv_cardno.setText(cardno);
            // The balance is shown as received with a currency sign, while chargeMoney is passed
            // through TopUpUtil.divideHundred before display.
            tv_price.setText("¥ " + balancestr);
            tv_charge_money.setText(TopUpUtil.divideHundred(charge_money));
        } else {
            showShortToast("获取卡信息失败！");
        }
    }

    public void setListener() {
        // OK only finishes this page and returns nothing to the caller.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
