package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrero.gansugst.common.BaseWebViewActivity;
import com.belrero.gansugst.common.GlobalData;

/**
 * Shows a web page (extra "url") or an HTML text (extra "data") under the title "title".
 * "showRight" adds a share button for the page. When the splash screen opened this page for its
 * ad (GlobalData.openMain), closing it goes on to the home screen.
 */
public class WebViewActivity extends BaseWebViewActivity {
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = "";
        boolean showRight = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            myurl = bundle.getString("url", "");
            title = bundle.getString("title", "");
            data = bundle.getString("data", "");
            showRight = bundle.getBoolean("showRight", false);
        }
        setTitle(title == null ? "" : title);
        if (showRight && !TextUtils.isEmpty(myurl)) {
            setRightText("分享", 0);
        }
        webView.setWebViewClient(new MyWebViewClient() {
        });
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            loadUrl();
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? myurl : title + " " + myurl);
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (GlobalData.openMain) {
            GlobalData.openMain = false;
            openActivity(MainActivity2.class);
        }
        super.onBackPressed();
    }
}
