/*
 * Collects a feedback form (card number, plate, feedback text, user name and the shown phone) plus
 * photos picked in a MultiPickResultView, and posts it as a feedback request. On submit the text
 * is required. If photos are picked, each is compressed and all are sent in one multipart upload
 * tagged UpLoadFile, and the file URLs it returns are joined into files before submit() sends the
 * request tagged UserWS.feedback. Without photos, submit() runs at once. The form fields are read
 * at click time and shared with the upload callback and submit(). The loading dialog shown at each
 * stage is ended by the completion, failure or network callbacks.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.ImageMDL;
import com.belrero.gansugst.util.FileImageUtil;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ETCFeedBackActivity extends BaseActivity {
    private EditText et_cardno,et_carno,etFeedback,etUsername;
    private TextView tvPhone;
    private Button btnSubmit;
    /**
     * Form values captured on each submit click; files collects the uploaded image URLs as a
     * comma-separated string for the feedback request.
     */
    private String phone = "", content = "",uname="",files="",carno="",cardno="";

    //图片
    private ArrayList<String> photos;
    /**
     * Request id given to the upload; onNetCompeleteCallBack matches it case-insensitively to
     * recognise the upload response.
     */
    private final String UpLoadFile = "UpLoadFile";
    private int curUploadPosition = 0;
    private MultiPickResultView recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etcfeedback);
        setTitle("意见反馈");
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        et_cardno = (EditText) findViewById(R.id.et_cardno);
        et_carno = (EditText) findViewById(R.id.et_carno);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        etUsername = (EditText) findViewById(R.id.et_username);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phone = tvPhone.getText().toString();
                content = etFeedback.getText().toString().trim();
                uname = etUsername.getText().toString().trim();
                cardno = et_cardno.getText().toString().trim();
                carno = et_carno.getText().toString().trim();
                // Cleared on every click so URLs from an earlier upload attempt are not sent
                // again.
                files = "";

                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入反馈意见");
                    return;
                }
                // With photos, submission is deferred: the upload callback calls submit() once
                // files is filled.
                if (FastJsonUtils.listHasData(recycler_view.getPhotos())) {
                    curUploadPosition = 0;
                    DialogHelper.showLoading(ETCFeedBackActivity.this, "正在上传图片");
                    uploadImageFromOSS();
                } else {
                    submit();
                }
            }
        });
    }

    private void loadData() {
        photos = new ArrayList<>();

        // The photo view is bound here rather than in initView, so onResume and onActivityResult
        // depend on loadData having run in onCreate.
        recycler_view = (MultiPickResultView) findViewById(R.id.recycler_view);
        recycler_view.setDefultPic(R.mipmap.bg_posting_add_photo);
        recycler_view.init(this, 1, photos, 3);
    }


    private void submit() {
        DialogHelper.showLoading(this, "正在提交");
        // Reads CurrApplication.userMDL.useruuid, so a user model must be set; the result arrives
        // in OnHttpTaskComplete with tag UserWS.feedback.
        doRequest(UserWS.feedback, UserWS.feedbackParams(cardno, CurrApplication.userMDL.useruuid, content,uname,carno,phone,files), UserWS.feedback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the photo grid again when it already holds picked photos.
        if (recycler_view != null && recycler_view.getPhotos() != null && recycler_view.getPhotos().size() > 0) {
            recycler_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so the view records the chosen photos that getPhotos() later
        // returns.
        recycler_view.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传文件到OSS
     */
    private void uploadImageFromOSS() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Every photo is checked first; an empty path or a missing file ends loading and aborts
        // the whole upload, so no request is sent.
        for (int i = 0; i < recycler_view.getPhotos().size(); i++) {
            String uri = recycler_view.getPhotos().get(i); // 需要上送的文件
            if (TextUtils.isEmpty(uri)) {
                showShortToast("文件路径为空");
                DialogHelper.endLoading();
                return;
            }
            File imgFile = new File(uri);
            if (!imgFile.exists()) {
                showShortToast("上传文件不存在");
                DialogHelper.endLoading();
                return;
            }
           DialogHelper.showLoading(ETCFeedBackActivity.this, "正在上传");
            File file = new File("/sdcard/gansuImage/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // One compressed copy per index, e.g. photo 0 goes to compressPic0.jpg with 30 passed
            // to the compressor. If the compressed file exists it is sent in place of the
            // original, otherwise the original file is sent.
            String fname = "/sdcard/gansuImage/compressPic" + i + ".jpg";
            fname = FileImageUtil.compressImage(uri, fname, 30);
            File fff = new File(fname);
            if (fff.exists()) {
                imgFile = fff;
            }
            // Form parts are named by index: filename0, filename1, and so on.
            postFormBuilder = postFormBuilder.addFile("filename" + i, "jpg", imgFile);
        }

        String url = BaseWS.UploadFileFromOSSUrl;
        postFormBuilder.id(UpLoadFile).url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, String id) {
                        OnHttpFailure(id);
                    }

                    @Override
                    public void onResponse(String response, String id) {
                        try {
                            // Any exception while handling the response goes to OnHttpFailure,
                            // which ends the loading dialog.
                            onNetCompeleteCallBack(response, id);
                        } catch (Exception ex) {
                            OnHttpFailure(id);
                        }

                    }
                });
    }

        @Override
    public void OnHttpTaskComplete(String result, String tag) {
        super.OnHttpTaskComplete(result, tag);
        // For feedback-tagged results, success ends loading, shows the server message and closes
        // the screen. A failed status of any tag ends loading and shows the message.
        JSONObject object = JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatuByInt(object)) {
            if (UserWS.feedback.equals(tag)){
                DialogHelper.endLoading();
                showErrorToast(object);
                finish();
            }
        } else {
            DialogHelper.endLoading();
            showErrorToast(object);
        }
    }

    @Override
    public void OnHttpFailure(String tag) {
        super.OnHttpFailure(tag);
        // Ends loading for both the upload and the feedback request.
        DialogHelper.endLoading();
    }

    @Override
    public void OnHttpNetWork(String tag) {
        super.OnHttpNetWork(tag);
        DialogHelper.endLoading();

    }

    /**
     * 请求结束后回调
     *
     * @param response
     * @param tag
     */
    private void onNetCompeleteCallBack(String response, String tag) {
        // Loading ends before parsing; submit() shows its own dialog if it runs.
        DialogHelper.endLoading();
        // An empty response only ends loading, with no toast.
        if (!TextUtils.isEmpty(response)) {
            if (GlobalData.isDebug) {
                Log.i("uploadimg", response);
            }
            JSONObject object = JSON.parseObject(response);
            if (object != null && FastJsonUtils.getJsonStatu(object)) {
                if (tag.equalsIgnoreCase(UpLoadFile)) {
                    List<ImageMDL> imglist = FastJsonUtils.parseDataArrayJSON(object, ImageMDL.class);
                    if (FastJsonUtils.listHasData(imglist)) {
                        for (int i = 0; i < imglist.size(); i++) {
                            ImageMDL imgMDL = imglist.get(i);
                            if (!TextUtils.isEmpty(imgMDL.getFileUrl())) {
                                // Joins the non-empty URLs with commas, e.g. returned URLs "a", ""
                                // and "b" give files = "a,b".
                                if (TextUtils.isEmpty(files)) {
                                    files = imgMDL.getFileUrl();
                                } else {
                                    files += "," + imgMDL.getFileUrl();
                                }
                            }
                        }
                        // Runs whenever the parsed list has items, even if every URL in it was
                        // empty and files stays "".
                        submit();
                    } else {
                        showShortToast("请求失败，请重试...");
                    }
                }

            } else {
                showShortToast("请求失败，请重试...");
            }
        }
    }



}
