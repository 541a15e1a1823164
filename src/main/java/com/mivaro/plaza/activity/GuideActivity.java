/*
 * Shows a swipeable onboarding sequence of the two images in mRes, with a row of dot indicators
 * above it. initViews attaches ImageAdapter to the pager, builds one dot per image through
 * initIndexer, and keeps the dot for the current page marked as the selected page changes. Each
 * page shows one of two buttons; either one records in preferences that the guide has been seen,
 * opens MainActivity and finishes this activity.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.framework.application.App;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.view.MyViewPager;

/**
 * 引导页面
 */

public class GuideActivity extends BaseActivity {
    /**
     * 顶部引导提示
     */
    private LinearLayout mLIndexer;
    /**
     * 引导图片
     */
    private MyViewPager mViewPager;
    /**
     * 预选的View
     */
    private ImageView mPreSelectView;
    /**
     * 图片Adapter
     */
    private ImageAdapter mAdapter;

    /**
     * 引导的资源
     */
    private int[] mRes = { R.drawable.guide_second, R.drawable.guide_first };

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initViews() {
        // These lookups depend on the layout set in onCreateActivity; initIndexer runs before the
        // page listener is set because it fills the dot row and seeds mPreSelectView.
        mLIndexer = (LinearLayout) findViewById(R.id.head_view_indexer);
        mViewPager = (MyViewPager) findViewById(R.id.activity_guide_viewpager);
        mAdapter = new ImageAdapter();
        mViewPager.setAdapter(mAdapter);
        initIndexer();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Swaps the marks: the previously selected dot goes back to guide_flag_pre and the
                // dot at the new position gets guide_flag_nor. Example: moving from page 0 to page
                // 1 unmarks dot 0 and marks dot 1; a position with no dot leaves mPreSelectView
                // unchanged.
                if (mPreSelectView != null) {
                    mPreSelectView.setImageResource(R.drawable.guide_flag_pre);
                }
                ImageView back = (ImageView) mLIndexer.getChildAt(position);
                if (back != null) {
                    back.setImageResource(R.drawable.guide_flag_nor);
                    mPreSelectView = back;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * 初始化顶部控制器
     */
    private void initIndexer() {
        mLIndexer.setVisibility(View.VISIBLE);
        // Adds one dot per image, each with 10-pixel margins on every side and starting as
        // guide_flag_pre; the first dot is then marked as current and remembered, which needs mRes
        // to hold at least one entry.
        for (int i = 0; i < mRes.length; i++) {
            ImageView assistantView = new ImageView(this);
            LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            parames.setMargins(10, 10, 10, 10);
            assistantView.setLayoutParams(parames);
            assistantView.setImageResource(R.drawable.guide_flag_pre);
            mLIndexer.addView(assistantView);
        }
        ((ImageView) mLIndexer.getChildAt(0)).setImageResource(R.drawable.guide_flag_nor);
        mPreSelectView = (ImageView) mLIndexer.getChildAt(0);
    }

    /**
     * 图片适配器
     * 
     */
    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows mRes, so each added image also gets its own page and dot.
            return mRes.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches pages to keys and destroyItem can remove the key directly.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item_view, null);
            RelativeLayout mRL = (RelativeLayout) view.findViewById(R.id.guide_layout);
            Button mTopBtn = (Button) view.findViewById(R.id.guide_top_btn);
            Button mBottonBtn = (Button) view.findViewById(R.id.guide_bottom_btn);

            // Page 0 shows the top button over guide_bg_1; every other page shows the bottom
            // button over guide_bg_2. mRes lists guide_second first, so that image is on page 0.
            mRL.setBackgroundResource(mRes[position]);
            container.addView(view, 0);
            if (position == 0) {
                mTopBtn.setVisibility(View.VISIBLE);
                mBottonBtn.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.guide_bg_1);
            } else {
                view.setBackgroundResource(R.drawable.guide_bg_2);
                mTopBtn.setVisibility(View.GONE);
                mBottonBtn.setVisibility(View.VISIBLE);
            }
            // Both buttons act the same: they set IS_FIRST to false, start MainActivity and
            // finish, so pressing back from MainActivity does not return to the guide.
            mTopBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 记录该引导已经看过
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_FIRST, false);
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            mBottonBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 记录该引导已经看过
                    App.getInstance().mPreferencesHelper.setBoolean(Constants.IS_FIRST, false);
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            return view;
        }
    }

}
