/*
 * Loads money onto a card through a Bluetooth LE reader. The activity binds
 * TopUpBluetoothLeService, listens for its broadcasts, and handles each reader response in
 * mGattUpdateReceiver. On connection it reads the frame length, balance, card number and PIN, then
 * asks the server for the loadable amount, whose reply arrives in OnHttpTaskComplete. During a
 * load, reader and server take turns: each server reply carries instructions that go to the
 * reader, and each reader answer is posted to the next endpoint (authgm, initstore, store,
 * storeconfirm), followed by a final balance read that opens the success screen. Fields such as
 * chargeMoney (in fen), seno, mSessionId and isQuancunStart carry state across these asynchronous
 * callbacks.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.AuthgmBean;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.gansugst.model.InitStoreBean;
import com.belrero.gansugst.model.StoreBean;
import com.belrero.gansugst.quancun.Cmd;
import com.belrero.gansugst.quancun.CmdHelper;
import com.belrero.gansugst.quancun.CmdReceiveData;
import com.belrero.gansugst.quancun.Code;
import com.belrero.gansugst.quancun.TopUpBluetoothLeService;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.util.ToastUtil;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.QuanCunDialoger;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 卡片圈存
 */
public class QuancunCardInfoActivity extends BaseActivity implements View.OnClickListener, Cmd,
        Code {

    /**
     * Kept as a field so the anonymous listeners and dialog callbacks below can reach the activity
     * context without qualifying the outer class.
     */
    private Context                         mContext                      = this;

    private String                          repeat                        = "";
    /**
     * Rewrite amount in fen, taken from the amount field of the server reply. Any non-empty value
     * other than "0" restarts the load automatically with this amount.
     */
    private String                          recover                       = "";
    /**
     * Set once the rewrite message is shown. From then on doNextTransferTips ignores every flag,
     * so the dialog keeps that message for the rest of the run.
     */
    private boolean                         isRecover                     = false;
    private String                          dotype                        = "";

    /**
     * True from the start tap (or an automatic rewrite) until the final balance read, a failed
     * reader response or an error reply. It stops the surface-number polling, sends the balance
     * response to the success screen, and decides whether failures close the progress dialog.
     */
    private boolean                         isQuancunStart                = false;

    /**
     * Set only in onServiceConnected, so onDestroy unbinds only when the service actually
     * connected.
     */
    private boolean                         isServiceBind                 = false;
    /**
     * Set when the server confirms the load. After that, a disconnect broadcast no longer closes
     * the activity.
     */
    private boolean                         isQuancunSuccess              = false;

    // 蓝牙信息
    private String                          deviceAddress;
    private String                          deviceName;
    private String                          myDeviceName;
    /**
     * Starts as the intent extra and is replaced by the number read from the card, which the later
     * amount and auth requests use.
     */
    private String                          cardNo;
    /**
     * Held in fen as a whole-number string. It is set from the intent, the server total, the
     * rewrite amount or the custom amount dialog.
     */
    private String                          chargeMoney;                                                            // 圈存金额
    /**
     * Empty selects the load flow. Any other value makes the card-number response open
     * BalanceDetailActivity instead.
     */
    private String                          type;
    private String                          plateColor                    = "";
    /**
     * Device surface number decoded from each A5 response. auth() sends nothing while it is empty.
     */
    private String                          seno;
    /**
     * Balance text from TopUpUtil.getCardBalance. It is shown on screen and passed to the next
     * activity.
     */
    private String                          cardMoney;
    /**
     * Session id from the authgm reply, sent with the initstore, store and confirm requests.
     */
    private String                          mSessionId;

    /**
     * Passed to doNextStep, which acts only on 1. Nothing in this class changes it.
     */
    int                                     step                          = 1;

    /**
     * Card status from the server. "1" allows loading; any other value ends the activity after a
     * dialog.
     */
    private String                          cardstatus;

    private TextView                        tvCardNo;
    private TextView                        tvCarNo;
    private TextView                        tvPlateColor;
    private TextView                        tvPhone;
    private TextView                        tvCardType;
    private LinearLayout                    llCardInfo;

    private TextView                        tvModifyAmount;
    private TextView                        tvPrice;
    private TextView                        tvCardBalance;
    private TextView                        tvCardException;
    protected TextView                      tvBleDevice;
    protected TextView                      tvMyDevice;
    private TextView                        tv_title;

    private Button                          btnStart;

    private DecimalFormat                   format;

    /**
     * Bottom-anchored dialog for a custom amount, built once in initPop and opened from
     * tvModifyAmount.
     */
    private Dialog customFeePop;
    private QuanCunDialoger                 quanCunDialoger;

    /**
     * Names the command or request last issued. SendCmd and the script handlers assign it just
     * before sending.
     */
    private enum State {
        START, CMD_A5, CMD_A2, CMD_CARD_BALANCE, CMD_CARD_NUMEBR, CMD_CARD_PIN0, CMD_C4, HTTP_C4, CMD_C5, HTTP_FILE_0015, CMD_FILE_0015, HTTP_INIT_STORE, CMD_INIT_STORE, HTTP_STORE, CMD_STORE, CMD_CARD_PIN3, CMD_CARD_PIN6, HTTP_STORE_CONFIRM
    }

    private State                           state                         = State.START;
    /**
     * Reset to 0 whenever an HTTP reply arrives and before each script request is posted.
     */
    private int                             numOfReSend                   = 0;
    private final int                       RESEND_LIMIT                  = 3;
    private LinearLayout                    llStep;

    /**
     * Parameters of the most recent script request, rebuilt before each post.
     */
    private HashMap                         lastParams;
    private LinearLayout                    llChargeLayout;
    private LinearLayout                    llConnectLayout;
    private LinearLayout                    llBleDevice;
    private RelativeLayout                  rlException;
    /**
     * Lower bound in yuan shown in the amount hint. chargeMoneyMax is set from the server total in
     * yuan; while it is null, the custom dialog refuses any amount.
     */
    private String                          chargeMoneyMin                = "100";
    private String                          chargeMoneyMax;
    /**
     * Once bound, this fetches the service from the local binder, initializes BLE and connects to
     * deviceAddress. initIntentData must therefore have run before connectBle binds.
     */
    private final ServiceConnection mServiceConnection              = new ServiceConnection() {
                                                                        @Override
                                                                        public void onServiceConnected(
                                                                                ComponentName componentName,
                                                                                IBinder service) {
                                                                            // A service
                                                                            // connection has
                                                                            // been
                                                                            // established
                                                                            // with the
                                                                            // service.
                                                                            // We
                                                                            // want to initiate
                                                                            // a
                                                                            // connection to the
                                                                            // device with
                                                                            // which we want to
                                                                            // do
                                                                            // communication.
                                                                            isServiceBind = true;
                                                                            mBluetoothLeService = ((TopUpBluetoothLeService.LocalBinder) service)
                                                                                    .getService();
                                                                            mBluetoothLeService
                                                                                    .initializeBle();
                                                                            mBluetoothLeService
                                                                                    .connect(deviceAddress);

                                                                        }

                                                                        @Override
                                                                        public void onServiceDisconnected(
                                                                                ComponentName componentName) {
                                                                            // Service
                                                                            // has been
                                                                            // disconnected.
                                                                            mBluetoothLeService = null;
                                                                        }
                                                                    };
    private TopUpBluetoothLeService         mBluetoothLeService;
    private String                          TAG                           = "QuancunCardInfoActivity";
    /**
     * Logged-in user id read from SPUtils in initialize, defaulting to an empty string. It is sent
     * with the amount, store and confirm requests.
     */
    private String                          useruuid;
    /**
     * Four hex characters cut from the PIN response and sent with the amount query.
     */
    private String                          onlinenetsn                   = "";
    private boolean                         firstLoad                     = true;
    /**
     * Switched to "1" only in the rewrite branch of the amount reply, and sent with the store
     * request.
     */
    private String                          rewriteFlag                   = "0";                                                                  // 默认首次，1补写

    /**
     * Order matters here. initialize reads the intent extras, including deviceAddress, before
     * connectBle binds the service. The receiver is registered before binding, so it is in place
     * before any service broadcast can arrive. CmdHelper starts with a fixed frame length, which
     * the A2 response later replaces.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_quancun_card_info);
        setTitle("余额查询/圈存写卡");
        initialize();
        setListener();

        // From API 33 the runtime receiver is registered as not exported, so other apps cannot
        // send it broadcasts. Older versions register without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        CmdHelper.initFrameLen(92, this.mContext);
        connectBle();
    }

    /**
     * Reads the user id and intent extras and binds the views. The start button stays disabled
     * with the connecting view shown until the amount reply enables it. The DecimalFormat always
     * prints two decimals, e.g. 5 becomes "5.00".
     */
    public void initialize() {
        useruuid = (String) SPUtils.get(this, GlobalData.Login_Useruuid, "");
        format = new DecimalFormat("#############0.00");

        llStep = (LinearLayout) findViewById(R.id.ll_step);
        llChargeLayout = (LinearLayout) findViewById(R.id.ll_charge_layout);
        llConnectLayout = (LinearLayout) findViewById(R.id.ll_connect_layout);
        llBleDevice = (LinearLayout) findViewById(R.id.ll_ble_device);

        rlException = (RelativeLayout) findViewById(R.id.rl_exception);

        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        tvCarNo = (TextView) findViewById(R.id.tvCarNo);
        tvPlateColor = (TextView) findViewById(R.id.tvPlateColor);
        tvPhone = (TextView) findViewById(R.id.etPhone);
        tvCardType = (TextView) findViewById(R.id.tvCardType);
        llCardInfo = (LinearLayout) findViewById(R.id.llCardInfo);

        tv_title = (TextView) findViewById(R.id.tv_title);

        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvModifyAmount = (TextView) findViewById(R.id.tv_modify_amount);
        tvCardBalance = (TextView) findViewById(R.id.tv_card_balance);
        tvCardException = (TextView) findViewById(R.id.tv_card_exception);
        tvBleDevice = (TextView) findViewById(R.id.tv_ble_device);
        tvMyDevice = (TextView) findViewById(R.id.tv_my_device);

        btnStart = (Button) findViewById(R.id.btn_start);

        quanCunDialoger = new QuanCunDialoger(QuancunCardInfoActivity.this);

        initIntentData();

        btnStart.setEnabled(false);
        showConnectingView();
        switchStep1();

        initPop();
    }

    public void setListener() {
        btnStart.setOnClickListener(this);
        tvModifyAmount.setOnClickListener(this);
    }

    /**
     * Start needs a known amount. The amount is formatted to two decimals, so "0" and "0.004" both
     * become "0.00" and are refused. A non-numeric chargeMoney makes parseDouble throw here.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnStart)) {
            if (TextUtils.isEmpty(chargeMoney)) {
                showShortToast("正在获取可圈存金额，请稍后重试");
                return;
            }
            if ("0.00".equals(format.format(Double.parseDouble(chargeMoney)))) {
                showShortToast("可圈存金额为0,请先充值");
            } else {
                doNextStep(step);
            }
        } else if (v.equals(tvModifyAmount)) {
            customFeePop.show();
        }
    }

    private EditText et_fee;
    private TextView tv_money_interval;

    /**
     * Builds the custom-amount dialog once: full width, wrapped height, anchored to the bottom of
     * the window, with the decor padding removed.
     */
    private void initPop() {
        customFeePop = new Dialog(mContext, R.style.motorway_dialog);
        View inflate = View.inflate(mContext, R.layout.pop_custom_fee, null);
        Window window = customFeePop.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        customFeePop.setContentView(inflate);

        et_fee = (EditText) inflate.findViewById(R.id.et_fee);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText("自定义圈存金额");
        tv_money_interval = (TextView) inflate.findViewById(R.id.tv_money_interval);
        et_fee.setHint("请输入圈存金额");

        LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
        Button btn_ok = (Button) inflate.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = et_fee.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, "请输入圈存金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An amount is accepted only when the server supplied an upper bound. Without one,
                // the dialog closes with the "recharge first" message.
                if (!TextUtils.isEmpty(chargeMoneyMax) && !TextUtils.isEmpty(chargeMoneyMin)) {
                    // The input and the bound are both compared in yuan. Input that is not a
                    // number makes parseDouble throw.
                    if (Double.parseDouble(amount) > Double.parseDouble(chargeMoneyMax)) {
                        showShortToast("超过最大可圈存金额！");
                        return;
                    } else {
                        if (Double.parseDouble(chargeMoneyMax) < Double.parseDouble(chargeMoneyMin)) {
                            showShortToast("小于最小可圈存金额！");
                            return;
                        }
                        // The amount must be a whole multiple of 100 yuan: 300 passes, while 250
                        // is rejected because 250 % 100 is 50.
                        if (StringUtils.Convert2Double(amount) % 100 != 0) {
                            Toast.makeText(mContext, "圈存金额需为100的倍数！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the text before the first '.' of the helper result is kept, so that
                        // result must contain a '.'. The price shown is formatted from the yuan
                        // input, e.g. 300 shows as "¥300.00".
                        String s = TopUpUtil.multiplyHundred(amount);//chargeMoney单位为分
                        chargeMoney = s.substring(0, s.indexOf("."));
                        tvPrice.setText("¥" + format.format(Double.parseDouble(amount)));
                        customFeePop.dismiss();
                        // Clears the field so the next opening starts empty.
                        et_fee.setText("");
                    }
                } else {
                    showShortToast("可圈存金额为0,请先充值");
                    customFeePop.dismiss();
                }


            }
        });

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customFeePop.dismiss();
            }
        });

    }

    /**
     * Replaces the step indicator with the inflated step layout. removeAllViews runs first so only
     * one step shows at a time.
     */
    private void switchStep1() {
        llStep.removeAllViews();
        llStep.addView(LayoutInflater.from(this).inflate(R.layout.layout_quancun_step1, null));
    }

    private void switchStep2() {
        llStep.removeAllViews();
        llStep.addView(LayoutInflater.from(this).inflate(R.layout.layout_quancun_step2, null));
    }

    private void showConnectingView() {
        setTitle("连接设备");
        llConnectLayout.setVisibility(View.VISIBLE);
        llChargeLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the load panel once the card has been read. The phone label falls back to Build.MODEL
     * when no phone name was passed.
     */
    private void goneConnectingView() {
        setTitle("卡片圈存");
        llChargeLayout.setVisibility(View.VISIBLE);
        llConnectLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(myDeviceName)) {
            tvMyDevice.setText(android.os.Build.MODEL);
        } else {
            tvMyDevice.setText(myDeviceName);
        }
        tvBleDevice.setText(deviceName);
    }

    /**
     * These action strings must match what the service broadcasts. Each one is handled in
     * mGattUpdateReceiver.onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_ACTIVITY_RESP_INIT_SUCCESS");
        intentFilter.addAction("ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE");
        intentFilter.addAction("ACTION_ACTIVITY_STATE_DISCONNECTED");
        intentFilter.addAction("ACTION_ACTIVITY_TRANSFER_EXCEPTIONS");
        return intentFilter;
    }

    /**
     * Starts the load. Setting isQuancunStart also stops the A5 polling at its next tick. The
     * method switches to the step 2 layout and sends CMD_C2, whose response checks the battery and
     * then calls auth().
     */
    public void doNextStep(int currentStep) {
        if (currentStep == 1) {
            isQuancunStart = true;
            switchStep2();
            doNextTransferTips(7);
            mBluetoothLeService.sendCmd(CMD_C2);
        }
    }

    /**
     * Pending polling callbacks are removed first, so startCountDown cannot run after the activity
     * is gone. The receiver is always unregistered, matching its registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (isServiceBind) {
            unbindService(mServiceConnection);
        }
        unregisterReceiver(mGattUpdateReceiver);
        super.onDestroy();
    }

    // 未开始圈存时每隔一段时间读取设备表面号
    private void startCountDown() {
        // Sends A5 every time ms and reschedules itself. Once isQuancunStart is set, the next run
        // sends nothing and the chain ends. The first call comes from the PIN response handler.
        if (!isQuancunStart) {
            state = State.CMD_A5;
            mBluetoothLeService.sendCmd(CMD_A5);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            }, time);
        }
    }

    /**
     * Polling interval in milliseconds, 10 seconds.
     */
    private long    time    = 10000;
    /**
     * Created on the main thread when the activity is constructed, so its runnables run on the
     * main looper. onDestroy clears it.
     */
    private Handler handler = new Handler();

    /**
     * Asks for the loadable amount of the card, using the online serial, the device surface number
     * and a "0" argument. The reply comes back in OnHttpTaskComplete under
     * QuancunWS.canStoreAmount, which also ends the loading dialog.
     */
    private void getBalance() {
        DialogHelper.showLoading(this, "正在查询可圈存余额...");
        doNoSecurityPost(QuancunWS.base_url + QuancunWS.canStoreAmount,
                QuancunWS.canStoreAmountParams(cardNo, onlinenetsn, useruuid, seno, "0"),
                QuancunWS.canStoreAmount);
    }

    /**
     * First server step of a load. Without a surface number from an A5 response nothing is sent,
     * and the load goes no further. The authgm reply supplies the session id and the first
     * instructions for the reader.
     */
    private void auth() {
        if (!TextUtils.isEmpty(seno)) {
            doNextTransferTips(1);
            lastParams = QuancunWS.authgmParams(seno, "0", cardNo);
            doNoSecurityPost(QuancunWS.base_url + QuancunWS.authgm_url, lastParams,
                    QuancunWS.authgm_url);
        }

    }

    /**
     * One callback for every post, dispatched on methodName. Every reply except getCardInfo ends
     * the loading dialog. A false status ends a running load and shows the server msg. Any
     * exception, such as a missing status field or a body that cannot be parsed, closes the
     * progress dialog and shows a busy message with the method name.
     */
    @Override
    public void OnHttpTaskComplete(String json, String methodName) {
        try {
            if (!ETCCardWS.getCardInfo.equals(methodName)) {
                DialogHelper.endLoading();
            }
            numOfReSend = 0;
            JSONObject jsonData = JSONObject.parseObject(json);
            boolean isSuccess = jsonData.getBoolean("status");
            if (isSuccess) {
                if (methodName.equals(QuancunWS.canStoreAmount)) {
                    AccountQueryBean bean = FastJsonUtils.parseDataObjectJSON(jsonData,
                            AccountQueryBean.class);
                    if (bean == null) {
                        showShortToast("获取可圈存余额失败，请重试！");
                        return;
                    }
                    // Only status "1" passes this check. A null status throws in the switch below
                    // and ends in the outer catch.
                    cardstatus = bean.getCardStatus();
                    String rechargeAmountAll = bean.getRechargeAmountAll();//单位为分
                    recover = bean.getAmount();//单位为分
                    if (!"1".equals(cardstatus)) {
                        String but = "异常";
                        // Codes not listed keep the generic "abnormal" label. Both dialog buttons
                        // close the activity.
                        switch (cardstatus) {
                            case "2":
                                but = "有卡挂起";
                                break;
                            case "3":
                                but = "无卡挂起";
                                break;
                            case "4":
                                but = "有卡注销";
                                break;
                            case "5":
                                but = "无卡注销";
                                break;
                            case "6":
                                but = "卡挂失";
                                break;
                        }
                        DialogHelper.showComfirmDialog(QuancunCardInfoActivity.this, "", "您的卡片为"+but+"，暂不支持充值", "取消", "确定",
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
                        return;
                    }

                    // A pending rewrite amount takes priority over the loadable total. The rewrite
                    // message is shown, rewriteFlag becomes "1", and the load starts at once
                    // without a start tap, e.g. a recover value of "5000" loads 5000 fen.
                    if (!TextUtils.isEmpty(recover) && !"0".equals(recover)) {//上次写卡失败，使用补写金额
                        doNextTransferTips(8);
                        rewriteFlag = "1";
                        chargeMoney = recover;
                        doNextStep(1);
                    } else {//是否存在可圈存金额
                        // The total enables start even when it is "0". onClick then refuses it
                        // because it formats to "0.00", and chargeMoneyMax stays unset, so the
                        // custom dialog refuses as well.
                        if (!TextUtils.isEmpty(rechargeAmountAll)) {//是否存在可圈存余额
                            chargeMoney = rechargeAmountAll;
                            tvPrice.setText("¥" + TopUpUtil.divideHundred(chargeMoney));

                            btnStart.setEnabled(true);
                            if ("0".equals(rechargeAmountAll)) {
                                tv_money_interval.setText("可圈存金额为0，请先充值！");
                            } else {
                                // The upper bound that is shown and checked in the custom dialog
                                // is the total converted by TopUpUtil.divideHundred.
                                chargeMoneyMax = TopUpUtil.divideHundred(chargeMoney);
                                tv_money_interval.setText("本次圈存金额需在" + chargeMoneyMin + "元~" + chargeMoneyMax + "元之间");
                            }
                        } else {
                            showShortToast("可圈存余额为空");
                        }
                    }
                } else if (methodName.equals(ETCCardWS.getCardInfo)) {
                    // Only fills in the plate color shown on screen.
                    ETCUserInfoMDL data = com.belrero.lib.json.FastJsonUtils.parseDataObjectJSON(
                            JSONObject.parseObject(json), ETCUserInfoMDL.class);
                    if (data != null) {
                        String color = data.getColor();
                        tvPlateColor.setText(color);
                    }
                } else if (methodName.equals(QuancunWS.authgm_url)) {
                    // The session id is stored before the instructions go to the reader, because
                    // the reader's answer is posted together with it in the initstore request.
                    AuthgmBean addParamsfAuthgmBeanResult = FastJsonUtils.parseDataObjectJSON(jsonData, AuthgmBean.class);
                    if (addParamsfAuthgmBeanResult == null) {
                        showShortToast("国密握手失败");
                        return;
                    }
                    mSessionId = addParamsfAuthgmBeanResult.getSessionid();
                    String strA = addParamsfAuthgmBeanResult.getInstructions();
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_AUTH, strA);
                } else if (methodName.equals(QuancunWS.initstore_url)) {
                    InitStoreBean addParamsfInitStoreBeanResult = FastJsonUtils.parseDataObjectJSON(jsonData, InitStoreBean.class);
                    // Instructions from the initstore and store replies go to the reader as they
                    // are. If parsing yields no bean, the call throws and ends in the outer catch.
                    String strInitStore = addParamsfInitStoreBeanResult.getInstructions();
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_INIT_STORE, strInitStore);
                } else if (methodName.equals(QuancunWS.store_url)) {
                    StoreBean addParamsfStoresBeanResult = FastJsonUtils.parseDataObjectJSON(jsonData, StoreBean.class);
                    String strStore = addParamsfStoresBeanResult.getInstructions();
                    mBluetoothLeService.sendVerifyCmd(CMD_SCRIPT_STORE, strStore);
                } else if (methodName.equals(QuancunWS.storeconfirm_url)) {
                    // The server has confirmed the load. isQuancunSuccess is set before the
                    // balance read so a disconnect no longer closes the activity. The balance
                    // response, seen while isQuancunStart is still true, opens the success screen.
                    LogUtil.i("ETCBleChargeActivity", "圈存确认成功");
                    dismissTransferDialog();
                    isQuancunSuccess = true;
                    mBluetoothLeService.sendDirectCmd(CMD_CARD_BALANCE);
                }
            } else {
                if (isQuancunStart) {
                    isQuancunStart = false;
                    dismissTransferDialog();
                }
                String msg = FastJsonUtils.getErrorString(jsonData, "msg");
                showShortToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissTransferDialog();
            showShortToast("系统繁忙，请稍后重试:" + methodName);
        }

    }

    /**
     * Network failure for any request. It ends the loading dialog and, when a load is running, the
     * progress dialog; isQuancunStart stays set.
     */
    @Override
    public void OnHttpNetWork(String method) {
        showShortToast("网络异常");
        DialogHelper.endLoading();
        if (isQuancunStart) {
            dismissTransferDialog();
        }
    }

    /**
     * Handled the same way as a network error, but shows the failure message passed in.
     */
    public void OnHttpFailure(String tag, String msg) {
        showShortToast(msg);
        DialogHelper.endLoading();
        if (isQuancunStart) {
            dismissTransferDialog();
        }
    }

    /**
     * Shortcut that passes a single empty string as the parameters.
     */
    private void SendCmd(int cmd) {
        SendCmd(cmd, "");
    }

    /**
     * Records the outstanding command in state, then picks the service method: sendCmd for plain
     * commands, sendVerifyCmd for commands that carry parameters, and sendDirectCmd for card
     * reads. Codes not listed send nothing.
     */
    private void SendCmd(int cmd, String... params) {
        switch (cmd) {
            case CMD_A2:
                state = State.CMD_A2;
                mBluetoothLeService.sendCmd(CMD_A2);
                break;
            case 196:
                state = State.CMD_C4;
                mBluetoothLeService.sendCmd(196);
                break;
            case 197:
                state = State.CMD_C5;
                mBluetoothLeService.sendVerifyCmd(197, params);
                break;
            case CMD_CARD_BALANCE:
                state = State.CMD_CARD_BALANCE;
                mBluetoothLeService.sendDirectCmd(CMD_CARD_BALANCE);
                break;
            case CMD_CARD_NUMBER:
                state = State.CMD_CARD_NUMEBR;
                mBluetoothLeService.sendDirectCmd(CMD_CARD_NUMBER);
                break;
            case 1048580:
                state = State.CMD_FILE_0015;
                mBluetoothLeService.sendVerifyCmd(1048580, params);
                break;
            case 1048581:
                state = State.CMD_INIT_STORE;
                mBluetoothLeService.sendVerifyCmd(1048581, params);
                break;
            case 1048582:
                state = State.CMD_STORE;
                mBluetoothLeService.sendVerifyCmd(1048582, params);
                break;
            case 16777240:
                state = State.CMD_CARD_PIN3;
                mBluetoothLeService.sendDirectCmd(16777240);
                break;
            case 16777241:
                state = State.CMD_CARD_PIN6;
                mBluetoothLeService.sendDirectCmd(16777241);
                break;
            case CMD_CARD_PIN0:
                state = State.CMD_CARD_PIN0;
                mBluetoothLeService.sendDirectCmd(CMD_CARD_PIN0);
                break;
            default:
                break;
        }
    }

    private void startWait() {
        quanCunDialoger.showETCquancunDialog();
    }

    /**
     * Closes the load progress dialog. It is called on the failure paths and when the confirmation
     * arrives.
     */
    private void dismissTransferDialog() {
        quanCunDialoger.dismissETCquancunDialog();
    }

    /**
     * Sets the progress dialog text for the load stage given by flag; flags not listed change
     * nothing. Flag 8 shows the rewrite amount converted from fen and then locks the text, because
     * isRecover makes every later call return early.
     */
    public void doNextTransferTips(int flag) {
        if (isRecover) {
            return;
        }
        switch (flag) {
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
                quanCunDialoger.setContent("你的上次圈存写卡失败，现为您补写" + TopUpUtil.divideHundred(recover) + "元！");
                isRecover = true;
                break;
            default:
                break;
        }
    }

    /**
     * Refuses to start, with a toast, when the address, device name or phone name is empty. Card
     * number, amount and type are passed without checks. An empty type later selects loading; a
     * non-empty type selects the balance detail screen.
     */
    public static void openActivity(Context context, String deviceAddress, String deviceName,
                                    String myDeviceName, String cardNo, String chargeMoney, String type) {
        Intent intent = new Intent();
        intent.setClass(context, QuancunCardInfoActivity.class);
        if (TextUtils.isEmpty(deviceAddress)) {
            ToastUtil.show(context, "deviceAddress = null");
            return;
        }
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.show(context, "deviceName = null");
            return;
        }
        if (TextUtils.isEmpty(myDeviceName)) {
            ToastUtil.show(context, "myDeviceName = null");
            return;
        }
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("myDeviceName", myDeviceName);
        intent.putExtra("chargeMoney", chargeMoney);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Reads the extras written by openActivity; any extra that is absent is null.
     */
    private void initIntentData() {
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        deviceName = getIntent().getStringExtra("deviceName");
        myDeviceName = getIntent().getStringExtra("myDeviceName");
        cardNo = getIntent().getStringExtra("cardNo");
        chargeMoney = getIntent().getStringExtra("chargeMoney");
        type = getIntent().getStringExtra("type");
    }

    /**
     * Binds only when an address is present. Without one, the user is told to leave and retry, and
     * nothing connects.
     */
    private void connectBle() {
        if (TextUtils.isEmpty(deviceAddress)) {
            showShortToast("蓝牙地址为空，无法连接,请退出重试");
            return;
        }
        bindServiceConnAddress();
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Connection and BLE setup continue in
     * mServiceConnection.
     */
    private void bindServiceConnAddress() {
        Intent gattServiceIntent = new Intent(this, TopUpBluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    // 处理蓝牙服务发出的广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Fields of the receiver itself, filled from the card-number response.
        private String cardType;
        private String cardVersion;
        private String deviceVersionNo;

        // Handles the service's broadcasts in connection order: services discovered enables
        // notifications, init success sends A2, and each completed response is dispatched by its
        // command type. The second byte of every data response must be 0. Otherwise a running load
        // is abandoned and the activity finishes.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                mBluetoothLeService.setNotificationWay();
            } else if ("ACTION_ACTIVITY_TRANSFER_EXCEPTIONS".equals(action)) {
                showShortToast("圈存错误，请拔卡重试");
                finish();
            } else if ("ACTION_ACTIVITY_RESP_INIT_SUCCESS".equals(action)) {
                SendCmd(CMD_A2);
            } else if ("ACTION_ACTIVITY_STATE_DISCONNECTED".equals(action)) {
                if (!isQuancunSuccess) {
                    showShortToast("设备已与手机断开连接");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    }, 1000);
                }
            } else if ("ACTION_ACTIVITY_RECEIVCE_DATA_COMPLETE".equals(action)) {
                Bundle b = intent.getExtras();
                // The response arrives as a serializable CmdReceiveData under the extra key the
                // service uses.
                CmdReceiveData cmdReceiveData = (CmdReceiveData) b.getSerializable("EXTRA_CMD_RECEIVCE_DATA");
                int instruction = cmdReceiveData.getCmdType();
                byte[] data = cmdReceiveData.getData();
                TopUpUtil.bytes2HexString(data);
                boolean resultStatus = data[1] == 0x00;
                if(!resultStatus){
                    if (isQuancunStart) {
                        isQuancunStart = false;
                        showShortToast("圈存失败，请拔卡重试");
                        dismissTransferDialog();
                        finish();
                    }
                    // A failed PIN check warns the user not to retry, since repeated failures can
                    // lock the card. Both buttons close the activity.
                    if (CMD_CARD_PIN0 == instruction) {
                        DialogHelper.showComfirmDialog(mContext, "", "PIN验证错误，请勿重试，防止锁卡", "取消", "确定", new ComfirmDialog.DialogOnclick() {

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
                    }
                    return;
                }
                switch (instruction) {
                    case CMD_A2:
                        // Handlers that check the leading byte of the response ignore the frame
                        // when it differs.
                        if (data[0] != -78) {
                            LogUtil.e(TAG, "!=178");
                            return;
                        }
                        // The frame length is the fourth byte minus 5, e.g. 25 gives 20. The byte
                        // is signed, so stored values above 127 read as negative.
                        int frame_len = data[3] - 5;
                        LogUtil.i(TAG, "帧长度:" + frame_len);
                        CmdHelper.initFrameLen(frame_len, mContext); // 初始化帧长度
                        // Connection chain: A2 leads to the balance read, then the card number,
                        // then the PIN.
                        SendCmd(CMD_CARD_BALANCE);
                        break;
                    case CMD_A5:
                        // The first 8 hex characters (4 bytes) are dropped and the rest is read as
                        // ASCII hex. If the result contains a run of nine '3' characters,
                        // asciiToString2 decodes it instead.
                        String a5Resp = TopUpUtil.bytes2HexString(data);
                        String deviceSno = a5Resp.substring(8);
                        seno = TopUpUtil.asciiToString(deviceSno);
                        if (seno.contains("333333333")) {
                            seno = TopUpUtil.asciiToString2(deviceSno);
                        }
                        LogUtil.i("ETCBleChargeActivity", "设备表面号" + seno);

                        break;
                    case CMD_C2:
                        if (data[0] != -75) {
                            LogUtil.e(TAG, "!=181");
                            return;
                        }
                        // Byte 4 as two hex digits. "00" asks the user whether to continue; either
                        // answer leads to auth() or to closing the activity.
                        String power = TopUpUtil.byte2Hex(data, 4, 1);
                        LogUtil.i(TAG, "电池电量：" + power);
                        if ("00".equals(power)) {
                            DialogHelper.showComfirmDialog(mContext, "", "当前圈存设备电量过低，继续圈存有可能造成圈存异常，是否继续？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    dismissTransferDialog();
                                    finish();
                                }
                            }, new ComfirmDialog.DialogOnclick() {
                                @Override
                                public void PerDialogclick(Dialog dialog) {
                                    dialog.dismiss();
                                    auth();
                                }
                            });
                        }else{
                            LogUtil.i(TAG, "电量充足");
                            auth();
                        }
                        break;
                    case CMD_CARD_BALANCE:
                        try {
                            if (data[0] != -77) {
                                LogUtil.e(TAG, "!=179");
                                return;
                            }
                            // The balance is read on connect and again after confirmation;
                            // isQuancunStart tells the two apart.
                            cardMoney = TopUpUtil.getCardBalance(data);
                            LogUtil.i(TAG, "card Balance:" + cardMoney);

                            // Clearing the flag first means any later balance frame takes the
                            // connect path instead of opening the success screen again.
                            if (isQuancunStart) {
                                isQuancunStart = false;
                                mBluetoothLeService.sendCmd(CMD_C3);

                                Bundle bundle1 = new Bundle();
                                bundle1.putString("cardNo", cardNo);
                                bundle1.putString("balance", cardMoney);
                                bundle1.putString("chargeMoney", chargeMoney);

                                Intent intent1 = new Intent(mContext, QuancunSuccessActivity.class);
                                intent1.putExtras(bundle1);
                                startActivity(intent1);
                                finish();
                            } else {
                                SendCmd(CMD_CARD_NUMBER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    case CMD_CARD_NUMBER:
                        if (data[0] != -77) {
                            LogUtil.e(TAG, "!=179");
                            showShortToast("获取卡信息失败，请稍后重试");
                            return;
                        }
                        // TopUpUtil.getCardNumber parses the same response each time it is called
                        // here.
                        String cardArea = TopUpUtil.getCardNumber(data).getCardArea();
                        LogUtil.i(TAG, "修改前，cardArea:" + cardArea);
                        String number = TopUpUtil.getCardNumber(data).getCardNumber();
                        cardType = TopUpUtil.getCardNumber(data).getCardType();
                        cardVersion = TopUpUtil.getCardNumber(data).getCardVersion();
                        plateColor = TopUpUtil.getCardNumber(data).getColor();
                        String plateNum = TopUpUtil.getCardNumber(data).getPlateNum();
                        tvCarNo.setText(plateNum);
                        tvPlateColor.setText(plateColor);
                        cardNo = number;
                        LogUtil.i(TAG, "0015data:" + TopUpUtil.bytes2HexString(data));
                        LogUtil.i(TAG, "card number:" + number);
                        // Masks all but the first and last four digits, e.g. "1234567890123456"
                        // shows as "1234 **** **** 3456". This needs at least four characters.
                        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 0) {
                            String cardNoStr = cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
                            number = cardNoStr;
                        }
                        tvCardNo.setText(number);
                        tvCardBalance.setText(cardMoney);
                        if (!TextUtils.isEmpty(cardNo)) {
                            // The type is taken from characters 4 and 5 of the number, replacing
                            // the parsed type. For "1234567890123456" that is "56", which is
                            // labelled stored-value; only "23" is labelled as an account card.
                            cardType = cardNo.substring(4, 6);
                            if ("23".equals(cardType)) {
                                tvCardType.setText("记账卡");
                                llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top_blue1);
                            } else {
                                tvCardType.setText("储值卡");
                                llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top1);
                            }
                        }

                        deviceVersionNo = TopUpUtil.getCardNumber(data).getCardVersion();
                        //只支持陇通卡
                        if (GlobalData.cardArea.equals(cardArea) || GlobalData.cardArea2.equals(cardArea)) {
                            // Only card areas equal to GlobalData.cardArea or cardArea2 are
                            // accepted. In load mode only type "22" goes on to the PIN check; any
                            // other type ends the activity.
                            if (TextUtils.isEmpty(type)) {
                                if (!"22".equals(cardType)) {
                                    DialogHelper.showComfirmDialog(QuancunCardInfoActivity.this, "", "系统只支持对陇通储值卡圈存写卡", "取消", "确定",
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
                                    btnStart.setEnabled(false);
                                } else {
                                    SendCmd(CMD_CARD_PIN0);
                                }
                            } else {
                                // Balance-query mode: opens the detail screen with the masked
                                // number, sends C3 and closes this activity after one second.
                                Intent intent1 = new Intent(mContext, BalanceDetailActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("cardNo", number);
                                bundle1.putString("plateNum", plateNum);
                                bundle1.putString("cardMoney", cardMoney);
                                bundle1.putString("myDeviceName", myDeviceName);
                                bundle1.putString("deviceName", deviceName);
                                intent1.putExtras(bundle1);
                                startActivity(intent1);
                                mBluetoothLeService.sendCmd(CMD_C3);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        } else {
                            // Uses the receiver's context parameter to show the dialog; both
                            // buttons close the activity.
                            DialogHelper.showComfirmDialog(context, "", "系统只支持陇通卡", "取消", "确定",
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
                        }
                        break;
                    case CMD_CARD_PIN0:
                        String pinRespData = TopUpUtil.bytes2HexString(data);
                        LogUtil.e(TAG, "PIN指令返回==>" + pinRespData);
                        // Characters 26 to 29 of the hex text, i.e. bytes 13 and 14 of the
                        // response, become onlinenetsn. Polling and the amount query then start.
                        onlinenetsn = pinRespData.substring(26, 30);
                        startCountDown();
                        getBalance();
                        // The panel switch is posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goneConnectingView();
                            }
                        });
                        break;
                    case CMD_SCRIPT_AUTH:
                        try {
                            // The reader's answer to the auth script is posted to initstore with
                            // the session id, the amount in fen and the device address.
                            String initStoreData = TopUpUtil.getInstructionResp(data);
                            state = State.HTTP_INIT_STORE;
                            numOfReSend = 0;
                            lastParams = QuancunWS.initstoreParams(mSessionId, chargeMoney, initStoreData, deviceAddress);
                            doNextTransferTips(4);
                            doNoSecurityPost(QuancunWS.base_url + QuancunWS.initstore_url, lastParams, QuancunWS.initstore_url);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    case CMD_SCRIPT_INIT_STORE:
                        try {
                            // The init-store answer goes to the store request, which also carries
                            // rewriteFlag.
                            String c4Data = TopUpUtil.getInstructionResp(data);
                            state = State.HTTP_INIT_STORE;
                            numOfReSend = 0;
                            lastParams = QuancunWS.storeParams(mSessionId, c4Data, useruuid, deviceAddress, rewriteFlag);
                            doNextTransferTips(5);
                            doNoSecurityPost(QuancunWS.base_url + QuancunWS.store_url, lastParams, QuancunWS.store_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CMD_SCRIPT_STORE:
                        try {
                            // The store answer goes to the confirm request, whose success reply
                            // triggers the final balance read.
                            String c5Data = TopUpUtil.getInstructionResp(data);
                            state = State.HTTP_INIT_STORE;
                            numOfReSend = 0;
                            lastParams = QuancunWS.storeConfirmParams(mSessionId, c5Data, useruuid, deviceAddress);
                            doNextTransferTips(6);
                            doNoSecurityPost(QuancunWS.base_url + QuancunWS.storeconfirm_url, lastParams, QuancunWS.storeconfirm_url);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };
}
