/*
 * Wraps a waiting dialog that is built lazily. The first showETCquancunDialog inflates the layout,
 * starts eight frame animations and shows the dialog, and later calls only re-show the same
 * Dialog. setContent can trigger that first build itself before it writes the tips text.
 * isDialogInit reports whether the build has happened, and dismissal checks isShowing, so it can
 * be called at any time.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;

/**
 * ETC 圈存等待提示框
 * 
 */
public class QuanCunDialoger {

	private Context context;
	/**
	 * Stays null until the first showETCquancunDialog. Every public method branches on whether it
	 * is null.
	 */
	private Dialog quancunDialog;
	private TextView tv_tips;

	public QuanCunDialoger(Context context) {
		this.context = context;
		initDialog();
	}

	private void initDialog() {

	}

	public void dismissETCquancunDialog() {
		if (quancunDialog != null && quancunDialog.isShowing()) {
			quancunDialog.dismiss();
		}
	}

	public void showETCquancunDialog() {
		// Re-show path: the animations are not started again here; they keep whatever state they
		// had from the first build.
		if (quancunDialog != null) {
			quancunDialog.show();
		} else {
			quancunDialog = new Dialog(context, R.style.motorway_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_quancun_waiting, null);
			quancunDialog.setContentView(view);
			// Back may cancel the dialog, which only hides it; the object stays built and the next
			// show reuses it.
			quancunDialog.setCancelable(true);
			tv_tips = (TextView) view.findViewById(R.id.tv_tips);
			ImageView iv_an_1 = (ImageView) view.findViewById(R.id.iv_an_1);
			ImageView iv_an_2 = (ImageView) view.findViewById(R.id.iv_an_2);
			ImageView iv_an_3 = (ImageView) view.findViewById(R.id.iv_an_3);
			ImageView iv_an_4 = (ImageView) view.findViewById(R.id.iv_an_4);
			ImageView iv_an_5 = (ImageView) view.findViewById(R.id.iv_an_5);
			ImageView iv_an_6 = (ImageView) view.findViewById(R.id.iv_an_6);
			ImageView iv_an_7 = (ImageView) view.findViewById(R.id.iv_an_7);
			ImageView iv_an_8 = (ImageView) view.findViewById(R.id.iv_an_8);
			iv_an_1.setImageResource(R.drawable.anim_quancun1);
			iv_an_2.setImageResource(R.drawable.anim_quancun2);
			iv_an_3.setImageResource(R.drawable.anim_quancun3);
			iv_an_4.setImageResource(R.drawable.anim_quancun4);
			iv_an_5.setImageResource(R.drawable.anim_quancun5);
			iv_an_6.setImageResource(R.drawable.anim_quancun6);
			iv_an_7.setImageResource(R.drawable.anim_quancun7);
			iv_an_8.setImageResource(R.drawable.anim_quancun8);

			// Each drawable is cast to AnimationDrawable, so each anim_quancun resource has to be
			// an animation-list; any other drawable type throws ClassCastException here.
			AnimationDrawable aDraw_img1 = (AnimationDrawable) iv_an_1.getDrawable();
			AnimationDrawable aDraw_img2 = (AnimationDrawable) iv_an_2.getDrawable();
			AnimationDrawable aDraw_img3 = (AnimationDrawable) iv_an_3.getDrawable();
			AnimationDrawable aDraw_img4 = (AnimationDrawable) iv_an_4.getDrawable();
			AnimationDrawable aDraw_img5 = (AnimationDrawable) iv_an_5.getDrawable();
			AnimationDrawable aDraw_img6 = (AnimationDrawable) iv_an_6.getDrawable();
			AnimationDrawable aDraw_img7 = (AnimationDrawable) iv_an_7.getDrawable();
			AnimationDrawable aDraw_img8 = (AnimationDrawable) iv_an_8.getDrawable();
			aDraw_img1.start();
			aDraw_img2.start();
			aDraw_img3.start();
			aDraw_img4.start();
			aDraw_img5.start();
			aDraw_img6.start();
			aDraw_img7.start();
			aDraw_img8.start();
			quancunDialog.show();
		}
	}

	public void setContent(String content) {
		// Building on demand means the first setContent call also displays the dialog; later calls
		// only change the text, even while the dialog is hidden.
		if (quancunDialog == null)
			showETCquancunDialog();
		if (tv_tips != null)
			tv_tips.setText(content);
	}

	/**
	 * True once the first show has built the dialog, whether or not it is visible now.
	 */
	public boolean isDialogInit() {
		if (quancunDialog != null)
			return true;
		else
			return false;
	}
}
