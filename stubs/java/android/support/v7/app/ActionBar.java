// Stand-in for the support library's ActionBar (appcompat-v7), the type the JiaoZi video player
// hides and shows around full screen; see AppCompatActivity.
package android.support.v7.app;

/**
 * The action bar of an AppCompatActivity.
 */
public abstract class ActionBar {

    public abstract void show();

    public abstract void hide();

    public void setShowHideAnimationEnabled(boolean enabled) {
    }
}
