/*
 * Runs the first step of recovering a payment password, which is reached from a forgotten-password
 * entry. onCreate reads the launch extras and shows one of two verification fragments, passing on
 * the order identifiers and find type. The back-stepping logic lets a MobilePayPwdSetFragment on
 * screen veto a back press. It also records in a flag that the user chose to leave, and child
 * fragments read or reset that flag through the public accessors.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

import java.io.Serializable;

/**
 * @class : RetrievePayPwdActivity
 * @description : 找回支付密码首页 (点击忘记支付密码到设置支付密码流程) controller
 * 
 */

public class RetrievePayPwdActivity extends BaseActivity {

	private String[] merchantOrderIds;
	private String payOrderId;
	/** 是否通过快捷卡验证 **/
	private boolean mFindMethodSwitch;
	/** 进入短信验证界面时是否已发送短信 **/
	private boolean mIsSendSMS;
	/** 找回支付密码类型 **/
	private String mFindType;
	
	/**
	 * Set to true just before a back press is allowed to proceed, and reset by
	 * RetrievePwdSMSFragment when it builds its listeners; read through isFlag_backpress.
	 */
	private boolean flag_backpress=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissHeadLeftBtn();
		setHeadTitle("找回支付密码");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing "isQuickCard" extra reads as false, so the SMS path below is the default.
		mFindMethodSwitch = bundle.getBoolean("isQuickCard");
		mIsSendSMS = bundle.getBoolean("isSendSMS");
		mFindType = bundle.getString("findType");
		payOrderId = bundle.getString("payOrderId");
		merchantOrderIds = bundle.getStringArray("merchantOrderIds");
		if (mFindMethodSwitch) {
			//根据银行信息展示快捷验证相关

			Bundle mBundle_quick = new Bundle();
			// cardList is copied only when present, so QuickCardFragment must cope with its
			// absence; isSendSMS is not forwarded on this path.
			if (intent.getExtras().get("cardList") != null) {
				mBundle_quick.putSerializable("cardList", (Serializable) intent.getExtras().get("cardList"));
			}
			mBundle_quick.putString("findType", mFindType);
			mBundle_quick.putString("payOrderId", payOrderId);
			mBundle_quick.putStringArray("merchantOrderIds", merchantOrderIds);
			QuickCardFragment mQuickCardFragment = new QuickCardFragment();
			mQuickCardFragment.setArguments(mBundle_quick);

			initFragment(mQuickCardFragment);
		} else {
			//传到短信验证Fragment并显示
			Bundle mBundle_direct = new Bundle();
			// Only this path marks the method as "direct" and passes isSendSMS on to the SMS
			// fragment.
			mBundle_direct.putString("method", "direct");
			mBundle_direct.putString("findType", mFindType);
			mBundle_direct.putBoolean("isSendSMS", mIsSendSMS);
			mBundle_direct.putString("payOrderId", payOrderId);
			mBundle_direct.putStringArray("merchantOrderIds", merchantOrderIds);
			RetrievePwdSMSFragment mRetrievePwdSMSFragment = new RetrievePwdSMSFragment();
			mRetrievePwdSMSFragment.setArguments(mBundle_direct);

			initFragment(mRetrievePwdSMSFragment);
		}
	}

	@Override
	public void onBackPressed() {
        // The password-set fragment is found by its tag, so this lookup only succeeds if it was
        // added under MobilePayPwdSetFragment.TAG.
        MobilePayPwdSetFragment mfragment = (MobilePayPwdSetFragment) mFragmentManager.findFragmentByTag(MobilePayPwdSetFragment.TAG);
        //do not back,remind user.
        if(mfragment != null){
            // A true return from the fragment consumes the press, so the activity neither sets the
            // flag nor goes back.
            if(!mfragment.onBackPressed()){
        		flag_backpress=true;
	            super.onBackPressed();
	        }
        }else{
        	flag_backpress=true;
			super.onBackPressed();
        }
	}

	public boolean isFlag_backpress() {
		return flag_backpress;
	}

	public void setFlag_backpress(boolean flag_backpress) {
		this.flag_backpress = flag_backpress;
	}


}
