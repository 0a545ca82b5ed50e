package com.belrero.lib.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belrero.lib.R;

/**
 * App-wide loading dialog, toasts and confirm dialogs.
 */
public class DialogHelper {
    private static LoadingDialog loadingDialog;
    private static Context loadingContext;

    /** Shows the loading dialog with msg over the given screen, replacing one shown elsewhere. */
    public static void showLoading(Context context, String msg) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        try {
            if (loadingDialog != null && loadingContext != context) {
                endLoading();
            }
            if (loadingDialog == null) {
                loadingContext = context;
                loadingDialog = new LoadingDialog(context, R.style.lib_Dialog);
                loadingDialog.initLoading();
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setMsg(msg);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (RuntimeException e) {
            loadingDialog = null;
            loadingContext = null;
        }
    }

    /** Closes the loading dialog; does nothing when none is shown. */
    public static void endLoading() {
        LoadingDialog dialog = loadingDialog;
        loadingDialog = null;
        loadingContext = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window is already gone with its activity
            }
        }
    }

    public static void showShortTost(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongTost(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a dialog with title, message and two buttons; an empty title or button text hides it.
     * A button calls its listener, or just closes the dialog when the listener is null.
     */
    public static ComfirmDialog showComfirmDialog(Context context, String title, String msg, String leftText,
                                                  String rightText, ComfirmDialog.DialogOnclick left,
                                                  ComfirmDialog.DialogOnclick right) {
        ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(msg);
        dialog.setLeftButton(leftText, left);
        dialog.setRightButton(rightText, right);
        dialog.show();
        return dialog;
    }

    /** Shows a dialog with title, message and one "确定" button. */
    public static ComfirmDialog showTipsDialog(Context context, String title, String msg, ComfirmDialog.DialogOnclick ok) {
        return showComfirmDialog(context, title, msg, "", context.getString(R.string.lib_ok), null, ok);
    }
}
