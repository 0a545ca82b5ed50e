/*
 * Reusable confirm dialog with an optional title, HTML content and OK/Cancel buttons. Callers set
 * callbacks with setperClick and labels with setButtonText, then showDialog fills the text,
 * attaches the button handlers and shows it. The handlers read the callback fields at click time,
 * so a callback set after showDialog still takes effect.
 */
package com.belrero.gansugst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.gansugst.R;

public class NoticeDialog extends Dialog {
    TextView tvTitle, tvContent;
    Button btnCancel, btnOK;
    View v_split;
    View view;
    Context mContext;
    DialogOnclick dialogOkClick = null;
    DialogOnclick dialogCancelClick = null;

    public NoticeDialog(Context context) {
        super(context, R.style.baseCustomDialog_margin20);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_notice,
                null, false);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOK = (Button) view.findViewById(R.id.btnOK);
        setContentView(view);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public void showDialog(CharSequence title, String content) {
        // An empty title leaves the title view's visibility as it was; this call only switches it
        // on, never off.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content)) {
            // Content is parsed as HTML, so markup such as <br /> renders instead of appearing
            // literally.
            tvContent.setText(Html.fromHtml(content));
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A supplied callback replaces the default hide, so it must dismiss the dialog
                // itself if that is wanted.
                if (dialogOkClick != null) {
                    dialogOkClick.PerDialogclick(NoticeDialog.this);
                } else {
                    hideDialog();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCancelClick != null) {
                    dialogCancelClick.PerDialogclick(NoticeDialog.this);
                } else {
                    hideDialog();
                }
            }
        });
        show();
    }

    public void setperClick(DialogOnclick okClick, DialogOnclick cancelClick) {
        dialogOkClick = okClick;
        // Passing null hides Cancel but does not clear a callback set by an earlier call.
        if (cancelClick == null) {
            btnCancel.setVisibility(View.GONE);
            // v_split is never bound to a view
            if (v_split != null) {
                v_split.setVisibility(View.GONE);
            }
        } else {
            dialogCancelClick = cancelClick;
        }
    }

    public void setButtonText(String cancelTex, String okText) {
        // Empty strings keep the label already on the button.
        if (!TextUtils.isEmpty(cancelTex)) {
            btnCancel.setText(cancelTex);
        }
        if (!TextUtils.isEmpty(okText)) {
            btnOK.setText(okText);
        }
    }

    public void hideDialog() {
        dismiss();
    }

    public interface DialogOnclick {
        void PerDialogclick(Dialog dialog);
    }
}
