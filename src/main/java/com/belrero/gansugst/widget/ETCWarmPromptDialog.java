/*
 * Shows a two-button prompt with a message and reports which button was pressed. Its view is built
 * once in the constructor. The message and the confirm label can then be changed before showing
 * it. Each button dismisses the dialog first and then calls onConfirm or onCancel on the listener,
 * if one is set. The window is sized and centred the same way as the pay-select dialog, and
 * outside touches do not close it.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;

public class ETCWarmPromptDialog extends Dialog {

    private Context context;

    private TextView tvContent;
    private Button btnConfirm;

    public ETCWarmPromptDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCWarmPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    /**
     * Keeps tvContent and btnConfirm in fields so the setters can change them after construction;
     * the cancel button needs no field.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_warm_prompt2, null);
        tvContent = view.findViewById(R.id.tvContent);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onCancel();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        setContentView(view);
        this.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is screen width less 60, e.g. 720 gives 660.
        int screenWidth = (int) (SystemUtil.getScreenWidth(context) - (60*1.0f));
        params.width = screenWidth;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);

    }

    /**
     * A null or empty message is ignored, so the text from the layout (or a previous call) stays
     * visible.
     */
    public void setContext(Spanned msg) {
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
        }
    }

    /**
     * Same rule as the Spanned overload: a null or empty string leaves the current text unchanged.
     */
    public void setContext(String msg) {
        if (!TextUtils.isEmpty(msg)) {
           tvContent.setText(msg);
        }
    }

    /**
     * Only the confirm button's label can be changed; the text, including null, is passed straight
     * to setText.
     */
    public void setButtonText(String btnText){
        if(btnConfirm != null) {
            btnConfirm.setText(btnText);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null; both click handlers check it, so the dialog still closes when no listener is
     * set.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

}
