/*
 * Shows the menu of top-up methods for the stored-value card and sends each choice to its own
 * screen: OBU or Bluetooth guidance, NFC card reading, or web pages for the guide and service
 * outlets. An NFC tag from the launching intent, or from a later onNewIntent, is kept and set on
 * the NFC helper so the read-card option can pass it on. Location permission is requested at most
 * once, tracked by a shared-preferences flag, and the Bluetooth option checks it again on each
 * click.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseNfcActivity;
import com.belrero.gansugst.common.GlobalData;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ETCPayTypeActivity extends BaseNfcActivity implements EasyPermissions.PermissionCallbacks {

    private LinearLayout llObu;
    private LinearLayout llBlue;
    private LinearLayout llReadCardPay;
    private LinearLayout llNoCardPay;
    private TextView tvTrips;
    private TextView tvNetPoint;
    private String cardno;
    private Tag tag;
    private SharedPreferences svgSp;
    //蓝牙设备所需要的权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_pay_type);
        setTitle("陇通卡（储值卡）充值");
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        tag = bundle != null ? (Tag) bundle.getParcelable("NFC_TAG") : null;
        if (tag == null) {
            // When no tag came as an extra from a previous screen, the tag delivered by Android
            // NFC dispatch under NfcAdapter.EXTRA_TAG is used.
            tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
        if (tag != null) {
            getNfc().setTag(tag);
        }
    }

    private void initView() {
        llObu = (LinearLayout) findViewById(R.id.llObu);
        llBlue = (LinearLayout) findViewById(R.id.llBlue);
        llReadCardPay = (LinearLayout) findViewById(R.id.llReadCardPay);
        llNoCardPay = (LinearLayout) findViewById(R.id.llNoCardPay);

        tvTrips = (TextView) findViewById(R.id.tvTrips);
        tvNetPoint = (TextView) findViewById(R.id.tvNetPoint);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardno = extras.getString("cardno");
        }

        svgSp = getSharedPreferences(GlobalData.BluTh_isOPen, MODE_PRIVATE);
        if (!EasyPermissions.hasPermissions(this, needPermissions)) {
            // The flag defaults to true and is cleared before the request, so the permission
            // prompt appears only on the first launch without permission and never again.
            if (svgSp.getBoolean(GlobalData.BluTh_isOPen, true)) {
                SharedPreferences.Editor editor = svgSp.edit();
                editor.putBoolean(GlobalData.BluTh_isOPen, false);
                editor.commit();
                //申请定位权限（仅首次）
                EasyPermissions.requestPermissions(
                        this, "", 0, needPermissions);
            }
        }
    }

    private void initListener() {
        //OBU感应充值
        llObu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "obu");
                openActivity(BlueCourseActivity.class, bundle);
            }
        });

        //蓝牙圈存
        llBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are checked at click time, so a permission granted later in system
                // settings enables this option without restarting.
                if (EasyPermissions.hasPermissions(ETCPayTypeActivity.this, needPermissions)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "blue");
                    openActivity(BlueCourseActivity.class, bundle);
                } else {
                    showShortToast("暂未获取手机存储、定位权限，功能暂无法使用！可前往“设置”更改配置");
                }
            }
        });

        //读卡充值
        llReadCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "charge");
                // Without NFC support no screen opens and a dialog explains the problem instead.
                if (isNfcSupport()) {
                    if (tag != null) {
                        bundle.putParcelable("NFC_TAG", getNfc().getTag());
                    }
                    openActivity(NFCcourseActivity.class, bundle);
                } else {
                    showNfcProblemDialog();
                }
            }
        });
        //无卡充值
        llNoCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-card option opens the same usage-guide page as the tips link below.
                Bundle bundle = new Bundle();
                bundle.putString("title", "使用指引");
                bundle.putString("url", GlobalData.ETC_trip);
                openActivity(WebViewActivity.class, bundle);
            }
        });

        tvTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "使用指引");
                bundle.putString("url", GlobalData.ETC_trip);
                openActivity(WebViewActivity.class, bundle);
            }
        });

        tvNetPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务网点");
                bundle.putString("url", GlobalData.etcPoint);
                openActivity(WebViewActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent is already delivered on the main thread, so this block runs right away; only
        // the first tag is kept and later tags are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tag == null) {
                    tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    getNfc().setTag(tag);
                }
            }
        });
    }

    @Override
    public boolean isOpenNfc() {
        return true;
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {

    }
}
