/*
 * Receives WeChat's payment result and turns it into one of three app-only broadcasts, then closes
 * at once. onCreate and onNewIntent both hand the intent to the WeChat API, which calls back
 * onResp.
 */
package com.belrero.gansugst.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment; it passes it on to the top-up screen as
 * the app broadcast pay_success, pay_cancel or pay_error, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is null here; handleIntent only needs the intent that WeChat delivered.
        api = WXAPIFactory.createWXAPI(this, null);
        // A false result means the intent could not be handled, so the screen closes instead of
        // staying open with nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the one that
        // first started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK maps to pay_success and ERR_USER_CANCEL to pay_cancel; every other code, such
            // as a general failure, maps to pay_error.
            String action = resp.errCode == BaseResp.ErrCode.ERR_OK ? "pay_success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "pay_cancel" : "pay_error";
            // setPackage limits delivery to receivers in this app.
            sendBroadcast(new Intent(action).setPackage(getPackageName()));
        }
        // Runs for every response type, not only payments, so the screen never stays open.
        finish();
    }
}
