package com.belrero.gansugst.widget.jiaozivideoplayer;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard JiaoZi player that reports the end of playback. The listener is shared by all
 * instances, since startFullscreen plays in an instance of its own, and held weakly, so that it
 * does not keep a closed screen.
 */
public class MyPlayerStandard extends JZVideoPlayerStandard {
    private static WeakReference<OnPlayCompleteListener> onPlayCompleteListener;

    public MyPlayerStandard(Context context) {
        super(context);
    }

    public MyPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        onPlayCompleteListener = new WeakReference<>(listener);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        OnPlayCompleteListener listener = onPlayCompleteListener != null ? onPlayCompleteListener.get() : null;
        if (listener != null) {
            listener.onplaycomplete();
        }
    }

    public interface OnPlayCompleteListener {
        void onplaycomplete();
    }
}
