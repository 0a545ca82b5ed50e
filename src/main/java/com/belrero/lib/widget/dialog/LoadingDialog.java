package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * Progress dialog with an optional message. Call initLoading() once before showing it.
 */
public class LoadingDialog extends Dialog {
    private TextView tvMsg;
    private String msg = "";

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initLoading() {
        setContentView(R.layout.lib_dialog_loading);
        tvMsg = (TextView) findViewById(R.id.lib_tv_loading_msg);
        setMsg(msg);
    }

    /** Sets the message; an empty one hides the text. */
    public void setMsg(String msg) {
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
    }
}
