/*
 * Resets a password for a phone number using a verification code. The code button requests a code
 * for the number at once, with no registration check like the one used when changing the phone. A
 * successful send starts a TimeCount on that button, and onDestroy cancels it. The OK button
 * validates the phone format, the new password and the code, hashes the password, and sends all
 * three to forgetPassword. Success shows the server message and closes the screen, and responses
 * are routed by the methodName given to doRequest.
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
import com.belrero.gansugst.commonenum.SendCodeMsgEnum;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

public class UserForgetPwdActivity extends BaseActivity {

    /**
     * Hashed form of the new password from the last OK press.
     */
    String pwd;

    private TextInputLayout tilPhone;
    private EditText etPhone;
    private TextInputLayout tilPwd;
    private EditText etPwd;
    private TextInputLayout tilCode;
    private EditText etCode;
    private Button btnCode;
    private Button btnOK;


    private void assignViews() {
        tilPhone = (TextInputLayout) findViewById(R.id.tilPhone);
        etPhone = (EditText) findViewById(R.id.etCardStatus);
        tilPwd = (TextInputLayout) findViewById(R.id.tilPwd);
        etPwd = (EditText) findViewById(R.id.etPwd);
        tilCode = (TextInputLayout) findViewById(R.id.tilCode);
        etCode = (EditText) findViewById(R.id.etCode);
        btnCode = (Button) findViewById(R.id.btnCode);
        btnOK = (Button) findViewById(R.id.btnOK);

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked before a code is requested; the number format is
                // checked only on OK.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                    return;
                }

                DialogHelper.showLoading(UserForgetPwdActivity.this, "正在发送...");
                // The code type SendCodeMsgEnum.忘记密码 separates this request from the one the
                // change-phone screen sends with 更换手机.
                doRequest(UserWS.sendCode, UserWS.sendCodeParams(etPhone.getText().toString(),
                        SendCodeMsgEnum.忘记密码.getCode()), UserWS.sendCode);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing field, in the order phone, phone format,
                // password, code.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    tilPhone.setError("请输入手机号");
                    return;
                }

                if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                    tilPhone.setError("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    tilPwd.setError("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    tilCode.setError("请输入验证码");
                    return;
                }

                try {
                    //加密
                    pwd = SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1(etPwd.getText().toString()));

                    DialogHelper.showLoading(UserForgetPwdActivity.this, "正在修改...");
                    doRequest(UserWS.forgetPassword, UserWS.forgetPasswordParams(etPhone.getText().toString(),
                            pwd, etCode.getText().toString()), UserWS.forgetPassword);
                } catch (Exception e) {
                    showShortToast("加密失败，请重试...");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_user_forgetpwd);
        setTitle("忘记密码");

        assignViews();
    }

    @Override
    protected void onDestroy() {
        // countTask is null until a code has been sent successfully, so the check is needed before
        // cancelling.
        if (countTask != null) {
            countTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Replaced by a new instance on each successful sendCode response.
     */
    TimeCount countTask;

    @Override
    public void OnHttpTaskComplete(String resultJson, String methodName) {
        super.OnHttpTaskComplete(resultJson, methodName);
        JSONObject jsonObject = JSON.parseObject(resultJson);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (methodName.equals(UserWS.sendCode)) {
                showMsgToast(jsonObject);
                // Built with 60000 (1000 * 60), 1000 and the code button, then started.
                countTask = new TimeCount(1000 * 60, 1000, btnCode);
                countTask.start();
            } else if (methodName.equals(UserWS.forgetPassword)) {
                //修改密码
                showMsgToast(jsonObject);

                finish();
            }
        } else {
            // A failed status from either request shows the error and keeps the screen open for
            // another try.
            showErrorToast(jsonObject);
        }

    }
}
