/*
 * Deletes the logged-in account after SMS verification. The send-code button first calls
 * checkRegisterStatus, and only a success reply leads to sendCode, whose success starts a
 * 60-second countdown on the button. The OK button submits the phone and the entered code to
 * cancel; on success the in-memory user and stored login data are cleared, and MainActivity2
 * starts with RegisterActivity on top. All three replies arrive in OnHttpTaskComplete and are told
 * apart by methodName.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.SendCodeMsgEnum;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

public class CancellationActivity extends BaseActivity {
    private TextView tvPhone;
    private EditText etVcode;
    private Button btnSendCode,btnOK,btnGoback;
    /**
     * Null until a code has been sent; cancelled and cleared in onDestroy.
     */
    private TimeCount countTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_cancellation);
        setTitle("账号注销");
        initView();
        initData();
    }

    private void initView() {
        tvPhone=(TextView)findViewById(R.id.tv_phone);
        etVcode=(EditText)findViewById(R.id.et_vcode);
        btnSendCode=(Button)findViewById(R.id.btnSendCode);
        btnOK=(Button)findViewById(R.id.btnOK);
        btnGoback=(Button)findViewById(R.id.btnGoback);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证码提交
                if(TextUtils.isEmpty(etVcode.getText().toString())){
                    showShortToast("验证码不能为空");
                    return;
                }
                // Only emptiness is checked locally; the code is checked by the server, and the
                // phone comes from CurrApplication.userMDL.
                doRequest(UserWS.cancel, UserWS.cancelParams(CurrApplication.userMDL.phone,etVcode.getText().toString()), UserWS.cancel);

            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = CurrApplication.userMDL.phone;
                // The code is not requested directly: this status check must succeed first, and
                // its reply triggers sendCode.
                doRequest(UserWS.checkRegisterStatus,UserWS.checkRegisterStatusParams(phone),UserWS.checkRegisterStatus);
            }
        });

        btnGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        String phone = CurrApplication.userMDL.phone;
        // Masks the middle digits, e.g. "13812345678" becomes "138****5678"; assumes the phone has
        // at least seven characters.
        tvPhone.setHint(phone.substring(0,3)+"****"+phone.substring(7));
    }

    @Override
    public void OnHttpTaskComplete(String result, String methodName) {
        super.OnHttpTaskComplete(result, methodName);
        // The loading dialog is closed for every reply, whether it succeeded or failed.
        DialogHelper.endLoading();
        JSONObject jsonObject = JSON.parseObject(result);
        // All three branches run only on a success status; any failed reply just shows the
        // server's error.
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (UserWS.checkRegisterStatus.equals(methodName)) {
                doRequest(UserWS.sendCode, UserWS.sendCodeParams(CurrApplication.userMDL.phone,  SendCodeMsgEnum.注销.getCode()), UserWS.sendCode);
            } else if (UserWS.sendCode.equals(methodName)) {
                showShortToast("发送成功，请注意查收");
                //开始倒计时
                countTask = new TimeCount(60000, 1000, btnSendCode) {
                    @Override
                    public void onFinish() {
                        btnSendCode.setText("获取验证码");
                        btnSendCode.setClickable(true);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnSendCode.setClickable(false);
                        btnSendCode.setText(millisUntilFinished / 1000 + "秒后重发");
                    }
                };
                countTask.start();
            }else if(UserWS.cancel.equals(methodName)){

                showShortToast(FastJsonUtils.getMsg(jsonObject));
                // Logs the user out: clears the in-memory user, blanks the saved name and
                // password, and removes the stored uuid and login info.
                CurrApplication.userMDL = null;
                SharedPreferences sharedPreferences = getSharedPreferences(GlobalData.File_Login_Name, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(GlobalData.Login_Name, "");
                editor.putString(GlobalData.Login_Password, "");
                editor.commit();
                SPUtils.remove(this, GlobalData.Login_Useruuid);
                SPUtils.remove(this,GlobalData.login_info);
                // Starts both at once with RegisterActivity on top of MainActivity2, so backing
                // out of registration lands on the main screen.
                Intent intents[] = new Intent[]{
                        new Intent(CancellationActivity.this, MainActivity2.class),
                        new Intent(CancellationActivity.this, RegisterActivity.class),
                };
                CancellationActivity.this.startActivities(intents);
                finish();
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later timer callbacks from touching the button after the activity is
        // destroyed.
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
        super.onDestroy();
    }
}
