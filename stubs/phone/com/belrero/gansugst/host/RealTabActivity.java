package com.belrero.gansugst.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a detached TabHost of its own, so the tabs an
 * activity adds to its layout's TabHost never show. This empty shadow puts Android's own code back
 * in place (with RealTabHost), so a tab's activity is started inside the tab as on a phone.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
