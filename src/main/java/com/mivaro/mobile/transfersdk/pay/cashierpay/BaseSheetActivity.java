/*
 * Hosts fragments in one container view of the sheet layout and offers four helpers that add or
 * replace the container's fragment, with or without slide animations and with an optional
 * back-stack entry. onCreate must run first, because every helper uses the FragmentManager it
 * caches. All helpers commit with commitAllowingStateLoss, so they do not throw when called after
 * the state is saved, but such a change can be lost if the activity is recreated.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.RootActivity;

public class BaseSheetActivity extends RootActivity{

    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_transfer_activity_base);

        mFragmentManager = getSupportFragmentManager();
    }

    public void addFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Enter and exit slide horizontally; the pop pair reverses the direction when the back
        // stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.sheet_transfer_horizontal_right_in,
                R.anim.sheet_transfer_horizontal_left_out,
                R.anim.sheet_transfer_horizontal_left_in,
                R.anim.sheet_transfer_horizontal_right_out);
        fragmentTransaction.add(R.id.sheet_transfer_base_container, fragment, tag);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.sheet_transfer_base_container, fragment, tag);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack, int animStyle) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only the enter animation is applied; 0 for exit, pop enter and pop exit means those
        // steps run without animation.
        fragmentTransaction.setCustomAnimations(animStyle, 0, 0, 0);
        fragmentTransaction.replace(R.id.sheet_transfer_base_container, fragment, tag);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sheet_transfer_base_container, fragment, tag);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Unchecked cast: T is inferred from the caller's variable, so a wrong type fails with
     * ClassCastException at the caller's assignment, not inside this method.
     */
    protected final <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
