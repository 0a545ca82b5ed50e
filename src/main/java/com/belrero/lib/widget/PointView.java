/*
 * Draws a centered horizontal row of dot images and marks one as current. setPoints rebuilds the
 * dots from the stored selector resource. It then reapplies the stored current index, or 0 when
 * that index no longer fits. setCurrPoint sets both the selected and the checked state on every
 * dot, so a selector keyed on either state works.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.lib.R;

/**
 * Page-indicator dots. The dot image is a selector; the current dot is selected and checked.
 */
public class PointView extends LinearLayout {
    private int pointImage = R.drawable.lib_point_selector;
    private int currPoint;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** The selector drawable used for every dot. */
    public void setPointImage(int resId) {
        pointImage = resId;
        // Each child is cast to ImageView, so the row must hold only the dots added by setPoints.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(resId);
        }
    }

    /** Shows count dots. */
    public void setPoints(int count) {
        removeAllViews();
        // Adds 4dp on each side of a dot. At density 2 that is 8px a side, or 16px between
        // neighbours.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            PointImage point = new PointImage(getContext());
            point.setImageResource(pointImage);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(point, lp);
        }
        // Keeps the previous current dot when it still exists. For example, current 3 with a new
        // count of 3 falls back to 0.
        setCurrPoint(currPoint < count ? currPoint : 0);
    }

    /** Marks the dot at index as current. */
    public void setCurrPoint(int index) {
        currPoint = index;
        // An index outside 0..count-1 is still stored but leaves every dot unmarked.
        for (int i = 0; i < getChildCount(); i++) {
            PointImage point = (PointImage) getChildAt(i);
            point.setSelected(i == index);
            point.setChecked(i == index);
        }
    }

    /** ImageView that also carries the checked state, for selectors made for radio buttons. */
    private static class PointImage extends ImageView implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        PointImage(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            // Redraws only on a real change.
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            // Asks for one extra slot so that state_checked fits when it is merged into the array.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
