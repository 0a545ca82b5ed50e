/*
 * Collects an ETC card number, plate number, plate colour and phone number, obtains an SMS code
 * and binds the card to the current user. Tapping the code button validates the form and chains
 * two requests, verify then send. A successful send stores the code returned by the server and
 * starts a countdown on the button. Tapping bind checks the form, the agreement box and that the
 * typed code equals the stored one before posting bindCard. Success shows a dialog that finishes
 * the activity, and sets GlobalData.isNeedUpdateEtc so the card home screen refetches its list.
 */
package com.belrero.gansugst.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.BindSuccessDialog;
import com.belrero.gansugst.widget.SelectProvincePop;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * Describe:绑卡
 */

public class ETCBandingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ETCBandingActivity";
    private EditText etCardNo, etCarNo, etPhone, etVercode;
    private TextView tvProvince, tvBangTips, tvPlateColor;
    private Button btnVercode, btnBind;
    /**
     * Trimmed form values captured by getData at each button tap; the verify and send chain uses
     * the values from the tap that started it.
     */
    private String cardno, hphm, mobile, netno, smscode;

    private CheckBox cbGree;
    /**
     * Stays an empty string when no user model exists at setup, in which case every request
     * carries an empty uuid.
     */
    private String useruuid = "";
    /**
     * Set when the code button is tapped, before any reply arrives, and never reset; bind
     * therefore also requires smscode to be non-empty.
     */
    private boolean isGetCode = false;
    private BindSuccessDialog successDialog;

    private SelectProvincePop pop;
    private String[] platecolor;
    // 底下默认选中项
    private int checkedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_card_banding);
        setTitle("用户绑卡");
        initView();
        initListener();
    }

    private void initView() {
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        etCarNo = (EditText) findViewById(R.id.et_car_no);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVercode = (EditText) findViewById(R.id.et_vercode);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        btnVercode = (Button) findViewById(R.id.btn_vercode);
        cbGree = (CheckBox) findViewById(R.id.cb_gree);
        tvBangTips = (TextView) findViewById(R.id.tv_bang_tips);
        tvPlateColor = (TextView) findViewById(R.id.tv_plate_color);
        btnBind = (Button) findViewById(R.id.btn_bind);

        if (CurrApplication.userMDL != null) {
            useruuid = CurrApplication.userMDL.useruuid;
        }
        successDialog = new BindSuccessDialog(this);
        // Labels for the plate colour dialog; bindCard sends the chosen index, not the label.
        platecolor = getResources().getStringArray(R.array.platecolor);

    }

    private void initListener() {
        btnVercode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        tvProvince.setOnClickListener(this);
        tvBangTips.setOnClickListener(this);
        tvPlateColor.setOnClickListener(this);
        // Confirming the success dialog closes this screen, returning to the page that opened it.
        successDialog.setOnConfirmListener(new BindSuccessDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });

        // 车牌号输入统一转为大写
        etCarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher removes itself before setText, which would otherwise fire
                // onTextChanged again and recurse without end, then re-adds itself. The cursor is
                // always moved to the end of the new text.
                etCarNo.removeTextChangedListener(this);
                etCarNo.setText(s.toString().toUpperCase());
                etCarNo.setSelection(s.toString().length());
                etCarNo.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cbGree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                if (!getData()) {
                    return;
                }
                if (!cbGree.isChecked()) {
                    showShortToast("您还没有同意《陇通卡空中充值协议》");
                    return;
                }
                // isGetCode alone is not enough because it is set before the request returns; an
                // empty smscode means no send has succeeded yet.
                if (!isGetCode || TextUtils.isEmpty(smscode)) {
                    showShortToast("请先获取验证码");
                    return;
                }
                // The trimmed code typed by the user must exactly match the smscode returned in
                // the send response.
                if (!smscode.equals(etVercode.getText().toString().trim())) {
                    showShortToast("验证码错误");
                    return;
                }
                DialogHelper.showLoading(this, "正在绑卡...");
                // The plate colour goes as its index in string form; for example, picking the
                // third colour in the list sends "2".
                doNoSecurityPost(QuancunWS.base_url + ETCCardWS.bindCard,
                        ETCCardWS.bindCardParams(cardno, useruuid, hphm,
                                checkedItem + ""), ETCCardWS.bindCard);
                break;
            case R.id.btn_vercode:
                if (!getData()) {
                    return;
                }
                if (!cbGree.isChecked()) {
                    showShortToast("您还没有同意《陇通卡空中充值协议》");
                    return;
                }
                // The button is disabled before the request. It is re-enabled by a false status,
                // an HTTP failure or a network callback for verify or send, or by the end of the
                // countdown.
                isGetCode = true;
                btnVercode.setClickable(false);
                DialogHelper.showLoading(this, "");
                // Only verify is requested here; its success in OnHttpTaskComplete triggers send.
                doRequest(ETCCardWS.verify,
                        ETCCardWS.verifyParams(useruuid, cardno, hphm, mobile), ETCCardWS.verify);
                break;
            case R.id.tv_bang_tips:
                if (!TextUtils.isEmpty(GlobalData.bind_card_trip)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "陇通卡绑卡协议");
                    bundle.putString("url", GlobalData.bind_card_trip);
                    openActivity(WebViewActivity.class, bundle);
                }
                break;
            case R.id.tv_plate_color:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择车牌颜色");
                // The dialog opens with the current index pre-selected; choosing an item closes it
                // and updates both checkedItem and the label.
                builder.setSingleChoiceItems(platecolor, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        checkedItem = which;
                        tvPlateColor.setText(platecolor[which]);
                    }
                });

                // 显示单选对话框
                builder.show();
                break;
            case R.id.tv_province:
                showPop();
                break;
        }
    }

    /**
     * Reads the three fields and returns testValidety's verdict; netno is assigned from
     * GlobalData.cardArea only when validation passes.
     */
    private boolean getData() {
        cardno = etCardNo.getText().toString().trim();
        hphm = etCarNo.getText().toString().trim();
        mobile = etPhone.getText().toString().trim();

        boolean isTrue = testValidety();
        if (!isTrue) {
            return false;
        }

        netno = GlobalData.cardArea;
        return true;
    }

    @Override
    public void OnHttpTaskComplete(String json, String action) {
        super.OnHttpTaskComplete(json, action);
        // Loading is ended for every reply before dispatch; the verify branch shows it again for
        // the follow-up send.
        DialogHelper.endLoading();
        try {
            JSONObject datas = JSONObject.parseObject(json);

            if (FastJsonUtils.getJsonStatuBoolean(datas)) {
                if (ETCCardWS.validAndSendsms.equals(action)) {
                    smscode = FastJsonUtils.getDataString(datas, "smscode");
                    etVercode.setText(smscode);
                } else if (ETCCardWS.verify.equals(action)) {
                    DialogHelper.showLoading(this, "");
                    doRequest(ETCCardWS.send, ETCCardWS.sendParams(useruuid, mobile), ETCCardWS.send);
                } else if (ETCCardWS.send.equals(action)) {
                    smscode = FastJsonUtils.getDataString(datas, "smscode");
                    showShortToast("验证码发送成功");
                    btnVercode.setBackground(getResources().getDrawable(R.drawable.bg_roundretangle_lightgray_shape));
                    startCountDown();
                } else if (ETCCardWS.bindCard.equals(action)) {
                    successDialog.show();
                    GlobalData.isNeedUpdateEtc = true;
                }
            } else {
                // A false status on verify or send re-enables the code button so the user can
                // retry; the server's msg is shown for every failed status.
                if (ETCCardWS.verify.equals(action) || ETCCardWS.send.equals(action)) {
                    btnVercode.setClickable(true);
                }
                showShortToast(FastJsonUtils.getErrorString(datas, "msg"));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private int time = 60;
    private Handler handler = new Handler();

    /**
     * Shows time on the button and, one second later, either calls itself again and decrements, or
     * restores the button and resets time to 60 once time has gone below zero. Because the text is
     * set before the decrement, "60s" shows for two ticks: 60, 60, 59 … 0. The reset comes on the
     * tick after 0 dropped time to -1, about 62 seconds in all.
     */
    private void startCountDown() {
        btnVercode.setText(time + "s");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {    // 页面结束后 不再执行倒计时的任务
                    if (time >= 0) {
                        startCountDown();
                        time--;
                    } else {
                        time = 60;
                        btnVercode.setClickable(true);
                        btnVercode.setText("获取验证码");
                        btnVercode.setBackground(getResources().getDrawable(R.drawable.btn_yellow_selector));
                    }
                }
            }
        }, 1000);

    }

    /**
     * An HTTP failure for verify or send re-enables the code button; OnHttpNetWork below does the
     * same for network errors.
     */
    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        if (ETCCardWS.verify.equals(method) || ETCCardWS.send.equals(method)) {
            btnVercode.setClickable(true);
        }
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        if (ETCCardWS.verify.equals(method) || ETCCardWS.send.equals(method)) {
            btnVercode.setClickable(true);
        }
    }


    /**
     * Requires a card number of at least 16 characters and a non-empty plate number. The first
     * failing check shows a toast and returns false; the phone number is not checked here.
     */
    private boolean testValidety() {
        if (TextUtils.isEmpty(cardno)) {
            showShortToast("陇通卡卡号不能为空");
            return false;
        }
        if (cardno.length() < 16) {
            showShortToast("请输入完整的卡号");
            return false;
        }
        if (TextUtils.isEmpty(hphm)) {
            showShortToast("车牌号码不能为空");
            return false;
        }

        return true;
    }

    private void showPop() {
        // The popup is built once and reused, and its listener is set again on each show; a chosen
        // province only updates tvProvince.
        if (pop == null) {
            pop = new SelectProvincePop(this);
        }
        pop.setSelectProvince(new SelectProvincePop.onSelectProvince() {
            @Override
            public void onSelect(String province) {
                tvProvince.setText(province);
            }

            @Override
            public void onCancel() {

            }
        });
        pop.showAtLocation(tvProvince, Gravity.BOTTOM, 0, 0);
    }
}
