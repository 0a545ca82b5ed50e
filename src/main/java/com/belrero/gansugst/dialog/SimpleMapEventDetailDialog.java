/*
 * Shows a road event in a modal card. The constructor inflates the layout once and wires the close
 * icon. showDialog then fills the road name, report text and icon from a RoadEventMDL, points the
 * detail link at EventDetailActivity for that event, and shows the card. Touches outside and the
 * back key are both disabled, so the card closes through the close icon or a call to hideDialog.
 */
package com.belrero.gansugst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.EventDetailActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.RoadEventMDL;
import com.belrero.lib.util.activity.ActivityUtil;

public class SimpleMapEventDetailDialog extends Dialog {
    View view;
    ImageView ivIcon;
    TextView tvRoadName,tvContent;
    TextView tvDetail;
    ImageView iv_close;
    TextView tvstatus;

    /**
     * Kept because the detail link casts it to Activity, so the dialog must be built with an
     * Activity context or that tap throws ClassCastException.
     */
    Context mContext;

    public SimpleMapEventDetailDialog(Context context) {
        super(context, R.style.baseCustomDialog_margin20);
        mContext = context;
        // Inflated without a parent view; setContentView below attaches it to the dialog window.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_event_detail, null, false);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvRoadName = view.findViewById(R.id.tvRoadName);
        tvstatus = view.findViewById(R.id.tvstatus);
        tvContent = view.findViewById(R.id.tvContent);
        tvDetail = view.findViewById(R.id.tvDetail);
        iv_close = view.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        this.setContentView(view);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * A null model still shows the dialog, with whatever text, icon and detail listener an earlier
     * call left on this instance.
     */
    public void showDialog(final RoadEventMDL roadEventMDL) {
        if(roadEventMDL!=null){
            // Empty or null fields are set to an empty string so that text from an event shown
            // earlier does not linger when the same dialog is reused.
            if(!TextUtils.isEmpty(roadEventMDL.getShortname())){
                tvRoadName.setText(roadEventMDL.getShortname());
            }else{
                tvRoadName.setText("");
            }
            if(!TextUtils.isEmpty(roadEventMDL.getReportout()))
                tvContent.setText(roadEventMDL.getReportout());
            else
                tvContent.setText("");
            CurrApplication.imgHelper.loadImage(mContext,roadEventMDL.getIconfile(),ivIcon);

            // The listener is replaced on every call so that it captures the event passed this
            // time, not the first one shown.
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // EventDetailActivity receives two keys: "eventid" and a fixed "type" of
                    // "event".
                    bundle.putString("eventid",roadEventMDL.getEventid());
                    bundle.putString("type","event");
                    ActivityUtil.openActivity((Activity)mContext, EventDetailActivity.class,bundle);
                }
            });
        }
        show();
    }

    public void hideDialog() {
        this.dismiss();
    }

}
