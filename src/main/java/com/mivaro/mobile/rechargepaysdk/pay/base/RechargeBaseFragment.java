/*
 * Base fragment for the sheet-style screens hosted by CashierBaseAcitivty. It logs each lifecycle
 * callback with the subclass name and registers itself with SDKBackStackManager from onAttach
 * until onDetach. It also implements FragmentBackHandler and routes every back press to
 * interceptBackPressed, which subclasses override.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.rechargepaysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

/**
 * 收银台newUI Fragment基类
 */
public class RechargeBaseFragment extends Fragment implements FragmentBackHandler {
    private static final String TAG = "RechargeBaseFragment";
    /**
     * getClass() gives the runtime subclass, so the logs name it rather than this base class.
     */
    private String mClassName = getClass().getSimpleName();
    /**
     * Set in onAttach and not cleared on detach.
     */
    protected CashierBaseAcitivty baseSheetActivity;

    public void interceptViewClickListener(View v) {
        // Clicks on v are taken by this logging listener, replacing any earlier one and keeping
        // touches from reaching views behind it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    /**
     * auto refresh fragment with arguments
     *
     * @param bundle
     */
    public void refreshFragment(Bundle bundle) {
        //can be used when refresh a fragment .like finish activity or fragment()
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, String.format("onActivityCreated %s", mClassName));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is not a CashierBaseAcitivty, so these
        // fragments can only be attached to that activity or its subclasses.
        baseSheetActivity = (CashierBaseAcitivty) getActivity();
        // Each push here is paired with the pop in onDetach, so the registry holds the fragments
        // that are attached.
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
        // Removes this fragment from the registry that onAttach added it to.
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

    @SuppressWarnings("unchecked")
    protected final <T extends View> T getView(View v, int id) {
        // Looks the id up inside the given view, such as the one built in onCreateView; taking a
        // View keeps it apart from Fragment's own getView().
        return (T) v.findViewById(id);
    }

    /**
     * final, so subclasses change back handling by overriding interceptBackPressed instead.
     */
    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed();
    }

    /**
     * Subclasses return true when they have handled back themselves, which stops it from going
     * further.
     */
    public boolean interceptBackPressed() {
        // 默认不拦截，直接finish当前Fragment
        return false;
    }

    @Deprecated
    public ViewPager getBackHandleViewPager() {
        return null;
    }
}
