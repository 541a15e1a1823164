package com.mivaro.mobile.paysdk.kernel.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * SDK fragment 基类，标题栏操作转给宿主 BaseActivity
 */
public class BaseFragment extends Fragment {

    /** 吃掉点击，防止点到下层 fragment */
    public void interceptViewClickListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("onClick intercepted");
            }
        });
    }

    public void setHeadTitle(int resId) {
        Activity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadTitle(resId);
        }
    }

    public void setHeadTitle(String res) {
        Activity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadTitle(res);
        }
    }

    public void setHeadLeftBtn(View.OnClickListener listener) {
        Activity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).setHeadLeftBtn(listener);
        }
    }

    public void dismissHeadLeftBtn() {
        Activity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).dismissHeadLeftBtn();
        }
    }

    public void hideHeadRightBtn() {
        Activity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).hideHeadRightBtn();
        }
    }
}
