/*
 * An EditText that refuses the paste and paste-as-plain-text menu actions by returning false
 * before the parent handles them; all other actions pass through unchanged.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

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
		// 禁止粘贴
		if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
			return false;
		}
		return super.onTextContextMenuItem(id);
	}
}
