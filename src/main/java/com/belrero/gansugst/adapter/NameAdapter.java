/*
 * Shows a string array in a list using the platform's one-line row layout, reusing convertView
 * when the list passes one in.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A list of plain texts, one row each.
 */
public class NameAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public NameAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list is empty instead of failing.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(names[position]);
        return convertView;
    }
}
