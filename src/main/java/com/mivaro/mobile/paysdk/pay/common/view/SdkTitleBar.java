/*
 * A title bar that inflates paysdk_activity_title into itself, shows a title from a string
 * resource, and forwards taps on its back image and right button to a TitleBarInterface. Both
 * views share one onClick, which tells them apart by view id and reports TitleBarInterface.left or
 * right. When no interface is set, taps are ignored.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

public class SdkTitleBar extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater inflater = null;
	private View rootView = null;
	
	private TextView titleTextView = null;
	private ImageView backButton = null;
	private Button rightButton = null;
	
	private TitleBarInterface titleBarInterface = null;
	
	public SdkTitleBar(Context context) {
		super(context);
		initView(context);
	}
	
	public SdkTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView = inflater.inflate(R.layout.paysdk_activity_title, null);
		
		addView(rootView);
		
		titleTextView = (TextView) rootView.findViewById(R.id.title);
		backButton = (ImageView) rootView.findViewById(R.id.btn_back1);
		// The back image is made visible whatever visibility the layout XML gives it.
		backButton.setVisibility(View.VISIBLE);
		rightButton = (Button) rootView.findViewById(R.id.btn_right);

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	/**
	 * Takes a string resource id, not literal text.
	 */
	public void initTitleBar(int titleTextId){
		titleTextView.setText(titleTextId);
	}

	@Override
	public void onClick(View view) {

		// Dispatch goes by id, so the views in paysdk_activity_title must keep the ids btn_back1
		// and btn_right for taps to be reported.
		int id = view.getId();

		if (id == R.id.btn_back1) {

			if (titleBarInterface != null) {
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
			}
		} else if (id == R.id.btn_right) {
			if (titleBarInterface != null) {
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.right);
			}
		}
	}

	/**
	 * 设置TitleBar的点击事件接口
	 * 
	 * @param titleBarInterface
	 */
	public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
		this.titleBarInterface = titleBarInterface;
	}

	/**
	 * left and right are the values passed to onTitleBarClickListener.
	 */
	public interface TitleBarInterface {
		// 0表示左边按钮，1表示右边按钮
		int left = 0;
		int right = 1;

		// 点击事件
		void onTitleBarClickListener(int type);

	}
	
}
