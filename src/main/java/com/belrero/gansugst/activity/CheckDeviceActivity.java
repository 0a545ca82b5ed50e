/*
 * Gates startup on a one-time agreement: the FirstProtocol flag in the File_Common_Name
 * preferences defaults to true, so the first launch shows ProtocolDialog. Confirming stores false
 * and moves on to SplashActivity, while cancelling finishes this screen; later launches go
 * straight to the splash screen.
 */
package com.belrero.gansugst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.dialog.ProtocolDialog;
import com.belrero.gansugst.util.StatusBarUtils;
import com.belrero.gansugst.util.UIUtils;

/**
 * 首次启动时显示协议对话框，同意后进入启动页
 */
public class CheckDeviceActivity extends Activity {
    private SharedPreferences sp;
    public static final String TAG = "gansugst";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_device);
        StatusBarUtils.transparencyBar(this);
        UIUtils.blockCopyAndPaste(this);
        sp = getSharedPreferences(GlobalData.File_Common_Name, MODE_PRIVATE);
        boolean isFirstProtocol = sp.getBoolean(GlobalData.FirstProtocol, true);
        if(isFirstProtocol) {
            final ProtocolDialog dialog = new ProtocolDialog(CheckDeviceActivity.this);
            dialog.setListener(new ProtocolDialog.EventListener() {
                @Override
                public void onUrlClick(String tag, String url) {
                    Intent intent = new Intent(CheckDeviceActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", tag);
                    intent.putExtras(bundle);
                    CheckDeviceActivity.this.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    CheckDeviceActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(GlobalData.FirstProtocol, false);
                    // The flag is written before init runs, so the dialog is not shown again on
                    // later launches.
                    editor.apply();
                    dialog.dismiss();
                    init();
                }
            });
            dialog.show();
        }else{
            init();
        }

    }

    /**
     * Finishes after starting the splash screen, so back navigation never returns here.
     */
    private void init(){
        Intent intent = new Intent(CheckDeviceActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    public static void initBDSDK(boolean isAbroad, Context context){
    }

}
