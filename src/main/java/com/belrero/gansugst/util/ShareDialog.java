/*
 * Shows a share sheet with four share buttons and a cancel button. Each share button calls its
 * matching OnShareListener method if a listener is set and then dismisses the dialog. Cancel only
 * dismisses.
 */
package com.belrero.gansugst.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.gansugst.R;

public class ShareDialog extends SingleDialogFragment {
    public static final String TAG = "ShareDialog";

    private View mShareWXFriend;
    private View mShareWxZoom;
    private View mShareQQ;
    private View mShareQQZoom;
    private View mCancelView;

    private OnShareListener listener;

    public static ShareDialog newInstance() {
        // Sets an empty arguments bundle; nothing in this class reads from it.
        Bundle args = new Bundle();
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View getTargetView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_share_wx, container, false);
        mShareWXFriend = view.findViewById(R.id.share_wx_friend);
        mShareWxZoom = view.findViewById(R.id.share_wx_zoom);
        mShareQQ = view.findViewById(R.id.share_qq);
        mShareQQZoom = view.findViewById(R.id.share_qq_zoom);
        mCancelView = view.findViewById(R.id.cancel);

        mShareWxZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so setListener may be called after
                // the view is built. With no listener set, the click only dismisses.
                if (listener != null)
                    listener.onShareWXZoom();
                dismiss();
            }
        });

        mShareWXFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onShareWXFriend();
                dismiss();
            }
        });

        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onShareQQ();
                dismiss();
            }
        });
        mShareQQZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onShareQQZoom();
                dismiss();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * The listener is a plain field and is not saved with the fragment, so a recreated dialog has
     * none until it is set again.
     */
    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void onShareWXFriend();

        void onShareWXZoom();

        void onShareQQ();

        void onShareQQZoom();
    }

}
