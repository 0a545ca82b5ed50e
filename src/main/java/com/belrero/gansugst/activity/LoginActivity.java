/*
 * Login screen that checks the input, hashes the password, sends the login request and stores the
 * user it gets back. assignViews wires the buttons. The OK button's handler checks account,
 * password and consent, hashes the password, shows a loading dialog and calls doRequest with
 * UserWS.login as the request id. OnHttpTaskComplete receives the reply under that id, closes the
 * dialog, stores the user in CurrApplication.userMDL and shared preferences, and finishes with
 * result 10000. setLink turns the links in the agreement text into MyUrlSpan instances, which open
 * inside the app.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.UserMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.encrypt.SecurityUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

public class LoginActivity extends BaseActivity
        implements View.OnClickListener {
    private EditText etPhone, etPwd;
    private Button btnOK, btnRegister;
    private TextView tvForget;
    private TextView tvWechat;
    private LinearLayout ll_tip;
    private CheckBox cb_provacy;

    private String wechat_app_appid, wechat_app_appsecret;
    private String qq_appid, qq_appkey;

    private String bindType = "";

    /**
     * setLink gives the i-th link in the agreement HTML the title titles[i]. The HTML must
     * therefore hold no more links than this array has entries.
     */
    private final String[] titles = {
            "用户协议",
            "隐私声明"
    };

    public interface EventListener {
        void onCancel();

        void onConfirm();

        void onUrlClick(String title, String url);
    }

    private void assignViews() {
        etPhone = findViewById(R.id.etCardStatus);
        etPwd = findViewById(R.id.etPwd);
        btnOK = findViewById(R.id.btnOK);
        tvForget = findViewById(R.id.tvForget);
        btnRegister = findViewById(R.id.btnRegister);
        tvWechat = findViewById(R.id.tvWechat);

        cb_provacy = findViewById(R.id.cb_provacy);
        ll_tip = findViewById(R.id.ll_tip);

        // INVISIBLE hides the consent tip but keeps its space, so the layout does not move when
        // the box is ticked or unticked.
        cb_provacy.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                ll_tip.setVisibility(View.INVISIBLE);
            } else {
                ll_tip.setVisibility(View.VISIBLE);
            }
        });

        btnOK.setOnClickListener(view -> {
            // The checks run in order: account, then password, then consent. The first one that
            // fails shows a toast and stops, so no request goes out.
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showShortToast("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(etPwd.getText().toString())) {
                showShortToast("请输入密码");
                return;
            }
            if (!cb_provacy.isChecked()) {
                showShortToast("请先阅读并同意协议条款");
                return;
            }

            try {
                // The typed password is hashed with SHA-1 and that result is passed through MD5.
                // Only this final digest is kept in pwd and sent with the login parameters.
                pwd = SecurityUtil.EncoderByMd5(
                        SecurityUtil
                                .EncoderBySHA1(etPwd.getText().toString()));
                // endLoading in OnHttpTaskComplete closes this dialog.
                DialogHelper.showLoading(this, "正在登录...");
                // The last argument is the request id. OnHttpTaskComplete gets it back and uses it
                // to recognise the login reply.
                doRequest(UserWS.login, UserWS.loginParams(etPhone.getText().toString(), pwd, ""), UserWS.login);
            } catch (Exception e) {
                showShortToast("加密失败，请重试...");
            }
        });

        btnRegister.setOnClickListener(view -> openActivity(RegisterActivity.class));

        tvForget.setOnClickListener(view -> openActivity(UserForgetPwdActivity.class));

        tvWechat.setOnClickListener(this);

    }

    private void thirdLogin(int plat, String bindType) {
        this.bindType = bindType;
    }

    //微信、QQ信息
    private void initShare() {
        wechat_app_appid = getResources().getString(R.string.wechat_app_appid);
        wechat_app_appsecret = getResources().getString(
                R.string.wechat_app_appsecret);

        qq_appid = getResources().getString(R.string.qq_appid);
        qq_appkey = getResources().getString(R.string.qq_appkey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_login);
        setTitle("登录");
        assignViews();
        // This must run after assignViews, because cb_provacy is assigned there.
        setLink(cb_provacy);
    }

    private void setLink(TextView cb) {
        CharSequence htmlStr = Html.fromHtml(GlobalData.Login_Register_Agree);
        // Everything happens only when the parsed HTML is Spannable. Otherwise the checkbox keeps
        // the text from its layout.
        if (htmlStr instanceof Spannable) {
            int end = htmlStr.length();
            Spannable sp = (Spannable) htmlStr;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // The builder copies the spans from htmlStr, so the start and end of each original
            // URLSpan can be read from the builder below.
            SpannableStringBuilder style = new SpannableStringBuilder(htmlStr);

            for (int i = 0; i < urls.length; i++) {
                String url = urls[i].getURL();
                String title = titles[i];
                // Only absolute http or https links are replaced. Any other link keeps its plain
                // URLSpan.
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    MyUrlSpan myURLSpan = new MyUrlSpan(title, url);
                    style.setSpan(myURLSpan, style.getSpanStart(urls[i]), style.getSpanEnd(urls[i]), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The original span is removed so that a tap triggers only the MyUrlSpan and
                    // not both spans.
                    style.removeSpan(urls[i]);
                }
            }

            cb.setText(style);
            // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
            cb.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnHttpTaskComplete(String data, String id) {
        super.OnHttpTaskComplete(data, id);
        if (GlobalData.isDebug)
            Log.e("OnHttpTaskComplete", id + "----------" + data);
        // The dialog closes before the reply is parsed, so it goes away on success and on failure
        // alike.
        DialogHelper.endLoading();
        JSONObject json = JSON.parseObject(data);
        // A failed status shows the server's error through showErrorToast. A good status with no
        // parsable user shows a generic retry toast.
        if (FastJsonUtils.getJsonStatuByInt(json)) {
            UserMDL user = FastJsonUtils.parseDataObjectJSON(json, UserMDL.class);
            if (user != null) {
                SharedPreferences.Editor saveShare = getSharedPreferences(
                        GlobalData.File_Login_Name, MODE_PRIVATE).edit();
                // The user is stored only for the login request id. The whole raw reply is kept
                // under login_info next to the user's uuid.
                if (id.equals(UserWS.login)) {
                    CurrApplication.userMDL = user;
                    SPUtils.put(this, GlobalData.Login_Useruuid,
                            user.useruuid);
                    SPUtils.put(this, GlobalData.login_info, data);
                }
                saveShare.commit();

                // Result code 10000 tells the calling screen that login succeeded.
                setResult(10000);
                finish();
            }
            else {
                showShortToast("登录失败，请重试...");
            }
        }
        else {
            showErrorToast(json);
        }
    }

    String name;
    /**
     * Holds the MD5-of-SHA-1 digest from the last OK click.
     */
    String pwd;
    String bindcode;
    String deviceparams = "";

    /**
     * Replaces the default URLSpan behaviour, which is to open the link through a view intent.
     * Instead, a tap builds a BarMDL with nav "H5", the link's title and its url, and opens it in
     * the app through OpenActivityUtil.
     */
    public class MyUrlSpan extends URLSpan {
        private final String title;
        private final String url;

        public MyUrlSpan(String title, String url) {
            super(url);
            this.title = title;
            this.url = url;
        }

        // 点击跳转url
        @Override
        public void onClick(View widget) {
            BarMDL mdl = new BarMDL();
            mdl.target = url;
            mdl.title = title;
            mdl.nav = "H5";

            OpenActivityUtil.openActivity(LoginActivity.this, mdl);
        }
    }
}
