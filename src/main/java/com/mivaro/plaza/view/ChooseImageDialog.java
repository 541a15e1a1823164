/*
 * Bottom-anchored dialog offering take photo, pick from album and cancel. setDialog must be called
 * before the dialog is first shown, because onCreate hands the stored listeners to the buttons
 * once; cancel and a touch outside only dismiss it.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * 从底部弹出的选择图片Dialog
 */

public class ChooseImageDialog extends Dialog {

	private TextView choosePicBtnTv;
	private TextView photoBtnTv;
	private TextView cancelBtnTv;


	public ChooseImageDialog(Context context) {
		super(context, R.style.dialog_float_up);
	}


	private View.OnClickListener takePicListener;
	private View.OnClickListener choosePicListener;

	/**
	 * listener goes to the take-photo button, listener2 to the album button; a null leaves that
	 * button with no action.
	 */
	public void setDialog(View.OnClickListener listener, View.OnClickListener listener2) {
		takePicListener = listener;
		choosePicListener = listener2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_image_dialog);
		initView();
	}

	private void initView() {
		photoBtnTv = (TextView) findViewById(R.id.take_photo_btn);
		choosePicBtnTv = (TextView) findViewById(R.id.choose_pic_from_album);
		cancelBtnTv=(TextView)findViewById(R.id.cancel_btn);
        // Edits the window's attribute object in place to pin the dialog to the bottom with
        // content height.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
		setCanceledOnTouchOutside(true);

		photoBtnTv.setOnClickListener(takePicListener);
		choosePicBtnTv.setOnClickListener(choosePicListener);
		cancelBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

}
