/*
 * Shows the personal center screen: a header with the user's nickname and avatar, and rows that
 * open the permission, about, feedback and user detail screens or clear the image cache. onCreate
 * reads the "mainmenu" extra into mainMenu and binds the views. When that value is "1", the title
 * bar's left button is hidden, and onBackPressed needs a second press within two seconds before
 * leaving. The header is refreshed from CurrApplication.userMDL in onResume, not once at creation.
 * Before the permission screen opens, the current grant state of five runtime permissions is
 * written through SPUtils under fixed keys.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.widget.SharePopWindow;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivIcon;
    private TextView tvName;

    /**
     * Time in milliseconds of the last back press that only showed the exit toast. Because it
     * starts at 0, the first press always falls outside the two-second window.
     */
    private long nowTime = 0;

    private String mainMenu = "0";//是否是主菜单点击进入 1：是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_user_center);
        setTitle("个人中心");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString falls back to "0" when the key is absent or maps to null, so only an
            // explicit "1" changes the left button and back behaviour.
            mainMenu = extras.getString("mainmenu", "0");
        }

        assignView();

        // The null check covers layouts with no left button. Only the exact string "1" hides the
        // button; any other value, including "0", shows it.
        View leftLay = getLeftButton();
        if(leftLay != null){
            if (!TextUtils.isEmpty(mainMenu) && mainMenu.equals("1")){
                //主页菜单点击进入
                leftLay.setVisibility(View.GONE);
            }else{
                leftLay.setVisibility(View.VISIBLE);
            }
        }
    }

    SharePopWindow sharePopWindow;

    private void assignView() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        TextView tvDetail = (TextView) findViewById(R.id.tvDetail);
        TextView tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        TextView tvPermiss = (TextView) findViewById(R.id.tvPermiss);
        TextView tvAboutus = (TextView) findViewById(R.id.tvAboutus);
        TextView tvDel = (TextView) findViewById(R.id.tvDel);
        TextView tvAppShare = (TextView) findViewById(R.id.tvAppShare);

        sharePopWindow = new SharePopWindow();
        sharePopWindow.initPopupWindow(this);

        // Every registered row goes through this activity's onClick, which switches on the view
        // id.
        ivIcon.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvPermiss.setOnClickListener(this);
        tvAboutus.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvAppShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id without a case reaches the empty default, and nothing happens.
        switch (v.getId()) {
            case R.id.tvPermiss:
                // Permission states are stored before openActivity, so they are already written
                // when the next screen starts.
                checkPermissions();
                openActivity(PerMissManageActivity.class);
                break;
            case R.id.tvAboutus:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.tvDel:
                cleanCache();
                break;
            case R.id.tvFeedback:
                openActivity(ETCFeedBackActivity.class);
                break;
            case R.id.tvDetail:
                // An empty or null user uuid counts as signed out: the login dialog is shown
                // instead of the user info screen.
                if (TextUtils.isEmpty(CurrApplication.getInstance().getUseruuid())) {
                    showLoginDialog();
                } else {
                    openActivity(UserInfoActivity.class);
                }
                break;
            default:
        }
    }

    private void checkPermissions() {
        checkAndUpdatePermissionStatus(Manifest.permission.CAMERA, "sp_permission_camera");
        checkAndUpdatePermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE, "sp_permission_storage");
        checkAndUpdatePermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION, "sp_permission_location");
        checkAndUpdatePermissionStatus(Manifest.permission.RECORD_AUDIO, "sp_permission_microphone");
        checkAndUpdatePermissionStatus(Manifest.permission.READ_PHONE_STATE, "sp_permission_phoneState");
    }

    /**
     * Stores 1 when the permission is granted and 0 otherwise; for example, a granted camera gives
     * sp_permission_camera = 1. The value is rewritten on every call, so a revoked permission goes
     * back to 0.
     */
    private void checkAndUpdatePermissionStatus(String permission, String spKey) {
        int status = ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED ? 1 : 0;
        SPUtils.put(this, spKey, status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes the header follow userMDL each time the screen comes back to the
        // foreground, such as when a screen opened from it closes.
        updateData();
    }

    private void updateData() {
        // A null userMDL shows "未登录" with the default icon. A user with a null nickname gets empty
        // text, and an empty headpic falls back to the same default icon.
        if (CurrApplication.userMDL != null) {
            if (CurrApplication.userMDL.nickname != null) {
                tvName.setText(CurrApplication.userMDL.nickname);
            } else {
                tvName.setText("");
            }

            if (!TextUtils.isEmpty(CurrApplication.userMDL.headpic)) {
                CurrApplication.imgHelper.loadCircleImage(this, CurrApplication.userMDL.headpic, ivIcon);
            } else {
                ivIcon.setImageResource(R.mipmap.ic_user_center_icon);
            }
        } else {
            tvName.setText("未登录");
            ivIcon.setImageResource(R.mipmap.ic_user_center_icon);
        }

    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mainMenu) && mainMenu.equals("1")){
            //主页菜单点击进入
            //双击返回退出app
            if ((System.currentTimeMillis() - nowTime) < 2000) {
                super.onBackPressed();
            } else {
                nowTime = System.currentTimeMillis();
                showShortToast(getString(R.string.toast_main_exit));
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 缓存清理
     */
    private void cleanCache() {
        // The negative button only dismisses. The positive button calls imgHelper.clearAllCache
        // and then dismisses, so nothing is cleared unless the user confirms.
        DialogHelper.showComfirmDialog(this, "提示", "确定清除缓存吗？", "取消", "确定",
                Dialog::dismiss,
                dialog -> {
                    CurrApplication.imgHelper.clearAllCache(this);
                    dialog.dismiss();
                });
    }

    @Override
    public void OnHttpTaskComplete(String resultJson, String methodName) {
        super.OnHttpTaskComplete(resultJson, methodName);
        JSONObject jsonObject = JSON.parseObject(resultJson);
        // Only failures are reported; a successful response is ignored here.
        if (!FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            showErrorToast(jsonObject);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
