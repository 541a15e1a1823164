/*
 * Base for the sheet's fragments. Each lifecycle callback is logged with the concrete subclass
 * name. The host activity is cached as BaseSheetActivity on attach, and the fragment is pushed to
 * SDKBackStackManager on attach and popped on detach, so the manager's entries follow
 * attach/detach order. Back presses arrive through FragmentBackHandler.onBackPressed and go to the
 * overridable interceptBackPressed hook. dispatchFragmentRefresh lets one fragment refresh another
 * found by tag.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.transfersdk.pay.SDKBackStackManager;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.transfersdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

public abstract class NewTransferBaseFragment extends Fragment implements FragmentBackHandler {

    /**
     * Null until onAttach runs, so subclasses may use it only from onAttach onward.
     */
    protected BaseSheetActivity baseSheetActivity;
    private static final String TAG = "BaseFragment";
    /**
     * getClass() gives the runtime subclass, so logs name the concrete fragment rather than this
     * base class.
     */
    private String mClassName = getClass().getSimpleName();

    /**
     * Gives the root view a click listener that only logs, so the root takes taps itself and they
     * do not reach views that lie beneath it in the sheet.
     */
    public void interceptViewClickListener(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", mClassName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast throws ClassCastException if the host is not a BaseSheetActivity.
        baseSheetActivity = (BaseSheetActivity) getActivity();
        SDKBackStackManager.getInstance().pushFragment(this);
        LogUtils.i(TAG, String.format("onAttach %s", mClassName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", mClassName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, String.format("onCreateView %s", mClassName));
        // Fragment's default returns null, so subclasses must override this to supply a layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, String.format("onDestroy %s", mClassName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, String.format("onDestroyView %s", mClassName));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SDKBackStackManager.getInstance().popFragment(this);
        LogUtils.i(TAG, String.format("onDetach %s", mClassName));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", mClassName));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", mClassName));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, String.format("onStart %s", mClassName));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, String.format("onStop %s", mClassName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG, String.format("onViewCreated %s", mClassName));
    }

    /**
     * 跳转fragment时 刷新前面的fragment
     */
    public void dispatchFragmentRefresh(final String tag, final Bundle bundle) {
        // The fragment under the tag must extend this class or the cast throws; an unknown tag
        // makes this a no-op.
        NewTransferBaseFragment fragment = (NewTransferBaseFragment) getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.refreshFragment(bundle);
        }
    }

    /**
     * 刷新fragment  默认实现是啥也不做
     */
    public void refreshFragment(final Bundle bundle) {

    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T getView(View mRootLayout, int resId) {
        // The cast is unchecked, so the caller's target type must match the real view class or a
        // ClassCastException appears at the use site.
        return (T) mRootLayout.findViewById(resId);
    }

    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed();
    }

    /**
     * 是否拦截返回键
     */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * viewPager 要对返回键做处理，抽象出方法提供默认实现，由子类覆盖
     */
    @Deprecated
    public ViewPager getBackHandleViewPager() {
        // No view pager by default.
        return null;
    }

}
