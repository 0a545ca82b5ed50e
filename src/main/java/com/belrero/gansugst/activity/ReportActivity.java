/*
 * Lets a signed-in user compose a traffic report and post it: text with emoji, one of six event
 * types, optional photos, and a road picked from a list near the current position. On start, the
 * address and road list come from the shared location in CurrApplication. If there is none yet,
 * they come once afterLocation delivers a fix; the roads fill a picker popup and the first road
 * becomes the default. Sending validates the input, uploads compressed photos in one multipart
 * request, joins the returned URLs into a comma list and then posts the report. The canRightClick
 * flag blocks repeated sends until a failure path resets it; success finishes the screen.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.TravelNameAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.ReportEventTypeEnum;
import com.belrero.gansugst.model.ImageMDL;
import com.belrero.gansugst.model.NewMenuMDL;
import com.belrero.gansugst.model.RoadMDL;
import com.belrero.gansugst.util.FileImageUtil;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;
import com.belrero.locmap.model.LocationMDL;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Also acts as the emoji fragment's listener, so taps in the emoji grid and its backspace key edit
 * et_content directly.
 */
public class ReportActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {


    private EmojiconEditText et_content;
    private RadioButton rb_Jam,rb_Event,rb_Construct,rb_Drop,rb_Water,rb_Control;
    private LinearLayout ll_pic,ll_emoij,ll_camera;
    private FrameLayout fl_emojicons;
    private TextView tv_location;
    private RadioGroup rg_type;
    /**
     * Starts as the code of the first event type, matching rb_Jam, and is overwritten from the
     * checked button in reportTraffic just before each report is posted.
     */
    private String type = ReportEventTypeEnum.拥堵.getCode();
    /**
     * Tracks whether the emoji panel is meant to be visible; the toggle, the text field touch
     * handler and onBackPressed all read or reset it.
     */
    private boolean isEmoijShow = false;


    private PopupWindow pop;
    private LinearLayout ll_popup;
    private List<NewMenuMDL> newMenuMDLs;
    private RelativeLayout rl_pop_parent;
    private List<RoadMDL> serviceRoads;

    /**
     * Guards against double sending: onRightClick clears it, and every error path sets it back so
     * the user can retry. On success the activity finishes instead.
     */
    private boolean canRightClick = true;
    private String useruuid = "";
    /**
     * Address text sent as the report's place. It comes from the location's address string or from
     * a recommendation result, and an empty value makes send restart location instead of posting.
     */
    private String occplace = "";
    private String content = "";
    /**
     * Request id used to tag the photo upload, so its response is told apart from the doRequest
     * calls that use the UserWS constants as ids.
     */
    private String UpLoadFile = "UpLoadFile";
    /**
     * Comma-separated URLs of uploaded photos; stays empty when the report has no pictures.
     */
    private String files = "";
    /**
     * Road id and name sent with the report; set to the first road returned by the server and
     * replaced when the user picks another from the popup.
     */
    private String roadoldid = "";
    private String roadname = "";

    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final int PERMISSON_REQUESTCODE = 0;
    ArrayList<String> photos;
    private MultiPickResultView recycler_view;

    private final static int CAMERA_WITH_DATA = 3023;
    public static final int RECOMMEND_RESULT = 1;
    private static final int RECOMMEND_REQUEST = 2;

    /**
     * Binds views and listeners, then starts road loading right away when a location is already
     * cached, otherwise asks for a location and lets afterLocation continue.
     */
    private void assignViews() {
        et_content = (EmojiconEditText) findViewById(R.id.et_content);
        rb_Jam = (RadioButton) findViewById(R.id.rb_Jam);
        rb_Event = (RadioButton) findViewById(R.id.rb_Event);
        rb_Construct = (RadioButton) findViewById(R.id.rb_Construct);
        rb_Drop = (RadioButton) findViewById(R.id.rb_Drop);
        rb_Water = (RadioButton) findViewById(R.id.rb_Water);
        rb_Control = (RadioButton) findViewById(R.id.rb_Control);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        ll_pic.setOnClickListener(onClickListener);
        tv_location.setOnClickListener(onClickListener);
        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_emoij = (LinearLayout)findViewById(R.id.ll_emoij);
        ll_emoij.setOnClickListener(onClickListener);
        fl_emojicons = (FrameLayout)findViewById(R.id.fl_emojicons);
        rb_Jam.setOnCheckedChangeListener(checkedChangeListener);
        rb_Event.setOnCheckedChangeListener(checkedChangeListener);
        rb_Construct.setOnCheckedChangeListener(checkedChangeListener);
        rb_Drop.setOnCheckedChangeListener(checkedChangeListener);
        rb_Water.setOnCheckedChangeListener(checkedChangeListener);
        rb_Control.setOnCheckedChangeListener(checkedChangeListener);
        serviceRoads = new ArrayList<>();

        // Touching the text field hides the emoji panel so it does not sit under the soft
        // keyboard; returning false lets the field still handle the touch and take focus.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fl_emojicons.setVisibility(View.GONE);
                isEmoijShow = false;
                return  false;
            }
        });

        // Either branch ends in getRoads; the second only reaches it through afterLocation, so the
        // road list may arrive later than the screen.
        if (CurrApplication.mlocation != null) {
            occplace = CurrApplication.mlocation.getAddrStr();
            getRoads();
        } else {
            openLocation(null);
        }

    }

    /**
     * Reads CurrApplication.mlocation without a null check, so callers must only call this once a
     * location exists.
     */
    private void getRoads() {
        // The same UserWS constant is used as both endpoint and request id, which is how
        // OnHttpTaskComplete routes the reply to handleReportRoad.
        doRequest(
                UserWS.getReportRoad,
                UserWS.getReportRoadParams("" + CurrApplication.mlocation.getLongitude(), "" + CurrApplication.mlocation.getLatitude()),
                UserWS.getReportRoad
        );
    }


    /**
     * Reacts only when a button becomes checked; the unchecks done by handleType arrive with
     * isChecked false and are ignored.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                handleType(buttonView);
            }
        }
    };

    /**
     * Clears all six type buttons and then checks the one tapped, so exactly one type stays
     * selected even though each button has its own listener.
     */
    private void handleType(View v) {
        rb_Jam.setChecked(false);
        rb_Event.setChecked(false);
        rb_Construct.setChecked(false);
        rb_Drop.setChecked(false);
        rb_Water.setChecked(false);
        rb_Control.setChecked(false);
        ((RadioButton) v).setChecked(true);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the photo area, the emoji toggle and the location text,
            // switching on the clicked view's id.
            switch (v.getId()){
                case R.id.ll_pic:
                    // Asks for storage access first; the picker opens here only if nothing needs
                    // requesting, otherwise from onRequestPermissionsResult.
                    checkPermissions(needPermissions);
                    break;
                case R.id.ll_emoij:
                    if (isEmoijShow) {
                        fl_emojicons.setVisibility(View.GONE);
                        SystemUtil.openSoftKeyboard(ReportActivity.this, et_content);
                    } else{
                        SystemUtil.closeSoftKeyboard(ReportActivity.this,et_content);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fl_emojicons.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }
                    isEmoijShow = !isEmoijShow;
                    break;
                case R.id.tv_location:
                    // The popup is built on the first tap from serviceRoads as they are at that
                    // moment. Later taps reopen the same popup until the roads reload.
                    if (pop == null) {
                        showSelectView();
                    } else {
                        if (!pop.isShowing()) {
                            pop.setFocusable(true);
                            pop.update();
                            pop.showAtLocation(rl_pop_parent, Gravity.BOTTOM, 0, 0);
                            ll_popup.startAnimation(AnimationUtils.loadAnimation(ReportActivity.this, R.anim.base_push_bottom_in));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and title bar setup must come before assignViews, which looks up the views this
        // layout provides.
        setBaseContentLayout(R.layout.activity_report);
        setTitle("路况报料");
        setRightText("发送",0);
        getRight().setTextColor(getResources().getColor(R.color.white));
        assignViews();
        // Photos start in a fresh list with room for up to 6 and the grid hidden; onResume reveals
        // it once any photo is present.
        initRecyleView();
        // Puts the emoji grid into fl_emojicons, using the library's own emoji set rather than the
        // system's.
        setEmojiconFragment(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecyleView(){
        photos = new ArrayList<>();
        recycler_view = (MultiPickResultView) findViewById(R.id.recycler_view);
        recycler_view.setDefultPic(R.mipmap.bg_posting_add_photo);
        recycler_view.init(this, 1,photos,6);
        recycler_view.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the photo grid only once it holds at least one photo, so an empty grid never takes
        // space on first display.
        if (recycler_view!=null && recycler_view.getPhotos()!=null && recycler_view.getPhotos().size()>0){
            recycler_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        if (canRightClick) {
            canRightClick = false;
            send();
        }
    }

    /**
     * Nothing is sent unless a user is signed in. Content that is only whitespace is rejected by
     * the trim check, so "   " counts as empty.
     */
    private void send() {
        if (CurrApplication.userMDL != null) {
            useruuid = CurrApplication.userMDL.useruuid;
            content = et_content.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                canRightClick = true;
                showShortToast("帖子内容不能为空");
                return;
            }
            // A missing address means location has not finished; the send is dropped and location
            // restarted, and the user must tap send again.
            if (TextUtils.isEmpty(occplace)) {
                canRightClick = true;
                showShortToast("正在定位中...");
                openLocation(null);
                return;
            }

            // Reset so URLs from an earlier attempt are not sent with this report; with photos,
            // reportTraffic runs only after the upload response fills this field.
            files = "";
            if (FastJsonUtils.listHasData(recycler_view.getPhotos())) {
                uploadImageFromOSS();
            } else {
                reportTraffic();
            }
        }

    }

    /**
     * Maps the checked button to its event type code in a fixed order; if none is checked, type
     * keeps its previous value. The report then carries the cached location's coordinates, the
     * address, the photo URLs and the chosen road.
     */
    private void reportTraffic() {
        DialogHelper.showLoading(this,"");
        if (rb_Jam.isChecked()) {
            type = ReportEventTypeEnum.拥堵.getCode();
        } else if (rb_Event.isChecked()){
            type = ReportEventTypeEnum.事故.getCode();
        } else if (rb_Construct.isChecked()){
            type = ReportEventTypeEnum.施工.getCode();
        } else if (rb_Drop.isChecked()){
            type = ReportEventTypeEnum.遗撒.getCode();
        } else if (rb_Water.isChecked()){
            type = ReportEventTypeEnum.积水.getCode();
        } else if (rb_Control.isChecked()){
            type = ReportEventTypeEnum.管制.getCode();
        }

        doRequest(UserWS.reportTraffic
                , UserWS.reportTrafficParams(useruuid, content, ""+CurrApplication.mlocation.getLongitude()
                        , ""+CurrApplication.mlocation.getLatitude(), ""+type
                        , occplace, files,roadoldid,roadname)
                , UserWS.reportTraffic);
    }


    /**
     * Builds one multipart request holding every photo, with part names filename0, filename1 and
     * so on. Any empty path or missing file aborts the whole upload and allows a retry.
     */
    private void uploadImageFromOSS() {
        PostFormBuilder post = OkHttpUtils.post();
        for (int i = 0; i < recycler_view.getPhotos().size(); i++) {
            String imgFile = recycler_view.getPhotos().get(i);
            if (TextUtils.isEmpty(imgFile)) {
                canRightClick = true;
                DialogHelper.endLoading();
                showShortToast("文件路径为空");
                return;
            }
            File file = new File(imgFile);
            if (!file.exists()) {
                canRightClick = true;
                DialogHelper.endLoading();
                showShortToast("上传文件不存在");
                return;
            }
            DialogHelper.showLoading(this,"正在上传");
            String Path = "";
            // Each photo is compressed into a numbered file in this folder, e.g. the third photo
            // (i = 2) goes to compressPic2.jpg. The original is used if no compressed file exists
            // afterwards.
            File mFolder = new File("/sdcard/gansuImage/");
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            Path = "/sdcard/gansuImage/compressPic" + i + ".jpg";
            // Compression passes 30 as its setting; the returned path replaces the planned one, so
            // the existence check uses the path actually written.
            Path = FileImageUtil.compressImage(imgFile, Path, 30);
            File geratedImage = new File(Path);
            if (geratedImage.exists()) {
                file = geratedImage;
            }
            post = post.addFile("filename" + i, "jpg", file);
        }
        String url = BaseWS.UploadFileFromOSSUrl;
        // Upload replies bypass OnHttpTaskComplete and go to onNetCompeleteCallBack. Any exception
        // there is turned into a failure that re-enables sending.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, String id) {
                canRightClick = true;
                OnHttpFailure(id);
            }

            @Override
            public void onResponse(String response, String id) {
                try {
                    onNetCompeleteCallBack(response, id);
                } catch (Exception ex) {
                    canRightClick = true;
                    OnHttpFailure(id);
                }
            }
        };
        post.id(UpLoadFile).url(url).build().execute(stringCallback);
    }



    /**
     * Handles replies to doRequest calls by id. A successful report shows the server message,
     * raises the shared refresh flag for other screens and closes this one; a successful road
     * lookup fills the road list.
     */
    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        JSONObject jsonObject = JSON.parseObject(result);
        if (FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            if (id.equals(UserWS.reportTraffic)){
                showMsgToast(jsonObject);
                GlobalData.isReportRefresh = true;
                finish();
            } else if (id.equals(UserWS.getReportRoad)) {
                handleReportRoad(jsonObject);
            }
        } else {
            // Only a failed report re-enables sending; a failed road lookup just shows the error.
            if (id.equals(UserWS.reportTraffic)) {
                canRightClick = true;
            }
            showErrorToast(jsonObject);
        }
    }

    @Override
    public void OnHttpFailure(String id) {
        super.OnHttpFailure(id);
        // Network failure and no-network callbacks both re-enable sending, but only for the report
        // request.
        if (UserWS.reportTraffic.equals(id)) {
            canRightClick = true;
        }
    }

    @Override
    public void OnHttpNetWork(String id) {
        super.OnHttpNetWork(id);
        if (UserWS.reportTraffic.equals(id)) {
            canRightClick = true;
        }
    }

    /**
     * A non-empty list makes its first road the default choice and replaces serviceRoads. An empty
     * or missing list leaves the previous road and popup untouched.
     */
    private void handleReportRoad(JSONObject jsonObject) {
        List<RoadMDL> roadlist = FastJsonUtils.parseDataArrayJSON(jsonObject,RoadMDL.class);
        if (FastJsonUtils.listHasData(roadlist)) {
            roadoldid = roadlist.get(0).getRoadoldid();
            roadname = roadlist.get(0).getShortname();
            tv_location.setText(roadname);
            serviceRoads.clear();
            serviceRoads.addAll(roadlist);
            // The popup holds names copied from the old list, so it is dropped here and rebuilt
            // from the new roads on the next tap.
            if (pop != null) {
                pop.dismiss();
                pop = null;
            }
        }
    }


    //显示选择路段
    private void showSelectView() {
        // Creates the popup and fills it with one entry per road, in serviceRoads order. List
        // positions therefore match road indexes until the roads are replaced.
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_common, null);
        rl_pop_parent = (RelativeLayout) view.findViewById(R.id.rl_pop_parent);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("请选择路段");

        listview.setDividerHeight(0);
        // The menu list is reused across rebuilds: cleared if present, created on the first call.
        if (newMenuMDLs != null) {
            newMenuMDLs.clear();
        } else {
            newMenuMDLs = new ArrayList<>();
        }
        for (int i = 0; i < serviceRoads.size(); i++) {
            NewMenuMDL mdl = new NewMenuMDL();
            mdl.name = serviceRoads.get(i).getShortname();
            newMenuMDLs.add(mdl);
        }

        TravelNameAdapter adapter = new TravelNameAdapter(this, newMenuMDLs);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A background drawable is set along with outside touch and focus, so the popup can be
        // dismissed by touching outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        // Anchored to a view inside its own content and shown at the bottom, filling the screen,
        // with a slide-in animation on the inner panel.
        pop.showAtLocation(rl_pop_parent, Gravity.BOTTOM, 0, 0);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.base_push_bottom_in));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no roads loaded the list is empty, and any click is ignored instead of
                // indexing an empty list.
                if (serviceRoads == null || serviceRoads.size() <=0) {
                    return;
                }
                // The clicked position indexes serviceRoads directly, because the menu entries
                // were built in that same order.
                RoadMDL road = serviceRoads.get(position);
                roadname = road.getShortname();
                roadoldid = road.getRoadoldid();
                tv_location.setText(roadname);
                pop.dismiss();
            }
        });

    }


    /**
     * 检查权限
     */
    private void checkPermissions(String... neededPermissions) {
        // E.g. if only one of the two storage permissions needs requesting, a one-element array is
        // passed; the reply arrives in onRequestPermissionsResult under PERMISSON_REQUESTCODE.
        List<String> needRequestPermissonList = findDeniedPermissions(neededPermissions);
        if (needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            recycler_view.addPic();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested again if it is not granted, or if the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted; this is what an interrupted request
        // delivers.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens only when every requested permission was granted; a single denial shows
        // a message instead.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if ( !verifyPermissions(grantResults)) {
                showLongToast("你当前未打开权限，无法启用相册");
            } else {
                recycler_view.addPic();
            }
        }
    }

    /**
     * Rebuilds the photo list from the grid's current photos plus the new path, so the grid shows
     * old and new pictures together.
     */
    private void addImg(String img){
        photos.clear();
        photos.addAll(recycler_view.getPhotos());
        photos.add(img);
        recycler_view.showPics(photos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code: a RECOMMEND_RESULT reply replaces
        // the address with the chosen place whatever request it answers.
        if (resultCode==RECOMMEND_RESULT) {
            occplace = data.getStringExtra("Select_Recommend");
            tv_location.setText(occplace);
        } else if (requestCode == CAMERA_WITH_DATA) {
            // A cancelled camera shot adds nothing. Otherwise the image path comes from
            // GlobalData.imgPath rather than the returned intent.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            addImg(GlobalData.imgPath);
        }else {
            // Other results, such as the photo picker's, go to the grid so it can add the selected
            // images.
            recycler_view.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void setEmojiconFragment(boolean useSystemDefault)
    {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    // @desc 表情集合的监听方法
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the text field at its cursor.
        EmojiconsFragment.input(et_content, emojicon);
    }
    // @desc 退格键的监听方法
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(et_content);
    }

    // @desc: 通过点击事件就可以隐藏表情的布局
    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a second press leaves the screen.
        if (isEmoijShow) {
            isEmoijShow = false;
            fl_emojicons.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void afterLocation(LocationMDL locationMDL) {
        super.afterLocation(locationMDL);
        // A null fix is ignored and location stays open. A valid one is stored in the shared
        // CurrApplication field, which getRoads and reportTraffic read, before loading roads and
        // stopping updates.
        if (locationMDL != null) {
            CurrApplication.mlocation = locationMDL;
            occplace = CurrApplication.mlocation.getAddrStr();
            getRoads();
            closeLocation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles only the photo upload response, tagged UpLoadFile. An empty result ends the loading
     * dialog and lets the user send again.
     */
    private void onNetCompeleteCallBack(String result, String tag) {
        // The loading dialog ends before parsing, so it closes on every outcome. reportTraffic
        // shows its own dialog for the next request.
        DialogHelper.endLoading();
        if (!TextUtils.isEmpty(result)) {
            if (GlobalData.isDebug) {
                Log.i("uploadimg", result);
            }
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
            if (json != null && FastJsonUtils.getJsonStatu(json)) {
                // The tag is compared ignoring case, and a successful reply with another tag is
                // ignored.
                if (tag.equalsIgnoreCase(UpLoadFile)) {
                    List<ImageMDL> imgApiList = FastJsonUtils.parseDataArrayJSON(json, ImageMDL.class);
                    if (FastJsonUtils.listHasData(imgApiList)) {
                        files = "";
                        // Joins non-empty URLs with commas: "a", "" and "c" give "a,c". The report
                        // is posted even if every URL was empty.
                        for (int i=0;i<imgApiList.size();i++) {
                            ImageMDL mdl = imgApiList.get(i);
                            if (!TextUtils.isEmpty(mdl.getFileUrl())) {
                                if (TextUtils.isEmpty(files)) {
                                    files = mdl.getFileUrl();
                                } else {
                                    files += "," +mdl.getFileUrl();
                                }
                            }
                        }
                        reportTraffic();
                    } else {
                        // A successful status with no image data counts as a failure, so the
                        // report is not posted and the user may send again.
                        canRightClick = true;
                        showShortToast("请求失败，请重试...");
                    }
                }
            } else {
                canRightClick = true;
                showShortToast("请求失败，请重试...");
            }
        } else {
            canRightClick = true;
        }
    }


}
