/*
 * Shows a non-cancelable popup describing one affected point: its name, content text,
 * comma-separated reason tags and an icon. The constructor inflates the layout once and binds the
 * views, and the close icon is the only control that dismisses the popup. showDialog copies the
 * model's fields into those views and picks the icon either from a remote image or from the
 * point-type code. It then shows the dialog.
 */
package com.belrero.gansugst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.PoiTypeEnum;
import com.belrero.gansugst.model.AffectPoiMDL;
import com.belrero.lib.util.sys.SystemUtil;

public class AffectPoiDialog extends Dialog{
    TextView tvRoadName,tvContent,tvTime;
    View view;
    Context mContext;
    ImageView ivClose,ivAffectIcon;
    private LinearLayout llReason;
    public AffectPoiDialog(Context context) {
        super(context, R.style.baseCustomDialog_margin20);
        mContext=context;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_affect_poi, null, false);

        tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);

        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvTime =(TextView)view.findViewById(R.id.tvTime);
        llReason=(LinearLayout) view.findViewById(R.id.llReason);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivAffectIcon=(ImageView) view.findViewById(R.id.ivAffectIcon);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        setContentView(view);
        // With both flags off, neither outside taps nor the back key close the dialog, so ivClose
        // must stay reachable in the layout.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    public void showDialog(AffectPoiMDL mdl, String icon){
        if(mdl!=null) {
            // Empty fields skip the setText and leave whatever text the view already held, so
            // reusing one instance can keep values from an earlier call.
            if (!TextUtils.isEmpty(mdl.getName())) {
                tvRoadName.setText(mdl.getName());
            }
            if (!TextUtils.isEmpty(mdl.getContent())) {
                tvContent.setText(mdl.getContent());
            }
            if(!TextUtils.isEmpty(mdl.getReason())){
                // Clearing first stops tags from earlier calls piling up.
                llReason.removeAllViews();
                llReason.setVisibility(View.VISIBLE);
                // Example: "a,b" gives two tags, while "," splits to an empty array, so the else
                // branch adds the whole "," as one tag.
                String[] rlist=mdl.getReason().split(",");
                if (rlist != null && rlist.length > 0) {
                    for(String r:rlist){
                        addReasonText(r);
                    }
                }else{
                    addReasonText(mdl.getReason());
                }
            }else{
                llReason.setVisibility(View.GONE);
            }
            // A non-empty icon string wins over the point type and is handed to the app's image
            // helper.
            if(!TextUtils.isEmpty(icon)){
                CurrApplication.imgHelper.loadImage(mContext,icon,ivAffectIcon);
            }else if(!TextUtils.isEmpty(mdl.getPointtype())){
                // This is the default icon. Codes for 施工事件, 桥梁 or 隧道, 交通事件, 服务区, 收费站 and 气象站 pick
                // their own icon, and any other code keeps this one; for example, a 隧道 code shares
                // the bridge icon with 桥梁.
                int icId = R.mipmap.ic_map_poi_affect_service;
                boolean is = mdl.getPointtype().equals(PoiTypeEnum.施工事件.getCode());
                if (is) {
                    icId = R.mipmap.ic_map_poi_affect_plan;
                } else {
                    is = mdl.getPointtype().equals(PoiTypeEnum.桥梁.getCode());
                    if (is || mdl.getPointtype().equals(PoiTypeEnum.隧道.getCode())) {
                        icId = R.mipmap.ic_map_poi_affect_bridge;
                    } else {
                        if (mdl.getPointtype().equals(PoiTypeEnum.交通事件.getCode())) {
                            icId = R.mipmap.ic_map_poi_affect_event;
                        } else if (mdl.getPointtype().equals(PoiTypeEnum.服务区.getCode())) {
                            icId = R.mipmap.ic_map_poi_affect_service;
                        } else {
                            if (mdl.getPointtype().equals(PoiTypeEnum.收费站.getCode())) {
                                icId = R.mipmap.ic_map_poi_affect_station;
                            } else if (mdl.getPointtype().equals(PoiTypeEnum.气象站.getCode())) {
                                icId = R.mipmap.ic_map_poi_affect_weather;
                            }
                        }
                    }
                }
                ivAffectIcon.setImageResource(icId);
            }
        }
        // The dialog is shown even when mdl is null, and the views then keep their current
        // contents.
        show();
    }
    private void addReasonText(String s){
        TextView textView=new TextView(mContext);
        // setTextSize(float) reads its value as sp, so the pixel dimension is passed through
        // px2dip first.
        textView.setTextSize(SystemUtil.px2dip(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.font_12)));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        textView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.space_5),mContext.getResources().getDimensionPixelSize(R.dimen.space_0)
                ,mContext.getResources().getDimensionPixelSize(R.dimen.space_5),mContext.getResources().getDimensionPixelSize(R.dimen.space_0));
        textView.setText(s);
        llReason.addView(textView);
    }
    public void hideDialog(){
        dismiss();
    }
}
