/*
 * Builds a composite input widget from an XML layout: an optional note icon and note text, a plain
 * EditText and a PaySafeEditText of which one is shown, a clear button and a keyboard-toggle
 * image. initView inflates the layout, hides the optional parts, applies each XML attribute
 * present, then binds the clear button through EditTextUtils to whichever field stayed visible.
 * Length caps apply to both fields, while character sets and input type apply only to the plain
 * field, through private helpers that share mInputType. Callers reach the inner views through the
 * getters.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PaySafeEditText;
import com.mivaro.mobile.paysdk.pay.common.utils.view.EditTextUtils;

/**
 * 输入框控件类
 */
public class CommEdit extends FrameLayout {

	/**输入框*/
	private EditText mEditText;
	/**安全输入框*/
	private PaySafeEditText mSafeEditText;
	/**输入删除按钮*/
	private ImageView mEditDelImg;
	/**输入提示语*/
	private TextView mNotiTxt;
	/**背景*/
	private LinearLayout mLayout;
	/**提示语前面的图片*/
	private ImageView mNotiImg;
	/**显示键盘按钮*/
	private ImageView mShowImg;
	
	/**
	 * Accepted-character sets for the key listener built in setEditTextDigits, picked by the
	 * paysdk_digits values 1 to 4.
	 */
	private final String MONEY_NUM_STR = "0123456789.";
	private final String NUM_AND_CHAR_STR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
	private final String NUM_STR = "0123456789";
	private final String IDCARD_NO_STR = "0123456789xX ";
	/**
	 * Android input type chosen by setEditTextInputType; -1 means none was chosen, and the key
	 * listener then reports a visible-password variation instead.
	 */
	private int mInputType = -1;

	public CommEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}


	public CommEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}

	private void initView(Context context,AttributeSet attrs) {

		View view = inflate(context, R.layout.paysdk_comm_input_edit_layout, this);
		mLayout = (LinearLayout)view.findViewById(R.id.paysdk_comm_input_edit_layout);
		mNotiImg = (ImageView)view.findViewById(R.id.paysdk_comm_noti_img);
		mNotiTxt = (TextView)view.findViewById(R.id.paysdk_comm_noti_input_txt);
		mEditText = (EditText) view.findViewById(R.id.paysdk_comm_input_txt);
		mSafeEditText = (PaySafeEditText) view.findViewById(R.id.paysdk_comm_safe_input_txt);
		mEditDelImg = (ImageView)view.findViewById(R.id.paysdk_comm_del_input_img);
		mShowImg = (ImageView)view.findViewById(R.id.paysdk_comm_show_img);
		//初始化view状态
		mNotiImg.setVisibility(View.GONE);
		mNotiTxt.setVisibility(View.GONE);
		mEditText.setVisibility(View.VISIBLE);
		mSafeEditText.setVisibility(View.GONE);
		mEditDelImg.setVisibility(View.GONE);
		mShowImg.setVisibility(View.GONE);
		
		// Only attributes actually written in the XML are visited (getIndexCount), so absent ones
		// keep the defaults set just above.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
		final int N = typedArray.getIndexCount(); 
				
		for (int i = 0; i < N; ++i) { 
			int attr = typedArray.getIndex(i); 
			// Any value of this attribute applies the same fixed clear-button drawable.
			if (attr == R.styleable.CommEdit_paysdk_del_img_type) {
				mEditDelImg.setBackgroundResource(R.drawable.paysdk_bg_del_edit_input);
			}else if (attr == R.styleable.CommEdit_paysdk_layout_bg) {
				mLayout.setBackgroundDrawable((typedArray.getDrawable(attr)));
			}else if (attr == R.styleable.CommEdit_paysdk_noti_img) {
				mNotiImg.setBackgroundDrawable((typedArray.getDrawable(attr)));
				mNotiImg.setVisibility(View.VISIBLE);
			}else if (attr == R.styleable.CommEdit_paysdk_noti_txt) {
				mNotiTxt.setText(typedArray.getString(attr));
				mNotiTxt.setVisibility(View.VISIBLE);
			}else if (attr == R.styleable.CommEdit_paysdk_hint_txt) {
				mEditText.setHint(typedArray.getString(attr));
				mSafeEditText.setHint(typedArray.getString(attr));
			}else if (attr == R.styleable.CommEdit_paysdk_sn_textColor) {
				// -1 is the fallback for a missing color, so only another value is applied, to
				// both fields.
				if(-1 != typedArray.getColor(attr, -1)){
					mEditText.setTextColor(typedArray.getColor(attr, -1));
					mSafeEditText.setTextColor(typedArray.getColor(attr, -1));
				}
			}else if (attr == R.styleable.CommEdit_paysdk_textHintColor) {
				if(-1 != typedArray.getColor(attr, -1)){
					mEditText.setHintTextColor(typedArray.getColor(attr, -1));
					mSafeEditText.setHintTextColor(typedArray.getColor(attr, -1));
				}
			}else if (attr == R.styleable.CommEdit_paysdk_text_color_type) {
				// Value 2 switches both fields to the SDK's second palette; any other value,
				// including the default 1, leaves colors as they are.
				if(typedArray.getInt(attr, 1) == 2){
					mEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
					mEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
					mSafeEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
					mSafeEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
				}
			}else if (attr == R.styleable.CommEdit_paysdk_maxLenth) {
				// Caps the length of both fields; see getEditTextFilter for how the cap is
				// enforced.
				setInputMaxlenth(typedArray.getInteger(attr, 32));
			}else if (attr == R.styleable.CommEdit_paysdk_edit_type) {
				// 1 (the default) shows the plain field, and every other value shows the
				// safe-keyboard field; this choice decides which field gets the clear button after
				// the loop.
				if(typedArray.getInt(attr, 1) == 1){
					mEditText.setVisibility(View.VISIBLE);
					mSafeEditText.setVisibility(View.GONE);
				}else{
					mEditText.setVisibility(View.GONE);
					mSafeEditText.setVisibility(View.VISIBLE);
				}
			}else if (attr == R.styleable.CommEdit_paysdk_inputType) {
				typedArray.getInt(attr, 0);
				// Negative values are skipped; values 0 to 4 map to input types in
				// setEditTextInputType.
				int inputType = typedArray.getInt(attr, 0);
				if(inputType >= 0){
					setEditTextInputType(mEditText, inputType);
				}
			}else if (attr == R.styleable.CommEdit_paysdk_digits) {
				typedArray.getInt(attr, 0);
				// Only values 0 and up reach setEditTextDigits, which acts on 1 to 4 alone.
				int digits = typedArray.getInt(attr, -1);
				if(digits >= 0){
					setEditTextDigits(mEditText, digits);
				}
			}else if (attr == R.styleable.CommEdit_paysdk_show_img) {
				mShowImg.setImageDrawable((typedArray.getDrawable(attr)));
				mShowImg.setVisibility(View.VISIBLE);
			}else if (attr == R.styleable.CommEdit_paysdk_text_Size) {
				// The value is read as an integer and, per EditText.setTextSize, taken as scaled
				// pixels.
				mEditText.setTextSize(typedArray.getInt(attr, 16));
				mSafeEditText.setTextSize(typedArray.getInt(attr, 16));
			}
		}

		
		// Returns the array to the framework pool, so it must not be read after this point.
		typedArray.recycle(); 
		
		// Binds the clear button to the field left visible, so a paysdk_edit_type other than 1
		// hooks it to the safe field.
		if(mEditText.getVisibility() == View.VISIBLE){
			EditTextUtils.editTextAndDelBtn(mEditText, mEditDelImg);
		}else{
			EditTextUtils.editTextAndDelBtn(mSafeEditText, mEditDelImg);
		}
			
		
	}
	
	/**
	 * @param txt
	 *         set 公共输入框提示语
	 */    
	public void setNotiTxt(String txt){
		mNotiTxt.setText(txt);
		mNotiTxt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @return
	 * 返回输入框
	 */
	public EditText getEditText(){
		return mEditText;
	}
	
	/**
	 * @return
	 * 返回安全键盘输入框
	 */
	public PaySafeEditText getSafeEditText(){
		return mSafeEditText;
	}
	
	/**
	 * @return
	 * 返回显示和隐藏键盘的btn
	 */
	public ImageView getShowImg(){
		return mShowImg;
	}
	
	/**
	 * @return
	 * 获取清空内容图片
	 */
	public ImageView getEditDelImg(){
		return mEditDelImg;
	}
	
	/**
	 * return
	 * 获取提示图标
	 */
	public ImageView getNotiImg(){
		return mNotiImg;
	}
	
	/**
	 * Counts non-overlapping occurrences recursively, e.g. ("1.2.3", ".") gives 2. findStr must not
	 * be empty: indexOf("") is 0, so the recursion would never shrink original.
	 */
	private int countStr(String original, String findStr) {
        int counter = 0;
        if (original.indexOf(findStr) != -1) {
            counter++;
            counter += countStr(original.substring(original.indexOf(findStr) + findStr.length()), findStr);

            return counter;

        }
        return 0;

    }
	
	/**
	 * Limits typed characters: 1 allows digits, 2 digits and ASCII letters, 3 digits and '.', 4
	 * digits, 'x', 'X' and space; values outside 1 to 4 change nothing. Mode 3 also adds a watcher
	 * that keeps at most one decimal point.
	 */
	private void setEditTextDigits(EditText editText, int inputDigits){
		// 输入控制
		if(inputDigits >= 1 && inputDigits <= 4){
			
			if(3 == inputDigits){
				editText.addTextChangedListener(new TextWatcher() {
					int location = 0;
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						String str= s.toString();
						if(str.length()==0){
							return;
						}
						
						// The cursor sits just after the character typed last, so deleting
						// location-1..location removes the extra point; e.g. typing '.' at the end
						// of '1.2' gives '1.2.', location 4, and index 3 is removed.
						location = mEditText.getSelectionEnd();
						int count = countStr(str, ".");
						if(count>1){
							s.delete(location - 1, location); 
						}
						// A lone point becomes '0.' with the cursor after it; setText re-enters
						// this watcher, which then sees one point and a text other than '.', and
						// stops.
						if (".".equals(str)) {
							mEditText.setText("0.");
							Editable etable = mEditText.getText();
							Selection.setSelection(etable, ("0.").length());
						}
					}
				});
			}
			
			editText.setKeyListener(new NumberKeyListener(){
				@Override
				protected char[] getAcceptedChars() {
					if (inputDigits == 1) {
						return NUM_STR.toCharArray();
					} else if (inputDigits == 2) {
						return NUM_AND_CHAR_STR.toCharArray();
					} else if (inputDigits == 3) {
						return MONEY_NUM_STR.toCharArray();
					} else if (inputDigits == 4) {
						return IDCARD_NO_STR.toCharArray();
					} else {
						return NUM_AND_CHAR_STR.toCharArray();
					}
				}
				@Override
				public int getInputType() {
					// Reads mInputType each time it is asked, so a type stored by
					// setEditTextInputType is reported; with none stored, it reports the
					// visible-password variation.
					return mInputType == -1 ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : mInputType;
				}
			});
		}
	}
	
	/**
	 * Maps paysdk_inputType 0 to 4 to an Android input type, stores it in mInputType for the key
	 * listener and applies it. Any other value leaves mInputType as it was, so the call re-applies
	 * the earlier value (-1 at first).
	 */
	private void setEditTextInputType(EditText editText, int inputType){
		if(inputType == 0){
			mInputType = InputType.TYPE_CLASS_TEXT;
		}else if(inputType == 1){
			mInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}else if(inputType == 2){
			mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}else if(inputType == 3){
			mInputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		}else if(inputType == 4){
			mInputType = InputType.TYPE_CLASS_PHONE;
		}

		editText.setInputType(mInputType);
	}
	
	/**
	 * 设置输入框长度</br>
	 * @param maxlines 默认为32</br>
	 */
	public void setInputMaxlenth(int maxlines){
		// Each field gets its own newly built filter array, which replaces any filters it had.
		mEditText.setFilters(getEditTextFilter(maxlines));
		mSafeEditText.setFilters(getEditTextFilter(maxlines));
	}
	/**
	 * 设置EditText输入框的字数限制</br>
	 * @param lenth 限制的长度</br>
	 * @return 过滤器的数组</br>
	 */
	private InputFilter[] getEditTextFilter(int lenth){
		// Puts the length cap first and a pass-through filter second; the second accepts every
		// edit by returning null.
		InputFilter[] FilterArray = new InputFilter[2];

		class SizeFilter implements InputFilter {
			private int mMax;

			public SizeFilter(int max) {
				mMax = max;
			}

			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				// Room left once the replaced span dest[dstart,dend) is dropped; e.g. with max 5
				// and dest 'abcd', inserting 'xyz' with nothing selected gives keep 1, so only 'x'
				// goes in. Keep 0 or less rejects the insert, and room for all of it accepts the
				// insert unchanged.
				int keep = mMax - (dest.length() - (dend - dstart));
				if (keep <= 0) {
					return "";
				} else if (keep >= end - start) {
					return null; // keep original
				} else {
					return source.subSequence(start, start + keep);
				}
			}
		}
		
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				return null;
			}
	    };
	    
		FilterArray[0] = new SizeFilter(lenth);
	    FilterArray[1] = filter;
		return FilterArray;
	}
}
