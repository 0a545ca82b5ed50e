/*
 * Shows a non-cancelable image dialog for a BarMDL item. The constructor inflates the layout,
 * sizes the image and wires one shared click listener. showDialog then loads the item's head image
 * with rounded corners, stores the item and shows the window. Tapping the image opens the item
 * through OpenActivityUtil. The close icon is the only way out, because back presses and outside
 * taps are disabled.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.model.BarMDL;
import com.belrero.gansugst.util.OpenActivityUtil;
import com.belrero.lib.util.sys.SystemUtil;

public class ADShowDialog extends Dialog {

    Context mContext;
    View view;

    ImageView iv_ad;
    ImageView iv_close;
    View.OnClickListener adOnClickListener;
    private BarMDL mBarMDL;

    public ADShowDialog(Context context) {
        super(context, R.style.baseCustomDialog_margin20);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_show, null, false);
        // One listener serves both views and branches on the clicked view's id. An image tap
        // before any showDialog call does nothing, because mBarMDL is still null.
        adOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.iv_ad == v.getId()) {
                    //打开详情页面
                    if (mBarMDL != null) {
                        OpenActivityUtil.openActivity(mContext, mBarMDL);
                    }
                } else if (R.id.iv_close == v.getId()) {
                    hideDialog();
                }
            }
        };

        iv_ad = view.findViewById(R.id.iv_ad);
        iv_close = view.findViewById(R.id.iv_close);
        ViewGroup.LayoutParams layoutParams = iv_ad.getLayoutParams();
        // Width is the screen width minus space_100, and height is 1.2 times that width, rounded.
        // For example, a 1080 px screen with a 300 px inset gives an image of 780 by 936 px.
        layoutParams.width = SystemUtil.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.space_100);
        layoutParams.height = (int) Math.round(layoutParams.width * 1.2);
        iv_ad.setLayoutParams(layoutParams);

        iv_ad.setOnClickListener(adOnClickListener);
        iv_close.setOnClickListener(adOnClickListener);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void showDialog(BarMDL barMDL) {
        CurrApplication.imgHelper.loadRoundImage(mContext, barMDL.getHeadimg(), iv_ad, mContext.getResources().getDimensionPixelSize(R.dimen.space_8));
        mBarMDL = barMDL;
        show();
    }

    public void hideDialog() {
        dismiss();
    }


}
