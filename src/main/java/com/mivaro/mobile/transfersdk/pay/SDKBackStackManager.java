/*
 * Eager singleton tracking the SDK's activities in a stack and its fragments in a public static
 * list. clearStack finishes each tracked activity that is not already finishing, newest first.
 * reset only forgets the tracked activities without finishing them and also empties the fragment
 * list; SNTransferPay.reset calls it.
 */
package com.mivaro.mobile.transfersdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 功能描述：SDK层返回栈管理
 */

public class SDKBackStackManager {

    private static final SDKBackStackManager instance = new SDKBackStackManager();
    private Stack<Activity> mSDKStack;

    /**
     * Static and public, so every caller shares this one list, and it is not synchronized.
     */
    public static final List<Fragment> fragmentStack = new ArrayList<>();

    public static SDKBackStackManager getInstance() {
        return instance;
    }

    private SDKBackStackManager() {
        mSDKStack = new Stack<>();
    }

    public void pushActivity(Activity ac) {
        mSDKStack.push(ac);
    }

    public void clearStack() {
        while (mSDKStack != null && mSDKStack.size() > 0) {
            Activity ac = mSDKStack.pop();
            // Entries are popped newest first, and activities already finishing are just dropped.
            if (ac != null && !ac.isFinishing()) {
                ac.finish();
            }
        }
    }

    public void reset() {
        while (mSDKStack != null && mSDKStack.size() > 0) {
            mSDKStack.pop();
        }
        fragmentStack.clear();
    }

    public void pushFragment(NewTransferBaseFragment baseFragment) {
        fragmentStack.add(baseFragment);
    }

    public void popFragment(NewTransferBaseFragment baseFragment) {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            // Removal uses equals and drops only the first match; a fragment that was never pushed
            // leaves the list unchanged.
            fragmentStack.remove(baseFragment);
        }
    }


}
