/*
 * Feeds a list view with one row per ServiceGasMDL, showing an icon, name, price and status text.
 * getView inflates view_item_servicearea_gas only when no recycled view is passed in, keeps the
 * child views in a ViewHolder stored as the row's tag, and then rebinds them from the list entry
 * at that position. The icon comes from the row position, not from the model.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.ServiceGasMDL;

import java.util.List;

public class ServiceGasAdapter extends BaseAdapter {

	Context mContext;
	List<ServiceGasMDL> mylist;
	/**
	 * Icons handed out in turn by row position; the array length sets the cycle that getView uses.
	 */
	Integer[] pics = {R.mipmap.ic_servicearea_gas_green,
			R.mipmap.ic_servicearea_gas_black, R.mipmap.ic_servicearea_gas_blue };

	public ServiceGasAdapter(Context context, List<ServiceGasMDL> mylist) {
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
					R.layout.view_item_servicearea_gas, null);
			holder = new ViewHolder();
			holder.ivgas = (ImageView) convertView.findViewById(R.id.ivgas);
			holder.tvGasName = (TextView) convertView
					.findViewById(R.id.tvGasName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvStatues = (TextView) convertView
					.findViewById(R.id.tvStatues);
			// The holder is stored as the tag so a recycled row can skip the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cycles the three icons by position: rows 0, 1 and 2 get green, black and blue, and row 3
		// starts again with green.
		int picPosition = position % pics.length;
		int res = pics[picPosition];
		holder.ivgas.setImageResource(res);

		final ServiceGasMDL model = mylist.get(position);
		// Both branches set the text, so a recycled row never keeps the previous item's price. A
		// non-empty price gets a yen sign in front, so "25" shows as "￥25".
		if(!TextUtils.isEmpty(model.getPrice())){
			holder.tvPrice.setText("￥" + model.getPrice());
		}else{
			holder.tvPrice.setText("");
		}
		
		holder.tvGasName.setText(model.getGasname());
		holder.tvStatues.setText(model.getStatus());
		return convertView;
	}

	class ViewHolder {
		public ImageView ivgas;
		public TextView tvGasName;
		public TextView tvPrice;
		public TextView tvStatues;
	}
}
