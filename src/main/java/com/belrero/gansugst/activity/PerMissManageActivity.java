/*
 * Shows whether five runtime permissions are granted, and sends a tap on any status label to the
 * system's app-details settings page. The checks run in onCreate and again in every onResume, so
 * returning from settings refreshes the labels. The last seen state of each permission is stored
 * through SPUtils under its own key, 1 for granted and 0 for not granted. When a permission stored
 * as 1 is now found not granted, the app is relaunched instead of the label being updated.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.util.SPUtils;

public class PerMissManageActivity extends BaseActivity {
    private TextView cameraPermissionStatus, storagePermissionStatus;
    private TextView locationPermissionStatus, microphonePermissionStatus, phoneStatePermissionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_permiss_manage);
        setTitle("系统授权管理");
        initView() ;
        initListener();
        checkPermissions();
    }

    private void initView() {
        cameraPermissionStatus = findViewById(R.id.cameraPermissionStatus);
        storagePermissionStatus = findViewById(R.id.storagePermissionStatus);
        locationPermissionStatus = findViewById(R.id.locationPermissionStatus);
        microphonePermissionStatus = findViewById(R.id.microphonePermissionStatus);
        phoneStatePermissionStatus = findViewById(R.id.phoneStatePermissionStatus);
    }

    private void initListener() {
        cameraPermissionStatus.setOnClickListener(listener);
        storagePermissionStatus.setOnClickListener(listener);
        locationPermissionStatus.setOnClickListener(listener);
        microphonePermissionStatus.setOnClickListener(listener);
        phoneStatePermissionStatus.setOnClickListener(listener);
    }

    /**
     * All five labels share this listener, because the settings page lets the user change every
     * permission.
     */
    private View.OnClickListener listener = v -> openAppPermissionSettings();

    private void openAppPermissionSettings() {
        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI scheme targets this app's own details page.
        appIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(appIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面恢复时，更新权限状态
        checkPermissions();
    }

    private void checkPermissions() {
        // Order matters: if an earlier permission triggers restartApp, the process is killed and
        // the later checks in the same pass do not run.
        checkAndUpdatePermissionStatus(Manifest.permission.CAMERA, cameraPermissionStatus, "sp_permission_camera");
        checkAndUpdatePermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE, storagePermissionStatus, "sp_permission_storage");
        checkAndUpdatePermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION, locationPermissionStatus, "sp_permission_location");
        checkAndUpdatePermissionStatus(Manifest.permission.RECORD_AUDIO, microphonePermissionStatus, "sp_permission_microphone");
        checkAndUpdatePermissionStatus(Manifest.permission.READ_PHONE_STATE, phoneStatePermissionStatus, "sp_permission_phoneState");

    }

    private void checkAndUpdatePermissionStatus(String permission, TextView textView, String perKey) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            SPUtils.put(this, perKey, 1);
            textView.setText("已允许访问");
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            // -1 is the default when no value was ever stored, and it is handled like a permission
            // that was already denied.
            int perType = (int)SPUtils.get(this, perKey, -1);
            if(perType == 1) {
                // 权限由允许变为拒绝后重启应用
                SPUtils.put(this,perKey, 0);
                restartApp();
            }else {
                SPUtils.put(this,perKey, 0);
                textView.setText("未允许访问");
                textView.setTextColor(ContextCompat.getColor(this, R.color.gray));
            }
        }
    }

    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With no launch intent, nothing happens, and the label is not updated during this pass.
        if (intent != null) {
            // These flags clear the existing task and start the launcher activity fresh. The
            // current process is then killed, which also drops in-memory state.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
        }
    }

}
