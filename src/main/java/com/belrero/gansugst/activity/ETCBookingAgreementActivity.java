/*
 * Shows the ETC booking agreement in a web view with a news dialog on top. The user can continue
 * to car-number confirmation only after ticking the consent checkbox. A link opens a second
 * agreement in WebViewActivity.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.widget.ETCNewsDialog;
import com.belrero.lib.widget.ProgressWebView;

public class ETCBookingAgreementActivity extends BaseActivity {

    private ProgressWebView wvAgreement;   //协议内容
    private CheckBox cbAgreement; //同意协议的复选框
    private TextView tvAgreement;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_booking_agreement);
        setTitle("陇通卡在线办理");
        initView();
        initListener();
        // The dialog and the agreement page are both started in onCreate, so they appear every
        // time the screen is created.
        showDialog();
        loadData();
    }

    private void showDialog(){
        ETCNewsDialog dialog = new ETCNewsDialog(this, R.style.motorway_dialog);
		dialog.loadUrl(GlobalData.etcNews);
		dialog.show();
    }


    private void initView(){
        wvAgreement=findViewById(R.id.wvAgreement);
        cbAgreement=findViewById(R.id.cbAgreement);
        tvAgreement=findViewById(R.id.tvAgreement);
        btnNext=findViewById(R.id.btnNext);
        // Lets the user zoom the agreement text.
        wvAgreement.getSettings().setSupportZoom(true);
    }

    private void initListener(){
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // WebViewActivity receives the page through the "url" and "title" keys.
                bundle.putString("url", GlobalData.etcBookingAgreement2);
                bundle.putString("title", "陇通卡/电子标签使用协议");
                openActivity(WebViewActivity.class,bundle);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box stops here with a toast; once it is ticked, finish removes this
                // screen so back navigation skips it.
                if(cbAgreement.isChecked()==false){
                    showShortToast("您还没有同意以上协议");
                    return;
                }
                openActivity(EtcConfirCarNumActivity.class);
                finish();
            }
        });
    }

    private void loadData(){
        // Loads the main agreement; the link opens a separate page, etcBookingAgreement2.
        wvAgreement.loadUrl(GlobalData.etcBookingAgreement);

    }
}
