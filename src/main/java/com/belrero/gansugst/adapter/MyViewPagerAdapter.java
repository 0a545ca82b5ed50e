/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a view when its page is created and
 * removing it when the page is destroyed.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> viewList;

    public MyViewPagerAdapter(Context context, List<View> views){
        this.mContext = context;
        this.viewList = views;
    }


    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view found by position in the list, not the object passed in, so the list
        // must keep its order while pages are attached.
        container.removeView(viewList.get(position));
    }
}
