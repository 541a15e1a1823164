/*
 * Hosts the payment-password flow. On creation it shows an entry fragment that receives the
 * launching intent's extras. Key presses go first to a set-password fragment if one is found by
 * tag, and to the default handling otherwise.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

/**
 * 快捷支付密码专题
 * 
 * 
 */
public class MobilePayPwdActivity extends BaseActivity {
	BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissHeadLeftBtn();
		// 初始化行为
		fragment = new MobilePayPwdEnteryFragment();
		// The intent's extras become the fragment's arguments, so values put into the launch
		// bundle (see PasswordActionManager.toPasswordOpenByFragment) reach the entry screen.
		fragment.setArguments(getIntent().getExtras());
		// 初始化展示第一个页面行为
		initFragment(fragment, fragment.getClass().getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The lookup uses the simple class name, the same tag toPasswordSetActivity uses when it
		// adds the fragment. If the fragment returns false, super.onKeyDown still runs, so Back
		// outside the confirm step falls through.
		if(mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName()) != null){
        	MobilePayPwdSetFragment fragment = (MobilePayPwdSetFragment) mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.class.getSimpleName());
            if(fragment.onKeyDown(keyCode,msg)){
            	return true;
            }else{
            	return super.onKeyDown(keyCode, msg);
            }
        }else{
        	return super.onKeyDown(keyCode, msg);
        }
		
	}

}
