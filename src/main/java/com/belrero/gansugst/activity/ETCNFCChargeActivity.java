/*
 * Runs the NFC card top-up and load screen: it reads the card over NFC, asks the server how much
 * may be loaded, and then relays server-issued card instructions to the card one step at a time.
 * Card replies arrive in onReadEvent, keyed by the REQ_ request codes. Server replies arrive in
 * OnHttpTaskComplete, keyed by the QuancunWS URL constant. Each handler starts the next request,
 * so the two callbacks form one chain that shares mSessionId, chargeMoney, cardNo, onlinenetsn and
 * rewriteFlag. A card read must finish before queryBalance, and queryBalance must finish before
 * doNextStep starts the load chain.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.encryption.DataEncrypt;
import com.belrero.gansugst.fragment.ETCChargeFragment;
import com.belrero.gansugst.fragment.ETCChargeSuccessFragment;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.AuthgmBean;
import com.belrero.gansugst.model.InitBean;
import com.belrero.gansugst.model.InitStoreBean;
import com.belrero.gansugst.model.StoreBean;
import com.belrero.gansugst.quancun.Cmd;
import com.belrero.gansugst.quancun.Code;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.CardUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.ETCConnetSuccessDialog;
import com.belrero.gansugst.widget.QuanCunDialoger;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.nfc.SPEC.EVENT;
import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.reader.ReaderListener;
import com.belrero.nfc.tools.EtcUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Receives NFC results through onReadEvent and HTTP results through OnHttpTaskComplete,
 * OnHttpNetWork and OnHttpFailure; every request it sends is answered through one of these.
 */
public class ETCNFCChargeActivity extends BaseNfcActivity implements ReaderListener,Cmd,Code {
    private String TAG = "ETCNFCChargeActivity";
    private Context mContext;
    /**
     * Request codes sent with each NFC call so that onReadEvent can tell which reply it is
     * handling; the seven values are distinct.
     */
    private final int REQ_READ_CARD = 1, REQ_NFC_CMD = 6, REQ_TRANSCEIVE_DATA_GET_0015 = 2,
            REQ_TRANSCEIVE_DATA_INIT_STORE = 3, REQ_TRANSCEIVE_DATA_STORE = 4,
            REQ_READ_CARD_BANLANCE = 5, REQ_NFC_RESTART_CMD = 7;
    /**
     * Sent as one batch for each new tag. onReadEvent reads responses 0 to 2 as card data,
     * response 3 as the verify reply and response 4 as the serial reply, so adding or reordering
     * entries shifts those indexes.
     */
    private String[] nfcCmds = {"00A40000021001", "00B095002B", "805C000204",
            "0020000006313233343536", "805000020B01000000000000000006E410",};
    /**
     * A shorter batch that is sent again when the serial reply from nfcCmds is under 36
     * characters; its last response is taken as the serial reply.
     */
    private String[] nfcCmds2 = {"00A40000021001", "805000020B01000000000000000006E410",};
    private PCard mPCard;
    protected String deviceName = "NFC";

    private ETCChargeFragment chargeFragment;
    private ETCChargeSuccessFragment chargeSuccessFragment;
    private FrameLayout flContent;
    private Fragment nowFragment;
    int step = 1;
    /**
     * chargeMoney is set from the server balance, a recover amount or the fragment, and it is the
     * amount that initstoreParams sends.
     */
    private String cardMoney = "",cardNo = "", license = "",chargeMoney = "";//上传到服务器的充值金额。
    private String mSessionId = "";
    private String type = "";
    private String clientRandom = "";//客户端随机数
    /**
     * repeat chooses between resending store and sending storeconfirm; onlinenetsn holds four
     * characters cut from the serial reply; recover is the amount the server reports for
     * rewriting.
     */
    private String repeat = "",onlinenetsn = "",recover = "";
    /**
     * isRecover, once true, silences all later progress text in doNextTransferTips; isOutStart
     * sends back navigation to SplashActivity.
     */
    private boolean isOutStart = false,isRecover = false;
    private String cardType = "",cardstatus = "";
    /**
     * Sent with each store request; it becomes "1" when a rewrite of an earlier load is under way.
     */
    private String rewriteFlag = "0";
    private String plateColor = "";//车牌颜色
    private String ordertype = "1";
    /**
     * Remaining resends of nfcCmds2; onNewIntent resets it to 3 for each new tag.
     */
    private int sendCount = 3;
    /**
     * Extra keys under which a caller passes the PCard and the NFC Tag.
     */
    public static final String EXTRA_PCARD = "PCARD";
    public static final String EXTRA_NFC_TAG = "NFC_TAG";

    private DecimalFormat format;
    private QuanCunDialoger quanCunDialoger;
    private String useruuid;
    private SecretKey secretKey;

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_load);
        mContext = this;
        setTitle("连接设备");

        // initView creates connetSuccessDialog and quanCunDialoger, which the later steps and
        // callbacks use.
        initView();
        initIntentData();
        loadData();
    }

    private void initIntentData() {
        // Without extras no card read starts here; a tag then only arrives through onNewIntent.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mPCard = (PCard) mBundle.getSerializable(ETCNFCChargeActivity.EXTRA_PCARD);
            Tag mNfcTag = (Tag) mBundle.getParcelable(EXTRA_NFC_TAG);
            // Falls back to the standard NFC tag extra when the caller did not pass the tag under
            // EXTRA_NFC_TAG.
            if(mNfcTag == null)
            {
                mNfcTag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            }
            getNfc().setTag(mNfcTag);
            // The replies to this batch come back to onReadEvent under REQ_NFC_CMD.
            getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, this);
        }
    }

    private void initView() {
        // useruuid comes from stored preferences and is sent with store and storeconfirm;
        // queryBalance uses CurrApplication's value instead.
        useruuid = (String) SPUtils.get(this, GlobalData.Login_Useruuid, "");
        quanCunDialoger = new QuanCunDialoger(this);
        flContent = (FrameLayout) findViewById(R.id.flContent);

        connetSuccessDialog = new ETCConnetSuccessDialog(this,R.style.default_dialog);
        connetSuccessDialog.setOnConfirmListener(new ETCConnetSuccessDialog.OnConfirmListener() {
            @Override
            public void onToLoad() {
                // A chargeMoney of "0" means nothing can be loaded, so the load chain is not
                // started.
                if("0".equals(chargeMoney)){
                    showShortToast("可圈存金额为0");
                    return;
                }

                doNextStep(1);
            }

            @Override
            public void onToCharge() {
                finish();
            }
        });
    }

    private void loadData(){
        // The Bundle is filled from fields that start empty and are set only by card replies, so
        // later card data reaches the fragment through setCardInfo instead.
        chargeFragment = new ETCChargeFragment();
        chargeSuccessFragment = new ETCChargeSuccessFragment();
        nowFragment = chargeFragment;

        Bundle bundle = new Bundle();
        bundle.putString("cardNo",cardNo);
        bundle.putString("cardMoney",cardMoney);
        bundle.putString("license",license);
        bundle.putString("deviceName",deviceName);
        bundle.putString("plateColor",plateColor);
        // ordertype is passed as the literal "1", not read from the field.
        bundle.putString("ordertype","1");
        chargeFragment.setArguments(bundle);
        setTitle("陇通卡充值");
        changeFragment(null,chargeFragment);

        chargeFragment.setOnChargeStatusListener(new ETCChargeFragment.OnChargeStatusListener() {
            @Override
            public void chargeSuccess(String chargeMoney,String balance,String cardStatus) {
                // A cardStatus of "1" means the balance is the amount to load onto the card now.
                // Any other value only shows the result page.
                if("1".equals(cardStatus)){
                    ETCNFCChargeActivity.this.chargeMoney = balance;
                    doNextStep(1);
                }else {
                    // The amount is stored scaled by 100. For example, a chargeMoney of "12.5"
                    // gives 12.5 * 100 = 1250.0, which is stored as "1250.0".
                    ETCNFCChargeActivity.this.chargeMoney = String.valueOf(StringUtils.Convert2Double(chargeMoney)*100);
                    cardMoney = TopUpUtil.divideHundred(balance);
                    ETCChargeSuccess();
                }
            }

            @Override
            public void chargeFail() {

            }
        });

        // The balance is queried here only when type is empty and a serial is already known;
        // otherwise getOnlinenestSn starts the query after the card read.
        if(TextUtils.isEmpty(type)){
            if(!TextUtils.isEmpty(onlinenetsn)){
                queryBalance();
            }
        }
    }

    /**
     * nowFragment always ends up equal to to. With from null, to is added. Otherwise from is
     * hidden, and to is added the first time and only shown after that, so a fragment is never
     * added twice.
     */
    private void changeFragment(Fragment from, Fragment to){
        if(nowFragment != to){
            nowFragment = to;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(from == null) {
            transaction.add(R.id.flContent,to).commit();
            return;
        }

        if(!to.isAdded()){
            transaction.hide(from).add(R.id.flContent,to).commit();
        }else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("ETCNFCChargeActivity", "onNewIntent Thread ID:"
                + Thread.currentThread().getId());
        // Tag handling runs on the UI thread. The same nfcCmds batch is sent as at start, with the
        // retry budget reset so that a new tap gets all three resends.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tag mNfcTag = intent
                        .getParcelableExtra(NfcAdapter.EXTRA_TAG);
                getNfc().setTag(mNfcTag);
                getNfc().setIsoDepCanClose(false);
                sendCount = 3;
                getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, ETCNFCChargeActivity.this);
            }
        });

    }

    @Override
    public void onReadEvent(int requestCode, EVENT event, Object... args) {
        try {
            // The ERROR dialog is shown for every request code, and handling then falls through to
            // the per-code branches below, which may add a toast or a log line.
            if (event == EVENT.ERROR) {
                try {
                    dismissTransferDialog();
                    DialogHelper.showComfirmDialog(this, "", getString(R.string.info_nfc_read_card_error) + "(" + args[0] + ")", "取消", "确定", new ComfirmDialog.DialogOnclick() {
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
                } catch (Exception e) {
                }
            }
            if (requestCode == REQ_READ_CARD) {
                if (event == EVENT.SUCCESS) {
                    mPCard = (PCard) args[0];
                    LogUtil.i("ETCNFCChargeActivity", mPCard.toString());
                } else if (event == EVENT.ERROR) {
                    LogUtil.i("ETCNFCChargeActivity", "resultCode:" + (int) args[0]);
                }
            } else if (requestCode == REQ_NFC_CMD) {
                if (event == EVENT.SUCCESS) {
                    // A reply here that is not a list is reported as a read error.
                    if (args[0] instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<String> list = (List<String>) args[0];
                        for (String str : list) {
                            Log.i(TAG, "resp:" + str);
                        }
                        // Only the first three responses build the PCard; element 3 is the verify
                        // reply and element 4 is the serial reply.
                        List<String> cardResp = new ArrayList<String>();
                        cardResp.add(list.get(0));
                        cardResp.add(list.get(1));
                        cardResp.add(list.get(2));
                        PCard mPCard = CardUtil.getPCard(cardResp);
                        String verify = list.get(3);
                        // There are three outcomes. If the verify check passes, the card data is
                        // checked. A reply of 6983 shows the locked-card dialog. Any other reply
                        // shows the PIN failure dialog. The last two close the screen when
                        // confirmed.
                        if (EtcUtils.isDataOk(verify)) {
                            if (null != mPCard) {
                                if (EtcUtils.isGanSuEtcCard(mPCard.getSn())) {
                                    this.mPCard = mPCard;
                                    // 卡号
                                    cardNo = mPCard.getCardNumber();
                                    // The two characters at indexes 4 and 5 of the card number
                                    // give the card type. For example, a number whose fifth and
                                    // sixth characters are "23" is refused below.
                                    cardType = cardNo.substring(4, 6);
                                    cardMoney = mPCard.getBalance();
                                    license = mPCard.getPlate();
                                    plateColor = mPCard.getColor();

                                    if ("23".equals(cardType)) {
                                        DialogHelper.showComfirmDialog(this, "",
                                                "该卡为记账卡，暂不支持充值圈存", "取消", "确定", new ComfirmDialog.DialogOnclick() {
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
                                        return;
                                    }

                                    // Card details reach the fragment before the serial is
                                    // handled, so they are shown even if the serial read fails.
                                    chargeFragment.setCardInfo(cardNo,mPCard.getBalance(),mPCard.getPlate(),plateColor);

                                    String onlinenetsn = list.get(4);
                                    // A serial reply shorter than 36 characters triggers the
                                    // nfcCmds2 batch instead of a toast. A reply that is long
                                    // enough but fails the check only shows a toast.
                                    if (onlinenetsn.length() >= 36) {
                                        if (EtcUtils.isDataOk(onlinenetsn)) {
                                            getOnlinenestSn(onlinenetsn);
                                        } else {
                                            showShortToast("获取联机交易序号失败");
                                        }
                                    }else {
                                        getNfc().sendCmds(REQ_NFC_RESTART_CMD,nfcCmds2,this);
                                    }
                                    // Returning here keeps the card-check toasts below from
                                    // showing after a valid card.
                                    return;
                                } else {
                                    showShortToast("请检查是否是陇通卡");
                                }
                            } else {
                                showShortToast("获取卡信息失败，请检查是否是陇通卡");
                            }
                        } else if ("6983".equalsIgnoreCase(verify)) {
                            DialogHelper.showComfirmDialog(this, "",
                                    "该卡已死锁，请前往原申办网点进行换卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "", "确定", null, new ComfirmDialog.DialogOnclick() {
                                        @Override
                                        public void PerDialogclick(Dialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                        }else {
                            DialogHelper.showComfirmDialog(this, "",
                                    "验pin失败，请勿重复操作避免锁卡，请前往甘肃高速ETC自营网点进行解卡处理或拨打我省ETC客服电话0000-0000000进行咨询", "", "确定", null, new ComfirmDialog.DialogOnclick() {
                                        @Override
                                        public void PerDialogclick(Dialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        showShortToast("读卡出错2");
                    }
                } else if (event == EVENT.ERROR) {
                    showShortToast("读卡出错");
                    // A failed batch also releases the NFC link through destory.
                    getNfc().destory();
                }
            } else if (requestCode == REQ_NFC_RESTART_CMD) {
                if (event == EVENT.SUCCESS) {
                    // The list holds the responses to nfcCmds2 in send order; the last one is the
                    // serial reply.
                    String onlinenestSn = args[0] instanceof List
                            ? (String) ((List<?>) args[0]).get(((List<?>) args[0]).size() - 1)
                            : (String) args[0];
                    if (onlinenestSn.length() >= 36) {
                        if (EtcUtils.isDataOk(onlinenestSn)) {
                            getOnlinenestSn(onlinenestSn);
                        }
                    }else {
                        // sendCount starts at 3, so nfcCmds2 is sent at most three more times,
                        // four reads in all. The counter is reset for each new tag.
                        if(sendCount>0){
                            getNfc().sendCmds(REQ_NFC_RESTART_CMD,nfcCmds2,this);
                            sendCount--;
                        }else {
                            // Once the retries are used up, a reply of at least 12 characters
                            // still gives four characters, at indexes 8 to 11, for the error
                            // toast.
                            if(onlinenestSn.length()<12){
                                showShortToast("读卡出错");
                            }else {
                                onlinenetsn = onlinenestSn.substring(8,12);
                                showShortToast("读卡出错"+onlinenetsn);
                            }
                        }
                    }
                } else if (event == EVENT.ERROR) {
                    showShortToast("读卡出错");
                    getNfc().destory();
                }
            } else if (requestCode == REQ_TRANSCEIVE_DATA_GET_0015) {
                // This is the card's reply to the authgm instructions; it is posted to initstore
                // together with mSessionId and chargeMoney.
                if (event == EVENT.SUCCESS) {
                    String result = (String) args[0];
                    LogUtil.i("ETCNFCChargeActivity", "result:" + result);
                    doNoSecurityPost(QuancunWS.base_url + QuancunWS.initstore_url, QuancunWS.initstoreParams(mSessionId, chargeMoney, result, GlobalData.Ble_Device_Base_Mac),
                            QuancunWS.initstore_url);
                } else if (event == EVENT.ERROR) {
                    LogUtil.i("ETCNFCChargeActivity", "resultCode:" + (int) args[0]);
                }
            } else if (requestCode == REQ_TRANSCEIVE_DATA_INIT_STORE) {
                // This is the card's reply to the initstore instructions; it is posted to store
                // together with rewriteFlag.
                if (event == EVENT.SUCCESS) {
                    String result = (String) args[0];
                    LogUtil.i("ETCNFCChargeActivity", "result req_transceive_data_init_store:" + result);
                    doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url, QuancunWS.storeParams(mSessionId, result, useruuid,GlobalData.Ble_Device_Base_Mac, rewriteFlag),
                            QuancunWS.store_url);
                } else if (event == EVENT.ERROR) {
                    LogUtil.i("ETCNFCChargeActivity", "resultCode:" + (int) args[0]);
                }
            } else if (requestCode == REQ_TRANSCEIVE_DATA_STORE) {
                // This is the card's reply to the store instructions. repeat starts as "", so
                // storeconfirm is posted unless repeat has been set to "1".
                if (event == EVENT.SUCCESS) {
                    String result = (String) args[0];
                    LogUtil.i("ETCNFCChargeActivity", "result req_transceive_data_init_store:" + result);
                    if ("1".equals(repeat)) {//重复写卡的，再次调用圈存接口
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url, QuancunWS.storeParams(mSessionId, result, useruuid,GlobalData.Ble_Device_Base_Mac, rewriteFlag),
                                QuancunWS.store_url);
                    } else {
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.storeconfirm_url, QuancunWS.storeConfirmParams(mSessionId, result, useruuid,GlobalData.Ble_Device_Base_Mac),
                                QuancunWS.storeconfirm_url);
                    }
                } else if (event == EVENT.ERROR) {
                    LogUtil.i("ETCNFCChargeActivity", "resultCode:" + (int) args[0]);
                }
            } else if (requestCode == REQ_READ_CARD_BANLANCE) {
                // This final read follows storeconfirm; the fresh PCard supplies the balance that
                // ETCChargeSuccess shows.
                if (event == EVENT.SUCCESS) {
                    mPCard = (PCard) args[0];
                    LogUtil.i("ETCNFCChargeActivity", mPCard.toString());
                    dismissTransferDialog();
                    ETCChargeSuccess();
                } else if (event == EVENT.ERROR) {
                    LogUtil.i("ETCNFCChargeActivity", "resultCode:" + (int) args[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the four characters at indexes 8 to 11 of the serial reply as onlinenetsn. It then
     * queries the balance when type is empty, which is its starting value.
     */
    private void getOnlinenestSn(String onlinenestSn) {
        getNfc().setIsoDepCanClose(false);
        onlinenetsn = onlinenestSn.substring(8,12);

        if(TextUtils.isEmpty(type)) queryBalance();
    }

    private void queryBalance(){
        // The loading dialog is closed by DialogHelper.endLoading at the start of
        // OnHttpTaskComplete, OnHttpNetWork or OnHttpFailure.
        DialogHelper.showLoading(this,"正在查询账户余额...");
        // Needs cardNo and onlinenetsn from the card read; the reply is handled under
        // QuancunWS.canStoreAmount.
        doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount, QuancunWS.canStoreAmountParams(cardNo,onlinenetsn, CurrApplication.getInstance().getUseruuid(),"","1"),
                QuancunWS.canStoreAmount);
        return;
    }

    /**
     * Created in initView; after queryBalance it shows the card number, the loadable amount and
     * the card balance.
     */
    private ETCConnetSuccessDialog connetSuccessDialog;

    @Override
    public void onResultListener(String s) {
        // Keeps the last string reported through this listener in content.
        content = s;
    }

    private String content = "";

    /**
     * Builds the result page arguments. With ordertype "1", its starting value, the balance shown
     * comes from mPCard through TopUpUtil.divideHundred; otherwise the cardMoney field is used.
     * status carries the two-character card type.
     */
    private void ETCChargeSuccess(){
        Bundle bundle = new Bundle();
        bundle.putString("cardNo",mPCard.getCardNumber());
        if("1".equals(ordertype)) bundle.putString("cardMoney",TopUpUtil.divideHundred(mPCard.getBalance()));
        else bundle.putString("cardMoney", cardMoney);
        bundle.putString("chargeMoney",chargeMoney);
        bundle.putString("type","1");
        bundle.putString("status",cardType);
        chargeSuccessFragment.setArguments(bundle);
        changeFragment(chargeFragment,chargeSuccessFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the NFC link and any loading dialog when the screen goes away.
        getNfc().destory();
        DialogHelper.endLoading();
    }

    @Override
    public void OnHttpTaskComplete(String result, String act) {
        try {
            DialogHelper.endLoading();
            JSONObject json = JSONObject.parseObject(result);
            if (json.getBoolean("status")) {
                if (act.equals(QuancunWS.canStoreAmount)) {
                    AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(json, AccountQueryBean.class);
                    if (bean == null) {
                        showShortToast("获取可圈存余额失败，请重试！");
                        return;
                    }

                    cardstatus =  bean.getCardStatus();
                    String balance = bean.getRechargeAmountAll();
                    recover = bean.getAmount();

                    // Only a cardstatus of "1" can be loaded. The values 2 to 6 are named in the
                    // dialog; for example, "4" gives the cancelled-with-card label. Any other
                    // value is shown as abnormal.
                    if (!"1".equals(cardstatus)) {
                        String status;
                        switch (cardstatus) {
                            case "2":
                                status = "有卡挂起";
                                break;
                            case "3":
                                status = "无卡挂起";
                                break;
                            case "4":
                                status = "有卡注销";
                                break;
                            case "5":
                                status = "无卡注销";
                                break;
                            case "6":
                                status = "卡挂失";
                                break;
                            default:
                                status = "异常";
                                break;
                        }
                        DialogHelper.showComfirmDialog(this, "",
                                "您的卡片状态为" + status + "，暂不支持充值", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                                 @Override
                                 public void PerDialogclick(Dialog dialog) {
                                     dialog.dismiss();
                                     // With isOutStart set, the user is sent to SplashActivity;
                                     // otherwise the screen closes.
                                     if (isOutStart) {
                                         toSplash();
                                     } else {
                                         dialog.dismiss();
                                         finish();
                                     }
                                 }
                                }, new ComfirmDialog.DialogOnclick() {
                            @Override
                            public void PerDialogclick(Dialog dialog) {
                                dialog.dismiss();
                                if (isOutStart) {
                                    toSplash();
                                } else {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        });
                        return;
                    }

                    // A nonzero recover amount takes priority over the normal balance. The rewrite
                    // notice is shown first, which sets isRecover and silences later tips. Then
                    // rewriteFlag becomes "1" and the load chain starts at once for that amount.
                    if(!TextUtils.isEmpty(recover) && !"0".equals(recover)){
                        doNextTransferTips(8);
                        rewriteFlag = "1";
                        chargeMoney = recover;
                        doNextStep(1);
                        return;
                    }

                    if(!TextUtils.isEmpty(balance)){
                        chargeMoney = balance;

                        // The confirm dialog appears only for a positive amount, but the fragment
                        // is enabled for payment even when the balance is zero.
                        if(StringUtils.Convert2Double(balance)>0) {
                            connetSuccessDialog.setContext(cardNo, TopUpUtil.divideHundred(chargeMoney),TopUpUtil.divideHundred(cardMoney));
                            connetSuccessDialog.show();
                        }

                        chargeFragment.setCardInfo(onlinenetsn,cardstatus);
                        chargeFragment.setIsCanPay(true);
                    }else showShortToast("可圈存余额为空");
                } else if (QuancunWS.authgm_url.equals(act)) {
                    AuthgmBean intentInitBean = FastJsonUtils.parseDataObjectJSON(json, AuthgmBean.class);
                    if (intentInitBean == null) {
                        showShortToast("国密握手失败");
                        return;
                    }
                    // The sessionid from this handshake is sent with every later initstore, store
                    // and storeconfirm request.
                    mSessionId = intentInitBean.getSessionid();
                    String cmd_save = intentInitBean.getInstructions();
                    // A false return means the instructions could not be sent, so the chain stops
                    // with a toast.
                    if (!getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_GET_0015, cmd_save, this)) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                        return;
                    } else {
                        doNextTransferTips(2);
                    }
                } else if (QuancunWS.initstore_url.equals(act)) {
                    InitStoreBean storeBean = FastJsonUtils.parseDataObjectJSON(json, InitStoreBean.class);
                    String cmd = storeBean.getInstructions();
                    Log.i(TAG, "圈存初始化指令：" + cmd);
                    if (!getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_INIT_STORE, cmd, this)) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                        return;
                    } else {
                        doNextTransferTips(4);
                    }
                } else if (QuancunWS.store_url.equals(act)) {
                    StoreBean storeBean = FastJsonUtils.parseDataObjectJSON(json, StoreBean.class);
                    String cmd = storeBean.getInstructions();
                    Log.i(TAG, "圈存指令：" + cmd);
                    if (!getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_STORE, cmd, this)) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                        return;
                    } else {
                        doNextTransferTips(5);
                    }
                } else if (QuancunWS.storeconfirm_url.equals(act)) {
                    InitBean initBean = FastJsonUtils.parseDataObjectJSON(json, InitBean.class);
                    Log.i(TAG, "圈存确认成功");
                    // The chain ends by reading the card again; the reply arrives under
                    // REQ_READ_CARD_BANLANCE.
                    if (!getNfc().readCard(REQ_READ_CARD_BANLANCE, this)) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                        return;
                    } else {
                        doNextTransferTips(6);
                    }
                }
            } else {
                // A status of false at any step ends the chain; the progress dialog is closed
                // before the server message is shown.
                dismissTransferDialog();
                DialogHelper.showComfirmDialog(this, "", FastJsonUtils.getErrorString(json, "msg"), "", "确定", null, new ComfirmDialog.DialogOnclick() {
                    @Override
                    public void PerDialogclick(Dialog dialog) {
                        dialog.dismiss();
                        getNfc().destory();
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnHttpNetWork(String method) {
        // A network failure only closes the dialogs; the chain is not restarted.
        showShortToast("网络异常");
        DialogHelper.endLoading();
        dismissTransferDialog();
    }

    public void OnHttpFailure(String method, String result) {
        showShortToast(result);
        DialogHelper.endLoading();
        dismissTransferDialog();
    }

    /**
     * Starts the load chain, and only step 1 exists. It proceeds only when showNfcProblemDialog
     * returns true: it shows the first progress text and posts the authgm request, whose reply
     * continues in OnHttpTaskComplete.
     */
    public void doNextStep(int step) {
        try {
            switch (step) {
                case 1:
                    if (showNfcProblemDialog()) {
                        doNextTransferTips(1);

                        // A new random string is drawn and kept in clientRandom each time the
                        // chain starts.
                        clientRandom = DataEncrypt.getRandomString();//随机数
                        DataEncrypt.getEncryptData(clientRandom);
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.authgm_url, QuancunWS.authgmParams("","1",cardNo),
                                QuancunWS.authgm_url);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWait() {
        quanCunDialoger.showETCquancunDialog();
    }

    private void dismissTransferDialog() {
        quanCunDialoger.dismissETCquancunDialog();
    }

    public void doNextTransferTips(int step) {
        // After the rewrite notice (step 8), every later call returns here, so that notice stays
        // on screen for the rest of the chain.
        if(isRecover) return;

        switch (step) {
            case 1:
                quanCunDialoger.setContent("连接圈存平台");
                break;
            case 2:
                quanCunDialoger.setContent("圈存平台安全认证");
                break;
            case 3:
                quanCunDialoger.setContent("生成安全保护密码");
                break;
            case 4:
                quanCunDialoger.setContent("圈存初始化");
                break;
            case 5:
                quanCunDialoger.setContent("圈存写卡");
                break;
            case 6:
                quanCunDialoger.setContent("圈存确认");
                break;
            case 7:
                quanCunDialoger.setContent("正在圈存，请勿移动陇通卡");
                break;
            case 8:
                // recover is passed through TopUpUtil.divideHundred for display, as the other
                // amounts are.
                quanCunDialoger.setContent("你的上次圈存写卡失败，现为您补写"+TopUpUtil.divideHundred(recover)+"元！");
                isRecover = true;
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isFinishing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isOutStart set, back goes to SplashActivity; onKeyDown and onBackPressed both check
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isOutStart) {
            toSplash();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if(isOutStart) toSplash();
        else super.onBackPressed();
    }

    /**
     * Opens SplashActivity and finishes this screen 1000 ms later, so the new screen starts before
     * this one closes.
     */
    private void toSplash(){
        openActivity(SplashActivity.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that carries no Intent is ignored.
        if (data == null) return;

        String msg = "";
        /**
         * 获取支付结果信息
         */
        String payResult = data.getExtras().getString("pay_result");
        // 处理交易结果
        if ("success".equals(payResult)) {
            data.hasExtra("result_data");
            chargeMoney = chargeFragment.getChargeMoney();
            queryBalance();
            msg = "支付成功！";
        } else if ("fail".equalsIgnoreCase(payResult)) {
            msg = "支付失败！";
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            msg = "用户取消了支付";
        }
        showShortToast(msg);
    }
}
