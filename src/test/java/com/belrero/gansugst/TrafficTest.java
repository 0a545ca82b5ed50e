/*
 * Robolectric tests drive the app through the inherited phone helper: they tap views by id name,
 * type, go back and let posted work settle, then check the shown screen, texts and list rows.
 * Several expected numbers are not fixed but come from the fake server's lists: count() tallies
 * active events of a type and road, event() returns one event object to change, and a station
 * filter counts toll stations. Map markers are counted by markers() as the map's visible clickable
 * children.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.EventDetailActivity;
import com.belrero.gansugst.activity.EventListActivity;
import com.belrero.gansugst.activity.MainNaviActivity;
import com.belrero.gansugst.activity.RoadDetailActivity;
import com.belrero.gansugst.activity.RoadpoiNaviActivity;
import com.belrero.locmap.NaviHelper;

import org.junit.Test;

/** Jobs T1-T9: roads, their conditions, events and the maps. */
public class TrafficTest extends PhoneCase {

    @Test
    public void t1HighwaysWithBadgesSearchAndMostUsedFirst() {
        home();
        phone.tap("iv_close").tap("rbtab1");
        // Four highways are listed before any search; the first row is G30.
        assertEquals(4, rows("lv_load_more"));
        assertEquals("G30 连霍高速", rowText("lv_load_more", 0, "tvName"));
        // The badge equals the active events of type 1006001 on road 1001, with ended ones left
        // out.
        assertEquals(count("1006001", "1001") + "", rowText("lv_load_more", 0, "tvEvent"));
        phone.type("et_search", "兰海").tap("btn_ok");
        assertEquals(1, rows("lv_load_more"));
        assertEquals("G75 兰海高速", rowText("lv_load_more", 0, "tvName"));
        phone.type("et_search", "无此高速").tap("btn_ok");
        assertFalse(phone.show().contains("兰海高速"));
        // Searching with an empty text brings back the whole list before the fourth row is opened.
        phone.type("et_search", "").tap("btn_ok").tap("lv_load_more", 3, "llRoadContent");
        assertScreen(RoadDetailActivity.class);
        phone.back();
        // Opening a road and coming back puts it in a "常用高速" group at the top, so the same list
        // grows from 4 to 5 rows and starts with G75.
        assertEquals("常用高速", rowText("lv_load_more", 0, "tvTop"));
        assertEquals("G75 兰海高速", rowText("lv_load_more", 0, "tvName"));
        assertEquals(5, rows("lv_load_more"));
    }

    @Test
    public void t2OneRoadBothWaysWithColoursIconsAndLinkedRoads() {
        openG30();
        assertEquals("霍尔果斯方向", phone.text("tv_backwards"));
        assertEquals("连云港方向", phone.text("tv_ahead"));
        // Each of the 15 rows is one segment of G30, with both directions side by side.
        assertEquals(15, rows("lv_road_watch"));
        assertEquals("定西收费站", rowText("lv_road_watch", 2, "tv_station_name"));
        assertEquals("50Km", rowText("lv_road_watch", 2, "tv_miles_left"));
        View jam = phone.row("lv_road_watch", 2).findViewById(R.id.tv_road_jam_left);
        // Opaque ARGB colour of the left-side jam strip for this segment.
        assertEquals(0xFFFF9900, ((ColorDrawable) jam.getBackground()).getColor());
        // The accident icon's tag holds the ids of the segment's accident events, joined by
        // commas.
        assertEquals("E10011,E10014", phone.row("lv_road_watch", 2).findViewById(R.id.tv_car_accident_left).getTag());
        phone.tap("lv_road_watch", 2, "tv_gas_station_left");
        assertScreen(RoadpoiNaviActivity.class);
        assertEquals("定西服务区", phone.text("tvName"));
        phone.back().tap("lv_road_watch", 0, "tv_car_accident_right");
        assertScreen(EventDetailActivity.class);
        assertEquals("E10015", phone.current().getIntent().getStringExtra("eventid"));
        // Tapping a linked station's name opens that other road's detail, here G22.
        phone.back().tap("lv_road_watch", 4, "tv_left_station_name");
        assertEquals("G22青兰高速", phone.title());
        assertEquals("平凉收费站", rowText("lv_road_watch", 0, "tv_station_name"));
    }

    @Test
    public void t3OneEventWithItsMarkerAndAnEndedOne() {
        openG30();
        phone.tap("lv_road_watch", 2, "tv_car_accident_left").item("lvList", 0);
        assertScreen(EventDetailActivity.class);
        assertEquals("G30连霍高速  兰州方向K1752+200", phone.text("tvRoadName"));
        assertEquals("定西 - 榆中", phone.text("tvStartEnd"));
        assertEquals("缓行", phone.text("tvRoadTraffic"));
        assertEquals("处理中", phone.text("tvEventStatus"));
        assertEquals(View.VISIBLE, phone.find("myMapView").getVisibility());
        assertEquals(1, ((ViewGroup) phone.find("myMapView")).getChildCount());
        phone.back();
        // The event object is shared with the fake server, so marking it ended after the list was
        // shown makes the next detail request answer with the ended notice.
        event("E10014").put("status", "ended");
        phone.item("lvList", 1);
        assertEquals("该事件已结束，请返回刷新页面", phone.text("tvBaseLoad"));
    }

    @Test
    public void t4TheEventsOfOneSegment() {
        openG30();
        phone.tap("lv_road_watch", 2, "tv_car_accident_left");
        assertScreen(EventListActivity.class);
        // Both events behind the segment's accident icon are listed.
        assertEquals(2, rows("lvList"));
        assertEquals("G30连霍高速  兰州方向", rowText("lvList", 0, "tvRoadName"));
        assertEquals("定西-榆中", rowText("lvList", 1, "tvStation"));
        assertEquals("K1740+500", rowText("lvList", 1, "tvStack"));
    }

    @Test
    public void t5TrafficInformationByCategoryPaged() {
        home();
        phone.tap("iv_close").tap("tv_menu2");
        // The first tab lists every active 1006003 event, on any road.
        assertEquals(count("1006003", ""), rows(pageList()));
        phone.item("tabs", 2);
        ListView accidents = pageList();
        // The first page holds 10 accidents; clicking the footer loads the rest.
        assertEquals(10, rows(accidents));
        footer(accidents).performClick();
        phone.settle();
        assertEquals(count("1006001", ""), rows(accidents));
        // Two requests for accidents with size 10 prove the paging: the first page and the one the
        // footer asks for.
        assertEquals(2, phone.server.calls("traffic/getNewTrafficEvents").stream()
                .filter(p -> "1006001".equals(p.getString("eventtype")) && p.getIntValue("size") == 10).count());
        accidents.performItemClick(accidents.getChildAt(0), 0, 0);
        phone.settle();
        assertScreen(EventDetailActivity.class);
    }

    @Test
    public void t7TheSchematicMapPackageLoadsAndItsPageReachesTheApp() throws Exception {
        home();
        // A second tap on the same tab switches to the schematic map, whose page is unpacked into
        // external storage.
        phone.tap("iv_close").tap("rbtab1").tap("rbtab1").waitFor(1);
        java.io.File page = new java.io.File(phone.app.getExternalFilesDir(null), "gansugst/SVG/index.html");
        assertTrue(page.isFile());
        WebView web = (WebView) phone.find("webview");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, phone.find("tvTip").getVisibility());
        // The page's JavaScript reaches the app through the interface registered as "uroadhtml";
        // the test calls its methods by reflection, as the page would.
        Object bridge = shadowOf(web).getJavascriptInterface("uroadhtml");
        bridge.getClass().getMethod("eventclick", String.class, String.class).invoke(bridge, "E10011", "1");
        phone.settle();
        assertEquals(View.VISIBLE, phone.find("rl_eventdetail").getVisibility());
        assertEquals("G30连霍高速 交通事故", phone.text("tvRoadName"));
        bridge.getClass().getMethod("eventclick", String.class, String.class).invoke(bridge, "E10031", "2");
        phone.settle();
        assertTrue(phone.text("tvContent").contains("拥堵距离为3.2公里"));
        bridge.getClass().getMethod("uroadplus_showPOI", String.class, String.class).invoke(bridge, "plan", "E10021");
        phone.settle();
        assertEquals("施工", phone.text("tvstatus"));
        phone.tap("tvDetail");
        assertScreen(EventDetailActivity.class);
        phone.back();
        bridge.getClass().getMethod("uroadplus_takePhoto", String.class).invoke(bridge, "report");
        phone.settle();
        // Asking the bridge for a photo must start an image picker intent.
        assertTrue(phone.news().stream().anyMatch(n -> n.contains("GET_CONTENT") || n.contains("PICK")));
    }

    @Test
    public void theMapAsksForLocationItselfOnlyOnItsFirstOpening() {
        home();
        String[] location = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is revoked and prompts are granted before the map is opened the first time.
        phone.revoke(location).permissions(true).tap("iv_close").news();
        phone.tap("tv_menu4");
        assertEquals(2, prompts());
        // On the second opening, with location revoked again, the map itself must not ask; only
        // one request is counted.
        phone.back().revoke(location).tap("tv_menu4");
        assertScreen(MainNaviActivity.class);
        assertEquals(1, prompts());
    }

    /**
     * Counts only recorded news that is exactly the permission-request intent; other news is
     * ignored.
     */
    private int prompts() {
        int n = 0;
        for (String news : phone.news()) {
            if (news.equals("intent android.content.pm.action.REQUEST_PERMISSIONS")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void t8TheHighwayMapWithItsLayersAndAffectedPoints() {
        home();
        phone.tap("iv_close").tap("tv_menu4");
        assertScreen(MainNaviActivity.class);
        int all = markers();
        // With the event and construction layers off, only markers other than active 1006001 and
        // 1006002 events stay, and some must remain.
        phone.tap("btnEvent").tap("btnConstruction");
        int affected = markers();
        assertEquals(all - count("1006001", "") - count("1006002", ""), affected);
        assertTrue(affected > 0);
        // The station layer adds one marker per toll station (pointtype 1002001), fetched by a
        // single getMapPoi request of that type.
        phone.tap("btnStation");
        long tolls = phone.server.list("stations").stream().filter(o -> "1002001".equals(((JSONObject) o).getString("pointtype"))).count();
        assertEquals(affected + tolls, markers());
        assertEquals(1, phone.server.calls("traffic/getMapPoi").stream().filter(p -> "1002001".equals(p.getString("poitype"))).count());
        // Index `affected` picks the first child after the affected points, which must be the toll
        // station 天水收费站.
        phone.item("myMapView", affected);
        assertScreen(RoadpoiNaviActivity.class);
        assertEquals("天水收费站", phone.text("tvName"));
        // The first child is an affected point; its screen shows a dialog that lists the reasons.
        phone.back().item("myMapView", 0);
        assertScreen(RoadpoiNaviActivity.class);
        assertEquals(View.VISIBLE, phone.find("rlAffectDialog").getVisibility());
        assertTrue(((ViewGroup) phone.find("llReason")).getChildCount() > 0);
    }

    @Test
    public void t9OnePoiWithMyDistanceAndNavigation() {
        openG30();
        // The set location is 0.02° south and west of the service area, whose coordinates appear
        // in the geo intent checked below.
        phone.tap("lv_road_watch", 2, "tv_gas_station_left").loc(35.58, 104.62);
        assertEquals("距离该位置2.86km", phone.text("tvNaviAddress"));
        phone.tap("ivNavihighwayNavi");
        // The navigation helper keeps the last route's start and end, so the test reads them from
        // the shared instance.
        NaviHelper navi = NaviHelper.getInstance(phone.app);
        assertEquals(35.6, navi.lastToLat, 1e-6);
        assertEquals(35.58, navi.lastFromLat, 1e-6);
        assertTrue(phone.news().contains("intent android.intent.action.VIEW geo:35.6,104.64?q=35.6,104.64"));
    }

    // ---- helpers ----

    /** From home, the road list's first road, G30. */
    private void openG30() {
        // G30 is expected as the first row of the unsearched road list.
        home();
        phone.tap("iv_close").tap("rbtab1");
        phone.tap("lv_load_more", 0, "llRoadContent");
        assertScreen(RoadDetailActivity.class);
    }

    /** The markers shown on the map. */
    private int markers() {
        // A child counts only when it has a click listener and is visible, so markers of hidden
        // layers and children that are not markers are left out.
        ViewGroup map = (ViewGroup) phone.find("myMapView");
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).hasOnClickListeners() && map.getChildAt(i).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    private static View footer(ListView list) {
        // Builds the view of the adapter's last position, the load-more footer, so the test can
        // click it without scrolling.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The list of the shown page of the traffic information tabs. */
    private ListView pageList() {
        ViewPager pager = (ViewPager) phone.find("viewPager");
        // Takes the fragment of the pager's current index and returns the list inside its view;
        // the page must already have a view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.lv_load_more);
    }

    private int count(String type, String road) {
        int n = 0;
        for (Object o : phone.server.list("events")) {
            JSONObject e = (JSONObject) o;
            // An empty road matches any road; ended events never count. For example,
            // count("1006001", "") gives all active accidents.
            if (type.equals(e.getString("eventtype")) && (road.isEmpty() || road.equals(e.getString("roadoldid")))
                    && !"ended".equals(e.getString("status"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the object held in the server's list itself, so changes to it are seen by later
     * requests; an unknown id fails the test.
     */
    private JSONObject event(String id) {
        for (Object o : phone.server.list("events")) {
            if (id.equals(((JSONObject) o).getString("eventid"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no event " + id);
    }
}
