/*
 * Registers a phone number from a form with a phone number, a password typed twice, an SMS code
 * and an agreement checkbox. Both buttons first send a registration-status check for the phone,
 * and the shared getcode flag decides whether that check's reply leads to sending an SMS code or
 * to registering. Replies arrive in OnHttpTaskComplete keyed by request code, which chains the
 * next request. A successful code send starts a 60-second countdown on the code button, and
 * onDestroy cancels it. The agreement text's web links are swapped for spans that open an in-app
 * page.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.SendCodeMsgEnum;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.TimeCount;
import com.belrero.lib.widget.dialog.DialogHelper;

public class RegisterActivity extends BaseActivity {

    /**
     * Defaults to "register" and is replaced by the "type" extra. Here "update" (exact match) or
     * "bindphone" (any case) only relabels the OK button.
     */
    String type = "register";
    private TextInputLayout tilPhone;
    private EditText etPhone;
    private TextInputLayout tilPwd;
    private EditText etPwd;
    private EditText etPwdConfirm;
    private TextInputLayout tilCode;
    private EditText etCode;
    private LinearLayout ll_tip;
    private CheckBox cb_provacy;
    private Button btnCode;
    private Button btnOK;

    /**
     * The i-th link in the agreement HTML gets titles[i] as its page title, so links map to these
     * titles by position.
     */
    private final String[] titles = new String[]{"用户协议", "隐私声明"};

    /**
     * A new countdown is made on each successful code send. It is cancelled in onDestroy so it
     * stops ticking on the button after the screen is gone.
     */
    TimeCount countTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_register);
        // With no extras at all, type keeps its "register" default.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type", "register");
        }
        setTitle("注册");
        assignViews();
        setLink(cb_provacy);
    }

    @Override
    protected void onDestroy() {
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
        super.onDestroy();
    }

    private void assignViews() {
        tilPhone = findViewById(R.id.tilPhone);
        etPhone = findViewById(R.id.etCardStatus);
        tilPwd = findViewById(R.id.tilPwd);
        etPwd = findViewById(R.id.etPwd);
        etPwdConfirm = findViewById(R.id.etPwdConfirm);
        tilCode = findViewById(R.id.tilCode);
        etCode = findViewById(R.id.etCode);
        cb_provacy = findViewById(R.id.cb_provacy);
        ll_tip = findViewById(R.id.ll_tip);
        btnCode = findViewById(R.id.btnCode);
        btnOK = findViewById(R.id.btnOK);
        if (type.equals("update") || type.equalsIgnoreCase("bindphone")) {
            btnOK.setText("提交");
        }

        // INVISIBLE rather than GONE hides the tip but keeps its space, so the layout below does
        // not shift when the box is toggled.
        cb_provacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ll_tip.setVisibility(View.INVISIBLE);
            } else {
                ll_tip.setVisibility(View.VISIBLE);
            }
        });

        btnCode.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showShortToast("请输入手机号");
                return;
            }
            if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                showShortToast("请输入正确的手机号");
                return;
            }
            DialogHelper.showLoading(this, "正在发送...");
            // Marks this status check so that a "not registered" reply sends the SMS code instead
            // of registering.
            getcode = true;
            doRequest(UserWS.checkRegisterStatus, UserWS.checkRegisterStatusParams(etPhone.getText().toString()), UserWS.checkRegisterStatus);
        });

        btnOK.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showShortToast("请输入手机号");
                return;
            }
            if (!CheckUtil.isMobileNO(etPhone.getText().toString())) {
                showShortToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(etPwd.getText().toString())) {
                showShortToast("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(etPwdConfirm.getText().toString())) {
                showShortToast("请再次输入密码");
                return;
            }
            if (!etPwdConfirm.getText().toString().equals(etPwd.getText().toString())) {
                showShortToast("请确保您两次输入的密码一致");
                return;
            }
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                tilCode.setError("请输入验证码");
                return;
            }
            if (!cb_provacy.isChecked()) {
                showShortToast("请先阅读并同意协议条款");
                return;
            }
            try {
                // The password is hashed with SHA-1 and the result is hashed with MD5. It is kept
                // in pwd until the status reply triggers registration. If hashing throws, only the
                // toast appears and no request is sent.
                pwd = SecurityUtil.EncoderByMd5(SecurityUtil.EncoderBySHA1(etPwd.getText().toString()));
                DialogHelper.showLoading(this, "正在提交...");
                // Marks this status check so that a "not registered" reply registers instead of
                // sending a code.
                getcode = false;
                doRequest(UserWS.checkRegisterStatus, UserWS.checkRegisterStatusParams(etPhone.getText().toString()), UserWS.checkRegisterStatus);
            } catch (Exception e) {
                showShortToast("加密失败，请重试...");
            }

        });
    }

    /**
     * Holds the hashed password between the OK click and the register request sent from the status
     * reply.
     */
    String pwd;
    // true: the status check is followed by sending a code; false: by registering
    boolean getcode = true;

    @Override
    public void OnHttpTaskComplete(String result, String requestCode) {
        super.OnHttpTaskComplete(result, requestCode);
        JSONObject jsonObject = JSON.parseObject(result);
        Log.e("RegisterActivity", requestCode + "-----" + result);
        // Any reply that fails this status test, whatever its request code, ends with the error
        // toast and no follow-up request.
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (requestCode.equals(UserWS.sendCode)) {
                showErrorToast(jsonObject);
                // 60 000 ms in 1 000 ms steps gives 60 ticks on btnCode.
                countTask = new TimeCount(60 * 1000L, 1000L, btnCode);
                countTask.start();
            } else if (requestCode.equals(UserWS.checkRegisterStatus)) {
                // Reads "status" from the data, falls back to "code", and otherwise uses an empty
                // string. For example, data with only code "1" yields "1" and the
                // already-registered toast. Only "1" blocks the next step.
                String status = !TextUtils.isEmpty(FastJsonUtils.getDataString(jsonObject,
                        "status")) ? FastJsonUtils.getDataString(jsonObject,
                        "status") : !TextUtils.isEmpty(FastJsonUtils.getDataString(jsonObject, "code"))
                        ? FastJsonUtils.getDataString(jsonObject, "code") : "";
                if (status.equals("1")) {
                    showShortToast("该手机已注册");
                } else {
                    if (getcode) {
                        DialogHelper.showLoading(this, "正在发送...");
                        doRequest(UserWS.sendCode, UserWS.sendCodeParams(etPhone.getText().toString(), SendCodeMsgEnum.注册.getCode()), UserWS.sendCode);
                    } else {
                        // Restores the default, so a later status reply sends a code unless OK
                        // clears the flag again.
                        getcode = true;
                        // Phone and code are read from the fields now, when the reply arrives, so
                        // edits made while the check was in flight are what get sent.
                        doRequest(UserWS.register, UserWS.registerParams(etPhone.getText().toString(), pwd, "", etCode.getText().toString()), UserWS.register);
                    }
                }
            } else if (requestCode.equals(UserWS.register)) {
                showMsgToast(jsonObject);
                // A successful registration closes the screen after its message toast.
                finish();
            }
        } else {
            showErrorToast(jsonObject);
        }
    }

    /**
     * Parses the global agreement HTML, copies it into a builder and moves each http/https link's
     * range onto a MyUrlSpan. Links with other schemes keep their plain URLSpan. If the parsed
     * text is not Spannable, the view is left untouched.
     */
    private void setLink(TextView tv) {
        CharSequence text = Html.fromHtml(GlobalData.Login_Register_Agree);
        if (text instanceof Spannable) {
            int end = text.length();
            URLSpan[] urlSpans = ((Spannable) text).getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (int i = 0; i < urlSpans.length; i++) {
                String url = urlSpans[i].getURL();
                String title = titles[i];
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    MyUrlSpan myURLSpan = new MyUrlSpan(title, url);
                    style.setSpan(myURLSpan, style.getSpanStart(urlSpans[i]),
                            style.getSpanEnd(urlSpans[i]),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The old span is removed after the new one covers the same range, so each
                    // link has one click handler.
                    style.removeSpan(urlSpans[i]);
                }
            }
            tv.setText(style);
            // Without LinkMovementMethod the TextView would not pass taps to the spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Inner rather than static so the click can start a page from RegisterActivity.this. Instead
     * of the default URLSpan handling, it opens the URL as an "H5" page titled from the titles
     * array.
     */
    public class MyUrlSpan extends URLSpan {
        private final String url;
        private final String title;

        public MyUrlSpan(String title, String url) {
            super(url);
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            BarMDL barMDL = new BarMDL();
            barMDL.target = url;
            barMDL.title = title;
            barMDL.nav = "H5";
            OpenActivityUtil.openActivity(RegisterActivity.this, barMDL);
        }
    }
}
