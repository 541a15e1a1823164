/*
 * Tracks the SDK's own activities on a stack, its fragments in a shared list, and a dash-separated
 * trail of module names, so the whole SDK UI can be torn down at once. Callers push each activity
 * and fragment as it appears; clearStack finishes every recorded activity and empties both the
 * trail and the fragment list.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * SDK 内部堆栈管理器，管理activity和fragment的堆栈
 * 
 */
public class SDKBackStackManager {

	private Stack<Activity> mSDKStack;
	private StringBuffer mStackInfo;
	private static final SDKBackStackManager instance = new SDKBackStackManager();
	public static final List<Fragment> fragmentStack = new ArrayList<Fragment>();

	/**
	 * private 单例
	 */
	private SDKBackStackManager() {
		super();
		mSDKStack = new Stack<Activity>();
		mStackInfo = new StringBuffer();
	}

	public static SDKBackStackManager getInstance() {
		return instance;
	}

	/**
	 * 模块堆栈加载记录
	 */
	public StringBuffer appendStackInfo(String statckInfo) {
		// Each entry is followed by a dash, so appending "A" then "B" gives "A-B-".
		mStackInfo.append(statckInfo).append("-");
		return mStackInfo;
	}

	/**
	 * 获取堆栈打印信息
	 */
	public String getStackInfo() {
		return mStackInfo.toString();
	}
	public void pushActivity(Activity ac) {
		mSDKStack.push(ac);
	}

	/**
	 * 销毁所有模块活动
	 */
	public void clearStack() {
		while (mSDKStack != null && mSDKStack.size() > 0) {
			Activity ac = mSDKStack.pop();
			// Activities that are already finishing are skipped so finish is not called twice, but
			// popping still removes them.
			if (ac != null && !ac.isFinishing()) {
				ac.finish();
			}
		}
		mStackInfo.setLength(0);
		
		/*清空fragment堆栈*/
		fragmentStack.clear();
	}

	/**
	 * 推出fragment入栈
	 * @param fragment
	 */
	public void pushFragment(Fragment fragment) {
		fragmentStack.add(fragment);
	}

	/**
	 * 推出fragment出栈
	 * @param fragment
	 */
	public void popFragment(Fragment fragment) {
		if (fragmentStack != null && fragmentStack.size() > 0) {
			fragmentStack.remove(fragment);
		}
	}
}
