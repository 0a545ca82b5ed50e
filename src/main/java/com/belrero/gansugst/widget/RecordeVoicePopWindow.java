/*
 * PopupWindow showing a voice-recording indicator, whose drawable animates from construction
 * onward, with an optional tips line that the caller controls.
 */
package com.belrero.gansugst.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gansugst.R;

public class RecordeVoicePopWindow extends PopupWindow {
	private Context context;
	private ImageView ivVoice;
	private TextView tvVoiceTips;

	public RecordeVoicePopWindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_voice_tips, null);
		ivVoice = (ImageView) view.findViewById(R.id.iv_voice);
		tvVoiceTips = (TextView) view.findViewById(R.id.tv_tips);
		// The cast requires the iv_voice drawable from the layout to implement Animatable; a plain
		// bitmap would throw here.
		Animatable aDrawable = (Animatable) ivVoice.getDrawable();
		aDrawable.start();
		setContentView(view);
	}

	/**
	 * 设置提示文本
	 */
	public void setTipsText(String msg) {
		// Null or empty text hides the tips view with GONE, so it takes no space instead of
		// leaving a blank line.
		if (TextUtils.isEmpty(msg))
			tvVoiceTips.setVisibility(View.GONE);
		else {

			tvVoiceTips.setVisibility(View.VISIBLE);
			tvVoiceTips.setText(msg);
		}
	}
}
