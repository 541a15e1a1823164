package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;

/**
 * 输入框格式化
 */
public class EditTextUtils {

    /** 有内容时显示删除按钮，点击清空 */
    public static void editTextAndDelBtn(final EditText editText, final View delBtn) {
        delBtn.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** 身份证号：最多 18 位，末位 x 转为大写 */
    public static void addIDCardNoWatcher(final EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilter.AllCaps()});
    }

    /** 每 groupLength 位插入一个空格 */
    public static void setEditTextAddSpace(final EditText editText, final int groupLength) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % groupLength == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                if (!sb.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), sb.toString());
                    formatting = false;
                }
            }
        });
    }

    /** true 显示明文，false 显示为密码 */
    public static void setTransformationMethod(EditText editText, boolean show) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.length());
    }

    /** 卡号每 4 位一个空格 */
    public static void editTextCard(EditText editText, View delBtn) {
        editTextAndDelBtn(editText, delBtn);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        setEditTextAddSpace(editText, 4);
    }

    /** 手机号 11 位 */
    public static void editTextPhone(EditText editText, View delBtn) {
        editTextAndDelBtn(editText, delBtn);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /**
     * 服务端带出的默认值（脱敏显示）：删除键整体清空，清空后键盘恢复逐位删除
     */
    public static void editDefaultTextAndDelBtn(EditText editText, View delBtn, final NewPaySafeKeyboardPopWindow keyboard) {
        editTextAndDelBtn(editText, delBtn);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    keyboard.setOnDeleteClickedListener(null);
                }
            }
        });
    }

    public static void editDefaultTextPhone(EditText editText, View delBtn, NewPaySafeKeyboardPopWindow keyboard) {
        editDefaultTextAndDelBtn(editText, delBtn, keyboard);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }
}
