package com.belrero.gansugst.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child by itself, so a flipper's turn does
 * not pass through setDisplayedChild as it does on a phone. This empty shadow puts Android's own
 * code back in place.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
