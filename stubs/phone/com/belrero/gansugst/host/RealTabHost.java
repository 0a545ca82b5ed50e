package com.belrero.gansugst.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow only records the tabs and never shows their content. This empty
 * shadow (with Spec for the tabs) puts Android's own code back in place (see RealTabActivity).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Android's own TabSpec, with its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
