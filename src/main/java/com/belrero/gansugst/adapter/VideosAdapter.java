/*
 * Supplies a RecyclerView with one card per VideoMDL, showing a title and a remote cover picture.
 * onCreateViewHolder inflates item_main_videos, and the ViewHolder looks up the child views once.
 * onBindViewHolder then fills them for a position and wires taps on the content container to the
 * listener set through setOnitemClickListner.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.VideoMDL;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

	Context mContext;
	List<VideoMDL> mylist;

	public VideosAdapter(Context context, List<VideoMDL> list) {
		super();
		this.mContext = context;
		this.mylist = list;
	}

	public void setOnitemClickListner(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_videos, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		VideoMDL mdl = mylist.get(position);
		// Empty or null titles are written as empty text, so a reused holder never shows an
		// earlier title.
		if (!TextUtils.isEmpty(mdl.title)) {
			holder.tvTitle.setText(mdl.title);
		} else {
			holder.tvTitle.setText("");
		}
		CurrApplication.imgHelper.loadImage(mContext, mdl.headpic, holder.ivVideoPic);
		// Only the last item shows its right-margin view, which gives the end of the list trailing
		// space. Every other position hides it, including holders that last showed the final item.
		if (position == mylist.size() - 1) {
			holder.vRightMargin.setVisibility(View.VISIBLE);
		} else {
			holder.vRightMargin.setVisibility(View.GONE);
		}
		// The listener field is read at click time, so taps are ignored until one is registered,
		// and a later registration also applies to items already bound.
		holder.llContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myItemClickListener != null){
					myItemClickListener.onClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mylist.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle;
		ImageView ivVideoPic;
		ImageView ivVideoPlay;
		LinearLayout llContent;
		View vRightMargin;

		/**
		 * Child views are found once per holder and reused on every later bind of that holder.
		 */
		public ViewHolder(View view) {
			super(view);
			this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			this.ivVideoPic = (ImageView) view.findViewById(R.id.ivVideoPic);
			this.ivVideoPlay = (ImageView) view.findViewById(R.id.ivVideoPlay);
			this.llContent = (LinearLayout) view.findViewById(R.id.llContent);
			this.vRightMargin = view.findViewById(R.id.vRightMargin);
		}

	}

	MyItemClickListener myItemClickListener;

	public interface MyItemClickListener {
		void onClick(int position);
	}
}
