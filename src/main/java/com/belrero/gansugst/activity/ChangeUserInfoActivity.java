/*
 * Edits the logged-in user's nickname: the field is prefilled from CurrApplication.userMDL, OK
 * sends modifyUserInfo with the new nickname and empty strings for the other fields, and a success
 * reply copies the nickname into the in-memory user and closes the screen.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

public class ChangeUserInfoActivity extends BaseActivity {
    private EditText etName;
    Button btnOK;

    private void assignViews() {
        etName=(EditText)findViewById(R.id.etName);
        btnOK=(Button)findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A request is sent only for a logged-in user; an empty nickname is rejected
                // locally.
                if(CurrApplication.getInstance().userMDL !=null) {

                    if(TextUtils.isEmpty(etName.getText().toString())){
                        showShortToast("请输入昵称");
                    }else{
                        DialogHelper.showLoading(ChangeUserInfoActivity.this,"正在修改...");
                        // The user uuid and the new nickname are passed, and the five remaining
                        // parameter positions are sent as empty strings.
                        doRequest(UserWS.modifyUserInfo, UserWS.modifyUserInfoParams(CurrApplication.userMDL.useruuid,
                                etName.getText().toString(),"","","","",""), UserWS.modifyUserInfo);
                    }
                }else{
                    showShortToast("请先登录");
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_change_userinfo);
        setTitle("修改昵称");
        assignViews();

        if(CurrApplication.userMDL !=null) {
            etName.setText(CurrApplication.userMDL.nickname);
        }

    }



    /**
     * Handles the single modifyUserInfo request without checking methodName.
     */
    @Override
    public void OnHttpTaskComplete(String result, String methodName) {
        super.OnHttpTaskComplete(result, methodName);
        JSONObject jsonObject = JSON.parseObject(result);
        if(FastJsonUtils.getJsonStatuByInt(jsonObject)) {
            showMsgToast(jsonObject);
            // The local model is updated from the field text only after the server reports
            // success, so other screens reading userMDL then see the new name.
            CurrApplication.userMDL.nickname = etName.getText().toString();
            finish();
        }else{
            showErrorToast(jsonObject);
        }

    }



}
