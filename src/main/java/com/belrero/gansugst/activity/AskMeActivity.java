/*
 * Customer-service screen with two actions: one shows a bottom popup listing two fixed phone
 * numbers, the other asks the server for a chat page address. The popup is rebuilt on each tap,
 * and its close button and any list item both simply dismiss it. The chat request shows a loading
 * dialog. OnHttpTaskComplete then reads the address from the response data and passes it as the
 * "url" extra to ContactCustomerServiceActivity.
 */
package com.belrero.gansugst.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.TravelNameAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.NewMenuMDL;
import com.belrero.gansugst.webservice.DkfWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AskMeActivity extends BaseActivity {
    private Button btnCall;
    private Button btnAskMe;

    private PopupWindow highwaypop;
    private RelativeLayout rl_highwaypop_parent;
    private LinearLayout ll_highwaypopup;
    private ListView highwaylistview;
    private TextView tvHighwaytitle;
    private ListView directionlistview;

    private TravelNameAdapter highwayAdapter;
    private TravelNameAdapter derectionAdapter;

    /**
     * Refilled each time the popup opens and cleared first, so repeated taps do not duplicate the
     * entries.
     */
    private List<NewMenuMDL> highwaylist = new ArrayList<>();
    private List<NewMenuMDL> derectionlist;

    private View.OnClickListener onClickListenr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_ask_me);
        setTitle("在线客服");
        // The listener must exist before assignView attaches it; in the reverse order both buttons
        // would receive a null listener.
        initListener();
        assignView();
    }

    private void initListener(){
        onClickListenr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btnCall){
                    showHighwayPop();
                }else if(v.getId() == R.id.btnAskMe){
                    DialogHelper.showLoading(AskMeActivity.this,"");
                    doRequest(DkfWS.getDKFUrl,DkfWS.getDKFUrlParams(),DkfWS.getDKFUrl);
                }
            }
        };
    }
    private void assignView(){
        btnCall = (Button)findViewById(R.id.btnCall);
        btnAskMe = (Button)findViewById(R.id.btnAskMe);
        btnCall.setOnClickListener(onClickListenr);
        btnAskMe.setOnClickListener(onClickListenr);
    }

    private void showHighwayPop() {
        highwaypop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_highway,null);
        rl_highwaypop_parent = (RelativeLayout) view.findViewById(R.id.rl_highwaypop_parent);
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        ll_highwaypopup = (LinearLayout) view.findViewById(R.id.ll_highwaypopup);
        highwaylistview = (ListView) view.findViewById(R.id.highwaylistview);
        directionlistview = (ListView) view.findViewById(R.id.directionlistview);
        tvHighwaytitle = (TextView)view.findViewById(R.id.tvHighwaytitle);
        tvHighwaytitle.setText("请选择");
        highwaylist.clear();
        ibClose.setVisibility(View.VISIBLE);
        List<String> list = new ArrayList<>();
        list.add("0931-12328");
        list.add("0931-12122");

        for(int i=0;i<list.size();i++){
            NewMenuMDL mdl = new NewMenuMDL();
            mdl.name = list.get(i);
            highwaylist.add(mdl);
        }
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highwaypop.dismiss();
            }
        });

        highwayAdapter = new TravelNameAdapter(this,highwaylist);
        highwaylistview.setAdapter(highwayAdapter);
        highwayAdapter.notifyDataSetChanged();
        highwaypop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        highwaypop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        highwaypop.setContentView(view);
        // Together with the background drawable set below and focusability, this lets a tap
        // outside the popup dismiss it.
        highwaypop.setOutsideTouchable(true);
        highwaypop.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable();
        highwaypop.setBackgroundDrawable(dw);
        highwaypop.update();
        // Shown full width at the bottom of the window that holds btnCall, with the height of its
        // content.
        highwaypop.showAtLocation(btnCall, Gravity.BOTTOM, 0, 0);
        //从底部滑入，该动画在anim目录中
        Animation an = AnimationUtils.loadAnimation(this, R.anim.base_push_bottom_in);
        ll_highwaypopup.startAnimation(an);
        highwaylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a number only dismisses the popup; no dialing is started here.
                highwaypop.dismiss();
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String http, String url) {
        super.OnHttpTaskComplete(http, url);
        // Every completed response is parsed here, but only the chat-url response is acted on, and
        // a non-success status opens nothing.
        JSONObject jsonObj = JSON.parseObject(http);
        if (DkfWS.getDKFUrl.equals(url)) {
            if(FastJsonUtils.getJsonStatuByInt(jsonObj)){
                String link = FastJsonUtils.getDataString(jsonObj,"url");
                Bundle b = new Bundle();
                b.putString("url",link);
                openActivity(ContactCustomerServiceActivity.class,b);
            }
        }
    }
}
