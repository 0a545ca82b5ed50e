/*
 * Adds a 3dp horizontal progress bar at the top of the WebView and keeps it driven by page
 * progress. Each WebChromeClient the caller passes is wrapped in ProgressChromeClient, and so is
 * none at all. The wrapper sends onProgressChanged to updateProgress and forwards the overridden
 * callbacks to the caller's client. Callbacks not overridden in the wrapper get WebChromeClient's
 * defaults and do not reach the caller's client.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belrero.lib.R;

/**
 * WebView with a thin progress bar along its top. The bar follows the page's progress whatever
 * WebChromeClient the caller sets: the caller's client is wrapped.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The horizontal style gives a flat determinate bar. With max 100 it takes the 0-100
        // progress values directly.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.lib_webview_progress);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // 3dp; at density 3 that is 9px.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView's LayoutParams are AbsoluteLayout's (width, height, x, y), so the bar spans the
        // full width at position 0,0.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Installs a wrapper with no client, so the bar works even when the caller never sets a
        // client.
        super.setWebChromeClient(new ProgressChromeClient(null));
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Wraps the caller's client, null included, so replacing the client never disconnects the
        // bar.
        super.setWebChromeClient(new ProgressChromeClient(client));
    }

    private void updateProgress(int progress) {
        // The bar is hidden once loading reaches 100. For example, 45 shows the bar filled to 45
        // of 100.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    /** Updates the bar and passes every callback on to the caller's client. */
    private class ProgressChromeClient extends WebChromeClient {
        /**
         * The caller's client, or null. With null, each callback either falls back to
         * WebChromeClient's own behaviour or does nothing.
         */
        private final WebChromeClient client;

        ProgressChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is updated before the caller hears of the change.
            updateProgress(newProgress);
            if (client != null) {
                client.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (client != null) {
                client.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (client != null) {
                client.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (client != null) {
                client.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (client != null) {
                client.onHideCustomView();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Without a client this returns false, which tells the WebView no new window was
            // created.
            return client != null && client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (client != null) {
                client.onCloseWindow(window);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsAlert(view, url, message, result)
                    : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsConfirm(view, url, message, result)
                    : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return client != null ? client.onJsPrompt(view, url, message, defaultValue, result)
                    : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (client != null) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (client != null) {
                client.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (client != null) {
                client.onPermissionRequest(request);
            } else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return client != null ? client.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Without a client this returns false, so no file chooser is opened and
            // filePathCallback is not used.
            return client != null && client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsBeforeUnload(view, url, message, result)
                    : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (client != null) {
                client.onPermissionRequestCanceled(request);
            } else {
                super.onPermissionRequestCanceled(request);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return client != null ? client.getDefaultVideoPoster() : super.getDefaultVideoPoster();
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (client != null) {
                client.onRequestFocus(view);
            } else {
                super.onRequestFocus(view);
            }
        }
    }
}
