package com.belrero.gansugst.widget.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard JiaoZi player that reports the end of playback. The listener is shared by all
 * instances, since startFullscreen plays in an instance of its own.
 */
public class MyPlayerStandard extends JZVideoPlayerStandard {
    private static OnPlayCompleteListener onPlayCompleteListener;

    public MyPlayerStandard(Context context) {
        super(context);
    }

    public MyPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        onPlayCompleteListener = listener;
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (onPlayCompleteListener != null) {
            onPlayCompleteListener.onplaycomplete();
        }
    }

    public interface OnPlayCompleteListener {
        void onplaycomplete();
    }
}
