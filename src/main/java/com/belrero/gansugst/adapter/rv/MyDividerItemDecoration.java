package com.belrero.gansugst.adapter.rv;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the cells of a grid: half a gap on each side of a cell and a full gap under it.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MyDividerItemDecoration(Context context) {
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, 0, space / 2, space);
    }
}
