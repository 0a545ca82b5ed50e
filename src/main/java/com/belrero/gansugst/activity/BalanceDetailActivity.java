/*
 * Shows a card's balance details from values passed in the launching intent's extras: device name
 * and type, card number, plate number, a card type label and the balance. initialize must run
 * before getData, which writes into the views that initialize finds.
 */
package com.belrero.gansugst.activity;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;

import java.text.DecimalFormat;

public class BalanceDetailActivity extends BaseActivity {
    private TextView tvCheckStep;
    private TextView tv_device_name,tv_device_type;  //手机设备
    private TextView tv_card_num;
    private TextView tv_car_num;
    private TextView tv_card_type;
    private TextView tv_balance;
    /**
     * Prints at least one integer digit and exactly two decimals, so 0.5 prints as "0.50".
     */
    private DecimalFormat format = new DecimalFormat("############0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_balance_detail);
        setTitle("余额查询");
        initialize();
        getData();
    }

    public void initialize() {
        tvCheckStep = (TextView) findViewById(R.id.tv_check_step);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tvCheckStep.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void getData(){
        Bundle bundle = getIntent().getExtras();
        String cardNo = bundle.getString("cardNo");
        String plateNum = bundle.getString("plateNum");
        String cardMoney = bundle.getString("cardMoney");
        String myDeviceName = bundle.getString("myDeviceName");
        String deviceName = bundle.getString("deviceName");
        // Falls back to the platform's model name when no device name was passed.
        if(TextUtils.isEmpty(myDeviceName)){
            tv_device_name.setText(Build.MODEL);
        }else {
            tv_device_name.setText(myDeviceName);
        }
        tv_device_type.setText(deviceName);
        tv_card_num.setText(cardNo);
        tv_car_num.setText(plateNum);
        // The label depends only on the characters at indexes 4 and 5 of the card number; any
        // other pair leaves the type blank.
        if(cardNo.substring(4,6).equals("22"))
            tv_card_type.setText("储值卡");
        else
            tv_card_type.setText("");
        // The amount is divided by 100 before formatting, so "12345" shows as "¥ 123.45" and "5"
        // as "¥ 0.05".
        tv_balance.setText("¥ "+format.format(Double.parseDouble(cardMoney)/100));
    }
}
