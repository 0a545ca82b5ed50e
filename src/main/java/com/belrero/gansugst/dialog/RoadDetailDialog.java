/*
 * Lists road points by title. Tapping one copies its title, nav and target into a BarMDL, opens
 * the matching screen through OpenActivityUtil and closes the dialog. setData feeds the shared
 * list that both the adapter and the click handler read by position.
 */
package com.belrero.gansugst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.RoadPoiMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RoadDetailDialog extends Dialog {
    private ListView listView;
    List<RoadPoiMDL> list;
    Context mContext;
    CommonAdapter adapter;

    public RoadDetailDialog(Context context) {
        super(context, R.style.baseCustomDialog);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_road_detail, null, false);
        listView = (ListView) view.findViewById(R.id.listview);
        list = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which matches because the adapter is built on
                // that same list.
                RoadPoiMDL mdl = list.get(position);
                BarMDL barMDL = new BarMDL();
                barMDL.title = mdl.title;
                barMDL.nav = mdl.nav;
                barMDL.target = mdl.target;
                OpenActivityUtil.openActivity(mContext, barMDL);
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setData(List data) {
        // Appends rather than replaces, so a second call shows old and new items together; the raw
        // List must hold RoadPoiMDL objects.
        list.addAll(data);
        adapter = new CommonAdapter<RoadPoiMDL>(mContext, R.layout.item_road_detail_poi, list) {
            @Override
            protected void convert(ViewHolder holder, RoadPoiMDL mdl, int position) {
                // Concatenating with "" shows a null title as the text "null".
                holder.setText(R.id.tvName, "" + mdl.title);
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
