/*
 * Shows a success message with one confirm button. The constructor builds the view and window once
 * through initView. setContext replaces the message text, and setOnConfirmListener registers the
 * callback that the button fires after closing the dialog.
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

public class BindSuccessDialog extends Dialog {

    private TextView tvContent;
    private Context context;
    private OnConfirmListener onConfirmListener;

    public BindSuccessDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     *  Inflates the content view and sets the window attributes in code.*/
    private void initView() {
        View view= View.inflate(context, R.layout.dialog_bind_success,null);
        tvContent= view.findViewById(R.id.tvContent);
        Button btnConfirm= view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closing. Closing with the back key never reaches the listener.
                dismiss();
                if(null != onConfirmListener)
                    onConfirmListener.onConfirm();
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float width = SystemUtil.getScreenWidth(context);
        // The 60 subtracted is raw pixels, not dp, so the side margin looks different on screens
        // of different density.
        layoutParams.width = (int) (width - 60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    public void setContext(String type){
        // A null or empty text keeps whatever the layout or an earlier call put there.
        if(!TextUtils.isEmpty(type)){
            tvContent.setText(type);
        }
    }

    public interface OnConfirmListener{
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
