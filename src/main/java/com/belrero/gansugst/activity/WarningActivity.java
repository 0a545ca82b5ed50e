/*
 * Lists expressway warnings for the city passed in the "city" extra and opens a tapped warning's
 * content in WebViewActivity. onCreate must build the click listener before assignView attaches
 * it, since a listener that is still null would leave the back row dead. assignView must also
 * create the list and adapter before the reply reaches OnHttpTaskComplete, which appends the
 * parsed items. Without extras no request is made and the list stays empty.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.WarningAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.model.WarningMDL;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WarningActivity extends BaseActivity {
    private LinearLayout llLeft;
    private ListView lvWarning;
    private View.OnClickListener onClickListener;

    private List<WarningMDL> warningList;//高速预警
    private WarningAdapter warningAdapter;//高速预警adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_warning);

        initListener();
        assignView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String city = bundle.getString("city");
            getDataByCity(city);
        }
    }

    /**
     * Normalises the city name before the request: "兰州市" becomes "兰州", since replace removes every
     * "市", and a null or empty name defaults to "兰州".
     */
    private void getDataByCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            if (city.contains("市"))
                city = city.replace("市", "");
        } else {
            city = "兰州";
        }
        doRequest(TrafficWS.getWeaterWarning, TrafficWS.getWeaterWarningParams(city), TrafficWS.getWeaterWarning);
    }

    private void initListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.llLeft:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void assignView() {
        llLeft = findViewById(R.id.llLeft);
        lvWarning = findViewById(R.id.lvWarning);
        warningList = new ArrayList<>();
        warningAdapter = new WarningAdapter(this, warningList);
        lvWarning.setAdapter(warningAdapter);

        llLeft.setOnClickListener(onClickListener);
        lvWarning.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Wraps the warning text in an HTML paragraph with an 18px span and passes it
                // under the "data" key for WebViewActivity.
                String warning = warningList.get(pos).getIssue_content();
                Bundle bundle = new Bundle();
                bundle.putString("data", "<p><span style=\"font-size: 18px;\">" + warning + "</span></p>");
                openActivity(WebViewActivity.class, bundle);
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, String apiName) {
        super.OnHttpTaskComplete(result, apiName);
        JSONObject jo = JSON.parseObject(result);
        // Items are appended, not replaced; a failed status or an empty list leaves the current
        // rows unchanged.
        if (FastJsonUtils.getJsonStatuByInt(jo)) {
            if (apiName.equals(TrafficWS.getWeaterWarning)) {//高速预警
                List<WarningMDL> list = FastJsonUtils.parseDataArrayJSON(jo, WarningMDL.class);
                if (FastJsonUtils.listHasData(list)) {
                    warningList.addAll(list);
                    warningAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
