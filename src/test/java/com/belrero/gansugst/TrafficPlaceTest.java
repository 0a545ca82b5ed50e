/*
 * Drives the highway map, place search, service area and toll screens from the home screen, with a
 * location fix set through phone.loc, and checks screen texts and list rows against the backend
 * data. Every test starts from home(); some then tap iv_close and a menu, and others open an
 * activity by its simple name through phone.start with key=value extras. Where seeded data sets an
 * amount, assertions compare with values computed from the backend's own lists, as count does.
 * Other assertions read what a navigation tap left in GlobalData or NaviHelper.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.MultiRouteResultActivity;
import com.belrero.gansugst.activity.NaviStartEndActivity;
import com.belrero.gansugst.activity.NaviStartEndSearchActivity;
import com.belrero.gansugst.activity.SelectMapPoiActivity;
import com.belrero.gansugst.activity.ServiceDetailActivity2;
import com.belrero.gansugst.activity.ServiceResultListActivity;
import com.belrero.gansugst.activity.TrafficPriceMapActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.locmap.NaviHelper;

import org.junit.Test;

/** Jobs T10-T16: planning a drive, places, service areas, tolls. */
public class TrafficPlaceTest extends PhoneCase {

    @Test
    public void t10PlanADriveCompareRoutesAndGo() {
        // The fix is set in Lanzhou before the search bar opens, so the start field already reads
        // as the current position.
        toNaviStartEnd();
        assertEquals("我的位置", phone.text("tv_start"));
        // Tapping the end field opens the search screen, and typing fills lv_result without a
        // separate search tap.
        phone.tap("tv_end").type("et_search", "兰州站");
        assertEquals("兰州站", rowText("lv_result", 0, "tvName"));
        phone.item("lv_result", 0);
        assertScreen(MultiRouteResultActivity.class);
        assertEquals(View.VISIBLE, phone.find("ll_strategy3").getVisibility());
        assertTrue(phone.text("tv_mile1").endsWith("公里"));
        // Strips the unit suffix so the distances of the first and third strategies compare as
        // numbers; the third must be longer.
        double first = Double.parseDouble(phone.text("tv_mile1").replace("公里", ""));
        assertTrue(Double.parseDouble(phone.text("tv_mile3").replace("公里", "")) > first);
        phone.tap("ll_strategy2");
        // The second strategy shows its toll as whole yuan, for example 过路费35元.
        assertTrue(phone.text("tv_cost").matches("过路费\\d+元"));
        // Counts the map view's children before locating; the locate button must add exactly one,
        // so 4 children would become 5.
        int shown = ((android.view.ViewGroup) phone.find("mymapview")).getChildCount();
        phone.tap("btn_location");
        assertEquals(shown + 1, ((android.view.ViewGroup) phone.find("mymapview")).getChildCount());
        // Favourites the route and then starts navigation; NaviHelper keeps the last destination
        // latitude, compared to within 1e-4.
        phone.tap("iv_fav").tap("btn_navi");
        assertEquals(36.0323, NaviHelper.getInstance(phone.app).lastToLat, 1e-4);
        assertScreen(NaviStartEndActivity.class);
        // Navigation returns to the start and end screen with one history row for the route just
        // driven.
        assertEquals(1, rows("lv_history"));
        phone.tap("tv_fav");
        assertEquals("兰州站", rowText("lv_load_more", 0, "tvName"));
    }

    @Test
    public void t11PickAPointOnTheMapByItsName() {
        toNaviStartEnd();
        // The short wait lets the map point picker settle before its name is read.
        phone.tap("tv_end").tap("tv_mappoi").waitFor(0.5);
        assertScreen(SelectMapPoiActivity.class);
        assertEquals("甘肃省兰州市城关区", phone.text("tv_name"));
        // Dragging the map by -300, 200 pixels moves the picked point, and after the wait the
        // address line is looked up again.
        phone.drag("myMapView", -300, 200).waitFor(0.5);
        assertEquals("城关区", phone.text("tv_address"));
        phone.tap("tv_ok");
        assertScreen(MultiRouteResultActivity.class);
        // The chosen end keeps the name shown when the picker opened, while its longitude must
        // differ from the start's by more than 1e-6.
        assertEquals("甘肃省兰州市城关区", GlobalData.endPoi.getName());
        assertNotEquals(GlobalData.startPoi.getLongitude(), GlobalData.endPoi.getLongitude(), 1e-6);
    }

    @Test
    public void t12SearchPlacesByKeywordInACity() {
        home();
        phone.loc(36.06, 103.83).start("NaviHighwaySearchActivity");
        phone.type("cet_keyword", "医院").tap("tv_search");
        assertEquals(3, rows("lv_result"));
        assertEquals("兰州大学第二医院", rowText("lv_result", 0, "tvName"));
        assertTrue(rowText("lv_result", 0, "tvDistance").endsWith("km"));
        // Row 5 of the city list switches the search city, and the same keyword is searched again
        // there.
        phone.tap("tv_city").item("lv_city", 5).tap("tv_search");
        assertEquals("天水市", phone.text("tv_city"));
        assertEquals(1, rows("lv_result"));
        assertEquals("天水市第一人民医院", rowText("lv_result", 0, "tvName"));
    }

    @Test
    public void t13ServiceAreasByRoadNearbyAndKeyword() {
        home();
        phone.tap("iv_close").loc(35.6, 104.62).tap("tv_menu3");
        assertEquals("定西服务区", rowText("lvList", 0, "tvServiceTitle"));
        // A facility's state shows only through which icon resource sits above its name, so the
        // test compares resource ids.
        assertEquals(R.mipmap.ic_repair_blue, icon("tv_repair"));
        assertEquals(R.mipmap.ic_drivers_house_gray, icon("tv_hotel"));
        assertEquals("G30连霍高速", rowText("lvRoadList", 0, "tvRoadName"));
        // The road's count text must equal the number of backend service areas whose roadoldid is
        // 1001.
        assertEquals(count("1001") + "", rowText("lvRoadList", 0, "tvServiceCount"));
        phone.type("et_search", "柳沟河").tap("btn_ok");
        assertEquals(1, rows("lvList"));
        // Back clears the keyword view; picking the first road opens that road's own list, which
        // holds exactly count("1001") rows.
        phone.back().item("lvRoadList", 0);
        assertScreen(ServiceResultListActivity.class);
        assertEquals(count("1001"), rows("lvList"));
        assertEquals("天水服务区", rowText("lvList", 0, "tvServiceTitle"));
    }

    /** The picture above a facility's name in the first row of the service area list. */
    private int icon(String id) {
        TextView facility = (TextView) rowView("lvList", 0, id);
        // The compound drawables come in left, top, right, bottom order, so index 1 is the top
        // one; the Robolectric shadow gives the resource id it was created from.
        return shadowOf(facility.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void t14AServiceAreaPerDirectionWithFacilitiesAndFuel() {
        home();
        phone.tap("iv_close").loc(36.06, 103.83).tap("tv_menu3").type("et_search", "柳沟河").tap("btn_ok").item("lvList", 0);
        assertScreen(ServiceDetailActivity2.class);
        // The two radio buttons carry the two driving directions of the same service area, and
        // each has its own fuel list.
        assertEquals("霍尔果斯方向", phone.text("rb_1"));
        assertEquals("连云港方向", phone.text("rb_2"));
        phone.tap("tv_filling_station");
        assertEquals(View.VISIBLE, phone.find("ll_service_content").getVisibility());
        assertEquals(3, rows("lv_left"));
        phone.tap("rb_2").tap("tv_filling_station");
        assertEquals(2, rows("lv_left"));
        // tv_other must not leave the detail screen, while tv_wc opens a web page.
        phone.tap("tv_other");
        assertScreen(ServiceDetailActivity2.class);
        phone.tap("tv_wc");
        assertScreen(WebViewActivity.class);
        phone.back().tap("btn_navi");
        assertEquals(35.968, NaviHelper.getInstance(phone.app).lastToLat, 1e-6);
    }

    @Test
    public void t15TheOlderServiceAreaDetailWithItsFuelTab() {
        home();
        // The extras name the service area by poiid and title, the keys this older detail screen
        // is started with.
        phone.start("ServiceDetailTabActivity", "poiid=S1001", "title=柳沟河服务区");
        assertEquals("0931-5261001", phone.text("tvPhone"));
        assertTrue(phone.text("tvAddress").contains("K1781+500"));
        phone.tap("rbtab1");
        assertEquals(4, rows("lvList"));
        assertEquals("92#汽油", rowText("lvList", 0, "tvGasName"));
        assertEquals("￥7.45", rowText("lvList", 0, "tvPrice"));
        // Row 2 is the fuel type whose status shows a suspended supply.
        assertEquals("暂停供应", rowText("lvList", 2, "tvStatues"));
    }

    @Test
    public void t16TheTollBetweenTwoStationsOnAMap() {
        home();
        // The station picker lists cities on the left and stations on the right; tapping llStation
        // in a right row picks that station.
        phone.start("TrafficPriceActivity").tap("llStart");
        assertEquals("天水市", rowText("lv_leftList", 0, "btnCity"));
        // Picks station row 0 as the start, then for the end switches to city row 2 and checks its
        // second station.
        phone.tap("lv_rightList", 0, "llStation").tap("llEnd").tap("lv_leftList", 2, "btnCity");
        assertEquals("兰州东收费站", rowText("lv_rightList", 1, "tvStation"));
        phone.tap("lv_rightList", 1, "llStation");
        assertEquals("天水收费站", phone.text("tvStart"));
        assertEquals("兰州东收费站", phone.text("tvEnd"));
        phone.tap("btnQuery");
        assertScreen(TrafficPriceMapActivity.class);
        // Mileage is shown without a unit, and fares come as yuan with two decimals for each coach
        // and truck class.
        assertEquals("355", phone.text("tv_mile"));
        assertEquals("￥160.00", phone.text("tvCoachMoney1"));
        assertEquals("￥604.00", phone.text("tvTruckMoney5"));
    }

    // ---- helpers ----

    /** From home with a fix in Lanzhou, the highway map's search bar. */
    private void toNaviStartEnd() {
        home();
        phone.tap("iv_close").loc(36.06, 103.83).tap("tv_menu4").tap("tvSearch");
        assertScreen(NaviStartEndActivity.class);
    }

    private int count(String road) {
        // Counts backend service areas by string equality on roadoldid; the stream's long count is
        // cast to int for assertEquals against row counts.
        return (int) phone.server.list("services").stream().filter(o -> road.equals(((JSONObject) o).getString("roadoldid"))).count();
    }
}
