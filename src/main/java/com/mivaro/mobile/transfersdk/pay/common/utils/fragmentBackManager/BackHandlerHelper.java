/*
 * Passes a back press to the fragment at the end of the shared fragment stack in
 * SDKBackStackManager and returns that fragment's answer. The Fragment and Activity overloads only
 * fetch a FragmentManager and forward it to the FragmentManager overload, which makes the
 * decision.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils.fragmentBackManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivaro.mobile.transfersdk.pay.SDKBackStackManager;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;

import java.util.List;

public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentManager manager) {
        SDKBackStackManager.getInstance();
        List<Fragment> fragments = SDKBackStackManager.fragmentStack;
        // A null or empty shared stack returns false. Otherwise the last element is cast to
        // NewTransferBaseFragment without a check, so it must be of that type or the cast throws
        // ClassCastException.
        if (fragments == null) {
            return false;
        }
        if (fragments.size() <= 0) {
            return false;
        }
        // 只交给栈顶的fragment处理返回事件
        NewTransferBaseFragment child = (NewTransferBaseFragment) fragments.get(fragments.size() - 1);
        return child.interceptBackPressed();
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
