package com.belrero.gansugst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that reports each page it shows to onViewFlipperPageChangeListener.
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

    public interface OnViewFlipperPageChangeListener {
        void onPageChange(int position);
    }
}
