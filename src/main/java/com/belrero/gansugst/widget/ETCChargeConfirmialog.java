/*
 * Shows a confirmation sheet before an ETC card charge: card number, balance, optional in-card
 * amount, licence plate and plate colour. initView builds the view and places the window at the
 * bottom. setHideTip(true) hides the tip image and recentres the window. setContext fills the
 * fields and picks the amount label from the flag and from a card type cut out of the card number.
 * Cancel and confirm both dismiss first, then call onReset or onConfirm on the registered
 * listener.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;

public class ETCChargeConfirmialog extends Dialog {

    private TextView tvCardNo;
    private TextView tvBalance;
    private TextView tvcardMoney;
    private TextView tvConfirmBalance;
    private TextView tvLicensePlate;
    private TextView tvLicensePlateColor;
    private TextView tvcardMoneyStr;
    private ImageView ivTip;
    private Context context;
    private OnConfirmListener onConfirmListener;
    /**
     * Holds the two characters cut from the last non-empty card number. It keeps its old value
     * when setContext gets an empty card number, and that old value can still switch the amount
     * label.
     */
    private String cardType="";

    public ETCChargeConfirmialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCChargeConfirmialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Inflates the content view and sets the window attributes in code.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_charge_confirm_new, null);
        tvCardNo = view.findViewById(R.id.tvCardNo);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvcardMoney = view.findViewById(R.id.tvcardMoney);
        tvConfirmBalance = view.findViewById(R.id.tvConfirmBalance);
        tvLicensePlate = view.findViewById(R.id.tvLicensePlate);
        tvLicensePlateColor = view.findViewById(R.id.tvLicensePlateColor);
        tvcardMoneyStr = view.findViewById(R.id.tvcardMoneyStr);
        ivTip = view.findViewById(R.id.ivTip);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != onConfirmListener)
                    onConfirmListener.onReset();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != onConfirmListener)
                    onConfirmListener.onConfirm();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setParams(false);
    }

    /**
     * initView calls this with false, so the dialog starts at the bottom. setHideTip(true) moves
     * it to the center.
     */
    public void setParams(boolean isCenter){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float width = SystemUtil.getScreenWidth(context);
        // Width is the screen width minus 60 raw pixels. The only difference between the two modes
        // is the gravity.
        layoutParams.width = (int) (width - 60);
        if (isCenter) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(layoutParams);
    }

    public void setHideTip(boolean ishide) {
        if (ishide){
            ivTip.setVisibility(View.GONE);
            setParams(true);
        }else{
            ivTip.setVisibility(View.VISIBLE);
        }
    }

    public void setContext(String cardNO, String balance, String cardMoneyStr, String flag,String license,String plateColor) {
        // Only the plate fields are cleared first. Card number and balance keep the values from an
        // earlier call when their argument is empty.
        tvLicensePlate.setText("");
        tvLicensePlateColor.setText("");
        if (!TextUtils.isEmpty(cardNO)) {
            tvCardNo.setText(cardNO);
            //card type is taken from characters 4-6 of the card number
            cardType=cardNO.substring(4,6);
        }  if (!TextUtils.isEmpty(license)) {
            tvLicensePlate.setText(license);
        }
        if (!TextUtils.isEmpty(plateColor)) {
            tvLicensePlateColor.setText(plateColor);
        }
        if (!TextUtils.isEmpty(balance)) {
            tvBalance.setText("￥" + balance);
        }
        // The in-card amount and its caption are shown or hidden together, and GONE frees their
        // space in the layout.
        if (!TextUtils.isEmpty(cardMoneyStr)) {
            tvcardMoney.setVisibility(View.VISIBLE);
            tvcardMoneyStr.setVisibility(View.VISIBLE);
            tvcardMoney.setText("￥" + cardMoneyStr);
        } else {
            tvcardMoney.setVisibility(View.GONE);
            tvcardMoneyStr.setVisibility(View.GONE);
        }
        // Flag "2" or card type "23" selects the label for an amount still to be paid. Every other
        // case shows the label for an amount still to be written to the card.
        if ("2".equals(flag) || "23".equals(cardType)) {
            tvConfirmBalance.setText("待支付金额");
        } else {
            tvConfirmBalance.setText("待写卡金额");
        }
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onReset();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
