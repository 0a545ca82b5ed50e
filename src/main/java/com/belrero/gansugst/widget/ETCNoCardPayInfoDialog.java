/*
 * Shows vehicle and card details for a no-card payment: licence, plate colour, card status and a
 * masked card number, with cancel and confirm buttons. initView builds the view and a window of
 * screen width minus 60 raw pixels. setContext fills the fields. Each button dismisses the dialog
 * and then calls onReset or onConfirm on the registered listener.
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
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;

public class ETCNoCardPayInfoDialog extends Dialog {

    private TextView tvLicense;
    private TextView tvPlateColor;
    private TextView etCardStatus;
    private TextView tvCardNo;
    private Context context;
    private OnConfirmListener onConfirmListener;

    public ETCNoCardPayInfoDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCNoCardPayInfoDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        initView();
    }

    /**
     * Inflates the content view and sets the window attributes in code.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_nocardpay_info, null);
        tvLicense = view.findViewById(R.id.tvLicense);
        tvPlateColor = view.findViewById(R.id.tvPlateColor);
        etCardStatus = view.findViewById(R.id.etCardStatus);
        tvCardNo = view.findViewById(R.id.tvCardNo);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the dialog is already closing when the
                // listener runs. The back key closes it without any callback.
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

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float width = SystemUtil.getScreenWidth(context);
        layoutParams.width = (int) (width - 60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    public void setContext(String license, String plateColor, String cardStatus, String cardNo) {
        // Each field is set only when its argument is non-empty, so empty values leave the text
        // from the layout or an earlier call in place.
        if (!TextUtils.isEmpty(license)) {
            tvLicense.setText(license);
        }
        if (!TextUtils.isEmpty(plateColor)) {
            tvPlateColor.setText(plateColor);
        }
        if (!TextUtils.isEmpty(cardStatus)) {
            etCardStatus.setText(cardStatus);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            if(cardNo.length()>0){
                // Keeps the first and last four characters around a fixed mask, so
                // 1234567890123456 becomes 1234 **** **** 3456. The number needs at least four
                // characters or substring throws. With fewer than eight characters the two parts
                // overlap: ABCDEF gives ABCD **** **** CDEF.
                String afterStr=cardNo.substring(0,4)+" **** **** "+cardNo.substring(cardNo.length()-4);
                tvCardNo.setText(afterStr);
            }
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
