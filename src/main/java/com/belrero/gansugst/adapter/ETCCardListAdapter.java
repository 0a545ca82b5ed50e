/*
 * Binds a list of CardBean entries to item_etc_card rows, styles each row by card type and wires
 * up its buttons. Taps on unbind, recharge and balance inquiry go to an optional OnUnBindListener.
 * The charge-record tap opens MyOrderListActivity with the card in the extras. The default-card
 * checkbox rewrites the isfrequent flag across the shared list, so that list is both the data
 * source and the place where the default choice is kept.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.MyOrderListActivity;
import com.belrero.gansugst.model.CardBean;
import com.belrero.gansugst.quancun.TopUpUtil;

import java.util.List;

public class ETCCardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference: getCount and getItem read it directly and the default-card click mutates
     * its items. A caller that changes it must call notifyDataSetChanged.
     */
    private List<CardBean> cards;

    public ETCCardListAdapter(Context context, List<CardBean> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CardBean getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Rows are inflated once and their views are cached in a ViewHolder tag. A recycled row
        // keeps all the state from its last card, so every branch below sets visibility, colors
        // and checked state explicitly.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_etc_card, null);
            holder = new ViewHolder();
            holder.llCardType = convertView.findViewById(R.id.llCardType);
            holder.tvCardType = convertView.findViewById(R.id.tv_card_type);
            holder.tvCardNum = convertView.findViewById(R.id.tv_card_num);
            holder.tvBindTime = convertView.findViewById(R.id.tv_bindtime);
            holder.tvLicense = convertView.findViewById(R.id.tv_license);
            holder.llBalance = convertView.findViewById(R.id.ll_balance);
            holder.tvAccountCount = convertView.findViewById(R.id.tv_status);
            holder.tvUnBind = convertView.findViewById(R.id.tv_unbind);
            holder.tvRecharge = convertView.findViewById(R.id.tv_recharge);
            holder.tvBalanceInquiry = convertView.findViewById(R.id.tv_balance_inquiry);
            holder.tvChargeRecord = convertView.findViewById(R.id.tv_charge_record);
            holder.cbDefaultCard = convertView.findViewById(R.id.cb_default_card);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardBean mdl = getItem(position);
        // Only the exact string "22" takes this branch; null or any other cardtype falls through
        // to the else branch.
        if ("22".equals(mdl.getCardtype())){
            //储值卡：不显示余额查询和余额布局
            holder.tvCardType.setText("储值卡");
            holder.tvBalanceInquiry.setVisibility(View.GONE);
            holder.llBalance.setVisibility(View.GONE);
            holder.llCardType.setBackground(context.getResources().getDrawable(R.mipmap.bg_etc_card_top1));
            holder.tvUnBind.setTextColor(context.getResources().getColor(R.color.brown));
        }else {
            holder.tvCardType.setText("记账卡");
            holder.tvBalanceInquiry.setVisibility(View.VISIBLE);
            holder.llCardType.setBackground(context.getResources().getDrawable(R.mipmap.bg_etc_card_top_blue1));
            holder.tvUnBind.setTextColor(context.getResources().getColor(R.color.lightblue));
            // The balance row appears only for a non-empty assgin_amount, and TextUtils treats
            // null as empty. The value is shown after a ￥ sign, as returned by
            // TopUpUtil.divideHundred.
            if (!TextUtils.isEmpty(mdl.getAssgin_amount())){
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvAccountCount.setText("￥" + TopUpUtil.divideHundred(mdl.getAssgin_amount()));
            }else {
                holder.llBalance.setVisibility(View.GONE);
            }

        }
        holder.tvCardNum.setText(mdl.getCardno());
        holder.tvBindTime.setText(mdl.getBindtime());
        holder.tvLicense.setText(mdl.getCarno());
        // Listeners are reattached on every bind so that they capture this row's position and
        // card. If no listener is set, taps on unbind, recharge and inquiry do nothing.
        holder.tvUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnBindListener != null){
                    onUnBindListener.onUnBind(position);
                }
            }
        });
        holder.tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnBindListener != null){
                    onUnBindListener.toRecharge(mdl);
                }
            }
        });
        holder.tvBalanceInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnBindListener != null){
                    onUnBindListener.balanceInquiry(position);
                }
            }
        });
        // Works with no listener set. The card goes into the extras under the key "data" through
        // putSerializable.
        holder.tvChargeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyOrderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", mdl);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Only a click that leaves the box checked changes anything. Example with three cards,
        // ticking the third: every isfrequent becomes "0", the third then becomes "1", the
        // listener gets position 2, and the redraw shows only the third card ticked.
        holder.cbDefaultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cbDefaultCard.isChecked()){
                    for (int i = 0;i < cards.size();i++){
                        cards.get(i).setIsfrequent("0");
                    }
                    cards.get(position).setIsfrequent("1");
                    if (onUnBindListener != null){
                        onUnBindListener.setDefaultCard(position);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // Runs after the click listener is attached, and setChecked does not fire an
        // OnClickListener. This restores the tick from the model on recycled rows.
        if ("1".equals(mdl.getIsfrequent())){
            holder.cbDefaultCard.setChecked(true);
        }else {
            holder.cbDefaultCard.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvCardType,tvCardNum,tvBindTime,tvLicense,tvAccountCount,tvUnBind,tvRecharge,tvBalanceInquiry,tvChargeRecord;
        CheckBox cbDefaultCard;
        LinearLayout llBalance,llCardType;
    }

    /**
     * Callback for the row actions that need the host screen. onUnBind, balanceInquiry and
     * setDefaultCard get the row position; toRecharge gets the card itself.
     */
    public interface OnUnBindListener{
        void onUnBind(int position);
        void toRecharge(CardBean mdl);
        void balanceInquiry(int position);
        void setDefaultCard(int position);
    }

    /**
     * Optional and may stay null. In that case the three listener buttons ignore taps, while the
     * default-card click still updates the list locally.
     */
    private OnUnBindListener onUnBindListener;

    public void setOnUnBindListener(OnUnBindListener onUnBindListener){
        this.onUnBindListener = onUnBindListener;
    }
}
