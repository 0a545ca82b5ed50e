package com.belrero.gansugst.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows at most MAX_LINES lines of a text and ends a longer one with "…".
 */
public class MaxLineTextView extends TextView {
    private static final int MAX_LINES = 3;

    public MaxLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(String text) {
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }
}
