/*
 * Lists highways in a pull-to-refresh list, optionally filtered by a search keyword. Each load
 * clears the list. When no keyword is set, it first adds up to three locally stored roads with the
 * highest click counts. It then requests the server list, and handleJsonData appends that list
 * when it arrives. Tapping a row raises that road's stored click count through saveClck, opens the
 * detail screen and sets needReload, so onResume rebuilds the list with the new ranking. The local
 * table is filled from a server response whenever the table holds no rows.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.MessageEvent;
import com.belrero.gansugst.model.RoadMDL;
import com.belrero.gansugst.util.DaoUtils;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllRoadActivity extends BaseRefreshActivity {
    List<RoadMDL> roadMDLs;
    CommonAdapter adapter;

    /**
     * Set by a row tap and cleared by onResume, so the list reloads once on return from the detail
     * screen rather than on every resume.
     */
    private boolean needReload = false;


    /**
     * Search text taken when the search button is pressed; empty means the default view with the
     * frequent-roads section, and the value is also sent to the server as its filter.
     */
    private String keyword = "";

    EditText et_search;
    Button btn_ok;
    View view_search;

    @Override
    protected void initViewData() {

        setTitle("高速快览");
        hideBaseLine();
        lv_load_more.setDivider(null);

        roadMDLs = new ArrayList<>();
        // Binds each road row from roadMDLs, which pullToLoadData and handleJsonData refill.
        adapter = new CommonAdapter<RoadMDL>(this, R.layout.item_road_list, roadMDLs) {
            @Override
            protected void convert(ViewHolder holder, final RoadMDL bean, final int position) {
                try {
                    // Only the first row of each section carries the top flag, so the section
                    // header is drawn once per section; a flagged row with a click count above
                    // zero is labelled as frequent, otherwise as all roads.
                    if (bean.isTop()) {
                        holder.setVisible(R.id.llTop, true);
                        if (bean.getClicknum() > 0) {
                            holder.setText(R.id.tvTop, "常用高速");
                        } else {
                            holder.setText(R.id.tvTop, "全部高速");
                        }
                    } else {
                        holder.setVisible(R.id.llTop, false);
                    }
                    if (!TextUtils.isEmpty(bean.getNewcode())) {
                        holder.setText(R.id.tvName, bean.getNewcode() + " " + bean.getRoadname());
                    } else {
                        holder.setText(R.id.tvName, "" + bean.getRoadname());
                    }
                    holder.setVisible(R.id.tvDic, false);
                    // Counts arrive as strings; a badge shows only for a non-empty value other
                    // than "0", so "3" shows it while "" or "0" hides it.
                    if (!TextUtils.isEmpty(bean.getAccidentnum()) && !bean.getAccidentnum().equals("0")) {
                        holder.setText(R.id.tvEvent, "" + bean.getAccidentnum());
                        holder.setVisible(R.id.tvEvent, true);
                    } else {
                        holder.setVisible(R.id.tvEvent, false);
                    }
                    if (!TextUtils.isEmpty(bean.getPlannum()) && !bean.getPlannum().equals("0")) {
                        holder.setText(R.id.tvPlan, "" + bean.getPlannum());
                        holder.setVisible(R.id.tvPlan, true);
                    } else {
                        holder.setVisible(R.id.tvPlan, false);
                    }
                    CurrApplication.getInstance();
                    CurrApplication.imgHelper.loadImage(AllRoadActivity.this, bean.getHeadpic(), (ImageView) holder.getView(R.id.ivIcon));

                    holder.setOnClickListener(R.id.llRoadContent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured when the row is bound, so it is used only
                            // while it still points at the bound road.
                            if (position < roadMDLs.size() && roadMDLs.get(position) == bean) {
                                //存储
                                saveClck(position);
                                // Makes onResume rebuild the list, so the new click count can
                                // reorder the frequent section.
                                needReload = true;
                                Bundle bundle = new Bundle();
                                bundle.putString("roadoldid", roadMDLs.get(position).getRoadoldid());
                                bundle.putString("title", roadMDLs.get(position).getRoadname());
                                openActivity(RoadDetailActivity.class, bundle);
                            }

                        }
                    });
                } catch (Exception e) {

                }
            }
        };
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        lv_load_more.setAdapter(adapter);

        // The search bar is inflated into the base class's top container, which is then made
        // visible.
        view_search = LayoutInflater.from(this).inflate(R.layout.view_search,null);
        flTop.addView(view_search);
        flTop.setVisibility(View.VISIBLE);
        et_search = view_search.findViewById(R.id.et_search);
        btn_ok = view_search.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyword is read only on button press, so typing alone does not change what the
            // next reload shows.
            keyword = et_search.getText().toString();
            SystemUtil.closeSoftKeyboard(AllRoadActivity.this, et_search);
            pullToLoadData();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts a "finish" event to EventBus subscribers after the default back handling has run.
        EventBus.getDefault().post(new MessageEvent("finish"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;
            pullToLoadData();
        }
    }

    /**
     * Looks up the stored row by roadoldid and raises its count, so a stored count of 2 becomes 3;
     * the increment happens in the database, not on the row being shown.
     */
    private void saveClck(int position) {
        if (roadMDLs != null && position < roadMDLs.size()) {
            RoadMDL mdl = roadMDLs.get(position);
            List<RoadMDL> list = CurrApplication.daoUtils.queryBySQL(RoadMDL.class, "where roadoldid = ?",
                    new String[]{mdl.getRoadoldid()});
            if (FastJsonUtils.listHasData(list)) {
                list.get(0).setClicknum(list.get(0).getClicknum() + 1);
                CurrApplication.daoUtils.update(list.get(0));
            } else {
                // A road not yet stored is inserted with its current count plus one, so 0 becomes
                // 1 and the road qualifies for the frequent section on the next load.
                mdl.setClicknum(mdl.getClicknum() + 1);
                CurrApplication.daoUtils.insert(mdl);
            }
        }
    }

    @Override
    public void pullToLoadData() {
        // Cleared first so both the local section and the server rows are rebuilt on every load.
        roadMDLs.clear();
        if (TextUtils.isEmpty(keyword)) {
            List<RoadMDL> list = CurrApplication.daoUtils.queryBySQL(RoadMDL.class, "where clicknum > ? order by clicknum DESC",
                    new String[]{"0"});
            if (FastJsonUtils.listHasData(list)) {
                // At most three frequent roads are shown: with five stored roads counting 9, 4, 2,
                // 1, 1 the first three (9, 4, 2) are taken, and with two stored roads both are
                // taken; only the first gets the top flag.
                if (list.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        if (i == 0) {
                            list.get(i).setTop(true);
                        } else {
                            list.get(i).setTop(false);
                        }
                        roadMDLs.add(list.get(i));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            list.get(i).setTop(true);
                        } else {
                            list.get(i).setTop(false);
                        }
                        roadMDLs.add(list.get(i));
                    }
                }
            }
        }
        // Redrawn before the request, so the frequent section, or an empty list during a search,
        // shows while the server call is pending.
        adapter.notifyDataSetChanged();
        doRequest(TrafficWS.getRoads, TrafficWS.getRoadsParams(keyword, ""), TrafficWS.getRoads);
        mprl_ptr_framelayout.setEnabled(false);
    }

    /**
     * Left empty because paging is turned off with setCanLoadMore(false) after each response.
     */
    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void handleJsonData(JSONObject object, String url) {
        if (url.equalsIgnoreCase(TrafficWS.getRoads)) {
            final List<RoadMDL> list = FastJsonUtils.parseDataArrayJSON(object, RoadMDL.class);
            if (FastJsonUtils.listHasData(list)) {
                // Marks the first server row so the full-list header is drawn above it.
                list.get(0).setTop(true);
                // Frequent rows come from local storage with the counts saved at insert time, so
                // their plan, control and accident counts are overwritten from server rows with
                // the same roadoldid.
                if (roadMDLs.size() != 0) {
                    for (int i = 0; i < roadMDLs.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (roadMDLs.get(i).getRoadoldid().equals(list.get(j).getRoadoldid())) {
                                roadMDLs.get(i).setPlannum(list.get(j).getPlannum());
                                roadMDLs.get(i).setControlnum(list.get(j).getControlnum());
                                roadMDLs.get(i).setAccidentnum(list.get(j).getAccidentnum());
                            }
                        }
                    }
                }
                // Appended after the frequent rows, so a frequent road also appears a second time
                // in the full section.
                roadMDLs.addAll(list);
                lv_load_more.startAnimation(this);
                // An empty condition reads every stored row; the server list is stored only when
                // the table is empty, so later responses do not add to it.
                List<RoadMDL> roadMDLList = CurrApplication.daoUtils.queryBySQL(RoadMDL.class, "", null);
                if (!FastJsonUtils.listHasData(roadMDLList)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                // Ids 1 to n are assigned in server order before insertion; these
                                // are the same objects just added to the displayed list.
                                list.get(i).setId(i + 1);
                                CurrApplication.daoUtils.insert(list.get(i));
                            }
                        }
                    }).start();
                }
            }
            // Redrawn also when nothing matched, so the rows of the previous search go.
            adapter.notifyDataSetChanged();
        }

        // Runs for every response url, ending the list's loading state and keeping load-more off.
        lv_load_more.setCanLoadMore(false);
        lv_load_more.setLoadComplete();
    }

    @Override
    protected void jsonStatuFail(JSONObject object, String url) {
        super.jsonStatuFail(object, url);
    }
}
