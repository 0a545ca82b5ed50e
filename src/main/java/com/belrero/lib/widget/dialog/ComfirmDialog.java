/*
 * A themed dialog whose layout has a title, a message and a left and a right button. The window is
 * sized to 80% of the screen width. The setters fill the views and hide the title or a button when
 * its text is empty. After either button is set, the divider between the buttons is shown only if
 * both are visible.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * Dialog with a title, a message and up to two buttons. An empty title or button text hides it;
 * a button calls its listener, or just closes the dialog when it has none.
 */
public class ComfirmDialog extends Dialog {

    /** Button callback; it is responsible for dismissing the dialog. */
    public interface DialogOnclick {
        /**
         * Receives the dialog itself, so the listener can dismiss it.
         */
        void PerDialogclick(Dialog dialog);
    }

    private final TextView tvTitle;
    private final TextView tvMsg;
    private final Button btnLeft;
    private final Button btnRight;
    private final View btnDivider;

    public ComfirmDialog(Context context) {
        super(context, R.style.lib_Dialog);
        setContentView(R.layout.lib_dialog_confirm);
        tvTitle = (TextView) findViewById(R.id.lib_tv_title);
        tvMsg = (TextView) findViewById(R.id.lib_tv_msg);
        btnLeft = (Button) findViewById(R.id.lib_btn_left);
        btnRight = (Button) findViewById(R.id.lib_btn_right);
        btnDivider = findViewById(R.id.lib_v_btn_divider);
        // For example, on a 1080px-wide screen the dialog is 864px wide.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
        // Null or empty text hides the title; the message view is never hidden.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String msg) {
        tvMsg.setText(msg);
    }

    public void setLeftButton(String text, DialogOnclick onclick) {
        setButton(btnLeft, text, onclick);
    }

    public void setRightButton(String text, DialogOnclick onclick) {
        setButton(btnRight, text, onclick);
    }

    private void setButton(Button button, String text, final DialogOnclick onclick) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open until that listener closes it. Without
                // one, the click just dismisses the dialog.
                if (onclick != null) {
                    onclick.PerDialogclick(ComfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // This reads the other button's current visibility. Until that button has been set, the
        // divider follows whatever the layout gave it.
        boolean both = btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE;
        btnDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
