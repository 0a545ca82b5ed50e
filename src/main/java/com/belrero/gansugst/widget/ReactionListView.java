/*
 * ListView that keeps the height ListView measured for itself but picks its width from the width
 * spec's mode.
 */
package com.belrero.gansugst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ReactionListView extends ListView {
	public ReactionListView(Context context) {
		super(context);
	}

	public ReactionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSpec = getMeasuredHeight();

		// Starts from the spec size, which is kept unchanged in the EXACTLY case.
		int widthSpc = MeasureSpec.getSize(widthMeasureSpec);
		
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			widthSpc = 0;
			break;
		case MeasureSpec.AT_MOST:
			// 宽度取最宽子项
			int childCount = getChildCount();
			// Only the currently attached children are measured; for example, children 120, 200
			// and 80 px wide give a width of 200.
			widthSpc = 0;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				widthSpc = Math.max(widthSpc, child.getMeasuredWidth());
			}
			break;
		case MeasureSpec.EXACTLY:
			break;
		}
		setMeasuredDimension(widthSpc, heightSpec);
	}
}
