/*
 * Share sheet built in initPopupWindow: a full-screen, focusable PopupWindow over the pop_share
 * layout, with three share targets and a cancel button. Cancel plays a slide-out animation on the
 * inner ll_popup panel and dismisses the window only when that animation ends, and closeing blocks
 * repeat taps in the meantime. initPopupWindow has to run before the other fields are used,
 * because the implicit constructor sets none of them.
 */
package com.belrero.gansugst.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gansugst.R;

public class SharePopWindow {
	/**
	 * True from a cancel tap until the exit animation ends; onAnimationEnd resets it so the sheet
	 * can be closed again after it is reopened.
	 */
	private boolean closeing = false;
	Activity activity;
	private PopupWindow popupWindow;
	LinearLayout ll_popup;
	Button btn_cancle;
	TextView tv_wechat, tv_wechat_circle, tv_qq;
	private int shareType;
	String msgText;

	/**
	 * 初始化popWindow
	 */
	public void initPopupWindow(Activity aty) {
		activity = aty;
		popupWindow = new PopupWindow(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.pop_share,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
		tv_wechat_circle = (TextView) view.findViewById(R.id.tv_wechat_circle);
		tv_qq = (TextView) view.findViewById(R.id.tv_qq);

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// PopupWindow relies on a background drawable for back-key and focus handling on older
		// platform versions, so one is set even though it draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(view);

		tv_wechat.setOnClickListener(clickListener);
		tv_wechat_circle.setOnClickListener(clickListener);
		tv_qq.setOnClickListener(clickListener);

		// 判断是否关闭
		final Animation animation = AnimationUtils.loadAnimation(
				SharePopWindow.this.activity, R.anim.pop_push_bottom_out);
		// One Animation instance is loaded once and reused for every cancel tap, so its listener
		// is attached only once below.
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!closeing) {
					closeing = true;
					ll_popup.startAnimation(animation);
				}
			}
		});
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				closeing = false;
				// Dismissing here, rather than on the tap, lets the panel slide out visibly before
				// the window disappears.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Full pixel height of the default display; the method is static and does not depend on the
	 * popup's state.
	 */
	public static int getScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		return heightPixels;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private void initShare() {

		String wechat_app_appid = activity.getResources().getString(
				R.string.wechat_app_appid);
		String wechat_app_appsecret = activity.getResources().getString(
				R.string.wechat_app_appsecret);
		String qq_appid = activity.getResources().getString(R.string.qq_appid);
		String qq_appkey = activity.getResources().getString(R.string.qq_appkey);

	}

}
