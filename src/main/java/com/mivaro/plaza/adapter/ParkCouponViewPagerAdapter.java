/*
 * Supplies the two tabs of the parking-coupon screen. Page 1 builds a ParkCouponFragment for
 * status "3", and any other index builds one for "0".
 */
package com.mivaro.plaza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.plaza.activity.ParkCouponFragment;

/**
 * 我的停车券: 有效券("0") / 失效券("3")两个页签
 */
public class ParkCouponViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"有效券", "失效券"};

    public ParkCouponViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return ParkCouponFragment.newInstance(i == 1 ? "3" : "0");
    }

    @Override
    public int getCount() {
        // The count comes from the titles array, so a new tab needs both a title here and a branch
        // in getItem.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
