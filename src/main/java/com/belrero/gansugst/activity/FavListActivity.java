/*
 * Shows the locally saved favourite places (database rows whose type is "1") as PoiInfoMDL items
 * in a list. What a tap does depends on GlobalData.Navi_Type. In home or company mode the place
 * becomes startPoi and is saved as a new row of that type. In start or end mode it fills the
 * matching global point, and once both points exist the route results page opens. Loading more and
 * refreshing do nothing, because the whole list is built once in initViewData.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.adapter.PoiSearchAdapter;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.model.PoiInfoMDL;

import java.util.ArrayList;
import java.util.List;

public class FavListActivity extends BaseRefreshActivity {
    List<PoiInfoMDL> mylist;
    PoiSearchAdapter adapter;
    @Override
    protected void initViewData() {
        setTitle("我的收藏");
        mylist=new ArrayList<PoiInfoMDL>();
        // Loading more is turned off because every saved row is read from the local database in
        // one query.
        lv_load_more.setCanLoadMore(false);
        adapter=new PoiSearchAdapter(this,mylist);
        lv_load_more.setAdapter(adapter);
        // Only rows whose type column is "1" are listed. Home and company rows are inserted with
        // their own type codes below.
        List<NaviPoiMDL> list=CurrApplication.daoUtils.queryBySQL(NaviPoiMDL.class,"where  type=?",new String[]{"1"});
        if(list!=null && list.size()>0){
            for(NaviPoiMDL navipoimdl:list){
                PoiInfoMDL mdl=new PoiInfoMDL();
                // Only the saved end name, longitude and latitude are copied. The other PoiInfoMDL
                // fields stay at their defaults.
                mdl.setName(navipoimdl.endname);
                mdl.setLongitude(navipoimdl.endlon);
                mdl.setLatitude(navipoimdl.endlat);
                mylist.add(mdl);
            }
            adapter.notifyDataSetChanged();
        }
        lv_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // poi点选择返回结果
                PoiInfoMDL mdl = mylist.get(position);
                // In home mode the choice is also written to the database with the home type code.
                // The page closes only when insert returns true; otherwise it stays open.
                if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Home) {
                    GlobalData.startPoi = mdl;
                    NaviPoiMDL poiMDL=new NaviPoiMDL();
                    poiMDL.endlat=GlobalData.startPoi.getLatitude();
                    poiMDL.endlon=GlobalData.startPoi.getLongitude();
                    poiMDL.endname=GlobalData.startPoi.getName();
                    poiMDL.type=String.valueOf(NaviStartEndActivity.Type_Home);
                    if(CurrApplication.daoUtils.insert(poiMDL)){
                        FavListActivity.this.finish();
                    }
                } else if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Company) {
                    // Company mode follows the same steps as home mode but saves the company type
                    // code.
                    GlobalData.startPoi = mdl;
                    NaviPoiMDL poiMDL=new NaviPoiMDL();
                    poiMDL.endlat=GlobalData.startPoi.getLatitude();
                    poiMDL.endlon=GlobalData.startPoi.getLongitude();
                    poiMDL.endname=GlobalData.startPoi.getName();
                    poiMDL.type=String.valueOf(NaviStartEndActivity.Type_Company);
                    if(CurrApplication.daoUtils.insert(poiMDL)) {
                        FavListActivity.this.finish();
                    }
                } else {
                    // In any mode other than start or end, neither global point changes here, and
                    // the page opens route results only if both points were already set.
                    if (GlobalData.Navi_Type == NaviStartEndActivity.Type_Start)
                        GlobalData.startPoi = mdl;
                    if (GlobalData.Navi_Type == NaviStartEndActivity.Type_End)
                        GlobalData.endPoi = mdl;
                    // When one endpoint is still missing, the page closes so the caller can have
                    // the other point chosen.
                    if (GlobalData.startPoi == null || GlobalData.endPoi == null) {
                        FavListActivity.this.finish();
                        return;
                    }

                    // Once both points are set, route results open with the end point's name as
                    // "endname", even in mode 1.
                    Bundle b=new Bundle();
                    b.putString("endname",GlobalData.endPoi.getName());
                    // This page is not finished after opening route results, so going back from
                    // that page returns to this list.
                    FavListActivity.this.openActivity(MultiRouteResultActivity.class,b);
                }
            }
        });
    }

    /**
     * There is nothing to refresh from the network, since the list comes only from the local
     * database.
     */
    @Override
    public void pullToLoadData() {

    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void handleJsonData(JSONObject json, String url) {

    }
}
