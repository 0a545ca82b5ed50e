/*
 * Lets the user choose a route's start and end point, then opens MultiRouteResultActivity. The two
 * points live in the static GlobalData.startPoi and GlobalData.endPoi fields.
 * NaviStartEndSearchActivity reads and writes these too, and it uses GlobalData.Navi_Type to know
 * which slot a picked place fills; onDestroy resets all three. Saved places are NaviPoiMDL rows
 * selected by their type column: type 2 rows form the history list, and type 3 and 4 rows hold
 * home and company. onResume reloads these rows and redraws the start and end labels, so anything
 * chosen on the search screen shows on return.
 */
package com.belrero.gansugst.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.NaviStartEndHistoryAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航路线输入页面
 *
 */
public class NaviStartEndActivity extends BaseActivity {
    ImageView iv_back, iv_change, iv_companysetting, iv_homesetting;
    TextView tv_start, tv_end, tv_fav, tv_clean_history, tv_home, tv_company;
    ListView lv_history;
    List<NaviPoiMDL> mylist;
    NaviStartEndHistoryAdapter adapter;
    /**
     * Each of these constants is a GlobalData.Navi_Type value that tells the search screen which
     * slot to fill. Type_End, Type_Home and Type_Company also select NaviPoiMDL rows through the
     * string form of the type column.
     */
    public static final int Type_Start = 1;
    public static final int Type_End = 2;
    public static final int Type_Home = 3;
    public static final int Type_Company = 4;
    /**
     * These hold the first home and company rows found in onResume, or null when none is saved.
     * When one is non-null, tapping its label navigates there instead of opening the search
     * screen, and its icon deletes it.
     */
    NaviPoiMDL homePoi;
    NaviPoiMDL companyPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_navi_startend);
        init();
        // With a cached location, "my location" becomes the start at once, replacing any earlier
        // start. Without one, openLocation requests a fix, which arrives in afterLocation.
        if (CurrApplication.mlocation != null) {
            PoiInfoMDL mPoiInfo = new PoiInfoMDL();
            mPoiInfo.setLatitude(CurrApplication.mlocation.getLatitude());
            mPoiInfo.setLongitude(CurrApplication.mlocation.getLongitude());
            mPoiInfo.setName("我的位置");
            tv_start.setText("我的位置");
            GlobalData.startPoi = mPoiInfo;
            // -1 matches none of the four type constants, so a search screen opened without a tap
            // selects no mode.
            GlobalData.Navi_Type = -1;
        } else {
            openLocation(null);
        }
    }

    @Override
    public void afterLocation(LocationMDL location) {
        super.afterLocation(location);
        // The fix is cached app-wide. The home and company shortcuts depend on it and do nothing
        // while it is null.
        CurrApplication.mlocation = location;
        PoiInfoMDL mPoiInfo = new PoiInfoMDL();
        mPoiInfo.setLatitude(CurrApplication.mlocation.getLatitude());
        mPoiInfo.setLongitude(CurrApplication.mlocation.getLongitude());
        mPoiInfo.setName("我的位置");
        // This fills the start only if nothing was chosen yet, so a fix that arrives after the
        // user picked a start does not overwrite it.
        if (GlobalData.startPoi == null) {
            GlobalData.startPoi = mPoiInfo;
            tv_start.setText("我的位置");
        }
        // Updates stop after the first fix is handled.
        CurrApplication.locHelper.closeLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        // Only the first matching row is used if several exist. When no row exists, the field,
        // label and icon keep their previous values.
        List<NaviPoiMDL> list1 = CurrApplication.daoUtils.queryBySQL(NaviPoiMDL.class, "where  type=?",
                new String[]{String.valueOf(Type_Home)});
        if(list1 != null && list1.size() > 0) {
            homePoi = list1.get(0);
            tv_home.setText(homePoi.endname);
            iv_homesetting.setImageResource(R.mipmap.ic_route_delete);
        }
        List<NaviPoiMDL> list2 = CurrApplication.daoUtils.queryBySQL(NaviPoiMDL.class, "where  type=?",
                new String[]{String.valueOf(Type_Company)});
        if(list2 != null && list2.size() > 0) {
            companyPoi = list2.get(0);
            tv_company.setText(companyPoi.endname);
            iv_companysetting.setImageResource(R.mipmap.ic_route_delete);
        }
        // This redraws the labels from GlobalData because the search screen may have set a new
        // start or end while this page was hidden.
        if(GlobalData.startPoi != null) {
            tv_start.setText(GlobalData.startPoi.getName());
        }
        if(GlobalData.endPoi != null) {
            tv_end.setText(GlobalData.endPoi.getName());
        }
    }

    /**
     * Binds the views and wires them up. The single clickListener below serves all ten clickable
     * views and dispatches on the view id.
     */
    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_change = findViewById(R.id.iv_change);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_fav = findViewById(R.id.tv_fav);
        lv_history = findViewById(R.id.lv_history);
        tv_clean_history = findViewById(R.id.tv_clean_history);
        tv_home = findViewById(R.id.tv_home);
        tv_company = findViewById(R.id.tv_company);
        iv_homesetting = findViewById(R.id.iv_homesetting);
        iv_companysetting = findViewById(R.id.iv_companysetting);
        // mylist is the adapter's backing list. loadData and clear-history change it in place and
        // then notify the adapter, so replacing the object would disconnect it from the ListView.
        mylist = new ArrayList<>();
        adapter = new NaviStartEndHistoryAdapter(this, mylist);
        lv_history.setAdapter(adapter);

        iv_back.setOnClickListener(clickListener);
        iv_change.setOnClickListener(clickListener);
        iv_companysetting.setOnClickListener(clickListener);
        iv_homesetting.setOnClickListener(clickListener);
        tv_start.setOnClickListener(clickListener);
        tv_end.setOnClickListener(clickListener);
        tv_fav.setOnClickListener(clickListener);
        tv_clean_history.setOnClickListener(clickListener);
        tv_company.setOnClickListener(clickListener);
        tv_home.setOnClickListener(clickListener);

        // Each history row stores both ends. Tapping a row restores both into GlobalData and goes
        // straight to route results, with the end name passed as "endname".
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfoMDL mPoiInfo0 = new PoiInfoMDL();
                mPoiInfo0.setLatitude(mylist.get(position).startlat);
                mPoiInfo0.setLongitude(mylist.get(position).startlon);
                mPoiInfo0.setName(mylist.get(position).startname);
                GlobalData.startPoi = mPoiInfo0;
                PoiInfoMDL mPoiInfo = new PoiInfoMDL();
                mPoiInfo.setLatitude(mylist.get(position).endlat);
                mPoiInfo.setLongitude(mylist.get(position).endlon);
                mPoiInfo.setName(mylist.get(position).endname);
                GlobalData.endPoi = mPoiInfo;
                Bundle bundle = new Bundle();
                bundle.putString("endname", mylist.get(position).endname);
                openActivity(MultiRouteResultActivity.class, bundle);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.tv_start) {
                // Navi_Type tells the search screen which slot the picked place should fill.
                GlobalData.Navi_Type = Type_Start;
                openActivity(NaviStartEndSearchActivity.class);
            } else if (v.getId() == R.id.tv_end) {
                GlobalData.Navi_Type = Type_End;
                openActivity(NaviStartEndSearchActivity.class);
            } else if (v.getId() == R.id.iv_change) {
                // Swaps start and end. Either one may be null, and a null side shows an empty
                // label.
                PoiInfoMDL poiinfo = GlobalData.startPoi;
                GlobalData.startPoi = GlobalData.endPoi;
                GlobalData.endPoi = poiinfo;
                if (GlobalData.startPoi != null) {
                    tv_start.setText(GlobalData.startPoi.getName());
                } else {
                    tv_start.setText("");
                }
                if (GlobalData.endPoi != null) {
                    tv_end.setText(GlobalData.endPoi.getName());
                } else {
                    tv_end.setText("");
                }
            } else if (v.getId() == R.id.tv_fav) {
                openActivity(FavListActivity.class);
            } else if (v.getId() == R.id.tv_home) {
                // With a saved home, this routes from the current location to home. Without a
                // location fix, the tap is ignored.
                if (homePoi != null) {
                    if (CurrApplication.mlocation == null) {
                        return;
                    }
                    PoiInfoMDL mPoiInfo0 = new PoiInfoMDL();
                    mPoiInfo0.setLatitude(CurrApplication.mlocation.getLatitude());
                    mPoiInfo0.setLongitude(CurrApplication.mlocation.getLongitude());
                    mPoiInfo0.setName("我的位置");
                    GlobalData.startPoi = mPoiInfo0;
                    PoiInfoMDL mPoiInfo = new PoiInfoMDL();
                    mPoiInfo.setLatitude(homePoi.endlat);
                    mPoiInfo.setLongitude(homePoi.endlon);
                    mPoiInfo.setName(homePoi.endname);
                    GlobalData.endPoi = mPoiInfo;
                    Bundle bundle = new Bundle();
                    bundle.putString("endname", homePoi.endname);
                    openActivity(MultiRouteResultActivity.class, bundle);
                } else {
                    // With no home saved, the search screen opens in Type_Home mode and stores the
                    // chosen place as a type 3 row. onResume picks it up on return.
                    GlobalData.Navi_Type = Type_Home;
                    openActivity(NaviStartEndSearchActivity.class);
                }
            } else if (v.getId() == R.id.tv_company) {
                if (companyPoi != null) {
                    if (CurrApplication.mlocation == null) {
                        return;
                    }
                    PoiInfoMDL mPoiInfo0 = new PoiInfoMDL();
                    mPoiInfo0.setLatitude(CurrApplication.mlocation.getLatitude());
                    mPoiInfo0.setLongitude(CurrApplication.mlocation.getLongitude());
                    mPoiInfo0.setName("我的位置");
                    GlobalData.startPoi = mPoiInfo0;
                    PoiInfoMDL mPoiInfo = new PoiInfoMDL();
                    mPoiInfo.setLatitude(companyPoi.endlat);
                    mPoiInfo.setLongitude(companyPoi.endlon);
                    mPoiInfo.setName(companyPoi.endname);
                    GlobalData.endPoi = mPoiInfo;
                    Bundle bundle = new Bundle();
                    bundle.putString("endname", companyPoi.endname);
                    openActivity(MultiRouteResultActivity.class, bundle);
                } else {
                    GlobalData.Navi_Type = Type_Company;
                    openActivity(NaviStartEndSearchActivity.class);
                }
            } else if (v.getId() == R.id.tv_clean_history) {
                // Deletes every type 2 row. The list is emptied and the button hidden only when
                // execSQL reports success.
                boolean ret = CurrApplication.daoUtils.execSQL("delete from NAVI_POI_MDL where type=2");
                if(ret) {
                    mylist.clear();
                    adapter.notifyDataSetChanged();
                    tv_clean_history.setVisibility(View.GONE);
                }
            } else if(v.getId() == R.id.iv_homesetting) {
                // The icon acts only while a home is saved. In the confirm dialog, the first
                // callback just closes it and the second deletes the home.
                if(homePoi != null) {
                    DialogHelper.showComfirmDialog(NaviStartEndActivity.this, "提示", "是否删除家地址？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog mydlg) {
                            mydlg.dismiss();
                        }
                    }, new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog mydlg) {
                            // Removes every type 3 row. On success it resets the icon and clears
                            // homePoi, so the next tap on the label opens the search screen again.
                            // The dialog is dismissed either way.
                            boolean ret = CurrApplication.daoUtils.execSQL("delete from NAVI_POI_MDL where type=3");
                            if(ret) {
                                iv_homesetting.setImageResource(R.mipmap.ic_route_setting);
                                tv_home.setText("");
                                homePoi = null;
                            }
                            mydlg.dismiss();
                        }
                    });
                }
            } else if(v.getId() == R.id.iv_companysetting) {
                if(companyPoi != null) {
                    DialogHelper.showComfirmDialog(NaviStartEndActivity.this, "提示", "是否删除公司地址？", "取消", "确定", new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog mydlg) {
                            mydlg.dismiss();
                        }
                    }, new ComfirmDialog.DialogOnclick() {
                        @Override
                        public void PerDialogclick(Dialog mydlg) {
                            // This is the same flow as home, for type 4 rows and companyPoi.
                            boolean ret = CurrApplication.daoUtils.execSQL("delete from NAVI_POI_MDL where type=4");
                            if(ret) {
                                iv_companysetting.setImageResource(R.mipmap.ic_route_setting);
                                tv_company.setText("");
                                companyPoi = null;
                            }
                            mydlg.dismiss();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared state so the next visit starts without a leftover start, end or mode.
        GlobalData.Navi_Type = -1;
        GlobalData.startPoi = null;
        GlobalData.endPoi = null;
    }

    private void loadData() {
        // When the query returns nothing, mylist is not cleared and the clear button's visibility
        // is left unchanged.
        List<NaviPoiMDL> list = CurrApplication.daoUtils.queryBySQL(NaviPoiMDL.class, "where  type=?",
                new String[]{String.valueOf(Type_End)});
        if(list != null && list.size() > 0) {
            mylist.clear();
            mylist.addAll(list);
            adapter.notifyDataSetChanged();
            tv_clean_history.setVisibility(View.VISIBLE);
        }
    }

}
