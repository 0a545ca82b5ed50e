/*
 * Runs the card top-up screen for a card identified by a user-info object from the launching
 * intent. It shows a charge fragment, asks the server how much can be loaded onto the card, and
 * acts on the reply. loadData sends that query and OnHttpTaskComplete handles it. This happens in
 * onCreate, again when the charge fragment reports success, and again when onActivityResult gets a
 * successful payment result. On a normal card with a non-empty amount, payment is enabled, a
 * fragment-reported charge switches to the success fragment, and a positive amount opens a dialog
 * whose load button moves on to NFC or Bluetooth card scanning.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.fragment.ETCChargeFragment;
import com.belrero.gansugst.fragment.ETCChargeSuccessFragment;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.ETCConnetSuccessDialog;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

public class ETCNoCardChargeActivity extends BaseNfcActivity {

    private ETCConnetSuccessDialog connetSuccessDialog;

    private FrameLayout flConent;
    private ETCChargeFragment chargeFragment;
    private ETCChargeSuccessFragment chargeSuccessFragment;

    private Fragment nowFragment;
    /**
     * Set only by the charge fragment's success callback; once true, each later balance reply also
     * switches the view to the success fragment.
     */
    private boolean isChargeSuccess = false;

    private ETCUserInfoMDL userInfoMDL;

    private String useruuid;
    /**
     * Card status from the server: "1" is handled as normal and any other value blocks loading
     * with a dialog.
     */
    private String cardstatus = "";
    /**
     * Loadable amount string from the server; it is displayed only after passing through
     * TopUpUtil.divideHundred.
     */
    private String cardMoney;
    private String chargeMoney;
    private String cardNo;
    /**
     * Two characters cut from the card number and forwarded as the success fragment's "status"
     * argument; it stays empty when the card number is empty.
     */
    private String cardType="";
    /**
     * NFC tag handed over by the previous screen, kept so the load dialog can pass it on to the
     * NFC scan screen.
     */
    private Tag tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before initView looks up views, and initData
        // must set cardNo before loadData uses it in the query.
        setBaseContentLayout(R.layout.activity_framelayout);
        setTitle("陇通卡充值");
        initView();
        initData();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        flConent = findViewById(R.id.flContent);
        connetSuccessDialog = new ETCConnetSuccessDialog(this, R.style.default_dialog);
        connetSuccessDialog.hideDialogTitle();
        connetSuccessDialog.setOnConfirmListener(new ETCConnetSuccessDialog.OnConfirmListener() {
            @Override
            public void onToLoad() {
                Bundle bundle = new Bundle();
                bundle.putString("type", "charge");
                // Devices with NFC go to the NFC scan screen, carrying the helper's current tag
                // only if a tag arrived with the intent; devices without NFC go to the Bluetooth
                // scan screen instead.
                if (isNfcSupport()) {
                    if (tag != null) {
                        bundle.putParcelable("NFC_TAG", getNfc().getTag());
                    }
                    openActivity(ETCNFCScanActivity.class, bundle);
                } else {
                    openActivity(ETCBleScanActivity.class, bundle);
                }
                // Closing this screen after starting the scan screen means going back does not
                // return to it.
                finish();
            }

            @Override
            public void onToCharge() {
                finish();
            }
        });
    }

    private void initData() {
        // User id saved at login, defaulting to an empty string, sent with every balance query.
        useruuid = (String) SPUtils.get(ETCNoCardChargeActivity.this, GlobalData.Login_Useruuid, "");
        Intent intent = getIntent();
        userInfoMDL = (ETCUserInfoMDL) intent.getSerializableExtra("userInfo");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            tag = extras.getParcelable("NFC_TAG");
            if (tag != null) {
                // Registering the tag with the NFC helper is what lets onToLoad later read it back
                // through getNfc().getTag().
                getNfc().setTag(tag);
            }
        }
        cardNo = userInfoMDL.getCardId();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        chargeFragment = new ETCChargeFragment();
        chargeSuccessFragment = new ETCChargeSuccessFragment();
        nowFragment = chargeFragment;
        // Characters at indices 4 and 5 become cardType, so a card number "ABCDEFGH" gives "EF".
        if(!TextUtils.isEmpty(cardNo))cardType = cardNo.substring(4, 6);
        if (userInfoMDL != null) {
            Bundle bundle = new Bundle();
            bundle.putString("license", userInfoMDL.getPlateNo());
            bundle.putString("phone", userInfoMDL.getStatus());
            bundle.putString("cardNo", userInfoMDL.getCardId());
            bundle.putString("userName", userInfoMDL.getColor());
            bundle.putString("cardMoney", "");
            bundle.putString("deviceName", "");
            // These arguments reach the charge fragment only when it is created here; cardMoney
            // and deviceName start empty.
            bundle.putString("ordertype", "2");
            chargeFragment.setArguments(bundle);
        }
        // A charge the fragment reports as successful stores the amount and sets the flag, then
        // re-queries the balance so the reply can show the success fragment.
        chargeFragment.setOnChargeStatusListener(new ETCChargeFragment.OnChargeStatusListener() {
            @Override
            public void chargeSuccess(String money, String cardMoney, String cardStatus) {
                chargeMoney = money;
                isChargeSuccess = true;
                loadData();
            }

            @Override
            public void chargeFail() {

            }
        });
        // Only the charge fragment is added at first; the success fragment is attached later
        // through changeFragment.
        transaction.add(R.id.flContent, chargeFragment).commit();

        chargeSuccessFragment.setETCChargeSuccessListener(new ETCChargeSuccessFragment.ETCChargeSuccessListener() {
            @Override
            public void onSuccess() {
                // The success fragment's callback hides the load dialog that a positive balance
                // may have opened.
                connetSuccessDialog.hide();
            }
        });
    }

    private void loadData() {
        DialogHelper.showLoading(this, "正在查询账户余额...");
        // The other arguments are fixed values passed unchanged on every query, and the reply
        // arrives in OnHttpTaskComplete.
        doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount,
                QuancunWS.canStoreAmountParams(cardNo, "0000", useruuid, "", "1"), QuancunWS.canStoreAmount);
    }

    /**
     * 切换Fragment
     *
     * @param from 从哪个Fragment
     * @param to   到达Fragment
     */
    private void changeFragment(Fragment from, Fragment to) {
        // nowFragment is kept up to date with the shown fragment, but the transaction below uses
        // the from and to arguments.
        if (nowFragment != to) {
            nowFragment = to;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (from == null) {
            // commitAllowingStateLoss lets the switch go through even when the HTTP reply arrives
            // after the activity state is saved, where commit would throw.
            transaction.add(R.id.flContent, to).commitAllowingStateLoss();
        } else {
            // A fragment is added only the first time; repeated switches just hide the old one and
            // show the existing one.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.flContent, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String method) {
        super.OnHttpTaskComplete(result, method);
        // Every reply ends the loading dialog opened in loadData, because loadData sends the only
        // request in this class.
        DialogHelper.endLoading();
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // Only a reply the status check accepts is parsed as account data; any other reply
            // shows the server's msg field as a toast.
            if (FastJsonUtils.getJsonStatuBoolean(jsonObject)) {
                AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(jsonObject, AccountQueryBean.class);
                if (bean == null) {
                    showShortToast("获取可圈存余额失败，请重试！");
                    return;
                }

                //如果卡片状态不为正常，则做提示
                cardstatus = bean.getCardStatus();
                cardMoney = bean.getRechargeAmountAll();
                if (!"1".equals(cardstatus)) {
                    String msg = "异常";
                    // Codes 2 to 6 get a specific text, and any other code keeps the generic text
                    // set above.
                    switch (cardstatus) {
                        case "2":
                            msg = "有卡挂起";
                            break;
                        case "3":
                            msg = "无卡挂起";
                            break;
                        case "4":
                            msg = "有卡注销";
                            break;
                        case "5":
                            msg = "无卡注销";
                            break;
                        case "6":
                            msg = "卡挂失";
                            break;
                    }
                    // Both buttons dismiss and close the screen, so a card in an abnormal state
                    // cannot reach the charge step.
                    DialogHelper.showComfirmDialog(this, "", "您的卡片为" + msg + "，暂不支持圈存", "取消", "确定",
                            new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    // An empty amount string counts as unknown, and payment is not enabled in that
                    // case.
                    if (!TextUtils.isEmpty(cardMoney)) {
                        chargeFragment.setIsCanPay(true);
                        if (isChargeSuccess) {
                            Bundle bundle = new Bundle();
                            bundle.putString("cardNo", userInfoMDL.getCardId());
                            bundle.putString("cardMoney", TopUpUtil.divideHundred(cardMoney));
                            // chargeMoney goes through multiplyHundred, while both balances go
                            // through divideHundred.
                            bundle.putString("chargeMoney", TopUpUtil.multiplyHundred(chargeMoney));
                            bundle.putString("type", "2");
                            bundle.putString("status", cardType);
                            chargeSuccessFragment.setArguments(bundle);
                            changeFragment(chargeFragment, chargeSuccessFragment);
                        }
                        // The load dialog opens only when the amount parses to more than zero, so
                        // a zero balance enables payment without offering a load.
                        if (StringUtils.Convert2Double(cardMoney) > 0) {
                            connetSuccessDialog.setContext(cardNo, TopUpUtil.divideHundred(cardMoney), TopUpUtil.divideHundred(chargeFragment.getChargeMoney()));
                            connetSuccessDialog.show();
                        }
                    }else {
                        showShortToast("可圈存余额为空");
                    }

                }
            } else {
                showShortToast(jsonObject.getString("msg"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showShortToast("系统繁忙，请稍后重试");
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
        showShortToast("系统繁忙，请稍后重试");
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
        showShortToast("网络异常，请检查网络");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without data, for example after the user backs out, leaves the screen
        // unchanged.
        if (null == data) {
            return;
        }
        /*
         * 支付标记 success成功 fail失败 cancel取消支付
         */
        String payResult = data.getExtras().getString("pay_result");
        String resultData = "";
        if ("success".equals(payResult)) {
            data.hasExtra("result_data");
            // A successful payment takes the amount from the charge fragment and re-queries the
            // balance, but isChargeSuccess stays unchanged, so the success fragment is not shown
            // from this path.
            chargeMoney = chargeFragment.getChargeMoney();
            loadData();
            resultData = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {
            resultData = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            resultData = "用户取消了支付";
        }
        // Any result other than success, fail or cancel leaves resultData empty, so an empty toast
        // is shown.
        showShortToast(resultData);
    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }
}
