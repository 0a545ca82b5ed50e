/*
 * Binds user reports to rows showing avatar, name, time, place, content, attached pictures, an
 * optional reply and an event-type tag. getView reuses recycled rows through a ViewHolder tag and
 * fills each part from the ReportMDL at that position. Attached files come as one comma-separated
 * string, which is split and handed to a MultiPickResultView whose layout size is worked out from
 * the file count and screen width. The context given to the constructor is cast to Activity for
 * the picture grid.
 */
package com.belrero.gansugst.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import com.belrero.gansugst.model.ReportMDL;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.photopicker.widget.MultiPickResultView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    Context mContext;
    List<ReportMDL> mylist;

    public ReportAdapter(Context mContext,
                         List<ReportMDL> mylist) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_report, null);
            holder.ivIcon = convertView.findViewById(R.id.ivIcon);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvNewType = convertView.findViewById(R.id.tvNewType);
            holder.tvAddress = convertView.findViewById(R.id.tvAddress);
            holder.tvComment = convertView.findViewById(R.id.tvComment);
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.recycler_view = convertView.findViewById(R.id.recycler_view);
            holder.llMain = convertView.findViewById(R.id.llMain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReportMDL currItem = mylist.get(position);
        if (null != currItem) {
            // Concatenating with "" turns a null nickname or place into the text "null" rather
            // than throwing.
            holder.tvName.setText("" + currItem.getNickname());
            holder.tvContent.setText(currItem.getContent());
            holder.tvNewType.setText(DateTimeUtil.timeAgo(currItem.getOcctime()));
            holder.tvAddress.setText("" + currItem.getOccplace());
            CurrApplication.getInstance();
            // Loads the avatar as a circle, with the user-centre icon passed as its fallback
            // drawable.
            CurrApplication.imgHelper.loadCircleImage(mContext, currItem.getHeadpic(), holder.ivIcon, R.mipmap.ic_user_center_icon);
            if (TextUtils.isEmpty(currItem.getFiles())) {
                holder.recycler_view.setVisibility(View.GONE);
            } else {
                try {
                    // One file name per comma, kept in order; an empty piece between two commas
                    // stays as an empty entry in the list.
                    String[] fileArray = currItem.getFiles().split(",");
                    ArrayList<String> files = new ArrayList<String>();
                    files.addAll(Arrays.asList(fileArray));
                    holder.recycler_view.setVisibility(View.VISIBLE);
                    // The cast requires mContext to be an Activity; if it is not, the
                    // ClassCastException is caught below and the grid keeps whatever size it had.
                    holder.recycler_view.init((Activity) mContext, 2, files, files.size());
                    // One picture: start from the screen width converted to dip, subtract the
                    // space_10 pixel size, convert back, take two thirds for width and three
                    // quarters of that for height. Example: if the adjusted width is 990 px, width
                    // becomes 660 and height 495.
                    if (files.size() == 1) {
                        ViewGroup.LayoutParams layoutParams = holder.recycler_view.getLayoutParams();
                        layoutParams.width = SystemUtil.getScreenWidth(mContext);
                        layoutParams.width = SystemUtil.px2dip((Activity) mContext, layoutParams.width);
                        layoutParams.width = layoutParams.width - mContext.getResources().getDimensionPixelSize(R.dimen.space_10);
                        layoutParams.width = SystemUtil.dip2px(mContext, layoutParams.width);
                        layoutParams.width = layoutParams.width * 2 / 3;
                        layoutParams.height = layoutParams.width * 3 / 4;
                    } else if (files.size() <= 3) {
                        ViewGroup.LayoutParams layoutParams = holder.recycler_view.getLayoutParams();
                        layoutParams.width = SystemUtil.getScreenWidth(mContext);
                        layoutParams.width = SystemUtil.px2dip((Activity) mContext, layoutParams.width);
                        layoutParams.width = layoutParams.width - mContext.getResources().getDimensionPixelSize(R.dimen.space_10);
                        layoutParams.width = SystemUtil.dip2px(mContext, layoutParams.width);
                        layoutParams.width = layoutParams.width * files.size() / 3;
                        layoutParams.height = layoutParams.width / files.size();
                    } else {
                        ViewGroup.LayoutParams layoutParams = holder.recycler_view.getLayoutParams();
                        layoutParams.width = SystemUtil.getScreenWidth(mContext);
                        layoutParams.width = SystemUtil.px2dip((Activity) mContext, layoutParams.width);
                        layoutParams.width = layoutParams.width - mContext.getResources().getDimensionPixelSize(R.dimen.space_10);
                        layoutParams.width = SystemUtil.dip2px(mContext, layoutParams.width);
                        int line_num = files.size() / 3;
                        if (files.size() % 3 != 0) {
                            line_num += 1;
                        }
                        layoutParams.height = layoutParams.width * line_num / 3;
                    }
                } catch (Exception e) {
                }
            }

            // The replier's name is wrapped in a font tag for color, and the reply text is also
            // parsed as HTML by Html.fromHtml.
            if (TextUtils.isEmpty(currItem.getReply())) {
                holder.tvComment.setVisibility(View.GONE);
            } else {
                holder.tvComment.setVisibility(View.VISIBLE);
                holder.tvComment.setText(Html.fromHtml("<font color='#738A97'>" + currItem.getReplyor() + "</font>:" + currItem.getReply()));
            }
            if (TextUtils.isEmpty(currItem.getEventtypename())) {
                holder.tvType.setVisibility(View.GONE);
            } else {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(currItem.getEventtypename());
                // Colors apply only when present, so a row without them keeps the colors its view
                // last had; Color.parseColor throws on an unparsable string.
                if (!TextUtils.isEmpty(currItem.getBgcolor())) {
                    holder.tvType.setBackgroundColor(Color.parseColor(currItem.getBgcolor()));
                }
                if (!TextUtils.isEmpty(currItem.getFontcolor())) {
                    holder.tvType.setTextColor(Color.parseColor(currItem.getFontcolor()));
                }
            }

            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvNewType, tvContent, tvAddress, tvComment, tvType;
        MultiPickResultView recycler_view;
        LinearLayout llMain;
    }
}
