/*
 * Base activity for the sheet-style screens: its layout holds only a fragment container and no
 * title bar, so all navigation is done with fragment transactions into
 * sheet_recharge_base_container. The helpers differ only in add versus replace and in which custom
 * animations they set. Each adds a back-stack entry when isTransaction is true and commits with
 * commitAllowingStateLoss.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * 新样式Activity基类
 */

public class CashierBaseAcitivty extends RootActivity {
    /**
     * Set in onCreate; every helper needs it, so none may be called earlier.
     */
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 新样式只有Fragment容器
        setContentView(R.layout.sheet_recharge_activity_base);
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * 添加Fragment,带切换动画
     *
     * @param f
     * @param tag
     * @param isTransaction
     */
    public void addFragmentWithAnim(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The four animations run in the order enter, exit, pop-enter, pop-exit: the new fragment
        // slides in from the right while the old one leaves to the left, and back plays the
        // reverse.
        fragmentTransaction.setCustomAnimations(
                R.anim.sheet_recharge_horizontal_right_in,
                R.anim.sheet_recharge_horizontal_left_out,
                R.anim.sheet_recharge_horizontal_left_in,
                R.anim.sheet_recharge_horizontal_right_out);
        // add keeps the fragments already in the container beneath the new one.
        fragmentTransaction.add(R.id.sheet_recharge_base_container, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment,无切换动画
     *
     * @param f
     * @param tag
     * @param isTransaction
     */
    public void addFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.sheet_recharge_base_container, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 切换Fragment
     *
     * @param f
     * @param tag
     * @param isTransaction
     * @param enter
     */
    public void replaceFragmentWithAnim(Fragment f, String tag, boolean isTransaction, int enter) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only the enter animation is set; 0 means no animation for the exit and the two pop
        // steps.
        fragmentTransaction.setCustomAnimations(enter, 0,
                0, 0);
        // replace removes every fragment already in the container before adding f.
        fragmentTransaction.replace(R.id.sheet_recharge_base_container, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 切换Fragment
     *
     * @param f
     * @param tag
     * @param isTransaction
     */
    public void replaceFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sheet_recharge_base_container, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 页面后退
     *
     * @param f
     * @param tag
     * @param isTransaction
     */
    public void replaceFragmentBackAnim(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only the pop-exit animation is set, so the replace itself appears at once. The slide-out
        // plays only if isTransaction put the transaction on the back stack and it is later
        // popped.
        fragmentTransaction.setCustomAnimations(0, 0,
                0, R.anim.sheet_recharge_horizontal_right_out);
        fragmentTransaction.replace(R.id.sheet_recharge_base_container, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 子类强制使用
     *
     * @param <T>
     * @param id
     * @return
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    protected final <T extends View> T getView(int id) {
        // An unchecked cast: a wrong type argument throws ClassCastException where the result is
        // assigned, and an absent id gives null.
        return (T) findViewById(id);
    }
}
