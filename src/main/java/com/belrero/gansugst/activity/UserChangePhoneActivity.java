/*
 * Changes the signed-in user's phone number through server requests guarded by a verification
 * code. Pressing the code button first asks the server whether the typed number is already
 * registered. OnHttpTaskComplete then either rejects the number or requests a code, and a
 * successful send starts a TimeCount on the code button. Pressing OK validates the number and code
 * locally and sends them with the current user uuid to modifyUserInfo, closing the screen on
 * success. Each response is routed by the methodName passed as the last doRequest argument.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.SendCodeMsgEnum;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 修改手机号
 */
public class UserChangePhoneActivity extends BaseActivity {
    private TextInputLayout tilPhone;
    private EditText etPhone;
    private TextInputLayout tilCode;
    private EditText etCode;
    private Button btnCode;
    private Button btnOK;

    private void assignViews() {
        tilPhone = (TextInputLayout) findViewById(R.id.tilPhone);
        etPhone = (EditText) findViewById(R.id.etCardStatus);
        tilCode = (TextInputLayout) findViewById(R.id.tilCode);
        etCode = (EditText) findViewById(R.id.etCode);
        btnCode = (Button) findViewById(R.id.btnCode);
        btnOK = (Button) findViewById(R.id.btnOK);

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the mobile-number format is checked only when OK
                // is pressed.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                    return;
                }

                DialogHelper.showLoading(UserChangePhoneActivity.this, "正在发送...");
                // Only the registration check is sent here; the code request follows from its
                // response in OnHttpTaskComplete.
                doRequest(UserWS.checkRegisterStatus, UserWS.checkRegisterStatusParams(etPhone.getText().toString()), UserWS.checkRegisterStatus);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                    return;
                }

                // Checks run in order and stop at the first failure, so each press shows at most
                // one error.
                if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                    tilPhone.setError("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    tilCode.setError("请输入验证码");
                    return;
                }

                DialogHelper.showLoading(UserChangePhoneActivity.this, "正在修改...");
                // Only the uuid, the new phone and the code carry values; every other argument is
                // an empty string.
                doRequest(UserWS.modifyUserInfo, UserWS.modifyUserInfoParams(CurrApplication.getInstance().userMDL.useruuid,
                        "", "", "", "", etPhone.getText().toString(), etCode.getText().toString()), UserWS.modifyUserInfo);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_user_change_phone);
        setTitle("修改手机");

        assignViews();
    }

    /**
     * Holds the countdown so onDestroy can cancel it; it stays null until a code has been sent
     * successfully.
     */
    TimeCount countTask;

    @Override
    public void OnHttpTaskComplete(String resultJson, String methodName) {
        super.OnHttpTaskComplete(resultJson, methodName);
        JSONObject jsonObject = JSON.parseObject(resultJson);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (methodName.equals(UserWS.checkRegisterStatus)) {
                String result = "";

                // The registration flag is read from "status" and, if that is empty, from "code".
                // For example, an empty status with code "1" gives result "1" and the "already
                // registered" toast. If both are empty, result stays "" and a code is requested.
                if (!TextUtils.isEmpty(FastJsonUtils.getDataString(jsonObject, "status"))) {
                    result = FastJsonUtils.getDataString(jsonObject, "status");
                } else if (!TextUtils.isEmpty(FastJsonUtils.getDataString(jsonObject, "code"))) {
                    result = FastJsonUtils.getDataString(jsonObject, "code");
                }

                if (result.equals("1")) {
                    //已经注册
                    showShortToast("该手机已注册");
                } else {
                    //未注册
                    DialogHelper.showLoading(UserChangePhoneActivity.this, "正在发送...");
                    // The loading dialog is shown again for the chained sendCode request.
                    doRequest(UserWS.sendCode, UserWS.sendCodeParams(etPhone.getText().toString(),
                            SendCodeMsgEnum.更换手机.getCode()), UserWS.sendCode);
                }
            } else if (methodName.equals(UserWS.sendCode)) {
                showMsgToast(jsonObject);
                // Built with 60000 (1000 * 60), 1000 and the code button, then started; each
                // successful send replaces the field with a new instance.
                countTask = new TimeCount(1000 * 60, 1000, btnCode);
                countTask.start();
            } else if (methodName.equals(UserWS.modifyUserInfo)) {
                //修改信息
                showMsgToast(jsonObject);

                finish();
            }
        } else {
            // A failed status from any of the three requests goes to showErrorToast and leaves the
            // screen open.
            showErrorToast(jsonObject);
        }

    }

    @Override
    protected void onDestroy() {
        if (countTask != null) {
            countTask.cancel();
        }
        super.onDestroy();
    }
}
