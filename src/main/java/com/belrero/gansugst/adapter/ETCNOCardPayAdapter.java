/*
 * Shows a selectable list of ETCUserInfoMDL entries, each with a masked card number and a radio
 * button, and keeps exactly one entry selected once a row is tapped. The selection is stored in
 * two places. Each item's checked flag drives the radio buttons on every bind, and checkIndex is
 * what callers read through getCheckIndex.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.ETCUserInfoMDL;

import java.util.List;

public class ETCNOCardPayAdapter extends BaseAdapter {

    private Context context;
    private List<ETCUserInfoMDL> list;

    public ETCNOCardPayAdapter(Context context, List<ETCUserInfoMDL> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Starts at 0 regardless of the items' checked flags. A row tap sets it and the flags
     * together.
     */
    private int checkIndex = 0;

    public int getCheckIndex() {
        return checkIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ETCUserInfoMDL getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_nocard_select, null);
            holder = new ViewHolder();
            holder.clSelect = (LinearLayout) convertView.findViewById(R.id.clSelect);
            holder.tvPlateColor = (TextView) convertView.findViewById(R.id.tvPlateColor);
            holder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
            holder.rbSelect = (RadioButton) convertView.findViewById(R.id.rbSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalHolder = holder;
        ETCUserInfoMDL mdl = list.get(position);
        String card = mdl.getCardId();
        // Keeps the first four and last four characters around a fixed mask, so "6217000012345678"
        // becomes "6217 **** **** 5678". A null or empty id shows blank text.
        if (!TextUtils.isEmpty(card) && card.length() > 0) {
            String finalCard = card.substring(0, 4)
                    + " **** **** "
                    + card.substring(card.length() - 4);
            finalHolder.tvCardNo.setText(finalCard);
        } else {
            finalHolder.tvCardNo.setText("");
        }

        // Set from the model on every bind, because a recycled row keeps the previous row's radio
        // state.
        if (mdl.isChecked()) {
            finalHolder.rbSelect.setChecked(true);
        } else {
            finalHolder.rbSelect.setChecked(false);
        }
        // The tap target is the whole row layout. The click checks only the tapped item and
        // unchecks all others, then redraws so every radio button follows its flag. list.set
        // stores back the same object.
        finalHolder.clSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIndex = position;
                for (int i = 0; i < list.size(); i++) {
                    ETCUserInfoMDL mdl = list.get(i);
                    if (i == position) {
                        mdl.setChecked(true);
                    } else {
                        mdl.setChecked(false);
                    }
                    list.set(i, mdl);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout clSelect;
        TextView tvPlateColor;
        TextView tvCardNo;
        RadioButton rbSelect;
    }
}
