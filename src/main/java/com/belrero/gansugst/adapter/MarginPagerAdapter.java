/*
 * Pages a fixed list of prebuilt views in a ViewPager, with each page narrower than the pager so
 * that neighboring pages show at the sides.
 */
package com.belrero.gansugst.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MarginPagerAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * The fraction of the pager width each page takes. At 0.9, a 1000-pixel-wide pager lays out
     * pages 900 pixels wide, leaving 100 pixels for the next page.
     */
    private float pageWidth = 0.9f;

    public MarginPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // The view is removed even when the list has shrunk and the index is past its end.
        if (object instanceof View){
            ((ViewPager)viewGroup).removeView((View)object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The same view object is added and returned, which is what lets isViewFromObject match by
        // identity.
        viewGroup.addView(views.get(i));
        return views.get(i);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth){
        this.pageWidth = pageWidth;
    }

    @Override
    public int getItemPosition(Object object) {
        //必须覆写此方法
        //notifyDataSetChanged的时候才能正常刷新数据
        return POSITION_NONE;
    }

}
