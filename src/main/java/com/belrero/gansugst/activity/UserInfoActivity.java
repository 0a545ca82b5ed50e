/*
 * Shows the logged-in user's profile (avatar, nickname, phone) from CurrApplication.userMDL and
 * sends row taps to the edit, password, phone, cancellation and logout flows. Changing the avatar
 * runs as a chain: storage permission check, the image picker started with request code 1,
 * onActivityResult collecting the paths, each image compressed and posted in one multipart form,
 * the returned file URLs joined into the file field, then a modifyUserInfo request whose
 * completion updates the avatar and the global user. The file field carries the uploaded URL from
 * the upload reply to OnHttpTaskComplete, so those two steps depend on running in that order.
 * Profile text is reloaded in every onResume, so edits made in the child screens show on return.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.ImageMDL;
import com.belrero.gansugst.util.FileImageUtil;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.file.FileUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class UserInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the comma-joined URL string returned by the upload; modifyHeadPic sends it, and
     * OnHttpTaskComplete reads it back to show and store the new avatar.
     */
    private String file = "";

    /**
     * Request id tag for the upload call; onNetCompeleteCallBack parses the upload data only when
     * the callback id matches this tag, ignoring case.
     */
    private final String UpLoadFile = "UpLoadFile";

    private ImageView ivIcon;
    private TextView tvName, tvPhone;
    /**
     * Both storage permissions must already be granted before the image picker is opened.
     */
    protected String[] needPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Preferences file used here only to remember whether the storage permission has already been
     * requested once.
     */
    private SharedPreferences svgSp;

    private void assignViews() {
        LinearLayout llIcon = findViewById(R.id.llIcon);
        ivIcon = findViewById(R.id.ivIcon);
        LinearLayout llName = findViewById(R.id.llName);
        tvName = findViewById(R.id.tvName);
        LinearLayout llPhone = findViewById(R.id.llPhone);
        tvPhone = findViewById(R.id.tvPhone);
        LinearLayout llPwd = findViewById(R.id.llPwd);
        LinearLayout llCancellation = findViewById(R.id.llCancellation);
        LinearLayout llExit = findViewById(R.id.llExit);

        llIcon.setOnClickListener(onClickListener);
        llName.setOnClickListener(onClickListener);
        llPwd.setOnClickListener(onClickListener);
        llCancellation.setOnClickListener(onClickListener);
        llPhone.setOnClickListener(onClickListener);
        llExit.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_user_info);

        setTitle("我的资料");
        svgSp = getSharedPreferences(GlobalData.Photo_isUpdate, Context.MODE_PRIVATE);
        assignViews();

        initShare();
    }

    /**
     * One shared listener serves every row; it dispatches on the tapped view's id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llName:
                    openActivity(ChangeUserInfoActivity.class);
                    break;
                case R.id.llPwd:
                    openActivity(UserChangePwdActivity.class);
                    break;
                case R.id.llPhone:
                    openActivity(UserChangePhoneActivity.class);
                    break;
                case R.id.llCancellation://注销
                    openActivity(CancellationActivity.class);
                    break;
                case R.id.llExit://退出
                    showExit();
                    break;
                case R.id.llIcon:
                    // A logged-in user is required because modifyHeadPic later reads
                    // userMDL.useruuid.
                    if (CurrApplication.userMDL != null) {
                        if (EasyPermissions.hasPermissions(UserInfoActivity.this, needPermissions)) {//已授权
                            // Request code 1 must match the check in onActivityResult, or the
                            // picked image is never uploaded.
                            new ImagePicker()
                                    .needCamera(true)
                                    .pickType(ImagePickType.SINGLE)
                                    .displayer(new GlideImagePickerDisplayer())
                                    .start(UserInfoActivity.this, 1);
                        } else {
                            // The system permission prompt is shown only on the first attempt. The
                            // flag is committed before the request, so every later tap without the
                            // permission only shows a toast pointing to settings, whatever the
                            // user answered.
                            if (svgSp.getBoolean(GlobalData.FirstGetRead, true)) {
                                SharedPreferences.Editor editor = svgSp.edit();
                                editor.putBoolean(GlobalData.FirstGetRead, false);
                                editor.commit();

                                EasyPermissions.requestPermissions(UserInfoActivity.this, "", 0, needPermissions);
                            } else
                                showShortToast("暂未获取手机存储权限，功能暂时无法使用，可前往设置授予权限");
                        }
                    } else {
                        showShortToast("请先登录");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up nickname, phone or avatar changes made while another
        // screen was on top.
        initData();
    }

    /**
     * 显示退出登录确认
     */
    private void showExit() {
        // The first button only dismisses the dialog; the second dismisses it and logs out.
        DialogHelper.showComfirmDialog(this, "", "确定退出当前账号？", "取消", "确定", Dialog::dismiss, dialog -> {
            dialog.dismiss();

            // Logout clears the in-memory user, blanks the stored name and password, and removes
            // the saved uuid and login info before closing this screen.
            CurrApplication.userMDL = null;
            //清除sp
            SharedPreferences pf = this.getSharedPreferences(GlobalData.File_Login_Name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();

            editor.putString(GlobalData.Login_Name, "");
            editor.putString(GlobalData.Login_Password, "");
            editor.commit();
            SPUtils.remove(UserInfoActivity.this, GlobalData.Login_Useruuid);
            SPUtils.remove(UserInfoActivity.this, GlobalData.login_info);

            finish();
        });
    }

    /**
     * Does nothing when no user is logged in, leaving the views as laid out. The avatar is loaded
     * only when headpic is non-empty, and an empty phone clears the phone field.
     */
    private void initData() {
        if (CurrApplication.userMDL != null) {
            if (!TextUtils.isEmpty(CurrApplication.userMDL.headpic)) {
                CurrApplication.imgHelper.loadCircleImage(this, CurrApplication.userMDL.headpic, ivIcon);
            }
            tvName.setText(CurrApplication.userMDL.nickname);
            if (!TextUtils.isEmpty(CurrApplication.userMDL.phone))
                tvPhone.setText(CurrApplication.userMDL.phone);
            else tvPhone.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 1 that carry data are handled; a cancelled pick or an
        // empty result list uploads nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<ImageBean> resultList = data.getParcelableArrayListExtra("ImageBeans");//获取选择过的图片数据
            if (resultList != null && !resultList.isEmpty()) {
                List<String> list = new ArrayList<>();
                // Although the picker is set to single selection, every returned path is
                // forwarded, so several images would go out in one request.
                for (int i = 0; i < resultList.size(); i++) {//上传多张
                    list.add(resultList.get(i).getImagePath());
                }
                uploadImageFromOSS(list);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageFromOSS(List<String> uploadList) {
        // Builds one multipart form with a part per image and sends it in a single request. An
        // empty or missing path at any index ends the whole upload with a toast before anything is
        // sent.
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        for (int i = 0; i < uploadList.size(); i++) {
            String path = uploadList.get(i);
            if (TextUtils.isEmpty(path)) {
                showShortToast("文件路径为空");
                return;
            }

            File file = new File(path);
            if (!file.exists()) {
                showShortToast("上传文件不存在");
                return;
            }

            // Compressed copies go into a gansuImage/ folder under the SD path, created on first
            // use, and are named by index: the second image (i = 1) becomes
            // gansuImage/compressPic1.jpg.
            String picPath = FileUtils.getSDPath(this) + "gansuImage/";
            String compPath = picPath + "compressPic" + i + ".jpg";

            DialogHelper.showLoading(this, "正在上传");
            File dir = new File(picPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // compressImage returns the path to use. If no file exists there, the local file
            // variable still points at the original image, so that part falls back to the
            // uncompressed picture.
            compPath = FileImageUtil.compressImage(path, compPath, 30);

            File compFile = new File(compPath);
            if (compFile.exists()) {
                file = compFile;
            }

            // Parts are named filename0, filename1 and so on, in list order.
            postFormBuilder = postFormBuilder.addFile("filename" + i, "jpg", file);
        }

        String url = BaseWS.UploadFileFromOSSUrl;
        // Network errors and any exception thrown while handling the reply both end in
        // OnHttpFailure with the request id.
        postFormBuilder.id(UpLoadFile).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, String id) {
                OnHttpFailure(id);
            }

            @Override
            public void onResponse(String result, String id) {
                try {
                    onNetCompeleteCallBack(result, id);
                } catch (Exception e) {
                    OnHttpFailure(id);
                }
            }
        });
    }

    /**
     * Closes the upload spinner first. On a success status for the upload id, it joins every
     * non-empty fileUrl with commas, so URLs a and b give "a,b". An empty reply string ends
     * silently with the spinner closed; a failed status or an empty data list shows a retry toast.
     */
    private void onNetCompeleteCallBack(String result, String id) {
        DialogHelper.endLoading();

        if (!TextUtils.isEmpty(result)) {
            if (GlobalData.isDebug) Log.i("uploadimg", result);
            JSONObject json = JSON.parseObject(result);
            if (json != null && FastJsonUtils.getJsonStatu(json)) {
                if (id.equalsIgnoreCase(UpLoadFile)) {
                    List<ImageMDL> list = FastJsonUtils.parseDataArrayJSON(json, ImageMDL.class);
                    if (FastJsonUtils.listHasData(list)) {
                        file = "";
                        for (int i = 0; i < list.size(); i++) {
                            ImageMDL bean = list.get(i);
                            if (!TextUtils.isEmpty(bean.getFileUrl())) {
                                if (TextUtils.isEmpty(file)) file = bean.getFileUrl();
                                else
                                    file = file + "," + bean.getFileUrl();
                            }
                        }
                        modifyHeadPic(file);
                    } else showShortToast("请求失败，请重试...");
                }
            } else showShortToast("请求失败，请重试...");
        }
    }

    /**
     * Only the picture argument carries a value; the other profile fields are passed as empty
     * strings. The api name is also used as the request tag, so OnHttpTaskComplete can recognise
     * the reply.
     */
    private void modifyHeadPic(String file) {
        DialogHelper.showLoading(this, "正在上传头像...");
        doRequest(UserWS.modifyUserInfo,
                UserWS.modifyUserInfoParams(CurrApplication.userMDL.useruuid, "", "", "", file, "", ""),
                UserWS.modifyUserInfo);
    }

    @Override
    public void OnHttpTaskComplete(String result, String apiName) {
        super.OnHttpTaskComplete(result, apiName);
        JSONObject json = JSON.parseObject(result);

        if (apiName.equals(UserWS.modifyUserInfo)) {
            // On success the new URL is shown and written to the global user, so initData keeps
            // showing it on later resumes.
            if (FastJsonUtils.getJsonStatuByInt(json)) {
                CurrApplication.imgHelper.loadCircleImage(this, file, ivIcon);
                CurrApplication.userMDL.headpic = file;//更新全局变量
                showMsgToast(json);
            } else showErrorToast(json);
        }
    }

    //权限-------------------------------------------------
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    //分享-------------------------------------------------
    private void initShare() {
    }

    /**
     * Adapts Glide to the picker's display interface. Both overloads resize to the requested width
     * and height; the second also sets placeholder and error images.
     */
    private class GlideImagePickerDisplayer implements IImagePickerDisplayer {

        @Override
        public void display(Context context, String path, ImageView imageView, int width, int height) {
            Glide.with(context)
                    .load(path)
                    .override(width, height)
                    .into(imageView);
        }

        @Override
        public void display(Context context, String path, ImageView imageView, int placeholderResId, int errorResId, int width, int
                height) {
            Glide.with(context)
                    .load(path)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .override(width, height)
                    .into(imageView);
        }
    }
}
