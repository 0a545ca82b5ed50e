/*
 * Shows a web page in a near full-screen dialog. initView configures a ProgressWebView and sizes
 * the window. loadUrl puts a page into it. The close button dismisses the dialog before calling
 * onClose on the listener.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;

import com.belrero.gansugst.R;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.ProgressWebView;

public class ETCNewsDialog extends Dialog {

    private ProgressWebView pwvNews;
    private Context context;
    private OnConfirmListener onConfirmListener;

    public ETCNewsDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ETCNewsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Inflates the content view and sets the window attributes in code.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.dialog_etc_warm_prompt, null);
        pwvNews = view.findViewById(R.id.pwvNews);
        WebSettings settings = pwvNews.getSettings();
        // JavaScript is enabled, and zoom works by gesture only. Wide viewport with overview mode
        // lays the page out at its full width and scales it down to fit the dialog.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        ImageButton btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back key is still allowed and skips onClose; only this button
                // reaches the listener.
                dismiss();
                if (null != onConfirmListener)
                    onConfirmListener.onClose();
            }
        });

        setContentView(view);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float width = SystemUtil.getScreenWidth(context);
        float height = SystemUtil.getScreenHeight(context);
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Height is the screen height minus space_160, and width is the screen width minus
        // space_50. Both are resource dimensions, so the margins follow screen density. For
        // example, a 1920 px tall screen minus a 480 px offset gives 1440 px.
        layoutParams.height = (int) (height - context.getResources().getDimensionPixelOffset(R.dimen.space_160));
        layoutParams.width = (int) (width - context.getResources().getDimensionPixelOffset(R.dimen.space_50));
        window.setAttributes(layoutParams);
    }

    public void loadUrl( String url) {
        // Null or empty URLs are ignored, leaving the current page in place.
        if (!TextUtils.isEmpty(url)) {
            pwvNews.loadUrl(url);
        }
    }

    public interface OnConfirmListener {
        void onClose();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
