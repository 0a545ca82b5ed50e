/*
 * Routes a tapped BarMDL entry to a screen. H5 entries open the web view with the target URL.
 * Native entries parse a uroadplus-scheme target to open event, toll-station or service-area
 * detail screens. An entry whose op is positive is ignored while no user id is stored. The context
 * must be an Activity, because it is cast before each open.
 */
package com.belrero.gansugst.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrero.gansugst.activity.EventDetailActivity;
import com.belrero.gansugst.activity.RoadpoiNaviActivity;
import com.belrero.gansugst.activity.ServiceDetailActivity2;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.lib.util.activity.ActivityUtil;
import com.belrero.lib.util.string.StringUtils;

public class OpenActivityUtil {

    public static void openActivity(Context context,BarMDL mBarMDL){
        //是否已经登陆
        int isop = StringUtils.Convert2Int(mBarMDL.op);
        // Any op value above zero marks the entry as needing a logged-in user.
        if (isop > 0
                && TextUtils.isEmpty(CurrApplication
                .getInstance().getUseruuid())) {
            //用户未登录，不执行操作
            return;
        }

        // nav is compared without regard to case and must not be null. Any value other than H5 or
        // Native opens nothing.
        if (mBarMDL.nav.equalsIgnoreCase("H5")) {
            String url = mBarMDL.target;
            // Example: a target ending in payserver/remind becomes
            // payserver/remind?orderfrom=10203.
            if(url.contains("payserver/remind")) {
                url = url+"?orderfrom=10203";
            }
            String title = mBarMDL.title;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putString("logo", mBarMDL.headimg);
            bundle.putBoolean("showRight",true);
            ActivityUtil.openActivity((Activity) context, WebViewActivity.class, bundle);
        } else if (mBarMDL.nav.equalsIgnoreCase("Native")) {
            String action = mBarMDL.target;
            if (TextUtils.isEmpty(action)) return;

            if (action.contains("trafficinfo")) {
                //事件详情
                String eventid = action.replace("uroadplus://trafficinfo/", "");
                Bundle bundle = new Bundle();
                bundle.putString("eventid", eventid);
                bundle.putString("type","event");
                ActivityUtil.openActivity((Activity) context,
                        EventDetailActivity.class, bundle);
            } else if (action.contains("poiinfo")) {
                String poi = action.replace("uroadplus://poiinfo/", "");
                if(GlobalData.isDebug) {
                    Log.i("baseopen", poi);
                }
                if (TextUtils.isEmpty(poi)) return;

                // The expected form is id/type. For example, 88/100300 gives poiId 88 and
                // poiTypeId 100300. With fewer than two parts nothing opens.
                String[] poiinfo = poi.split("/");
                if (poiinfo != null && poiinfo.length > 1) {
                    String poiTypeId = poiinfo[1];
                    String poiId = poiinfo[0];
                    if (TextUtils.isEmpty(poiTypeId)){
                        return;
                    }
                    // The toll-station code is checked first and must match exactly. Service areas
                    // match any type that contains 100300, and all other types open nothing.
                    if (poiTypeId.equals(PoiTypeEnum.收费站.getCode())) {  //跳转收费站详情
                        Bundle bundle = new Bundle();
                        bundle.putString("poiid", poiId);
                        bundle.putString("poitype", poiTypeId);
                        bundle.putString("title",mBarMDL.title);
                        ActivityUtil.openActivity((Activity) context, RoadpoiNaviActivity.class, bundle);
                    } else  if (poiTypeId.contains("100300")) {    //跳转服务区详情
                        Bundle bundle = new Bundle();
                        bundle.putString("poiid", poiId);
                        bundle.putString("title",mBarMDL.title);
                        ActivityUtil.openActivity((Activity) context, ServiceDetailActivity2.class, bundle);
                    }
                }
            }
        }
    }

}
