package com.alipay.sdk.app;

import android.app.Activity;

import com.belrero.paystub.Billing;

/**
 * Stand-in for the Alipay SDK (com.alipay.sdk), not served here. pay() plays the Alipay app on the
 * caller's thread: unpaid (resultStatus 6001, cancelled by the user) unless Billing.paid, then
 * 9000.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (Billing.pay(orderInfo)) {
            return "resultStatus={9000};memo={};result={\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
