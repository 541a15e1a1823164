/*
 * Routes a back-key press to the fragment on top of SDKBackStackManager's shared stack and reports
 * whether that fragment's interceptBackPressed handled it. The Fragment and FragmentActivity
 * overloads only look up a FragmentManager and delegate to the first overload. That overload reads
 * the stack directly, so all three give the same answer for the same stack.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util.fragmentBackManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivaro.mobile.rechargepaysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;

import java.util.List;

/**
 * Fragment处理返回键
 */

public class BackHandlerHelper {

    /**
     * 将系统返回键的处理交由 SDKBackStackManager 栈顶的 Fragment 处理
     * 在继承自父类的Activity中调用onBackPressed()方法时使用
     *
     * @param fragmentManager 未使用
     * @return 栈顶 Fragment 是否拦截了返回键
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {

        boolean result = false;
        SDKBackStackManager backStackManager = SDKBackStackManager.getInstance();
        List<Fragment> list = backStackManager.fragmentStack;
        // An empty stack returns false. Otherwise the last list entry is the top, and it must be a
        // RechargeBaseFragment or the cast throws ClassCastException.
        if ((list != null) && (list != null) && (list.size() > 0)) {
            Fragment child = list.get(list.size() - 1);
            RechargeBaseFragment hander = (RechargeBaseFragment) child;

            result = hander.interceptBackPressed();
        }
        return result;
    }

    public static boolean handleBackPress(Fragment fragment) {

        FragmentManager fragmentManager = fragment.getFragmentManager();
        return handleBackPress(fragmentManager);
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return handleBackPress(fragmentManager);
    }
}
