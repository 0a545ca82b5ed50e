/*
 * Hosts a ProgressWebView inside the base content area, with JavaScript, DOM storage, app cache,
 * databases and geolocation enabled in onCreate. Subclasses set myurl and call loadUrl, which
 * shows the network-error page when offline. A subclass of MyWebViewClient, once set on the view,
 * maps load errors to the no-data page. That page's refresh action reloads the URL, and its back
 * action leaves the screen.
 */
package com.belrero.gansugst.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belrero.gansugst.R;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.ProgressWebView;

public class BaseWebViewActivity extends BaseActivity {
    protected ProgressWebView webView;
    protected String myurl;
    protected FrameLayout flBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view and bottom container come from activity_basewebview, so they are looked up
        // only after that layout is placed in the content area.
        setBaseContentLayout(R.layout.activity_basewebview);
        flBottom = findViewById(R.id.flBottom);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);// 开启Database storage API功能
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    protected void loadUrl() {
        boolean isNet = NetWorkUtil.checkNet(this);
        if (!isNet) {
            setPageNetworkError();
        } else {
            // A null or empty myurl shows a toast instead of loading anything.
            if (!TextUtils.isEmpty(myurl)) {
                webView.loadUrl(myurl);
            } else {
                showShortToast("地址为空");
            }
        }
    }

    /**
     * Abstract, so subclasses must supply their own client and set it on webView; onCreate
     * installs only the chrome client.
     */
    protected abstract class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error overloads show the no-data page, so older and newer API levels react
            // alike.
            super.onReceivedError(view, request, error);
            setPageLoadNodata();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            setPageLoadNodata();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// Android默认的处理方式
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
        // Hides the overlay before reloading so the page is visible again. If the device is
        // offline, loadUrl shows the network-error page again.
        setPageEndLoading();
        loadUrl();
    }

    @Override
    protected void onBaseBack(View v) {
        super.onBaseBack(v);
        Back();
    }

}
