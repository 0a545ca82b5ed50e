/*
 * Binds each list item by reusing or creating a row through ViewHolder.get, then handing the
 * holder, item and position to the subclass's convert().
 */
package com.belrero.lib.adapter.lv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list the caller owns: every row uses layoutId and is filled by
 * convert(). Change the list, then call notifyDataSetChanged().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row's holder when convertView is not null; otherwise inflates a new
        // row.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        // convert() must set every view it uses, because a recycled row still shows the previous
        // item's values.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
