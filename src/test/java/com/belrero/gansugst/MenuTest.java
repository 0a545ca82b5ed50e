/*
 * Checks the all-features menu and the general screens under the 我的 tab against the fake server
 * and the simulated phone. menu() opens the menu from home. Tests tap entries by view id and check
 * the screen opened, the URL a WebView loaded, the log and config requests the server saw, and
 * effects outside the app such as intents, permission state and files in the cache.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.belrero.gansugst.activity.ChooseCityActivity;
import com.belrero.gansugst.activity.ETCFeedBackActivity;
import com.belrero.gansugst.activity.FavListActivity;
import com.belrero.gansugst.activity.MultiRouteResultActivity;
import com.belrero.gansugst.activity.NaviStartEndSearchActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.webservice.HomeWS;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.AboutUsActivity;
import com.belrero.gansugst.activity.AllMenuActivity;
import com.belrero.gansugst.activity.AskMeActivity;
import com.belrero.gansugst.activity.ContactCustomerServiceActivity;
import com.belrero.gansugst.activity.HighwayTrafficTabActivity;
import com.belrero.gansugst.activity.HighwayTravelActivity;
import com.belrero.gansugst.activity.LightHousebActivity;
import com.belrero.gansugst.activity.MainNaviActivity;
import com.belrero.gansugst.activity.MainNewsActivity;
import com.belrero.gansugst.activity.PerMissManageActivity;
import com.belrero.gansugst.activity.RoadConditionLiveActivity;
import com.belrero.gansugst.activity.ServiceListActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.webservice.NewsWS;
import com.belrero.gansugst.webservice.SysWS;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** Jobs H16-H27: the all-features menu and the general screens of 我的. */
public class MenuTest extends PhoneCase {

    private void menu() {
        home();
        phone.tap("iv_close").tap("tv_menu5");
        assertScreen(AllMenuActivity.class);
    }

    @Test
    public void menuEntriesLogTheirUseAndOpenTheirScreens() {
        menu();
        // Each row holds the view id, the filecode expected in the usage log (null when the entry
        // logs nothing) and the URL the WebView must load.
        Object[][] entries = {{"tvPrice", "1009", GlobalData.route_toll_url}, {"tvEtc", "1013", "https://gst.example/AppServer/html/etcnotice.html"},
                {"tvFlightInformation", null, GlobalData.flightInformation}, {"tvWeather", "1011", GlobalData.weather_details_url}};
        for (Object[] e : entries) {
            // The log count is taken before the tap, so an entry with a null code must leave it
            // unchanged.
            int logged = phone.server.calls(SysWS.logFunction).size();
            phone.tap((String) e[0]);
            assertScreen(WebViewActivity.class);
            assertEquals(e[2], shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());
            phone.back();
            List<JSONObject> logs = phone.server.calls(SysWS.logFunction);
            if (e[1] == null) {
                assertEquals(logged, logs.size());
            } else {
                // The most recent log entry carries this entry's filecode.
                assertEquals(e[1], logs.get(logs.size() - 1).getString("filecode"));
            }
        }
    }

    @Test
    public void otherEntriesOpenTheirScreens() {
        menu();
        Object[][] entries = {{"tvTrafficReport", HighwayTrafficTabActivity.class}, {"tvTrafficVideo", RoadConditionLiveActivity.class},
                {"tvLightHouseb", LightHousebActivity.class}, {"tvServicearea", AskMeActivity.class},
                {"tvMultiservice", AskMeActivity.class}, {"tvNews", MainNewsActivity.class}};
        for (Object[] e : entries) {
            phone.tap((String) e[0]);
            assertEquals(e[0] + "", e[1], phone.current().getClass());
            phone.back();
        }
        phone.tap("tvCarRental");
        assertTrue(phone.news().contains("toast 敬请期待"));
        // The test expects exactly two usage-log requests over all of these taps.
        assertEquals("2", phone.server.calls(SysWS.logFunction).size() + "");
    }

    @Test
    public void locationIsAskedOnceAndTheScreensOpenEitherWay() {
        menu();
        // With location revoked and the request denied, each screen must still open.
        phone.revoke(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.permissions(false).tap("tvServiceList");
        assertScreen(ServiceListActivity.class);
        phone.back().tap("tvTravel");
        assertScreen(HighwayTravelActivity.class);
        phone.back().tap("tvNavi");
        assertScreen(MainNaviActivity.class);
    }

    @Test
    public void theNewsListLoadsPagesAndOpensAnArticle() {
        menu();
        phone.tap("tvNews");
        // Pages are requested by index, starting at "1".
        assertEquals("1", phone.server.calls(NewsWS.getList).get(0).getString("index"));
        ListView list = (ListView) phone.find("lv_load_more");
        // The adapter holds one row besides the articles, so subtracting 1 gives the 10 articles
        // of the first page.
        assertEquals(10, list.getAdapter().getCount() - 1);
        phone.tap("lib_tv_load_more");
        assertEquals("2", phone.server.calls(NewsWS.getList).get(1).getString("index"));
        // Loading more asks for index "2" and adds articles to the same list.
        assertTrue(list.getAdapter().getCount() - 1 > 10);
        phone.item("lv_load_more", 1);
        assertScreen(WebViewActivity.class);
        assertTrue(shadowOf((WebView) phone.find("webview")).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void customerServiceShowsHotlinesAndOpensTheChat() {
        menu();
        phone.tap("tvMultiservice").tap("btnCall");
        PopupWindow hotlines = shadowOf(phone.app).getLatestPopupWindow();
        // btnCall shows the hotlines in a popup window, and ibClose dismisses it.
        assertTrue(hotlines.isShowing());
        assertTrue(phone.show().contains("0931-12328"));
        phone.tap("ibClose");
        assertFalse(hotlines.isShowing());
        phone.tap("btnAskMe");
        assertScreen(ContactCustomerServiceActivity.class);
        // The chat page loads the dkf link from the server's links object.
        assertEquals(phone.server.object("links").getString("dkf"), shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void permissionsAreShownAndTheSettingsAskedFor() {
        home();
        phone.revoke(Manifest.permission.CAMERA);
        phone.tap("iv_close").tap("rbtab3").tap("tvPermiss");
        assertScreen(PerMissManageActivity.class);
        // Camera is revoked and location is still granted, so the two labels differ.
        assertEquals("未允许访问", phone.text("cameraPermissionStatus"));
        assertEquals("已允许访问", phone.text("locationPermissionStatus"));
        phone.tap("cameraPermissionStatus");
        // Tapping a denied permission opens the system details settings for this package.
        assertTrue(phone.news().contains("intent android.settings.APPLICATION_DETAILS_SETTINGS package:" + phone.app.getPackageName()));
    }

    @Test
    public void theImageCacheIsClearedAfterConfirming() throws Exception {
        home();
        // Places a file in the image disk cache folder so there is something to clear.
        File cached = new File(phone.app.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        phone.tap("iv_close").tap("rbtab3").tap("tvDel");
        assertEquals("确定清除缓存吗？", phone.text("lib_tv_msg"));
        phone.tap("lib_btn_left");
        // Pressing the left button cancels, and the file is kept.
        assertTrue(cached.exists());
        phone.tap("tvDel").tap("lib_btn_right");
        // The file is deleted after a delay, so the check waits up to 30 × 0.1 s = 3 s.
        for (int i = 0; i < 30 && cached.exists(); i++) {
            phone.waitFor(0.1);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionTermsAndUpdates() {
        home();
        phone.tap("iv_close").tap("rbtab3").tap("tvAboutus");
        assertScreen(AboutUsActivity.class);
        assertEquals("版本：1.6.4", phone.text("tv_verson"));
        phone.tap("btn_update");
        assertTrue(phone.news().contains("toast 当前已是最新版本"));
        // Raising conf_ver in the server config above the app's version makes the next check offer
        // an update, which opens the config url when confirmed.
        androidConfig().put("conf_ver", "1.7.0");
        phone.tap("btn_update").tap("lib_btn_right");
        assertTrue(phone.news().contains("intent android.intent.action.VIEW " + androidConfig().getString("url")));
        phone.tap("tvprivacy");
        assertEquals(GlobalData.PRIVACY_STATEMENT_URL, shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void myTabShowsTheUserAndOpensFeedback() {
        home();
        phone.tap("iv_close").tap("rbtab3");
        assertEquals(CurrApplication.userMDL.nickname, phone.text("tvName"));
        phone.tap("tvFeedback");
        assertScreen(ETCFeedBackActivity.class);
    }

    @Test
    public void theBalanceOfACardReadIsDetailed() {
        home();
        // cardMoney is given in hundredths: 12345 is shown as "¥ 123.45".
        phone.start("BalanceDetailActivity", "cardNo=62012201000012345678", "plateNum=甘A12345", "cardMoney=12345",
                "deviceName=ETC-BOX");
        assertEquals("储值卡", phone.text("tv_card_type"));
        assertEquals("¥ 123.45", phone.text("tv_balance"));
        assertEquals("甘A12345", phone.text("tv_car_num"));
    }

    @Test
    public void aFavouritePlaceIsPickedForARoute() {
        home();
        for (String[] p : new String[][]{{"兰州中川机场", "36.5152", "103.6206"}, {"天水麦积山", "34.3530", "106.0050"}}) {
            NaviPoiMDL fav = new NaviPoiMDL();
            fav.endname = p[0];
            fav.endlat = Double.parseDouble(p[1]);
            fav.endlon = Double.parseDouble(p[2]);
            fav.type = "1";
            // Saves two favourites with type "1" through the DAO before the navigation screens
            // open.
            CurrApplication.daoUtils.insert(fav);
        }
        phone.tap("iv_close").loc(36.06, 103.83).tap("tv_menu4").tap("tvSearch").tap("tv_end").tap("tv_fav");
        assertScreen(FavListActivity.class);
        // Two favourites listed besides the one extra adapter row.
        assertEquals(2, ((ListView) phone.find("lv_load_more")).getAdapter().getCount() - 1);
        // Position 1 picks the second favourite saved, which becomes the route's end point.
        phone.item("lv_load_more", 1);
        assertScreen(MultiRouteResultActivity.class);
        assertEquals("天水麦积山", GlobalData.endPoi.getName());
    }

    @Test
    public void aChosenCityGoesBackToTheSearch() {
        home();
        phone.tap("iv_close").loc(36.06, 103.83).tap("tv_menu4").tap("tvSearch").tap("tv_end").tap("tv_city");
        assertScreen(ChooseCityActivity.class);
        // Position 5 in the city list must be the city that is then sent back to the search
        // screen.
        phone.item("lv_city", 5);
        assertScreen(NaviStartEndSearchActivity.class);
        assertEquals("天水市", phone.text("tv_city"));
    }

    @Test
    public void theOlderTabbedHomeShowsItsParts() {
        home();
        phone.start("MainMenuTabActivity");
        // The tab label appears once in the screen dump.
        assertEquals(1, phone.show().split("首页", -1).length - 1);
        ViewFlipper notices = (ViewFlipper) phone.find("vfTraffic");
        assertEquals(5, notices.getChildCount());
        String shown = ((TextView) notices.getCurrentView().findViewById(R.id.tvContent)).getText().toString();
        phone.tap("vfTraffic");
        assertEquals("EventDetailActivity", phone.current().getClass().getSimpleName());
        String eventid = phone.current().getIntent().getStringExtra("eventid");
        // As on the main home, the notice that was shown must match the event that was opened.
        assertTrue(phone.server.list("events").stream().anyMatch(o -> eventid.equals(((JSONObject) o).getString("eventid"))
                && shown.equals(((JSONObject) o).getString("reportout"))));
        phone.back();
        assertTrue(((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount() > 1);
        int news = phone.server.calls(HomeWS.getMainNewsAndVideo).size();
        // A pull on this screen's refresh layout causes exactly one more home fetch.
        phone.tap("mprl_ptr_framelayout");
        assertEquals(news + 1, phone.server.calls(HomeWS.getMainNewsAndVideo).size());
        phone.tap("rbtab3");
        // The third tab shows the permissions entry.
        assertTrue(phone.show().contains("tvPermiss"));
    }
}
