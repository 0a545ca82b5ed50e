/*
 * Lets the user choose a top-up amount for an ETC card, either from six preset toggles or typed
 * into a text box, and pick WeChat, Alipay or UnionPay in a bottom dialog. After a confirm dialog,
 * it places an order on the server and then requests the chosen channel's payment parameters to
 * launch that SDK. Every request goes through doNoSecurityPost with an action key, and
 * OnHttpTaskComplete dispatches each response by that key. Results come back through a broadcast
 * or, for Alipay, through mHandler; both mark success and either query the loadable balance
 * (ordertype "1") or notify the listener directly (ordertype "2").
 */
package com.belrero.gansugst.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.AccountQueryBean;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.gansugst.model.OrderMDL;
import com.belrero.gansugst.model.WechatPrepayidBean;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.gansugst.util.DataUtil;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.OrderWS;
import com.belrero.gansugst.webservice.PayWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.ETCChargeConfirmialog;
import com.belrero.gansugst.widget.ETCWarmPromptDialog;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;

/**
 * Card details come from the arguments bundle, setDates or setCardInfo, and setData renders them,
 * so each of those entry points ends by redrawing the header.
 */
public class ETCChargeFragment extends BaseFragment {
    /**
     * The message what-code that the Alipay worker thread posts to mHandler; only the RQF_PAY
     * branch is handled there.
     */
    private final static int RQF_PAY = 1;
    /**
     * The status codes the broadcast receiver passes to payResult, one for each of the three
     * registered actions.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_ERROR = 3;
    /**
     * The channel codes that toPay switches on. placeOrder also sends the chosen one to the server
     * as a string, e.g. WeChat is sent as "10101".
     */
    private static final int PAY_WAY_UNCHECK = -1;
    private static final int PAY_WAY_WECHAT = 10101;//微信
    private static final int PAY_WAY_ALIPAY = 10102;//支付宝
    private static final int PAY_WAY_UNION = 10103;//银联
    private static final int PAY_WAY_LTB = 10104;//陇通宝
    private View view;
    private ToggleButton tg_100, tg_200, tg_500, tg_1000, tg_2000, tg_3000;
    private EditText et_fee;
    private Button btn_etc_pay;
    private TextView tvCardNo, tvCarNo, tvPlateColor, tvCardBalance, tvCardType, tvBleDevice, tvMyDevice;
    private LinearLayout llCardInfo, llCardBalance, llBleDevice;
    /**
     * The preset amount in yuan. It starts at 100 to match tg_100, which initView sets as the
     * initial selectButton, and it is used when the amount box is empty.
     */
    private long fee = 100;
    /**
     * Typed amounts below this are rejected on the pay click, except when GlobalData.isDebug is
     * set.
     */
    private String chargeMoneyMin = "100";
    private String cardno = "";
    private String cardMoney = "";
    /**
     * initView replaces this with PAY_WAY_WECHAT, so WeChat is preselected whenever the view is
     * built.
     */
    private int payWay = PAY_WAY_UNCHECK;
    private DecimalFormat format;
    private LinearLayout ll_pay_type, ll_pay_ltb;
    private String orderNo = "";
    private CheckBox cb_gree;
    private TextView tv_bang_tips, tv_totalfee, tv_pay_type, tv_pay_ltb;
    private Dialog payTypeDialog;
    /**
     * The amount fixed on the pay click. placeOrder, the confirm dialog and the chargeSuccess
     * callback all read this value, not the live text box.
     */
    private String chargeMoney = "";
    private SharedPreferences loginSp;
    /**
     * setIsCanPay sets this from outside, and a successful balance response sets it back to true.
     * When it is false, the pay button only shows a toast.
     */
    private boolean isCanCharge = true;
    private String cardType = "";
    private String license = "";
    private String plateColor = "";
    private String phone = "";
    private String onlinenetsn = "";
    private String deviceName = "";
    /**
     * Set true once typing has cleared the preset toggles, so that selectPrice(null) runs only
     * once per stretch of non-empty input.
     */
    boolean isSelectButton = false;
    private String IMEI;
    private String appcode;
    private int count = 2;
    /**
     * Passed to UPPayAssistEx.startPay as the UnionPay mode argument.
     */
    private final String mMode = GlobalData.unionPayMode;
    /**
     * The last preset the user checked. Clearing the amount box re-checks this button.
     */
    private ToggleButton selectButton;
    private ETCChargeConfirmialog chargeConfirmialog;
    private static String TAG = "ETCChargeActivity";
    private String ordertype;

    private Context context;
    private OnChargeStatusListener onChargeStatusListener;

    public void setOnChargeStatusListener(OnChargeStatusListener onChargeStatusListener) {
        this.onChargeStatusListener = onChargeStatusListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView reads the arguments and finds the views, and initListener,
        // initDialog and setData all use those views and fields.
        view = setBaseContentLayout(R.layout.layout_etc_load);
        context = getActivity();
        initView();
        initListener();
        initDialog();
        setData();
        // The receiver is registered on the Application context. onStop and onDestroyView
        // unregister it on that same context.
        registerReceiver();
        return view;
    }

    private ETCWarmPromptDialog tripDialog;

    /**
     * Shown for ordertype "2". Confirm only closes the prompt, while cancel finishes the host
     * activity.
     */
    private void showDialog() {
        tripDialog = new ETCWarmPromptDialog(getActivity(), R.style.motorway_dialog);
        tripDialog.setContext(Html.fromHtml("储值卡支付完成后，需将卡片金额写入卡中。<br><br>写卡需要您的手机具有<font color='#FC961D'>NFC</font>功能或者您具有<font color='#FC961D'>蓝牙盒子</font>。<br><br>当你以上两种方式都没有的情况，需用别人带有<font color='#FC961D'>NFC</font>功能的手机或者<font color='#FC961D'>蓝牙盒子</font>进行圈存写卡。"));
        tripDialog.setOnConfirmListener(new ETCWarmPromptDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        tripDialog.show();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        filter.addAction("pay_error");
        filter.addAction("pay_cancel");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It keeps
        // other apps from delivering these pay actions to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplication().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplication().registerReceiver(receiver, filter);
        }
    }

    /**
     * Masks the card number to its first and last four characters, e.g. "1111222233334444" becomes
     * "1111 **** **** 4444". A missing plate color with a known card triggers getCardInfo, whose
     * response fills in tvPlateColor later.
     */
    private void setData() {
        String cardNo = cardno;
        if (!TextUtils.isEmpty(cardNo)) {
            if (cardno.length() > 0)
                cardNo = cardno.substring(0, 4) + " **** **** " + cardno.substring(cardno.length() - 4);
        }
        tvCardNo.setText(cardNo);
        tvCarNo.setText(license);
        if (!TextUtils.isEmpty(plateColor)) {
            tvPlateColor.setText(plateColor);
        } else if (!TextUtils.isEmpty(cardno)) {
            getCardInfo();
        }
        if (!TextUtils.isEmpty(cardMoney)) {
            // cardMoney is converted with TopUpUtil.divideHundred before "元" is appended. With no
            // balance, the row is hidden only for ordertype "2".
            tvCardBalance.setText(TopUpUtil.divideHundred(cardMoney) + "元");
        } else {
            if ("2".equals(ordertype)) {
                llCardBalance.setVisibility(View.GONE);
                tvCardBalance.setText("");
            } else {
                llCardBalance.setVisibility(View.VISIBLE);
                tvCardBalance.setText("");
            }
        }
        if (!TextUtils.isEmpty(cardno)) {
            // Characters 4 and 5 of the card number pick the card type, so the number needs at
            // least six characters here. "23" shows 记账卡 (account card) on a blue background, and
            // any other value shows 储值卡 (stored-value card).
            cardType = cardno.substring(4, 6);
            if ("23".equals(cardType)) {
                tvCardType.setText("记账卡");
                llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top_blue1);
            } else {
                tvCardType.setText("储值卡");
                llCardInfo.setBackgroundResource(R.mipmap.bg_etc_card_top1);
            }
        }
        tvBleDevice.setText(deviceName);
        // Build.MODEL shows this phone's model name as the local device.
        tvMyDevice.setText(Build.MODEL);
    }

    /**
     * Lets the host push card data after creation. It touches llBleDevice directly, so it must run
     * after onCreateView. Ordertype "1" shows the Bluetooth device row, while "2" hides it and
     * opens the prompt.
     */
    public void setDates(String ordertype,String cardNo, String cardMoney, String license, String plateColor, String deviceName) {
        this.ordertype = ordertype;
        this.cardno = cardNo;
        this.cardMoney = cardMoney;
        this.license = license;
        this.plateColor = plateColor;
        this.deviceName = deviceName;
        if("1".equals(this.ordertype))
            llBleDevice.setVisibility(View.VISIBLE);
        else if("2".equals(this.ordertype)){
            llBleDevice.setVisibility(View.GONE);
            showDialog();
        }
        setData();
    }

    private void initView() {
        format = new DecimalFormat("0.00");
        tvCardNo = (TextView) view.findViewById(R.id.tvCardNo);
        tvCarNo = (TextView) view.findViewById(R.id.tvCarNo);
        tvPlateColor = (TextView) view.findViewById(R.id.tvPlateColor);
        llCardBalance = (LinearLayout) view.findViewById(R.id.llCardBalance);
        tvCardBalance = (TextView) view.findViewById(R.id.tvCardBalance);
        tvCardType = (TextView) view.findViewById(R.id.tvCardType);
        llCardInfo = (LinearLayout) view.findViewById(R.id.llCardInfo);
        tvBleDevice = (TextView) view.findViewById(R.id.tv_ble_device);
        tvMyDevice = (TextView) view.findViewById(R.id.tv_my_device);
        llBleDevice = (LinearLayout) view.findViewById(R.id.ll_ble_device);
        tg_100 = (ToggleButton) view.findViewById(R.id.tg_100);
        tg_200 = (ToggleButton) view.findViewById(R.id.tg_200);
        tg_500 = (ToggleButton) view.findViewById(R.id.tg_500);
        tg_1000 = (ToggleButton) view.findViewById(R.id.tg_1000);
        tg_2000 = (ToggleButton) view.findViewById(R.id.tg_2000);
        tg_3000 = (ToggleButton) view.findViewById(R.id.tg_3000);
        selectButton = tg_100;
        et_fee = (EditText) view.findViewById(R.id.et_fee);
        ll_pay_type = (LinearLayout) view.findViewById(R.id.ll_pay_type);
        cb_gree = (CheckBox) view.findViewById(R.id.cb_gree);
        tv_bang_tips = (TextView) view.findViewById(R.id.tv_bang_tips);
        tv_totalfee = (TextView) view.findViewById(R.id.tv_select_fee);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        btn_etc_pay = (Button) view.findViewById(R.id.btn_etc_pay);
        // The pay button starts disabled. Only setIsCanPay or a successful canStoreAmount response
        // enables it.
        btn_etc_pay.setEnabled(false);
        tv_pay_type.setText("微信支付");
        payWay = PAY_WAY_WECHAT;

        IMEI = CurrApplication.getInstance().imei;
        appcode = getActivity().getPackageName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // ordertype and deviceName fall back to their current field values when the bundle
            // lacks those keys, while the other fields fall back to empty strings.
            ordertype = bundle.getString("ordertype", ordertype);
            cardno = bundle.getString("cardNo", "");
            cardMoney = bundle.getString("cardMoney", "");
            license = bundle.getString("license", "");
            plateColor = bundle.getString("plateColor", "");
            deviceName = bundle.getString("deviceName", deviceName);
            phone = bundle.getString("phone", "");
            if("1".equals(ordertype))
                llBleDevice.setVisibility(View.VISIBLE);
            else if("2".equals(ordertype)){
                llBleDevice.setVisibility(View.GONE);
                showDialog();
            }
        }
    }

    private void initListener() {
        tg_100.setOnCheckedChangeListener(checkListener);
        tg_200.setOnCheckedChangeListener(checkListener);
        tg_500.setOnCheckedChangeListener(checkListener);
        tg_1000.setOnCheckedChangeListener(checkListener);
        tg_2000.setOnCheckedChangeListener(checkListener);
        tg_3000.setOnCheckedChangeListener(checkListener);
        btn_etc_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the amount: an empty box uses the preset fee. A typed value is
                // normalised, e.g. ".5" becomes "0.5", and is then rejected if it formats to
                // "0.00" (e.g. "0.001") or is below chargeMoneyMin (e.g. "50" against "100").
                if (!isCanCharge) {
                    showShortToast("该卡暂不支持充值");
                    return;
                }
                String moneyCnt = et_fee.getText().toString().trim();
                if (TextUtils.isEmpty(moneyCnt)) {
                    moneyCnt = fee + "";
                } else {
                    if (".".equalsIgnoreCase(moneyCnt)) {
                        showShortToast("请输入正确的充值金额");
                        return;
                    }
                    if (moneyCnt.length() > 1) {
                        if (moneyCnt.startsWith(".")) {
                            moneyCnt = "0" + moneyCnt;
                        }
                    }
                    if ("0.00".equals(format.format(Double.parseDouble(moneyCnt)))) {
                        showShortToast("充值金额为0");
                        return;
                    }
                    if (!GlobalData.isDebug && (Double.parseDouble(moneyCnt) < (Double.parseDouble(chargeMoneyMin)))) {
                        showShortToast("小于最小可圈存金额！");
                        return;
                    }
                }
                chargeMoney = moneyCnt;
                // For ordertype "1", an account card ("23") hides the tip and shows no balance,
                // while a stored-value card shows the converted current balance. Ordertype "2"
                // never shows a balance.
                if ("1".equals(ordertype)) {
                    if ("23".equals(cardType)) {
                        chargeConfirmialog.setHideTip(true);
                        chargeConfirmialog.setContext(cardno, chargeMoney, "", ordertype, license, plateColor);
                    } else {
                        chargeConfirmialog.setContext(cardno, chargeMoney, TopUpUtil.divideHundred(cardMoney), ordertype, license, plateColor);
                    }
                } else if ("2".equals(ordertype)) {
                    chargeConfirmialog.setContext(cardno, chargeMoney, "", ordertype, license, plateColor);
                    chargeConfirmialog.setHideTip(true);
                }
                chargeConfirmialog.show();
            }
        });
        // The click handler above reads this field only at click time, so creating the dialog
        // after that handler is registered still works.
        chargeConfirmialog = new ETCChargeConfirmialog(context, R.style.motorway_dialog);
        chargeConfirmialog.setOnConfirmListener(new ETCChargeConfirmialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // All three selectable channels place the same order. The channel only matters
                // later, when toPay reacts to the returned order number. Any other value, such as
                // PAY_WAY_LTB, does nothing.
                switch (payWay) {
                    case PAY_WAY_UNCHECK:
                        showShortToast("请选择支付方式！");
                        break;
                    case PAY_WAY_ALIPAY:
                        placeOrder();
                        break;
                    case PAY_WAY_WECHAT:
                        placeOrder();
                        break;
                    case PAY_WAY_UNION:
                        placeOrder();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onReset() {
                // Clearing the box fires the text watcher's empty branch, which restores the
                // remembered preset.
                et_fee.setText("");
            }

        });

        et_fee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The first non-empty input unchecks every preset. Non-numeric text shows the preset
            // fee instead, and a leading "-" is dropped for display only, e.g. "-20" shows
            // "¥20.00". Emptying the box re-checks selectButton.
            @Override
            public void afterTextChanged(Editable s) {
                String str = et_fee.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (!isSelectButton) {
                        selectPrice(null);
                        isSelectButton = true;
                    }
                    if (!DataUtil.isNumeric(str)) {
                        tv_totalfee.setText("¥" + format.format(fee));
                        return;
                    }
                    if (str.startsWith(".")) {
                        str = "0" + str;
                    }
                    if (str.startsWith("-")) {
                        str = str.substring(1);
                    }
                    tv_totalfee.setText("¥" + format.format(Double.parseDouble(str)));
                } else {
                    isSelectButton = false;
                    selectPrice(selectButton);
                    tv_totalfee.setText("¥" + format.format(fee));
                }
            }
        });
        cb_gree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }

        });
        // Opens the recharge agreement in WebViewActivity, and only when GlobalData.bind_card_trip
        // holds a URL.
        tv_bang_tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(GlobalData.bind_card_trip)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "陇通卡充值协议");
                    bundle.putString("url", GlobalData.bind_card_trip);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Only changes payWay and its label. The order itself uses whatever channel is selected
        // when the confirm dialog's onConfirm runs.
        ll_pay_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payTypeDialog.show();
            }
        });
    }

    /**
     * 查询卡账户余额
     */
    private void getCardBalance() {
        // Logged-out users (empty user uuid) get no request and no loading dialog. The response
        // lands in the canStoreAmount branch of OnHttpTaskComplete. onlinenetsn comes from the
        // two-argument setCardInfo.
        boolean isLogin = !TextUtils.isEmpty(CurrApplication.getInstance().getUseruuid());
        if (isLogin) {
            DialogHelper.showLoading(getActivity(), "正在查询账户余额...");
            String url = QuancunWS.base_url + QuancunWS.canStoreAmount;
            doNoSecurityPost(url, QuancunWS.canStoreAmountParams(cardno, onlinenetsn, CurrApplication.getInstance().getUseruuid(), "", "1"), QuancunWS.canStoreAmount);
        }
    }

    /**
     * Sent without a loading dialog, which is why OnHttpTaskComplete skips endLoading for this
     * action key.
     */
    private void getCardInfo() {
        boolean isLogin = !TextUtils.isEmpty(CurrApplication.getInstance().getUseruuid());
        if (isLogin) {
            String url = QuancunWS.base_url + ETCCardWS.getCardInfo;
            doNoSecurityPost(url, ETCCardWS.getCardInfoParams(cardno, CurrApplication.getInstance().getUseruuid()), ETCCardWS.getCardInfo);
        }
    }

    // 银联支付
    private void payUnion(String tn) {
        // An empty transaction number from the server means the UnionPay SDK is not started.
        if (TextUtils.isEmpty(tn)) {
            return;
        }
        UPPayAssistEx.startPay(getActivity(), null, null, tn, mMode);
    }

    private void placeOrder() {
        // The loading dialog shown here is closed in OnHttpTaskComplete before toPay starts the
        // next request.
        DialogHelper.showLoading(context, "生成订单中...");

        String url = QuancunWS.base_url + OrderWS.placeOrderNew;
        // payWay is sent as its numeric string and ordertype is passed through. The returned order
        // number drives the channel-specific request.
        doNoSecurityPost(url, OrderWS.placeOrderNewParams(CurrApplication.getInstance().getUseruuid(), "10203", cardno, chargeMoney, license, payWay + "", ordertype), OrderWS.placeOrderNew);
    }

    @Override
    public void OnHttpTaskComplete(String content, String ac) {
        try {
            // getCardInfo runs without its own indicator, so closing one here could dismiss a
            // loading dialog that belongs to another request still in flight.
            if (!ETCCardWS.getCardInfo.equals(ac)) {
                DialogHelper.endLoading();
            }
            JSONObject json = JSONObject.parseObject(content);
            // A false status for any action, including getCardInfo, shows the server's msg.
            // Confirming that dialog finishes the host activity.
            if (FastJsonUtils.getJsonStatuBoolean(json)) {
                if (ac.equals(OrderWS.placeOrderNew)) {
                    OrderMDL obj = FastJsonUtils.parseDataObjectJSON(json, OrderMDL.class);
                    if (obj != null) {
                        // orderNo is kept in the field, and toPay immediately requests parameters
                        // for the selected channel.
                        orderNo = obj.getOrderno();
                        toPay(orderNo);
                    } else {
                        showShortToast("下单失败");
                    }
                } else if (ac.equals(PayWS.unionPayApp)) {
                    payUnion(FastJsonUtils.getDataString(json, "tn"));
                } else if (ac.equals(ETCCardWS.getCardInfo)) {
                    ETCUserInfoMDL etcUserInfoMDL = FastJsonUtils.parseDataObjectJSON(JSONObject.parseObject(content), ETCUserInfoMDL.class);
                    if (etcUserInfoMDL != null) {
                        plateColor = etcUserInfoMDL.getColor();
                        phone = etcUserInfoMDL.getStatus();
                        tvPlateColor.setText(plateColor);
                    }
                } else if (ac.equals(QuancunWS.canStoreAmount)) {
                    AccountQueryBean accountQueryBean = FastJsonUtils.parseDataObjectJSON(json, AccountQueryBean.class);
                    if (accountQueryBean == null) {
                        showShortToast("查询账户余额失败");
                        return;
                    }
                    String cardStatus = accountQueryBean.getCardStatus();
                    String canStoreMoney = accountQueryBean.getRechargeAmountAll();
                    // A successful balance reply re-enables paying even if setIsCanPay(false) was
                    // called earlier.
                    btn_etc_pay.setEnabled(true);
                    isCanCharge = true;
                    // The listener hears about success only after a payment succeeded in this
                    // fragment and the server reports a loadable amount other than "0".
                    if (isChargeSuccess && !"0".equals(canStoreMoney)) {
                        if (onChargeStatusListener != null)
                            onChargeStatusListener.chargeSuccess(chargeMoney, canStoreMoney, cardStatus);
                    }
                    // Any loadable amount under 1, e.g. "0.5", shows a notice that finishes the
                    // activity once confirmed.
                    if (StringUtils.Convert2Double(canStoreMoney) < 1) {
                        DialogHelper.showComfirmDialog(getActivity(), "", "可圈存余额不足，请先充值！", "", "确定", null, new ComfirmDialog.DialogOnclick() {
                            @Override
                            public void PerDialogclick(Dialog dialog) {
                                getActivity().finish();
                            }
                        });
                    }
                } else if (ac.equals(PayWS.aliAppPay)) {
                    final String payParams = FastJsonUtils.getDataString(json, "orderString");
                    // PayTask.pay runs on a worker thread, and its result string goes to mHandler
                    // so the outcome is handled on the thread that owns that handler.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = RQF_PAY;
                            msg.obj = new PayTask(getActivity()).pay(payParams, true);
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (ac.equals(PayWS.fetchWechatpayPrepayid)) {
                    WechatPrepayidBean mdl = FastJsonUtils.parseDataObjectJSON(json, WechatPrepayidBean.class);
                    LogUtil.i("ETCChargeFragment", "微信支付接口回调：" + mdl);
                    // A reply without a ret value counts as a failure. Otherwise the server-signed
                    // fields are copied into a PayReq and sent through the WeChat API for that app
                    // id.
                    if (mdl == null || mdl.getRet() == null) {
                        showShortToast("获取微信支付参数失败");
                    } else {
                        PayReq req = new PayReq();
                        req.appId = mdl.getAppid();
                        req.partnerId = mdl.getPartnerid();
                        req.prepayId = mdl.getPrepayid();
                        req.packageValue = mdl.getPackageValue();
                        req.nonceStr = mdl.getNoncestr();
                        req.timeStamp = mdl.getTimestamp();
                        req.sign = mdl.getSign();
                        WXAPIFactory.createWXAPI(context, mdl.getAppid()).sendReq(req);
                    }
                }
            } else {
                DialogHelper.showComfirmDialog(getActivity(), "", FastJsonUtils.getErrorString(json, "msg"), "", "确定", null, new ComfirmDialog.DialogOnclick() {
                    @Override
                    public void PerDialogclick(Dialog dialog) {
                        getActivity().finish();
                    }
                });
            }

        } catch (Exception e) {
            // A malformed response or parsing error is only printed, so any loading dialog closed
            // above stays closed and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    private void toPay(String orderNo) {
        // Runs after the order exists. Each channel posts orderNo, the IMEI and the package name
        // to its own endpoint and is dispatched again in OnHttpTaskComplete.
        switch (payWay) {
            case PAY_WAY_UNCHECK:
                showShortToast("请选择支付方式");
                break;
            case PAY_WAY_ALIPAY:
                aliAppPay(orderNo);
                break;
            case PAY_WAY_WECHAT:
                fetchWechatpayPrepayid(orderNo);
                break;
            case PAY_WAY_UNION:
                unionPay(orderNo);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other two channels, no loading dialog is shown while the UnionPay transaction
     * number is fetched.
     */
    private void unionPay(String orderNo) {
        String url = QuancunWS.base_url + PayWS.unionPayApp;
        doNoSecurityPost(url, PayWS.unionPayAppParams(orderNo, IMEI, appcode, "1.0", "GanSuETC"), PayWS.unionPayApp);
    }

    private void aliAppPay(String orderNo) {
        DialogHelper.showLoading(context, "获取支付参数...");
        String url = QuancunWS.base_url + PayWS.aliAppPay;
        doNoSecurityPost(url, PayWS.aliAppPayParams(orderNo, IMEI, appcode, "1.0", "GanSuETC"), PayWS.aliAppPay);
    }

    private void fetchWechatpayPrepayid(String orderNo) {
        DialogHelper.showLoading(context, "获取支付参数...");
        String url = QuancunWS.base_url + PayWS.fetchWechatpayPrepayid;
        doNoSecurityPost(url, PayWS.fetchWechatpayPrepayidParams(orderNo, IMEI, appcode, "1.0", "GanSuETC"), PayWS.fetchWechatpayPrepayid);
    }

    /**
     * Closes any loading dialog and shows a generic busy message, the same as the one-argument
     * overload.
     */
    public void OnHttpFailure(String content, String ac) {
        DialogHelper.endLoading();
        showShortToast("系统繁忙，请稍后重试！");
    }

    @Override
    public void OnHttpFailure(String method) {
        DialogHelper.endLoading();
        showShortToast("系统繁忙，请稍后重试！");
    }

    @Override
    public void OnHttpNetWork(String method) {
        DialogHelper.endLoading();
        showShortToast("网络异常，请检查网络连接！");
    }

    /**
     * Driven by the broadcast receiver. Success marks isChargeSuccess, then either queries the
     * balance (ordertype "1") or reports the amount with empty balance and status (ordertype "2").
     */
    public void payResult(int status) {
        switch (status) {
            case PAY_SUCCESS:
                isChargeSuccess = true;
                showShortToast("支付成功");
                if ("1".equals(ordertype))
                    getCardBalance();
                else if ("2".equals(ordertype)) {
                    if (onChargeStatusListener != null)
                        onChargeStatusListener.chargeSuccess(chargeMoney, "", "");
                }
                break;
            case PAY_CANCEL:
                showShortToast("支付取消");
                break;
            case PAY_ERROR:
                showShortToast("支付失败");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the payment picker as a full-width dialog pinned to the bottom. Each row sets payWay
     * and its label, then closes the dialog.
     */
    private void initDialog() {
        payTypeDialog = new Dialog(context, R.style.motorway_dialog);
        View contentView = View.inflate(context, R.layout.dialog_pay_select, null);
        Window window = payTypeDialog.getWindow();
        // dialog的内容充满window
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        payTypeDialog.setContentView(contentView);
        LinearLayout ll_pay_alipay = (LinearLayout) contentView
                .findViewById(R.id.ll_pay_alipay);
        LinearLayout ll_pay_wechat = (LinearLayout) contentView
                .findViewById(R.id.ll_pay_wechat);
        LinearLayout ll_pay_union = (LinearLayout) contentView
                .findViewById(R.id.ll_pay_union);
        ll_pay_ltb = (LinearLayout) contentView
                .findViewById(R.id.ll_pay_ltb);
        tv_pay_ltb = (TextView) contentView
                .findViewById(R.id.tv_pay_ltb);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        ll_pay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pay_type.setText("支付宝支付");
                payWay = PAY_WAY_ALIPAY;
                payTypeDialog.dismiss();
            }
        });
        ll_pay_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pay_type.setText("微信支付");
                payWay = PAY_WAY_WECHAT;
                payTypeDialog.dismiss();
            }
        });
        ll_pay_union.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_pay_type.setText("银联支付");
                payWay = PAY_WAY_UNION;
                payTypeDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payTypeDialog.dismiss();
            }
        });
    }

    /**
     * The handler is created as a field, so it is bound to the looper of the thread that builds
     * the fragment. The Alipay result string is split on ";", and its first part decides the
     * outcome.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            String[] resultInfo = msg.obj.toString().split(";");
            switch (msg.what) {
                case RQF_PAY: {
                    if (resultInfo == null || resultInfo.length == 0) {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    String resultStatus = resultInfo[0];
                    // Following the toasts here, a status containing "9000" is treated as success
                    // and "6001" as a user cancel. Anything else counts as a failure.
                    if (resultStatus.contains("9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG)
                                .show();
                        isChargeSuccess = true;
                        if ("1".equals(ordertype))
                            getCardBalance();
                        else if ("2".equals(ordertype)) {
                            if (onChargeStatusListener != null)
                                onChargeStatusListener.chargeSuccess(chargeMoney, "", "");
                        }
                    } else if (resultStatus.contains("6001")) {
                        Toast.makeText(getActivity(), "取消支付", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters only when the activity is actually finishing. A plain stop keeps the
        // receiver so pay results still arrive while the payment app is in front.
        if (getActivity().isFinishing()) {
            getActivity().getApplication().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Runs even if onStop already unregistered the receiver, hence the caught exception.
            getActivity().getApplication().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 已在onStop中注销
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions must match those added in registerReceiver. The match ignores case.
            if (intent.getAction().equalsIgnoreCase("pay_success")) {
                payResult(ETCChargeFragment.PAY_SUCCESS);
            } else if (intent.getAction().equalsIgnoreCase("pay_error")) {
                payResult(ETCChargeFragment.PAY_ERROR);
            } else if (intent.getAction().equalsIgnoreCase("pay_cancel")) {
                payResult(ETCChargeFragment.PAY_CANCEL);
            }
        }
    };

    /**
     * Set only on a success path and never cleared here. It gates the listener call in the balance
     * branch of OnHttpTaskComplete.
     */
    private boolean isChargeSuccess = false;//是否支付成功

    /**
     * Unchecks and re-enables all six presets. A non-null button is then disabled and checked, so
     * tapping it again cannot uncheck it, and the total shows the preset, e.g. fee 500 gives
     * "¥500.00". Null leaves every preset unchecked.
     */
    private void selectPrice(View view) {
        tg_100.setChecked(false);
        tg_200.setChecked(false);
        tg_500.setChecked(false);
        tg_1000.setChecked(false);
        tg_2000.setChecked(false);
        tg_3000.setChecked(false);
        tg_100.setEnabled(true);
        tg_200.setEnabled(true);
        tg_500.setEnabled(true);
        tg_1000.setEnabled(true);
        tg_2000.setEnabled(true);
        tg_3000.setEnabled(true);
        if (view != null) {
            ToggleButton button = (ToggleButton) view;
            button.setEnabled(false);
            button.setChecked(true);
            tv_totalfee.setText("¥" + fee + ".00");
        }
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events, such as those fired by selectPrice, are ignored. A checked preset
            // sets fee by view id, becomes selectButton, and clears the typed amount so the preset
            // wins.
            if (isChecked) {
                if (buttonView.getId() == R.id.tg_100) {
                    fee = 100;
                } else if (buttonView.getId() == R.id.tg_200) {
                    fee = 200;
                } else if (buttonView.getId() == R.id.tg_500) {
                    fee = 500;
                } else if (buttonView.getId() == R.id.tg_1000) {
                    fee = 1000;
                } else if (buttonView.getId() == R.id.tg_2000) {
                    fee = 2000;
                } else if (buttonView.getId() == R.id.tg_3000) {
                    fee = 3000;
                }
                selectButton = (ToggleButton) buttonView;
                selectPrice(buttonView);
                et_fee.setText("");
                et_fee.clearFocus();
            }
        }
    };

    /**
     * 设置是否可以充值
     *
     * @param canCharge
     */
    public void setIsCanPay(boolean canCharge) {
        this.isCanCharge = canCharge;
        if (btn_etc_pay != null)
            btn_etc_pay.setEnabled(canCharge);
    }

    /**
     * Leaves ordertype and deviceName as they are, and re-renders so the masked number, plate
     * color and balance are redrawn.
     */
    public void setCardInfo(String cardNo, String cardMoney, String license, String plateColor) {
        this.cardno = cardNo;
        this.license = license;
        this.cardMoney = cardMoney;
        this.plateColor = plateColor;
        setData();
    }


    /**
     * Stores the value that getCardBalance sends. It does not redraw, and the next setData
     * recomputes cardType from the card number.
     */
    public void setCardInfo(String onlinenetsn, String cardType) {
        this.onlinenetsn = onlinenetsn;
        this.cardType = cardType;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    /**
     * chargeSuccess receives the confirmed amount plus the server's loadable amount and card
     * status for ordertype "1", or two empty strings for ordertype "2".
     */
    public interface OnChargeStatusListener {
        void chargeSuccess(String chargeMoney, String cardMoney, String cardStatus);

        void chargeFail();
    }


}
