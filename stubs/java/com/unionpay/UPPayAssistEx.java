package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.belrero.paystub.Billing;
import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay control (com.unionpay), not served here. startPay plays the payment
 * screen: its result comes back to the activity's onActivityResult with extra pay_result "cancel",
 * or "success" when Billing.paid.
 */
public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        String result = Billing.pay(orderInfo) ? "success" : "cancel";
        activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("pay_result", result), REQUEST_CODE);
        return 0;
    }
}
