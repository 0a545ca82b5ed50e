/*
 * Feeds a list view with one row per TravelMDL: a large picture, a title, the distance from the
 * user and a view count, plus two tap targets. getView recycles rows through a ViewHolder tag,
 * sizes the picture to the screen width, and binds the model. The distance uses the
 * application-wide CurrApplication.mlocation and getDistance. Tapping the navigation label reports
 * the position to onTravelNaviClickListener, while tapping the picture copies target, nav and
 * title into a BarMDL and passes it to OpenActivityUtil.openActivity.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.model.TravelMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.List;

/**
 * Binds travel rows.
 */
public class TravelAdapter extends BaseAdapter {

	Context mContext;
	List<TravelMDL> mylist;

	public TravelAdapter(Context context, List<TravelMDL> mylist) {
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
					R.layout.view_item_travel, null);
			holder.ivBigPic = (ImageView) convertView
					.findViewById(R.id.ivBigPic);
			holder.tvTravelTitle = (TextView) convertView
					.findViewById(R.id.tvTravelTitle);
			holder.tvDis = (TextView) convertView.findViewById(R.id.tvDis);
			holder.tvViewCount = (TextView) convertView
					.findViewById(R.id.tvViewCount);
			holder.tvNavi = (TextView) convertView.findViewById(R.id.tvNavi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The picture height is 43% of the screen width and is recomputed on each bind. A
		// 1080-pixel screen gives 1080 * 43 / 100 = 464 pixels.
		int widthPixel = SystemUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams params = holder.ivBigPic.getLayoutParams();
		params.height = (widthPixel * 43 / 100);
		holder.ivBigPic.setLayoutParams(params);

		final TravelMDL model = mylist.get(position);
		if (model != null) {
			// Re-attached on each bind so the click reports this call's position. Nothing happens
			// while the listener field is null.
			holder.tvNavi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onTravelNaviClickListener != null){
						onTravelNaviClickListener.onTravelNaviClick(position);
					}
				}
			});
			
			CurrApplication.imgHelper.loadImage(mContext, model.getHeadpic(),
					holder.ivBigPic);
			if (!TextUtils.isEmpty(model.getTitle())) {
				holder.tvTravelTitle.setText(model.getTitle());
			} else {
				holder.tvTravelTitle.setText("");
			}

			// A distance is shown only when a current location exists and both parsed coordinates
			// are above zero. Otherwise the text is cleared, so zero or negative coordinates never
			// show a distance.
			double lat = StringUtils.Convert2Double(model.getLatitude());
			double lng = StringUtils.Convert2Double(model.getLongitude());
			if (CurrApplication.mlocation != null && lat > 0 && lng > 0) {
				String dis = getDistance(
						CurrApplication.mlocation.getLatitude(),
						CurrApplication.mlocation.getLongitude(), lat, lng);
				// The distance string sits between a fixed prefix and a "km" suffix.
				holder.tvDis.setText("距您" + dis + "km");
			} else {
				holder.tvDis.setText("");
			}

			if (!TextUtils.isEmpty(model.getViewcount())) {
				holder.tvViewCount.setText(model.getViewcount());
			} else {
				holder.tvViewCount.setText("");
			}
			
			// The click reads the model captured at bind time, so it opens the item this row
			// showed when it was last bound.
			holder.ivBigPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BarMDL mdl = new BarMDL();
					mdl.target = model.getTarget();
					mdl.nav = model.getNav();
					mdl.title = model.getTitle();
					OpenActivityUtil.openActivity(mContext, mdl);
				}
			});
		}
		return convertView;
	}

	/**
	 * Returns the straight-line distance in kilometres with at most two decimals, truncated rather
	 * than rounded, or "0" when there is no current location.
	 */
	private String getDistance(double s_lat, double s_lng, double e_lat,
			double e_lng) {
		if (CurrApplication.mlocation != null) {
			String dis = "";
			float[] distance = new float[1];
			Location.distanceBetween(s_lat, s_lng,
					e_lat, e_lng, distance);
			// The cast applies to distance[0] before the division, so metres are cut to whole
			// tens. For example, 12345.6 m becomes 12345, then 1234, and 1234 / 100.0 gives 12.34
			// km, printed as "12.34". Anything under 10 m prints as "0.0".
			int dist = (int) distance[0] / 10;
			float sendFloats = (float) (dist / 100.0);

			dis = sendFloats + "";
			return dis;
		} else {
			return "0";
		}
	}

	class ViewHolder {
		ImageView ivBigPic;
		TextView tvTravelTitle;
		TextView tvDis;
		TextView tvViewCount;
		TextView tvNavi;
	}

	public interface OnTravelNaviClickListener{
		void onTravelNaviClick(int position);
	}
	public OnTravelNaviClickListener onTravelNaviClickListener;
}
