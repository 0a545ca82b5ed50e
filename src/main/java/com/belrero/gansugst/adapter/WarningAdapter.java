/*
 * Feeds a list view with one row per WarningMDL: warning type, a coloured level badge, content,
 * city, station name and issue date. Rows are recycled through a ViewHolder tag. For each field,
 * getView either shows the value or makes the view INVISIBLE, which keeps the row's size and
 * alignment the same whatever data is missing. The level badge is chosen from the level text, and
 * its label, text colour and left dot come from the matching colour resources.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.model.WarningMDL;
import com.belrero.lib.util.data.DateTimeUtil;

import java.util.List;

public class WarningAdapter extends BaseAdapter {

	Context mContext;
	List<WarningMDL> mylist;

	public WarningAdapter(Context context, List<WarningMDL> list) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_warning, null);
			holder.tvWarningTitle = (TextView) convertView
					.findViewById(R.id.tvWarningTitle);
			holder.tvWarningTip = (TextView) convertView
					.findViewById(R.id.tvWarningTip);
			holder.tvWarnContent = (TextView) convertView
					.findViewById(R.id.tvWarnContent);
			holder.tvLocAddress = (TextView) convertView
					.findViewById(R.id.tvLocAddress);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WarningMDL model = mylist.get(position);
		if (model != null) {
			// Each field sets VISIBLE again before writing, because a recycled row may have been
			// made INVISIBLE for an earlier item with that field empty.
			if (!TextUtils.isEmpty(model.getSignal_type())) {
				holder.tvWarningTitle.setVisibility(View.VISIBLE);
				holder.tvWarningTitle
						.setText(model.getSignal_type());
			} else {
				holder.tvWarningTitle.setVisibility(View.INVISIBLE);
			}

			if(!TextUtils.isEmpty(model.getSignal_level())){
				holder.tvWarningTip.setVisibility(View.VISIBLE);
				// Matching is by substring and is checked in the order blue, yellow, orange, red.
				// A level text containing more than one of these words takes the first match, and
				// a text with none of them hides the badge.
				if(model.getSignal_level().contains("蓝色")){
					holder.tvWarningTip.setText("蓝色预警");
					holder.tvWarningTip.setTextColor(mContext.getResources().getColor(R.color.warning_blue));
					// setCompoundDrawables draws the drawable within its current bounds, so the
					// bounds are first set to its intrinsic size; without this the dot would have
					// no size.
					Drawable dot = mContext.getResources().getDrawable(R.drawable.ic_point_blue);
					dot.setBounds(0, 0,
							dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
					holder.tvWarningTip.setCompoundDrawables(dot, null, null, null); // 设置左图标
				}else if(model.getSignal_level().contains("黄色")){
					holder.tvWarningTip.setText("黄色预警");
					holder.tvWarningTip.setTextColor(mContext.getResources().getColor(R.color.yellow));
					Drawable dot = mContext.getResources().getDrawable(R.drawable.ic_point_yellow);
					dot.setBounds(0, 0,
							dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
					holder.tvWarningTip.setCompoundDrawables(dot, null, null, null); // 设置左图标
				}else if(model.getSignal_level().contains("橙色")){
					holder.tvWarningTip.setText("橙色预警");
					holder.tvWarningTip.setTextColor(mContext.getResources().getColor(R.color.orange));
					Drawable dot = mContext.getResources().getDrawable(R.drawable.ic_point_orange);
					dot.setBounds(0, 0,
							dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
					holder.tvWarningTip.setCompoundDrawables(dot, null, null, null); // 设置左图标
				}else if(model.getSignal_level().contains("红色")){
					holder.tvWarningTip.setText("红色预警");
					holder.tvWarningTip.setTextColor(mContext.getResources().getColor(R.color.red));
					Drawable dot = mContext.getResources().getDrawable(R.drawable.ic_point_red);
					dot.setBounds(0, 0,
							dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
					holder.tvWarningTip.setCompoundDrawables(dot, null, null, null); // 设置左图标
				}else{
					// The previous badge text, colour and dot stay on the view but are hidden.
					holder.tvWarningTip.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.tvWarningTip.setVisibility(View.INVISIBLE);
			}
			
			if (!TextUtils.isEmpty(model.getIssue_content())) {
				holder.tvWarnContent.setVisibility(View.VISIBLE);
				holder.tvWarnContent.setText(model.getIssue_content());
			} else {
				holder.tvWarnContent.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(model.getCity())) {
				holder.tvLocAddress.setVisibility(View.VISIBLE);
				holder.tvLocAddress.setText(model.getCity());
			} else {
				holder.tvLocAddress.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(model.getStation_name())) {
				holder.tvAddress.setVisibility(View.VISIBLE);
				holder.tvAddress.setText(model.getStation_name());
			} else {
				holder.tvAddress.setVisibility(View.INVISIBLE);
			}

			// The issue time is parsed as year-month-day hours:minutes:seconds and shown with only
			// the year-month-day part.
			if (!TextUtils.isEmpty(model.getIssue_time())) {
				holder.tvTime.setVisibility(View.VISIBLE);
				String time = DateTimeUtil.getFommateDate(model.getIssue_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				holder.tvTime.setText(time);
			} else {
				holder.tvTime.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Child views are found once per inflated row and kept as that row's tag.
	 */
	class ViewHolder {

		TextView tvWarningTitle;
		TextView tvWarningTip;
		TextView tvWarnContent;
		TextView tvLocAddress;
		TextView tvAddress;
		TextView tvTime;
	}
}
