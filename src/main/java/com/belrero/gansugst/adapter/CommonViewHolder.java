/*
 * Holds one inflated list row and caches its child views by id, so repeated lookups skip
 * findViewById. The holder is stored as the row's tag, which lets get recover it from a recycled
 * view.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {
    private View convertView;
    private SparseArray<View> viewSparseArray;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        viewSparseArray = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A null convertView means a new row. Otherwise the view must have been created through this
     * class, or the cast of its tag fails.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    /**
     * The caller picks T. A wrong type is not caught here and fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View> T getView(int id) {
        View view = viewSparseArray.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            viewSparseArray.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
