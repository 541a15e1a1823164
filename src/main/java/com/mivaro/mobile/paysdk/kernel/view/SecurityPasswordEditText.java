/*
 * A six-box PIN entry built from a row of TextViews, with a transparent EditText stacked on top at
 * the same height. Typing goes into the hidden EditText. A TextWatcher redraws one dot per
 * character in the boxes and, once six are present, passes the text to the listener. delTextValue
 * and clearSecurityEdit change the hidden field, so the same watcher updates the boxes for them.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位数字密码框：六个格子显示圆点，输入满六位时回调 onNumCompleted
 */
public class SecurityPasswordEditText extends FrameLayout {

    /**
     * The callback receives the six characters as typed.
     */
    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);
    }

    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText mEditText;
    private SecurityEditCompleListener mListener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row's grey background shows through the 1-pixel margins around each white box,
        // forming the grid lines.
        row.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.WHITE);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            // Only the first box gets a left margin, so each border between boxes is one pixel
            // wide, not two.
            params.setMargins(i == 0 ? 1 : 0, 1, 1, 1);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // createSecurityEdit is called from this constructor, so an override runs before the
        // subclass's own fields are initialized.
        mEditText = createSecurityEdit(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six characters, so the length never exceeds LENGTH.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text and background and a hidden cursor leave the boxes as the only visible
        // input, while the field still takes keys.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        // Added after the row, so it sits on top and receives taps.
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // The boxes are redrawn from scratch on every change, so deletions and setText
                    // both leave them matching the field.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // This fires each time the length reaches six, for example after a delete and a
                // retype. clearSecurityEdit arrives here with length 0 and only blanks the boxes.
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onNumCompleted(s.toString());
                }
            }
        });
    }

    /** 内部输入框的类型，pay 的密码框换成 pay 的 SdkSecurityEditText */
    protected EditText createSecurityEdit(Context context) {
        return new SdkSecurityEditText(context);
    }

    public EditText getSecurityEdit() {
        return mEditText;
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        // Passing null stops completion callbacks.
        mListener = listener;
    }

    /** 删除最后一位 */
    public void delTextValue() {
        // Deleting on the Editable runs the watcher. With empty text nothing happens.
        Editable text = mEditText.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    public void clearSecurityEdit() {
        mEditText.setText("");
    }
}
