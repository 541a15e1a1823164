/*
 * Supplies a fixed two-page pager. The constructor builds two NumberTakeFragment instances from
 * identical arguments, and each page index maps to one of them and to a title, the first meaning
 * "queuing" and the second "no queue needed".
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.plaza.activity.NumberTakeFragment;

import java.util.ArrayList;
import java.util.List;

public class SignViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<Fragment> mList = new ArrayList<Fragment>();
    private String[] titles = {"排队中", "不用排队"};

    public SignViewPagerAdapter(Context context, ImageWorker mWorker, FragmentManager fm,
            Handler mHandler, int signType, String plazaId, String longitude,
            String latitude) {
        super(fm);
        NumberTakeFragment mNumberTakeFragment = null;
        // The count of 2 must match titles and getCount, because getItem and getPageTitle index
        // both directly.
        for (int i = 0; i < 2; i++) {
            mNumberTakeFragment = new NumberTakeFragment(context, mWorker, mHandler, signType,
                    plazaId, longitude, latitude);
            mList.add(mNumberTakeFragment);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the prebuilt instance, not a new one, so a page the state adapter recreates gets
        // the same fragment object.
        return mList.get(i);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
