/*
 * Binds service-area entries to rows showing an icon, a title, an address with distance, an
 * optional header tip and a grid of facility indicators. getView reuses rows through a ViewHolder
 * tag; each of the thirteen facility views is passed to setServiceContent with a pair of drawables
 * and the item's "0"/"1" flag for it. The isShowContent flag, set with setShowContent, hides the
 * whole facility grid for every row when false. Items marked top get a header tip whose text
 * depends on whether the item is near.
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
import com.belrero.gansugst.model.ServiceMDL;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    Context mContext;
    List<ServiceMDL> mylist;
    /**
     * Defaults to true, so the facility grid shows unless setShowContent(false) is called; it
     * affects all rows bound afterwards.
     */
    private boolean isShowContent = true;

    public ServiceAdapter(Context mContext,
                          List<ServiceMDL> mylist) {
        super();
        this.mContext = mContext;
        this.mylist = mylist;
    }

    public void setShowContent(boolean showContent) {
        isShowContent = showContent;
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
                    R.layout.view_item_service, null);
            holder.llService = (LinearLayout) convertView.findViewById(R.id.llService);
            holder.llServiceContent = (LinearLayout) convertView.findViewById(R.id.llServiceContent);
            holder.tvNearServiceTip = (TextView) convertView.findViewById(R.id.tvNearServiceTip);
            holder.tvServiceTitle = (TextView) convertView.findViewById(R.id.tvServiceTitle);
            holder.tvDis = (TextView) convertView.findViewById(R.id.tvDis);
            holder.tvAddress = (TextView) convertView
                    .findViewById(R.id.tvAddress);
            holder.tv_food = (TextView) convertView.findViewById(R.id.tv_food);
            holder.tv_super_market = (TextView) convertView.findViewById(R.id.tv_super_market);
            holder.tv_wc = (TextView) convertView.findViewById(R.id.tv_wc);
            holder.tv_filling_station = (TextView) convertView.findViewById(R.id.tv_filling_station);
            holder.tv_gas_station = (TextView) convertView.findViewById(R.id.tv_gas_station);
            holder.tv_charge_pile = (TextView) convertView.findViewById(R.id.tv_charge_pile);
            holder.tv_repair = (TextView) convertView.findViewById(R.id.tv_repair);
            holder.tv_park = (TextView) convertView.findViewById(R.id.tv_park);
            holder.tv_rv_station = (TextView) convertView.findViewById(R.id.tv_rv_station);
            holder.tv_tourist_center = (TextView) convertView.findViewById(R.id.tv_tourist_center);
            holder.tv_nursing_room = (TextView) convertView.findViewById(R.id.tv_nursing_room);
            holder.tv_hotel = convertView.findViewById(R.id.tv_hotel);
            holder.tv_medical_consortium = convertView.findViewById(R.id.tv_medical_consortium);
            holder.ivServiceIcon = (ImageView) convertView.findViewById(R.id.ivServiceIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ServiceMDL currItem = mylist.get(position);
        // Visibility is set in both branches so a recycled row from a top item does not carry its
        // header onto a non-top item.
        if(currItem.isTop()){
            holder.tvNearServiceTip.setVisibility(View.VISIBLE);
            if(currItem.isNear()){
                holder.tvNearServiceTip.setText("附近服务区");
            }else{
                holder.tvNearServiceTip.setText("服务区");
            }
        }else{
            holder.tvNearServiceTip.setVisibility(View.GONE);
        }
        if (currItem != null) {
            // Loads the item's picture into the icon, with the first service-list icon passed as
            // the placeholder resource.
            CurrApplication.imgHelper.loadImage(mContext, currItem.getPicurl(), holder.ivServiceIcon,R.mipmap.ic_servicelist_icon_f1,0);
            // An empty address hides both address and distance; INVISIBLE keeps the address's
            // space so row heights stay the same.
            if(TextUtils.isEmpty(currItem.getAddress())){
                holder.tvAddress.setVisibility(View.INVISIBLE);
                holder.tvDis.setVisibility(View.GONE);
            }else {
                holder.tvAddress.setVisibility(View.VISIBLE);
                holder.tvAddress.setText(currItem.getAddress());
                // Only a distance above zero is shown, so 0 and negative values hide it; for
                // example 12.5 shows as "12.5km".
                if (currItem.getDis() > 0) {
                    holder.tvDis.setVisibility(View.VISIBLE);
                    holder.tvDis.setText(currItem.getDis() + "km");
                } else {
                    holder.tvDis.setVisibility(View.GONE);
                }
            }
            // The title falls back from name to title, and is hidden only when both are empty.
            if(TextUtils.isEmpty(currItem.getName())&&TextUtils.isEmpty(currItem.getTitle())){
                holder.tvServiceTitle.setVisibility(View.INVISIBLE);
            }else{
                holder.tvServiceTitle.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(currItem.getName())){
                    holder.tvServiceTitle.setText(currItem.getName());
                }else{
                    holder.tvServiceTitle.setText(currItem.getTitle());
                }
            }

            // Each facility line pairs a view with its highlighted and grayed drawables and the
            // matching getter on the item; the pairing of view, icons and getter on one line is
            // what decides which flag drives which indicator.
            if(isShowContent) {
                holder.llServiceContent.setVisibility(View.VISIBLE);
                setServiceContent(holder.tv_food, R.mipmap.ic_food_blue, R.mipmap.ic_food_gray, currItem.getHasfood());
                setServiceContent(holder.tv_super_market, R.mipmap.ic_super_market_blue, R.mipmap.ic_super_market_gray, currItem.getHasshop());
                setServiceContent(holder.tv_wc, R.mipmap.ic_wc_blue, R.mipmap.ic_wc_gray, currItem.getHastoilet());
                setServiceContent(holder.tv_filling_station, R.mipmap.ic_filling_station_blue, R.mipmap.ic_filling_station_gray, currItem.getHasgas());
                setServiceContent(holder.tv_gas_station, R.mipmap.ic_gas_station_blue, R.mipmap.ic_gas_station_gray, currItem.getFilling());
                setServiceContent(holder.tv_charge_pile, R.mipmap.ic_charge_pile_blue, R.mipmap.ic_charge_pile_gray, currItem.getCharge());
                setServiceContent(holder.tv_park, R.mipmap.ic_park_blue, R.mipmap.ic_park_gray, currItem.getHasparking());
                setServiceContent(holder.tv_repair, R.mipmap.ic_repair_blue, R.mipmap.ic_repair_gray, currItem.getHasrepair());
                setServiceContent(holder.tv_rv_station, R.mipmap.ic_rv_station_blue, R.mipmap.ic_rv_station_gray, currItem.getMotorhomePostStation());
                setServiceContent(holder.tv_tourist_center, R.mipmap.ic_tourist_center_blue, R.mipmap.ic_tourist_center_gray, currItem.getTourismCenter());
                setServiceContent(holder.tv_nursing_room, R.mipmap.group1, R.mipmap.group_g, currItem.getMotherAndBabyRoom());
                setServiceContent(holder.tv_hotel, R.mipmap.ic_drivers_house_blue, R.mipmap.ic_drivers_house_gray, currItem.getHashotel());
                setServiceContent(holder.tv_medical_consortium, R.mipmap.ic_medical_consortium_blue, R.mipmap.ic_medical_consortium_gray, currItem.getMedicalConsortium());
            }else{
                // GONE removes the grid's space entirely, giving a shorter row than when it is
                // shown.
                holder.llServiceContent.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * status must not be null, because equals is called on it. "1" gives darkgray text and
     * resBlue; "0" gives gray text and resGray. Any other value leaves the view as it was, which
     * on a recycled row is the previous item's look.
     */
    private void setServiceContent(TextView textView, int resBlue, int resGray, String status) {
        //1有，0没有
        if (status.equals("0")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.gray));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, resGray, 0, 0);
        } else if (status.equals("1")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, resBlue, 0, 0);
        }
    }

    class ViewHolder {
        TextView tvServiceTitle, tvAddress, tvDis, tvNearServiceTip;
        TextView tv_food, tv_super_market, tv_wc, tv_filling_station, tv_gas_station, tv_charge_pile, tv_repair, tv_park, tv_rv_station,
                tv_tourist_center, tv_nursing_room,tv_hotel,tv_medical_consortium;
        LinearLayout llService, llServiceContent;
        ImageView ivServiceIcon;
    }

}
