/*
 * Collects an owner's and vehicle's details for an ETC booking and submits them to the ETC web
 * service. onCreate binds the views, builds two date pickers, prefills fields from intent extras
 * and from a JSON "words_result" object, then attaches the listeners, in that order. Picker clicks
 * record the target TextView and a month-only flag in shared fields, which onDateSet reads to
 * choose the format and the field to fill. List popups pass a type key through showSelectView to
 * setData. Submit checks fields in a fixed order, stops at the first missing required value,
 * defaults some optional numbers to "0", and sends one request whose outcome arrives in the HTTP
 * callbacks.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.EtcWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.ClearEditText;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered as the callback of both pickers, so every picked date, whether a full date or a year
 * and month, arrives in the single onDateSet below.
 */
public class ETCBookingCarInfoActivity extends BaseActivity implements OnDateSetListener {
    private ClearEditText etownerName, etowneridNum, etownerTel, etaddress, etcontact, etfileNum, ettotalMassStr,
            etmaintenanceMassStr, etoutSideDimensions1, etoutSideDimensions2, etoutSideDimensions3, etwheelCountStr, etaxleCountStr,
            etaxleDistanceStr, etaxisType, etapprovedCountStr, etpermittedWeightStr, etpermittedTowWeightStr, etvehicleType, etvehicleModel,
            etvin, etengineNum;
    /**
     * These fields are filled by pickers, popups or prefill rather than typed, so their text only
     * changes through this class's code.
     */
    private TextView etregisterDateStr, etissueDateStr, tvowneridType, ettestrecord, tvusecharacter;
    private Button btnSubmit;
    /**
     * Set by each picker's click listener just before the dialog is shown, and read in onDateSet
     * to know which field receives the formatted date.
     */
    private TextView currSelectView;
    /**
     * Holds the values read at submit time. owneridType holds the code from idTypeIds, not the
     * label the user sees.
     */
    private String owneridType, drivingInfo, ownerName, owneridNum, ownerTel, address, contact, registerDateStr, issueDateStr, totalMassStr, maintenanceMassStr, testrecord,
            wheelCountStr, axleCountStr, axleDistanceStr, axisType, approvedCountStr, userIdType, fileNum;
    private String permittedWeightStr, permittedTowWeightStr, vehicleType, vehicleModel, vin, vehicleId, vehicleIdColor, agencyId, type;
    private String idNum;
    private JSONObject object;
    /**
     * idTypes (labels) and idTypeIds (codes) are parallel arrays read at the same index. They stay
     * null unless userType is "1" or "2".
     */
    private String[] idTypes;
    private String[] idTypeIds;
    private String[] usecharacters;
    /**
     * Set only by setData as the 1-based list position in text form, so submit fails until a row
     * has been picked.
     */
    private String usecharacter;
    private String outSideDimensions;
    private String selectCharge, engineNum, userInforId;
    private TimePickerDialog mDateDialog, mTestRecordDialog;
    /**
     * True only between opening the month picker and the next onDateSet call; the day pickers'
     * click listeners also clear it.
     */
    private boolean isTestRecord = false;
    /**
     * Produces eight digits, year then month then day with no separators, for the registration and
     * issue dates.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
    /**
     * Neither the double quotes nor the CJK characters are pattern letters, so they print
     * literally around the year and month digits.
     */
    SimpleDateFormat TestRecordFormat = new SimpleDateFormat("检验有效期" + "\"" + "yyyy年MM月" + "\"");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_booking_carinfo);
        setTitle("填写车辆信息");
        // initView must run before initData, because initData writes prefilled values straight
        // into the bound views.
        initView();
        initTimePicker();
        initData();
        initListener();
    }

    private void initTimePicker() {
        // Range runs 946080000000 ms either side of now, which is 30 × 365 × 86400000 ms, so about
        // thirty years back and forward, opening on today.
        mDateDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(System.currentTimeMillis() - 946080000000L)
                .setMaxMillseconds(System.currentTimeMillis() + 946080000000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorUnderLine))
                .setCallBack(this)
                .build();
        // Same range as the day picker, but it lets the user pick only a year and month, for the
        // inspection record field.
        mTestRecordDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setMinMillseconds(System.currentTimeMillis() - 946080000000L)
                .setMaxMillseconds(System.currentTimeMillis() + 946080000000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorUnderLine))
                .setCallBack(this)
                .build();
    }

    private void initView() {
        etownerName = (ClearEditText) findViewById(R.id.etownerName);
        tvowneridType = (TextView) findViewById(R.id.tvowneridType);
        etowneridNum = (ClearEditText) findViewById(R.id.etowneridNum);
        etownerTel = (ClearEditText) findViewById(R.id.etownerTel);
        etaddress = (ClearEditText) findViewById(R.id.etaddress);
        etcontact = (ClearEditText) findViewById(R.id.etcontact);
        etregisterDateStr = (TextView) findViewById(R.id.etregisterDateStr);
        etissueDateStr = (TextView) findViewById(R.id.etissueDateStr);
        etfileNum = (ClearEditText) findViewById(R.id.etfileNum);
        ettotalMassStr = (ClearEditText) findViewById(R.id.ettotalMassStr);
        etmaintenanceMassStr = (ClearEditText) findViewById(R.id.etmaintenanceMassStr);
        etoutSideDimensions1 = (ClearEditText) findViewById(R.id.etoutSideDimensions1);
        etoutSideDimensions2 = (ClearEditText) findViewById(R.id.etoutSideDimensions2);
        etoutSideDimensions3 = (ClearEditText) findViewById(R.id.etoutSideDimensions3);
        ettestrecord = (TextView) findViewById(R.id.ettestrecord);
        etwheelCountStr = (ClearEditText) findViewById(R.id.etwheelCountStr);
        etaxleCountStr = (ClearEditText) findViewById(R.id.etaxleCountStr);
        etaxleDistanceStr = (ClearEditText) findViewById(R.id.etaxleDistanceStr);
        etaxisType = (ClearEditText) findViewById(R.id.etaxisType);
        etapprovedCountStr = (ClearEditText) findViewById(R.id.etapprovedCountStr);
        etpermittedWeightStr = (ClearEditText) findViewById(R.id.etpermittedWeightStr);
        etpermittedTowWeightStr = (ClearEditText) findViewById(R.id.etpermittedTowWeightStr);
        etvehicleType = (ClearEditText) findViewById(R.id.etvehicleType);
        etvehicleModel = (ClearEditText) findViewById(R.id.etvehicleModel);
        tvusecharacter = (TextView) findViewById(R.id.tvusecharacter);
        etvin = (ClearEditText) findViewById(R.id.etvin);
        etengineNum = (ClearEditText) findViewById(R.id.etengineNum);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    private void initData() {
        // Without extras nothing is prefilled, the id-type arrays and usecharacters stay null, and
        // initDrivingInfo is never called.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ownerName = bundle.getString("name");
            idNum = bundle.getString("idNum");
            vehicleId = bundle.getString("carNum");
            vehicleIdColor = bundle.getString("selectColor");
            selectCharge = bundle.getString("selectCharge");
            type = bundle.getString("selectType");
            userInforId = bundle.getString("userInforId");
            userIdType = bundle.getString("userType");
            if (!TextUtils.isEmpty(ownerName)) {
                etownerName.setText(ownerName);
            }
            agencyId = bundle.getString("agencyId");
            ownerTel = bundle.getString("tel");
            if (!TextUtils.isEmpty(ownerTel)) {
                etownerTel.setText(ownerTel);
            }
            // For user type "1" the only id type is preselected, so the user never has to open the
            // list. Type "2" loads the arrays but leaves owneridType empty until a row is picked.
            if ("1".equals(userIdType)) {
                idTypeIds = new String[]{"101"};
                idTypes = new String[]{"身份证"};
                owneridType = idTypeIds[0];
                tvowneridType.setText(idTypes[0]);
                etowneridNum.setText(idNum);
            } else if ("2".equals(userIdType)) {
                idTypeIds = getResources().getStringArray(R.array.groupIdTypeIds);
                idTypes = getResources().getStringArray(R.array.groupIdTypes);
            }
            usecharacters = getResources().getStringArray(R.array.usecharacters);
            drivingInfo = bundle.getString("drivingInfo");
            // When selectCharge is "1" the wheel count is preset to 4 and permitted weight is
            // greyed with a "-" hint; otherwise the roles swap. This matches the submit checks,
            // which require wheel count only in the first case and permitted weight only in the
            // second.
            if ("1".equals(selectCharge)) {
                etwheelCountStr.setText("4");
                etwheelCountStr.setHint("请输入车轮数");
                etpermittedWeightStr.setHint("-");
                etpermittedWeightStr.setBackground(getResources().getDrawable(R.drawable.bg_roundretangle_lightgray_shape));
            } else {
                etwheelCountStr.setHint("-");
                etpermittedWeightStr.setHint("请输入核定载质量");
                etpermittedWeightStr.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            initDrivingInfo();
        }
    }

    private void initDrivingInfo() {
        // Stored in the field read by getInfo, so this must run before any getInfo call.
        // drivingInfo is expected to be a JSON string with a "words_result" object.
        object = JSONObject.parseObject(drivingInfo).getJSONObject("words_result");
        String registerDate = getInfo("注册日期");
        // Each field is overwritten only when the recognized text is non-empty, so blanks keep
        // whatever the layout held.
        if (!TextUtils.isEmpty(registerDate)) {
            etregisterDateStr.setText(registerDate);
        }
        String issueDate = getInfo("发证日期");
        if (!TextUtils.isEmpty(issueDate)) {
            etissueDateStr.setText(issueDate);
        }
        String vehicleType = getInfo("车辆类型");
        if (!TextUtils.isEmpty(vehicleType)) {
            etvehicleType.setText(vehicleType);
        }
        String vehicleModel = getInfo("品牌型号");
        if (!TextUtils.isEmpty(vehicleModel)) {
            etvehicleModel.setText(vehicleModel);
        }
        String vin = getInfo("车辆识别代号");
        if (!TextUtils.isEmpty(vin)) {
            etvin.setText(vin);
        }
        String engineNum = getInfo("发动机号码");
        if (!TextUtils.isEmpty(engineNum)) {
            etengineNum.setText(engineNum);
        }
    }

    /**
     * Looks up key inside words_result and returns that entry's "words" string, or "" when the key
     * is absent. A null "words" also passes the callers' TextUtils.isEmpty checks.
     */
    private String getInfo(String key) {
        JSONObject jb = object.getJSONObject(key);
        return jb != null ? jb.getString("words") : "";
    }

    private void initListener() {
        tvowneridType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is the key setData switches on to decide which field and
                // array the picked row updates.
                showSelectView(idTypes, "请选择证件类型", "idType");
            }
        });
        tvusecharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectView(usecharacters, "请选择车辆使用性质", "usecharacter");
            }
        });
        ettestrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target and flag must be set before show, because onDateSet uses both when the
                // date comes back.
                currSelectView = ettestrecord;
                isTestRecord = true;
                mTestRecordDialog.show(getSupportFragmentManager(), "year_month");
            }
        });
        etregisterDateStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currSelectView = etregisterDateStr;
                // Clearing the flag here matters because it is reset only inside onDateSet. If the
                // month picker closed without a date, a later day pick would otherwise be printed
                // in the month format.
                isTestRecord = false;
                mDateDialog.show(getSupportFragmentManager(), "year_month_day");
            }
        });
        etissueDateStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currSelectView = etissueDateStr;
                isTestRecord = false;
                mDateDialog.show(getSupportFragmentManager(), "year_month_day");
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are read into the member strings in screen order. The first
                // empty one shows a toast and returns, so nothing is sent until all pass.
                ownerName = etownerName.getText().toString().trim();
                if (TextUtils.isEmpty(ownerName)) {
                    showShortToast("请输入机动车所有人名称");
                    return;
                }
                // Checked from the stored code rather than the label TextView, because only a list
                // pick or user type "1" sets it.
                if (TextUtils.isEmpty(owneridType)) {
                    showShortToast("请选择证件类型");
                    return;
                }
                owneridNum = etowneridNum.getText().toString().trim();
                if (TextUtils.isEmpty(owneridNum)) {
                    showShortToast("请输入证件号码");
                    return;
                }
                ownerTel = etownerTel.getText().toString().trim();
                if (TextUtils.isEmpty(ownerTel)) {
                    showShortToast("请输入联系方式");
                    return;
                }
                address = etaddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showShortToast("请输入联系地址");
                    return;
                }
                contact = etcontact.getText().toString().trim();
                if (TextUtils.isEmpty(contact)) {
                    showShortToast("请输入联系人姓名");
                    return;
                }
                // These hold whatever the picker wrote in sf format, or the recognized text copied
                // in as-is during prefill.
                registerDateStr = etregisterDateStr.getText().toString().trim();
                if (TextUtils.isEmpty(registerDateStr)) {
                    showShortToast("请选择注册日期");
                    return;
                }
                issueDateStr = etissueDateStr.getText().toString().trim();
                if (TextUtils.isEmpty(issueDateStr)) {
                    showShortToast("请选择发证日期");
                    return;
                }
                fileNum = etfileNum.getText().toString().trim();
                if (TextUtils.isEmpty(fileNum)) {
                    showShortToast("请输入档案编号");
                    return;
                }
                totalMassStr = ettotalMassStr.getText().toString().trim();
                if (TextUtils.isEmpty(totalMassStr)) {
                    showShortToast("请输入总质量");
                    return;
                }
                maintenanceMassStr = etmaintenanceMassStr.getText().toString().trim();
                if (TextUtils.isEmpty(maintenanceMassStr)) {
                    showShortToast("请输入整备质量");
                    return;
                }
                String d1 = etoutSideDimensions1.getText().toString().trim();
                String d2 = etoutSideDimensions2.getText().toString().trim();
                String d3 = etoutSideDimensions3.getText().toString().trim();
                if (TextUtils.isEmpty(d1) || TextUtils.isEmpty(d2) || TextUtils.isEmpty(d3)) {
                    showShortToast("请输入外廓尺寸");
                    return;
                }
                // The three parts are joined with a multiplication sign, e.g. "4800", "1800",
                // "1500" gives "4800×1800×1500".
                outSideDimensions = d1 + "×" + d2 + "×" + d3;
                testrecord = ettestrecord.getText().toString().trim();
                if (TextUtils.isEmpty(testrecord)) {
                    showShortToast("请输入检验记录");
                    return;
                }
                // Wheel count is required only when selectCharge is "1"; otherwise an empty field
                // is sent as "0".
                wheelCountStr = etwheelCountStr.getText().toString().trim();
                if (TextUtils.isEmpty(wheelCountStr)) {
                    if ("1".equals(selectCharge)) {
                        showShortToast("请输入车轮数");
                        return;
                    } else {
                        wheelCountStr = "0";
                    }
                }
                // Axle count, axle distance, axis type and tow weight are optional and sent as "0"
                // when empty.
                axleCountStr = etaxleCountStr.getText().toString().trim();
                if (TextUtils.isEmpty(axleCountStr)) {
                    axleCountStr = "0";
                }
                axleDistanceStr = etaxleDistanceStr.getText().toString().trim();
                if (TextUtils.isEmpty(axleDistanceStr)) {
                    axleDistanceStr = "0";
                }
                axisType = etaxisType.getText().toString().trim();
                if (TextUtils.isEmpty(axisType)) {
                    axisType = "0";
                }
                approvedCountStr = etapprovedCountStr.getText().toString().trim();
                if (TextUtils.isEmpty(approvedCountStr)) {
                    showShortToast("请输入核定载人数");
                    return;
                }
                // Mirror of the wheel-count rule: permitted weight is required unless selectCharge
                // is "1", where an empty value becomes "0".
                permittedWeightStr = etpermittedWeightStr.getText().toString().trim();
                if (TextUtils.isEmpty(permittedWeightStr)) {
                    if (!"1".equals(selectCharge)) {
                        showShortToast("请输入核定载质量");
                        return;
                    } else {
                        permittedWeightStr = "0";
                    }
                }
                permittedTowWeightStr = etpermittedTowWeightStr.getText().toString().trim();
                if (TextUtils.isEmpty(permittedTowWeightStr)) {
                    permittedTowWeightStr = "0";
                }
                vehicleType = etvehicleType.getText().toString().trim();
                if (TextUtils.isEmpty(vehicleType)) {
                    showShortToast("请输入行驶证车辆类型");
                    return;
                }
                vehicleModel = etvehicleModel.getText().toString().trim();
                if (TextUtils.isEmpty(vehicleModel)) {
                    showShortToast("请输入行驶证品牌型号");
                    return;
                }
                // usecharacter has no text field of its own; it is set only from the popup list,
                // so this catches a user who never opened it.
                if (TextUtils.isEmpty(usecharacter)) {
                    showShortToast("请输入车辆使用性质");
                    return;
                }
                vin = etvin.getText().toString().trim();
                if (TextUtils.isEmpty(vin)) {
                    showShortToast("请输入车辆识别代号");
                    return;
                }
                engineNum = etengineNum.getText().toString().trim();
                if (TextUtils.isEmpty(engineNum)) {
                    showShortToast("请输入车辆发动机号");
                    return;
                }

                // The loading dialog stays up until one of the three HTTP callbacks below ends it.
                DialogHelper.showLoading(ETCBookingCarInfoActivity.this, "正在提交");
                // The same EtcWS constant is used as the URL suffix and as the request tag. The
                // static method of the same name builds the request body from the validated values
                // and the extras captured in initData.
                doNoSecurityRequest(BaseWS.Base_EtcUrl + EtcWS.saveVechileInfo,
                        EtcWS.saveVechileInfo(ownerName, owneridType, owneridNum, ownerTel, address, contact,
                                registerDateStr, issueDateStr, fileNum, totalMassStr,
                                maintenanceMassStr, outSideDimensions, testrecord, wheelCountStr, axleCountStr,
                                axleDistanceStr, axisType, approvedCountStr, permittedWeightStr, permittedTowWeightStr,
                                vehicleType, vehicleModel, usecharacter, vin,
                                engineNum, vehicleIdColor, vehicleId, type, userInforId, userIdType, agencyId), EtcWS.saveVechileInfo);

            }
        });
    }

    /**
     * type is final so the item-click listener can pass it on to setData after the popup has been
     * built.
     */
    private void showSelectView(String[] data, String strTitle, final String type) {
        final PopupWindow pop = new PopupWindow(ETCBookingCarInfoActivity.this);
        View view = LayoutInflater.from(ETCBookingCarInfoActivity.this).inflate(R.layout.pop_common, null);
        RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rl_pop_parent);
        LinearLayout llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(strTitle);
        listView.setDividerHeight(0);
        // Rows use the platform's single-text layout, so each row shows the array entry's string.
        listView.setAdapter(new ArrayAdapter(ETCBookingCarInfoActivity.this, android.R.layout.simple_list_item_1, data));
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setContentView(view);
        // Outside touch and focus together with a background drawable let a tap outside or the
        // back key dismiss the popup.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        // btnSubmit supplies the window to attach to; the popup fills the screen, and the bottom
        // gravity matches the slide-up animation on the inner panel.
        pop.showAtLocation(btnSubmit, Gravity.BOTTOM, 0, 0);
        llPopup.startAnimation(AnimationUtils.loadAnimation(ETCBookingCarInfoActivity.this, R.anim.base_push_bottom_in));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored before dismissing, so the field is updated even though
                // the popup is gone.
                setData(position, type);
                pop.dismiss();
            }
        });
    }

    private void setData(int position, String type) {
        if ("idType".equals(type)) {
            String title = idTypes[position];
            // The code comes from the parallel idTypeIds array at the same index as the label.
            owneridType = idTypeIds[position];
            tvowneridType.setText(title);
        } else if ("usecharacter".equals(type)) {
            String title = usecharacters[position];
            // Addition runs before string concatenation, so the third row (position 2) yields "3",
            // not "21".
            usecharacter = position + 1 + "";
            tvusecharacter.setText(title);
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String tag) {
        super.OnHttpTaskComplete(result, tag);
        DialogHelper.endLoading();
        JSONObject object = JSONObject.parseObject(result);
        if (FastJsonUtils.getBoolean(object, "success")) {
            DialogHelper.showTipsDialog(ETCBookingCarInfoActivity.this,
                    "提交成功",
                    "请留意您的手机短信或及时登录甘肃高速app，查询预约办理结果",
                    new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        } else {
            showShortToast(FastJsonUtils.getString(object, "info"));
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
    }

    @Override
    public void OnHttpNetWork(String method) {
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        if (isTestRecord) {
            isTestRecord = false;
            Date d1 = new Date(millseconds);
            currSelectView.setText(TestRecordFormat.format(d1));
        } else {
            String text = getDateToString(millseconds);
            currSelectView.setText(text);
        }

    }

    /**
     * Formats with the shared sf field, giving the eight-digit year-month-day text written into
     * the registration and issue date fields.
     */
    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return sf.format(date);
    }
}
