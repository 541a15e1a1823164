/*
 * Loading dialog in a fixed style whose optional message is set through two setText overloads;
 * each looks the message view up again, since the constructors store no reference.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.plaza.R;

public class WaitLoadingDialog extends Dialog {
	private TextView mTitle;

	public WaitLoadingDialog(Context context) {
		super(context, R.style.im_contact_ImageloadingDialogStyle);
		setContentView(R.layout.dialog_waitloading);
	}
	public WaitLoadingDialog(Context context,String  titile) {
		super(context, R.style.im_contact_ImageloadingDialogStyle);
		setContentView(R.layout.dialog_waitloading);
		setText(titile);
	}
	public WaitLoadingDialog(Context context,int titileRes ) {
		super(context, R.style.im_contact_ImageloadingDialogStyle);
		setContentView(R.layout.dialog_waitloading);
		setText(titileRes);
	}
	public  void  setText(CharSequence titile){
		mTitle=(TextView)findViewById(R.id.tv_content);
		// A null or empty title hides the message view, leaving only the rest of the loading
		// layout.
		if(TextUtils.isEmpty(titile)){
			mTitle.setVisibility(View.GONE);
		}else{
			mTitle.setText(titile.toString());
		}
	}
	/**
	 * The resource overload never hides the view.
	 */
	public  void  setText(int resid){
		mTitle=(TextView)findViewById(R.id.tv_content);
		mTitle.setText(resid);
	}
}
