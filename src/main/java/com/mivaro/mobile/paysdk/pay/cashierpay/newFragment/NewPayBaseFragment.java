/*
 * Base fragment for the pay sheet screens, logging each lifecycle step under the concrete class's
 * simple name. Between onAttach and onDetach each instance is registered with SDKBackStackManager,
 * and every resume appends its fragment tag there. onAttach casts the host to
 * PayBaseSheetActivity, so subclasses may use baseSheetActivity from onCreate onward. Back presses
 * enter through the final onBackPressed and are decided by the overridable interceptBackPressed,
 * which defaults to not intercepting.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 *
 * 顶级fragment
 */
public class NewPayBaseFragment extends Fragment implements FragmentBackHandler {

    private static final String TAG = "BaseFragment";
    /**
     * Evaluated per instance, so the log lines name the subclass, for example NewDenseFragment,
     * not this class.
     */
    private String mClassName = getClass().getSimpleName();
    protected PayBaseSheetActivity baseSheetActivity;

    public void interceptViewClickListener(View view) {
        // Setting a listener makes the view clickable, so taps that land on it are consumed and
        // only logged.
        view.setOnClickListener(new View.OnClickListener() {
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
        // A host that is not a PayBaseSheetActivity throws ClassCastException here.
        baseSheetActivity = (PayBaseSheetActivity) activity;
        // Paired with popFragment in onDetach, so the manager holds this fragment only while it is
        // attached.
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
        // Records the tag the fragment was added under, or null if it was added without one.
        SDKBackStackManager.getInstance().appendStackInfo(getTag());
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

    protected final <T extends View> T getView(View rootView,int id) {
        // Unchecked cast: the caller's target type must match the view's class, or a
        // ClassCastException occurs at the assignment.
        return (T) rootView.findViewById(id);
    }

    @Override
    public final boolean onBackPressed() {
        // Final, so subclasses change back handling only by overriding interceptBackPressed; a
        // true result claims the press.
        return interceptBackPressed();
    }

    public boolean interceptBackPressed() {
        return false;
    }
}
