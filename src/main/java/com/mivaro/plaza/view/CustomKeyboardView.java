/*
 * Vertical LinearLayout that builds a grid of key Buttons from a 2D string array, one horizontal
 * row per outer entry, and reports presses to a single listener. Each key is one tenth of the
 * screen width. A key labelled 删除 or DEL calls onDelete; any other key passes its label to
 * onSetText.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.plaza.R;
import com.mivaro.plaza.utils.ScreenUtils;

public class CustomKeyboardView extends LinearLayout {

    /**
     * Divisor for key width: on a 1080-pixel-wide screen each key is 108 pixels, and a row with
     * fewer than 10 keys is centred.
     */
    private static final int ROW_ITEM_NUM = 10;
    private LinearLayout.LayoutParams mRowParams;
    private LinearLayout.LayoutParams mItemParams;
    private String[][] mArray;

    public CustomKeyboardView(@NonNull Context context) {
        super(context);
        initLayoutParams();
    }

    public CustomKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    public CustomKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    private void initLayoutParams() {
        setOrientation(VERTICAL);
        mRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Width is computed once at construction, from the screen width at that moment.
        mItemParams = new LinearLayout.LayoutParams(screenWidth / ROW_ITEM_NUM, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null array is ignored; each non-null call adds its rows after any rows already present.
     */
    public void setArray(String[][] array) {
        if (array == null) {
            return;
        }
        this.mArray = array;
        addViews();
    }

    private void addViews() {
        for (int i = 0; i < mArray.length; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Inner arrays may differ in length; each row takes as many keys as its array holds.
            for (int j = 0; j < mArray[i].length; j++) {
                final Button button = new Button(getContext());
                button.setText(mArray[i][j]);
                button.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                button.setBackgroundResource(R.drawable.keyboard_btn_bg);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set before or after
                        // setArray; with none set, presses do nothing.
                        if (mItemClickListener != null) {
                            if (TextUtils.equals("删除", button.getText()) || TextUtils.equals("DEL", button.getText())) {
                                mItemClickListener.onDelete();
                            } else {
                                mItemClickListener.onSetText(button.getText().toString());
                            }
                        }
                    }
                });
                // Every key shares the same LayoutParams object, so all keys have one fixed width.
                rowLayout.addView(button, j, mItemParams);
            }
            addView(rowLayout, i, mRowParams);
        }
    }

    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onSetText(String text);

        void onDelete();
    }
}
