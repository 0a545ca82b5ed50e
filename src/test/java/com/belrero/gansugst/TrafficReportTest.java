/*
 * Exercises the video, weather, rescue, report, comment, travel and exposure screens against the
 * backend, checking both the views and what the backend stored or was called with. Each test
 * starts from home(). It then opens a screen by name with phone.start or reaches it through
 * iv_close and a tab or menu, and often sets a location with phone.loc first because several
 * screens need a fix. Paged lists are checked before and after phone.more. Posts are checked
 * through phone.server.list and phone.server.calls, and refusals by a toast in phone.news with no
 * new backend entry or call. The helpers at the end find a view by type or pick backend records by
 * key or by position.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.CommentDetailActivity;
import com.belrero.gansugst.activity.LiveDetailActivity;
import com.belrero.gansugst.activity.ReportActivity;
import com.belrero.gansugst.activity.ReportListActivity;
import com.belrero.gansugst.activity.SaveReportActivity;
import com.belrero.gansugst.activity.TravelNaviActivity;
import com.belrero.gansugst.activity.WarningActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.model.CommentMDL;
import com.belrero.locmap.NaviHelper;

import org.junit.Test;

import java.util.List;


/** Jobs T17-T27: videos, weather, rescue, reports, comments, travel, the exposure board; and the rules they rest on. */
public class TrafficReportTest extends PhoneCase {

    @Test
    public void t17LiveVideosAndReplaysPagedAndOpened() {
        home();
        phone.tap("iv_close").tap("rbtab2");
        assertEquals("兰州东收费站实时画面", phone.text("tv_title"));
        RecyclerView grid = (RecyclerView) phone.find("lv_load_more");
        // The expected count is written as 1 + 8 + 1, and one more page adds three items to the
        // middle term, giving 1 + 11 + 1.
        assertEquals(1 + 8 + 1, grid.getAdapter().getItemCount());
        phone.more("lv_load_more");
        assertEquals(1 + 11 + 1, grid.getAdapter().getItemCount());
        // Item 3 only shows the trailer toast, while item 1 opens the live detail with the stream
        // URL as an extra.
        phone.item("lv_load_more", 3);
        assertTrue(phone.news().contains("toast " + phone.app.getString(R.string.toast_trailer_tips)));
        phone.item("lv_load_more", 1);
        assertEquals(LiveDetailActivity.class, phone.current().getClass());
        assertEquals("https://video.example/live/liugouhe.m3u8", phone.current().getIntent().getStringExtra("url"));
        phone.back().item("lv_load_more", 0);
        assertScreen(WebViewActivity.class);
        // Opening item 0 must raise the playcount to 120 + 2001 % 97 + 1, that is 120 + 61 + 1 =
        // 182.
        assertEquals(120 + 2001 % 97 + 1, video("2001").getIntValue("playcount"));
    }

    @Test
    public void t18AVideoFullScreenClosesAtItsEnd() {
        home();
        phone.start("VideoActivity", "url=https://video.example/vod/wushaoling.mp4", "title=乌鞘岭隧道群行车提示");
        cn.jzvd.JZVideoPlayerStandard player = (cn.jzvd.JZVideoPlayerStandard) phone.find("jz_fullscreen_id");
        assertEquals("乌鞘岭隧道群行车提示", player.titleTextView.getText().toString());
        // Calls the player's completion callback directly instead of playing the file; settle lets
        // the closing screen finish so home is current again.
        player.onAutoCompletion();
        phone.settle();
        assertEquals("MainActivity2", phone.current().getClass().getSimpleName());
    }

    @Test
    public void t19ACitysWeatherWarningsAndAnotherCity() {
        home();
        // The fix is set before the weather screen starts, so the city it shows follows the
        // location.
        phone.loc(34.58, 105.72).start("WeatherActivity");
        assertEquals("天水市", phone.text("tvTitle"));
        assertTrue(phone.text("tvWarnContent").startsWith("天水市气象台发布暴雨橙色预警"));
        // Pager page 1 must show the high and low of day index 1 from the backend's record for
        // that city.
        phone.item("vpForcast", 1);
        JSONObject days = city("天水");
        assertEquals(days.getJSONArray("days").getJSONObject(1).getString("high"), phone.text("tvSevenWeatherMax2"));
        assertEquals(days.getJSONArray("days").getJSONObject(1).getString("low"), phone.text("tvSevenWeatherMin2"));
        // Row 6 of the city list switches the city; its warnings list then holds two entries.
        phone.tap("tvTitle").item("lv_city", 6);
        assertEquals("武威市", phone.text("tvTitle"));
        phone.tap("tvWarnMore");
        assertScreen(WarningActivity.class);
        assertEquals(2, rows("lvWarning"));
    }

    @Test
    public void t20WeatherAlongTheHighways() {
        home();
        phone.start("WeatherListActivity");
        assertEquals(4, rows("lv_load_more"));
        assertEquals("G30连霍高速", rowText("lv_load_more", 0, "tv_highway"));
        assertEquals("27℃", rowText("lv_load_more", 0, "tv_hightemp"));
        assertEquals("-2℃", rowText("lv_load_more", 0, "tv_lowtemp"));
        assertTrue(rowText("lv_load_more", 0, "tv_tip").contains("乌鞘岭路面结冰"));
    }

    @Test
    public void t21WhereAmIOnWhichRoad() {
        home();
        // The fix is set after the screen starts, so the screen must update its road, stake and
        // section text when the fix arrives.
        phone.start("SaveActivity").loc(35.715, 104.365);
        assertEquals("G30连霍高速", phone.text("tvRoadName"));
        assertTrue(phone.text("tvStackStation").startsWith("K173"));
        assertTrue(phone.text("tvSaveLocationContent").contains("定西收费站至榆中收费站"));
        phone.tap("btnCall");
        // The call button's dialog text must contain 12122.
        assertTrue(phone.text("tvContent").contains("12122"));
    }

    @Test
    public void t22SendARescueRequestWithPhotos() {
        home();
        // Reached from the road screen, the rescue form has the highway already filled; when
        // started directly, as in aRescueWithNoRoadChosenIsRefused, it is refused.
        phone.start("SaveActivity").loc(35.715, 104.365).tap("btnReport");
        assertScreen(SaveReportActivity.class);
        assertEquals("G30连霍高速", phone.text("tvHighway"));
        phone.type("etCardStatus", "13800138000").type("etCarNum", "甘A12345").type("etUserName", "张三");
        // lib_iv_add adds one photo before sending.
        phone.tap("lib_iv_add").tap("btn_send");
        JSONObject rescue = phone.server.list("rescues").getJSONObject(0);
        assertEquals("1001", rescue.getString("roadoldid"));
        assertEquals("甘A12345", rescue.getString("carnum"));
        // The regex excludes commas, so files must hold exactly one URL under the local server's
        // files path.
        assertTrue(rescue.getString("files").matches("http://127.0.0.1:\\d+/files/[^,]+"));
        assertTrue(phone.news().contains("toast 救援请求已提交，请保持电话畅通"));
    }

    @Test
    public void t23ReportAnEventWithEmojiPhotosAndANearbyRoad() {
        home();
        phone.loc(35.715, 104.365).start("ReportListActivity").tap("ivAdd");
        assertScreen(ReportActivity.class);
        assertEquals("G30连霍高速", phone.text("tv_location"));
        // The road lookup must be called with the fix's longitude as the string 104.365.
        assertEquals("104.365", phone.server.calls("userv2/getReportRoad").get(0).getString("longitude"));
        // The wait lets the emoji panel be built before its grid is searched.
        phone.type("et_content", "定西往兰州方向排队").tap("rb_Event").tap("ll_emoij").waitFor(0.5);
        GridView emoji = find((ViewGroup) phone.find("fl_emojicons"), GridView.class);
        // Clicks grid position 0, which appends the emoji that the content checks expect as one
        // surrogate pair after the typed text.
        emoji.performItemClick(null, 0, 0);
        phone.tap("ll_pic").tap("llBaseRight");
        JSONObject report = last("reports");
        assertEquals("定西往兰州方向排队\uD83D\uDE00", report.getString("content"));
        assertEquals("1015002", report.getString("eventtype"));
        assertEquals("1001", report.getString("roadoldid"));
        // Files are joined with commas, so one entry after splitting means exactly one photo was
        // uploaded.
        assertEquals(1, report.getString("files").split(",").length);
        assertScreen(ReportListActivity.class);
        assertEquals("定西往兰州方向排队\uD83D\uDE00", rowText("lv_load_more", 0, "tvContent"));
    }

    @Test
    public void t24OthersReportsPaged() {
        home();
        phone.start("ReportListActivity");
        // The first page shows 10 reports, and one more page brings in the remaining 2.
        assertEquals(10, rows("lv_load_more"));
        assertEquals("定西往兰州方向车多，走走停停", rowText("lv_load_more", 0, "tvContent"));
        assertEquals("拥堵", rowText("lv_load_more", 0, "tvType"));
        phone.more("lv_load_more");
        assertEquals(12, rows("lv_load_more"));
    }

    @Test
    public void t25AVideosCommentsPostedLikedAndRepliedTo() {
        home();
        phone.tap("iv_close").tap("rbtab2").item("lv_load_more", 1);
        TextView back = (TextView) phone.find("btnBaseLeft");
        // The back button's text layout must fit inside its height less its padding, so the label
        // is not clipped.
        assertTrue(back.getLayout().getHeight() <= back.getHeight() - back.getTotalPaddingTop() - back.getTotalPaddingBottom());
        assertEquals("评论 13", phone.text("tvCommentCount"));
        assertEquals(10, rows("lv_load_more"));
        phone.more("lv_load_more");
        assertEquals(12, rows("lv_load_more"));
        // A posted comment goes to the top of the list and raises the count from 13 to 14.
        phone.type("et_write_comment", "路上注意安全").tap("btn_comment");
        assertEquals("路上注意安全", rowText("lv_load_more", 0, "tv_content"));
        assertEquals("评论 14", phone.text("tvCommentCount"));
        // Two taps on the praise control must leave the shown count at 10.
        phone.tap("llPraise").tap("llPraise");
        assertEquals("10", phone.text("tvPraised"));
        phone.tap("lv_load_more", 1, "iv_islike");
        assertEquals("1", rowText("lv_load_more", 1, "tv_upvote"));
        // A reply is written on the comment's detail screen; sending it returns to the video,
        // where the first reply under row 1 must show it and the count reaches 15.
        phone.tap("lv_load_more", 1, "llCommentItem");
        assertScreen(CommentDetailActivity.class);
        phone.type("et_write_comment", "谢谢提醒").tap("btn_comment");
        assertScreen(LiveDetailActivity.class);
        ViewGroup replies = (ViewGroup) phone.row("lv_load_more", 1).findViewById(R.id.ll_reply);
        assertEquals("谢谢提醒", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("评论 15", phone.text("tvCommentCount"));
    }

    @Test
    public void t26TravelSpotsByFilterOnAMap() {
        home();
        phone.tap("iv_close").loc(36.06, 103.83).tap("tv_menu5").tap("tvTravel");
        assertEquals("兰州牛肉面", rowText("lv_load_more", 0, "tvTravelTitle"));
        // The fix is placed where the first spot reports a distance of 0.0km.
        assertEquals("距您0.0km", rowText("lv_load_more", 0, "tvDis"));
        // rb4 filters the spots to five, and navigating to row 1 records that spot's latitude in
        // NaviHelper.
        phone.tap("rb4");
        assertEquals("美食特产", phone.text("rb4"));
        assertEquals(5, rows("lv_load_more"));
        assertEquals("天水呱呱", rowText("lv_load_more", 1, "tvTravelTitle"));
        phone.tap("lv_load_more", 1, "tvNavi");
        assertEquals(34.58, NaviHelper.getInstance(phone.app).lastToLat, 1e-6);
        phone.tap("lv_load_more", 0, "ivBigPic");
        assertScreen(WebViewActivity.class);
        phone.back().tap("llBaseRight");
        assertScreen(TravelNaviActivity.class);
        // Selecting item 1 on the map must show the same spot as row 1 of the list.
        phone.item("myMapView", 1);
        assertEquals("天水呱呱", phone.text("tvName"));
    }

    @Test
    public void t27TheExposureBoardAndOneItem() {
        home();
        phone.tap("iv_close").tap("tv_menu5").tap("tvLightHouseb");
        assertEquals(10, rows("lv_load_more"));
        phone.more("lv_load_more");
        assertEquals(12, rows("lv_load_more"));
        phone.item("lv_load_more", 0);
        assertScreen(WebViewActivity.class);
        // Opening an exposure item passes its page URL to the web view through the url extra.
        assertEquals("https://h5.example/lighthouse/L001.html", phone.current().getIntent().getStringExtra("url"));
    }

    // ---- rules and error paths ----

    @Test
    public void anEmptyReportIsRefused() {
        home();
        // Submitting with no content must be refused before any call to reportTraffic is made.
        phone.loc(35.715, 104.365).start("ReportActivity").tap("llBaseRight");
        assertTrue(phone.news().contains("toast 帖子内容不能为空"));
        assertEquals(0, phone.server.calls("userv2/reportTraffic").size());
        // The backend still holds its 12 reports, the same count t24 reaches after paging.
        assertEquals(12, phone.server.list("reports").size());
    }

    @Test
    public void aRescueWithNoRoadChosenIsRefused() {
        home();
        phone.loc(35.715, 104.365).start("SaveReportActivity");
        // Started directly rather than from the road screen, the form has no highway, so sending
        // must be refused with a toast and no stored rescue.
        phone.type("etCardStatus", "13800138000").type("etCarNum", "甘A12345").type("etUserName", "张三").tap("btn_send");
        assertTrue(phone.news().contains("toast 请选择所在高速"));
        assertEquals(0, phone.server.list("rescues").size());
    }

    @Test
    public void offTheHighwaysRescueOffersOnlyTheHotline() {
        home();
        // The fix is placed away from every highway, so only the hotline text shows and the report
        // button is gone.
        phone.start("SaveActivity").loc(33.0, 110.0);
        assertEquals("您当前不在高速公路上，如需帮助请拨打12122", phone.text("tvRoadName"));
        assertEquals(View.GONE, phone.find("btnReport").getVisibility());
    }

    @Test
    public void withoutALocationAReportWaitsForOne() {
        home();
        // Without a fix the submit shows a locating toast and sends nothing; once a fix is set,
        // the same submit posts the content.
        phone.start("ReportActivity").type("et_content", "前方施工").tap("llBaseRight");
        assertTrue(phone.news().contains("toast 正在定位中..."));
        assertEquals(0, phone.server.calls("userv2/reportTraffic").size());
        phone.loc(36.06, 103.83).tap("llBaseRight");
        assertEquals("前方施工", last("reports").getString("content"));
    }

    @Test
    public void aCommentIsLikedOnlyOnce() {
        home();
        // The detail screen is opened twice, each time with a fresh CommentMDL parsed from the
        // backend record, and the like is tapped twice on each opening.
        JSONObject c = phone.server.list("comments").getJSONObject(0);
        for (int i = 0; i < 2; i++) {
            Bundle extras = new Bundle();
            extras.putSerializable("mdl", JSON.parseObject(c.toJSONString(), CommentMDL.class));
            phone.start("CommentDetailActivity", extras).tap("iv_islike").tap("iv_islike").back();
        }
        // Four taps in total must end in two upvote calls, one per opening, and a stored
        // praisedcount of 4.
        assertEquals("4", c.getString("praisedcount"));
        assertEquals(2, phone.server.calls("userv2/upvoteComment").size());
    }

    // ---- helpers ----

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Searches depth first in child order and returns the first view of the type; only
        // children are checked, never the group passed in, and null comes back when nothing
        // matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
                return find((ViewGroup) v, type);
            }
        }
        return null;
    }

    private JSONObject last(String collection) {
        List<Object> list = phone.server.list(collection);
        // Takes the most recently added entry; an empty collection makes get(-1) throw.
        return (JSONObject) list.get(list.size() - 1);
    }

    private JSONObject video(String playid) {
        // findFirst().get() throws NoSuchElementException when no video has that playid, so a
        // wrong key fails the test there.
        return (JSONObject) phone.server.list("videos").stream().filter(o -> playid.equals(((JSONObject) o).getString("playid"))).findFirst().get();
    }

    private JSONObject city(String name) {
        return (JSONObject) phone.server.list("weather").stream().filter(o -> name.equals(((JSONObject) o).getString("city"))).findFirst().get();
    }
}
