/*
 * Shows that an ETC card is connected, with its number, a balance and an optional in-card balance,
 * and offers two actions. initView builds the view and a window of screen width minus 60 raw
 * pixels. setContext fills the texts, and hideDialogTitle removes the title row. The cancel button
 * dismisses and calls onToCharge, and the confirm button dismisses and calls onToLoad, so each
 * button maps to exactly one listener method.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;

public class ETCConnetSuccessDialog extends Dialog {

    private TextView tvCardNo;
    private TextView tvBalance;
    private TextView tvcardMoney;
    private LinearLayout ll_dialog_title;
    private Context context;
    private OnConfirmListener onConfirmListener;

    public ETCConnetSuccessDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCConnetSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Inflates the content view and sets the window attributes in code.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_charge_connect_success, null);
        tvCardNo = view.findViewById(R.id.tvCardNo);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvcardMoney = view.findViewById(R.id.tvcardMoney);
        ll_dialog_title = view.findViewById(R.id.ll_dialog_title);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);

        // The button with id btnCancel triggers onToCharge, so the listener must treat it as an
        // action rather than as a plain dismissal.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != onConfirmListener)
                    onConfirmListener.onToCharge();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != onConfirmListener)
                    onConfirmListener.onToLoad();
            }
        });

        setContentView(view);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float width = SystemUtil.getScreenWidth(context);
        layoutParams.width = (int) (width - 60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    public void setContext(String cardNO, String balance, String cardMoneyStr) {
        if (!TextUtils.isEmpty(cardNO)) {
            // The card number gets a card-number prefix and the balance a yuan sign. Empty
            // arguments leave the earlier text untouched.
            tvCardNo.setText("卡号:" + cardNO);
        }
        if (!TextUtils.isEmpty(balance)) {
            tvBalance.setText("￥" + balance);
        }
        if (!TextUtils.isEmpty(cardMoneyStr)) {
            tvcardMoney.setText("卡内余额：￥" + cardMoneyStr);
            tvcardMoney.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the line's space, so the dialog height stays the same whether or not
            // an in-card balance is given.
            tvcardMoney.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The title row is removed with GONE, and nothing in this class makes it visible again.
     */
    public void hideDialogTitle(){
        ll_dialog_title.setVisibility(View.GONE);
    }

    public interface OnConfirmListener {
        void onToCharge();

        void onToLoad();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
