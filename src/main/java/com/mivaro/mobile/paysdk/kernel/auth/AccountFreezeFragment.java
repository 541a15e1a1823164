/*
 * Shows a frozen-account screen whose image, text and buttons depend on two inputs: the
 * needChangePhone intent extra and whether the host package matches a fixed name. An optional
 * tipMsg extra replaces the default text. The main button may broadcast a change-bound-phone
 * action before exit sets result code 2 and finishes the activity, while the use-old link only
 * opens an informational dialog.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class AccountFreezeFragment extends BaseFragment {

    private ImageView mImageView;
    private TextView mTextView;
    private Button mButton;
    private boolean isFromEPA;
    private boolean needChangePhone;
    private TextView mUseOld;
    private String tipMsg;
    @Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.pay_kernel_fragment_account_freeze, null);
        // A missing extra counts as true, so the phone-freeze layout is the default.
        this.needChangePhone = getActivity().getIntent().getBooleanExtra("needChangePhone", true);
        // True only when the host app's package is exactly "com.mivaro.mobile.epa".
        // PayKernelApplication must hold an Application before this view is created.
        this.isFromEPA = PayKernelApplication.getInstance().getPackageName().equals("com.mivaro.mobile.epa");
        tipMsg = getActivity().getIntent().getStringExtra("tipMsg");
        initView(view);
    	return view;
    }
    
    private void initView(View view){
        mImageView = (ImageView) view.findViewById(R.id.paysdk_account_freeze_image);
        mTextView = (TextView) view.findViewById(R.id.paysdk_account_freeze_text);
        mButton = (Button) view.findViewById(R.id.paysdk_account_freeze_button);
       mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent only in the phone case inside the matching host package;
                // every other case just exits.
                if(needChangePhone&&isFromEPA){
                	Intent intent =new Intent();
                	intent.setAction("com.mivaro.paysdk.ACTION_START_CHANGE_BINDPHONE");
                	getActivity().sendBroadcast(intent);
                }
                exit();
            }
        });
        
       mUseOld= ((TextView) view.findViewById(R.id.paysdk_account_freeze_use_old));
       mUseOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Bundle bundle = new Bundle();
				CustomDialog.setLeftBtnTxt(bundle, "好的");
				// The listener is passed to a static setter, not put into the bundle; the single
				// button only dismisses the dialog.
				CustomDialog.setLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CustomDialog.dismissDialog();
					}
				});
				CustomDialog.setContent(bundle, R.string.paysdk_kernel_account_freeze_show_text);
				CustomDialog.show(getFragmentManager(), bundle);
            }
        });
       
        // In the phone case inside the matching host package, the screen gets a change-phone
        // button and a visible use-old link. The phone case in other hosts and the non-phone case
        // both get a back button with the link hidden.
        if(needChangePhone){
            mImageView.setImageResource(R.drawable.paysdk_phone_freeze);
            //支持外部动态配置文本
	        if (tipMsg != null) {
		        mTextView.setText(tipMsg);
	        } else {
		        if(isFromEPA){
			        mTextView.setText(R.string.paysdk_kernel_account_freeze_phone_guide);
		        }else{
			        mTextView.setText(R.string.paysdk_kernel_account_freeze_phone_guide_other);
		        }
	        }
        	if(isFromEPA){
                 mButton.setText(R.string.paysdk_kernel_account_freeze_change_phone);
                 mUseOld.setVisibility(View.VISIBLE);
            }else{
            	mButton.setText(R.string.paysdk_kernel_back_text);
            	// INVISIBLE keeps the link's space in the layout, unlike GONE.
            	mUseOld.setVisibility(View.INVISIBLE);
            }
            
        }else{
            mImageView.setImageResource(R.drawable.paysdk_account_freeze);
	        //支持外部动态配置文本
	        if (tipMsg != null) {
		        mTextView.setText(tipMsg);
	        } else {
		        mTextView.setText(R.string.paysdk_kernel_account_freeze_no_trade_guide);
	        }
            mButton.setText(R.string.paysdk_kernel_back_text);
            mUseOld.setVisibility(View.INVISIBLE);
        }
    }
    
    private void exit(){
    	// Result code 2 is also what AuthGuideFragment sets on its back path.
    	getActivity().setResult(2);
		getActivity().finish();
    }

}
