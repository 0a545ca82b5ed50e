/*
 * Shows StationCityMDL entries as buttons labelled with their area and drawn as selected when the
 * model says so. Taps are reported by position through the public onCityItemClickListener. Rows
 * are recycled with a ViewHolder kept in the view tag.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.StationCityMDL;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    Context mContext;
    List<StationCityMDL> mylist;
    public OnCityItemClickListener onCityItemClickListener;

    public interface OnCityItemClickListener{
        void onCityClick(int position);
    }


    public CityAdapter(Context mContext, List<StationCityMDL> mylist) {
        this.mContext = mContext;
        this.mylist = mylist;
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
        return position;
    }

    /**
     * Inflation happens only when no recycled view is given. Otherwise the Button comes from the
     * tag, which skips findViewById.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_city, null);
            viewHolder.btnCity = (Button) convertView.findViewById(R.id.btnCity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the recycled button with its previous text, selection and listener.
        StationCityMDL mdl = mylist.get(position);
        if (mdl != null) {
            viewHolder.btnCity.setText(mdl.getArea());
            viewHolder.btnCity.setSelected(mdl.isSelected());
            // The listener is set again on every bind. Without this, a recycled button would
            // report the position it was first bound to.
            viewHolder.btnCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityItemClickListener != null){
                        onCityItemClickListener.onCityClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        Button btnCity;
    }
}
