/*
 * Runs one top-up ("圈存") session for a contactless card over NFC: it reads the card, asks the
 * server how much may be loaded, then relays commands between server and card until the card is
 * written. A card read (from the intent or a new tag) fills the card fields and the online serial,
 * which feeds the canStoreAmount query that sets chargeMoney and enables the start button.
 * Pressing start calls authgm; each server reply carries instructions sent to the card, and each
 * card reply, routed by request code through onReadEvent, is posted to the next endpoint:
 * initstore, store, then storeconfirm. The flow ends with a balance read that opens the success
 * screen. mSessionId, chargeMoney and rewriteFlag are shared by every step after authgm, so authgm
 * must come first.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.encryption.DataEncrypt;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.AuthgmBean;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.gansugst.model.InitBean;
import com.belrero.gansugst.model.InitStoreBean;
import com.belrero.gansugst.model.StoreBean;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.CardUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.QuanCunDialoger;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.nfc.SPEC;
import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.reader.ReaderListener;
import com.belrero.nfc.tools.EtcUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Card replies arrive in onReadEvent keyed by the REQ_* code passed when sending, and server
 * replies arrive in OnHttpTaskComplete keyed by the endpoint url; each handler starts the next
 * exchange.
 */
public class QuancunCardByNFCActivity extends BaseNfcActivity implements ReaderListener, View.OnClickListener {
    private String TAG = "QuancunCardByNFCActivity";
    private Context mContext = QuancunCardByNFCActivity.this;

	private TextView tvCardNo, tvCarNo, tvCardType, tvCardBalance, tvPhone, tvPlateColor;
    protected TextView tvBleDevice, tvMyDevice;
    private TextView tvPrice, tvModifyAmount, tvCardException, tvCardno;
    private Button btnStart;

    private LinearLayout llChargeLayout, llConnectLayout, llCardInfo, llStep;
    private RelativeLayout rlException;
    private PCard mPCard;
    /**
     * Request codes tag each batch sent to the card so that onReadEvent can tell which step a
     * reply belongs to; every code must stay distinct.
     */
    private final int REQ_READ_CARD = 1;// 单独读卡片

    private final int REQ_NFC_CMD = 6;// 读卡号

    private final int REQ_TRANSCEIVE_DATA_GET_0015 = 2;// 获取初始化指令

    private final int REQ_TRANSCEIVE_DATA_INIT_STORE = 3;// 写初始化指令

    private final int REQ_TRANSCEIVE_DATA_STORE = 4;// 获取圈存指令

    private final int REQ_READ_CARD_BANLANCE = 5;// 圈存后读余额

    /**
     * Sent together as one batch under REQ_NFC_CMD; the reply list keeps this order, so index 0-2
     * build the PCard, index 3 is checked for the PIN step and index 4 carries the serial data.
     */
    private String[] nfcCmds = new String[]{"00A40000021001",
            "00B095002B",
            "805C000204",
            "0020000006313233343536",
            "805000020B01000000000000000006E410"};
    /**
     * Shorter re-read batch whose two entries repeat the first and last of nfcCmds; its reply at
     * index 1 is the serial data that REQ_NFC_RESTART_CMD inspects.
     */
    private String[] nfcCmds2 = new String[]{"00A40000021001",
            "805000020B01000000000000000006E410"};

    private final int REQ_NFC_RESTART_CMD = 7;// 重读联机交易序号
    /**
     * Always prints two decimals and at least one integer digit, so 300 prints as "300.00" and 0.5
     * as "0.50"; onClick relies on this when it compares against "0.00".
     */
    private DecimalFormat format;
    /**
     * Holds 1, the only step value doNextStep acts on.
     */
    int step = 1;
    private String cardMoney = "";
    private String cardNo = "";
    /**
     * Amount to load in hundredths of the displayed yuan, as a whole-number string sent to
     * initstore; it is filled from the server's account or recover value, or from the custom
     * amount dialog.
     */
    private String chargeMoney = "";
    /**
     * Session id from authgm, reused by the initstore, store and storeconfirm posts; it is empty
     * until authgm succeeds.
     */
    private String mSessionId = "";
    /**
     * Lower bound in yuan for the custom amount; the upper bound chargeMoneyMax stays empty until
     * a non-zero account arrives, and the range check runs only once both are set.
     */
    private String chargeMoneyMin = "100";
    private String chargeMoneyMax = "";
    private String type = "";
    private EditText et_fee;
    private String clientRandom = "";
    private TextView tv_money_interval;
    private Dialog customFeePop;
    private String repeat = "";// 为1时写卡后再次提交圈存指令
    /**
     * Set from characters 8 to 11 of a card reply and sent to canStoreAmount; when the activity is
     * opened with a PCard it comes from the "onlinenetsn" extra.
     */
    private String onlinenetsn = "";// 联机交易序号

    private String dotype = "";

    private SecretKey es;
    private QuanCunDialoger quanCunDialoger;
    /**
     * Amount from canStoreAmount in the same hundredths unit as chargeMoney; any value other than
     * empty or "0" starts an automatic rewrite of an earlier failed load.
     */
    private String recover = "";// 恢复数据

    /**
     * True when no PCard was passed in, so back and the card-status dialogs go to SplashActivity
     * instead of only finishing.
     */
    private boolean isOutStart = false;
    public static final String EXTRA_PCARD = "PCARD";
    public static final String EXTRA_NFC_TAG = "NFC_TAG";

    /**
     * Set once the recovery message is shown; doNextTransferTips then ignores all later steps so
     * that message stays on screen.
     */
    private boolean isRecover = false;
    private String cardType = "";
    /**
     * "0" for a normal load, "1" for the rewrite path; it is sent with every store post.
     */
    private String rewriteFlag = "0";
    private String cardstatus;// 卡片状态
    /**
     * 1 for the query made from initialize, 2 for one made after a tag read; only 2 closes the
     * screen when the loadable amount is "0".
     */
    private int checkmoney = 1;//判断充值金额
    /**
     * Retries left for the serial re-read, counted down and refilled for each new tag.
     */
    private int sendCount = 3;// 发送读联机交易序号次数

    private String useruuid;//用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_quancun_card_nfc);
        setTitle("余额查询/圈存写卡");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the screen finds views again, rebuilds the
        // dialogs, parses the intent again and, without a PCard extra, sends the card commands
        // again.
        initialize();
        setListener();
    }

    public void initialize() {
        useruuid = (String) SPUtils.get(this, GlobalData.Login_Useruuid, "");
        format = new DecimalFormat("#############0.00");
        llStep = findViewById(R.id.ll_step);

        llChargeLayout = findViewById(R.id.ll_charge_layout);
        llConnectLayout = findViewById(R.id.ll_connect_layout);
        rlException = findViewById(R.id.rl_exception);

        tvCardNo = findViewById(R.id.tvCardNo);
        tvCarNo = findViewById(R.id.tvCarNo);
        tvPlateColor = findViewById(R.id.tvPlateColor);
        tvPhone = findViewById(R.id.etPhone);
        tvCardType = findViewById(R.id.tvCardType);

        llCardInfo = findViewById(R.id.llCardInfo);

        tvPrice = findViewById(R.id.tv_price);
        tvModifyAmount = findViewById(R.id.tv_modify_amount);
        tvCardBalance = findViewById(R.id.tv_card_balance);
        tvCardException = findViewById(R.id.tv_card_exception);
        tvBleDevice = findViewById(R.id.tv_ble_device);
        tvMyDevice = findViewById(R.id.tv_my_device);
        btnStart = findViewById(R.id.btn_start);
        // Progress dialog whose text doNextTransferTips updates for each server and card step.
        quanCunDialoger = new QuanCunDialoger(this);
        initIntentData();
        switchStep1();

        initPop();
        // Stays disabled until canStoreAmount returns a usable amount, so start cannot run with an
        // empty chargeMoney.
        btnStart.setEnabled(false);
        // Only a PCard passed in supplies onlinenetsn here; after a tag read the same query is
        // made from getOnlinenestSn instead.
        if (TextUtils.isEmpty(type)) {
            // 判断合法性
            if (!TextUtils.isEmpty(onlinenetsn)) {
                DialogHelper.showLoading(QuancunCardByNFCActivity.this, "正在查询账户余额...");
                doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount, QuancunWS.canStoreAmountParams(cardNo, onlinenetsn, CurrApplication.getInstance().getUseruuid(), "", "1"), QuancunWS.canStoreAmount);
            }
        }
    }

    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPCard = (PCard) extras.getSerializable(EXTRA_PCARD);
            // A tag passed under EXTRA_NFC_TAG takes priority; otherwise the tag the system
            // delivered with the intent is used, so a launch by NFC dispatch still has a tag to
            // talk to.
            Tag tag = extras.getParcelable(EXTRA_NFC_TAG);
            if (null == tag) {         //未传入tag时取intent中的tag
                tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            }
            getNfc().setTag(tag);
            if (mPCard != null) {
                LogUtil.e("QuancunCardByNFCActivity", mPCard.toString());
                onlinenetsn = extras.getString("onlinenetsn");
            } else {
                // 未传入卡片信息时直接读卡
                isOutStart = true;
                getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, this);
            }
        }
        if (mPCard != null) {
            cardNo = mPCard.getCardNumber();
            cardMoney = mPCard.getBalance();
            String cardNoStr = cardNo;
            // Masks the middle of the number, keeping the first and last four characters, e.g.
            // "1234567890123456" shows as "1234 **** **** 3456".
            if (!TextUtils.isEmpty(cardNoStr) && cardNo.length() > 0) {
                cardNoStr = cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
            }
            tvCardNo.setText(cardNoStr);
            tvCarNo.setText(mPCard.getPlate());
            tvCardBalance.setText(TopUpUtil.divideHundred(cardMoney));
            tvPlateColor.setText(mPCard.getColor());
            setCardType();
        }
        tvMyDevice.setText(Build.MODEL);
        tvBleDevice.setText("NFC");
    }

    public void setListener() {
        btnStart.setOnClickListener(this);
        tvModifyAmount.setOnClickListener(this);
    }

    private void toSplash() {
        openActivity(SplashActivity.class);

        // Finishes one second after opening the splash screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {

        if (isOutStart) {
            toSplash();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnStart)) {
            // chargeMoney is empty until canStoreAmount answers, so the toast asks the user to
            // wait.
            if (TextUtils.isEmpty(chargeMoney)) {
                showShortToast("正在获取可圈存金额，请稍后重试");
                return;
            }
            // Compares the two-decimal text so that "0" or any value that rounds to zero is
            // refused.
            if ("0.00".equals(format.format(Double.parseDouble(chargeMoney)))) {
                showShortToast("可圈存金额为0,请充值后再试");
                return;
            }
            // Disabled before starting so a second tap cannot begin a parallel exchange; a server
            // error reply enables it again.
            btnStart.setEnabled(false);
            doNextStep(step);
        } else if (view.equals(tvModifyAmount)) {
            customFeePop.show();
        }
    }

    public void doNextStep(int step) {
        try {
            if (step == 1) {
                // The base class check may refuse, and then nothing is sent and the step view
                // stays on step 1.
                if (!showNfcProblemDialog()) {
                    return;
                }

                switchStep2();
                doNextTransferTips(1);
                // A new client random is made for each attempt before the handshake.
                clientRandom = DataEncrypt.getRandomString();
                DataEncrypt.getEncryptData(clientRandom);
                // 国密圈存api（获取国密指令）
                doNoSecurityPost(QuancunWS.base_url + QuancunWS.authgm_url,
                        QuancunWS.authgmParams("", "1", cardNo), QuancunWS.authgm_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);
        LogUtil.i("QuancunCardByNFCActivity", "onNewIntent Thread ID:"
                + Thread.currentThread().getId());
        // The body runs on the UI thread because it touches the NFC helper and later the views;
        // each new tag refills the retry count and reads the card from the start.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                getNfc().setTag(tag);
                sendCount = 3;
                // 读卡片
                getNfc().sendCmds(REQ_NFC_CMD, nfcCmds, QuancunCardByNFCActivity.this);
            }
        });
    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    @Override
    public void onReadEvent(int requestCode, SPEC.EVENT event,
                            Object... args) {
        try {
            // Every error event shows a toast and closes the progress dialog first, whichever
            // request it belongs to; the code branches below then only log or clean up.
            if (event == SPEC.EVENT.ERROR) {
                showShortToast(getString(R.string.info_nfc_read_card_error)
                        + "(" + args[0] + ")");
                dismissTransferDialog();
            }
            if (requestCode == REQ_READ_CARD) { // 读卡片
                if (event == SPEC.EVENT.SUCCESS) {
                    PCard pCard = (PCard) args[0];
                    mPCard = pCard;
                    LogUtil.e("QuancunCardByNFCActivity", pCard.toString());
                } else if (event == SPEC.EVENT.ERROR) {
                    int resultCode = (Integer) args[0];
                    LogUtil.e("QuancunCardByNFCActivity", "resultCode:"
                            + resultCode);
                }
            } else if (requestCode == REQ_NFC_CMD) {
                if (event == SPEC.EVENT.SUCCESS) {
                    // The reply must be a list of strings in nfcCmds order; anything else shows a
                    // read error.
                    if (args[0] instanceof List<?>) {

                        @SuppressWarnings("unchecked")
                        List<String> resp = (List<String>) args[0];
                        for (String str : resp) {
                            Log.i(TAG, "resp:" + str);
                        }

                        // Only the first three replies go to CardUtil.getPCard.
                        List<String> data = new ArrayList<String>();
                        data.add(resp.get(0));
                        data.add(resp.get(1));
                        data.add(resp.get(2));

                        PCard pCard = CardUtil.getPCard(data);
                        //pin验证错误
                        if (!EtcUtils.isDataOk(resp.get(3))) {
                            DialogHelper.showTipsDialog(this, "警告", "pin验证错误，请勿重试，防止锁卡", new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {

                                }
                            });
                            return;
                        }
                        if (pCard == null) {
                            showShortToast("获取卡信息失败，请检查是否是陇通卡");
                        } else {
                            String sn = pCard.getSn();
                            //判断卡片是不是陇通卡
                            if (EtcUtils.isGanSuEtcCard(sn)) {
                                cardNo = pCard.getCardNumber();
                                // 显示卡片信息
                                showCardInfo(pCard);
                                //读三代的联机交易序号
                                //判断脱机交易序号指令长度，长度小于36获取不到联机交易序号
                                String respJiaoyi = resp.get(4);
                                if (EtcUtils.isDataOk(respJiaoyi)) {
                                    // Replies shorter than 36 characters carry no usable serial,
                                    // so the shorter nfcCmds2 batch is sent instead; its reply
                                    // comes back under REQ_NFC_RESTART_CMD.
                                    if (respJiaoyi.length() >= 36) {
                                        if (EtcUtils.isDataOk(respJiaoyi)) {
                                            //获取三代联机交易序号
                                            getOnlinenestSn(respJiaoyi);
                                        } else {
                                            showShortToast("获取联机交易序号失败");
                                        }
                                    } else {
                                        getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, QuancunCardByNFCActivity.this);
                                    }
                                } else {
                                    showShortToast("获取联机交易序号失败");
                                }
                            } else {
                                showShortToast("请检查是否是陇通卡");
                            }
                        }

                    } else {
                        showShortToast("读卡出错2");
                    }

                } else if (event == SPEC.EVENT.ERROR) {
                    showShortToast("读卡出错");
                    getNfc().destory();
                }
            } else if (requestCode == REQ_NFC_RESTART_CMD) {// 重新读取三代联机交易序号
                if (event == SPEC.EVENT.SUCCESS) {
                    // Reads index 1, the reply to the second command in nfcCmds2.
                    String resp = (String) ((List<?>) args[0]).get(1);
                    if (resp.length() >= 36) {
                        if (EtcUtils.isDataOk(resp)) {
                            //获取三代联机交易序号
                            getOnlinenestSn(resp);
                        }
                    } else {
                        // 再次给卡发送读取指令，有限次重试
                        if (sendCount > 0) {
                            getNfc().sendCmds(REQ_NFC_RESTART_CMD, nfcCmds2, QuancunCardByNFCActivity.this);
                            sendCount--;
                        } else {
                            // After the retries run out, a reply of 12 or more characters still
                            // yields a serial from characters 8 to 11, but it is only shown in a
                            // toast and no amount query is made.
                            if (resp.length() < 12) {
                                showShortToast("读卡出错");
                                return;
                            }
                            onlinenetsn = resp.substring(8, 12);
                            showShortToast("读卡出错" + onlinenetsn);
                        }
                    }

                } else if (event == SPEC.EVENT.ERROR) {
                    showShortToast("读卡出错");
                    getNfc().destory();
                }
            } else if (requestCode == REQ_TRANSCEIVE_DATA_GET_0015) {// 获取到0015指令
                // The card's answer to the authgm instructions is posted to initstore together
                // with the session id and chargeMoney.
                if (event == SPEC.EVENT.SUCCESS) {

                    String result = (String) args[0];
                    LogUtil.i("QuancunCardByNFCActivity", "result:" + result);
                    // 国密圈存api
                    doNoSecurityPost(
                            QuancunWS.base_url
                                    + QuancunWS.initstore_url,
                            QuancunWS.initstoreParams(mSessionId, chargeMoney, result, GlobalData.Ble_Device_Base_Mac), QuancunWS.initstore_url);
                } else if (event == SPEC.EVENT.ERROR) {
                    int resultCode = (Integer) args[0];
                    LogUtil.e("QuancunCardByNFCActivity", "resultCode:"
                            + resultCode);
                }

            } else if (requestCode == REQ_TRANSCEIVE_DATA_INIT_STORE) {// 准备写信息
                // The card's answer to the initstore instructions goes to store with rewriteFlag,
                // so the server knows whether this is a rewrite.
                if (event == SPEC.EVENT.SUCCESS) {
                    String result = (String) args[0];
                    LogUtil.i("QuancunCardByNFCActivity", "result req_transceive_data_init_store:" + result);
                    // 国密圈存api
                    doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url,
                            QuancunWS.storeParams(mSessionId, result, useruuid, GlobalData.Ble_Device_Base_Mac, rewriteFlag), QuancunWS.store_url);
                } else if (event == SPEC.EVENT.ERROR) {
                    int resultCode = (Integer) args[0];
                    LogUtil.e("QuancunCardByNFCActivity", "resultCode:"
                            + resultCode);
                }

            } else if (requestCode == REQ_TRANSCEIVE_DATA_STORE) {// 准备写信息
                if (event == SPEC.EVENT.SUCCESS) {

                    String result = (String) args[0];
                    LogUtil.i("QuancunCardByNFCActivity",
                            "result req_transceive_data_init_store:" + result);
                    // When repeat is "1" the card answer goes to store again, starting another
                    // store round instead of confirming.
                    if ("1".equals(repeat)) {
                        doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url,
                                QuancunWS.storeParams(mSessionId, result, useruuid, GlobalData.Ble_Device_Base_Mac, rewriteFlag), QuancunWS.store_url);
                    } else {
                        // 圈存确认核心api（写core+国密指令）
                        doNoSecurityPost(
                                QuancunWS.base_url
                                        + QuancunWS.storeconfirm_url,
                                QuancunWS.storeConfirmParams(mSessionId, result, useruuid, GlobalData.Ble_Device_Base_Mac),
                                QuancunWS.storeconfirm_url);
                    }
                } else if (event == SPEC.EVENT.ERROR) {
                    int resultCode = (Integer) args[0];
                    LogUtil.e("QuancunCardByNFCActivity", "resultCode:"
                            + resultCode);
                }

            } else if (requestCode == REQ_READ_CARD_BANLANCE) {// 读余额
                // The final read after storeconfirm; success is the only path that opens
                // QuancunSuccessActivity.
                if (event == SPEC.EVENT.SUCCESS) {
                    PCard newPCard = (PCard) args[0];
                    mPCard = newPCard;
                    LogUtil.e("QuancunCardByNFCActivity", mPCard.toString());

                    // 读卡成功，dismiss掉dialog
                    dismissTransferDialog();

                    // The balance is passed divided by 100, while chargeMoney is passed in its raw
                    // hundredths form.
                    Bundle bundle = new Bundle();
                    bundle.putString("cardNo", mPCard.getCardNumber());
                    bundle.putString("balance",
                            TopUpUtil.divideHundred(mPCard.getBalance()));
                    bundle.putString("chargeMoney", chargeMoney);

                    Intent intent = new Intent(mContext,
                            QuancunSuccessActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // Finishes one second after starting the success screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else if (event == SPEC.EVENT.ERROR) {
                    int resultCode = (Integer) args[0];
                    LogUtil.e("QuancunCardByNFCActivity", "resultCode:"
                            + resultCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拿到三代编号
     */
    private void getOnlinenestSn(String resp) {
        // Clears the reader's IsoDep close flag before the server exchange, which later sends more
        // instructions to the same tag.
        getNfc().setIsoDepCanClose(false);
        //判断是否为记账卡
        if (!TextUtils.isEmpty(cardNo)) {
            // Characters 4 and 5 of the card number give the card type; "23" ends the flow here,
            // and both dialog buttons close the screen.
            cardType = cardNo.substring(4, 6);
            if ("23".equals(cardType)) {
                DialogHelper.showComfirmDialog(this, "", "该卡为记账卡，暂不支持充值圈存", "取消", "确定", new ComfirmDialog.DialogOnclick() {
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
        }
        // Takes four characters at index 8 to 11; the caller has already checked that the reply is
        // at least 36 characters long.
        onlinenetsn = resp.substring(8, 12);
        // 请求余额
        if (TextUtils.isEmpty(type)) {
            checkmoney = 2;
            DialogHelper.showLoading(QuancunCardByNFCActivity.this, "正在查询账户余额...");
            doNoSecurityPost(QuancunWS.base_url
                            + QuancunWS.canStoreAmount,
                    QuancunWS.canStoreAmountParams(cardNo, onlinenetsn, CurrApplication.userMDL.useruuid, "", "1"), QuancunWS.canStoreAmount);
        }
    }

    /**
     * 显示界面卡信息
     */
    private void showCardInfo(PCard pCard) {
        mPCard = pCard;
        cardNo = mPCard.getCardNumber();
        cardMoney = mPCard.getBalance();
        String cardNoStr = cardNo;
        if (!TextUtils.isEmpty(cardNoStr) && cardNo.length() > 0) {
            cardNoStr = cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
        }
        tvCardNo.setText(cardNoStr);
        tvCarNo.setText(pCard.getPlate());
        tvCardBalance.setText(TopUpUtil.divideHundred(pCard.getBalance()));
        tvPlateColor.setText(mPCard.getColor());
        //设置卡类型
        setCardType();
    }

    private void setCardType() {
        if (TextUtils.isEmpty(cardNo)) {
            return;
        }
        // Uses the same characters 4 and 5 as getOnlinenestSn: "23" shows the account-card label
        // and blue background, and any other value shows the stored-value card.
        cardType = cardNo.substring(4, 6);
        if ("23".equals(cardType)) {//记账卡
            tvCardType.setText("记账卡");
            llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top_blue1);
        } else {//储值卡
            tvCardType.setText("储值卡");
            llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top1);
        }
    }

    private void switchStep1() {
        // The step area holds one inflated view at a time; removing the old one first keeps step 1
        // and step 2 from stacking.
        llStep.removeAllViews();
        View step1 = LayoutInflater.from(this).inflate(R.layout.layout_quancun_step1, null);
        llStep.addView(step1);
    }

    private void switchStep2() {
        llStep.removeAllViews();
        View step2 = LayoutInflater.from(this).inflate(R.layout.layout_quancun_step2, null);
        llStep.addView(step2);
    }

    private void initPop() {
        // Full-width dialog anchored at the bottom, with padding removed so it spans the screen
        // edge to edge.
        customFeePop = new Dialog(mContext,
                R.style.motorway_dialog);

        View popView = View.inflate(mContext, R.layout.pop_custom_fee, null);
        Window w = customFeePop.getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        customFeePop.setContentView(popView);
        et_fee = (EditText) popView.findViewById(R.id.et_fee);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setText("自定义圈存金额");
        tv_money_interval = (TextView) popView.findViewById(R.id.tv_money_interval);
        et_fee.setHint("请输入圈存金额");
        LinearLayout ll_close = (LinearLayout) popView.findViewById(R.id.ll_close);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toFeeStr = et_fee.getText().toString().trim();
                if (TextUtils.isEmpty(toFeeStr)) {
                    Toast.makeText(mContext, "请输入圈存金额！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example with max "500" and min "100": typing 600 is refused as too high, 50 as
                // too low, and 250 passes here but fails the multiple-of-100 check below.
                if (!TextUtils.isEmpty(chargeMoneyMax) && !TextUtils.isEmpty(chargeMoneyMin)) {
                    if (Double.parseDouble(toFeeStr) > Double.parseDouble(chargeMoneyMax)) {
                        showShortToast("超过最大可圈存金额！");
                        return;
                    } else if (Double.parseDouble(toFeeStr) < Double.parseDouble(chargeMoneyMin)) {
                        showShortToast("小于最小可圈存金额！");
                        return;
                    }

                }

                double toFee = StringUtils.Convert2Double(toFeeStr);
                // Only whole hundreds of yuan are accepted, so 300 passes and 250 shows the toast.
                if (toFee % 100 != 0) {
                    Toast.makeText(mContext, "圈存金额需为100的倍数！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // chargeMoney goes out in fen, as the other top-up screens send it (300 yuan gives
                // "30000"), while the label shows the typed yuan with two decimals: "¥300.00".
                String s = TopUpUtil.multiplyHundred(toFeeStr);
                chargeMoney = s.substring(0, s.indexOf("."));
                tvPrice.setText("¥" + format.format(Double.parseDouble(toFeeStr)));
                customFeePop.dismiss();
                et_fee.setText("");
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customFeePop.dismiss();

            }
        });
    }


    @Override
    public void OnHttpTaskComplete(String appApi, String url) {
        try {
            // Every endpoint except getCardInfo ends the loading spinner; a reply without a true
            // status shows its message and enables start again.
            if (!(ETCCardWS.getCardInfo.equals(url))) {
                DialogHelper.endLoading();
            }
            JSONObject object = JSONObject.parseObject(appApi);
            if (object.getBoolean("status")) {
                if (url.equals(QuancunWS.canStoreAmount)) {
                    AccountQueryBean result = FastJsonUtils.parseDataObjectJSON(object, AccountQueryBean.class);
                    if (result == null) {
                        showShortToast("获取可圈存余额失败，请重试！");
                        return;
                    }
                    // 返回值
                    cardstatus = result.getCardStatus();// 卡片状态：1为正常
                    String account = result.getRechargeAmountAll();// 可圈存金额
                    recover = result.getAmount();// 恢复数据
                    // 如果卡的状态为非正常卡，进行提示，并返回上个页面
                    if (!"1".equals(cardstatus)) {
                        String status = "异常";
                        // Codes 2 to 6 get specific labels, and any other code keeps the generic
                        // "异常" text.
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
                        }
                        // Both buttons leave the screen the same way as back does, going to splash
                        // when isOutStart is set.
                        DialogHelper.showComfirmDialog(this, "", "您的卡片状态为" + status + "，暂不支持充值",
                                "取消", "确定", new ComfirmDialog.DialogOnclick() {
                                    @Override
                                    public void PerDialogclick(Dialog dialog) {
                                        dialog.dismiss();
                                        if (isOutStart) {
                                            toSplash();
                                        } else {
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
                                            finish();
                                        }
                                    }
                                });
                        return;
                    } else {
                        // 恢复数据
                        if (!TextUtils.isEmpty(recover) && !"0".equals(recover)) {// 需要恢复数据
                            doNextTransferTips(8);
                            rewriteFlag = "1";
                            chargeMoney = recover;
                            doNextStep(1);

                        } else {
                            if (!TextUtils.isEmpty(account)) {
                                chargeMoney = account;
                                tvPrice.setText("¥" + TopUpUtil.divideHundred(chargeMoney));
                                btnStart.setEnabled(true);
                                // An account of "0" still enables start, but onClick refuses zero;
                                // from a tag read (checkmoney 2) the screen closes instead.
                                if ("0".equals(account)) {
                                    //可圈存金额为0时提示先充值
                                    if (checkmoney == 2) {
                                        tv_money_interval.setText("可圈存金额为0，请先充值！");
                                        showShortToast("可圈存余额不足，请先充值！");
                                        finish();
                                    }
                                } else {
                                    // The server amount is in hundredths, so an account of "50000"
                                    // sets a maximum of 500 yuan for the custom amount dialog.
                                    chargeMoneyMax = TopUpUtil.divideHundred(chargeMoney);
                                    tv_money_interval.setText("本次圈存金额需在" + chargeMoneyMin + "元~" + chargeMoneyMax + "元之间");
                                }
                            } else {
                                showShortToast("可圈存余额为空");
                            }
                        }
                    }
                } else if(url.equals(ETCCardWS.getCardInfo)){
                    // Only fills the plate colour label.
                    ETCUserInfoMDL userInfoMDL = FastJsonUtils.parseDataObjectJSON(JSONObject.parseObject(appApi),ETCUserInfoMDL.class);
                    if(userInfoMDL != null){
                        String plateColor = userInfoMDL.getColor();
                        tvPlateColor.setText(plateColor);
                    }
                } else if (QuancunWS.authgm_url.equals(url)) {

                    AuthgmBean result = FastJsonUtils.parseDataObjectJSON(object, AuthgmBean.class);
                    if (result == null) {
                        showShortToast("国密握手失败");
                        return;
                    }
                    // mSessionId must be stored before the card is addressed, since the card reply
                    // handler posts it to initstore.
                    mSessionId = result.getSessionid();// 存储session
                    String instructions = result.getInstructions();
                    // The card's answer comes back under REQ_TRANSCEIVE_DATA_GET_0015 and is
                    // forwarded to initstore.
                    boolean isSend = getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_GET_0015,
                            instructions, this);
                    if (!isSend) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                    } else {
                        doNextTransferTips(2);
                    }
                } else if (QuancunWS.initstore_url.equals(url)) {
                    InitStoreBean result = FastJsonUtils.parseDataObjectJSON(
                            object, InitStoreBean.class);
                    // Its instructions go to the card under REQ_TRANSCEIVE_DATA_INIT_STORE, whose
                    // answer onReadEvent posts to store.
                    String instructions = result.getInstructions();
                    Log.i(TAG, "圈存初始化指令：" + instructions);
                    boolean isSend = getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_INIT_STORE, instructions,
                            this);
                    if (!isSend) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                    } else {
                        doNextTransferTips(4);
                    }
                } else if (QuancunWS.store_url.equals(url)) {
                    StoreBean result = FastJsonUtils.parseDataObjectJSON(
                            object, StoreBean.class);
                    String instructions = result.getInstructions();
                    Log.i(TAG, "圈存指令：" + instructions);
                    // The reply to REQ_TRANSCEIVE_DATA_STORE is handled by the branch that posts
                    // storeconfirm, or posts store again when repeat is "1".
                    boolean isSend = getNfc().sendTlvCmd(REQ_TRANSCEIVE_DATA_STORE, instructions,
                            this);
                    if (!isSend) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                    } else {
                        doNextTransferTips(5);
                    }

                } else if (QuancunWS.storeconfirm_url.equals(url)) {
                    // The parsed result is not read; a true status alone leads to the balance
                    // read.
                    InitBean result = FastJsonUtils.parseDataObjectJSON(object, InitBean.class);
                    Log.i(TAG, "圈存确认成功");
                    // 读余额
                    boolean isSend = getNfc().readCard(REQ_READ_CARD_BANLANCE, this);
                    if (!isSend) {
                        showShortToast(getString(R.string.info_nfc_read_card_error));
                    } else {
                        doNextTransferTips(6);
                    }
                }

            } else {//appApi失败
                dismissTransferDialog();
                showShortToast(FastJsonUtils.getErrorString(object, "msg"));
                btnStart.setEnabled(true);
            }
        } catch (Exception e) {
            // A parse or handling error only closes the progress dialog and leaves the start
            // button as it was.
            dismissTransferDialog();
            e.printStackTrace();
        }

    }

    @Override
    public void OnHttpNetWork(String method) {
        // Network errors and failures close both the progress dialog and the loading spinner,
        // because either one may be showing.
        dismissTransferDialog();
        DialogHelper.endLoading();
        showShortToast("网络异常");
    }

    public void OnHttpFailure(String errorNo, String strMsg) {
        dismissTransferDialog();
        DialogHelper.endLoading();
        showShortToast(strMsg);
    }

    @Override
    public void onResultListener(String json) {
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches onBackPressed for the back key: when isOutStart is set the key is consumed and
        // the user goes to splash.
        if (keyCode == KeyEvent.KEYCODE_BACK && isOutStart) {
            toSplash();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startWait() {
        quanCunDialoger.showETCquancunDialog();
    }

    private void dismissTransferDialog() {
        quanCunDialoger.dismissETCquancunDialog();
    }

    public void doNextTransferTips(int step) {
        // Step numbers used in this class are 1, 2, 4, 5, 6 and 8; once step 8 sets isRecover no
        // later step changes the text.
        if (!isRecover) {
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
                    // recover is divided by 100 so the message shows yuan, e.g. "30000" shows as
                    // 300.
                    quanCunDialoger.setContent("你的上次圈存写卡失败，现为您补写" + TopUpUtil.divideHundred(recover) + "元！");
                    isRecover = true;
                    break;
            }
        }
    }
}
