/*
 * Binds CommentMDL items to item_comment rows: author, time, text, like count, an optional TOP
 * rank badge, and up to three nested replies behind a "more" link. All taps are passed out through
 * OnCommentItemListener, which the constructor receives and the public field can replace. A like
 * tap changes the model and the row at once, and rolls both back if the callback throws.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.CommentMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.util.string.StringUtils;

import java.util.List;

public class CommonCommentAdapter extends CommonAdapter<CommentMDL> {

    private Context mContext;

    public OnCommentItemListener onCommentItemListener = null;

    public interface OnCommentItemListener {
        void sendlike(String uuid);

        void commentitemclick(int position);

        void relayitemclick(String tonick, String toreplyuuid, int position);

        void showMore(int position);
    }

    /**
     * The listener is stored here. Handlers read the field when clicked, so replacing it later
     * takes effect for every row at once.
     */
    public CommonCommentAdapter(Context context, List<CommentMDL> datas, OnCommentItemListener itemListener) {
        super(context, R.layout.item_comment, datas);
        mContext = context;
        onCommentItemListener = itemListener;
    }

    /**
     * The holder may come from a recycled row, so each branch below sets every view it touches,
     * including listeners and reply children.
     */
    @Override
    protected void convert(ViewHolder holder, final CommentMDL item, final int position) {
        holder.setText(R.id.tv_name, item.nickname);
        holder.setText(R.id.tv_time, item.created + "");
        holder.setText(R.id.tv_content, item.comment + "");
        holder.setText(R.id.tv_upvote, item.praisedcount);
        holder.setVisible(R.id.tvTopNum, item.showtop);
        // Rank is position plus one, e.g. the third row reads "TOP3". showtop controls visibility
        // only.
        holder.setText(R.id.tvTopNum, "TOP" + (position + 1));

        // Here only islike "1" draws the liked look. Null, empty, "0" or any other value shows
        // gray with the unpraised icon.
        if (!TextUtils.isEmpty(item.islike) && "1".equals(item.islike)) {
            holder.setTextColor(R.id.tv_upvote, mContext.getResources().getColor(R.color.lightorange));
            holder.setImageResource(R.id.iv_islike, R.mipmap.ic_event_upvote);
        } else {
            holder.setTextColor(R.id.tv_upvote, mContext.getResources().getColor(R.color.gray));
            holder.setImageResource(R.id.iv_islike, R.mipmap.ic_fmdetail_unpraised);
        }
        final LinearLayout view = holder.getView(R.id.ll_reply);
        View moreView = holder.getView(R.id.tv_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentItemListener != null) {
                    onCommentItemListener.showMore(position);
                }
            }
        });

        holder.getView(R.id.llCommentItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentItemListener != null) {
                    onCommentItemListener.commentitemclick(position);
                }
            }
        });

        final TextView tvUpvote = holder.getView(R.id.tv_upvote);
        ImageView ivIslike = holder.getView(R.id.iv_islike);
        // The icon is clickable only when islike is exactly "0".
        if (!"0".equals(item.islike)) {
            ivIslike.setClickable(false);
        } else {
            ivIslike.setClickable(true);
        }
        ivIslike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns when the count is already orange, the row's liked marker, so repeated
                // taps send no second like.
                if (mContext.getResources().getColor(R.color.lightorange) == tvUpvote.getCurrentTextColor())
                    return;
                // Taps without a logged-in user (CurrApplication.userMDL null) are dropped.
                if (CurrApplication.userMDL == null)
                    return;
                if (onCommentItemListener != null) {
                    // sendlike runs first. Only if it returns are the model fields and views
                    // switched, with the count set to the displayed number plus one, e.g. "7"
                    // becomes "8".
                    try {
                        onCommentItemListener.sendlike(item.commentid);
                        item.islike = "1";
                        ImageView iv = (ImageView) v;
                        iv.setImageResource(R.mipmap.ic_event_upvote);
                        TextView tv = tvUpvote;
                        tv.setTextColor(mContext.getResources().getColor(R.color.lightorange));
                        int likeCount = StringUtils.Convert2Int(tv.getText().toString()) + 1;
                        item.praisedcount = likeCount + "";
                        tv.setText(likeCount + "");
                    } catch (Exception e) {
                        item.islike = "0";
                        ImageView iv = (ImageView) v;
                        iv.setImageResource(R.mipmap.ic_fmdetail_unpraised);
                        TextView tv = tvUpvote;
                        tv.setTextColor(mContext.getResources().getColor(R.color.gray));
                        tv.setText(item.praisedcount);
                    }
                }
            }
        });
        // Old children must be cleared before adding, because this LinearLayout belongs to a
        // recycled row.
        if (item.comments != null && item.comments.size() > 0) {
            view.removeAllViews();
            // With 4 or more replies and showmore false, only indices 0 to 2 are added and the
            // more link appears. With showmore true, or with 1 to 3 replies, every reply is added
            // and the link is hidden.
            if (item.comments.size() > 3) {
                if (item.showmore) {
                    for (int i = 0; i < item.comments.size(); i++) {
                        CommentMDL comment = item.comments.get(i);
                        view.addView(getReply(comment, position));
                    }
                    moreView.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < 3; i++) {
                        CommentMDL comment = item.comments.get(i);
                        view.addView(getReply(comment, position));
                    }
                    moreView.setVisibility(View.VISIBLE);
                }
            } else {
                for (int i = 0; i < item.comments.size(); i++) {
                    CommentMDL comment = item.comments.get(i);
                    view.addView(getReply(comment, position));
                }
                moreView.setVisibility(View.GONE);
            }

        } else {
            // With no replies, the container is emptied and the link hidden, so a recycled row
            // shows none of its old replies.
            view.removeAllViews();
            moreView.setVisibility(View.GONE);
        }

        CurrApplication.getInstance().imgHelper.loadCircleImage(mContext, item.headpic,
                holder.getView(R.id.iv_icon),
                R.mipmap.ic_user_center_icon, R.mipmap.ic_user_center_icon);
    }

    /**
     * Inflates one reply row per call and wires its tap. Nothing is cached, so each bind creates
     * new views.
     */
    private View getReply(final CommentMDL item, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_reply, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvToName = view.findViewById(R.id.tv_toname);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvTime = view.findViewById(R.id.tv_time);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);

        // Only isoffice "1" colors the name green.
        if (!TextUtils.isEmpty(item.isoffice) && item.isoffice.equals("1")) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        if (!TextUtils.isEmpty(item.nickname)) {
            tvName.setText(item.nickname);
        } else {
            tvName.setText("");
        }

        tvToName.setText(item.tonickname);
        tvTime.setText(item.created + "");
        tvContent.setText(item.comment + "");
        CurrApplication.getInstance().imgHelper.loadCircleImage(mContext, item.headpic,
                ivIcon,
                R.mipmap.ic_user_center_icon, R.mipmap.ic_user_center_icon);

        // A reply tap reports the reply author's nickname and useruuid together with the parent
        // row's position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentItemListener != null) {
                    onCommentItemListener.relayitemclick(item.nickname, item.useruuid, position);
                }
            }
        });

        return view;
    }
}
