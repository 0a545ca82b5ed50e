package com.belrero.gansugst;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.activity.MainActivity2;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.host.Device;
import com.belrero.gansugst.host.EtcCardShadow;
import com.belrero.gansugst.host.GansuGeocoder;
import com.belrero.gansugst.host.PhoneRunner;
import com.belrero.gansugst.host.RealTabActivity;
import com.belrero.gansugst.host.RealTabHost;
import com.belrero.gansugst.host.RealViewAnimator;
import com.belrero.gansugst.host.TabContent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A phone with the backend stand-in, for the job tests. home() starts the app as a returning
 * user: terms accepted, guide seen, no newer version and no welcome ad online.
 */
@RunWith(PhoneRunner.class)
@Config(shadows = {GansuGeocoder.class, RealViewAnimator.class, EtcCardShadow.class, RealTabActivity.class, RealTabHost.class,
        RealTabHost.Spec.class, TabContent.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneCase {
    protected Device phone;

    @Before
    public void startPhone() throws Exception {
        phone = new Device();
    }

    @After
    public void stopPhone() {
        phone.shutdown();
    }

    protected SharedPreferences common() {
        return phone.app.getSharedPreferences(GlobalData.File_Common_Name, 0);
    }

    protected void returningUser() {
        common().edit().putBoolean(GlobalData.FirstProtocol, false).putBoolean(GlobalData.FirstInstall, false)
                .putBoolean(GlobalData.IS_NEED_CHECK, false).commit();
    }

    /** The "android" entry of sys/getConfig. */
    protected JSONObject androidConfig() {
        for (Object o : phone.server.list("config")) {
            if ("android".equals(((JSONObject) o).getString("conf_name"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no android config");
    }

    protected void home() {
        returningUser();
        androidConfig().put("conf_ver", "1.6.4");
        phone.server.object("welcome").put("jpgurl", "");
        phone.launch();
        assertScreen(MainActivity2.class);
    }

    /** The text of view id in row n of a list (after its headers) or recycler. */
    protected String rowText(String list, int n, String id) {
        return ((TextView) rowView(list, n, id)).getText().toString();
    }

    /** View id in row n of a list (after its headers) or recycler. */
    protected View rowView(String list, int n, String id) {
        return phone.row(list, n).findViewById(phone.app.getResources().getIdentifier(id, "id", phone.app.getPackageName()));
    }

    /** The rows of a list, without its headers and footers. */
    protected int rows(String list) {
        return rows((AdapterView<?>) phone.find(list));
    }

    protected static int rows(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    protected void assertScreen(Class<? extends Activity> screen) {
        assertEquals(screen, phone.current() == null ? null : phone.current().getClass());
    }
}
