package com.belrero.gansugst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that reports each page it shows to onViewFlipperPageChangeListener: the first
 * child as soon as it is added (also after removeAllViews), then each turn.
 */
public class MyViewFlipper extends ViewFlipper {
    public OnViewFlipperPageChangeListener onViewFlipperPageChangeListener;

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        if (onViewFlipperPageChangeListener != null && getChildCount() > 0) {
            onViewFlipperPageChangeListener.onPageChange(getDisplayedChild());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (onViewFlipperPageChangeListener != null && getChildCount() == 1) {
            onViewFlipperPageChangeListener.onPageChange(getDisplayedChild());
        }
    }

    public interface OnViewFlipperPageChangeListener {
        void onPageChange(int position);
    }
}
