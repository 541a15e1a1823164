/*
 * Shows a custom in-app keyboard view as a separate window at the bottom of the screen, bound to
 * one EditText at a time. Touching the bound field calls showPop, which posts two delayed messages
 * to mHandler. One scrolls the Activity's decor view up if the field would sit under the keyboard;
 * the other adds the keyboard window through addView. dismiss and removeShow undo both steps, with
 * isShow and isChangeLayout carrying state between show and hide. mContext must be an Activity set
 * before showing, because show and hide cast it.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkSafeHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;

public class NewPaySafeKeyboardPopWindow {

    private WindowManager mWindowManager;
    private LayoutInflater mInflater;
    private PayNewSafeKeyboard mNewSafeKeyboard;
    private EditText mEditText;
    private Context mContext;
    /**
     * When true, the scroll-up message is delayed 2000 ms instead of 100 ms.
     */
    private boolean openAnimation = false;
    private boolean isChangeLayout;
    /**
     * isShow is set as soon as showPop commits to showing, before the window is actually added,
     * and it guards against adding the view twice. isEnable gates both touch-triggered showing and
     * addView.
     */
    private boolean isShow = false,isEnable = true;
    private int screenHeight;
    private int keyboardHeight;
    /**
     * Screen y of the keyboard's top edge, computed once from the display height.
     */
    private int keyboardY;
    private static final int MSG_SCROLL_UP = 1;
    private static final int MSG_POP_SHOW = 2;

    private WindowManager showWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private NewPaySafeKeyboardPopWindow() {
        // Inflation and display metrics use the application context, so this constructor needs no
        // Activity; only the window add and the scrolls use mContext.
        Context cashierApplication = CashierApplication.getInstance();
        mInflater = (LayoutInflater) cashierApplication
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) cashierApplication
                .getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.heightPixels = " + metrics.heightPixels);
        screenHeight = metrics.heightPixels;

        mNewSafeKeyboard = (PayNewSafeKeyboard) mInflater.inflate(R.layout.paysdk_keyboard_new_layout, null);
        mNewSafeKeyboard.setOnOkClickedListener(new PayNewSafeKeyboard.OnOkClickedListener() {
            @Override
            public void OnOkClicked() {
                NewPaySafeKeyboardPopWindow.this.dismiss();
            }
        });
        mNewSafeKeyboard.setOnBackDownListener(new PayNewSafeKeyboard.OnBackDownListener() {
            @Override
            public void OnBackDowned() {
                NewPaySafeKeyboardPopWindow.this.dismiss();
            }
        });
        mNewSafeKeyboard.setVisibility(View.VISIBLE);

        mNewSafeKeyboard.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        keyboardHeight = mNewSafeKeyboard.getMeasuredHeight();
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.density " + metrics.density);
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.densityDpi " + metrics.densityDpi);
        LogUtils.d("NewPaySafeKeyboardPopWindow", "metrics.scaledDensity " + metrics.scaledDensity);

        // If measuring yields no height, 300 dp is assumed. At density 3.0 that is 900 px, so on a
        // 1920 px screen keyboardY becomes 1020.
        if (keyboardHeight <= 0) {
            keyboardHeight = (int) (300 * metrics.density);
        }
        keyboardY = screenHeight - keyboardHeight;

    }

    /**
     * The constructors chain from the private one, each adding one setting in turn: context, bound
     * field, keyboard type, then confirm listener.
     */
    public NewPaySafeKeyboardPopWindow(Context context) {

        this();
        setConText(context);
    }

    public NewPaySafeKeyboardPopWindow(Context context,EditText editText) {
        this(context);
        setBindedEditText(editText);
    }

    public NewPaySafeKeyboardPopWindow(Context context,EditText editText,int type) {
        this(context,editText);
        initNewSafeKeyboardType(type);
    }

    public NewPaySafeKeyboardPopWindow(Context context,EditText editText,int type,PayNewSafeKeyboard.OnConfirmClickedListener listener){
        this(context,editText,type);
        setOnConfirmClickedListener(listener);
    }

    private static NewPaySafeKeyboardPopWindow mInstance;

    /**
     * Lazily creates one shared instance with double-checked locking. It starts with no context or
     * field bound, so callers must call setConText and setBindedEditText before showing it.
     */
    public static NewPaySafeKeyboardPopWindow getNewSafeKeyboardPopWindow(){
        if(mInstance == null){
            synchronized (NewPaySafeKeyboardPopWindow.class){
                if (mInstance == null){
                    mInstance = new NewPaySafeKeyboardPopWindow();
                }
            }
        }
        return mInstance;
    }

    public void setConText(Context context) {
        this.mContext = context;
    }

    public void initNewSafeKeyboardType(final int type) {
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.initType(type);
        }
    }

    public void setBindedEditText(EditText edit) {
        this.mEditText = edit;
        if (mNewSafeKeyboard != null && edit != null) {
            mNewSafeKeyboard.setBindedEditText(edit);
            // Showing happens on ACTION_UP, and only when isEnable is true. The listener returns
            // true to consume the touch, so the field's own onTouchEvent does not run; in
            // auto-test mode it returns false and lets that handling proceed.
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean isTouch = true;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(isEnable)
                        showPop((EditText) view, event);
                    }
                    return ConfigCashier.getInstance().isAutoTest ? false : isTouch;
                }
            });
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus, for example when another field is tapped, hides the keyboard
                    // and undoes any scroll.
                    if (!v.hasFocus()) {
                        NewPaySafeKeyboardPopWindow.this.dismiss();
                    }
                }
            });

            if (!ConfigCashier.getInstance().isAutoTest)
                systemKeyBoardHide(edit);
        }
    }

    public void setEnablePopShow(boolean isShow){
        this.isEnable = isShow;
    }



    /**
     * Rebinds the keyboard to a field without installing touch or focus listeners, so showing and
     * hiding for that field are left to the caller.
     */
    public void setNewSafeEditText(EditText edit) {
        this.mEditText = edit;
        if (mNewSafeKeyboard != null && edit != null) {
            mNewSafeKeyboard.setBindedEditText(edit);
            systemKeyBoardHide(edit);

        }
    }

    public void setOnConfirmClickedListener(PayNewSafeKeyboard.OnConfirmClickedListener mOnConfirmClickedListener){
        if (mNewSafeKeyboard != null){
            mNewSafeKeyboard.setOnConfirmClickedListener(mOnConfirmClickedListener);
        }
    }

    public void systemKeyBoardHide(EditText edit) {
        InputMethodManager imm = (InputMethodManager) CashierApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (edit != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs from MSG_POP_SHOW. The layout params are built once and reused: full width, natural
     * height, bottom gravity, and FLAG_NOT_TOUCH_MODAL so touches outside the keyboard go to the
     * window behind it.
     */
    private void addView() {
        try {
            if(isEnable) {
                mNewSafeKeyboard.setVisibility(View.VISIBLE);
                showWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                if (mLayoutParams == null) {
                    mLayoutParams = new WindowManager.LayoutParams();
                    mLayoutParams.format = PixelFormat.RGBA_8888;
                    mLayoutParams.flags =
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mLayoutParams.gravity = Gravity.BOTTOM;
                    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                showWindowManager.addView(mNewSafeKeyboard, mLayoutParams);
            } else {
                // Clearing isShow when showing is disabled, or when adding fails, lets a later
                // showPop try again.
                isShow = false;
            }
        } catch (Exception e) {
            isShow = false;
        }
    }

    public void showPop() {
        // Uses the field set by setBindedEditText, so a field must have been bound first.
        showPop(null, null);
    }

    public void showPop(EditText edit, MotionEvent event) {

        if (ConfigCashier.getInstance().isAutoTest)
            return;

        EditText editText = mEditText;
        if (edit != null) {
            editText = edit;
        }
        // If the keyboard is already shown or pending, nothing is posted again, so the same view
        // is never added twice.
        if (isShow) {
            return;
        }
        isShow = true;
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        // Adding the decor view's current scroll gives the field's position as it would be without
        // any scroll.
        int y = location[1] + ((Activity) mContext).getWindow().getDecorView().getScrollY();
        y += editText.getHeight();

        // distance by which the edit text reaches below the keyboard top
        y -= keyboardY;

        // A bottom edge at 1200 px with keyboardY 1020 leaves 180, so the decor view is later
        // scrolled up by 180 px. Overlaps of 5 px or less are ignored.
        if (y > 5) {
            isChangeLayout = true;
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SCROLL_UP;
            msg.arg1 = y;
            int delayTime = 100;
            if (openAnimation)
                delayTime = 2000;
            mHandler.sendMessageDelayed(msg, delayTime);
        }

        Message msgShow = mHandler.obtainMessage();
        msgShow.what = MSG_POP_SHOW;
        // The window is added 100 ms later, on the handler's Looper thread.
        mHandler.sendMessageDelayed(msgShow, 100);

        // Focuses the field and hides the system keyboard right away, without waiting for the
        // delayed window.
        onTouchEvent(editText, event);
    }

    public boolean onTouchEvent(EditText edit, MotionEvent event) {

        edit.requestFocus();
        edit.setSelection(edit.length());
        systemKeyBoardHide(edit);
        return true;
    }

    /**
     * 安全键盘删除一位
     */
    public void setOnDeleteClickedListener(PayNewSafeKeyboard.OnDeleteClickedListener mOnDeleteClickedListener) {
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.setOnDeleteClickedListener(mOnDeleteClickedListener);
        }
    }

    /**
     * Carries out the two delayed steps posted by showPop; both cast mContext to Activity.
     */
    private SdkSafeHandler mHandler = new SdkSafeHandler((Activity) mContext) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_UP:
                    ((Activity) mContext).getWindow().getDecorView()
                            .scrollTo(0, msg.arg1);
                    break;
                case MSG_POP_SHOW:
                    addView();
                    break;
                default:
                    break;
            }
        }
    };

    public interface OnPopWindowsDismissListener {
        void OnPopWindowsDismissed();
    }

    public void dismiss() {
        removeShow(true);
    }

    public void removeShow(boolean isPopWindowsDismiss) {
        try {
            // Resets the decor view only if showPop scrolled it.
            if (isChangeLayout) {
                isChangeLayout = false;
                ((Activity) mContext).getWindow().getDecorView()
                        .scrollTo(0, 0);
            }

            // Cancels a pending add, so a keyboard dismissed within the 100 ms delay does not
            // appear afterwards. In that case removeView below throws for a view that was never
            // added; the catch absorbs it, and isShow has already been cleared.
            mHandler.removeMessages(MSG_POP_SHOW);
            if (isShow) {
                isShow = false;
                showWindowManager.removeView(mNewSafeKeyboard);

                // The dismiss listener fires only when isPopWindowsDismiss is true, as dismiss()
                // passes, and only if isShow was set.
                if (mOnPopWindowsDismissListener != null && isPopWindowsDismiss) {
                    mOnPopWindowsDismissListener.OnPopWindowsDismissed();
                }
            }
        } catch (Exception e) {

        }
    }

    private OnPopWindowsDismissListener mOnPopWindowsDismissListener;

    public void setOnPopWindowsDismissListener(OnPopWindowsDismissListener listener) {
        mOnPopWindowsDismissListener = listener;
    }

    /**
     * Drops the dismiss listener and the keyboard view's listeners; otherwise the shared instance
     * keeps them across screens.
     */
    public void clearListener() {
        mOnPopWindowsDismissListener = null;
        if (mNewSafeKeyboard != null) {
            mNewSafeKeyboard.clearListener();
        }
    }
}
