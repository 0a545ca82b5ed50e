/*
 * Feeds a list view with one row per StationMDL, showing its name and address. Rows are created or
 * recycled through a ViewHolder tag. A tap on a row's container is passed by position to the
 * public onStationItemClickListener field, which the owner assigns directly.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.StationMDL;

import java.util.List;

public class StationAdapter extends BaseAdapter {

	Context mContext;
	List<StationMDL> mylist;

	public StationAdapter(Context context, List<StationMDL> mylist) {
		super();
		this.mContext = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_station, null);
			holder = new ViewHolder();
			holder.llStation=(LinearLayout) convertView.findViewById(R.id.llStation);
			holder.tvStation = (TextView) convertView.findViewById(R.id.tvStation);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StationMDL model = mylist.get(position);
		if (model != null) {
			holder.tvStation.setText(model.getStationname());
			holder.tvAddress.setText(model.getAddress());
			// A new listener is attached on every bind so it captures this call's position and
			// replaces the one from the row's earlier use. Taps are ignored while the public
			// listener field is null.
			holder.llStation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onStationItemClickListener != null){
						onStationItemClickListener.onStationClick(position);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout llStation;
		TextView tvStation;
		TextView tvAddress;
	}

	/**
	 * Callback the owner implements to learn which position was tapped. The field is read at click
	 * time, so it may be set after the adapter is attached.
	 */
	public interface OnStationItemClickListener{
		void onStationClick(int position);
	}
	public OnStationItemClickListener onStationItemClickListener;
}
