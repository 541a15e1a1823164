/*
 * A two-tab coupon pager. Each page is a new CouponFragment created for a status code, and the tab
 * count and titles come from the titles array.
 */
package com.mivaro.plaza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.plaza.activity.CouponFragment;

public class CouponViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"有效券", "失效券"};

    public CouponViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        //0代表拉取有效券  3代表失效券
        String status;
        // Page 1 asks for status "3", and any other index asks for "0", so adding a third title
        // would give another page of status "0".
        if (i == 1) {
            status = "3";
        } else {
            status = "0";
        }

        return CouponFragment.newInstance(status);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
