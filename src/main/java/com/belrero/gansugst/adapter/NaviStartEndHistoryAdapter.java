/*
 * Shows saved NaviPoiMDL trips in a list, one platform one-line row per trip with its start and
 * end names. The list is the caller's own and is read again on each getView, so the caller must
 * notify the adapter after changing it.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.gansugst.model.NaviPoiMDL;

import java.util.List;

/**
 * Rows of past trips, "start → end". A trip without a start name starts at "我的位置".
 */
public class NaviStartEndHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<NaviPoiMDL> mylist;

    public NaviStartEndHistoryAdapter(Context context, List<NaviPoiMDL> list) {
        this.mContext = context;
        this.mylist = list;
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        NaviPoiMDL item = mylist.get(position);
        // An empty or null start name is shown as the fixed label for the current position.
        // Example: startname "" and endname "A" gives "我的位置 → A".
        String start = TextUtils.isEmpty(item.startname) ? "我的位置" : item.startname;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(start + " → " + item.endname);
        return convertView;
    }
}
