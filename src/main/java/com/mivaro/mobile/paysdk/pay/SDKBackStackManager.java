/*
 * Eagerly created singleton that tracks SDK activities in push order, a static list of fragments,
 * and a dash-separated trail of stack events. clearStack finishes the tracked activities and
 * empties all three, while reset drops the references and leaves the activities running.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 管理Activity或Fragment跳转栈
 */
public class SDKBackStackManager {
    private static final SDKBackStackManager instance = new SDKBackStackManager();

    /**
     * Activity栈
     */
    private Stack<Activity> mSDKStack;

    /**
     * fragment栈
     */
    public static final List<Fragment> fragmentStack = new ArrayList<>();

    /**
     * SDK流程出栈入栈详情
     */

    private StringBuffer mStackInfo;

    private SDKBackStackManager() {
        mSDKStack = new Stack<>();
        mStackInfo = new StringBuffer();
    }

    public static SDKBackStackManager getInstance() {
        return instance;
    }

    /**
     * 添加堆栈信息
     *
     * @param stackInfo 入栈出栈详情
     */
    public StringBuffer appendStackInfo(String stackInfo) {
        // Each entry gets a trailing "-": appending "A" then "B" gives "A-B-". The live buffer is
        // returned, so anything appended to it lands in the stored trail.
        mStackInfo.append(stackInfo).append("-");
        return mStackInfo;
    }

    /**
     * 获取堆栈信息
     */
    public String getStackInfo() {
        return mStackInfo.toString();
    }

    /**
     * 把Activity压入栈
     */
    public void pushActivity(Activity ac) {
        mSDKStack.push(ac);
    }

    /**
     * 出栈，销毁Activity
     */
    public void clearStack() {
        // Pops newest first, so activities finish in reverse push order; those already finishing
        // are only removed.
        while (mSDKStack != null && mSDKStack.size() > 0) {
            Activity ac = mSDKStack.pop();
            if (ac != null && !ac.isFinishing()) {
                ac.finish();
            }
        }

        mStackInfo.setLength(0);
        fragmentStack.clear();
    }

    /**
     * 出栈，不销毁Activity
     */
    public void reset() {
        // Drops the references only; the activities keep running.
        while (mSDKStack != null && mSDKStack.size() > 0) {
            mSDKStack.pop();
        }

        mStackInfo.setLength(0);
        fragmentStack.clear();
    }

    /**
     * fragment入栈
     */
    public void pushFragment(NewPayBaseFragment fragment) {
        fragmentStack.add(fragment);
    }

    /**
     * Fragment出栈
     */
    public void popFragment(NewPayBaseFragment fragment) {

        if (fragmentStack != null && fragmentStack.size() > 0) {
            // Removes the first entry equal to the argument; an absent fragment leaves the list
            // unchanged.
            fragmentStack.remove(fragment);
        }
    }
}
