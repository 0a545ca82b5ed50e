/*
 * Dialog that shows a speaking animation, loaded from the raw resource speaking through the
 * application's shared image helper, together with a message text view.
 */
package com.belrero.gansugst.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;

import java.io.File;

public class SpeakingDialog extends Dialog {
	Context mContext;
	ImageView iv_speaking;
	TextView tvMsg;
	File gifFile;

	/**
	 * The themed constructor only stores the context and does not call initLoading, so such a
	 * dialog has no content until the caller invokes initLoading.
	 */
	public SpeakingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public SpeakingDialog(Context context) {
		super(context);
		this.mContext = context;
		initLoading();
	}

	public void initLoading() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaking, null);
		tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		iv_speaking = (ImageView) view.findViewById(R.id.iv_speaking);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		initFile();
	}

	private void initFile() {
		// 按资源 id 拼出应用内资源地址
		String imgPath="android.resource://" + mContext.getPackageName() + "/" + R.raw.speaking;
		// Loading is handed to the helper; this method does not wait for or check the result.
		CurrApplication.imgHelper.loadImage(mContext, imgPath, iv_speaking);
	}
}
