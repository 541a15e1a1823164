/*
 * Base fragment that logs each lifecycle callback under the name of the concrete subclass and
 * forwards title-bar calls to its host. Each title-bar method checks that the host is a
 * BaseActivity and does nothing otherwise. So they are harmless before attach, after detach or
 * under another host.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

/**
 * 项目中所有fragment需要继承该类
 */
public class BaseFragment extends Fragment {
    /**
     * One tag is shared by every subclass; the subclass name goes into the message instead.
     */
    private static final String TAG = "BaseFragment";
    /**
     * getClass() gives the runtime class, so the logs name the subclass rather than BaseFragment.
     */
    private String mClassName = getClass().getSimpleName();

    /**
     * 隐藏标题栏
     */
    public void dismissHeadTitle() {
        Activity act = getActivity();

        // instanceof is also false for a null activity, which turns the call into a no-op when the
        // fragment is not attached.
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).dismissHeadTitle();
        }
    }

    /**
     * 显示标题栏
     */
    public void displayHeadTitle() {
        Activity act = getActivity();

        if (act instanceof BaseActivity) {
            ((BaseActivity) act).displayHeadTitle();
        }
    }

    public void interceptViewClickListener(View v) {
        // Replaces any existing click listener with one that only logs. Setting a listener also
        // makes v clickable, so touches on it are taken here instead of reaching views behind it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The base implementation's result is returned as is, so subclasses that show a view must
        // override this.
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
     * 设置标题
     *
     * @param resId
     */
    public void setHeadTitle(int resId) {
        Activity act = getActivity();

        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadTitle(resId);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setHeadTitle(String title) {
        Activity act = getActivity();

        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadTitle(title);
        }
    }

    /**
     * 设置左上角按钮
     *
     * @param resId
     * @param listener
     */
    public void setHeadLeftBtn(int resId, View.OnClickListener listener) {
        Activity act = getActivity();

        // Reaches BaseActivity's protected setHeadLeftBtn(int, listener), which is open to this
        // class because both are in the same package.
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadLeftBtn(resId, listener);
        }
    }

    /**
     * 左上角返回按钮监听器
     *
     * @param listener
     */
    public void setHeadLeftBtn(View.OnClickListener listener) {
        Activity act = getActivity();

        // A null listener restores the activity's default back action.
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadLeftBtn(listener);
        }
    }

    /**
     * 隐藏左上角按钮
     */
    public void dismissHeadLeftBtn() {
        Activity act = getActivity();

        if (act instanceof BaseActivity) {
            ((BaseActivity) act).dismissHeadLeftBtn();
        }
    }

}
