/*
 * Collects an ETC applicant's details for a booking, for a personal ("1") or company ("2") user
 * type passed in the launching extras together with vehicle data and uploaded photo URLs. On start
 * it prefills the name, ID number and address from the idInfo extra, then requests agency types
 * and cities. Picking both an agency type and a city triggers a station request, and each reply
 * fills parallel id/name arrays that the popup pickers read. The verification code that the server
 * returns after a send is kept for local comparison. Next validates the form, posts saveUserInfo,
 * and on success opens ETCBookingCarInfoActivity with the new user id and the vehicle extras.
 */
package com.belrero.gansugst.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.ETCPointMDL;
import com.belrero.gansugst.model.ETCStationMDL;
import com.belrero.gansugst.model.SavePhotoMDL;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.EtcWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.widget.ClearEditText;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.List;

/**
 * Acts as its own click listener, so every clickable view is routed through onClick by its view
 * id.
 */
public class ETCBookingUserActivity extends BaseActivity implements
        View.OnClickListener {
    private ClearEditText etName, etIdNo, etagentName, etagentIdNum, etPhone, etCode,
            etAddress, etDepartName;
    private TextView tvIdType, tvagentidType, tvNetType, tvCity, tvNetName;
    private LinearLayout llGroupInfo, llDepartName;
    private Button btnSendCode, btnNext;
    /**
     * Parallel arrays: the entry at index i of a names/types array is what a picker shows, and the
     * entry at the same index of the matching ids array is what gets stored. Both arrays of a pair
     * must therefore have the same length.
     */
    private String[] idTypes, idTypeIds, agentidTypes, agentidTypeIds, netTypeNames, netTypeIds, netCityNames, netCityids, netids, netNames;

    /**
     * Checked on each countdown tick; ticks continue only while it is true.
     */
    private boolean isCanCount = true;
    private String userType = "";//1：开户人，2：企业
    private String userName = "";
    private String useridType = "";
    private String useridNum = "";
    private String tel = "";
    private String address = "";
    private String department = "";
    private String agentName = "";
    private String agentidType = "";
    private String agentIdNum = "";
    /**
     * Selected agency-type, city and station ids. An empty string means nothing is chosen yet,
     * which is what the checks in onClick and setData test for.
     */
    private String agencyId = "";
    private String cityId = "";
    private String serviceHallId = "";
    private String idcardFrontPhotoUrl = "";//户主身份证正面照
    private String idcardReversePhotoUrl = "";//户主身份证反面照
    private String drivingLicensePhotoUrl = "";//户主行驶证正面照片
    private String drivingCopyLicensePhotoUrl = "";//户主行驶证反面照片
    private String businessLicensePhotoUrl = "";//营业执照正面照片
    private String letterPhotoUrl = "";//介绍信照片
    private String vechilPhotoUrl = "";//车头照
    private String vechileBaseId = "";
    /**
     * code holds the verification code returned by the server after sendCheckMsg succeeds. name
     * and idNum are the values parsed from idInfo and are forwarded to the next screen, rather
     * than the edited field text.
     */
    private String code = "", carNum = "", selectColor = "", selectType = "", selectCharge = "", name = "",
            idNum = "", idInfo, drivingInfo;
    private SavePhotoMDL photoMDL;
    /**
     * Seconds left on the resend countdown, reset to 60 on each successful send.
     */
    private int count = 60;
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run on
     * the UI thread. Message 0 ends the loading dialog once the station-parsing thread finishes,
     * and the countdown posts its ticks here too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                DialogHelper.endLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_booking_user);
        setTitle("填写用户信息");
        // Views must be bound before initData sets their visibility, hints and text, and before
        // initListener attaches click handlers.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etName = (ClearEditText) findViewById(R.id.etName);
        tvIdType = (TextView) findViewById(R.id.tvIdType);
        etIdNo = (ClearEditText) findViewById(R.id.etIdNo);

        llGroupInfo = (LinearLayout) findViewById(R.id.llGroupInfo);
        etagentName = (ClearEditText) findViewById(R.id.etagentName);
        tvagentidType = (TextView) findViewById(R.id.tvagentidType);
        etagentIdNum = (ClearEditText) findViewById(R.id.etagentIdNum);

        etPhone = (ClearEditText) findViewById(R.id.etCardStatus);
        etCode = (ClearEditText) findViewById(R.id.etCode);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        etAddress = (ClearEditText) findViewById(R.id.etAddress);

        llDepartName = (LinearLayout) findViewById(R.id.llDepartName);
        etDepartName = (ClearEditText) findViewById(R.id.etDepartName);

        tvNetType = (TextView) findViewById(R.id.tvNetType);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvNetName = (TextView) findViewById(R.id.tvNetName);
        btnNext = (Button) findViewById(R.id.btnNext);
    }

    private void initData() {
        // Everything below, including the network loads, runs only when extras are present;
        // without them the form stays empty and the pickers have no lists.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            vechileBaseId = bundle.getString("data");
            carNum = bundle.getString("carNum");
            selectColor = bundle.getString("selectColor");
            selectType = bundle.getString("selectType");
            selectCharge = bundle.getString("selectCharge");
            userType = bundle.getString("userType");
            idInfo = bundle.getString("idInfo");
            drivingInfo = bundle.getString("drivingInfo");
            photoMDL = (SavePhotoMDL) bundle.getSerializable("savePhoto");

            // Initial agency-type lists from resources; they are replaced by the server list when
            // the getProvince reply arrives.
            netTypeIds = getResources().getStringArray(R.array.netTypeIds);
            netTypeNames = getResources().getStringArray(R.array.netTypeNames);

            // Type "1" hides the company-only department and agent rows. Any other value shows
            // those rows and defaults the department to 本部.
            if ("1".equals(userType)) {
                llDepartName.setVisibility(View.GONE);
                llGroupInfo.setVisibility(View.GONE);
                etIdNo.setHint("请输入开户人证件号");
            } else {
                llDepartName.setVisibility(View.VISIBLE);
                llGroupInfo.setVisibility(View.VISIBLE);
                etIdNo.setHint("请输入指定经办人证件号");
                etDepartName.setText("本部");
            }

            idcardFrontPhotoUrl = photoMDL.getShenfenzzurl();
            idcardReversePhotoUrl = photoMDL.getShenfenzfurl();
            drivingLicensePhotoUrl = photoMDL.getXingshizzurl();
            drivingCopyLicensePhotoUrl = photoMDL.getXingshizfurl();
            vechilPhotoUrl = photoMDL.getChetouurl();
            // Business licence and letter photo URLs are taken only for type "2" and stay empty
            // otherwise.
            if ("2".equals(userType)) {
                businessLicensePhotoUrl = photoMDL.getYingyezzurl();
                letterPhotoUrl = photoMDL.getJieshaoxurl();
            }
            // A personal user gets a single preselected ID type with id 101, so the ID-type check
            // on Next passes without a choice. A company user must pick the holder's type from the
            // resource list, while the agent's type is preset to 101 instead.
            if ("1".equals(userType)) {
                idTypeIds = new String[]{"101"};
                idTypes = new String[]{"身份证"};
                useridType = idTypeIds[0];
                tvIdType.setText("身份证");
            } else if ("2".equals(userType)) {
                idTypeIds = getResources().getStringArray(
                        R.array.groupIdTypeIds);
                idTypes = getResources().getStringArray(R.array.groupIdTypes);
                agentidTypeIds = new String[]{"101"};
                agentidTypes = new String[]{"身份证"};
                agentidType = agentidTypeIds[0];
                tvagentidType.setText("身份证 ");
            }
            // The prefill runs before the loads. loadData and loadCity each show a loading dialog,
            // and every reply calls endLoading in OnHttpTaskComplete.
            setIdInfo(idInfo);
            loadData();
            loadCity();
        }
    }

    private void loadData() {
        DialogHelper.showLoading(this, "正在加载数据...");
        // Tagged with EtcWS.getProvince, so its reply is handled by the agency-type branch of
        // OnHttpTaskComplete.
        this.doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.getProvince, EtcWS.getStation(), EtcWS.getProvince);
    }

    private void sendCode() {
        DialogHelper.showLoading(this, "正在发送验证码");
        // Builds the request from the tel field that onClick has just read and validated.
        this.doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.sendCheckMsg, EtcWS.sendCheckMsg(tel), EtcWS.sendCheckMsg);
    }

    /**
     * Parses key=value text rather than JSON: it drops everything before the first "{", splits on
     * commas, and takes the text after each piece's first "=". For example, the piece "name=Li"
     * sets name to "Li" and fills etName. Pieces are tested in the order name, idNumber, address.
     * The ID number goes to the holder field for type "1" and to the agent field for type "2". If
     * json is null or has no "{", the substring call throws and the catch leaves every field
     * untouched.
     */
    private void setIdInfo(String json) {
        try {
            json = json.substring(json.indexOf("{"));
            String[] items = json.split(",");
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                if (item.contains("name")) {
                    name = item.substring(item.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(name)) {
                        etName.setText(name);
                    }
                } else if (item.contains("idNumber")) {
                    idNum = item.substring(item.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(idNum)) {
                        if ("1".equals(userType)) {
                            etIdNo.setText(idNum);
                        } else if ("2".equals(userType)) {
                            etagentIdNum.setText(idNum);
                        }
                    }
                } else if (item.contains("address")) {
                    address = item.substring(item.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(address)) {
                        etAddress.setText(address);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void initListener() {
        tvIdType.setOnClickListener(this);
        tvagentidType.setOnClickListener(this);
        tvNetType.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvNetName.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                // Stored in tel because sendCode builds its request from this field rather than
                // from the view.
                tel = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    showShortToast("请输入手机号码");
                    return;
                }
                if (!CheckUtil.isMobileNO(tel)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }

                // Disabled to block repeat sends. It becomes clickable again on a non-success
                // reply, an HTTP failure, a network error, or when the countdown ends.
                btnSendCode.setClickable(false);
                sendCode();
                break;
            case R.id.tvIdType:
                showSelectView(idTypes, "请选择证件类型", "idType");
                break;
            case R.id.tvagentidType:
                showSelectView(agentidTypes, "请选择指定经办人证件类型", "agentidType");
                break;
            case R.id.tvNetType:
                if (netTypeNames != null && netTypeNames.length > 0) {
                    showSelectView(netTypeNames, "请选择合作机构", "netType");
                } else {
                    showShortToast("暂无可选合作机构");
                }
                break;
            case R.id.tvCity:
                if (netCityNames != null && netCityNames.length > 0) {
                    showSelectView(netCityNames, "请选择城市", "netCity");
                } else {
                    showShortToast("暂无可选城市");
                }
                break;
            case R.id.tvNetName:
                // Stations depend on both the agency type and the city, because loadPoint requests
                // them by that pair.
                if (TextUtils.isEmpty(agencyId)) {
                    showShortToast("请选择网点类型");
                    return;
                }
                if (TextUtils.isEmpty(cityId)) {
                    showShortToast("请选择城市");
                    return;
                }
                // netNames stays null until the first station reply has been parsed on its
                // background thread.
                if (netNames != null && netNames.length > 0) {
                    showSelectView(netNames, "请选择网点", "net");
                } else {
                    showShortToast("暂无网点");
                }
                break;
            case R.id.btnNext:
                userName = etName.getText().toString().trim();
                useridNum = etIdNo.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    showShortToast("请输入姓名");
                    return;
                }
                // The name is checked with a different CheckUtil rule for each user type; any
                // other type value skips this check.
                if (userType.equals("1")) {
                    if (!CheckUtil.isSingpeo(userName)) {
                        showShortToast("请输入正常的姓名");
                        return;
                    }
                } else if (userType.equals("2")) {
                    if (!CheckUtil.isMangerpeo(userName)) {
                        showShortToast("请输入正常的姓名");
                        return;
                    }
                }
                if (TextUtils.isEmpty(useridNum)) {
                    showShortToast("请输入证件号");
                    return;
                }
                // initData always sets this for type "1". For type "2" it stays empty until an ID
                // type is picked.
                if (TextUtils.isEmpty(useridType)) {
                    showShortToast("请选择证件类型");
                    return;
                }
                // Agent name, agent ID and department are read and required only for company
                // users. For personal users they are sent as their initial empty strings.
                if ("2".equals(userType)) {
                    agentName = etagentName.getText().toString().trim();
                    agentIdNum = etagentIdNum.getText().toString().trim();
                    if (TextUtils.isEmpty(agentName)) {
                        showShortToast("请输入指定经办人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(agentIdNum)) {
                        showShortToast("请输入指定经办人证件号");
                        return;
                    }
                    if (TextUtils.isEmpty(agentidType)) {
                        showShortToast("请选择指定经办人证件类型");
                        return;
                    }
                    department = etDepartName.getText().toString().trim();
                    if (TextUtils.isEmpty(department)) {
                        showShortToast("请输入部门名称");
                        return;
                    }
                }
                tel = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    showShortToast("请输入手机号码");
                    return;
                }
                if (!CheckUtil.isMobileNO(tel)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }
                address = etAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showShortToast("请输入地址");
                    return;
                }
                // no code has been sent yet while it is still empty
                if (TextUtils.isEmpty(code) || !etCode.getText().toString().trim().equals(code)) {
                    showShortToast("验证码错误");
                    etCode.setText("");
                    return;
                }
                // The city needs no separate check, because serviceHallId can only be set from a
                // station list, and onClick opens that list only after both an agency type and a
                // city are chosen.
                if (TextUtils.isEmpty(agencyId)) {
                    showShortToast("请选择网点类型");
                    return;
                }
                if (TextUtils.isEmpty(serviceHallId)) {
                    showShortToast("请选择办理网点");
                    return;
                }
                DialogHelper.showLoading(this, "正在提交");
                // OnHttpTaskComplete takes the reply's data field as the new user record id.
                this.doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.saveUserInfo, EtcWS.saveUserInfo(userType, userName, useridType, useridNum, tel, address, department,
                        agentName, agentidType, agentIdNum, agencyId, serviceHallId, idcardFrontPhotoUrl, idcardReversePhotoUrl, drivingLicensePhotoUrl,
                        drivingCopyLicensePhotoUrl, businessLicensePhotoUrl, letterPhotoUrl, vechilPhotoUrl, vechileBaseId), EtcWS.saveUserInfo);
                break;
        }
    }

    @Override
    public void OnHttpTaskComplete(String text, String method) {
        super.OnHttpTaskComplete(text, method);
        DialogHelper.endLoading();
        final JSONObject object = JSONObject.parseObject(text);
        boolean isSuccess = FastJsonUtils.getBoolean(object, "success");
        if (isSuccess) {
            if (EtcWS.sendCheckMsg.equals(method)) {
                // The server returns the code itself; it is kept to compare with the user's entry
                // on Next.
                code = object.getString("data");
                showShortToast("验证码发送成功");
                startCountDown();
            } else if (EtcWS.saveUserInfo.equals(method)) {
                final String uid = object.getString("data");
                Bundle bundle = new Bundle();
                bundle.putString("agencyId", agencyId);
                bundle.putString("userInforId", uid);
                bundle.putString("userType", userType);
                bundle.putString("tel", tel);
                // name and idNum come from the parsed idInfo, not from the form fields the user
                // may have edited.
                bundle.putString("name", name);
                bundle.putString("idNum", idNum);
                bundle.putString("carNum", carNum);
                bundle.putString("drivingInfo", drivingInfo);
                bundle.putString("selectColor", selectColor);
                bundle.putString("selectType", selectType);
                bundle.putString("selectCharge", selectCharge);
                openActivity(ETCBookingCarInfoActivity.class, bundle);
                // Finishing removes this form from the back stack, so Back from the car-info
                // screen does not return here.
                finish();
            } else if (EtcWS.getProvince.equals(method)) {
                List<ETCPointMDL> datas = FastJsonUtils
                        .parseDataArrayJSON(object, ETCPointMDL.class);
                if (datas != null) {
                    // The arrays are rebuilt at the list's size. A null list keeps the previous
                    // arrays, which for agency types are the resource defaults.
                    netTypeIds = new String[datas.size()];
                    netTypeNames = new String[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        ETCPointMDL pointMDL = datas.get(i);
                        netTypeIds[i] = pointMDL.getId();
                        netTypeNames[i] = pointMDL.getName();
                    }
                }
            } else if (EtcWS.getCity.equals(method)) {
                List<ETCPointMDL> datas = FastJsonUtils
                        .parseDataArrayJSON(object, ETCPointMDL.class);
                if (datas != null) {
                    netCityids = new String[datas.size()];
                    netCityNames = new String[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        ETCPointMDL pointMDL = datas.get(i);
                        netCityids[i] = pointMDL.getId();
                        netCityNames[i] = pointMDL.getName();
                    }
                }
            } else if (EtcWS.getStationByProvinceAndCity.equals(method)) {
                // Shows a new loading dialog while the station list is parsed off the UI thread.
                // Both the success path and the exception path send message 0, so the dialog is
                // closed either way.
                DialogHelper.showLoading(this, "正在获取网点信息");
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            List<ETCStationMDL> datas = FastJsonUtils.
                                    parseDataArrayJSON(object, ETCStationMDL.class);
                            if (datas != null) {
                                netids = new String[datas.size()];
                                netNames = new String[datas.size()];
                                for (int i = 0; i < datas.size(); i++) {
                                    ETCStationMDL netMDL = datas.get(i);
                                    netids[i] = netMDL.getId();
                                    netNames[i] = netMDL.getName();
                                }
                            }
                            handler.sendEmptyMessage(0);
                        } catch (Exception exception) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        } else {
            // A non-success reply shows the server's info text. For sendCheckMsg the button is
            // also made clickable again, since no countdown starts.
            if (EtcWS.sendCheckMsg.equals(method)) {
                btnSendCode.setClickable(true);
            }
            showShortToast(FastJsonUtils.getErrorString(object, "info"));
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Resetting isCanCount and count here lets each new send restart the countdown at 60.
        count = 60;
        isCanCount = true;
        btnSendCode.setBackgroundResource(R.color.lightgray3);
        CountDown();
    }

    /**
     * Each call shows the current count and schedules the next tick one second later. Traced from
     * 60: the button reads 60s, then 59s down to 0s, and the tick after 0s restores the label, the
     * blue background and clickability, about 61 seconds after the send.
     */
    private void CountDown() {
        btnSendCode.setText(count + "s");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCanCount) {
                    if (count > 0) {
                        count--;
                        CountDown();
                    } else {
                        count = 60;
                        btnSendCode.setText("获取验证码");
                        btnSendCode
                                .setBackground(getResources().getDrawable(
                                        R.drawable.btn_blue_selector));
                        btnSendCode.setClickable(true);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
        // A failed send must make the button clickable again, because no countdown will run to do
        // it.
        if (EtcWS.sendCheckMsg.equals(method)) {
            btnSendCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and parse-finished messages so that none of them touch
        // views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void OnHttpNetWork(String method) {
        // Same recovery as OnHttpFailure, applied to network errors.
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
        if (EtcWS.sendCheckMsg.equals(method)) {
            btnSendCode.setClickable(true);
        }
    }

    /**
     * 下拉框
     */
    private void showSelectView(String[] strings, String title, String type) {
        // type is copied to a final local so the item listener can use it.
        final String itype = type;
        final PopupWindow pop = new PopupWindow(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.pop_common, null);
        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.rl_pop_parent);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_popup);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        listView.setDividerHeight(0);
        // Rows show the strings as they are; the clicked position then indexes the id array that
        // setData pairs with them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, strings);
        listView.setAdapter(adapter);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A non-null background lets the popup close on outside touches and on the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        // The popup fills the screen and uses btnNext only as its anchor; the visible content
        // slides up through the animation on the inner layout.
        pop.showAtLocation(btnNext, Gravity.BOTTOM, 0, 0);
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.base_push_bottom_in));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                setData(position, itype);
                pop.dismiss();
            }
        });
    }

    /**
     * Maps a picked row back to its id through the same index in the id array paired with the
     * shown names. Changing the agency type or city clears the chosen station and, once both are
     * set, reloads the stations. For example, with agencyId already set and a city just picked,
     * loadPoint(agencyId, cityId) runs.
     */
    private void setData(int position, String type) {
        String text = "";
        if ("netType".equals(type)) {
            text = netTypeNames[position];
            agencyId = netTypeIds[position];
            tvNetType.setText(text);
            serviceHallId = "";
            tvNetName.setText("");
            if (!TextUtils.isEmpty(agencyId) && !TextUtils.isEmpty(cityId)) {
                loadPoint(agencyId, cityId);
            }
        } else if ("netCity".equals(type)) {
            cityId = netCityids[position];
            tvCity.setText(netCityNames[position]);
            serviceHallId = "";
            tvNetName.setText("");
            if (!TextUtils.isEmpty(agencyId) && !TextUtils.isEmpty(cityId)) {
                loadPoint(agencyId, cityId);
            }
        } else if ("net".equals(type)) {
            text = netNames[position];
            serviceHallId = netids[position];
            tvNetName.setText(text);
        } else if ("idType".equals(type)) {
            text = idTypes[position];
            useridType = idTypeIds[position];
            tvIdType.setText(text);
        } else if ("agentidType".equals(type)) {
            text = agentidTypes[position];
            agentidType = agentidTypeIds[position];
            tvagentidType.setText(text);
        }
    }

    private void loadCity() {
        DialogHelper.showLoading(this, "正在获取城市列表...");
        // Tagged with getCity, so its reply fills the city arrays.
        this.doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.getCity, EtcWS.getCity(), EtcWS.getCity);
    }

    private void loadPoint(String agencyId, String cityId) {
        DialogHelper.showLoading(this, "正在获取网点列表...");
        // OnHttpTaskComplete parses this reply in a background thread before the station picker
        // can use it.
        this.doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.getStationByProvinceAndCity, EtcWS.getStationByProvinceAndCity(agencyId, cityId),
                EtcWS.getStationByProvinceAndCity);
    }
}
