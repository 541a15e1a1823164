/*
 * Ties an EditText to a custom PayNewSafeKeyboard and keeps the system input method away from it.
 * The view registers itself with the base class as its own focus, touch and key listener. Touches
 * and regained focus show the custom keyboard and hide the system one, focus loss queues a hide
 * through the handler, and the back key closes a showing keyboard. The bound keyboard's show and
 * changeFouceFlag fields are read and written here, and each show or hide is reported to an
 * optional UpDownListener as up or down. A keyboard must be bound with setBindNewSafeKeyboard
 * before any of this takes effect.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 绑定自定义安全键盘的输入框
 * 
 */
public class PaySafeEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener,
		View.OnKeyListener {
	private static final int HIDE_KEYBOARD = 1;// 隐藏自定义键盘
	private static final int HIDE_OUT_KEYBOARD = 2;// 隐藏外部键盘
	/**
	 * Outside focus listener, kept here because the base view's slot holds this object itself;
	 * onFocusChange forwards every change to it.
	 */
	private OnFocusChangeListener mOnFocusChangeListener;
	private PayNewSafeKeyboard mSafeKeyboard;// 自定义键盘对象
	private UpDownListener mUpDownListener;

	/**
	 * Unlike the two attribute constructors this one does not call init, so focus, touch and key
	 * handling stay off until setListener is called.
	 */
	public PaySafeEditText(Context context) {
		super(context);
		this.myContext = context;
	}

	public PaySafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		this.myContext = context;
	}

	public PaySafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		this.myContext = context;
	}

	/**
	 * Hides only the system input method for this view's window; the custom keyboard is left as it
	 * is.
	 */
	public void KeyBoardCancle() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private Context myContext;
	/**
	 * Hides are posted rather than run at once, so losing focus and regaining it before the
	 * message runs cancels the hide through removeMessages. new Handler() binds to the
	 * constructing thread's Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// HIDE_KEYBOARD acts only while a keyboard is bound and its show flag is true;
			// otherwise the message falls through to the HIDE_OUT_KEYBOARD check.
			if (mSafeKeyboard != null && HIDE_KEYBOARD == msg.what && mSafeKeyboard.show) {
				mSafeKeyboard.hideKeyboard();
				if (mUpDownListener != null) {
					mUpDownListener.down();
				}
			} else if (HIDE_OUT_KEYBOARD == msg.what) {
				KeyBoardCancle();
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtils.d("paySafeEditText", "onFocusChange +hasFocus" + v.getId() + hasFocus);
		// Focus loss posts a hide and sets changeFouceFlag true; regaining focus cancels any
		// pending hide and clears the flag. The outside listener is still called when no keyboard
		// is bound.
		if (mSafeKeyboard != null) {
			if (hasFocus) {
				handler.removeMessages(HIDE_KEYBOARD);
				mSafeKeyboard.changeFouceFlag = false;
			} else {
				handler.sendEmptyMessage(HIDE_KEYBOARD);
				mSafeKeyboard.changeFouceFlag = true;
			}
		}
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed (true) only when the custom keyboard was showing; otherwise false lets
		// normal back handling run.
		boolean flag = false;
		if (mSafeKeyboard != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mSafeKeyboard.show) {
					mSafeKeyboard.hideKeyboard();
					if (mUpDownListener != null) {
						mUpDownListener.down();
					}
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.d("paySafeEditText", "editTextPhoneNo onTouchEvent");
		// The view is disabled and unfocusable while the base class processes the touch, then
		// restored, so that handling runs with focus off; focus is taken explicitly further down.
		this.setEnabled(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		boolean handled = super.onTouchEvent(event);
		this.setEnabled(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		if (event.getAction() == MotionEvent.ACTION_UP && mSafeKeyboard != null) {

			// Shows only when both the visibility check and the show flag say hidden, so repeated
			// touches neither re-show the keyboard nor report up again.
			if (!mSafeKeyboard.isShown() && !mSafeKeyboard.show) {
				mSafeKeyboard.showKeyboard();
				LogUtils.d("SafeEditText", "editTextPhoneNo mSafeKeyboard.showKeyboard()");
				if (mUpDownListener != null) {
					mUpDownListener.up();
				}
			}
		}
		this.setSelection(getText().length());// 打开软键盘后，光标定在输入框的末尾，有需要可重新设定。
		this.requestFocus();
		// Runs after requestFocus so the system input method ends up hidden whatever taking focus
		// did.
		KeyBoardCancle();
		return handled;
	}

	/**
	 * Same show path as a touch's ACTION_UP, for callers that track focus themselves; with false
	 * it only moves the cursor to the end and hides the system input method.
	 */
	public void ongetOnfouces(boolean foucesed) {
		LogUtils.d("paySafeEditText", "ongetOnfouces + foucesed=" + foucesed);
		if (foucesed && mSafeKeyboard != null) {
			if (!mSafeKeyboard.isShown() && !mSafeKeyboard.show) {
				mSafeKeyboard.showKeyboard();
				if (mUpDownListener != null) {
					mUpDownListener.up();
				}
			}
		}
		this.setSelection(getText().length());
		KeyBoardCancle();
	}

	/**
	 * 先禁用再启用,用于重新获取焦点
	 */
	public void setEditTextfouces() {
		this.setEnabled(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.setEnabled(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * 取消所有监听
	 */
	public void removeListener() {
		super.setOnFocusChangeListener(null);
		super.setOnTouchListener(null);
		super.setOnKeyListener(null);
	}

	/**
	 * 外界绑定键盘
	 * 
	 * @param SafeKeyboard
	 */
	public void setBindNewSafeKeyboard(PayNewSafeKeyboard SafeKeyboard) {
		// The argument must be non-null; the keyboard also receives a reference back to this view.
		mSafeKeyboard = SafeKeyboard;
		mSafeKeyboard.setBindedEditText(this);
	}

	/**
	 * 设置自定义的监听器
	 */
	public void setListener() {
		init();
	}

	/**
	 * 保存外部的焦点监听器,由本类转发焦点变化
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}

	/**
	 * 设置监听器
	 */
	private void init() {
		super.setOnFocusChangeListener(this);
		super.setOnTouchListener(this);
		super.setOnKeyListener(this);
	}

	public interface UpDownListener {
		void up();

		void down();
	}

	public void setUpDownListener(UpDownListener upDownListener) {
		this.mUpDownListener = upDownListener;
	}

}
