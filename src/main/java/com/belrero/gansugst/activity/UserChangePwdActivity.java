/*
 * Lets the signed-in user change their password. The OK button checks the old, new and repeated
 * fields locally, hashes both passwords, and sends them to modifyUserInfo with the current user
 * uuid. OnHttpTaskComplete shows the server message and closes the screen on success; on failure
 * it shows the error and keeps the screen open.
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
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

public class UserChangePwdActivity extends BaseActivity {
    /**
     * Hashed old and new passwords from the last OK press; only these hashed forms are sent.
     */
    String oldpwd;
    String newpwd;

    private TextInputLayout tilOld;
    private EditText etOld;

    private TextInputLayout tilNew;
    private EditText etNew;
    private TextInputLayout tilAgain;
    private EditText etAgain;
    private Button btnOK;


    private void assignViews() {
        tilOld = (TextInputLayout) findViewById(R.id.tilOld);
        etOld = (EditText) findViewById(R.id.etOld);

        tilNew = (TextInputLayout) findViewById(R.id.tilNew);
        etNew = (EditText) findViewById(R.id.etNew);

        tilAgain = (TextInputLayout) findViewById(R.id.tilAgain);
        etAgain = (EditText) findViewById(R.id.etAgain);
        btnOK = (Button) findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: old and new must be non-empty and different before the repeat
                // field is checked. So old "abc" and new "abc" is rejected even when the repeat
                // field is empty.
                if (TextUtils.isEmpty(etOld.getText().toString())) {
                    tilOld.setError("请输入旧密码");
                    return;
                }

                if (TextUtils.isEmpty(etNew.getText().toString())) {
                    tilNew.setError("请输入新密码");
                    return;
                }

                if (etOld.getText().toString().equals(etNew.getText().toString())) {
                    showShortToast("旧密码和新密码一致，请重输");
                    return;
                }

                if (TextUtils.isEmpty(etAgain.getText().toString())) {
                    tilAgain.setError("请再次输入新密码");
                    return;
                }

                // This is a plain text comparison, so a trailing space makes two entries differ.
                if (!etAgain.getText().toString().equals(etNew.getText().toString())) {
                    showShortToast("两次输入的密码不一致");
                    return;
                }

                try {
                    //加密
                    oldpwd = SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1(etOld.getText().toString()));
                    newpwd = SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1(etNew.getText().toString()));

                    DialogHelper.showLoading(UserChangePwdActivity.this, "正在修改...");
                    // The hashed new and old passwords go in the third and fourth places; the
                    // remaining arguments are empty strings.
                    doRequest(UserWS.modifyUserInfo, UserWS.modifyUserInfoParams(CurrApplication.userMDL.useruuid, "",
                            newpwd, oldpwd, "", "", ""), UserWS.modifyUserInfo);
                } catch (Exception e) {
                    showShortToast("加密失败，请重试...");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_change_pwd);
        setTitle("修改密码");

        assignViews();
    }

    @Override
    public void OnHttpTaskComplete(String resultJson, String methodName) {
        super.OnHttpTaskComplete(resultJson, methodName);
        JSONObject jsonObject = JSON.parseObject(resultJson);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            // Only a modifyUserInfo response closes the screen; other method names with a success
            // status are ignored.
            if (methodName.equals(UserWS.modifyUserInfo)) {
                //修改信息
                showMsgToast(jsonObject);

                finish();
            }
        } else {
            showErrorToast(jsonObject);
        }

    }
}
