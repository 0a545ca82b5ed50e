/*
 * A full-screen dialog with a ViewPager of images and an "n/total" label. setData stores the list,
 * installs a fresh PicAdapter over it and jumps to the clamped start index. The adapter builds one
 * ImageView per page, and a tap on any of them dismisses the dialog. The page-change listener
 * keeps the label in step as the user swipes.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrero.lib.R;
import com.belrero.lib.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Full-screen image viewer: swipe between the images, tap one to close.
 */
public class ShowPicDialog extends Dialog {
    private final ViewPager viewPager;
    private final TextView tvIndex;
    private ArrayList<String> urls = new ArrayList<String>();

    public ShowPicDialog(Context context) {
        super(context, R.style.lib_FullScreenDialog);
        setContentView(R.layout.lib_dialog_show_pic);
        viewPager = (ViewPager) findViewById(R.id.lib_vp_show_pic);
        tvIndex = (TextView) findViewById(R.id.lib_tv_pic_index);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /** The images (urls or file paths) and the one to show first. */
    public void setData(ArrayList<String> urls, int index) {
        // Null becomes an empty list, so getCount and showIndex never see null.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        // A new adapter for each call, so the pager rebuilds its pages from the new list.
        viewPager.setAdapter(new PicAdapter());
        // Clamps into range. With 5 images, index 7 gives 4 and -2 gives 0; an empty list gives 0.
        int current = Math.max(0, Math.min(index, this.urls.size() - 1));
        viewPager.setCurrentItem(current, false);
        showIndex(current);
    }

    private void showIndex(int position) {
        // Shows, for example, "3/5" for position 2 of 5. It stays blank with zero images or one.
        tvIndex.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the urls field on each call, so it always matches the list from the latest
            // setData.
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setId(R.id.lib_iv_pic);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any image closes the whole dialog.
                    dismiss();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image is requested into a view that is already attached to the pager.
            ImageLoaderHelper.getInstance().loadImage(getContext(), urls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
