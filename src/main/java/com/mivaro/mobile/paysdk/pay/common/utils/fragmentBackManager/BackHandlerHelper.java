/*
 * Lets an Activity's onBackPressed ask the SDK's own fragment stack whether a back press is
 * consumed. The Fragment and FragmentActivity overloads delegate to the FragmentManager overload.
 * That overload reads the shared stack held by SDKBackStackManager and asks its last fragment to
 * handle the press.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;

import java.util.List;

/**
 * BackHandler工具类，辅助Activity中分发back按钮点击事件
 *
 * (1)Activity中重写onBackPressed()
 * (2)在onBackPressed()中添加如下代码
 *
 * @override
 * public void onBackPressed() {
 *     if (BackHandlerHelper.handleBackPress(this)) {
 *         return;
 *     }
 *     super.onBackPressed();
 * }
 */
public class BackHandlerHelper {

    /**
     * 将back按钮点击事件分发到SDK回退栈顶部的Fragment处理
     *
     * @param fragmentManager FragmentManager
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {

        boolean result = false;
        SDKBackStackManager sdkBackStackManager = SDKBackStackManager.getInstance();

        // The list's last element is treated as the top of the stack.
        List<Fragment> fragmentList = sdkBackStackManager.fragmentStack;

        if (fragmentList != null && fragmentList != null && fragmentList.size() > 0) {

            int count = fragmentList.size();
            Fragment fragment = fragmentList.get(count - 1);
            // Every fragment on this stack must extend NewPayBaseFragment; otherwise this cast
            // throws ClassCastException.
            NewPayBaseFragment baseFragment = (NewPayBaseFragment) fragment;
            result = baseFragment.interceptBackPressed();
        }

        // False when the stack is null or empty, letting the Activity fall through to
        // super.onBackPressed().
        return result;
    }

    /**
     * 将back按钮点击事件分发到Fragment中的getFragmentManager中进行处理
     *
     * @param fragment a fragment
     * @return true if the back press is handled, false otherwise.
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }
}
