/*
 * Feeds a list view with one row per ServiceRoadMDL, showing a rounded remote icon, a short name
 * and a service count. Rows are inflated from view_item_serviceroad only when no recycled view is
 * passed in, and their child views are kept in a ViewHolder tag. On each call the icon is resized
 * to the screen width, a tip is shown only on the first row, and the model's fields are bound.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.ServiceRoadMDL;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.List;

/**
 * Binds road rows.
 */
public class ServiceRoadAdapter extends BaseAdapter {

	Context mContext;
	List<ServiceRoadMDL> mylist;

	public ServiceRoadAdapter(Context context, List<ServiceRoadMDL> mylist) {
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_serviceroad, null);
			holder.ivRoadIcon = (ImageView) convertView
					.findViewById(R.id.ivRoadIcon);
			holder.ivArrRight = (ImageView) convertView
					.findViewById(R.id.ivArrRight);
			holder.tvServiceTip = (TextView) convertView
					.findViewById(R.id.tvServiceTip);
			holder.tvRoadName = (TextView) convertView
					.findViewById(R.id.tvRoadName);
			holder.tvServiceCount = (TextView) convertView
					.findViewById(R.id.tvServiceCount);
			holder.llRoad = (LinearLayout) convertView.findViewById(R.id.ll_road);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is a square 9% of the screen width and is recomputed on every bind. On a
		// 1080-pixel screen, 1080 * 9 / 100 = 97 pixels, because integer division drops the
		// fraction.
		int widthPixels = SystemUtil
				.getScreenWidth(mContext);
		ViewGroup.LayoutParams iconParams = holder.ivRoadIcon.getLayoutParams();
		iconParams.width = iconParams.height = (widthPixels * 9 / 100);
		holder.ivRoadIcon.setLayoutParams(iconParams);

		
		// Only the first row shows the tip. The else branch hides it again when a view from row 0
		// is recycled for a later row.
		if(position == 0){
			holder.tvServiceTip.setVisibility(View.VISIBLE);
		}else{
			holder.tvServiceTip.setVisibility(View.GONE);
		}
		
		final ServiceRoadMDL model = mylist.get(position);
		if (model != null) {
			// Loads the picture URL into the icon with corners rounded by the space_3 dimension,
			// converted to pixels.
			CurrApplication.imgHelper.loadRoundImage(mContext,
					model.getPicurl(), holder.ivRoadIcon,
					mContext.getResources().getDimensionPixelSize(R.dimen.space_3));
			// Empty or null names and counts are written as empty text, so a recycled row never
			// shows an earlier item's values.
			if(!TextUtils.isEmpty(model.getShortname())){
				holder.tvRoadName.setText(model.getShortname());
			}else{
				holder.tvRoadName.setText("");
			}
			
			if(!TextUtils.isEmpty(model.getSerivecount())){
				holder.tvServiceCount.setText(model.getSerivecount());
			}else{
				holder.tvServiceCount.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivRoadIcon;
		ImageView ivArrRight;
		TextView tvServiceTip;
		TextView tvRoadName;
		TextView tvServiceCount;
		LinearLayout llRoad;
	}
}
