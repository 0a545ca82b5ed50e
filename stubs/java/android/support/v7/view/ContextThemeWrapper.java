// Stand-in for the support library's ContextThemeWrapper (appcompat-v7), which the JiaoZi video
// player unwraps when it looks for its activity; see AppCompatActivity.
package android.support.v7.view;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context wrapper with a theme of its own.
 */
public class ContextThemeWrapper extends ContextWrapper {

    public ContextThemeWrapper(Context base) {
        super(base);
    }
}
