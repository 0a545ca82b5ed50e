/*
 * Binds a list of news items to rows of one layout, choosing per item between a large-picture row,
 * a thumbnail row and a text-only row. getView reuses a recycled row through its ViewHolder tag,
 * resizes both image views from the screen width, then fills the texts and switches visibilities
 * from the item's headpic and showtype. Because rows are recycled, every visibility that any
 * branch can change is set again on each bind. Images load through the shared helper on
 * CurrApplication.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.NewsMDL;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.util.sys.SystemUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference from the constructor, so the caller's later edits to this list show up
     * once notifyDataSetChanged runs; getCount and getView both read it directly.
     */
    List<NewsMDL> mylist;

    public NewsAdapter(Context mContext,
                       List<NewsMDL> mylist) {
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
        // The id is only the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating with a null parent means the root's layout_ attributes are not applied; the
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_item_mainnews, null);
            holder.vDivier = convertView.findViewById(R.id.vDivier);
            holder.rlBigPic = (RelativeLayout) convertView
                    .findViewById(R.id.rlBigPic);
            holder.rlNomal = (RelativeLayout) convertView
                    .findViewById(R.id.rlNomal);
            holder.imgbigPic = (ImageView) convertView
                    .findViewById(R.id.imgbigPic);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvBigPicTitle = (TextView) convertView.findViewById(R.id.tvBigPicTitle);
            holder.tvNewstype = (TextView) convertView.findViewById(R.id.tvNewstype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are recomputed on every bind, not only on inflate, since integer math on the
        // screen width gives the same result each time.
        int width = SystemUtil.getScreenWidth(mContext);
        ViewGroup.LayoutParams imgbigPic=holder.imgbigPic.getLayoutParams();
        // Integer math truncates: a 1080 px wide screen gives 1080*22/50 = 475 px for the large
        // picture's height.
        imgbigPic.height=width*22/50;
        holder.imgbigPic.setLayoutParams(imgbigPic);
        ViewGroup.LayoutParams pic=holder.imgPic.getLayoutParams();
        // The thumbnail is made square: on a 1080 px screen both sides become 1080*13/50 = 280 px.
        pic.height=pic.width=width*13/50;
        holder.imgPic.setLayoutParams(pic);
        final NewsMDL currItem = mylist.get(position);
        if (currItem != null) {
            if (!TextUtils.isEmpty(currItem.title)) {
                holder.tvTitle.setText(currItem.title);
            } else {
                holder.tvTitle.setText("");
            }
            // The title is written to both text views so it is present whichever layout the
            // branches below leave visible.
            if (!TextUtils.isEmpty(currItem.title)) {
                holder.tvBigPicTitle.setText(currItem.title);
            } else {
                holder.tvBigPicTitle.setText("");
            }

            if (!TextUtils.isEmpty(currItem.newstime)) {
                holder.tvTime.setText(DateTimeUtil.timeAgo(currItem.newstime));
            } else {
                holder.tvTime.setText("");
            }
            final String pic_url = currItem.headpic;
            // Reset on every bind because the showtype "2" branch hides these; without this a
            // recycled row would stay collapsed for a later item.
            holder.rlNomal.setVisibility(View.VISIBLE);
            holder.vDivier.setVisibility(View.VISIBLE);
            // With no headpic the row is text-only whatever showtype says; with one, "2" shows the
            // large picture, "3" hides all images, and any other value, including null, shows a
            // rounded thumbnail.
            if (!TextUtils.isEmpty(pic_url)) {
                if (currItem.showtype != null) {
                    if ("2".equalsIgnoreCase(currItem.showtype)) {//大图模式
                        holder.rlBigPic.setVisibility(View.VISIBLE);
                        holder.imgPic.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.GONE);
                        CurrApplication.imgHelper.loadImage(mContext, pic_url, holder.imgbigPic);

                        // The large-picture row hides the normal block and divider entirely, so
                        // only rlBigPic and its own title remain.
                        holder.rlNomal.setVisibility(View.GONE);
                        holder.vDivier.setVisibility(View.GONE);
                    } else if ("3".equalsIgnoreCase(currItem.showtype)) {//无图模式
                        holder.rlBigPic.setVisibility(View.GONE);
                        holder.imgPic.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.VISIBLE);
                    } else {//正常模式
                        holder.imgPic.setVisibility(View.VISIBLE);
                        holder.tvTitle.setVisibility(View.VISIBLE);
                        holder.rlBigPic.setVisibility(View.GONE);
                        CurrApplication.imgHelper.loadRoundImage(mContext, pic_url,
                                holder.imgPic, mContext.getResources().getDimensionPixelSize(R.dimen.space_5));
                    }
                } else {
                    holder.imgPic.setVisibility(View.VISIBLE);
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.rlBigPic.setVisibility(View.GONE);
                    CurrApplication.imgHelper.loadRoundImage(mContext, pic_url,
                            holder.imgPic, mContext.getResources().getDimensionPixelSize(R.dimen.space_5));
                }
            } else {
                holder.rlBigPic.setVisibility(View.GONE);
                holder.imgPic.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
            // Colors are set only when given, so a row without them keeps the colors its view last
            // had; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (!TextUtils.isEmpty(currItem.subnewstypename)) {
                holder.tvNewstype.setText(currItem.subnewstypename);
                if (!TextUtils.isEmpty(currItem.bgcolor)) {
                    holder.tvNewstype.setBackgroundColor(Color.parseColor(currItem.bgcolor));
                }
                if (!TextUtils.isEmpty(currItem.fontcolor)) {
                    holder.tvNewstype.setTextColor(Color.parseColor(currItem.fontcolor));
                }
            } else {
                holder.tvNewstype.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        View vDivier;
        ImageView imgPic, imgbigPic;
        TextView tvTitle, tvTime;
        TextView tvNewstype, tvBigPicTitle;
        RelativeLayout rlBigPic, rlNomal;

    }
}
