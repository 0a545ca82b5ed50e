package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Banner 1.x (com.youth.banner): the served 2.x has another API.
 * <p>
 * A FrameLayout holding a ViewPager of ImageViews (its only child at index 0) and a bar at the
 * bottom with the page title and indicator. With more than one image the pager loops: it holds a
 * copy of the last page before the first and a copy of the first after the last, so real page i
 * sits at pager position i + 1. The page change listener gets the pager positions as they are,
 * while the click listener gets the real index.
 * <p>
 * Styles, numbered as in Banner 1.x: 0 nothing over the pages, 1 dots, 2 "page/count",
 * 3 "page/count" with the title, 4 and 5 dots with the title.
 */
public class Banner extends FrameLayout {
    private static final int DEFAULT_DELAY = 2000;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final LinearLayout dotsView;
    private final TextView numberView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int bannerStyle = 1;
    private boolean autoPlay = true;
    private int delayTime = DEFAULT_DELAY;
    private ImageLoader imageLoader;
    private List<Object> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /** Number of real pages built by the last start(). */
    private int count;
    private boolean started;
    private boolean windowVisible = true;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count <= 1) {
                return;
            }
            int current = viewPager.getCurrentItem();
            if (current >= count + 1) {
                // The loop jump normally happens when the scroll settles; do it here if it has not.
                viewPager.setCurrentItem(1, false);
                current = 1;
            }
            viewPager.setCurrentItem(current + 1, true);
            // Posted after the page change so a delay set by the page listener applies already.
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(dp(10), dp(6), dp(10), dp(6));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        dotsView = new LinearLayout(context);
        dotsView.setOrientation(LinearLayout.HORIZONTAL);
        dotsView.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(dotsView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottomBar.addView(numberView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        updateBar();
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        updateBar();
    }

    /** Turns auto-play on or off; it runs after start() while the banner is shown. */
    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    /** Sets the time in ms each page stays before auto-play moves on. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The entries are copied; they are handed to the image loader by start(). */
    public void setImages(List<?> images) {
        this.images = new ArrayList<Object>(images);
    }

    /** The titles are copied; title i belongs to image i. */
    public void setBannerTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        if (count > 0) {
            showPage(viewPager.getCurrentItem());
        }
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Builds the pages from the images given last, shows the first one and starts auto-play.
     * It can be called again to rebuild the pages.
     */
    public void start() {
        count = images.size();
        int total = count > 1 ? count + 2 : count;
        final List<ImageView> pages = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            final int real = toRealPosition(i);
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(real), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(real);
                    }
                }
            });
            pages.add(page);
        }
        buildDots();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (count > 1) {
            viewPager.setCurrentItem(1, false);
        }
        showPage(viewPager.getCurrentItem());
        started = true;
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // No page turns under the user's finger.
            handler.removeCallbacks(autoPlayTask);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        schedule();
    }

    /** (Re)posts the auto-play step, or stops it when auto-play cannot run now. */
    private void schedule() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && started && count > 1 && windowVisible && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private int toRealPosition(int position) {
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private boolean showsTitle() {
        return bannerStyle >= 3 && bannerStyle <= 5;
    }

    private boolean showsDots() {
        return bannerStyle == 1 || bannerStyle == 4 || bannerStyle == 5;
    }

    private boolean showsNumber() {
        return bannerStyle == 2 || bannerStyle == 3;
    }

    private void updateBar() {
        titleView.setVisibility(showsTitle() ? VISIBLE : GONE);
        dotsView.setVisibility(showsDots() && count > 1 ? VISIBLE : GONE);
        numberView.setVisibility(showsNumber() && count > 0 ? VISIBLE : GONE);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL
                | (showsTitle() ? Gravity.START : Gravity.CENTER_HORIZONTAL));
        bottomBar.setBackgroundColor(showsTitle() ? 0x44000000 : Color.TRANSPARENT);
        bottomBar.setVisibility(showsTitle() || showsDots() || showsNumber() ? VISIBLE : GONE);
    }

    private void buildDots() {
        dotsView.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dotsView.addView(dot, lp);
        }
        updateBar();
    }

    /** Shows the title, dots and number for the page at the given pager position. */
    private void showPage(int position) {
        if (count == 0) {
            titleView.setText("");
            return;
        }
        int real = toRealPosition(position);
        titleView.setText(real < titles.size() ? titles.get(real) : "");
        numberView.setText((real + 1) + "/" + count);
        for (int i = 0; i < dotsView.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == real ? Color.WHITE : 0x88FFFFFF);
            dotsView.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
