/*
 * Binds point-of-interest results to rows showing name, address and distance. One optional type
 * string, set with setType, switches every row between two styles: with no type the icon is hidden
 * and distances end in "km", with a type the icon is shown and a different unit suffix is used.
 * The type applies to all rows alike, so changing it takes effect on the rows bound after
 * notifyDataSetChanged.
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
import com.belrero.gansugst.model.PoiInfoMDL;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

	Context mContext;
	List<PoiInfoMDL> mylist;
    /**
     * Null until setType is called; null and empty are treated the same by TextUtils.isEmpty.
     */
    String  type;
	public PoiSearchAdapter(Context mContext,
			List<PoiInfoMDL> mylist) {
		super();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_fix, null);
			holder = new ViewHolder();
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivFixPic = (ImageView) convertView.findViewById(R.id.iv_fix_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PoiInfoMDL currItem = mylist.get(position);
		// Set on every bind, not only on inflate, so recycled rows follow the current type.
		if(TextUtils.isEmpty(type)){
			holder.ivFixPic.setVisibility(View.GONE);
		}else {
			holder.ivFixPic.setVisibility(View.VISIBLE);
		}
		holder.tvAddress.setText(currItem.getAddress());
		holder.tvName.setText(currItem.getName());
		
		// The distance string is appended as is, so "1.5" shows as "1.5km" in the default style.
		if (!TextUtils.isEmpty(currItem.getDistance())) {
			holder.tvDistance.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(type)) {
				holder.tvDistance.setText(currItem.getDistance() + "km");
			}else {
				holder.tvDistance.setText(currItem.getDistance() + "公里");
			}
		} else {
			// INVISIBLE rather than GONE keeps the distance's space in the row, so rows with and
			// without a distance stay aligned.
			holder.tvDistance.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tvDistance, tvAddress, tvName;
		ImageView ivFixPic;
	}

	public void setType(String type) {
		this.type = type;
	}
}
