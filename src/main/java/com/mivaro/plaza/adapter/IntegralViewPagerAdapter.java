/*
 * Pager adapter with three tabs and one IntegralFragment per tab, all created in the constructor
 * with the same Handler.
 */
package com.mivaro.plaza.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivaro.plaza.activity.IntegralFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 云钻明细: 获得(pointType 1) / 使用(-1) / 全部(0)三个页签. getItem总是返回同一个页面实例,
 * 页面收到的列表结果按页签下标交给它.
 */
public class IntegralViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"获得", "使用", "全部"};
    private List<IntegralFragment> fragments = new ArrayList<IntegralFragment>();

    public IntegralViewPagerAdapter(FragmentManager fm, Handler handler) {
        super(fm);
        // Creates one page per title, so tabs and pages always match in number.
        for (int i = 0; i < titles.length; i++) {
            fragments.add(IntegralFragment.newInstance(handler));
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the page created for index i. FragmentPagerAdapter asks for it only when that
        // page isn't already in the fragment manager.
        return fragments.get(i);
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
