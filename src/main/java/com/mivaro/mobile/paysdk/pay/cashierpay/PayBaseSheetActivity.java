/*
 * Hosts one container layout and gives subclasses helpers that add or replace fragments in its
 * container view, optionally pushing the change onto the back stack. The fragment manager is
 * captured in onCreate, so subclasses must call super.onCreate before using any helper. Every
 * helper commits with commitAllowingStateLoss, so a transaction made after state has been saved is
 * not rejected, but it can be lost if the activity is recreated. The variants differ only in which
 * enter, exit and pop animations they set.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.RootActivity;

public class PayBaseSheetActivity extends RootActivity {

	/**
	 * Assigned in onCreate and null before then, so a helper called earlier throws
	 * NullPointerException.
	 */
	protected FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_pay_activity_base);
		mFragmentManager = getSupportFragmentManager();
	}

	public void addFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// The four slots are enter, exit, popEnter and popExit: the new fragment slides in from
		// the right while the old one leaves to the left, and a back pop plays the reverse.
		fragmentTransaction.setCustomAnimations(R.anim.sheet_pay_horizontal_right_in, R.anim.sheet_pay_horizontal_left_out,
				R.anim.sheet_pay_horizontal_left_in, R.anim.sheet_pay_horizontal_right_out);
		// add places the fragment over whatever is already in the container; unlike replace, the
		// earlier fragment is not removed.
		fragmentTransaction.add(R.id.sheet_pay_base_container, fragment, tag);
		if (addToBackStack) {
			// A null name means the entry can be popped only by position, not by name.
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.sheet_pay_base_container, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragmentWithAnim(Fragment fragment, String tag, boolean addToBackStack, int anim) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// Only the enter slot gets an animation; 0 means none for exit, popEnter and popExit.
		fragmentTransaction.setCustomAnimations(anim, 0, 0, 0);
		fragmentTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void replaceFragmentBackAnim(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// Only the popExit slot is set, so this animation plays only when the transaction is
		// popped, which needs addToBackStack to be true.
		fragmentTransaction.setCustomAnimations(0, 0, 0, R.anim.sheet_pay_horizontal_right_out);
		fragmentTransaction.replace(R.id.sheet_pay_base_container, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@SuppressWarnings("unchecked")
	protected final <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}
}
