/*
 * Collects a road report (caller phone, name, plate, road, direction, mileage, vehicle class,
 * report type, free text and picked photos) and posts it to a web service. onCreate binds the
 * views, prefills fields from the logged-in user and from an optional SaveMDL in the intent
 * extras, then requests the roads near the current location; that reply fills mylist, which the
 * road and direction popup reads when it is first built. On send, any picked photos are compressed
 * and uploaded first. The upload reply joins the returned URLs into file and then calls
 * reportTraffic, which validates the form and posts the report. A successful report reply closes
 * the screen.
 */
package com.belrero.gansugst.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.TravelNameAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.ImageMDL;
import com.belrero.gansugst.model.NewMenuMDL;
import com.belrero.gansugst.model.RoadMDL;
import com.belrero.gansugst.model.SaveMDL;
import com.belrero.gansugst.util.FileImageUtil;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;
import com.belrero.gansugst.widget.SpeakingDialog;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LocationMDL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SaveReportActivity extends BaseActivity {
    Button btn_send;
    String useruuid = "";
    String username = "";
    String phone = "";
    String roadname = "";
    String directionname = "";
    String miles = "";
    /**
     * Default matches what the vehicle-type popup produces for its first row (position 0 gives
     * "1080" + 1 = "10801"), so a report sent without opening that popup carries the first class.
     */
    String cartype = "10801";
    /**
     * Default equals the value the radio listener assigns for rb1; the listener switches between
     * the two values.
     */
    String savetype = "10501";
    String startstation = "";
    String endstation = "";
    String content = "";
    /**
     * Index into mylist of the selected road. highwaylist is built from mylist in the same order,
     * so a list position is also a mylist index.
     */
    int curIndex = 0;
    /**
     * Index into derectionlist, which always holds exactly two entries (direction1, direction2) of
     * the selected road.
     */
    int curDerectionIndex = 0;
    private EditText etUserName;
    private EditText etPhone;
    private TextView tvHighway;
    private TextView tvRoadDerection;
    private EditText etRoadStack;
    private EditText etCarNum;
    private TextView tvCarType;
    private EditText etOther;
    private ListView highwaylistview;
    private ListView directionlistview;
    private PopupWindow highwaypop;
    private LinearLayout ll_highwaypopup;
    private RelativeLayout rl_highwaypop_parent;
    private TextView tvHighwaytitle;
    private EditText voiceView;
    private TravelNameAdapter highwayAdapter;
    private TravelNameAdapter derectionAdapter;
    private List<NewMenuMDL> highwaylist;
    private List<NewMenuMDL> derectionlist;
    /**
     * Id of the selected road, taken from SaveMDL or from a road pick. It is used to preselect the
     * road when the popup is first built and is sent with the report.
     */
    private String roadoldid = "";
    private LinearLayout ll_popup;
    private RelativeLayout rl_pop_parent;
    private MultiPickResultView recyclerView;
    private ArrayList<String> photos;
    private PopupWindow pop;
    private List<NewMenuMDL> newMenuMDLs;
    private RadioGroup rgSaveType;
    private RadioButton rb1;
    private RadioButton rb2;
    private SaveMDL saveMDL;
    private SpeakingDialog speakingDialog;
    private List<RoadMDL> mylist;
    /**
     * Comma-joined URLs returned by the photo upload, sent as a report field. It stays null until
     * an upload reply has been parsed, so a report without photos passes null here.
     */
    private String file;
    /**
     * Used as the upload request id and compared, ignoring case, with the tag in
     * onNetCompeleteCallBack.
     */
    private final String UpLoadFile = "UpLoadFile";
    private ImageView ivUserName;
    private ImageView ivCarNum;
    private ImageView ivOther;
    private TextView tvNotice;
    private String carNum="";
    /**
     * Chooses which of the two lists the shared popup shows. Each click handler sets it before the
     * popup is shown, and showPopList reads it.
     */
    private boolean isShowHighway=false;
    /**
     * Last direction applied to the form. judgeRoadStack compares a new direction with it to
     * decide whether to clear the mileage; null means none has been applied yet, so the first one
     * never clears.
     */
    private String lastDerection=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_save_report);
        setTitle("救援上报");
        // init must run before initData, because initData writes into the views that init looks
        // up. getRoads runs last and returns asynchronously.
        init();
        initData();
        getRoads();
    }

    private void init() {
        highwaylist = new ArrayList<NewMenuMDL>();
        derectionlist = new ArrayList<NewMenuMDL>();
        recyclerView = (MultiPickResultView) findViewById(R.id.recycler_view);
        btn_send = (Button) findViewById(R.id.btn_send);
        etUserName = (EditText) findViewById(R.id.etUserName);
        // The phone number is read from and written to the view with id etCardStatus.
        etPhone = (EditText) findViewById(R.id.etCardStatus);
        tvHighway = (TextView) findViewById(R.id.tvHighway);
        tvRoadDerection = (TextView) findViewById(R.id.tvRoadDerection);
        etRoadStack = (EditText) findViewById(R.id.etRoadStack);
        etCarNum = (EditText) findViewById(R.id.etCarNum);
        etOther = (EditText) findViewById(R.id.etOther);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        ivUserName = (ImageView) findViewById(R.id.ivUserName);
        ivCarNum = (ImageView) findViewById(R.id.ivCarNum);
        ivOther = (ImageView) findViewById(R.id.ivOther);
        rgSaveType = (RadioGroup) findViewById(R.id.rgSaveType);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        mylist = new ArrayList<RoadMDL>();
        photos = new ArrayList<String>();
        recyclerView.setDefultPic(R.mipmap.ic_picker_pic_default);
        // The same photos list object is handed to the picker here and is later refilled in place
        // by addImg.
        recyclerView.init(SaveReportActivity.this, 1,
                photos, 3);
        btn_send.setOnClickListener(clickListener);
        tvCarType.setOnClickListener(clickListener);
        tvHighway.setOnClickListener(clickListener);
        tvRoadDerection.setOnClickListener(clickListener);
        ivUserName.setOnClickListener(clickListener);
        ivCarNum.setOnClickListener(clickListener);
        ivOther.setOnClickListener(clickListener);
        // Only the two known button ids change savetype; any other id leaves the previous value.
        rgSaveType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb1) {
                    savetype = "10501";

                } else if (checkedId == R.id.rb2) {
                    savetype = "10502";

                }
            }
        });

    }

    /**
     * Creates the dialog on first use and reuses the same instance afterwards.
     */
    private void showSpeakingDialog() {
        if (speakingDialog == null) {
            speakingDialog = new SpeakingDialog(
                    SaveReportActivity.this);
        }
        speakingDialog.show();
    }

    /**
     * Clears mylist first, because OnHttpTaskComplete appends the reply. The location is sent as
     * string longitude and latitude, and the tag equals the service constant so the reply can be
     * routed.
     */
    private void getRoads() {
        DialogHelper.showLoading(this, "");
        mylist.clear();
        doRequest(UserWS.getReportRoad, UserWS.getReportRoadParams("" + CurrApplication.mlocation.getLongitude(), "" + CurrApplication.mlocation.getLatitude()), UserWS.getReportRoad);
    }

    /**
     * SaveMDL fields only overwrite the defaults when they are non-empty. The direction prefers
     * directionname and falls back to direction1.
     */
    private void initData() {

        // 电话
        if (CurrApplication.userMDL != null && !TextUtils.isEmpty(CurrApplication.userMDL.phone)) {
            etPhone.setText(CurrApplication.userMDL.phone);
        }

        // 初始化
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            saveMDL = (SaveMDL) bundle.getSerializable("savemdl");
        }
        if (saveMDL != null) {
            // 路线
            if (!TextUtils.isEmpty(saveMDL.getShortname())) {
                roadname = saveMDL.getShortname();
                tvHighway.setText(roadname);
            }
            if (!TextUtils.isEmpty(saveMDL.getRoadoldid())) {
                roadoldid = saveMDL.getRoadoldid();
            }

            // 方向
            if (!TextUtils.isEmpty(saveMDL.getDirectionname())) {
                directionname = saveMDL.getDirectionname();
                tvRoadDerection.setText(directionname);
                // lastDerection is still null here, so judgeRoadStack clears nothing. Assigning it
                // next makes later direction changes clear the mileage.
                judgeRoadStack(directionname);
                lastDerection= directionname;

            } else if (!TextUtils.isEmpty(saveMDL.getDirection1())) {
                directionname = saveMDL.getDirection1();
                tvRoadDerection.setText(directionname);
                judgeRoadStack(directionname);
                lastDerection= directionname;
            }

            // 起始
            if (!TextUtils.isEmpty(saveMDL.getStartstation())) {
                startstation = saveMDL.getStartstation();
            }

            // 结束
            if (!TextUtils.isEmpty(saveMDL.getEndstation())) {
                endstation = saveMDL.getEndstation();
            }

            // 路段
            if (!TextUtils.isEmpty(saveMDL.getMiles())) {
                miles = saveMDL.getMiles();
                // Mileage is filled after the direction is applied, so the prefilled value
                // survives the judgeRoadStack call above.
                etRoadStack.setText(saveMDL.getMiles());
            }
        }
    }

    /**
     * Runs only while highwaypop is null, so highwaylist and the adapters are built once. The road
     * rows therefore reflect mylist as it was at the first opening; if the roads reply has not
     * arrived yet, both lists stay empty.
     */
    private void showHighwayPop() {
        highwaypop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_highway, null);
        rl_highwaypop_parent = (RelativeLayout) view.findViewById(R.id.rl_highwaypop_parent);
        ll_highwaypopup = (LinearLayout) view.findViewById(R.id.ll_highwaypopup);
        highwaylistview = (ListView) view.findViewById(R.id.highwaylistview);
        directionlistview = (ListView) view.findViewById(R.id.directionlistview);
        tvHighwaytitle = (TextView) view.findViewById(R.id.tvHighwaytitle);
        tvHighwaytitle.setText("请选择");
        if (highwaylist != null) {
            highwaylist.clear();
        } else {
            highwaylist = new ArrayList<NewMenuMDL>();
        }

        if (FastJsonUtils.listHasData(mylist)) {

            for (int i = 0; i < mylist.size(); i++) {
                RoadMDL mdl = mylist.get(i);
                NewMenuMDL mymdl = new NewMenuMDL();
                mymdl.name = mdl.getShortname();
                highwaylist.add(mymdl);
                // The last road whose id matches roadoldid wins. If none matches, curIndex keeps
                // its earlier value, which starts at 0.
                if (mdl.getRoadoldid().equals(roadoldid)) {
                    curIndex = i;
                }
            }
            RoadMDL mdl = mylist.get(curIndex);
            if (mdl != null) {
                derectionlist.clear();
                NewMenuMDL mydirectionmdl = new NewMenuMDL();
                mydirectionmdl.name = mdl.getDirection1();
                derectionlist.add(mydirectionmdl);
                NewMenuMDL mydirectionmdl2 = new NewMenuMDL();
                mydirectionmdl2.name = mdl.getDirection2();
                derectionlist.add(mydirectionmdl2);

                // Building the popup also resets the direction to direction1 of the matched road.
                // This replaces a direction prefilled from SaveMDL, and judgeRoadStack clears the
                // mileage when the two differ.
                curDerectionIndex = 0;
                directionname = mdl.getDirection1();
                tvRoadDerection.setText(mdl.getDirection1());
                judgeRoadStack(mdl.getDirection1());
                lastDerection= mdl.getDirection1();

            }
        }
        highwayAdapter = new TravelNameAdapter(this, highwaylist);
        highwaylistview.setAdapter(highwayAdapter);
        highwayAdapter.notifyDataSetChanged();
        // Called once the list views exist; isShowHighway was already set by the click that led
        // here.
        showPopList();
        derectionAdapter = new TravelNameAdapter(this, derectionlist);
        directionlistview.setAdapter(derectionAdapter);
        derectionAdapter.notifyDataSetChanged();
        highwaypop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        highwaypop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        highwaypop.setContentView(view);
        highwaypop.setOutsideTouchable(true);
        highwaypop.setFocusable(true);
        // A background is set together with outside-touchable and focusable so that a touch
        // outside the window or the back key dismisses it.
        highwaypop.setBackgroundDrawable(new BitmapDrawable());
        highwaypop.update();
        highwaypop.showAtLocation(rl_highwaypop_parent, Gravity.BOTTOM, 0, 0);
        ll_highwaypopup.startAnimation(AnimationUtils.loadAnimation(
                SaveReportActivity.this, R.anim.base_push_bottom_in));
        // The click position indexes mylist directly (see curIndex). Picking a road rebuilds its
        // two directions and resets the direction to the first one, which may clear the mileage.
        highwaylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curIndex = position;

                RoadMDL mdl = mylist.get(curIndex);
                if (mdl != null) {
                    roadoldid = mdl.getRoadoldid();
                    derectionlist.clear();
                    NewMenuMDL mydirectionmdl = new NewMenuMDL();
                    mydirectionmdl.name = mdl.getDirection1();
                    derectionlist.add(mydirectionmdl);
                    NewMenuMDL mydirectionmdl2 = new NewMenuMDL();
                    mydirectionmdl2.name = mdl.getDirection2();
                    derectionlist.add(mydirectionmdl2);
                    roadname = mdl.getShortname();
                    tvHighway.setText(mdl.getShortname());
                    curDerectionIndex = 0;
                    directionname = mdl.getDirection1();
                    tvRoadDerection.setText(mdl.getDirection1());
                    judgeRoadStack(mdl.getDirection1());
                    lastDerection= mdl.getDirection1();
                }
                // derectionlist was changed in place, so only the adapter needs notifying.
                derectionAdapter.notifyDataSetChanged();
                highwaypop.dismiss();
            }
        });

        // position is 0 or 1 into the two-entry derectionlist. Choosing the other direction clears
        // the mileage through judgeRoadStack.
        directionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curDerectionIndex = position;

                NewMenuMDL mdl = derectionlist.get(curDerectionIndex);
                if (mdl != null) {
                    directionname = mdl.name;
                    tvRoadDerection.setText(mdl.name);
                    judgeRoadStack(mdl.name);
                    lastDerection = mdl.name;
                }

                highwaypop.dismiss();
            }
        });

    }

    /**
     * Clears the mileage only when a previous direction exists and differs. For example, last "A"
     * and new "B" clears it; new "A" keeps it; last null keeps it. Callers assign lastDerection
     * after this call so the comparison sees the old value.
     */
    private void judgeRoadStack(String directionname) {
        if(lastDerection!=null&&!lastDerection.equals(directionname)){
            //当选择了新的方向，原始的路段清空
            etRoadStack.setText("");
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_send) {
                // 提交
                if (FastJsonUtils.listHasData(recyclerView.getPhotos())) {
                    uploadfile();
                } else {
                    reportTraffic();
                }


            } else if (v.getId() == R.id.tvCarType) {// 车辆类型
                closeAllSoftKeyBord();
                // The vehicle-type popup is built on the first click and only re-shown afterwards,
                // so its rows are created once.
                if (pop == null) {
                    showSelectView();
                } else {
                    if (!pop.isShowing()) {
                        pop.setFocusable(true);
                        pop.update();
                        pop.showAtLocation(rl_pop_parent, Gravity.BOTTOM, 0, 0);
                        ll_popup.startAnimation(AnimationUtils
                                .loadAnimation(SaveReportActivity.this,
                                        R.anim.base_push_bottom_in));
                    }

                }
            } else if (v.getId() == R.id.tvHighway) {// 高速
                closeAllSoftKeyBord();
                // Set before showing so showPopList displays the road list. On the first click
                // showHighwayPop calls showPopList itself.
                isShowHighway=true;
                if (highwaypop == null) {
                    showHighwayPop();
                } else {
                    if (!highwaypop.isShowing()) {
                        highwaypop.setFocusable(true);
                        highwaypop.update();

                        highwaypop.showAtLocation(rl_highwaypop_parent,
                                Gravity.BOTTOM, 0, 0);
                        ll_highwaypopup
                                .startAnimation(AnimationUtils
                                        .loadAnimation(
                                                SaveReportActivity.this,
                                                R.anim.base_push_bottom_in));
                        showPopList();
                    }

                }

            } else if (v.getId() == R.id.ivUserName) {// 录入姓名
                // The voice icons only record which text field is the current target in voiceView.
                voiceView = etUserName;

            } else if (v.getId() == R.id.ivCarNum) {// 录入车牌号
                voiceView = etCarNum;

            } else if (v.getId() == R.id.ivOther) {// 录入其他信息
                voiceView = etOther;

            } else if (v.getId() == R.id.tvRoadDerection) {// 方向
                closeAllSoftKeyBord();
                // Direction clicks reuse the same popup window and show only the direction list.
                isShowHighway=false;
                if (highwaypop == null) {
                    showHighwayPop();
                } else {

                    if (!highwaypop.isShowing()) {

                        highwaypop.setFocusable(true);
                        highwaypop.update();
                        highwaypop.showAtLocation(rl_highwaypop_parent,
                                Gravity.BOTTOM, 0, 0);
                        ll_highwaypopup
                                .startAnimation(AnimationUtils
                                        .loadAnimation(
                                                SaveReportActivity.this,
                                                R.anim.base_push_bottom_in));
                        showPopList();
                    }

                }

            }
        }
    };

    /**
     * 关闭软键盘
     */
    private void closeAllSoftKeyBord(){
        // Hides the keyboard for every editable field before a popup opens, whichever field had
        // focus.
        SystemUtil.closeSoftKeyboard(this, etCarNum);
        SystemUtil.closeSoftKeyboard(this, etOther);
        SystemUtil.closeSoftKeyboard(this, etPhone);
        SystemUtil.closeSoftKeyboard(this, etUserName);
    }
    /**
     * Shows exactly one of the two lists in the shared popup, based on isShowHighway.
     */
    private void showPopList() {
        if(isShowHighway) {
            highwaylistview.setVisibility(View.VISIBLE);
            directionlistview.setVisibility(View.GONE);
        }else{
            highwaylistview.setVisibility(View.GONE);
            directionlistview.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the vehicle-type popup from six hard-coded class labels. The chosen row sets the
     * label text and the cartype code.
     */
    private void showSelectView() {
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_common, null);
        rl_pop_parent = (RelativeLayout) view.findViewById(R.id.rl_pop_parent);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("请选择车辆类型");
        listview.setDividerHeight(0);
        if (newMenuMDLs != null) {
            newMenuMDLs.clear();
        } else {
            newMenuMDLs = new ArrayList<NewMenuMDL>();
        }

        String[] titlenames = {"一型车(7座(含)以下客车、2吨(含)以下货车)", "二型车(8座至19座(含)以下客车、2吨以上至5吨(含)货车)", "三型车(20座至39座(含)以下客车、5吨以上至10吨(含)货车)", "四型车(40座以上客车、10吨以上至15吨(含)货车;20英尺集装箱车)", "五型车(15吨以上至35吨(含)货车);40英尺集装箱车", "五+型车(35吨以上货车)"};
        // The loop bound matches the six entries of titlenames.
        for (int i = 0; i < 6; i++) {
            NewMenuMDL mdl = new NewMenuMDL();
            mdl.name = titlenames[i];
            newMenuMDLs.add(mdl);
        }
        TravelNameAdapter adapter = new TravelNameAdapter(this, newMenuMDLs);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(rl_pop_parent, Gravity.BOTTOM, 0, 0);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(SaveReportActivity.this, R.anim.base_push_bottom_in));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks arriving while the list is empty.
                if (newMenuMDLs != null && newMenuMDLs.size() > 0) {
                    NewMenuMDL mdl = newMenuMDLs.get(position);
                    if (!TextUtils.isEmpty(mdl.name)) {
                        tvCarType.setText(mdl.name);
                    }
                    // The code is "1080" plus the 1-based row. For example, position 2 gives
                    // "10803" and position 5 gives "10806".
                    cartype = "1080" + (position + 1);
                    pop.dismiss();
                }


            }
        });


    }

    /**
     * 提交报警
     */
    private void reportTraffic() {
        // Checks run in this order: phone, plate, name. Each failure shows a toast and returns
        // before anything is sent, and whitespace-only input counts as empty.
        if (etPhone.getText() == null || TextUtils.isEmpty(etPhone.getText().toString()) || TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            showShortToast("请输入电话号码");
            return;

        }
        // The trimmed number must pass CheckUtil.isMobileNO; only the trimmed form is stored.
        if (!CheckUtil.isMobileNO(etPhone.getText().toString().trim())) {
            showShortToast("请输入正确的电话号码");
            return;
        }
        phone = etPhone.getText().toString().trim();

        if (etCarNum.getText() == null || TextUtils.isEmpty(etCarNum.getText().toString()) || TextUtils.isEmpty(etCarNum.getText().toString().trim())) {
            showShortToast("请输入车牌号码");
            return;

        }
        // Plate and name are stored untrimmed, although their emptiness checks used trimmed text.
        carNum=etCarNum.getText().toString();
        if (etUserName.getText() == null || TextUtils.isEmpty(etUserName.getText().toString()) || TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            showShortToast("请输入您的姓名");
            return;

        }
        username = etUserName.getText().toString();

        // The extra text is optional. When the field is empty, content keeps its earlier value,
        // which starts as "".
        if (etOther.getText() != null && !TextUtils.isEmpty(etOther.getText().toString())) {
            content = etOther.getText().toString();
        }
        // The user id is sent only for a logged-in user with a non-empty uuid; otherwise it stays
        // "".
        if (CurrApplication.userMDL != null && !TextUtils.isEmpty(CurrApplication.userMDL.useruuid)) {
            useruuid = CurrApplication.userMDL.useruuid;
        }
        // Mileage is re-read at send time, so manual edits override the prefilled value.
        miles = etRoadStack.getText().toString().trim();
        // Coordinates come from the shared location that afterLocation keeps updating, so the
        // report carries the latest fix.
        String tfLong = CurrApplication.mlocation.getLongitude() + "";
        String tfLat = CurrApplication.mlocation.getLatitude() + "";
        DialogHelper.showLoading(SaveReportActivity.this, "正在上传救援信息...");
        // The tag TrafficWS.saveReport routes the reply to the branch in OnHttpTaskComplete that
        // closes the screen.
        doRequest(TrafficWS.saveReport, TrafficWS.saveReportParams(useruuid, username, phone, roadname, directionname, miles, cartype, savetype, file, startstation, endstation, content, roadoldid, carNum,tfLat, tfLong), TrafficWS.saveReport);

    }

    /**
     * Any reply that fails the status check shows an error toast whatever its tag. Successful
     * replies are routed by tag: a report reply toasts and finishes, and a roads reply appends to
     * mylist, which getRoads cleared.
     */
    @Override
    public void OnHttpTaskComplete(String json, String tag) {
        super.OnHttpTaskComplete(json, tag);
        JSONObject dataObj = JSON.parseObject(json);
        if (FastJsonUtils.getJsonStatuByInt(dataObj)) {

            if (tag.equals(TrafficWS.saveReport)) {
                showMsgToast(dataObj);
                finish();
            } else if (tag.equals(UserWS.getReportRoad)) {
                List<RoadMDL> roadMDLs = FastJsonUtils.parseDataArrayJSON(dataObj, RoadMDL.class);
                if (FastJsonUtils.listHasData(roadMDLs)) {
                    mylist.addAll(roadMDLs);
                }
            }

        } else {
            showErrorToast(dataObj);
        }

    }


    /**
     * Request code for the camera result. Results with other codes are forwarded to the photo
     * picker.
     */
    private int CAMERA_WITH_DATA = 3023;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image
        if (requestCode == CAMERA_WITH_DATA) {
            // A cancelled capture adds nothing. Otherwise the path stored in GlobalData.imgPath is
            // added.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            addImg(GlobalData.imgPath);
        } else {
            recyclerView.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Rebuilds photos from the picker's current list plus the new path, so earlier picks are kept
     * before the picker is refreshed.
     */
    private void addImg(String url) {

        photos.clear();
        photos.addAll(recyclerView.getPhotos());
        photos.add(url);
        recyclerView.showPics(photos);
    }

    /**
     * Only the first grant result is checked, and a denial only shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean granted = true;
        if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            granted = false;
        }
        if (!granted) {
            DialogHelper.showLongTost(SaveReportActivity.this, "No read storage permission! Cannot perform the action.");

        }
    }

    /**
     * Stores each new location in the shared application state that getRoads and reportTraffic
     * read.
     */
    @Override
    public void afterLocation(LocationMDL mlocation) {
        super.afterLocation(mlocation);
        CurrApplication.getInstance().mlocation = mlocation;

    }

    /**
     * Sends every picked photo in one multipart request. An empty or missing path aborts the whole
     * upload with a toast before anything is sent.
     */
    private void uploadfile() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        String uploadurl = BaseWS.UploadFileFromOSSUrl;
        for (int i = 0; i < recyclerView.getPhotos().size(); i++) {
            String path = recyclerView.getPhotos().get(i);
            if (TextUtils.isEmpty(path)) {
                DialogHelper.endLoading();
                showShortToast("文件路径为空");
                return;
            }
            // This local File named file shadows the String field file; the field is not changed
            // in this method.
            File file = new File(path);

            if (!file.exists()) {
                DialogHelper.endLoading();
                showShortToast("上传文件不存在");
                return;
            }
            DialogHelper.showLoading(SaveReportActivity.this, "正在上传");
            String baoxiu = "/sdcard/gansuImage/";

            File fileDir = new File(baoxiu);
            if (!fileDir.exists()){
                fileDir.mkdirs();
            }

            // Each photo is compressed to a file named by its index, such as compressPic0.jpg, so
            // a later send overwrites the same files.
            String filename = "/sdcard/gansuImage/" + "compressPic" + i + ".jpg";
            String zipPath = FileImageUtil.compressImage(path, filename, 30);//压缩

            // upload the compressed copy when it was written, otherwise the original
            File localZipFile = new File(zipPath);
            // When compression produced no file, the original photo is uploaded instead.
            if (localZipFile.exists()) {
                file = localZipFile;
            }

            // Form field names are "filename" plus the index, for example filename0, filename1.
            postFormBuilder = postFormBuilder.addFile("filename" + i, "jpg", file);
        }
        // Transport errors go to OnHttpFailure, and an exception thrown while handling the reply
        // is sent there too.
        postFormBuilder.id(UpLoadFile).url(uploadurl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, String tag) {
                OnHttpFailure(tag);

            }

            @Override
            public void onResponse(String json, String tag) {
                try {
                    onNetCompeleteCallBack(json, tag);
                } catch (Exception e) {
                    OnHttpFailure(tag);
                }

            }
        });


    }

    /**
     * 图片上传回调
     *
     * @param json
     * @param tag
     */
    private void onNetCompeleteCallBack(final String json, final String tag) {
        // Ends the loading dialog first. An empty reply then does nothing more.
        DialogHelper.endLoading();
        if (!TextUtils.isEmpty(json)) {
            if (GlobalData.isDebug) {
                Log.i("uploadimg", json);
            }
            JSONObject jsonobj = JSON.parseObject(json);
            if (jsonobj != null && FastJsonUtils.getJsonStatu(jsonobj)) {
                if (tag.equalsIgnoreCase(UpLoadFile)) {
                    // This local list shadows the roads field mylist; it holds the uploaded image
                    // records.
                    List<ImageMDL> mylist = FastJsonUtils.parseDataArrayJSON(jsonobj, ImageMDL.class);
                    if (FastJsonUtils.listHasData(mylist)) {
                        // Reset before joining so URLs from an earlier upload are not carried
                        // over. Entries with empty URLs are skipped: for example, "u1", "" and
                        // "u2" join to "u1,u2".
                        file = "";
                        for (int i = 0; i < mylist.size(); i++) {
                            ImageMDL imageMDL = mylist.get(i);
                            if (!TextUtils.isEmpty(imageMDL.getFileUrl())) {
                                if (TextUtils.isEmpty(file)) {
                                    file = imageMDL.getFileUrl();
                                } else {
                                    file = file + "," + imageMDL.getFileUrl();
                                }
                            }

                        }
                        // The report is sent only after the URLs are joined. If validation in
                        // reportTraffic fails, file keeps the URLs, but the next send uploads the
                        // photos again.
                        reportTraffic();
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
