/*
 * Launches the app cold on the PhoneCase device and checks which activity is current after each
 * tap, back or wait on the start screens. Before launch, each test seeds the shared preferences
 * and the backend's android config and welcome objects, because the start screens read them.
 * returningUser() skips the terms and guide, a conf_ver of 1.6.4 keeps the update offer away so
 * the welcome ad runs, and a stopped server leaves the splash to move on by its own timer.
 * Afterwards the tests read the preferences back to see what the screens stored.
 */
package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belrero.gansugst.activity.CheckDeviceActivity;
import com.belrero.gansugst.activity.MainActivity2;
import com.belrero.gansugst.activity.SplashActivity;
import com.belrero.gansugst.activity.WebViewActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.common.GlobalData;

import org.junit.Test;

/** Jobs H1-H4 and the splash's way on when nothing answers. */
public class StartTest extends PhoneCase {

    @Test
    public void acceptedTermsAreNotAskedAgain() {
        assertTrue(phone.app instanceof CurrApplication);
        // With fresh preferences the first launch shows the terms; confirming them leads on to the
        // splash.
        phone.launch().tap("confirm");
        assertScreen(SplashActivity.class);
        // The default of true makes this pass only if the confirm tap actually stored false.
        assertFalse(common().getBoolean(GlobalData.FirstProtocol, true));
        // The same Device keeps its preferences across shutdown and relaunch, so this second
        // launch must skip the terms screen.
        phone.shutdown();
        phone.launch();
        assertScreen(SplashActivity.class);
    }

    @Test
    public void termsLinksOpenAndDecliningQuits() {
        phone.launch();
        assertScreen(CheckDeviceActivity.class);
        phone.tapLink("content", "隐私声明");
        assertScreen(WebViewActivity.class);
        assertEquals("隐私声明", phone.title());
        // Back returns to the terms, and cancel then leaves no activity at all.
        phone.back().tap("cancel");
        assertNull(phone.current());
        // Declining stores nothing false, so the default of true still comes back.
        assertTrue(common().getBoolean(GlobalData.FirstProtocol, true));
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneCannotBeClosed() {
        returningUser();
        // A forced update hides the close button, so the user can only take the update.
        androidConfig().put("isforce", 1);
        phone.launch();
        assertScreen(SplashActivity.class);
        assertEquals("发现新版本 1.6.5", phone.text("tvTitle"));
        assertEquals(View.GONE, phone.find("ivClose").getVisibility());
        phone.tap("btnNext");
        assertTrue(phone.news().contains("intent android.intent.action.VIEW " + androidConfig().getString("url")));
    }

    @Test
    public void closingAnOptionalUpdateGoesHome() {
        returningUser();
        // The default config offers a newer version, so the update dialog appears and closing it
        // goes straight to home.
        phone.launch().tap("ivClose");
        assertScreen(MainActivity2.class);
    }

    @Test
    public void theWelcomeAdCountsDownOrOpensAndThenTheHomeFollows() {
        returningUser();
        androidConfig().put("conf_ver", "1.6.4");
        phone.launch();
        assertScreen(SplashActivity.class);
        // llFinish is the countdown control shown while the welcome ad runs.
        assertEquals(View.VISIBLE, phone.find("llFinish").getVisibility());
        phone.tap("ivSplash");
        assertScreen(WebViewActivity.class);
        assertEquals(phone.server.object("welcome").getString("url"),
                shadowOf((android.webkit.WebView) phone.find("webview")).getLastLoadedUrl());
        phone.back();
        assertScreen(MainActivity2.class);
        assertFalse(GlobalData.openMain);
    }

    @Test
    public void theAdCountdownEndsOnTheHomeScreen() {
        returningUser();
        androidConfig().put("conf_ver", "1.6.4");
        // Waits one second past the ad's own length, so a value of 3 waits 4.
        phone.launch().waitFor(phone.server.object("welcome").getIntValue("adtime") + 1);
        assertScreen(MainActivity2.class);
    }

    @Test
    public void leavingDuringTheAdOpensNothingLater() {
        returningUser();
        androidConfig().put("conf_ver", "1.6.4");
        // With the splash already gone by back, the ended countdown must not start any screen.
        phone.launch().back().waitFor(phone.server.object("welcome").getIntValue("adtime") + 1);
        assertNull(phone.current());
    }

    @Test
    public void theGuideIsSwipedOnFirstInstall() {
        // Only the terms flag is set, so FirstInstall keeps its default and the guide shows.
        common().edit().putBoolean(GlobalData.FirstProtocol, false).commit();
        phone.launch();
        assertEquals(View.GONE, phone.find("ivGo").getVisibility());
        // Moves the pager to index 2, the page where ivGo is expected to become usable.
        phone.item("vpGuide", 2);
        phone.tap("ivGo");
        assertScreen(MainActivity2.class);
        assertFalse(common().getBoolean(GlobalData.FirstInstall, true));
    }

    @Test
    public void withoutAnswerTheSplashGoesOnAfterAWhile() {
        returningUser();
        phone.server.stop();
        phone.launch();
        assertScreen(SplashActivity.class);
        // The server is stopped, so no config arrives; 4.5 seconds lets the splash's timer run
        // out.
        phone.waitFor(4.5);
        assertScreen(MainActivity2.class);
    }
}
