/*
 * Builds an on-screen keyboard from rows of Buttons and edits the bound EditText's Editable
 * directly on each tap. initType rebuilds all rows for a layout type, and addRow wires every
 * button to onKey. onKey acts on the button's current label: delete and confirm go to listeners or
 * to built-in editing, shift relabels letters through setCase, and any other label is inserted at
 * the cursor. Keys insert text only after setBindedEditText has bound a field.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;


/**
 * 安全键盘：按键直接写入绑定的输入框，不经过系统输入法。
 * 类型 1 身份证（数字+X），3 数字，6 银行卡号，其余为数字+字母。数字键位每次打乱。
 */
public class PayNewSafeKeyboard extends LinearLayout {

    public interface OnOkClickedListener {
        void OnOkClicked();
    }

    public interface OnBackDownListener {
        void OnBackDowned();
    }

    public interface OnConfirmClickedListener {
        void OnConfirmClicked();
    }

    public interface OnDeleteClickedListener {
        void OnDeleteClicked();
    }

    /**
     * These are shuffled in initType, and the ten entries fill the digit keys in the order
     * returned.
     */
    private static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * The letters are split 10, 9 and 7 across the three letter rows.
     */
    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
    /**
     * These labels also act as the command ids that onKey compares against, so a key's text
     * decides what it does.
     */
    private static final String DELETE = "删除";
    private static final String CONFIRM = "完成";

    /** 键盘是否显示（PaySafeEditText 读写） */
    public boolean show;
    /** 绑定的输入框刚失去焦点 */
    public boolean changeFouceFlag;
    private EditText mEditText;
    private OnOkClickedListener mOkListener;
    private OnBackDownListener mBackListener;
    private OnConfirmClickedListener mConfirmListener;
    private OnDeleteClickedListener mDeleteListener;
    /**
     * Holds the shift state that the ⇧ key toggles and that setCase uses to relabel letter keys.
     */
    private boolean upperCase;

    public PayNewSafeKeyboard(Context context) {
        this(context, null);
    }

    public PayNewSafeKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFD1D5DB"));
        // Focusable so the keyboard can take focus and receive the back key in dispatchKeyEvent.
        setFocusable(true);
        // Starts with the alphanumeric layout, because 0 is not one of the numeric types.
        initType(0);
    }

    /** 按类型重建键位 */
    public void initType(int type) {
        // Clearing first makes each call replace the existing rows, with freshly shuffled digits,
        // instead of adding to them.
        removeAllViews();
        // The result is read at indices 0 to 9 below, so it must hold at least ten entries.
        Character[] digits = PayShuffelUtil.shuffel(DIGITS);
        if (type == 1 || type == 3 || type == 6) {
            for (int row = 0; row < 3; row++) {
                addRow(String.valueOf(digits[row * 3]), String.valueOf(digits[row * 3 + 1]), String.valueOf(digits[row * 3 + 2]));
            }
            // The bottom row is X for ID numbers, otherwise confirm, then the tenth digit and
            // delete. Numeric types therefore have four rows of three keys.
            addRow(type == 1 ? "X" : CONFIRM, String.valueOf(digits[9]), DELETE);
        } else {
            String[] first = new String[10];
            for (int i = 0; i < 10; i++) {
                first[i] = String.valueOf(digits[i]);
            }
            addRow(first);
            addRow(split(LETTERS.substring(0, 10)));
            addRow(split(LETTERS.substring(10, 19)));
            String[] last = new String[10];
            last[0] = "⇧";
            // The last seven letters fill slots 1 to 7, between shift at 0 and delete and confirm
            // at 8 and 9.
            System.arraycopy(split(LETTERS.substring(19)), 0, last, 1, 7);
            last[8] = DELETE;
            last[9] = CONFIRM;
            addRow(last);
        }
    }

    private static String[] split(String s) {
        String[] keys = new String[s.length()];
        for (int i = 0; i < s.length(); i++) {
            keys[i] = String.valueOf(s.charAt(i));
        }
        return keys;
    }

    private void addRow(String... keys) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (final String key : keys) {
            Button button = new Button(getContext());
            button.setText(key);
            // Stops lowercase labels from being shown in capitals, so the case on screen matches
            // what onKey inserts.
            button.setAllCaps(false);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label at click time, so a letter key inserts whatever case setCase
                    // last gave it.
                    onKey(((Button) v).getText().toString());
                }
            });
            // Zero width with weight 1 gives every key in a row an equal share of the width.
            row.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (mDeleteListener != null) {
                // A delete listener replaces the built-in deletion entirely.
                mDeleteListener.OnDeleteClicked();
            } else if (mEditText != null) {
                Editable text = mEditText.getText();
                // Only the selection start is used, and -1 means the field has no cursor.
                int start = mEditText.getSelectionStart();
                if (start > 0) {
                    // Removes the one character before the cursor, and at position 0 nothing is
                    // deleted.
                    text.delete(start - 1, start);
                } else if (start < 0 && text.length() > 0) {
                    // With no cursor, the last character is dropped instead.
                    text.delete(text.length() - 1, text.length());
                }
            }
        } else if (CONFIRM.equals(key)) {
            // Both listeners can fire for one tap, and the confirm listener fires first.
            if (mConfirmListener != null) {
                mConfirmListener.OnConfirmClicked();
            }
            if (mOkListener != null) {
                mOkListener.OnOkClicked();
            }
        } else if ("⇧".equals(key)) {
            upperCase = !upperCase;
            // Relabels the existing buttons instead of rebuilding them, so the shuffled digit
            // order is kept.
            setCase(this);
        } else if (mEditText != null) {
            Editable text = mEditText.getText();
            int start = mEditText.getSelectionStart();
            if (start < 0) {
                // Without a cursor the key goes to the end of the text; otherwise it is inserted
                // at the cursor.
                text.append(key);
            } else {
                text.insert(start, key);
            }
        }
    }

    /**
     * Walks the view tree recursively because the keys sit inside row layouts.
     */
    private void setCase(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setCase((ViewGroup) child);
            } else if (child instanceof Button) {
                Button button = (Button) child;
                String key = button.getText().toString();
                // Only one-character letter labels change, so digits, ⇧ and the two-character
                // command labels stay as they are.
                if (key.length() == 1 && Character.isLetter(key.charAt(0))) {
                    button.setText(upperCase ? key.toUpperCase() : key.toLowerCase());
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes only the key-up of back, and only when a back listener is set. Every other
        // event goes to LinearLayout as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackListener != null) {
            mBackListener.OnBackDowned();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBindedEditText(EditText editText) {
        this.mEditText = editText;
    }

    public void showKeyboard() {
        // The show field mirrors visibility: showKeyboard sets VISIBLE and hideKeyboard sets GONE,
        // which also frees the layout space.
        show = true;
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        show = false;
        setVisibility(GONE);
    }

    public void setOnOkClickedListener(OnOkClickedListener listener) {
        mOkListener = listener;
    }

    public void setOnBackDownListener(OnBackDownListener listener) {
        mBackListener = listener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        mConfirmListener = listener;
    }

    public void setOnDeleteClickedListener(OnDeleteClickedListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Drops all four listeners but keeps the bound EditText, so plain keys still edit it and
     * delete falls back to built-in deletion.
     */
    public void clearListener() {
        mOkListener = null;
        mBackListener = null;
        mConfirmListener = null;
        mDeleteListener = null;
    }
}
