/*
 * Draws list rows from two parallel lists. The element at the same index in each list is handed to
 * initListData, which subclasses implement to fill the row. Rows are inflated and recycled through
 * CommonViewHolder.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DoubleListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> dataListA;
    private List<T> dataListB;
    private int resID;
    private boolean isSigle = true;

    public DoubleListAdapter(Context context, List<T> datalistA, List<T> datalistB, int resID) {
        this.context = context;
        this.dataListA = datalistA;
        this.dataListB = datalistB;
        this.resID = resID;
    }

    public List<T> getDataListA() {
        return dataListA;
    }

    /**
     * Replacing the list does not redraw the view. Callers need notifyDataSetChanged afterwards.
     */
    public void setDataListA(List<T> dataListA) {
        this.dataListA = dataListA;
    }

    /**
     * Row count comes from list A alone. List B must hold at least as many elements, or getView
     * throws IndexOutOfBoundsException.
     */
    @Override
    public int getCount() {
        return dataListA.size();
    }

    @Override
    public Object getItem(int position) {
        return dataListA.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder commonViewHolder = CommonViewHolder.get(context, convertView, parent, resID, position);
        initListData(commonViewHolder, dataListA.get(position), dataListB.get(position));
        return commonViewHolder.getConvertView();
    }

    public abstract void initListData(CommonViewHolder commonViewHolder, T dataListA, T dataListB);

}
