/*
 * Collects a plate number, plate colour and toll vehicle class, checks the plate locally and then
 * with a remote ETC endpoint, and on success opens the booking user screen with the choices in a
 * Bundle. onCreate wires the views and fills fixed option lists, and each tappable field opens a
 * drop-down built by showPopWindow over one of those lists. A pick updates shared state: a list
 * index used to tick the row, a code string sent to the server, and the field's text. Charge type,
 * seat and tonnage picks also rewrite the vehicle class. The OK button is disabled while a request
 * runs and re-enabled by each of the three HTTP callbacks.
 */
package com.belrero.gansugst.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.SavePhotoMDL;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.EtcWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.check.CheckUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, and onClick dispatches by view id.
 */
public class EtcConfirCarNumActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_verification;
    private TextView tv_color;
    private TextView tv_type;
    private TextView tv_charge_type;
    private TextView tv_seats_count;
    private TextView tv5;
    private Button btnOK;
    private String selectColor;//车牌颜色
    private String selectType;//收费车型
    private String carNum;//车牌号
    /**
     * Option lists filled once in initData. The popup adapters are given these same lists, and
     * positions in them are what the index fields below store.
     */
    private List<ColorMDL> colorList = new ArrayList<>();
    private List<TypeMDL> typeList = new ArrayList<>();
    private List<ItemMDL> chargeList = new ArrayList<>();
    private List<ItemMDL> seatsList = new ArrayList<>();
    private List<ItemMDL> tonnageList = new ArrayList<>();
    /**
     * Position of the last pick in each list. It is passed to a new adapter each time a popup
     * opens, so the tick reappears on the earlier choice.
     */
    private int colorIndex = 0;
    private int typeIndex = 0;
    private int chargeIndex = 0;
    private int seatIndex = 0;
    private int tonnageIndex = 0;
    /**
     * Codes of the chosen charge type, seat range and tonnage range, as strings. When selectCharge
     * is "1", onClick opens the seat list; for any other value it opens the tonnage list.
     */
    private String selectCharge = "1";
    private String selectSeats = "1";
    private String selectTonnage = "1";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_etc_license_plate_verification);
        setTitle("车牌验证");
        // findViews must run before initData, which writes into tv_color and tv_type.
        findViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        et_verification = (EditText) findViewById(R.id.et_verification);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_charge_type = (TextView) findViewById(R.id.tv_charge_type);
        tv_seats_count = (TextView) findViewById(R.id.tv_seats_count);
        tv5 = (TextView) findViewById(R.id.tv5);

        btnOK = (Button) findViewById(R.id.btnOK);
        // Only these four views react to taps; the vehicle class text changes through picks in the
        // charge, seat and tonnage popups.
        tv_color.setOnClickListener(this);
        tv_charge_type.setOnClickListener(this);
        tv_seats_count.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Colour codes are not contiguous: positions 0 to 6 carry codes 0 to 6, but position 7
        // carries code 9, so a code and a list position must not be confused.
        colorList.add(new ColorMDL(0, "蓝色"));
        colorList.add(new ColorMDL(1, "黄色"));
        colorList.add(new ColorMDL(2, "黑色"));
        colorList.add(new ColorMDL(3, "白色"));
        colorList.add(new ColorMDL(4, "渐变绿色"));
        colorList.add(new ColorMDL(5, "黄绿双拼色"));
        colorList.add(new ColorMDL(6, "蓝白渐变色"));
        colorList.add(new ColorMDL(9, "不确定"));

        // Passenger classes use codes 1 to 4 and freight classes 11 to 15. The seat and tonnage
        // handlers in showPopWindow write these same codes into selectType, so both places must
        // stay in step.
        typeList.add(new TypeMDL(1, "一型客车"));
        typeList.add(new TypeMDL(2, "二型客车"));
        typeList.add(new TypeMDL(3, "三型客车"));
        typeList.add(new TypeMDL(4, "四型客车"));
        typeList.add(new TypeMDL(11, "一型货车"));
        typeList.add(new TypeMDL(12, "二型货车"));
        typeList.add(new TypeMDL(13, "三型货车"));
        typeList.add(new TypeMDL(14, "四型货车"));
        typeList.add(new TypeMDL(15, "五型货车"));

        chargeList.add(new ItemMDL(1, "客车"));
        chargeList.add(new ItemMDL(2, "货车"));

        // Seat codes 1 to 4 map one to one onto passenger class codes 1 to 4 in the type 4
        // handler.
        seatsList.add(new ItemMDL(1, "<=7座"));
        seatsList.add(new ItemMDL(2, "8座~19座"));
        seatsList.add(new ItemMDL(3, "20座~39座"));
        seatsList.add(new ItemMDL(4, ">=40座"));

        // Tonnage codes 1 to 5 map onto freight class codes 11 to 15 in the type 5 handler; code
        // 3, for example, gives class 13. The \n splits some labels over two lines in the row.
        tonnageList.add(new ItemMDL(1, "<=2t"));
        tonnageList.add(new ItemMDL(2, "2t~5t(含5t)"));
        tonnageList.add(new ItemMDL(3, "5t~10t(含10t)"));
        tonnageList.add(new ItemMDL(4, "10t~15t(含15t)\n20英尺集装箱车"));
        tonnageList.add(new ItemMDL(5, ">15t\n40英尺集装箱车"));
        // These defaults mirror position 0 of each list, which matches the zero-initialised index
        // fields. An untouched form therefore submits colour code 0 and class code 1.
        selectColor = String.valueOf(colorList.get(0).colorNum);
        selectType = String.valueOf(typeList.get(0).typeNum);
        selectCharge = String.valueOf(chargeList.get(0).num);
        selectSeats = String.valueOf(seatsList.get(0).num);
        selectTonnage = String.valueOf(tonnageList.get(0).num);

        // Only the colour and class texts are set here; the charge and seat fields keep the text
        // the layout gives them.
        tv_color.setText(colorList.get(0).colorName);
        tv_type.setText(typeList.get(0).typeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // The raw text is kept in the carNum field because OnHttpTaskComplete later puts
                // it into the result Bundle.
                carNum = et_verification.getText().toString();
                if (isCheckOk(carNum)) {
                     // Once the request has started, the button is disabled so further taps are
                     // ignored until one of the HTTP callbacks re-enables it.
                     checkVechile(carNum);
                     btnOK.setEnabled(false);
                }
                break;

            case R.id.tv_color:
                showPopWindow(tv_color, 1);
                break;
            case R.id.tv_type:
                showPopWindow(tv_type, 2);
                break;
            case R.id.tv_charge_type:
                showPopWindow(tv_charge_type, 3);
                break;
            case R.id.tv_seats_count:
                // This field opens popup 4 (seats) for passenger charge code "1" and popup 5
                // (tonnage) for any other code, so the list shown follows the last charge pick.
                if ("1".equals(selectCharge)) {
                    showPopWindow(tv_seats_count, 4);
                } else {
                    showPopWindow(tv_seats_count, 5);
                }
                break;
        }
    }

    /**
     * 校验车牌信息
     *
     * @return
     */
    private boolean isCheckOk(String carNo) {
        // trim is applied only for the empty check. The untrimmed string goes to CheckUtil.isCarNo
        // and later to the request.
        if (TextUtils.isEmpty(carNo.trim())) {
            showShortToast("请先输入车牌号");
            return false;
        } else {
            if (!CheckUtil.isCarNo(carNo)) {
                showShortToast("车牌号格式不正确");
                return false;
            }
        }
        // In the shown code, initData sets both fields and later picks only replace them with
        // non-empty codes. With the normal start-up order these checks therefore pass.
        if (TextUtils.isEmpty(selectColor)) {
            showShortToast("请选择车牌颜色");
            return false;
        }
        if (TextUtils.isEmpty(selectType)) {
            showShortToast("请选择收费车型");
            return false;
        }
        return true;
    }

    /**
     * 弹出带listview 窗口
     *
     * @param view 当前的控件
     * @param type 区分颜色，车型，收费方式，座位数，吨位数
     */
    private void showPopWindow(final TextView view, final int type) {
        // A new ListView, popup and adapter are built on every open and none is cached. The
        // selection carries over between opens only through the index fields.
        ListView listView = new ListView(this);
        listView.setDivider(null);
        listView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The popup is as wide as the tapped field and as tall as its rows.
        final PopupWindow mPopWindow = new PopupWindow(listView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, together with a non-null background drawable and outside-touchable, lets an
        // outside tap or the back key close the popup without a pick.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setOutsideTouchable(true);
        // Type 1 lists colours, 2 classes, 3 charge types and 4 seat ranges. Any other value,
        // which onClick only passes as 5, falls through to the tonnage list.
        final BaseAdapter adapter;
        if (type == 1) {
            adapter = new ColorAdapter(this, colorList, colorIndex);
        } else if (type == 2) {
            adapter = new TypeAdapter(this, typeList, typeIndex);
        } else if (type == 3) {
            adapter = new ListAdapter(this, chargeList, chargeIndex);
        } else if (type == 4) {
            adapter = new ListAdapter(this, seatsList, seatIndex);
        } else {
            adapter = new ListAdapter(this, tonnageList, tonnageIndex);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Each branch records the position, turns the item's code into a string for the
                // request, and copies the item's label into the tapped field.
                if (type == 1) {
                    colorIndex = position;
                    selectColor = String.valueOf(colorList.get(position).colorNum);
                    view.setText(colorList.get(position).colorName);
                    ((ColorAdapter) adapter).setSelected(colorIndex);
                } else if (type == 2) {
                    typeIndex = position;
                    selectType = String.valueOf(typeList.get(position).typeNum);
                    view.setText(typeList.get(position).typeName);
                    ((TypeAdapter) adapter).setSelected(colorIndex);
                } else if (type == 3) {
                    chargeIndex = position;
                    selectCharge = String.valueOf(chargeList.get(position).num);
                    view.setText(chargeList.get(position).name);
                    ((ListAdapter) adapter).setSelected(chargeIndex);
                    // A new charge type resets the dependent field to the first entry of its list,
                    // relabels it, and forces the class to the first of that kind. Code "1" gives
                    // seats "<=7座" and class 1, while "2" gives "<=2t" and class 11.
                    switch (selectCharge) {
                        case "1":
                            selectSeats = String.valueOf(seatsList.get(0).num);
                            tv5.setText("座位数");
                            tv_seats_count.setText(String.valueOf(seatsList.get(0).name));
                            selectType = "1";
                            tv_type.setText("一型客车");
                            break;
                        case "2":
                            selectTonnage = String.valueOf(tonnageList.get(0).num);
                            tv5.setText("吨位数");
                            tv_seats_count.setText(String.valueOf(tonnageList.get(0).name));
                            selectType = "11";
                            tv_type.setText("一型货车");
                            break;
                    }
                } else if (type == 4) {
                    seatIndex = position;
                    selectSeats = String.valueOf(seatsList.get(position).num);
                    view.setText(seatsList.get(position).name);
                    ((ListAdapter) adapter).setSelected(seatIndex);
                    // Seat code n sets class code n; picking "8座~19座" (code 2), for example, sets
                    // class 2 and shows 二型客车.
                    switch (selectSeats) {
                        case "1":
                            selectType = "1";
                            tv_type.setText("一型客车");
                            break;
                        case "2":
                            selectType = "2";
                            tv_type.setText("二型客车");
                            break;
                        case "3":
                            selectType = "3";
                            tv_type.setText("三型客车");
                            break;
                        case "4":
                            selectType = "4";
                            tv_type.setText("四型客车");
                            break;
                    }
                } else if (type == 5) {
                    tonnageIndex = position;
                    selectTonnage = String.valueOf(tonnageList.get(position).num);
                    view.setText(tonnageList.get(position).name);
                    ((ListAdapter) adapter).setSelected(tonnageIndex);
                    // Tonnage code n sets class code 10 + n; code 5 (>15t), for example, gives
                    // class 15, shown as 五型货车.
                    switch (selectTonnage) {
                        case "1":
                            selectType = "11";
                            tv_type.setText("一型货车");
                            break;
                        case "2":
                            selectType = "12";
                            tv_type.setText("二型货车");
                            break;
                        case "3":
                            selectType = "13";
                            tv_type.setText("三型货车");
                            break;
                        case "4":
                            selectType = "14";
                            tv_type.setText("四型货车");
                            break;
                        case "5":
                            selectType = "15";
                            tv_type.setText("五型货车");
                            break;
                    }
                }
                // The popup closes after any pick. The choice it recorded is read on the next open
                // through the index fields.
                mPopWindow.dismiss();
            }
        });
        // Shown directly below the tapped field.
        mPopWindow.showAsDropDown(view);
    }


    /**
     * 车牌验证
     *
     * @param carNumber
     */
    private void checkVechile(String carNumber) {
        // The URL is the ETC base address plus the endpoint name. The same name is passed as the
        // request tag that comes back to the callbacks.
        String URL = BaseWS.Base_EtcUrl + EtcWS.checkCarNum;
        // The colour code fills the address_name slot and the class code is sent as passtype. Both
        // are the string codes held by the select fields.
        String address_name = selectColor;//  车牌底色
        String passtype = selectType;
        // Each of the three HTTP callbacks closes this loading dialog.
        DialogHelper.showLoading(EtcConfirCarNumActivity.this, "");
        doNoSecurityRequest(URL, EtcWS.checkVechile(carNumber, address_name, passtype),
                EtcWS.checkCarNum);
    }

    @Override
    public void OnHttpTaskComplete(String result, String tag) {
        // The loading dialog and the disabled button are undone first, so the screen is usable on
        // either outcome.
        DialogHelper.endLoading();
        btnOK.setEnabled(true);
        // The tag is not checked, since this screen issues a single kind of request.
        JSONObject jsonObject = JSON.parseObject(result);
        if (FastJsonUtils.getBoolean(jsonObject, "success")) {
            String data = FastJsonUtils.getData(jsonObject);
            // The Bundle carries the checked plate and the choices to the booking screen. It also
            // holds the server's data string, userType "1", a driving-info JSON whose words_result
            // object is empty, and a new SavePhotoMDL.
            Bundle bundle=new Bundle();
            bundle.putString("carNum",carNum);
            bundle.putString("selectColor",selectColor);
            bundle.putString("selectType",selectType);
            bundle.putString("selectCharge",selectCharge);
            bundle.putString("data",data);
            bundle.putString("userType","1");
            bundle.putString("drivingInfo","{\"words_result\":{}}");
            bundle.putSerializable("savePhoto",new SavePhotoMDL());
            openActivity(ETCBookingUserActivity.class, bundle);
            // finish removes this screen, so going back from the booking screen does not return
            // here.
            finish();
        } else {
            showShortToast("");
        }
    }

    @Override
    public void OnHttpNetWork(String method) {
        // The network and failure callbacks both re-enable the button and close the loading dialog
        // around the base class handling.
        btnOK.setEnabled(true);
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
    }

    @Override
    public void OnHttpFailure(String method) {
        btnOK.setEnabled(true);
        super.OnHttpFailure(method);
        DialogHelper.endLoading();
    }

    /**
     * 车牌颜色下拉列表适配器
     */
    private class ColorAdapter extends BaseAdapter {

        private Context context;
        private List<ColorMDL> mDatas;
        /**
         * A list position, not a colour code; only the row at this position shows the tick image.
         */
        private int selected;

        public ColorAdapter(Context context, List<ColorMDL> mDatas, int selected) {
            this.context = context;
            this.mDatas = mDatas;
            this.selected = selected;
        }

        /**
         * Moves the tick to another row and redraws the list at once.
         */
        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and then reused. Its ViewHolder is stored as the view tag,
            // so findViewById is not repeated on reuse.
            if (convertView == null) {
                // Inflating with a null parent drops the layout params of the row's root view.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_etc_select_text, null);
                holder = new ViewHolder();
                holder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvColor.setText(mDatas.get(position).colorName);

            // Visibility is set in both branches because a reused row may still carry the tick
            // from another position.
            if (selected == position) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvColor;
            ImageView ivSelect;
        }
    }

    /**
     * 车型下拉列表适配器
     */
    private class TypeAdapter extends BaseAdapter {

        private Context context;
        private List<TypeMDL> mDatas;
        /**
         * Works like ColorAdapter, over class names, with selected again holding a list position.
         */
        private int selected;

        public TypeAdapter(Context context, List<TypeMDL> mDatas, int selected) {
            this.context = context;
            this.mDatas = mDatas;
            this.selected = selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // All three adapters use this row layout and its tv_color id, so that id says
                // nothing about the row's content.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_etc_select_text, null);
                holder = new ViewHolder();
                holder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvColor.setText(mDatas.get(position).typeName);

            // Both branches are needed for the same reuse reason as in ColorAdapter.
            if (selected == position) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvColor;
            ImageView ivSelect;
        }
    }

    /**
     * 收费方式、座位数、吨位数下拉列表适配器
     */
    private class ListAdapter extends BaseAdapter {

        private Context context;
        private List<ItemMDL> mDatas;
        /**
         * One adapter serves the charge, seat and tonnage lists, since all three hold ItemMDL.
         */
        private int selected;

        public ListAdapter(Context context, List<ItemMDL> mDatas, int selected) {
            this.context = context;
            this.mDatas = mDatas;
            this.selected = selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_etc_select_text, null);
                holder = new ViewHolder();
                holder.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the item's label; its num code is read by the popup handler, not here.
            holder.tvColor.setText(mDatas.get(position).name);

            if (selected == position) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvColor;
            ImageView ivSelect;
        }
    }

    /**
     * Pairs a colour code sent to the server with the label shown to the user.
     */
    private class ColorMDL {
        public int colorNum;
        public String colorName;

        public ColorMDL(int temp, String colorName) {
            this.colorNum = temp;
            this.colorName = colorName;
        }
    }

    /**
     * Pairs a toll class code, which is placed in selectType, with its label.
     */
    private class TypeMDL {
        public int typeNum;
        public String typeName;

        public TypeMDL(int temp, String typeName) {
            this.typeNum = temp;
            this.typeName = typeName;
        }
    }

    /**
     * Generic code and label pair used for the charge, seat and tonnage options.
     */
    private class ItemMDL {
        public int num;
        public String name;

        public ItemMDL(int temp, String name) {
            this.num = temp;
            this.name = name;
        }
    }
}
