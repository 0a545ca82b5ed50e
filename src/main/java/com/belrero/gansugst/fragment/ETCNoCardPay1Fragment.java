/*
 * Lets the user look up an ETC account without a card read, either by card number or by plate
 * number and plate color, and then go on to charging. The query mode chosen in a dialog decides
 * which inputs are shown. The confirm button checks those inputs, and getCardInfo posts the
 * matching request. OnHttpTaskComplete tells replies apart by request type, fills userInfoMDL and
 * shows infoDialog, whose confirm starts ETCNoCardChargeActivity with that user info and the NFC
 * tag from the arguments. A cardno argument prefills the number and forces card-number mode.
 */
package com.belrero.gansugst.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.ETCNoCardChargeActivity;
import com.belrero.gansugst.adapter.NameAdapter;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.ETCUserInfoMDL;
import com.belrero.gansugst.model.HistoryInputMDL;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.belrero.gansugst.widget.ETCNoCardPayInfoDialog;
import com.belrero.gansugst.widget.ETCNoCardPaySelectDialog;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 无卡操作第一个界面
 */
public class ETCNoCardPay1Fragment extends BaseFragment {

    private View view;

    private LinearLayout llQueryType;
    private TextView tvQueryType;
    private LinearLayout llCardNo;
    private EditText etCardNo;
    private Button btnConfirm;
    private String cardNo = "";
    private String plateNo = "";

    private EditText etPlateNo;
    private LinearLayout llPlateColor;
    private TextView tvPlateColor;

    /**
     * Starts in card-number mode; until a card number argument arrives or the user picks a type,
     * the card-number row is still hidden by initView.
     */
    private boolean isQueryCardNo = true;
    private String[] queryTypes;
    private String[] plateColors;
    /**
     * Index into queryTypes: 0 means ETC card number, 1 means plate number.
     */
    private int selectType = 0;
    /**
     * Index into plateColors; this index, not the label text, is what the plate query sends as the
     * color.
     */
    private int selectPlateColor = 0;
    private String plateColor = "";

    private List<HistoryInputMDL> inputs;
    private String[] historys;

    private ETCUserInfoMDL userInfoMDL;
    /**
     * NFC tag from the arguments, passed on unchanged to the charge screen; it is null when the
     * caller supplied none.
     */
    private Tag tag;
    private ETCNoCardPayInfoDialog infoDialog;
    private ETCNoCardPaySelectDialog selectDialog;
    private List<ETCUserInfoMDL> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = setBaseContentLayout(R.layout.fragment_nocard_pay_1);
        initView();
        initListener();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void initView(){
        infoDialog = new ETCNoCardPayInfoDialog(getActivity(), R.style.motorway_dialog);
        selectDialog = new ETCNoCardPaySelectDialog(getActivity(), R.style.motorway_dialog);

        queryTypes = new String[]{"ETC卡号","车牌号"};
        plateColors = getResources().getStringArray(R.array.platecolor);
        llQueryType = (LinearLayout) view.findViewById(R.id.llQueryType);
        tvQueryType = (TextView)view.findViewById(R.id.tvQueryType);
        llCardNo = (LinearLayout) view.findViewById(R.id.llCardNo);
        etCardNo = (EditText) view.findViewById(R.id.etCardNo);
        etPlateNo = (EditText) view.findViewById(R.id.etPlateNo);
        llPlateColor = (LinearLayout) view.findViewById(R.id.llPlateColor);
        tvPlateColor = (TextView)view.findViewById(R.id.tvPlateColor);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        // All input rows start hidden; the argument check below or the query type dialog reveals
        // the right ones.
        llCardNo.setVisibility(View.GONE);
        etPlateNo.setVisibility(View.GONE);
        llPlateColor.setVisibility(View.GONE);

        inputs = new ArrayList<>();

        Bundle bundle = getArguments();
        if(bundle != null){
            cardNo = bundle.getString("cardno");
            tag = bundle.getParcelable("NFC_TAG");
            if(!TextUtils.isEmpty(cardNo)){
                etCardNo.setText(cardNo);
                // A passed card number switches the screen to card-number mode, so the prefilled
                // field is visible and is read on confirm.
                tvQueryType.setText(queryTypes[0]);
                isQueryCardNo = true;
                llCardNo.setVisibility(View.VISIBLE);
                etPlateNo.setVisibility(View.GONE);
                llPlateColor.setVisibility(View.GONE);
            }
        }

    }
    private void initListener() {
        llQueryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("请选择查询类型");
                // The current selectType is passed as the checked item, so reopening the dialog
                // shows the last choice.
                builder.setSingleChoiceItems(queryTypes, selectType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                        selectType = which;
                        tvQueryType.setText(queryTypes[which]);
                        if(selectType == 0){
                            isQueryCardNo = true;
                            llCardNo.setVisibility(View.VISIBLE);
                            etPlateNo.setVisibility(View.GONE);
                            llPlateColor.setVisibility(View.GONE);
                        }else{
                            isQueryCardNo = false;
                            llCardNo.setVisibility(View.GONE);
                            etPlateNo.setVisibility(View.VISIBLE);
                            llPlateColor.setVisibility(View.VISIBLE);
                        }
                    }
                });
                builder.show();
            }
        });

        llPlateColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("请选择您的车牌颜色");
                builder.setSingleChoiceItems(plateColors, selectPlateColor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                        selectPlateColor = which;
                        // The label text serves as the color-chosen check on confirm, while
                        // selectPlateColor carries the value that is sent.
                        tvPlateColor.setText(plateColors[which]);
                    }
                });
                builder.show();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fields of the current mode are read and checked; the first empty one
                // shows a toast and stops before any request.
                if(isQueryCardNo){
                    cardNo = etCardNo.getText().toString().trim();
                    if(TextUtils.isEmpty(cardNo)){
                        showShortToast("请输入您的ETC卡号");
                        return;
                    }
                }else{
                    plateNo = etPlateNo.getText().toString().trim();
                    plateColor = tvPlateColor.getText().toString();
                    if(TextUtils.isEmpty(plateNo)){
                        showShortToast("请输入您的车牌号");
                        return;
                    }
                    if(TextUtils.isEmpty(plateColor)){
                        showShortToast("请选择您的车牌颜色");
                        return;
                    }
                }
                getCardInfo();
            }
        });
        infoDialog.setOnConfirmListener(new ETCNoCardPayInfoDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // userInfoMDL here is the record from the latest successful lookup, set in
                // OnHttpTaskComplete before this dialog is shown.
                Bundle bundle = new Bundle();
                bundle.putParcelable("NFC_TAG",tag);
                Intent intent = new Intent(getActivity(), ETCNoCardChargeActivity.class);
                intent.putExtra("userInfo",userInfoMDL);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onReset() {
                // Reset clears only the card-number field; the plate inputs keep their text.
                etCardNo.setText("");
            }
        });

        selectDialog.setOnConfirmListener(new ETCNoCardPaySelectDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int position) {
                // position indexes list, so list must hold the candidates shown by selectDialog
                // when it is confirmed.
                userInfoMDL = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("NFC_TAG",tag);
                Intent intent = new Intent(getActivity(), ETCNoCardChargeActivity.class);
                intent.putExtra("userInfo",userInfoMDL);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onReset() {
                etCardNo.setText("");
            }
        });
    }

    private void loadData(){

    }

    /**
     * Builds a drop-down under the given view that lists data; tapping an entry copies it into the
     * card-number field and closes the popup.
     */
    private void showUserHistoryPop(View view, final String[] data) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.space_1));
        listView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.divider));
        final PopupWindow popupWindow = new PopupWindow(listView,
                llQueryType.getWidth(),  ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        NameAdapter adapter = new NameAdapter(getActivity(),data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cardNo = data[position];
                etCardNo.setText(cardNo);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(view);
    }

    private void getCardInfo(){
        // With no stored user id, nothing is sent and no loading dialog appears.
        String userid = CurrApplication.getInstance().getUseruuid();
        if(!TextUtils.isEmpty(userid)){
            DialogHelper.showLoading(getActivity(), "");
            if(isQueryCardNo){
                // Card mode queries by card number; plate mode queries by plate number and the
                // color index, so the third entry in plateColors is sent as "2". The request name
                // is passed as the type so that the reply can be routed.
                doNoSecurityPost(QuancunWS.base_url + ETCCardWS.getCardInfo,
                        ETCCardWS.getCardInfoParams(cardNo,CurrApplication.getInstance().getUseruuid()), ETCCardWS.getCardInfo);
            }else{
                doNoSecurityPost(QuancunWS.base_url + ETCCardWS.queryuserinfo,
                        ETCCardWS.queryuserinfoParams(plateNo,String.valueOf(selectPlateColor),CurrApplication.getInstance().getUseruuid()),
                        ETCCardWS.queryuserinfo);
            }
        }
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        // The loading dialog opened in getCardInfo is closed for every reply before it is parsed.
        super.OnHttpTaskComplete(result, type);
        DialogHelper.endLoading();
        try {
            JSONObject dataJson = JSONObject.parseObject(result);
            if (FastJsonUtils.getJsonStatuBoolean(dataJson)) {
                // Both lookups return the same user record shape, so they share one branch and one
                // dialog.
                if(ETCCardWS.queryuserinfo.equalsIgnoreCase(type)
                        || ETCCardWS.getCardInfo.equalsIgnoreCase(type)){
                    ETCUserInfoMDL userinfo = FastJsonUtils.parseDataObjectJSON(dataJson,ETCUserInfoMDL.class);
                    if(userinfo != null){
                        userInfoMDL = userinfo;
                        infoDialog.setContext(userInfoMDL.getPlateNo(),userInfoMDL.getColor()
                                ,userInfoMDL.getStatus(),userInfoMDL.getCardId());
                        infoDialog.show();
                    }else{
                        showShortToast("获取用户信息失败");
                    }
                }else if(ETCCardWS.historyinputlist.equals(type)){
                    List<HistoryInputMDL> historyInputs = FastJsonUtils.parseDataArrayJSON(dataJson,HistoryInputMDL.class);
                    // historys is rebuilt in the same order as inputs and holds each entry's user
                    // input text; a null list leaves the previous historys in place.
                    inputs = historyInputs;
                    if(historyInputs != null){
                        historys = new String[historyInputs.size()];
                        for(int i = 0;i < inputs.size();i++){
                            historys[i] = inputs.get(i).getUserinput();
                        }
                    }
                }
            }else{
                showShortToast(FastJsonUtils.getErrorString(dataJson, "msg"));
            }
        } catch (Exception e) {
            // Any exception while parsing or handling the reply, such as a body that is not JSON,
            // is reported as a generic system error toast.
            e.printStackTrace();
            showShortToast("系统异常，请稍后重试");
        }
    }

    @Override
    public void OnHttpFailure(String method) {
        super.OnHttpFailure(method);
        // Failure callbacks also close the loading dialog, so it does not stay up after a request
        // is lost.
        DialogHelper.endLoading();
        // The failed request's id is appended to the toast text.
        showShortToast("系统繁忙，请稍后重试 " + method);
    }

    @Override
    public void OnHttpNetWork(String method) {
        // A network failure gets its own message, which does not include the request id.
        super.OnHttpNetWork(method);
        DialogHelper.endLoading();
        showShortToast("网络连接失败，请检查网络");
    }
}
