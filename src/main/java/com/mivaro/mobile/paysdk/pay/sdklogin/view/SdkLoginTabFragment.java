/*
 * Shows two tabs, password login and SMS login, which swap child fragments inside the shared
 * login_child_layout container. Each fragment is identified by its index in cls, and that index
 * doubles as its fragment tag, "0" or "1". onCreateView runs initView, which builds the fragments
 * and selects the password tab, and then attaches the click listeners. isPwdFragment records the
 * selected tab and decides what changeFragment shows. changeTab lets other code flip the selection
 * from outside.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkPwdLoginFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.tab.SdkSMSLoginFragment;

/**
 * 登录选项卡Fragment
 */
public class SdkLoginTabFragment extends BaseFragment {
    /**
     * The array order fixes index and tag: 0 is the password fragment and 1 is the SMS fragment,
     * which changeFragment depends on.
     */
    private Class<?>[] cls = {SdkPwdLoginFragment.class, SdkSMSLoginFragment.class};
    private Fragment[] mFragment;
    /**
     * Changed only through setTabStatus, which keeps it in step with the tabs' selected state.
     */
    private boolean isPwdFragment;
    private RelativeLayout tabPwdLayout;
    private RelativeLayout tabSmsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk2_tab_login_fragment, container, false);
        initView(rootView);
        initListener();
        return rootView;
    }

    public void initView(View rootView) {
        tabPwdLayout = rootView.findViewById(R.id.pwdTab);
        tabSmsLayout = rootView.findViewById(R.id.smsTab);
        TextView pwdTv = tabPwdLayout.findViewById(R.id.tab_content);
        pwdTv.setText(R.string.paysdk_login_pwd_tab_text);
        TextView smsTv = tabSmsLayout.findViewById(R.id.tab_content);
        smsTv.setText(R.string.paysdk_login_sms_tab_text);
        initTabFragment();
    }

    /**
     * Both fragments are created (or reused when restored), but only the password fragment is added up front. The SMS
     * fragment is added on the first tab switch. If creation fails, the error is printed and the
     * tabs still show the password tab as selected.
     */
    private void initTabFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (mFragment == null) {
            mFragment = new Fragment[cls.length];
        }
        try {
            int size = cls.length;
            for (int i = 0; i < size; i++) {
                // newInstance needs a public no-argument constructor; any failure is caught below,
                // and the remaining entries stay null.
                Class<?> classInfo = Class.forName(cls[i].getName());
                // Reusing a fragment already registered under this tag avoids adding a duplicate
                // after the fragment manager restores state.
                Fragment restored = fm.findFragmentByTag(String.valueOf(i));
                mFragment[i] = restored != null ? restored : (Fragment) classInfo.newInstance();
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (fm.findFragmentByTag("0") == null) {
                ft.add(R.id.login_child_layout, mFragment[0], "0");
            } else {
                ft.show(mFragment[0]);
            }
            if (fm.findFragmentByTag("1") != null) {
                ft.hide(mFragment[1]);
            }
            // commitAllowingStateLoss still commits after the host has saved its state, at the
            // cost of losing this transaction if that state is later restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTabStatus(true);
    }

    /**
     * Changes only the flag and the tabs' selected look; changeFragment must follow to swap the
     * visible fragment.
     */
    public void setTabStatus(boolean pwdState) {
        isPwdFragment = pwdState;
        tabPwdLayout.setSelected(isPwdFragment);
        tabSmsLayout.setSelected(!isPwdFragment);
    }

    private void initListener() {
        //密码登录的点击事件
        tabPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabStatus(true);
                changeFragment();
            }
        });
        //短信登录的点击事件
        tabSmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabStatus(false);
                changeFragment();
            }
        });
    }

    /**
     * The SMS fragment is added lazily in its own transaction the first time the tabs switch. A
     * second transaction then hides one fragment and shows the other. Example: the first SMS tap
     * adds tag "1", then hides index 0 and shows index 1.
     */
    private void changeFragment() {
        FragmentTransaction ft;
        FragmentManager fm = getChildFragmentManager();
        if(fm.findFragmentByTag(String.valueOf(1)) == null) {
            ft = fm.beginTransaction();
            ft.add(R.id.login_child_layout, mFragment[1], "1");
            ft.commitAllowingStateLoss();
        }
        ft = fm.beginTransaction();
        if (isPwdFragment) {
            ft.hide(mFragment[1]);
            ft.show(mFragment[0]);
            ft.commitAllowingStateLoss();
        } else {
            ft.hide(mFragment[0]);
            ft.show(mFragment[1]);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Flips to whichever tab is not selected and swaps the fragments to match.
     */
    public void changeTab() {
        setTabStatus(!isPwdFragment);
        changeFragment();
    }
}
