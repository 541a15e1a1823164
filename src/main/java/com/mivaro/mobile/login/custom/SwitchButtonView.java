/*
 * Compound view that acts as a tap toggle: it inflates a layout into itself and flips a boolean on
 * each tap. Each tap swaps the toggle icon and then notifies the one registered listener with the
 * new state. setOperateView installs a listener that shows or masks an EditText's text by that
 * state. The icon shown before the first tap comes from the layout.
 */
package com.mivaro.mobile.login.custom;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.R;

/**
 * public class SwitchButtonView
 * 自定义组合控件开关SwitchButton
 */
public class SwitchButtonView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mainLayout;
    private ImageView mImgTogCircle;
    private OnStateChangeListener stateListener;
    /**
     * Starts false, so the first tap sets it true and shows the display icon.
     */
    private boolean isSelectLeft = false;

    public SwitchButtonView (Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStype) {
        super(context, attrs);
        init(context);
    }


    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;

        // Inflated with no parent, so the layout root's own layout params are dropped and the
        // explicit fill-parent params below apply.
        mainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_switcher_login, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(mainLayout , params);

        mImgTogCircle = (ImageView) mainLayout.findViewById(R.id.toggle_circle);

        // The click is taken on the inflated layout, which fills this view.
        mainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (isSelectLeft){
            isSelectLeft = false;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_hidden));
        }else {
            isSelectLeft = true;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_display));
        }

        // Only one listener is held, so setOperateView and setOnSwitchStateChangeListener replace
        // each other's listener.
        if (stateListener != null){
            stateListener.onStateChanged(isSelectLeft);
        }
    }

    public boolean isSelectLeft() {
        return isSelectLeft;
    }

    public void setOnSwitchStateChangeListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOperateView(final EditText et){
        setOnSwitchStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isSelectLeft) {
                if (isSelectLeft){
                    // true shows the text as typed and false masks it as a password.
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor to the end of the text after the transformation is swapped.
                et.setSelection(et.getText().length());
            }
        });
    }

    /**
     * Called after the icon is updated, with the state as it now is.
     */
    public interface OnStateChangeListener{
        /**
         * 状态改变触发函数
         * @param isSelectLeft
         */
        void onStateChanged(boolean isSelectLeft);
    }

}
