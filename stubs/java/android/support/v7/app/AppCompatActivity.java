// Stand-in for the support library's AppCompatActivity (appcompat-v7), which the JiaoZi video
// player checks its context against: the app's screens are AndroidX ones, so no context is one of
// these, and the player falls back to the plain activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * An activity with a support action bar.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return null;
    }
}
