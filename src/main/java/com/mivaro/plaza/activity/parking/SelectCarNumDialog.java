/*
 * Licence plate keyboard shown as a dialog along the bottom of the screen. The type argument picks
 * the key grid. Key presses and deletes go to the listener together with the current EditText, and
 * a delete is sent as an empty string. setEditText lets one keyboard serve several input boxes.
 * The listener and EditText are set only through setters, so key presses do nothing until both are
 * set.
 */
package com.mivaro.plaza.activity.parking;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.mivaro.plaza.R;
import com.mivaro.plaza.view.CustomKeyboardView;

/**
 * 车牌键盘：底部弹出，"text" 为省份简称，"num" 为字母和数字；按键交给监听者填入当前输入框，删除键给出空串。
 */
public class SelectCarNumDialog extends DialogFragment {

    /**
     * Rows may differ in length; the last row ends with the delete key.
     */
    private static final String[][] PROVINCES = {
            {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘"},
            {"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋"},
            {"蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁"},
            {"琼", "删除"}};

    private static final String[][] LETTERS_AND_NUMBERS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M", "DEL"}};

    private SelectCarNumDialogListener mListener;

    private EditText mEditText;

    public static SelectCarNumDialog newInstance(String type) {
        SelectCarNumDialog dialog = new SelectCarNumDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setSelectCarNumDialogListener(SelectCarNumDialogListener listener, EditText editText) {
        mListener = listener;
        mEditText = editText;
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * 收起键盘
     */
    public void setIsDismiss() {
        // Checking isAdded makes a call before showing, or after removal, do nothing. The
        // state-loss variant still closes the dialog after the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        CustomKeyboardView keyboardView = new CustomKeyboardView(getActivity());
        keyboardView.setBackgroundColor(getResources().getColor(R.color.coupon_white_line));
        // Any type other than "text", including a missing one, gives the letter and digit keys.
        keyboardView.setArray("text".equals(getArguments().getString("type")) ? PROVINCES : LETTERS_AND_NUMBERS);
        keyboardView.setItemClickListener(new CustomKeyboardView.OnItemClickListener() {
            @Override
            public void onSetText(String text) {
                // Both must be set; otherwise the key press is dropped.
                if (mListener != null && mEditText != null) {
                    mListener.setDataFromSelectCarNumDialog(mEditText, text);
                }
            }

            @Override
            public void onDelete() {
                if (mListener != null && mEditText != null) {
                    // The listener has to treat an empty string as a delete.
                    mListener.setDataFromSelectCarNumDialog(mEditText, "");
                }
            }
        });
        return keyboardView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 键盘贴底、与屏同宽，不遮暗也不拦截键盘以外的触摸，车牌输入框仍可点选
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Removing the decor padding lets the keyboard reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public interface SelectCarNumDialogListener {
        /**
         * Receives the target box and either the key's text or an empty string for a delete.
         */
        void setDataFromSelectCarNumDialog(EditText editText, String selectTxt);
    }
}
