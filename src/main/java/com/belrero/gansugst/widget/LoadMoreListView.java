package com.belrero.gansugst.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's load-more list under the name the card list layout uses.
 */
public class LoadMoreListView extends com.belrero.lib.widget.loadmore.LoadMoreListView {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
