/*
 * Builds an endlessly looping image carousel from a URL list. setViewUrls tears down and rebuilds
 * a ViewPager and a dot row each time. The adapter maps its huge virtual page range onto the list
 * by modulo. A self-reposting Runnable on the main-thread Handler advances one page every INTERVAL
 * ms while playing is true. Attach and detach cancel and restart that Runnable, so it only ticks
 * while the view is in a window.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 图片由ImageLoader加载, 多图时默认每3秒自动翻页并循环, 底部圆点指示当前页
 */
public class BannerLayout extends RelativeLayout {

    private static final int INTERVAL = 3000;

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Every schedule and cancel of next goes through this one handler, so removeCallbacks(next)
     * clears any pending tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<String>();
    private ImageLoader imageLoader;
    private OnBannerItemClickListener onBannerItemClickListener;
    private boolean autoPlay = true;
    /**
     * True only when auto-play is on and there are two or more images. The Runnable checks it on
     * each tick and stops reposting once it is false.
     */
    private boolean playing;
    private ViewPager pager;
    private LinearLayout indicator;

    /**
     * Reposts itself after each page step, so a single post keeps the carousel turning. A second
     * post would double the speed, which is why every post is preceded by removeCallbacks.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies to the next setViewUrls, after which it is back to true.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    /**
     * viewUrls must be non-null. Old pages, dots and any pending tick are discarded first. An
     * empty list leaves the view empty, and a single image gets one static page with no dots and
     * no auto-play.
     */
    public void setViewUrls(List<String> viewUrls) {
        handler.removeCallbacks(next);
        removeAllViews();
        urls.clear();
        urls.addAll(viewUrls);
        playing = autoPlay && urls.size() > 1;
        autoPlay = true;
        if (urls.isEmpty()) {
            return;
        }
        pager = new ViewPager(getContext());
        pager.setAdapter(new BannerPagerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(getContext());
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        // Dots exist only for two or more images. The starting page is a multiple of the list
        // size, for example page 3000 for 3 images, and 3000 % 3 = 0 keeps the first image in step
        // with showDot(0).
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotLp.leftMargin = dp(3);
                dotLp.rightMargin = dp(3);
                indicator.addView(dot, dotLp);
            }
            // start in the middle so the pages loop both ways
            pager.setCurrentItem(urls.size() * 1000, false);
        }
        // Folds the virtual page back to a list index; for example, page 3004 with 3 images lights
        // dot 1.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position % urls.size());
            }
        });
        showDot(0);
        // The first tick waits a full INTERVAL rather than firing at once.
        if (playing) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    /**
     * Repaints every dot on each call: opaque white for the current one and half-transparent white
     * for the rest. With one image the indicator has no children, so nothing is painted.
     */
    private void showDot(int current) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x80ffffff);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    /**
     * Converts dp to px, rounded; for example, 6dp at density 2 is 12.5, which gives 12 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        if (playing) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /**
     * With two or more images it reports Integer.MAX_VALUE pages, so swiping never reaches an end,
     * and positions fold back into the list by modulo.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // index is fixed per page, so clicks report the real list position from 0 to size-1,
            // not the virtual page.
            final int index = position % urls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
            // Without a loader the page stays a blank ImageView.
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), urls.get(index), imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
