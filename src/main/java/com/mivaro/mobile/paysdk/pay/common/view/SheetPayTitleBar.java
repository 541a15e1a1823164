/*
 * A fixed-height title bar for the pay sheet. It inflates sheet_pay_titlebar at full width and 50
 * dp tall, with a title text, a left image and a right text. initTitleBar fills all three from
 * resource ids and uses sentinel values to hide the side views. setTitleBarClickStatus can switch
 * the side views' clicks off. Taps on the side views go through one onClick that reports
 * TitleBarInterface.left or right by view id, and they are dropped when no interface is set.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class SheetPayTitleBar extends RelativeLayout implements View.OnClickListener {

	private TextView titleTextView;
	private ImageView titleLeftImageView;
	private TextView titleRightTextView;
	
	private TitleBarInterface titleBarInterface;
	
	public SheetPayTitleBar(Context context) {
		super(context);
		initView(context);
	}
	
	public SheetPayTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootView = inflater.inflate(R.layout.sheet_pay_titlebar, null);

		// Height is forced to 50 dp through ResUtil.dip2px, whatever height the inflated layout
		// declares.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResUtil.dip2px(context,50.0F));
		addView(rootView,layoutParams);

		titleTextView = (TextView) rootView.findViewById(R.id.sheet_pay_title_tv);
		titleLeftImageView = (ImageView) rootView.findViewById(R.id.sheet_pay_title_iv);
		titleRightTextView = (TextView) rootView.findViewById(R.id.sheet_pay_title_right);

		titleLeftImageView.setOnClickListener(this);
		titleRightTextView.setOnClickListener(this);
	}
	
	/**
	 * A leftImageId of 1 or a rightTextId of 1001 means no value: the view is made INVISIBLE and
	 * no resource is loaded for it. INVISIBLE still keeps the view's space in the bar. Any other
	 * value is used as a drawable or string id.
	 */
	public void initTitleBar(int titleTextId,int leftImageId,int rightTextId){
		titleTextView.setText(titleTextId);
		if(leftImageId == 1){
			titleLeftImageView.setVisibility(INVISIBLE);
		}else{
			titleLeftImageView.setVisibility(VISIBLE);
			titleLeftImageView.setImageResource(leftImageId);
		}
		if(rightTextId == 1001){
			titleRightTextView.setVisibility(INVISIBLE);
		}else{
			titleRightTextView.setVisibility(VISIBLE);
			titleRightTextView.setText(rightTextId);
		}
	}

	/**
	 * While false, the side views are not clickable, so taps do not reach onClick. The listeners
	 * stay registered, and clicks resume once true is passed.
	 */
	public void setTitleBarClickStatus(boolean isClick){

	    if(isClick){
	        titleLeftImageView.setClickable(true);
	        titleRightTextView.setClickable(true);
        }else{
            titleLeftImageView.setClickable(false);
            titleRightTextView.setClickable(false);
        }
    }

	@Override
	public void onClick(View view) {

		int id = view.getId();

		// Dispatch goes by id, so sheet_pay_titlebar must keep the ids sheet_pay_title_iv and
		// sheet_pay_title_right.
		if (id == R.id.sheet_pay_title_iv) {

			if (titleBarInterface != null) {
				titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
			}
		} else if (id == R.id.sheet_pay_title_right) {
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
