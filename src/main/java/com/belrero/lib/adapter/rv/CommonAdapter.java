/*
 * Builds every RecyclerView item from one layout through ViewHolder.createViewHolder and passes
 * the item at each bound position to the subclass's convert().
 */
package com.belrero.lib.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller owns: every item uses layoutId and is filled by
 * convert().
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses mLayoutId.
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the list at bind time, so the list must be changed before notifying the adapter.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
