/*
 * Caches a ListView row's child views by id and stores the holder in the row's tag, so a recycled
 * row keeps its cache. The set* helpers look up a view with getView and apply one change to it.
 */
package com.belrero.lib.adapter.lv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.lib.imageloader.ImageLoaderHelper;

/**
 * Row holder of a ListView CommonAdapter: caches the row's views by id.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;
    private final View convertView;

    public ViewHolder(Context context, View itemView) {
        this.context = context;
        this.convertView = itemView;
        // The tag is how get() finds this holder again when ListView hands the row back as
        // convertView.
        itemView.setTag(this);
    }

    /** Reuses the holder kept in convertView's tag, or inflates layoutId for a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        // Assumes convertView was created here, so its tag is a ViewHolder; any other tag throws
        // ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Looks up a view once and then serves it from the cache. A missing id stores null, so
        // later calls search again.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView iv = getView(viewId);
        iv.setImageDrawable(drawable);
    }

    public void setImageByUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Loading is handed to the shared ImageLoaderHelper with the holder's context.
        ImageLoaderHelper.getInstance().loadImage(context, url, iv);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
