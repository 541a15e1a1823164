/*
 * Tracks the SDK's open activities in a stack, a shared list of fragments and a dash-separated
 * trail string, all held by one eagerly created instance. Activities are pushed as they open.
 * clearStack finishes each one still running, while reset only forgets them, and both empty the
 * trail and the fragment list.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SDKBackStackManager {
    private static final SDKBackStackManager instance = new SDKBackStackManager();
    private Stack<Activity> mSDKStack;
    private StringBuffer mStackInfo;
    /**
     * Static and public, so one list is shared across the process and reachable without
     * getInstance; clearStack and reset both empty it.
     */
    public final static List<Fragment> fragmentStack = new ArrayList<>();

    private SDKBackStackManager() {
        mSDKStack = new Stack<>();
        mStackInfo = new StringBuffer();
    }

    public static SDKBackStackManager getInstance() {
        return instance ;
    }

    public StringBuffer appendStackInfo(String stackInfo) {
        // Each entry gets a trailing dash: appending "A" then "B" yields "A-B-".
        mStackInfo.append(stackInfo).append("-");
        return mStackInfo;
    }

    public String getStackInfo() {
        return mStackInfo.toString();
    }

    public void pushActivity(Activity ac) {
        mSDKStack.push(ac);
    }

    /**
     * 清除所有账户栈并移除所有存在栈中的页
     */
    public void clearStack() {
        while (mSDKStack!=null && mSDKStack.size() > 0) {
            Activity ac = mSDKStack.pop();
            // Null entries and activities already finishing are skipped, so finish is only called
            // on live ones.
            if(null != ac && !ac.isFinishing()) {
                ac.finish();
            }
        }
        mStackInfo.setLength(0);
        fragmentStack.clear();
    }

    /**
     * 清除所有账户栈并移除所有存在栈中的fagment
     */
    public void reset() {
        // Unlike clearStack, entries are dropped without calling finish, so those activities stay
        // open.
        while (mSDKStack!=null && mSDKStack.size() > 0) {
            mSDKStack.pop();
        }
        mStackInfo.setLength(0);
        fragmentStack.clear();
    }

    public void pushFragment(RechargeBaseFragment fragment){
        fragmentStack.add(fragment);
    }

    public void popFragment(RechargeBaseFragment fragment){
        if(null != fragmentStack && fragmentStack.size() >0) {
            // List.remove drops only the first entry equal to the fragment, so a fragment pushed
            // twice is still listed once afterwards.
            fragmentStack.remove(fragment);
        }
    }
}
