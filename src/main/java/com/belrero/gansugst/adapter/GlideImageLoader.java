/*
 * Connects the banner library's image-loading hook to the app's shared image helper.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.CurrApplication;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path object is used through toString, and a gray rectangle drawable is passed as the
        // placeholder.
        CurrApplication.imgHelper.loadImage(context, path.toString(), imageView, R.drawable.bg_rectangle_bggray_shap, 0);
    }
}
