/*
 * Checks the main home screen against the fake server's data: the device user, banner, popup ad,
 * notice flipper, event counts, weather, nearby service areas, shortcuts and refresh. Each test
 * starts from home(), and most first close the popup ad with iv_close. count() works out the
 * expected event counts from the server's events list, and loadedUrl() reads the URL a WebView
 * last loaded through the Robolectric shadow.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.AllMenuActivity;
import com.belrero.gansugst.activity.EventDetailActivity;
import com.belrero.gansugst.activity.HighwayTrafficTabActivity;
import com.belrero.gansugst.activity.MainActivity2;
import com.belrero.gansugst.activity.MainNaviActivity;
import com.belrero.gansugst.activity.RoadConditionLiveActivity;
import com.belrero.gansugst.activity.ServiceDetailActivity2;
import com.belrero.gansugst.activity.ServiceListActivity;
import com.belrero.gansugst.activity.UserCenterActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.util.SPUtils;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.widget.ADShowDialog;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Jobs H5-H15: the home screen. */
public class HomeTest extends PhoneCase {

    @Test
    public void anAnonymousDeviceUserIsMadeOnce() {
        home();
        // The device id saved in shared preferences becomes the uuid of the anonymous user.
        String deviceid = (String) SPUtils.get(phone.app, GlobalData.sp_deviceid, "");
        assertEquals(deviceid, CurrApplication.userMDL.useruuid);
        assertTrue(CurrApplication.userMDL.nickname.matches("APP[0-9A-Z]{8}"));
        // An empty uuid from getUseruuid() means nobody is logged in, even though an anonymous
        // user exists.
        assertEquals("", CurrApplication.getInstance().getUseruuid());
        phone.start("MainActivity2");
        // Opening the home again keeps the same id, so no second anonymous user is made.
        assertEquals(deviceid, CurrApplication.userMDL.useruuid);
    }

    @Test
    public void eachBannerSlideOpensItsPage() {
        home();
        phone.tap("iv_close");
        Set<Class<?>> opened = new HashSet<>();
        // Opens each of the three slides in turn and goes back. The set comparison ignores order
        // and fails if two slides open the same screen.
        for (int i = 0; i < 3; i++) {
            phone.item("vpAds", i);
            opened.add(phone.current().getClass());
            phone.back();
        }
        Set<Class<?>> expected = new HashSet<>();
        expected.add(WebViewActivity.class);
        expected.add(EventDetailActivity.class);
        expected.add(ServiceDetailActivity2.class);
        assertEquals(expected, opened);
    }

    @Test
    public void thePopupAdOpensItsPageAndShowsOncePerVisit() {
        home();
        assertTrue(phone.openDialog() instanceof ADShowDialog);
        phone.tap("iv_ad");
        assertScreen(WebViewActivity.class);
        // The WebView must load the target URL stored with the server's ad.
        assertEquals(phone.server.object("ad").getString("target"), loadedUrl());
        phone.back().tap("iv_close").tap("smartrefreshlayout");
        // The refresh asks the server for the ad again, for two requests in all, but the dialog is
        // not shown a second time.
        assertEquals(2, phone.server.calls(HomeWS.getAD).size());
        assertNull(phone.openDialog());
    }

    @Test
    public void noticesScrollAndOpenTheirEvent() {
        home();
        phone.tap("iv_close");
        // One flipper child for each notice the server sends.
        assertEquals(5, ((ViewFlipper) phone.find("vfTraffic")).getChildCount());
        opensTheShownNotice();
        // The 3.5-second wait lets the flipper move on, so the second check is likely to use a
        // different notice.
        phone.back().waitFor(3.5);
        opensTheShownNotice();
        // After a refresh, the notices rebuilt from the new fetch must still open the right event.
        phone.back().tap("smartrefreshlayout");
        opensTheShownNotice();
    }

    /** A tap on the notice on screen opens its event. */
    private void opensTheShownNotice() {
        ViewFlipper notices = (ViewFlipper) phone.find("vfTraffic");
        // The text is read before the tap, because the tap leaves the home screen.
        String shown = ((TextView) notices.getCurrentView().findViewById(R.id.tvContent)).getText().toString();
        phone.tap("vfTraffic");
        assertScreen(EventDetailActivity.class);
        // The event id passed in the intent must name a server event whose reportout is the text
        // that was shown.
        String eventid = phone.current().getIntent().getStringExtra("eventid");
        for (Object o : phone.server.list("events")) {
            if (((JSONObject) o).getString("eventid").equals(eventid)) {
                assertEquals(((JSONObject) o).getString("reportout"), shown);
                return;
            }
        }
        throw new AssertionError("no event " + eventid);
    }

    @Test
    public void eventCountsOpenTheTrafficTab() {
        home();
        phone.tap("iv_close");
        // Each count must equal the server events of that type that have not ended.
        assertEquals(count("1006004") + "", phone.text("tv_traffic_control"));
        assertEquals(count("1006001") + "", phone.text("tv_roadwork_event"));
        assertEquals(count("1006002") + "", phone.text("tv_traffic_accident"));
        phone.tap("ll_highway_accident");
        assertScreen(HighwayTrafficTabActivity.class);
        // The traffic tab is opened with the extra "from" set to "1".
        assertEquals("1", phone.current().getIntent().getStringExtra("from"));
    }

    @Test
    public void todaysWeatherFollowsTheLocatedCity() {
        home();
        assertEquals("兰州市", phone.text("tv_city"));
        assertEquals("18℃  晴", phone.text("tv_weather"));
        // A new fix moves the city and weather to the located place.
        phone.loc(34.58, 105.72);
        assertEquals("天水市", phone.text("tv_city"));
        assertEquals("16℃  小雨", phone.text("tv_weather"));
    }

    @Test
    public void theHighwayWeatherPageOpens() {
        home();
        phone.tap("iv_close").tap("ll_traffic_report");
        assertScreen(WebViewActivity.class);
        assertEquals(GlobalData.weather_details_url, loadedUrl());
    }

    @Test
    public void nearbyServiceAreasFollowTheFixAndOpen() {
        home();
        phone.tap("iv_close").loc(34.58, 105.72);
        // Index 1 is the service-area request sent after the new fix; index 0 came from the first
        // fix.
        JSONObject last = phone.server.calls(TrafficWS.getServiceCountByRoad).get(1);
        assertEquals("34.58", last.getString("latitude"));
        String first = phone.text("tvServiceTitle");
        // Splitting with -1 keeps trailing empty parts, so length minus 1 counts how often the
        // header appears; it must appear once.
        assertEquals(1, phone.show().split("附近服务区", -1).length - 1);
        phone.item("rv_nearby_list", 0);
        assertScreen(ServiceDetailActivity2.class);
        Bundle extras = phone.current().getIntent().getExtras();
        assertEquals(first, extras.getString("title"));
        assertNotNull(extras.getString("poiid"));
        // The distance passed on for a nearby area is under 100.
        assertTrue(extras.getInt("dis") < 100);
    }

    @Test
    public void shortcutsAndTabsOpenTheirScreens() {
        home();
        phone.tap("iv_close");
        Object[][] targets = {{"tv_menu1", HighwayTrafficTabActivity.class}, {"tv_menu2", HighwayTrafficTabActivity.class},
                {"tv_menu3", ServiceListActivity.class}, {"tv_menu4", MainNaviActivity.class},
                {"tv_menu5", AllMenuActivity.class}, {"rbtab1", HighwayTrafficTabActivity.class},
                {"rbtab2", RoadConditionLiveActivity.class}, {"rbtab3", UserCenterActivity.class}};
        // Every shortcut must open its screen, and back must return to the main screen before the
        // next one.
        for (Object[] t : targets) {
            phone.tap((String) t[0]);
            assertEquals(t[0] + "", t[1], phone.current().getClass());
            phone.back();
            assertScreen(MainActivity2.class);
        }
    }

    @Test
    public void pullingDownFetchesTheHomeAgain() {
        home();
        phone.tap("iv_close");
        // Removing an event before the refresh means the count matches only if the label was
        // filled from the new fetch.
        phone.server.list("events").remove(0);
        phone.tap("smartrefreshlayout");
        assertEquals(2, phone.server.calls(HomeWS.getMainNewsAndVideo).size());
        assertEquals(count("1006001") + "", phone.text("tv_roadwork_event"));
    }

    private int count(String type) {
        int n = 0;
        for (Object o : phone.server.list("events")) {
            // A null eventtype never matches, because the comparison runs on type; ended events
            // are not counted.
            if (type.equals(((JSONObject) o).getString("eventtype")) && !"ended".equals(((JSONObject) o).getString("status"))) {
                n++;
            }
        }
        return n;
    }

    private String loadedUrl() {
        return shadowOf((WebView) phone.find("webview")).getLastLoadedUrl();
    }
}
