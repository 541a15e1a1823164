package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 *
 *完全禁止paste功能的组件
 */

public class PasteUnableEdittext extends EditText {

	public PasteUnableEdittext(Context context) {
		super(context);
	}

	public PasteUnableEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		System.out.println("id:" + id);
		// Refusing the paste items means the context menu inserts nothing; copy, cut and the other
		// items go through.
		if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText){
			return false;
		}
		else{
			return super.onTextContextMenuItem(id);
		}
	}

}
