/*
 * Feeds a list with one simple row per NewMenuMDL, showing its name in light gray and an optional
 * icon.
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
import com.belrero.gansugst.model.NewMenuMDL;

import java.util.List;

public class TravelNameAdapter extends BaseAdapter{
	
	Context mContext;
	List<NewMenuMDL> list;
	public TravelNameAdapter(Context context,List<NewMenuMDL> list){
		super();
		this.mContext=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no ViewHolder or
		// tag is needed and no state carries over between rows.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_travel_textview, null);
		TextView tv = (TextView) view.findViewById(R.id.text1);
		ImageView iv = (ImageView) view.findViewById(R.id.ivTravelIcon);
		final NewMenuMDL mdl = list.get(position);
		if(mdl!=null){
			// An empty name leaves the layout's own text and colour in place.
			if(!TextUtils.isEmpty(mdl.name)){
				tv.setText(mdl.name);
				tv.setTextColor(mContext.getResources().getColor(R.color.lightgray));
			}
			// Only a positive resid counts as an icon. Zero or a negative value hides the image
			// and removes the space it takes.
			if(mdl.resid>0){
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(mdl.resid);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
